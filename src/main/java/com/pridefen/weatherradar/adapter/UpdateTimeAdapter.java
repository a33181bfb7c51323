/*
 * Lists the four update intervals for a settings dialog. Each row is labelled from a string array,
 * and the selected row shows a check mark. selectInterval maps a millisecond value to its row
 * index and redraws. getItemId returns a row's interval in milliseconds, so a row's id is its
 * interval.
 */
package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridefen.weatherradar.R;

public final class UpdateTimeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] labels;
    /**
     * Stays at the first row until selectInterval finds an exact match.
     */
    private int selectedIndex = 0;
    /**
     * This table fixes the row order: 1800000 ms is 30 minutes, followed by 1, 2 and 3 hours.
     * Labels match rows by the same index.
     */
    private static final long[] INTERVALS_MS = {1800000, 3600000, 7200000, 10800000};

    public UpdateTimeAdapter(Context context) {
        // The string array is read by position, so it needs at least as many entries as
        // INTERVALS_MS, in the same order.
        this.labels = context.getResources().getStringArray(R.array.setting_update_time_array);
        this.inflater = LayoutInflater.from(context);
    }

    public final void selectInterval(long interval) {
        // Only an exact match counts. For example, 3600000 selects row 1, while 3600001 matches
        // nothing and keeps the earlier selection. The list is still redrawn in that case.
        for (int i = 0; i < INTERVALS_MS.length; i++) {
            if (interval == INTERVALS_MS[i]) {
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
    public final Object getItem(int position) {
        // No item objects are exposed. Callers read a row's interval through getItemId.
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // For example, position 2 gives 7200000, and any out-of-range position gives -1.
        return (position < 0 || position >= INTERVALS_MS.length) ? -1L : INTERVALS_MS[position];
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        UpdateTimeViewHolder updateTimeViewHolder;
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.setting_update_time_dlg_adapter, null, false);
            updateTimeViewHolder = new UpdateTimeViewHolder();
            updateTimeViewHolder.rootView = itemView.findViewById(R.id.root_view);
            updateTimeViewHolder.text = itemView.findViewById(R.id.text);
            updateTimeViewHolder.checkMark = itemView.findViewById(R.id.gou);
            updateTimeViewHolder.divider = itemView.findViewById(R.id.divider);
            itemView.setTag(updateTimeViewHolder);
        } else {
            itemView = convertView;
            updateTimeViewHolder = (UpdateTimeViewHolder) convertView.getTag();
        }
        // Labels are indexed by position without a check, relying on the string array being long
        // enough.
        updateTimeViewHolder.text.setText(this.labels[position]);
        if (position == this.selectedIndex) {
            // INVISIBLE keeps the check mark's space, so rows don't shift.
            updateTimeViewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            updateTimeViewHolder.checkMark.setVisibility(View.INVISIBLE);
        }
        // The last row (position 3) hides its divider and takes the bottom background. Every other
        // row shows its divider over the middle background.
        if (position == INTERVALS_MS.length - 1) {
            updateTimeViewHolder.divider.setVisibility(View.INVISIBLE);
            updateTimeViewHolder.rootView.setBackgroundResource(R.drawable.setting_update_time_dlg_item_bg_bottom);
        } else {
            updateTimeViewHolder.divider.setVisibility(View.VISIBLE);
            updateTimeViewHolder.rootView.setBackgroundResource(R.drawable.setting_update_time_dlg_item_bg_mid);
        }
        return itemView;
    }
}
