package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.data2.SavedLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists SavedLocation entries. A selected entry shows the label_whole_china string instead of its
 * address.
 */
public final class HotCityAdapter extends BaseAdapter {
    private final List cities = new ArrayList();
    private final LayoutInflater inflater;

    public HotCityAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the list, so later changes to the caller's list don't show until it is set again. A
     * null list throws.
     */
    public final void setCities(List list) {
        this.cities.clear();
        this.cities.addAll(list);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.cities.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        if (i >= 0 && i < this.cities.size()) {
            return this.cities.get(i);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Items have no stable ids, so callers must work by position.
        return -1L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        TextView textView;
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.hot_city_adapter, (ViewGroup) null, false);
            TextView textView2 = (TextView) view2.findViewById(R.id.city_name);
            view2.setTag(textView2);
            textView = textView2;
        } else {
            textView = (TextView) view.getTag();
            view2 = view;
        }
        SavedLocation savedLocation = (SavedLocation) this.cities.get(i);
        if (savedLocation.selected) {
            // Both branches set the text, so a recycled row never shows a stale name.
            textView.setText(R.string.label_whole_china);
            return view2;
        }
        textView.setText(savedLocation.address);
        return view2;
    }
}
