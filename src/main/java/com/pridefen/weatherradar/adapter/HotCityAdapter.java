/*
 * Lists saved locations in the city picker, one text row per SavedLocation. setCities replaces the
 * list and redraws. getView shows each entry's address, except that an entry flagged selected
 * shows the whole-China label instead.
 */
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

public final class HotCityAdapter extends BaseAdapter {
    private final List cities = new ArrayList();
    private final LayoutInflater inflater;

    public HotCityAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public final void setCities(List list) {
        this.cities.clear();
        // There is no null check here. A null list makes addAll throw, after clear has already
        // emptied the adapter.
        this.cities.addAll(list);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.cities.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        if (position >= 0 && position < this.cities.size()) {
            return this.cities.get(position);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Every row reports id -1, so ids carry no information.
        return -1L;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        TextView textView;
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.hot_city_adapter, null, false);
            textView = itemView.findViewById(R.id.city_name);
            // The tag holds the TextView itself, since that is the only view each row updates.
            itemView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
            itemView = convertView;
        }
        SavedLocation savedLocation = (SavedLocation) this.cities.get(position);
        // When the selected flag is set, the whole-China label replaces the address whatever the
        // address holds.
        if (savedLocation.selected) {
            textView.setText(R.string.label_whole_china);
            return itemView;
        }
        textView.setText(savedLocation.address);
        return itemView;
    }
}
