package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridefen.weatherradar.R;

/**
 * Lists refresh intervals. The labels array must have at least INTERVALS_MS.length entries, in the
 * same order.
 */
public final class UpdateTimeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] labels;
    private int selectedIndex = 0;
    /**
     * 30, 60, 120 and 180 minutes in milliseconds, e.g. 1800000 = 30 × 60 × 1000.
     */
    private static final long[] INTERVALS_MS = {1800000, 3600000, 7200000, 10800000};

    public UpdateTimeAdapter(Context context) {
        this.labels = context.getResources().getStringArray(R.array.setting_update_time_array);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * An interval not in the table leaves the previous selection unchanged, but the list still
     * redraws.
     */
    public final void selectInterval(long j) {
        for (int i = 0; i < INTERVALS_MS.length; i++) {
            if (j == INTERVALS_MS[i]) {
                this.selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return INTERVALS_MS.length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The item id is the interval itself, so a click handler can read the milliseconds
        // directly. Out-of-range positions give -1.
        return (i < 0 || i >= INTERVALS_MS.length) ? -1L : INTERVALS_MS[i];
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        UpdateTimeViewHolder updateTimeViewHolder;
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.setting_update_time_dlg_adapter, (ViewGroup) null, false);
            UpdateTimeViewHolder updateTimeViewHolder2 = new UpdateTimeViewHolder();
            updateTimeViewHolder2.rootView = view2.findViewById(R.id.root_view);
            updateTimeViewHolder2.text = (TextView) view2.findViewById(R.id.text);
            updateTimeViewHolder2.checkMark = view2.findViewById(R.id.gou);
            updateTimeViewHolder2.divider = view2.findViewById(R.id.divider);
            view2.setTag(updateTimeViewHolder2);
            updateTimeViewHolder = updateTimeViewHolder2;
        } else {
            view2 = view;
            updateTimeViewHolder = (UpdateTimeViewHolder) view.getTag();
        }
        updateTimeViewHolder.text.setText(this.labels[i]);
        if (i == this.selectedIndex) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. INVISIBLE keeps the check mark's space,
            // so rows don't shift.
            updateTimeViewHolder.checkMark.setVisibility(0);
        } else {
            updateTimeViewHolder.checkMark.setVisibility(4);
        }
        // The last row has no divider and uses the bottom background. Both branches reset these
        // because rows are recycled.
        if (i == INTERVALS_MS.length - 1) {
            updateTimeViewHolder.divider.setVisibility(4);
            updateTimeViewHolder.rootView.setBackgroundResource(R.drawable.setting_update_time_dlg_item_bg_bottom);
        } else {
            updateTimeViewHolder.divider.setVisibility(0);
            updateTimeViewHolder.rootView.setBackgroundResource(R.drawable.setting_update_time_dlg_item_bg_mid);
        }
        return view2;
    }
}
