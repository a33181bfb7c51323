/*
 * Drives a three-page weather correction wizard: page 0 shows a grid of six weather categories,
 * page 1 lists the options of the category held in weatherType, and page 2 shows the chosen icon
 * with a "category-description" label and cancel and confirm buttons. Each page view is inflated
 * once, cached in a field and re-added on later instantiateItem calls. Page 1's items and page 2's
 * icon and text are refilled on each call from weatherType and weatherSubType. buildCorrectionData
 * turns that selection into a StationInfo report with numeric weather and level codes, and passes
 * the same codes to the callback.
 */
package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.data.StationInfo;
import com.pridefen.weatherradar.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class CorrectionPagerAdapter extends PagerAdapter {

    /**
     * Category icons for page 0, in the same order as firstLevelNames and the rows of weatherIcons
     * and weatherDescriptions; its length of six sets the number of categories.
     */
    private static final int[] firstLevelIcons = new int[]{R.drawable.correction_dialog_ic_sun1,
        R.drawable.correction_dialog_ic_cloud1, R.drawable.correction_dialog_ic_overcast3,
        R.drawable.correction_dialog_ic_rain1, R.drawable.correction_dialog_ic_snow3,
        R.drawable.correction_dialog_ic_fog4};

    /**
     * Option icons per category, indexed [weatherType][weatherSubType]. The rows hold 3, 3, 3, 6,
     * 5 and 4 icons, and the matching weatherDescriptions row must have at least as many strings,
     * because both are read with the same index.
     */
    private static final int[][] weatherIcons = new int[][]{
        new int[]{R.drawable.correction_dialog_ic_sun1, R.drawable.correction_dialog_ic_sun2,
            R.drawable.correction_dialog_ic_sun3},
        new int[]{R.drawable.correction_dialog_ic_cloud1, R.drawable.correction_dialog_ic_cloud2,
            R.drawable.correction_dialog_ic_cloud3},
        new int[]{R.drawable.correction_dialog_ic_overcast1,
            R.drawable.correction_dialog_ic_overcast2, R.drawable.correction_dialog_ic_overcast3},
        new int[]{R.drawable.correction_dialog_ic_rain2,
            R.drawable.correction_dialog_ic_rain3,
            R.drawable.correction_dialog_ic_rain4,
            R.drawable.correction_dialog_ic_rain5,
            R.drawable.correction_dialog_ic_rain6,
            R.drawable.correction_dialog_ic_rain7},
        new int[]{R.drawable.correction_dialog_ic_snow1,
            R.drawable.correction_dialog_ic_snow2,
            R.drawable.correction_dialog_ic_snow3,
            R.drawable.correction_dialog_ic_snow4,
            R.drawable.correction_dialog_ic_snow5},
        new int[]{R.drawable.correction_dialog_ic_fog1, R.drawable.correction_dialog_ic_fog2,
            R.drawable.correction_dialog_ic_fog3, R.drawable.correction_dialog_ic_fog4}};

    final Context context;
    private final LayoutInflater inflater;
    /**
     * May be null; buildCorrectionData checks it before use.
     */
    final PickerCallback callback;
    /**
     * These four values are not used for display; they are copied unchanged into the report and
     * the callback.
     */
    final String cityCode;
    final String placeName;
    final double latitude;
    final double longitude;

    private final Resources resources;
    private final String[] firstLevelNames;
    /**
     * One description array per category, filled in the constructor from resource arrays in the
     * same category order as firstLevelIcons.
     */
    private final String[][] weatherDescriptions = new String[firstLevelIcons.length][];

    /**
     * Cached page views: each is inflated on first use and reused afterwards, so its listeners and
     * grid adapter are attached only once.
     */
    private View firstView;
    private View secondView;
    private View thirdView;

    private ImageView weatherImage;
    private TextView weatherText;

    /**
     * The current selection: weatherType picks a category row and weatherSubType an option within
     * it. Both start at 0, the first option of the first category. They are read by pages 1 and 2
     * and by buildCorrectionData.
     */
    int weatherType = 0;
    int weatherSubType = 0;

    /**
     * Page 1's grid adapter is created together with the page view and receives a new item list
     * each time the page is instantiated.
     */
    private CorrectionGridAdapter optionAdapter;

    public CorrectionPagerAdapter(Context context, PickerCallback callback,
        String cityCode, String placeName, double latitude, double longitude) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.callback = callback;
        this.cityCode = cityCode;
        this.placeName = placeName;
        this.latitude = latitude;
        this.longitude = longitude;

        resources = this.context.getResources();
        // Needs at least six entries, since page 0 and page 2 index it by category.
        firstLevelNames = resources.getStringArray(R.array.correction_first_level);
        weatherDescriptions[0] = resources.getStringArray(R.array.correction_weather_des_sun);
        weatherDescriptions[1] = resources.getStringArray(R.array.correction_weather_des_cloud);
        weatherDescriptions[2] = resources.getStringArray(R.array.correction_weather_des_overcast);
        weatherDescriptions[3] = resources.getStringArray(R.array.correction_weather_des_rain);
        weatherDescriptions[4] = resources.getStringArray(R.array.correction_weather_des_snow);
        weatherDescriptions[5] = resources.getStringArray(R.array.correction_weather_des_fog);
    }


    @Override
    public int getCount() {
        // The wizard has a fixed three pages, whatever the selection.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and re-instantiate every page on
        // notifyDataSetChanged, which is how pages 1 and 2 show a changed selection.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Page 0 does not depend on the selection, so its grid is filled only when the view is
        // first inflated.
        if (position == 0) {
            if (firstView == null) {
                firstView = inflater.inflate(
                        R.layout.correction_dialog_adapter_view1, null, false);

                GridView gridview = firstView.findViewById(R.id.gridview);
                gridview.setOnItemClickListener(firstClickListener);
                View cancelButton = firstView.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new CancelClickListener(this));

                CorrectionGridAdapter adapter = new CorrectionGridAdapter(context);
                List<CorrectionItem> items = new ArrayList<CorrectionItem>();
                // One grid item per category, pairing firstLevelIcons[i] with firstLevelNames[i].
                for (int i = 0; i < firstLevelIcons.length; i++) {
                    CorrectionItem item = new CorrectionItem();
                    item.iconResId = firstLevelIcons[i];
                    item.label = firstLevelNames[i];
                    items.add(item);
                }
                adapter.setItems(items);
                gridview.setAdapter(adapter);
            }
            view = firstView;
        } else if (position == 1) {
            // Unlike page 0, page 1 rebuilds its option list on every call.
            view = getOptionView();
        } else if (position == 2) {
            if (thirdView == null) {
                thirdView = inflater.inflate(
                        R.layout.correction_dialog_adapter_view3, null, false);
                weatherImage = thirdView.findViewById(R.id.image);
                weatherText = thirdView.findViewById(R.id.text);
                View cancelButton = thirdView.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new CloseClickListener(this));
                View submitBtn = thirdView.findViewById(R.id.confirm_btn);
                submitBtn.setOnClickListener(new ConfirmClickListener(this));
            }
            // This runs on every instantiation, including for the cached view. For example,
            // weatherType 3 with weatherSubType 2 shows the rain4 icon and firstLevelNames[3] +
            // "-" + weatherDescriptions[3][2].
            weatherImage.setImageResource(weatherIcons[weatherType][weatherSubType]);
            weatherText.setText(""+firstLevelNames[weatherType] + "-" + weatherDescriptions[weatherType][weatherSubType]);
            view = thirdView;
        }
        // The views are inflated with no parent and attached here; destroyItem removes them from
        // the container first, so a cached view can be added again.
        container.addView(view);
        return view;
    }

    private View getOptionView() {
        // Inflation and listener setup happen once; the item list below is replaced on every call.
        if (secondView == null) {
            secondView = inflater.inflate(R.layout.correction_dialog_adapter_view2, null, false);

            View preBtn = secondView.findViewById(R.id.pre_step_btn);
            preBtn.setOnClickListener(new NegativeClickListener(this));

            GridView gridview = secondView.findViewById(R.id.gridview);
            gridview.setOnItemClickListener(secondClickListener);

            optionAdapter = new CorrectionGridAdapter(context);
            gridview.setAdapter(optionAdapter);
        }

        List<CorrectionItem> dataList = new ArrayList<CorrectionItem>();
        // The number of options follows the selected row, e.g. weatherType 4 gives five items and
        // weatherType 3 gives six.
        for (int i = 0; i < weatherIcons[weatherType].length; i++) {
            CorrectionItem itemData = new CorrectionItem();
            itemData.iconResId = weatherIcons[weatherType][i];
            itemData.label = weatherDescriptions[weatherType][i];
            dataList.add(itemData);
        }
        optionAdapter.setItems(dataList);

        return secondView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view is stored back in its field, so the next instantiateItem for that
        // position reuses it instead of inflating a new one.
        container.removeView((View) object);
        if (position == 0) {
            firstView = (View) object;
        } else if (position == 1) {
            secondView = (View) object;
        } else if (position == 2) {
            thirdView = (View) object;
        }
    }

    /**
     * Builds the report from the adapter's current selection and also fires onLocationPicked on
     * every call, before returning.
     */
    static StationInfo buildCorrectionData(CorrectionPagerAdapter adapter) {
        StationInfo data = new StationInfo();
        data.id = adapter.cityCode;
        data.title = adapter.placeName;
        // region carries the category index as text, e.g. "3" for the fourth category, and code
        // carries the app's version name.
        data.region = String.valueOf(adapter.weatherType);
        data.code = DeviceUtils.getVersionName(adapter.context, adapter.context.getPackageName());
        data.stationLatitude = adapter.latitude;
        data.stationLongitude = adapter.longitude;

        // 根据所选类别和选项换算上报的天气码和等级
        int weather = 0;
        int level = 0;
        // Both codes start at 0, and only the listed pairs change them. For example, type 3 with
        // subtype 4 gives weather 4, level 5, and type 5 with subtype 1 gives weather 6, level 1.
        // Type 0 with subtype 0, or any pair not listed, keeps weather 0 and level 0. Types 0 to 2
        // set only level.
        switch (adapter.weatherType) {
            case 0:
                switch (adapter.weatherSubType) {
                    case 1: level = 1; break;
                    case 2: level = 2; break;
                }
                break;
            case 1:
                switch (adapter.weatherSubType) {
                    case 0: level = 1; break;
                    case 1: level = 2; break;
                    case 2: level = 3; break;
                }
                break;
            case 2:
                switch (adapter.weatherSubType) {
                    case 0: level = 2; break;
                    case 1: level = 3; break;
                    case 2: level = 4; break;
                }
                break;
            case 3:
                switch (adapter.weatherSubType) {
                    case 0: weather = 1; break;
                    case 1: weather = 1; level = 1; break;
                    case 2: weather = 1; level = 3; break;
                    case 3: weather = 1; level = 5; break;
                    case 4: weather = 4; level = 5; break;
                    case 5: weather = 5; level = 5; break;
                }
                break;
            case 4:
                switch (adapter.weatherSubType) {
                    case 0: weather = 2; break;
                    case 1: weather = 2; level = 1; break;
                    case 2: weather = 2; level = 2; break;
                    case 3: weather = 2; level = 3; break;
                    case 4: weather = 2; level = 4; break;
                }
                break;
            case 5:
                switch (adapter.weatherSubType) {
                    case 0: weather = 3; level = 1; break;
                    case 1: weather = 6; level = 1; break;
                    case 2: weather = 3; level = 3; break;
                    case 3: weather = 6; level = 3; break;
                }
                break;
        }
        data.type = weather;
        data.level = level;
        if (adapter.callback != null) {
            // The callback receives the raw category together with the derived weather and level
            // codes and the coordinates.
            adapter.callback.onLocationPicked(adapter.weatherType, weather, level, adapter.latitude, adapter.longitude);
        }
        return data;
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist before
     * instantiateItem can use them.
     */
    private final AdapterView.OnItemClickListener firstClickListener = new PrimaryItemClickListener(this);

    private final AdapterView.OnItemClickListener secondClickListener = new SecondaryItemClickListener(this);
}
