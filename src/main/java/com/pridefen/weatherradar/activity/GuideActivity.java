/*
 * Runs a three-page animated intro driven by horizontal flings. onCreate loads every Animation
 * with the shared GuideAnimationListener attached and looks up the views. onFling then moves
 * currentPage by one, starts the animations that carry the clouds, sun, phone, tips and rain
 * layers between page layouts, and updates the three indicator dots. While runningAnimations is
 * positive, flings are ignored. A forward fling on the last page opens MainActivity and closes
 * this screen.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;

public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    /**
     * A single listener instance receives the callbacks of every animation loaded through
     * loadAnimation.
     */
    private final Animation.AnimationListener animationListener = new GuideAnimationListener(this);
    /**
     * Each view gets its own Animation instance even when several share a resource, so the
     * listener receives a distinct object per view and each animation keeps its own timing state.
     */
    Animation rainBgFadeOut;
    private Animation rainBgFadeIn;
    Animation cityRainBgFadeOut;
    private Animation cityRainBgFadeIn;
    Animation cellphoneIn;
    Animation cellphoneOut;
    Animation cellphoneMapIn;
    Animation cellphoneMapOut;
    Animation headIn;
    Animation headOut;
    private Animation tipsSunnyDayIn;
    Animation tipsSunnyDayOut;
    private Animation sunnyCloud1ToPage1;
    private Animation sunnyCloud2ToPage1;
    private Animation sunnyCloud3ToPage1;
    private Animation sunnyCloud4ToPage1;
    private Animation sunnyCloud5ToPage1;
    private Animation sunnyCloud1ToPage0;
    private Animation sunnyCloud2ToPage0;
    private Animation sunnyCloud3ToPage0;
    private Animation sunnyCloud4ToPage0;
    private Animation sunnyCloud5ToPage0;
    private Animation sunnyCloud1ToPage2;
    private Animation sunnyCloud2ToPage2;
    private Animation sunnyCloud3ToPage2;
    private Animation sunnyCloud4ToPage2;
    private Animation sunnyCloud5ToPage2;
    private Animation sunnyCloud1BackToPage1;
    private Animation sunnyCloud2BackToPage1;
    private Animation sunnyCloud3BackToPage1;
    private Animation sunnyCloud4BackToPage1;
    private Animation sunnyCloud5BackToPage1;
    private Animation rainCloud1In;
    private Animation rainCloud2In;
    private Animation rainCloud3In;
    private Animation rainCloud4In;
    Animation rainCloud1Out;
    Animation rainCloud2Out;
    Animation rainCloud3Out;
    Animation rainCloud4Out;
    private Animation sunToPage1;
    private Animation sunToPage2;
    private Animation sunBackToPage1;
    private Animation sunToPage0;
    Animation tipsBlueForRainScale1;
    Animation tipsBlueForRainScale2;
    private Animation tipsBlueForRainReshow;
    Animation tipsBlueForRainOut;
    Animation tipsItWillRainScale1;
    Animation tipsItWillRainScale2;
    Animation tipsItWillRainScale3;
    Animation tipsItWillRainOut;
    Animation tipsDontWorryRainScale1;
    Animation tipsDontWorryRainScale2;
    Animation umbrellaScale1;
    Animation umbrellaScale2;
    Animation rainRegionIn;
    Animation rainRegionOut;
    Animation rainRegionTranslate1;
    private Animation rainRegionTranslate2;
    /**
     * Views are looked up once in onCreate; fields left package-private are reachable from other
     * classes in this package.
     */
    View rainBg;
    ImageView cityRainBg;
    View icCellphone;
    View tipsSunnyDay;
    private View dot1;
    private View dot2;
    private View dot3;
    private View sunnyCloud1;
    private View sunnyCloud2;
    private View sunnyCloud3;
    private View sunnyCloud4;
    private View sunnyCloud5;
    View rainCloud1;
    View rainCloud2;
    View rainCloud3;
    View rainCloud4;
    private View icSun;
    View icCellphoneMap;
    ImageView icHead;
    View tipsBlueForRain;
    View tipsItWillRain;
    View tipsDontWorryRain;
    View icUmbrella;
    View rainRegion;
    /**
     * Page indices run 0, 1, 2; the forward branch of onFling compares against pageCount - 1 to
     * detect the last page.
     */
    private int pageCount = 3;
    /**
     * Starts at 0 to match dot1 being selected at the end of onCreate.
     */
    private int currentPage = 0;
    // swipes are ignored while this is positive
    int runningAnimations = 0;
    /**
     * Created as a field initializer with this activity as the gesture listener, so it exists
     * before onCreate runs.
     */
    private final GestureDetector gestureDetector = new GestureDetector(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        // Fade pair for the rain background, which is made visible only on the move to page 2.
        this.rainBgFadeOut = loadAnimation(R.anim.splash_weather_alpha_from_100_to_0);
        this.rainBgFadeIn = loadAnimation(R.anim.splash_weather_alpha_from_0_to_100);
        // The city rain background fades with its own instances of the same two resources so both
        // views can animate at once.
        this.cityRainBgFadeOut = loadAnimation(R.anim.splash_weather_alpha_from_100_to_0);
        this.cityRainBgFadeIn = loadAnimation(R.anim.splash_weather_alpha_from_0_to_100);
        // The phone, its map, the head and the rain region all slide in from the right on the move
        // to page 1 and out on the way back to page 0, each with its own instance.
        this.cellphoneIn = loadAnimation(R.anim.splash_cellphone_translate_from_right_to_middle);
        this.cellphoneOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);
        this.cellphoneMapIn = loadAnimation(R.anim.splash_cellphone_translate_from_right_to_middle);
        this.cellphoneMapOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);

        this.headIn = loadAnimation(R.anim.splash_cellphone_translate_from_right_to_middle);
        this.headOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);
        this.tipsSunnyDayIn = loadAnimation(R.anim.splash_tips_sunny_day_translate_from_left_to_middle);
        this.tipsSunnyDayOut = loadAnimation(R.anim.splash_tips_sunny_day_translate_from_middle_to_left);
        // Cloud sets by transition: ToPage1 is 0 to 1, ToPage2 is 1 to 2, BackToPage1 is 2 to 1
        // and ToPage0 is 1 to 0, with five instances each for the five clouds.
        this.sunnyCloud1ToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_1);
        this.sunnyCloud2ToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_1);
        this.sunnyCloud3ToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_1);
        this.sunnyCloud4ToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_1);
        this.sunnyCloud5ToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_1);
        this.sunnyCloud1ToPage0 = loadAnimation(R.anim.splash_sunny_cloud_translate_2);
        this.sunnyCloud2ToPage0 = loadAnimation(R.anim.splash_sunny_cloud_translate_2);
        this.sunnyCloud3ToPage0 = loadAnimation(R.anim.splash_sunny_cloud_translate_2);
        this.sunnyCloud4ToPage0 = loadAnimation(R.anim.splash_sunny_cloud_translate_2);
        this.sunnyCloud5ToPage0 = loadAnimation(R.anim.splash_sunny_cloud_translate_2);
        this.sunnyCloud1ToPage2 = loadAnimation(R.anim.splash_sunny_cloud_translate_3);
        this.sunnyCloud2ToPage2 = loadAnimation(R.anim.splash_sunny_cloud_translate_3);
        this.sunnyCloud3ToPage2 = loadAnimation(R.anim.splash_sunny_cloud_translate_3);
        this.sunnyCloud4ToPage2 = loadAnimation(R.anim.splash_sunny_cloud_translate_3);
        this.sunnyCloud5ToPage2 = loadAnimation(R.anim.splash_sunny_cloud_translate_3);
        this.sunnyCloud1BackToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_4);
        this.sunnyCloud2BackToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_4);
        this.sunnyCloud3BackToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_4);
        this.sunnyCloud4BackToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_4);
        this.sunnyCloud5BackToPage1 = loadAnimation(R.anim.splash_sunny_cloud_translate_4);

        // Rain clouds come in on the move to page 2 and go out on the move back to page 1.
        this.rainCloud1In = loadAnimation(R.anim.splash_rain_cloud_translate_1);
        this.rainCloud2In = loadAnimation(R.anim.splash_rain_cloud_translate_1);
        this.rainCloud3In = loadAnimation(R.anim.splash_rain_cloud_translate_1);
        this.rainCloud4In = loadAnimation(R.anim.splash_rain_cloud_translate_1);
        this.rainCloud1Out = loadAnimation(R.anim.splash_rain_cloud_translate_2);
        this.rainCloud2Out = loadAnimation(R.anim.splash_rain_cloud_translate_2);
        this.rainCloud3Out = loadAnimation(R.anim.splash_rain_cloud_translate_2);
        this.rainCloud4Out = loadAnimation(R.anim.splash_rain_cloud_translate_2);

        // Sun moves: translate_1 for 0 to 1, translate_2 for 1 to 2, translate_3 for 2 to 1,
        // translate_4 for 1 to 0.
        this.sunToPage1 = loadAnimation(R.anim.splash_ic_sun_translate_1);
        this.sunToPage2 = loadAnimation(R.anim.splash_ic_sun_translate_2);
        this.sunBackToPage1 = loadAnimation(R.anim.splash_ic_sun_translate_3);
        this.sunToPage0 = loadAnimation(R.anim.splash_ic_sun_translate_4);

        this.tipsBlueForRainScale1 = loadAnimation(R.anim.splash_tips_blue_for_rain_scale_1);
        this.tipsBlueForRainScale2 = loadAnimation(R.anim.splash_tips_blue_for_rain_scale_2);
        // A separate instance of the first blue-tip scale, used when the tip is shown again on the
        // way back to page 1.
        this.tipsBlueForRainReshow = loadAnimation(R.anim.splash_tips_blue_for_rain_scale_1);

        this.tipsItWillRainScale1 = loadAnimation(R.anim.splash_tips_it_will_rain_scale_1);
        this.tipsItWillRainScale2 = loadAnimation(R.anim.splash_tips_it_will_rain_scale_2);
        this.tipsItWillRainScale3 = loadAnimation(R.anim.splash_tips_it_will_rain_scale_3);
        // This and tipsBlueForRainOut reuse the phone's exit resource; both tips slide out to the
        // right when returning to page 0.
        this.tipsItWillRainOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);

        this.tipsDontWorryRainScale1 = loadAnimation(R.anim.splash_tips_dont_worry_rain_scale_1);
        this.tipsDontWorryRainScale2 = loadAnimation(R.anim.splash_tips_dont_worry_rain_scale_2);
        this.umbrellaScale1 = loadAnimation(R.anim.splash_ic_umbrella_scale_1);
        this.umbrellaScale2 = loadAnimation(R.anim.splash_ic_umbrella_scale_2);

        this.tipsBlueForRainOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);
        this.rainRegionIn = loadAnimation(R.anim.splash_cellphone_translate_from_right_to_middle);
        this.rainRegionOut = loadAnimation(R.anim.splash_cellphone_translate_from_middle_to_right);
        this.rainRegionTranslate1 = loadAnimation(R.anim.splash_rain_region_translate_1);
        this.rainRegionTranslate2 = loadAnimation(R.anim.splash_rain_region_translate_2);


        this.rainBg = findViewById(R.id.rain_bg);
        this.cityRainBg = findViewById(R.id.city_rain_bg);
        this.icCellphone = findViewById(R.id.ic_cellphone);
        this.tipsSunnyDay = findViewById(R.id.tips_sunny_day);


        this.dot1 = findViewById(R.id.dot_1);
        this.dot2 = findViewById(R.id.dot_2);
        this.dot3 = findViewById(R.id.dot_3);
        this.sunnyCloud1 = findViewById(R.id.sunny_cloud_1);
        this.sunnyCloud2 = findViewById(R.id.sunny_cloud_2);
        this.sunnyCloud3 = findViewById(R.id.sunny_cloud_3);
        this.sunnyCloud4 = findViewById(R.id.sunny_cloud_4);
        this.sunnyCloud5 = findViewById(R.id.sunny_cloud_5);
        this.rainCloud1 = findViewById(R.id.rain_cloud_1);
        this.rainCloud2 = findViewById(R.id.rain_cloud_2);
        this.rainCloud3 = findViewById(R.id.rain_cloud_3);
        this.rainCloud4 = findViewById(R.id.rain_cloud_4);


        this.icSun = findViewById(R.id.ic_sun);
        this.icCellphoneMap = findViewById(R.id.ic_cellphone_map);

        this.icHead = findViewById(R.id.ic_head);
        this.tipsBlueForRain = findViewById(R.id.tips_blue_for_rain);
        this.tipsItWillRain = findViewById(R.id.tips_it_will_rain);
        this.tipsDontWorryRain = findViewById(R.id.tips_dont_worry_rain);
        this.icUmbrella = findViewById(R.id.ic_umbrella);
        this.rainRegion = findViewById(R.id.rain_region);
        // Page 0 is selected at start; later changes go through updateIndicator.
        this.dot1.setSelected(true);
    }

    @Override
    protected final boolean handlesCommonSetup() {
        return false;
    }

    /**
     * Loads an animation resource and attaches the shared listener, so every animation built here
     * reports its start and end to that one listener.
     */
    private Animation loadAnimation(int animRes) {
        Animation animation = AnimationUtils.loadAnimation(this, animRes);
        animation.setAnimationListener(this.animationListener);
        return animation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    // a swipe to the right goes back one page, a swipe to the left goes on; past the last page MainActivity opens
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = false;
        // Negative start-minus-end means the finger moved right: a fling from x = 300 to x = 500
        // gives 300 - 500 = -200, so the guide goes back one page. Equal x values match neither
        // branch, and nothing happens.
        if (e1.getX() - e2.getX() < 0.0f) {
            // Going back is refused on page 0 or while an animation runs, and handled then stays
            // false.
            if (this.currentPage != 0 && this.runningAnimations <= 0) {
                this.currentPage--;
                // currentPage already holds the new page, so this block is the move from page 1 to
                // page 0 and the next block is the move from page 2 to page 1.
                if (this.currentPage == 0) {
                    // Out-animations run only for views currently shown, so views that never
                    // appeared are left alone.
                    if (this.rainBg.getVisibility() == View.VISIBLE) {
                        this.rainBg.startAnimation(this.rainBgFadeOut);
                        this.cityRainBg.startAnimation(this.cityRainBgFadeOut);
                    }
                    if (this.icCellphone.getVisibility() == View.VISIBLE) {
                        this.icCellphone.startAnimation(this.cellphoneOut);
                    }
                    if (this.icCellphoneMap.getVisibility() == View.VISIBLE) {
                        this.icCellphoneMap.startAnimation(this.cellphoneMapOut);
                    }
                    if (this.rainRegion.getVisibility() == View.VISIBLE) {
                        this.rainRegion.startAnimation(this.rainRegionOut);
                    }
                    if (this.icHead.getVisibility() == View.VISIBLE) {
                        this.icHead.startAnimation(this.headOut);
                    }
                    // The sunny-day tip is brought back only when it is INVISIBLE, and it is made
                    // VISIBLE before the slide-in starts so the animation can be drawn.
                    if (this.tipsSunnyDay.getVisibility() == View.INVISIBLE) {
                        this.tipsSunnyDay.setVisibility(View.VISIBLE);
                        this.tipsSunnyDay.startAnimation(this.tipsSunnyDayIn);
                    }

                    // Clouds and sun return to their page-0 places; these animations run every
                    // time, whatever is visible.
                    this.sunnyCloud1.startAnimation(this.sunnyCloud1ToPage0);
                    this.sunnyCloud2.startAnimation(this.sunnyCloud2ToPage0);
                    this.sunnyCloud3.startAnimation(this.sunnyCloud3ToPage0);
                    this.sunnyCloud4.startAnimation(this.sunnyCloud4ToPage0);
                    this.sunnyCloud5.startAnimation(this.sunnyCloud5ToPage0);
                    this.icSun.startAnimation(this.sunToPage0);
                    // Both rain tips slide out without a visibility check.
                    this.tipsBlueForRain.startAnimation(this.tipsBlueForRainOut);
                    this.tipsItWillRain.startAnimation(this.tipsItWillRainOut);
                }
                if (this.currentPage == 1) {
                    // The rain backgrounds fade only if they were made visible on the way to page
                    // 2.
                    if (this.rainBg.getVisibility() == View.VISIBLE) {
                        this.rainBg.startAnimation(this.rainBgFadeOut);
                        this.cityRainBg.startAnimation(this.cityRainBgFadeOut);
                    }

                    this.sunnyCloud1.startAnimation(this.sunnyCloud1BackToPage1);
                    this.sunnyCloud2.startAnimation(this.sunnyCloud2BackToPage1);
                    this.sunnyCloud3.startAnimation(this.sunnyCloud3BackToPage1);
                    this.sunnyCloud4.startAnimation(this.sunnyCloud4BackToPage1);
                    this.sunnyCloud5.startAnimation(this.sunnyCloud5BackToPage1);
                    this.icSun.startAnimation(this.sunBackToPage1);


                    // Rain clouds leave unconditionally; they were made VISIBLE on the way to page
                    // 2.
                    this.rainCloud1.startAnimation(this.rainCloud1Out);
                    this.rainCloud2.startAnimation(this.rainCloud2Out);
                    this.rainCloud3.startAnimation(this.rainCloud3Out);
                    this.rainCloud4.startAnimation(this.rainCloud4Out);

                    // The blue tip is forced VISIBLE before its reshow animation, so it appears
                    // whatever state it was left in.
                    this.tipsBlueForRain.setVisibility(View.VISIBLE);
                    this.tipsBlueForRain.startAnimation(this.tipsBlueForRainReshow);
                    // Resets the head image to splash_ic_head_1 for page 1.
                    this.icHead.setBackgroundResource(R.drawable.splash_ic_head_1);

                    // The umbrella, the dont-worry tip and the rain region run their second
                    // animations on the way back.
                    this.icUmbrella.startAnimation(this.umbrellaScale2);
                    this.tipsDontWorryRain.startAnimation(this.tipsDontWorryRainScale2);
                    this.rainRegion.startAnimation(this.rainRegionTranslate2);
                }
                // Dots are refreshed only after currentPage has actually changed.
                updateIndicator();
                handled = true;
            }
        } else if (e1.getX() - e2.getX() > 0.0f) {
            // Forward flings are dropped while any animation runs, before the last-page check, so
            // MainActivity cannot open mid-animation either.
            if (this.runningAnimations > 0) {
                return false;
            }
            // On page 2, a forward fling leaves the guide: MainActivity starts, this activity
            // finishes, and currentPage is not changed.
            if (this.currentPage == this.pageCount - 1) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                this.currentPage++;
                // The move from page 0 to page 1 slides the phone, its map, the head and the rain
                // region in from the right.
                if (this.currentPage == 1) {
                    this.icCellphone.startAnimation(this.cellphoneIn);
                    this.icCellphoneMap.startAnimation(this.cellphoneMapIn);
                    this.icHead.startAnimation(this.headIn);
                    this.rainRegion.startAnimation(this.rainRegionIn);
                    // The sunny tip slides out only if it is still VISIBLE, so a tip already
                    // hidden is not animated again.
                    if (this.tipsSunnyDay.getVisibility() == View.VISIBLE) {
                        this.tipsSunnyDay.startAnimation(this.tipsSunnyDayOut);
                    }
                    this.sunnyCloud1.startAnimation(this.sunnyCloud1ToPage1);
                    this.sunnyCloud2.startAnimation(this.sunnyCloud2ToPage1);
                    this.sunnyCloud3.startAnimation(this.sunnyCloud3ToPage1);
                    this.sunnyCloud4.startAnimation(this.sunnyCloud4ToPage1);
                    this.sunnyCloud5.startAnimation(this.sunnyCloud5ToPage1);
                    this.icSun.startAnimation(this.sunToPage1);
                }
                // For the move to page 2, the rain backgrounds and rain clouds are set VISIBLE
                // before their animations start so they can be drawn while animating in.
                if (this.currentPage == 2) {
                    this.rainBg.setVisibility(View.VISIBLE);
                    this.cityRainBg.setVisibility(View.VISIBLE);
                    this.rainBg.startAnimation(this.rainBgFadeIn);
                    this.cityRainBg.startAnimation(this.cityRainBgFadeIn);

                    this.sunnyCloud1.startAnimation(this.sunnyCloud1ToPage2);
                    this.sunnyCloud2.startAnimation(this.sunnyCloud2ToPage2);
                    this.sunnyCloud3.startAnimation(this.sunnyCloud3ToPage2);
                    this.sunnyCloud4.startAnimation(this.sunnyCloud4ToPage2);
                    this.sunnyCloud5.startAnimation(this.sunnyCloud5ToPage2);
                    this.icSun.startAnimation(this.sunToPage2);
                    this.rainCloud1.setVisibility(View.VISIBLE);
                    this.rainCloud2.setVisibility(View.VISIBLE);
                    this.rainCloud3.setVisibility(View.VISIBLE);
                    this.rainCloud4.setVisibility(View.VISIBLE);
                    this.rainCloud1.startAnimation(this.rainCloud1In);
                    this.rainCloud2.startAnimation(this.rainCloud2In);
                    this.rainCloud3.startAnimation(this.rainCloud3In);
                    this.rainCloud4.startAnimation(this.rainCloud4In);
                    // The blue tip, the rain region and the it-will-rain tip take their next
                    // animations in place on page 2.
                    this.tipsBlueForRain.startAnimation(this.tipsBlueForRainScale2);
                    this.rainRegion.startAnimation(this.rainRegionTranslate1);
                    this.tipsItWillRain.startAnimation(this.tipsItWillRainScale2);

                }
                updateIndicator();
                handled = true;
            }
        }
        // True only when the page actually changed.
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Clears all three dots first, then selects the one matching currentPage; since currentPage
     * stays within 0 to 2, exactly one dot ends up selected.
     */
    private void updateIndicator() {
        this.dot1.setSelected(false);
        this.dot2.setSelected(false);
        this.dot3.setSelected(false);
        if (this.currentPage == 0) {
            this.dot1.setSelected(true);
        }
        if (this.currentPage == 1) {
            this.dot2.setSelected(true);
        }
        if (this.currentPage == 2) {
            this.dot3.setSelected(true);
        }
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
}
