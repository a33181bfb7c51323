/*
 * Feeds a two-page forecast pager. Page 0 shows current conditions with a correction button and a
 * forecast button. Page 1 exists only once weather data is set, and shows a back button followed
 * by one cell per daily forecast. The setters store data and call notifyDataSetChanged; because
 * getItemPosition answers POSITION_NONE, each change re-instantiates the pages from the cached
 * views. A correction cooldown of REFRESH_INTERVAL is persisted through AppPrefs: onDismiss
 * records the time, and message 101 repeatedly updates the correction button until the interval
 * has passed.
 */
package com.pridefen.weatherradar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.StationRecord;
import com.pridefen.weatherradar.data.WeatherIcons;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.dialog.DismissListener;
import com.pridefen.weatherradar.map.overlay.CorrectionLayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ForecastPagerAdapter extends PagerAdapter implements
    MessageReceiver, DismissListener {

    /**
     * Built with this adapter as its MessageReceiver; the only code posted to it, 101, is handled
     * in onMessage.
     */
    private final WeakHandler refreshHandler = new WeakHandler(this);

    /**
     * Loading is true only together with a non-null currentWeather, and only when there is no
     * hourly description, selects page 0's second display case.
     */
    private boolean loading = false;
    /**
     * Epoch milliseconds of the last correction, read from AppPrefs at construction and rewritten
     * in onDismiss. With 0, the elapsed time far exceeds the interval, so the button starts
     * enabled.
     */
    private long lastRefreshTime = 0;

    /**
     * 15 * 60 * 1000 = 900000 ms of cooldown.
     */
    private static long REFRESH_INTERVAL = 15 * 60 * 1000;// 15分钟

    final Context context;
    private final LayoutInflater inflater;
    final ActionCallback callback;
    final CorrectionLayer layer;

    private final SimpleDateFormat timeFormat;
    private final String[] weekNames;
    /**
     * todayNames needs at least two entries and weekNames seven, as page 1 indexes them.
     */
    private final String[] todayNames;
    
	private final String correctionButtonText;
	private final String tooMuchMinuteText;
	private final String tooMuchSecondText;

	/**
	 * The correction button is visible only while these two match.
	 */
	private String currentCity = "";
	private String cityName = "";

	/**
	 * Null until setWeather is called; getCount uses it to decide whether page 1 exists.
	 */
	private WeatherIcons currentWeather;

	/**
	 * Set together by setHourlyData. A non-empty currentInfo takes priority over currentWeather on
	 * page 0.
	 */
	private String hourText;
	private int currentTemperature;
	private String currentInfo;
	private int currentIcon;
	
	
	/**
	 * Cached page views that destroyItem stores back for reuse; on reuse, hourlyLayout keeps its
	 * existing cells.
	 */
	private View realtimeView;
    private LinearLayout hourlyLayout;

	

    /**
     * Read by CorrectionButtonListener when it opens the dialog. placeName is reassigned each time
     * page 0 shows a weather description.
     */
    String cityCode;
    String placeName;
    double latitude;
    double longitude;
    
    /**
     * Assigned when page 0 is first built. onMessage writes to it, so it must exist before message
     * 101 is handled.
     */
    TextView correctionButton;


   

    public ForecastPagerAdapter(Context context, ActionCallback callback, CorrectionLayer layer) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.layer = layer;

        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Resources r = context.getResources();
        weekNames = r.getStringArray(R.array.week_str);
        todayNames = r.getStringArray(R.array.today_str);
        correctionButtonText = r.getString(R.string.correction_btn);
        tooMuchMinuteText = r.getString(R.string.correction_dialog_too_much_minute);
        tooMuchSecondText = r.getString(R.string.correction_dialog_too_much_second);
        
        // Restoring the persisted time lets a cooldown continue across new adapter instances.
        lastRefreshTime = AppPrefs.getLastCorrectionTime(this.context);
    }

    public final void setLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.currentCity = city;

        // Page 0 re-checks currentCity against cityName when it is rebuilt.
        this.notifyDataSetChanged();
    }

    public final void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public final void setCityName(String province, String city) {
        this.cityName = city;
        // An empty city falls back to the province, which then matches currentCity and shows the
        // correction button.
        if (TextUtils.isEmpty(this.cityName)) {
            this.cityName = province;
        }
        this.notifyDataSetChanged();
    }

    public final void setWeather(WeatherIcons weatherData) {
        this.currentWeather = weatherData;
        this.notifyDataSetChanged();
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        this.notifyDataSetChanged();
    }

    public final void setHourlyData(String text, int temperature, String info, int icon) {
        this.hourText = text;
        this.currentTemperature = temperature;
        this.currentInfo = info;
        this.currentIcon = icon;
        this.notifyDataSetChanged();
    }

    public final String getCityName() {
        return cityName;
    }

    public final String getHourText() {
        return hourText;
    }

    public final boolean hasNoWeather() {
        return currentWeather == null;
    }

    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // The remaining cooldown is the interval minus the time since the last correction.
                // A correction 5 minutes ago leaves 900000 - 300000 = 600000 ms, shown as 10
                // minutes and rechecked in 60 s. With 45000 ms left, it shows 45 seconds and
                // rechecks every second.
                long nextRefreshTime = REFRESH_INTERVAL - (System.currentTimeMillis() - lastRefreshTime);
                if (nextRefreshTime <= 0) {
                    // Once the cooldown has passed, the button is restored and no further message
                    // is posted, which ends the countdown loop.
                    correctionButton.setBackgroundResource(R.drawable.correction_btn);
                    correctionButton.setSelected(false);
                    correctionButton.setText(correctionButtonText);
                } else {
                    correctionButton.setBackgroundResource(R.drawable.correction_btn_selected);
                    // The selected state makes CorrectionButtonListener ignore clicks.
                    correctionButton.setSelected(true);
                    if (nextRefreshTime > 60 * 1000) {
                        // Integer division truncates, so 90000 ms left shows as 1 minute.
                        correctionButton.setText(String.format(tooMuchMinuteText, nextRefreshTime / (60 * 1000)));
                        refreshHandler.sendEmptyMessageDelayed(101, 60 * 1000);
                    } else {
                        correctionButton.setText(String.format(tooMuchSecondText, nextRefreshTime / 1000));
                        refreshHandler.sendEmptyMessageDelayed(101, 1000);
                    }
                }
                break;
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public final int getCount() {
        // With no weather data, only page 0 exists, so position 1 is never instantiated.
        return currentWeather == null ? 1 : 2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (position == 0) {
            ViewHolder holder;

            if (realtimeView == null) {
                holder = new ViewHolder();
                realtimeView = inflater.inflate(R.layout.forecast_first_view, null, false);
                holder.realtimeLayout = realtimeView.findViewById(R.id.realtime_layout);
                holder.weatherIcon = realtimeView.findViewById(R.id.img);
                holder.temperatureText = realtimeView.findViewById(R.id.temperature);
                holder.temperatureSymbol = realtimeView.findViewById(R.id.temperature_symbol);
                holder.infoText = realtimeView.findViewById(R.id.info);
                holder.forecastInfo = realtimeView.findViewById(R.id.forecast_info);
                correctionButton = realtimeView.findViewById(R.id.correction_btn);
                // Starts the countdown once the button exists, only when the view is first
                // created.
                refreshHandler.sendEmptyMessage(101);
                correctionButton.setOnClickListener(new CorrectionButtonListener(this));
                realtimeView.findViewById(R.id.forecast_btn).setOnClickListener(new ForecastButtonListener(this));

                realtimeView.setTag(holder);
            } else {
                holder = (ViewHolder) realtimeView.getTag();
            }
            // Shown only when a non-empty city equals cityName.
            if (!TextUtils.isEmpty(currentCity) && currentCity.equals(cityName)) {
                correctionButton.setVisibility(View.VISIBLE);
            } else {
                correctionButton.setVisibility(View.GONE);
            }
            // Cleared on each rebuild, so old next-hour text does not stay when hourText is empty.
            holder.forecastInfo.setText("");

            // Three display cases: hourly data first, then loaded weather while loading is true,
            // otherwise every field hidden.
            if (!TextUtils.isEmpty(currentInfo)) {
                holder.realtimeLayout.setVisibility(View.VISIBLE);
                holder.weatherIcon.setVisibility(View.VISIBLE);
                holder.temperatureText.setVisibility(View.VISIBLE);
                holder.weatherIcon.setImageResource(currentIcon);

                holder.temperatureSymbol.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                // 设置值

                String temperature = currentWeather == null ? String.valueOf(currentTemperature) : currentWeather.temperature;
                // The temperature comes from currentWeather when it is set, and from the hourly
                // currentTemperature otherwise.
                holder.temperatureText.setText(temperature);
                holder.infoText.setText(currentInfo);
                // The shown description becomes placeName, which the correction dialog later
                // receives.
                placeName = currentInfo;
                if (!TextUtils.isEmpty(hourText)) {
                    holder.forecastInfo.setText("未来一小时：" + hourText);
                }
            } else if (loading && currentWeather != null) {
                // This case is reached with an empty currentInfo, loading true and weather data
                // present.
                holder.realtimeLayout.setVisibility(View.VISIBLE);
                holder.weatherIcon.setVisibility(View.VISIBLE);
                holder.temperatureText.setVisibility(View.VISIBLE);

                holder.temperatureSymbol.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                {
                    // currentWeather.iconIndex selects the LARGE_ICONS row and must be within its
                    // bounds.
                    int[] icons = WeatherIcons.LARGE_ICONS[currentWeather.iconIndex];
                    String dayStartTime = currentWeather.dayStartTime;
                    String dayEndTime = currentWeather.dayEndTime;
                    String now = timeFormat.format(new Date());
                    // Zero-padded HH:mm strings order like clock times, so plain string comparison
                    // works if dayStartTime and dayEndTime use the same form. For example, "14:30"
                    // between "06:00" and "18:30" gives 0. "20:00", or a time equal to either
                    // bound, gives 1.
                    int index = now.compareTo(dayStartTime) > 0 && now.compareTo(dayEndTime) < 0 ? 0 : 1;
                    holder.weatherIcon.setImageResource(icons[index]);
                }
                holder.temperatureText.setText(currentWeather.temperature);
                holder.infoText.setText(currentWeather.weatherInfo);
                placeName = currentWeather.weatherInfo;
                if (!TextUtils.isEmpty(hourText)) {
                    holder.forecastInfo.setText("未来一小时：" + hourText);
                }
            } else {
                // INVISIBLE keeps the views' space, so the layout size does not change while there
                // is no data.
                holder.realtimeLayout.setVisibility(View.INVISIBLE);
                holder.weatherIcon.setVisibility(View.INVISIBLE);
                holder.temperatureText.setVisibility(View.INVISIBLE);

                holder.temperatureSymbol.setVisibility(View.INVISIBLE);
                holder.infoText.setVisibility(View.INVISIBLE);
            }

            view = realtimeView;
        } else if (position == 1) {
            // Child 0 is the back button; child i + 1 is the cell for daily forecast i.
            if (hourlyLayout == null) {
                hourlyLayout = new LinearLayout(context);
                hourlyLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // The back button is added only to an empty layout, so a reused layout keeps its
            // single back button.
            if (hourlyLayout.getChildAt(0) == null) {
                View backBtn = inflater.inflate(R.layout.forecast_back_btn, null, false);
                backBtn.setOnClickListener(new BackButtonListener(this));
                LinearLayout.LayoutParams para0 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                hourlyLayout.addView(backBtn, para0);
            }
            // currentWeather is non-null here, because getCount only exposes position 1 after
            // setWeather.
            int len = currentWeather.dailyForecasts.size();
            for (int i = 0; i < len; i++) {
                DetailViewHolder holder;
                // Cells from an earlier build are reused and only refilled.
                View forecastView = hourlyLayout.getChildAt(i + 1);
                if (forecastView == null) {
                    forecastView = inflater.inflate(R.layout.forecast_second_view, null, false);
                    holder = new DetailViewHolder();
                    holder.title = forecastView.findViewById(R.id.week);
                    holder.icon = forecastView.findViewById(R.id.img);
                    holder.subtitle = forecastView.findViewById(R.id.info);
                    holder.summary = forecastView.findViewById(R.id.temperature);

                    forecastView.setTag(holder);

                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    hourlyLayout.addView(forecastView, para);
                } else {
                    holder = (DetailViewHolder) forecastView.getTag();
                }

                StationRecord record = (StationRecord) currentWeather.dailyForecasts.get(i);
                // The first two cells use todayNames[0] and todayNames[1]. Later cells use a
                // weekday offset by the current weekday and wrapped, e.g. weekday 5 with i = 3
                // gives 8 % 7 = 1. weekNames needs seven entries.
                if (i < 2) {
                    holder.title.setText(todayNames[i]);
                } else {
                    int index = (currentWeather.weekday + i) % 7;
                    holder.title.setText(weekNames[index]);
                }
                // record.iconIndex selects the SMALL_ICONS row; column 0 is always used.
                holder.icon.setImageResource(WeatherIcons.SMALL_ICONS[record.iconIndex][0]);
                holder.subtitle.setText(record.weatherText);
                // record.temperatureRange is displayed as the temperature with a "°C" suffix.
                holder.summary.setText(record.temperatureRange + "°C");
            }
            // Cells left from a longer earlier list are dropped.
            if (hourlyLayout.getChildCount() > len + 1) {
                hourlyLayout.removeViews(len + 1, hourlyLayout.getChildCount() - len - 1);
            }
            view = hourlyLayout;
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        // Keeping the removed view lets the next instantiateItem reuse it and its child cells.
        container.removeView((View) view);
        if (position == 0) {
            realtimeView = (View) view;
        } else if (position == 1) {
            hourlyLayout = (LinearLayout) view;
        }
    }

    @Override
    public final void onDismiss() {
        // Starts a new cooldown: the time is recorded, persisted, and the countdown message is
        // posted right away so the button switches to its selected state.
        lastRefreshTime = System.currentTimeMillis();
        AppPrefs.setLastCorrectionTime(context, lastRefreshTime);
        refreshHandler.sendEmptyMessage(101);
    }
}
