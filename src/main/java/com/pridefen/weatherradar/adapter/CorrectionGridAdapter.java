/*
 * Backs a grid of correction choices, each drawn from a CorrectionItem as an icon and a label.
 * setItems replaces the whole list and redraws the grid. getView reuses recycled rows through a
 * CorrectionItemHolder kept in each row's tag.
 */
package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridefen.weatherradar.R;

import java.util.ArrayList;
import java.util.List;

public final class CorrectionGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The adapter's own list. setItems copies entries into it, so later adds or removes on the
     * caller's list don't reach the grid.
     */
    private final List items = new ArrayList();

    public CorrectionGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItems(List list) {
        this.items.clear();
        // A null list simply leaves the grid empty.
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Every item reports id 0, so ids can't tell items apart.
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        CorrectionItemHolder correctionItemHolder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.correction_gridview_item_adapter, null, false);
            correctionItemHolder = new CorrectionItemHolder();
            correctionItemHolder.image = itemView.findViewById(R.id.image);
            correctionItemHolder.text = itemView.findViewById(R.id.text);
            itemView.setTag(correctionItemHolder);
        } else {
            correctionItemHolder = (CorrectionItemHolder) convertView.getTag();
            itemView = convertView;
        }
        // Unlike getItem, this indexes the list directly with no range check. It relies on the
        // grid asking only for positions below getCount.
        CorrectionItem correctionItem = (CorrectionItem) this.items.get(position);
        // The icon is set as the background, not the image source, so it is stretched to the
        // convertView's bounds.
        correctionItemHolder.image.setBackgroundResource(correctionItem.iconResId);
        correctionItemHolder.text.setText(correctionItem.label);
        return itemView;
    }
}
