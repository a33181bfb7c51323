/*
 * Runs the main map screen, which shows an animated radar overlay or an air-quality layer plus a
 * forecast panel for the selected point. A location fix or a city picked on another screen goes
 * into loadRadar. loadRadar bumps requestId, starts the summary and city-weather worker threads
 * (resolving the city by reverse geocoding or a local city database), and asks the radar
 * controller to load frames. Worker replies come back through uiHandler into onMessage, where any
 * reply whose id no longer equals requestId is dropped. The overlay callbacks setTimeRange,
 * refresh and setItemVisible report radar outcomes. Panel swaps between the sketch, city, AQI and
 * zoom-button views run as FadeAnimation chains that onFadeFinished advances step by step.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.adapter.ForecastPagerAdapter;
import com.pridefen.weatherradar.data.CityRecord;
import com.pridefen.weatherradar.data.LocationInfo;
import com.pridefen.weatherradar.data.RegionRecord;
import com.pridefen.weatherradar.data.ReverseGeocodeQuery;
import com.pridefen.weatherradar.data.ScreenshotRecord;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.data2.CityDatabase;
import com.pridefen.weatherradar.data2.LocationCallback;
import com.pridefen.weatherradar.data2.LocationService;
import com.pridefen.weatherradar.data2.SavedLocation;
import com.pridefen.weatherradar.dialog.ConfirmDialog;
import com.pridefen.weatherradar.dialog.TipsDialog;
import com.pridefen.weatherradar.fetch.CityWeatherThread;
import com.pridefen.weatherradar.fetch.WeatherSummaryThread;
import com.pridefen.weatherradar.map.overlay.AqiLayer;
import com.pridefen.weatherradar.map.overlay.CorrectionLayer;
import com.pridefen.weatherradar.map.overlay.MarkerLayerCallback;
import com.pridefen.weatherradar.map.overlay.RadarOverlayManager;
import com.pridefen.weatherradar.util.DeviceUtils;
import com.pridefen.weatherradar.util.NetworkUtils;
import com.pridefen.weatherradar.util.ToastUtils;
import com.pridefen.weatherradar.view.FadeAnimation;
import com.pridefen.weatherradar.view.FadeListener;
import com.pridefen.weatherradar.view.PlayProgressView;
import com.umeng.update.UmengUpdateAgent;

/**
 * Serves as the map's location source, the listener for the first geocoder, the receiver of
 * handler messages, and the target of location, marker-layer and fade callbacks.
 */
public class MainActivity extends BaseActivity implements LocationSource,
		OnGeocodeSearchListener, MessageReceiver, LocationCallback, MarkerLayerCallback,
		FadeListener {

	/**
	 * Zoom applied, and copied into zoomLevel, whenever loadRadar moves the camera for a far move,
	 * an explicit camera move or an AQI update.
	 */
	private final int defaultZoom = 10;

	/**
	 * Handed to every worker thread and used for delayed self-messages; the message codes it
	 * carries are the ones onMessage switches on.
	 */
	final WeakHandler uiHandler = new WeakHandler(this);

	private MapView mapView;

	View weatherGuideLayout;
	ImageView weatherGuideIc;
	ImageView weatherGuideHead;
	ImageView weatherGuideTips;
	View cityLayout;
	private TextView cityNameText;
	private View closeButton;

	private View weatherTab;
	private View aqiTab;

	ViewPager forecastPager;

	View infoLayout;
	View weatherSketchViewLayout;
    ImageView playButton;
	View scaleButtonLayout;
	private View buttonsLayout;
	private View playDivider;

	View aqiBottomLayout;

	PopupWindow popupMenu;
	/** 更多按钮 */
	View moreButton;
	private ImageView loadFailButton;
	private ImageView loadingButton;
	private ImageView forecastLoading;
	private AnimationDrawable loadingAnimation;
	private View guideViewLayout;
	private View failLoadLayout;

	private Drawable locationFailedIcon;
	private Drawable networkUnavailableIcon;

	private View radarSwitchButton;
	private View correctionSwitchButton;
	private View radarSwitchButton2;
	
	private ConfirmDialog confirmDialog;
	TipsDialog loadingDialog;

	Animation guideIcAnim;
	Animation guideHeadAnim;
	Animation guideTipsAnim;
	Animation guideIcAnim2;
	Animation guideHeadAnim2;
	Animation guideTipsAnim2;

	boolean mapMoved = false;
	boolean markerClicked = false;
	boolean mapLongClicked = false;
	/** 是否收到过定位 */
	boolean locationReceived = false;

	Drawable playIcon;
	private Drawable pauseIcon;

	/** 分享提示 */
	String shareContent;
	/** 分享显示提示 */
	String shareShowContent;
	String shareContent2;

	/** 提示 */
	String dialogTipLocation;
	String dialogTipLoadRadar;
	String dialogTipLoadWholeRadar;

	/** 播放进度 */
	private PlayProgressView playProgressView;

	/**
	 * 简报Adapter
	 */
	ForecastPagerAdapter forecastAdapter;

	/** 屏幕截图请求ID */
	long shareRequestId = 0;
	/** 当前城市代码 */
	String currentCode;

	/** 天气请求ID */
	long requestId = 0;
	/** Token */
	private long sketchToken = 0;
	/** 上次地图批量加载时间 */
	private long lastLoadTime = 0;
	/** 恢复 */
	private boolean pendingResume = false;
	/** 从城市选择页返回的位置 */
	private SavedLocation pendingLocation;
	/** 上次请求简报区域 */
	private String cacheKey;
	/** 天气类型 */
	private int weatherType = 1;
	/** 白天/晚上 */
	private int dayNightState = 1;
	/** 引导页是否渲染过 */
	private boolean guideShown = false;
	/** 地图是否已经加载成功 */
	boolean mapLoaded = false;

	/** 屏幕宽度小于720像素时为2，否则为1 */
	int screenDensityLevel;

	/** 当前地图放大缩小级别 */
	float zoomLevel;
	float touchDownX = 0;
	float touchDownY = 0;
	long lastTouchUpTime = 0;
	/** 当前位置坐标 */
	double currentLat;
	/** 当前位置坐标 */
	double currentLng;
	/** 当前位置 */
	String currentAddress;
	/** 当前位置坐标 */
	double locationLat;
	/** 当前位置坐标 */
	double locationLng;
	/** 定位服务 */
	LocationService locationService;

	private FadeAnimation fadeOutSketch;
	private FadeAnimation fadeInSketch;
	FadeAnimation fadeOutCity;
	private FadeAnimation fadeInCity;
	FadeAnimation fadeOutSketchForAqi;
	private FadeAnimation fadeInSketchForWeather;
	FadeAnimation fadeOutCityForAqi;
	private FadeAnimation fadeInCityForWeather;
	FadeAnimation fadeOutAqiBottomForWeather;
	private FadeAnimation fadeOutCityForScale;
	private FadeAnimation fadeInSketchAfterScale;
	private FadeAnimation fadeOutSketchForScale;
	private FadeAnimation fadeInCityAfterScale;
	private FadeAnimation fadeOutAqiBottomForScale;
	private FadeAnimation fadeInAqiBottom;

	FadeAnimation fadeOutScaleForTabSwitch;
	private FadeAnimation fadeInAqiBottomAfterScale;
	private FadeAnimation fadeOutScale;
	private FadeAnimation fadeInScale;

	/**
	 * Radar frame player; its isEnabled state decides whether loadRadar requests anything at all.
	 */
	RadarOverlayManager radarController;
	AqiLayer aqiLayerManager;
	CorrectionLayer radarLayerManager;

	/** 地图控制 */
	AMap aMap;

	/** 标志： 简报区域是否显示出查询失败 */
	private boolean forecastFailed = false;
	private View sketchPlayDivider;
	/** 是否请求失败 */
	private boolean weatherFailed = false;

	// 显示更多菜单
	static void showMoreMenu(MainActivity activity) {
		// Builds the popup lazily the first time, so later calls only show the existing instance.
		if (activity.popupMenu == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.popmenu_layout, null, false);
			// The popup is built once and reused on later calls. It is focusable so its key
			// listener receives the back key.
			activity.popupMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Without a background drawable, older platform versions do not dismiss a PopupWindow
			// on outside touches, so a transparent one is set.
			activity.popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			activity.popupMenu.setFocusable(true);
			activity.popupMenu.setTouchable(true);
			activity.popupMenu.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new MenuKeyListener(activity));
			activity.popupMenu.update();
			view.findViewById(R.id.btn_setting).setOnClickListener(new SettingsMenuListener(activity));
			view.findViewById(R.id.btn_help).setOnClickListener(new FaqMenuListener(activity));
		}
		// Anchors under the more button with a negative y offset, so the menu overlaps the anchor
		// by the radar_menu_top_margin dimension.
		activity.popupMenu.showAsDropDown(activity.moreButton, 0,
				-activity.getResources().getDimensionPixelSize(R.dimen.radar_menu_top_margin));
	}

	// 加载雷达，不移动到默认级别
	static void reloadRadar(MainActivity activity, double lat, double lng, boolean moveFar, boolean forceCache,
			boolean updateAqi, String cityCode, String province, String city, String district, boolean needGeo,
			String regionCode, String radarTip) {
		// needMoveCamera is forced to false, so the camera moves only when moveFar or updateAqi is
		// true.
		activity.loadRadar(lat, lng, moveFar, forceCache, false, updateAqi, cityCode, province, city, district,
				needGeo, regionCode, radarTip);
	}

	// 截取地图用于分享
	static void captureMapToShare(MainActivity activity, String showContent, String shareContent,
			String downloadContent) {
		// Stops playback and pins progress at 100 first, so the screenshot shows a stopped
		// overlay; the result arrives asynchronously in ScreenShotListener.
		activity.showPlayState();
		ToastUtils.showToast(activity, R.string.toast_capture_to_share);
		activity.aMap.getMapScreenShot(new ScreenShotListener(activity, showContent, shareContent,
				downloadContent));
	}

	/**
	 * Always returns true; setting mapLoaded is the precondition showWeatherGuide waits for.
	 */
	static boolean markMapLoaded(MainActivity activity) {
		activity.mapLoaded = true;
		return true;
	}

	/**
	 * Wiring order matters: mapView.onCreate must run before getMap, and aMap must exist before
	 * the overlay managers, listeners and adapter that receive it are built.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Update checks run on any connection, not only on wifi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 480-pixel-wide screen gives level 2 and a 1080-pixel one gives level 1; the
        // value is passed to radarController.showLocation.
        if (metrics.widthPixels < 720) {
        	screenDensityLevel = 2;
        } else {
        	screenDensityLevel = 1;
        }
        Resources resources = getResources();
        dialogTipLocation = getString(R.string.dialog_tips_is_location);
        dialogTipLoadRadar = getString(R.string.dialog_tips_is_load_radar);
        dialogTipLoadWholeRadar = getString(R.string.dialog_tips_is_load_whole_radar);
        shareShowContent = getString(R.string.share_show_content);
        shareContent = getString(R.string.share_share_content);
        shareContent2 = getString(R.string.share_share_content2);
        
        
        playIcon = resources.getDrawable(R.drawable.btn_play);
        pauseIcon = resources.getDrawable(R.drawable.btn_pause);
        locationFailedIcon = resources.getDrawable(R.drawable.location_failed_icon);
        networkUnavailableIcon = resources.getDrawable(R.drawable.network_unavailable_icon);

        final long sketchFadeDuration = 300;
        final long panelFadeDuration = 400;
		// Sketch fades run for 300 ms; the city, AQI and scale fades run for 400 ms.
		fadeOutSketch = new FadeAnimation(sketchFadeDuration, 0, 1, this);
        fadeInSketch = new FadeAnimation(sketchFadeDuration, 1, 0, this);

        fadeOutCity = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInCity = new FadeAnimation(panelFadeDuration, 1, 0, this);

        fadeOutSketchForAqi = new FadeAnimation(sketchFadeDuration, 0, 1, this);
        fadeInSketchForWeather = new FadeAnimation(sketchFadeDuration, 1, 0, this);
        
        fadeOutCityForAqi = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInCityForWeather = new FadeAnimation(panelFadeDuration, 1, 0, this);
        
        fadeOutAqiBottomForWeather = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInAqiBottom = new FadeAnimation(panelFadeDuration, 1, 0, this);
        
        fadeOutScaleForTabSwitch = new FadeAnimation(panelFadeDuration, 0, 1, this);
        
        fadeOutSketchForScale = new FadeAnimation(sketchFadeDuration, 0, 1, this);
        fadeInSketchAfterScale = new FadeAnimation(sketchFadeDuration, 1, 0, this);
        
        fadeOutCityForScale = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInCityAfterScale = new FadeAnimation(panelFadeDuration, 1, 0, this);
        fadeOutAqiBottomForScale = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInAqiBottomAfterScale = new FadeAnimation(panelFadeDuration, 1, 0, this);
        
        fadeOutScale = new FadeAnimation(panelFadeDuration, 0, 1, this);
        fadeInScale = new FadeAnimation(panelFadeDuration, 1, 0, this);
        // Only fadeInCity gets an extra Animation listener on top of the fade callback.
        fadeInCity.setAnimationListener(new CityFadeInListener(this));
        
        locationService = LocationService.getInstance(this);
        // Registers for onLocationFound and onLocationFailed; onDestroy removes the registration
        // again.
        locationService.addListener(this);

        mapView = findViewById(R.id.map_view);
        // The MapView lifecycle is forwarded by hand here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        weatherGuideLayout = findViewById(R.id.weather_guide_layout);
        weatherGuideIc = findViewById(R.id.weather_guide_ic);
        weatherGuideHead = findViewById(R.id.weather_guide_head);
        weatherGuideTips = findViewById(R.id.weather_guide_tips);

        playProgressView = findViewById(R.id.play_progress_view);
		playProgressView.setListener(new MainWeatherViewListener(this));

		findViewById(R.id.btn_back).setOnClickListener(new MainCloseListener(this));
		findViewById(R.id.btn_refresh).setOnClickListener(new MapRefreshListener(this));


		// 重新加载
        final OnClickListener mapReloadListener = new ReloadClickListener(this);
		radarSwitchButton = findViewById(R.id.btn_radar_switch);
		radarSwitchButton.setOnClickListener(mapReloadListener);
        radarSwitchButton2 = findViewById(R.id.btn_radar_switch2);
        radarSwitchButton2.setOnClickListener(mapReloadListener);
		
		// Below 350 dp of width the alternate radar switch button is used; onFadeFinished applies
		// the same rule when it restores the weather controls.
		if (DeviceUtils.getScreenWidthDp(this) < 350) {
        	radarSwitchButton.setVisibility(View.GONE);
        	radarSwitchButton2.setVisibility(View.VISIBLE);
        }
        
		// 切换城市
		findViewById(R.id.btn_radar).setOnClickListener(new ChooseCityClickListener(this));		

		// 分享
		findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener(this));

        // 更多按钮
		moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new MoreClickListener(this));

		// 事件处理
        final OnClickListener zoomInButtonListener = new ZoomInClickListener(this);
        final OnClickListener zoomOutButtonListener = new ZoomOutClickListener(this);
		scaleButtonLayout = findViewById(R.id.scale_btn_layout);
        aqiBottomLayout = findViewById(R.id.aqi_bottom_layout);
		// Four pairs of zoom buttons, one pair per panel layout, share the same two listeners.
		findViewById(R.id.btn_scale_big).setOnClickListener(zoomInButtonListener);
        findViewById(R.id.btn_scale_big2).setOnClickListener(zoomInButtonListener);
		findViewById(R.id.btn_scale_small).setOnClickListener(zoomOutButtonListener);
		findViewById(R.id.btn_scale_small2).setOnClickListener(zoomOutButtonListener);
        findViewById(R.id.btn_scale_big3).setOnClickListener(zoomInButtonListener);
        findViewById(R.id.btn_scale_small3).setOnClickListener(zoomOutButtonListener);
        findViewById(R.id.btn_scale_big4).setOnClickListener(zoomInButtonListener);
        findViewById(R.id.btn_scale_small4).setOnClickListener(zoomOutButtonListener);
        // 更正雷达开关
		correctionSwitchButton = findViewById(R.id.btn_correction_switch);
		correctionSwitchButton.setOnClickListener(new CorrectionToggleListener(this));
        // 播放按钮
		playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(new ToggleDisplayListener(this));
        playButton.setImageDrawable(playIcon);

        loadFailButton = findViewById(R.id.load_fail_button);
        loadingButton = findViewById(R.id.loading_button);
        loadingAnimation = (AnimationDrawable) loadingButton.getDrawable();
        // The spinner animates from startup; showLoading, showLoadFailed and setTimeRange only
        // toggle its visibility.
        loadingAnimation.start();

        guideViewLayout = findViewById(R.id.guide_view_layout);

        forecastPager = findViewById(R.id.forecast_pager);

        weatherSketchViewLayout = findViewById(R.id.weather_sketch_view_layout);
        cityNameText = findViewById(R.id.city_name);
        closeButton = findViewById(R.id.close_btn);
        cityLayout = findViewById(R.id.city_layout);
        closeButton.setOnClickListener(new AnimateClickListener(this));
        
		forecastLoading = findViewById(R.id.forecast_loading);
        ((AnimationDrawable) forecastLoading.getDrawable()).start();
        
        failLoadLayout = findViewById(R.id.fail_load);

        infoLayout = findViewById(R.id.info_layout);
        sketchPlayDivider = findViewById(R.id.weather_sketch_play_control_divider);
        buttonsLayout = findViewById(R.id.buttons_layout);
        playDivider = findViewById(R.id.play_divider);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// With this as the location source, the map calls activate and deactivate when its
		// location layer turns on or off.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置默认定位按钮是否显示
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.selected_marker));
		// 设置边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// Alpha 100 of 255 gives a semi-transparent fill for the accuracy circle.
		int radiusFillColor = Color.argb(100, 0, 0, 180);
		myLocationStyle.radiusFillColor(radiusFillColor);
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);


		// 加载标注图层
		aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		aMap.setOnMarkerClickListener(new MarkerClickListener(this));
		aMap.setOnMapTouchListener(new MapTouchListener(this));
		aMap.setOnMapLongClickListener(new MapLongClickListener(this));
		aMap.setOnMapLoadedListener(new MapLoadedListener(this));

		// 地址查询
		geocoder = new GeocodeSearch(this);
		// geocoder reports to onRegeocodeSearched, which continues the weather lookup;
		// nameGeocoder reports to GeocodeListener instead and is used only when loadRadar already
		// has a region code.
		geocoder.setOnGeocodeSearchListener(this);

		nameGeocoder = new GeocodeSearch(this);
		nameGeocoder.setOnGeocodeSearchListener(new GeocodeListener(this));
		aMap.setOnCameraChangeListener(new MapCameraListener(this));
		// Seeded from the current camera; loadRadar and onFadeFinished read it to choose between
		// low-zoom and city-level behaviour.
		zoomLevel = aMap.getCameraPosition().zoom;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 创建修正雷达控制器
		radarLayerManager = new CorrectionLayer(aMap, this,
				dm.widthPixels, dm.heightPixels);
		// 创建污染图管理器
		aqiLayerManager = new AqiLayer(aMap, this);
		
		radarController = new RadarOverlayManager(aMap, playProgressView, this, this);
		
		// 创建简报Adapter
		forecastAdapter = new ForecastPagerAdapter(this, new TabSwitchListener(this), radarLayerManager);
		// The adapter gets the correction layer and a tab-switch listener, so the forecast pages
		// can act on the radar layer and on the tabs.
		forecastPager.setAdapter(forecastAdapter);
		
		// 标签
		weatherTab = findViewById(R.id.weather_btn);
		weatherTab.setOnClickListener(new MapLocateToggleListener(this));
		// Tab selection state is what onFadeFinished and the scale transitions read to decide
		// which panel set to restore.
		weatherTab.setSelected(true);
		aqiTab = findViewById(R.id.aqi_btn);
		aqiTab.setOnClickListener(new TabClickListener(this));
	}

	/**
	 * Shows the guide once per activity, and only after the map has loaded. weatherType and
	 * dayNightState both start at 1 and are set by the 301 summary and 401 weather replies. Both
	 * replies call this method, so whichever arrives last triggers the guide, provided neither
	 * value is still 1.
	 */
	final void showWeatherGuide() {
		if (!guideShown && mapLoaded) {
			if (weatherType != 1 && dayNightState != 1) {
				guideShown = true;
				if (guideIcAnim == null) {
					guideIcAnim = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim1);
				}
				if (guideHeadAnim == null) {
					guideHeadAnim = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim1);
				}
				if (guideTipsAnim == null) {
					guideTipsAnim = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim1);
				}
				if (guideIcAnim2 == null) {
					guideIcAnim2 = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim2);
				}
				if (guideHeadAnim2 == null) {
					guideHeadAnim2 = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim2);
				}
				if (guideTipsAnim2 == null) {
					guideTipsAnim2 = AnimationUtils.loadAnimation(this, R.anim.main_weather_guide_anim2);
				}
				// Only the first set of animations gets the shared listener; the second set is
				// loaded but not started here.
				guideIcAnim.setAnimationListener(animationListener);
				guideHeadAnim.setAnimationListener(animationListener);
				guideTipsAnim.setAnimationListener(animationListener);
				weatherGuideLayout.setVisibility(View.VISIBLE);
				int tipsImage = 0;
				int headImage = 0;
				// Example: weatherType 3 with dayNightState 2 picks the no-rain tips and head with
				// the daytime sun icon; weatherType 2 or 4 always uses the rain icon, whatever
				// dayNightState is.
				if (weatherType == 2) {
					tipsImage = R.drawable.weather_guide_tips_is_raining;
					headImage = R.drawable.weather_guide_head_is_raining;
				} else if (weatherType == 4) {
					tipsImage = R.drawable.weather_guide_tips_will_rain;
					headImage = R.drawable.weather_guide_head_will_rain;
				} else if (weatherType == 3) {
					tipsImage = R.drawable.weather_guide_tips_no_rain;
					headImage = R.drawable.weather_guide_head_no_rain;
				}
				int icImage = R.drawable.weather_guide_ic_sun_night;
				if (weatherType == 2 || weatherType == 4) {
					icImage = R.drawable.weather_guide_ic_rain;
				} else if (dayNightState == 2) {
					icImage = R.drawable.weather_guide_ic_sun_day;
				}
				weatherGuideTips.setImageResource(tipsImage);
				weatherGuideIc.setImageResource(icImage);
				weatherGuideHead.setImageResource(headImage);
				weatherGuideIc.setVisibility(View.VISIBLE);
				weatherGuideHead.setVisibility(View.VISIBLE);
				weatherGuideTips.setVisibility(View.VISIBLE);
				weatherGuideIc.startAnimation(guideIcAnim);
				weatherGuideHead.startAnimation(guideHeadAnim);
				weatherGuideTips.startAnimation(guideTipsAnim);
				weatherGuideLayout.setOnClickListener(new HideViewListener(this));
				// The guide hides itself after 3000 ms through message 202 if it was not tapped
				// away before.
				uiHandler.sendEmptyMessageDelayed(202, 3000);
			}
		}
	}

	final void shareScreenshot(String showContent, String shareContent, String bitmapPath,
			String downloadInfo) {
		// The extras keys are the ones ShareActivity reads; the capture toast is cancelled once
		// the share screen is started.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("bundle_title", getString(R.string.share_title));
		intent.putExtra("bundle_show_content", showContent);
		intent.putExtra("bundle_share_content", shareContent);
		intent.putExtra("bundle_bitmap_path", bitmapPath);
		intent.putExtra("bundle_download_content", downloadInfo);
		startActivity(intent);
		ToastUtils.cancelToast();
	}

	// 定位，简报
	final void moveToLocation(double lat, double lng, boolean forceCache, boolean updateAqi, String cityCode, String displayMessage) {
		// Passes moveFar, needMoveCamera and needGeo as false with empty names, so the forecast
		// panel is reset only when updateAqi is true.
		loadRadar(lat, lng, false, forceCache, false, updateAqi, cityCode, "", "", 
				"", false, "", displayMessage);
	}

	/**
	 * 移动地图位置，加载时间
	 */
	final void loadRadar(double lat, double lng,
			boolean moveFar, boolean forceCache, boolean needMoveCamera, boolean updateAqi, String cityCode,
			String province, String city, String district, boolean needGeo, String regionCode, 
			String radarTip) {
		// 雷达控制器未启用
		if (!radarController.isEnabled()) {
			// With the radar controller disabled, for example on the AQI tab, no weather or radar
			// request is made; the call only closes the loading dialog and, for a far move,
			// recenters at the current zoomLevel.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (moveFar) {
				aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
						new LatLng(lat, lng), zoomLevel));
			}
			// 非省级以上情况下检测网络是否可用
		} else if (!NetworkUtils.isNetworkConnected(this) && !RadarOverlayManager.isLowZoom(zoomLevel)) {
			// The network is checked only above low zoom; a low-zoom load goes ahead even when no
			// network is reported.
			ToastUtils.showToastWithIcon(this, networkUnavailableIcon,
					R.string.toast_no_network_to_get_radar);
		} else {
			LatLng target = new LatLng(lat, lng);
			// Only these three flags reset the panel and start new forecast requests; other calls
			// touch the radar alone.
			if (moveFar || updateAqi || needGeo) {
				// 重置简报面板
				forecastAdapter.setWeather(null);
				forecastAdapter.setHourlyData("", 0, null, 0);
				forecastAdapter.setLoading(false);
				cityNameText.setText("");
				forecastLoading.setVisibility(View.VISIBLE);
				failLoadLayout.setVisibility(View.GONE);
				// 初始化失败状态
				forecastFailed = false;
				weatherFailed = false;
				
				// Bumping the id invalidates every reply still in flight. Example: request 3 is
				// pending when a new load makes requestId 4; a late 301, 401 or reverse-geocode
				// reply tagged 3 is then ignored.
				requestId++;
				CityRecord summaryRequest = new CityRecord(requestId, lat, lng, province, city, district);
				// The summary thread's replies are CityRecords handled as message 301 or 302.
				new WeatherSummaryThread(summaryRequest, uiHandler, this).start();
				if (TextUtils.isEmpty(regionCode)) {
					// With all three names known, the database lookup replaces geocoding; selected
					// is false, so the marker snippet is left as it is.
					if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
						// 不请求
						loadCityWeather(province, city, district, "", "", false, requestId);
					} else {
						// Reverse geocoding resumes in onRegeocodeSearched; the query carries
						// requestId so a stale answer can be told apart.
						ReverseGeocodeQuery query = new ReverseGeocodeQuery(new LatLonPoint(lat, lng), "autonavi", "", requestId);
						geocoder.getFromLocationAsyn(query);
					}
				} else {
					// A known region code fetches weather directly, while nameGeocoder resolves
					// the address in parallel.
					cityNameText.setText(city);
					RegionRecord region = new RegionRecord(requestId, regionCode, "");
					new CityWeatherThread(uiHandler, region, this).start();
					ReverseGeocodeQuery query = new ReverseGeocodeQuery(new LatLonPoint(lat, lng), "autonavi", "", requestId);
					nameGeocoder.getFromLocationAsyn(query);
				}
			}
			long now = System.currentTimeMillis();
			// Skips the radar reload when all of these hold: the same non-empty city code was
			// loaded less than 300000 ms (five minutes) ago, and neither forceCache nor updateAqi
			// is set. cacheKey is written in setItemVisible and lastLoadTime in setTimeRange.
			// Example: a load finished at 10:00:00; the same code asked again at 10:03:20 (200000
			// ms later) keeps the current overlay, while at 10:05:00 it reloads. An empty cityCode
			// never equals a non-empty cacheKey, so callers passing "" always reload.
			if (!updateAqi && !forceCache && !TextUtils.isEmpty(cacheKey) && now - lastLoadTime < 300000L && cacheKey.equals(cityCode)) {
				// On a cache hit after a panel reset, the sketch-hide step still runs, so the
				// panel settles into the same state as after a fresh load.
				if (moveFar || updateAqi || needGeo) {
					scheduleSketchHide(updateAqi);
				}
			} else {
				// Cleared so that, until setTimeRange records a new success, the cache check
				// cannot match even if cacheKey is unchanged.
				lastLoadTime = 0;
				// 移动到定位点，并设置级别
				if (moveFar || needMoveCamera || updateAqi) {
					// Kept equal to the camera zoom just applied, because the low-zoom check below
					// reads zoomLevel.
					zoomLevel = defaultZoom;
					aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
							target, defaultZoom));
				}
				// The clickClose argument is false here.
				showRadarLoading(radarTip, false);
				// The point is kept for the whole-radar reload in onFadeFinished; currentCode is
				// later cleared by setTimeRange or refresh and set by setItemVisible.
				currentLat = lat;
				currentLng = lng;
				currentCode = cityCode;

				// Resets the play area to the spinner at progress 0 with an empty time range until
				// setTimeRange reports frames.
				showLoading();
				showPlayState();
				playProgressView.setProgress(0);
				playProgressView.setTimeRange(0, 0, 1);

				// Without wifi and above low zoom, loading waits for the user to confirm in a
				// dialog instead of starting at once.
				if (NetworkUtils.isWifiEnabled(this) || RadarOverlayManager.isLowZoom(zoomLevel)) {
					radarController.showLocation(moveFar, updateAqi, currentAddress, currentLat, currentLng, locationLat, locationLng, zoomLevel,
							screenDensityLevel);
				} else {
					// The radar loading dialog is closed first, so it does not stay up behind the
					// confirmation.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// A dialog for each request: its callback holds this request's point and flags.
					DeviceUtils.dismissDialog(confirmDialog);
					confirmDialog = new ConfirmDialog(this, new RefreshCallback(this, moveFar, updateAqi, lat, lng));
					confirmDialog.setCancelable(false);
					confirmDialog.setCanceledOnTouchOutside(false);
					confirmDialog.show();
				}
			}
		}
	}

	/**
	 * Only a visible sketch or an AQI update schedules the hide. Each call increments sketchToken
	 * and tags message 201 with it, so only the latest call is acted on. Example: two calls before
	 * the handler runs send tokens 5 and 6, and the message with 5 is ignored.
	 */
	private void scheduleSketchHide(boolean updateAqi) {
		if (weatherSketchViewLayout.getVisibility() == View.VISIBLE || updateAqi) {
			Message msg = uiHandler.obtainMessage(201);
			// The pre-incremented value is boxed to Long, which is why case 201 checks instanceof
			// Long.
			msg.obj = ++sketchToken;
			uiHandler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Field initialisers run before onCreate, so the listener already exists when showWeatherGuide
	 * first attaches it.
	 */
	private final Animation.AnimationListener animationListener = new MainAnimationListener(this);

	@Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Applies the city picked on another screen once the map has resumed; onActivityResult
        // only stores it.
        if (pendingResume && pendingLocation != null) {
        	pendingResume = false;
        	// A selected result moves to a fixed point at zoom 4 and refreshes only the AQI layer;
        	// no radar or forecast load happens on this branch.
        	if (pendingLocation.selected) {
        		aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
						new LatLng(32.5, 105f), 4));
        		if (aqiLayerManager.isEnabled()) {
        			aqiLayerManager.refresh();
        		}
        	} else {
        		if (aqiLayerManager.isEnabled()) {
        			aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
    						new LatLng(pendingLocation.latitude, pendingLocation.longitude), 10));
            		aqiLayerManager.refresh();
            	} else {
            		// Traced: updateAqi resets the panel, the non-empty region code takes the
            		// CityWeatherThread path, forceCache bypasses the five-minute cache, and
            		// needMoveCamera moves to defaultZoom.
            		loadRadar(pendingLocation.latitude, pendingLocation.longitude, false, true, true, true, "",
            				"", pendingLocation.address, "", true, pendingLocation.name, dialogTipLoadRadar);	
            	}
    		}
        	// Cleared so the result is applied only once.
        	pendingLocation = null;
        }
    }

	@Override
    protected void onPause() {
    	super.onPause();
    	mapView.onPause();
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 101 is the city picker; a non-OK result for it is ignored and other request
    	// codes go to the superclass.
    	if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				pendingResume = true;
				pendingLocation = (SavedLocation) data.getSerializableExtra("data");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
	protected void onDestroy() {
		// Both dialogs are dismissed before the window goes away, and the shared city database is
		// closed because this screen opened it through getInstance.
		DeviceUtils.dismissDialog(loadingDialog);
		DeviceUtils.dismissDialog(confirmDialog);
        if (locationService != null) {
            locationService.removeListener(this);
            locationService = null;
        }
        CityDatabase.closeInstance();
        super.onDestroy();
    	mapView.onDestroy();
    }

	@Override
	public final void onMessage(Message msg) {
        // Messages that arrive after the activity has finished are dropped.
        if (!isFinished()) {
            switch (msg.what) {
                // 分享
                case 101:
                    // Screenshot result; only the one matching shareRequestId is used. An empty
                    // path shows a failure toast, yet the share screen is still opened.
                    if (msg.obj instanceof ScreenshotRecord) {
                        ScreenshotRecord record = (ScreenshotRecord) msg.obj;
                        if (shareRequestId == record.id) {
                        	if (TextUtils.isEmpty(record.bitmapPath)) {
                        		ToastUtils.showToast(this, R.string.toast_shot_screen_fail);
                        	}
                            shareScreenshot(record.showContent, record.shareContent, record.bitmapPath, record.downloadContent);
                        }
                    }
                    break;
                // Sketch-hide step: with the info panel up, the sketch fades out and the chain
                // fades the city in; with the zoom buttons showing, the city layout is marked
                // visible and the buttons fade out.
                case 201:
                    if (msg.obj instanceof Long && sketchToken == (Long) msg.obj) {
                    	if (infoLayout.getVisibility() == View.VISIBLE) {
                    		if (weatherSketchViewLayout.getVisibility() == View.VISIBLE) {
                    			weatherSketchViewLayout.startAnimation(fadeOutSketch);
							}
						} else {
                            cityLayout.setVisibility(View.VISIBLE);
                            scaleButtonLayout.startAnimation(fadeOutScale);
						}
					}
                    break;
                // Timed end of the weather guide started in showWeatherGuide.
                case 202:
                    weatherGuideLayout.setVisibility(View.INVISIBLE);
                    break;
                // 简报返回
                case 301:
                    // A non-empty summary hides the spinner; an empty one counts as a forecast
                    // failure, but the hourly data is passed on in both cases.
                    if (msg.obj instanceof CityRecord) {
                        CityRecord record = (CityRecord) msg.obj;
                        if (record.id == requestId) {
                            // 简报地址返回为空表示请求失败
                            if (TextUtils.isEmpty(record.summary)) {
                                showForecastError();
                            } else {
                            	forecastLoading.setVisibility(View.GONE);
                            }
                            forecastAdapter.setHourlyData(record.summary, record.temperature, record.weatherText, record.weatherIcon);
                            weatherType = record.weatherType;
                            showWeatherGuide();
                        }
                    }
                    break;
                // Summary failure: the panel's hourly fields are cleared for the current request
                // only.
                case 302:
                    if (msg.obj instanceof CityRecord) {
                        CityRecord record = (CityRecord) msg.obj;
                        if (record.id == requestId) {
                            showForecastError();
                            forecastAdapter.setHourlyData("", 0, null, 0);
                        }
                    }
                    break;
                case 401:
					onForecastMessage(true, msg);
                    break;
                case 402:
					onForecastMessage(false, msg);
                    break;
                // Toggles the zoom-button panel: from the info or AQI panel it fades those out,
                // and onFadeFinished then fades the buttons in; from the zoom buttons it fades
                // them out.
                case 501:
                    if (radarController.isEnabled()) {
                        if (infoLayout.getVisibility() == View.VISIBLE) {
                        	if (weatherSketchViewLayout.getVisibility() == View.VISIBLE) {
                        		weatherSketchViewLayout.startAnimation(fadeOutSketchForScale);
                        	} else if (cityLayout.getVisibility() == View.VISIBLE) {
                        		cityLayout.startAnimation(fadeOutCityForScale);
                        	}
                        } else {
                        	scaleButtonLayout.startAnimation(fadeOutScale);
                        }
                    } else if (aqiLayerManager.isEnabled()) {
                    	if (aqiBottomLayout.getVisibility() == View.VISIBLE) {
                    		aqiBottomLayout.startAnimation(fadeOutAqiBottomForScale);
						} else {
							scaleButtonLayout.startAnimation(fadeOutScale);
						}
                    }
                    break;
            }
        }
	}

	/**
	 * 401 carries weather for the panel. 402 marks the weather side failed. Both pass record.cityCode
	 * to the adapter as the city code when the id matches.
	 */
	private void onForecastMessage(boolean succeeded, Message msg) {
		RegionRecord record = (RegionRecord) msg.obj;
		if (requestId == record.id) {
			// The city code reaches the adapter before the success or failure branch, so it is
			// kept even when the weather fails.
			forecastAdapter.setCityCode(record.cityCode);
			if (!succeeded) {
				showWeatherError();
			} else {
				// isLoading is set only by showForecastError, so the spinner hides here only when
				// the summary side has already failed.
				if (forecastAdapter.isLoading()) {
					forecastLoading.setVisibility(View.GONE);
				}
				forecastAdapter.setWeather(record.weather);
				// Feeds the day/night half of the guide precondition.
				dayNightState = record.weather.dayNightState;
				showWeatherGuide();
			}
		}
	}

	/**
	 * 暂停按钮
	 */
	final void showPauseState() {
		// The pause icon means playing: progress restarts at 0 and the controller animates the
		// frames.
		playProgressView.setProgress(0);
		radarController.startPlayback();
		playButton.setImageDrawable(pauseIcon);
	}

	/**
	 * 播放按钮
	 */
	final void showPlayState() {
		// The play icon means stopped: progress is pinned at 100 and playback halts.
		playProgressView.setProgress(100);
		radarController.stopPlayback();
		playButton.setImageDrawable(playIcon);
	}

	/**
	 * 地图自动定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener passed in is not kept; a refresh task is posted on the map view 50 ms later
		// instead.
		if (!isFinished()) {
            mapView.postDelayed(new RefreshTask(this), 50);
        }
	}

	/**
	 * The dialog is created once and shown; later calls reuse it and only replace its message and
	 * close behaviour.
	 */
	final void showRadarLoading(String msg, boolean clickClose) {
		ToastUtils.cancelToast();
		if (loadingDialog == null) {
            AnimationDrawable radarLoadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.radar_loading);
            loadingDialog = new TipsDialog(this, radarLoadingAnimation, clickClose, msg, new RadarCancelListener(this));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} else {
			loadingDialog.showMessage(msg, clickClose);
		}
	}

	/**
	 * Does nothing in either branch.
	 */
	@Override
	public void deactivate() {
		if (isFinished()) {
            
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the first-run guide is visible, back closes it and the key is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (guideViewLayout.getVisibility() == View.VISIBLE) {
				guideViewLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The spinner, the fail icon and the play button are mutually exclusive; this shows the fail
	 * icon.
	 */
	final void showLoadFailed() {
		loadingButton.setVisibility(View.INVISIBLE);
		loadFailButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.INVISIBLE);
	}

	final void showLoading() {
		loadingButton.setVisibility(View.VISIBLE);
		loadFailButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks the forecast side failed. The shared failure layout is shown only if showWeatherError
	 * already ran for this request. Otherwise the adapter switches to its own failed state, and
	 * the spinner stays while the adapter still has no weather.
	 */
	private void showForecastError() {
		forecastFailed = true;
		if (weatherFailed) {
			forecastLoading.setVisibility(View.GONE);
			failLoadLayout.setVisibility(View.VISIBLE);
		} else {
			// The spinner is hidden when the adapter already has weather, so only the loading
			// state changes.
			if (!forecastAdapter.hasNoWeather()) {
				forecastLoading.setVisibility(View.GONE);
			}
			forecastAdapter.setLoading(true);
		}
	}

	/**
	 * Mirrors showForecastError: the shared failure layout appears only once both sides have
	 * failed. Example: weather fails first, then a 302 arrives, and showForecastError shows the
	 * layout. Both flags are reset in loadRadar.
	 */
	private void showWeatherError() {
		weatherFailed = true;
		if (forecastFailed) {
			forecastLoading.setVisibility(View.GONE);
			failLoadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both searchers are created in onCreate; each one's results go to a different listener.
	 */
	private GeocodeSearch geocoder;
	private GeocodeSearch nameGeocoder;

	/**
	 * Forward geocoding results are not used by this screen.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (!isFinished()) {
			// A null result marks the weather side failed.
			if (result == null) {
				showWeatherError();
			} else {
				ReverseGeocodeQuery query = (ReverseGeocodeQuery) result.getRegeocodeQuery();
				// Replies for an older requestId are dropped; the code treats rCode 0 as success.
				if (query.requestId == requestId) {
					if (rCode == 0) {
						RegeocodeAddress address = result.getRegeocodeAddress();
						if (address == null) {
							showWeatherError();
						} else {
							// selected is true so the marker snippet gets the resolved address;
							// query.key is the code passed into the query, which loadRadar sets to
							// an empty string.
							loadCityWeather(address.getProvince(), address.getCity(), address.getDistrict(), address.getTownship(), query.key, true, query.requestId);
						}
					} else {
						showWeatherError();
					}
				}
			}
		}
	}

	/**
	 * The database lookup uses the names exactly as given, nulls included; the null-to-empty
	 * replacement below affects only the snippet text.
	 */
	private void loadCityWeather(String province, String city, String district, String street, String code, boolean selected, long req) {
		SavedLocation location = CityDatabase.getInstance(this).findCity(province, city, district);
		if (selected) {
			if (province == null) {
				province = "";
			}
			if (city == null) {
				city = "";
			}
			if (district == null) {
				district = "";
			}
			if (street == null) {
				street = "";
			}
			// Example: province "A", city null, district "B" and street null give "AB"; if every
			// part is null or empty, the snippet stays unchanged.
			String newAddress = province + city + district + street;
			if (!TextUtils.isEmpty(newAddress)) {
				radarController.updateSnippet(newAddress);
			}
		}

		if (location != null) {
			forecastAdapter.setCityName(province, city);
			cityNameText.setText(location.address);
			// The weather request is keyed by the database record's name and tagged with the
			// caller's request id, so its 401 or 402 reply passes the id check.
			RegionRecord region = new RegionRecord(req, location.name, code);
			new CityWeatherThread(uiHandler, region, this).start();
		} else {
			// A city missing from the database counts as a weather failure.
			showWeatherError();
		}
	}

	/**
	 * Reached from the AQI fade-out steps or the tab switch out of the zoom panel; the layers are
	 * swapped only when fadeInAqiBottom finishes.
	 */
	private void switchToAqi() {
		radarController.clearAll();
		showLoading();
		showPlayState();
		playProgressView.setProgress(0);
		playProgressView.setTimeRange(0, 0, 1);
		
		infoLayout.setVisibility(View.GONE);
		playProgressView.setVisibility(View.GONE);
		playDivider.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);
		sketchPlayDivider.setVisibility(View.GONE);
		radarSwitchButton.setVisibility(View.GONE);
		radarSwitchButton2.setVisibility(View.GONE);
		correctionSwitchButton.setVisibility(View.GONE);
		
		aqiBottomLayout.setVisibility(View.VISIBLE);
		weatherTab.setSelected(false);
		aqiTab.setSelected(true);
		aqiBottomLayout.startAnimation(fadeInAqiBottom);
	}
	
	private void switchToWeather() {
		weatherTab.setSelected(true);
		aqiTab.setSelected(false);
		aqiBottomLayout.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		// When neither the city nor the sketch layout is visible, no fade starts, and the radar
		// re-enable that follows these fades does not run.
		if (cityLayout.getVisibility() == View.VISIBLE) {
			cityLayout.startAnimation(fadeInCityForWeather);
		} else if (weatherSketchViewLayout.getVisibility() == View.VISIBLE) {
			weatherSketchViewLayout.startAnimation(fadeInSketchForWeather);
		}
	}
	
	@Override
	public final void onFadeFinished(FadeAnimation animation) {
		// Panel swaps run as chains: each fade-finished callback hides the view that just faded
		// and starts the next fade. For example, fadeOutSketch hides the sketch and then starts
		// fadeInCity on the city layout.
		if (animation == fadeOutSketch) {
			weatherSketchViewLayout.setVisibility(View.INVISIBLE);
			cityLayout.startAnimation(fadeInCity);
		} else if (animation == fadeInCity) {
			cityLayout.setVisibility(View.VISIBLE);
		} else if (animation == fadeOutCity) {// 显示简报
			cityLayout.setVisibility(View.INVISIBLE);
			weatherSketchViewLayout.startAnimation(fadeInSketch);
		} else if (animation == fadeInSketch) {
			weatherSketchViewLayout.setVisibility(View.VISIBLE);
		} else if (animation == fadeOutCityForAqi || animation == fadeOutSketchForAqi) {
			// The AQI swap waits until the city or sketch fade-out ends.
			switchToAqi();
		} else if (animation == fadeInAqiBottom) { // 显示污染图
			// Layer enablement flips only after the AQI panel has finished fading in.
			radarLayerManager.setEnabled(false);
			aqiLayerManager.setEnabled(true);
		} else if (animation == fadeOutAqiBottomForWeather) {
			switchToWeather();
		} else if (animation == fadeInCityForWeather || animation == fadeInSketchForWeather) { // 显示概况
			// Restores the weather controls with the same width rule for the radar switch button
			// as in onCreate.
			playProgressView.setVisibility(View.VISIBLE);
			sketchPlayDivider.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			playDivider.setVisibility(View.VISIBLE);
			aqiBottomLayout.setVisibility(View.GONE);
			if (DeviceUtils.getScreenWidthDp(this) < 350) {
				radarSwitchButton.setVisibility(View.GONE);
				radarSwitchButton2.setVisibility(View.VISIBLE);
			} else {
				radarSwitchButton.setVisibility(View.VISIBLE);
				radarSwitchButton2.setVisibility(View.GONE);
			}
			correctionSwitchButton.setVisibility(View.VISIBLE);
			
			// After the radar controller is re-enabled, the radar is reloaded, bypassing the
			// cache. Example: at zoomLevel 6 it reloads the whole-radar view at the last loaded
			// point; at 10 it loads at the camera centre.
			aqiLayerManager.setEnabled(false);
			radarController.enable();
			CameraPosition cameraPosition = aMap.getCameraPosition();
            if (zoomLevel <= 7) {
                moveToLocation(currentLat, currentLng, true, false, "", dialogTipLoadWholeRadar);
			} else {
				loadRadar(cameraPosition.target.latitude, cameraPosition.target.longitude, false, true, false,
                        false, "", "", "", "", false, "", dialogTipLoadRadar);
			}
		} else if (animation == fadeOutScaleForTabSwitch) {
			// The tabs are not yet switched here: a selected weather tab means the user asked for
			// AQI, and switchToAqi flips the selection.
			if (weatherTab.isSelected()) {
				scaleButtonLayout.setVisibility(View.GONE);
				switchToAqi();
			} else if (aqiTab.isSelected()) {
				scaleButtonLayout.setVisibility(View.GONE);
				switchToWeather();
			}
		} else if (animation == fadeOutCityForScale || animation == fadeOutSketchForScale || animation == fadeOutAqiBottomForScale) {
			// Entering zoom mode hides the panel of the current tab before the zoom buttons fade
			// in.
			if (weatherTab.isSelected()) {
				infoLayout.setVisibility(View.GONE);
				playProgressView.setVisibility(View.GONE);
				sketchPlayDivider.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				playDivider.setVisibility(View.GONE);
				scaleButtonLayout.setVisibility(View.VISIBLE);
			} else if (aqiTab.isSelected()) {
				aqiBottomLayout.setVisibility(View.GONE);
			}
			scaleButtonLayout.setVisibility(View.VISIBLE);
			scaleButtonLayout.startAnimation(fadeInScale);
		} else if (animation == fadeOutScale) {
			// Leaving zoom mode restores the current tab's panel and fades it back in.
			scaleButtonLayout.setVisibility(View.GONE);
			if (weatherTab.isSelected()) {
				infoLayout.setVisibility(View.VISIBLE);
				playProgressView.setVisibility(View.VISIBLE);
				sketchPlayDivider.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				playDivider.setVisibility(View.VISIBLE);
				if (cityLayout.getVisibility() == View.VISIBLE) {
					cityLayout.startAnimation(fadeInCityAfterScale);
				} else if (weatherSketchViewLayout.getVisibility() == View.VISIBLE) {
					weatherSketchViewLayout.startAnimation(fadeInSketchAfterScale);
				}
			} else if (aqiTab.isSelected()) {
				aqiBottomLayout.setVisibility(View.VISIBLE);
				aqiBottomLayout.startAnimation(fadeInAqiBottomAfterScale);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the weather guide; only a second press leaves the screen.
		if (weatherGuideLayout.getVisibility() == View.VISIBLE) {
			weatherGuideLayout.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void setTimeRange(long start, long end, int frameCount) {
		if (!isFinished()) {
			currentCode = "";
			lastLoadTime = System.currentTimeMillis();
			playProgressView.setProgress(100);
			playProgressView.setTimeRange(start, end, frameCount);
			loadingButton.setVisibility(View.INVISIBLE);
			loadFailButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			if (frameCount > 1) {
				showPauseState();
			}
		}
	}

	@Override
	public final void refresh() {
		if (!isFinished()) {
			currentCode = "";
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			showLoadFailed();
		}
	}

	@Override
	public final void setItemVisible(String code, boolean updateAqi) {
		if (!isFinished()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			cacheKey = code;
			currentCode = code;
			if (!AppPrefs.hasShownGuide(this)) {
				guideViewLayout.setVisibility(View.VISIBLE);
				AppPrefs.markGuideShown(this);
			} else {
				guideViewLayout.setVisibility(View.GONE);
			}
			if (!RadarOverlayManager.isLowZoom(aMap.getCameraPosition().zoom)) {
				scheduleSketchHide(updateAqi);
			}
		}
	}

	@Override
	public final void onLocationFailed() {
		if (!isFinished()) {
	       // Clears any loading dialog and shows the failed state in the play area.
	       DeviceUtils.dismissDialog(loadingDialog);
           ToastUtils.showResourceToast(this, locationFailedIcon, R.string.toast_location_failed);
	        showLoadFailed();
		}
	}

	@Override
	public final void onLocationFound(LocationInfo info) {
		if (!isFinished()) {
			 // The forecast adapter gets the raw city name before null replacement.
			 String city = info.city;
	            locationLat = info.latitude;
	            locationLng = info.longitude;
	            if (forecastAdapter != null) {
					forecastAdapter.setLocation(locationLat, locationLng, city);
				}
	            String district = info.district;
	            String street = info.street;
	            // Same null handling as in loadCityWeather, so currentAddress never contains
	            // "null".
	            if (city == null) {
	                city = "";
	            }
	            if (district == null) {
	                district = "";
	            }
	            if (street == null) {
	                street = "";
	            }
	            currentAddress = city + district + street;
	            // Passes a far move with the fix's names; when province, city and district are all
	            // non-empty, geocoding is skipped. A null province counts as empty, which sends
	            // the request to reverse geocoding.
	            loadRadar(locationLat, locationLng, true, false, false, false, "", info.province,
	                    city, district, false, "", dialogTipLoadRadar);
	            // The correction layer is refreshed after the radar request has been issued.
	            if (radarLayerManager.isEnabled()) {
	            	radarLayerManager.refresh();
	            }
	            locationReceived = true;
        }
	}
}
