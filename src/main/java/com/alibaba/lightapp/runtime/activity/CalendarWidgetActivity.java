/*
 * Presents a bottom-sheet date picker whose layout comes from the launching intent's style. Style
 * 2 shows one month page. Style 1 pairs a month page with a CalendarWidgetHalfDayFragment. Style 3
 * pairs two month pages for a start/end range. Style 4 pairs a month page with a
 * CalendarWidgetTimeFragment. onCreate reads the default times, builds the pager and tab strip,
 * and wires the listeners, while the pages themselves are built lazily by getLeftFragment and
 * getRightFragment. The confirm button packs the picked millis into a result intent, and back
 * presses or taps on the content area close through a slide-out animation.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.indicator.SlidingTabStrip;
import com.alibaba.lightapp.runtime.adapter.SWJKViewPager;
import com.alibaba.lightapp.runtime.fragment.CalendarWidgetHalfDayFragment;
import com.alibaba.lightapp.runtime.fragment.CalendarWidgetMonthFragment;
import com.alibaba.lightapp.runtime.fragment.CalendarWidgetTimeFragment;

import java.util.Calendar;

import unnamed.AppResource;
import unnamed.CalendarWidgetAdapter;
import unnamed.CalendarWidgetContract;
import unnamed.CalendarWidgetPresenter;
import unnamed.DisplayUtils;
import unnamed.MainHandler;

/**
 * 时间选择器.
 */
public class CalendarWidgetActivity extends FragmentActivity implements CalendarWidgetContract.View {

    /**
     * Intent extra keys: EXTRA_DEFAULT holds the initial millis for single-value styles, and the
     * START/END pair is read only for style 3.
     */
    private static final String EXTRA_DEFAULT = "default";

    private static final String EXTRA_DEFAULT_START = "defaultStart";

    private static final String EXTRA_DEFAULT_END = "defaultEnd";

    private static final String EXTRA_BIZ_TYPES = "bizTypes";

    /**
     * Swiping is disabled in onCreate, so pages change only through tab selection or the delayed
     * posts below.
     */
    SWJKViewPager viewPager;

    private CalendarWidgetAdapter adapter;

    SlidingTabStrip tabStrip;

    private TextView sureButton;

    /**
     * Built on the first call to getLeftFragment/getRightFragment and then cached. For style 2,
     * rightFragment stays null because the switch has no case 2, which sends the confirm click
     * down the single-value branch.
     */
    DingtalkBaseFragment leftFragment;

    DingtalkBaseFragment rightFragment;

    /**
     * Assigned only through setPresenter, because createPresenter does not keep the object it
     * builds.
     */
    private CalendarWidgetContract.Presenter presenter;

    private View rootView;

    // 页面样式(1:半天, 2:月份，3:区间，4:时分)
    int style = 3;

    private long defaultStart;

    /**
     * Read only by the style 3 end page.
     */
    private long defaultEnd;

    private String corpId;

    /**
     * Index 0 or 1 of the visible page, kept in step by the tab listener and by onTabSelected.
     */
    int selectedTab = 0;

    /**
     * Set on the first back press so that repeated presses do not restart the exit animation.
     */
    private boolean closing;

    /**
     * Null when the extra is absent, and passed unchanged to the presenter.
     */
    private int[] bizTypes;

    @Override
    public final void setPresenter(CalendarWidgetContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(AppResource.layout.calendar_widget_activity);

        Intent intent = getIntent();
        if (null != intent) {
            // A missing style keeps the field default 3, and both default times fall back to the
            // current clock.
            style = intent.getIntExtra("calendar_widget_style", style);
            bizTypes = intent.getIntArrayExtra(EXTRA_BIZ_TYPES);
            if (style == 3) {
                defaultStart = intent.getLongExtra(EXTRA_DEFAULT_START, System.currentTimeMillis());
                defaultEnd = intent.getLongExtra(EXTRA_DEFAULT_END, System.currentTimeMillis());
            } else {
                defaultStart = intent.getLongExtra(EXTRA_DEFAULT, System.currentTimeMillis());
            }
            corpId = intent.getStringExtra("corpId");
            // finish() only schedules the close, so the setup below still runs after this toast.
            if (TextUtils.isEmpty(corpId)) {
                DisplayUtils.show("error: corpId is null");
                finish();
            }
        }

        createPresenter();

        rootView = findViewById(AppResource.id.caleandar_widget_root_view);

        viewPager = (SWJKViewPager) findViewById(AppResource.id.caleandar_widget_view_pager);

        tabStrip = (SlidingTabStrip) findViewById(AppResource.id.caleandar_widget_indicator);

        sureButton = (TextView) findViewById(AppResource.id.caleandar_widget_sure);

        // Puts a 1 dp gap between the two pages, drawn with default_divider.
        viewPager.setPageMargin(DisplayUtils.dpToPx(null, 1.0f));
        viewPager.setScrollble(false);
        viewPager.setPageMarginDrawable(getResources().getDrawable(AppResource.drawable.default_divider));
        if (adapter == null) {
            // The page count is 1 for style 2 and 2 for every other style.
            adapter = new CalendarWidgetAdapter(this, getSupportFragmentManager(), 2 == style ? 1 : 2);
        }
        viewPager.setAdapter(adapter);

        String[] tabTitles;
        if (2 == style) {
            tabStrip.setSingleTabMode(true);
            // 1. 月份只显示一个;
            tabTitles = new String[]{
                "tab1",
            };
        } else {
            // 2. 其他显示2个
            tabTitles = new String[]{
                "tab1",
                "tab2",
            };
        }

        SlidingTabStrip strip = tabStrip;
        int count = tabTitles.length;
        // Reuses tab views already in the container by updating their text, and appends new ones
        // past that count. Only the strip's current position is marked selected, and null titles
        // become empty strings.
        for (int i = 0; i < count; i++) {
            if (i < strip.tabsContainer.getChildCount()) {
                strip.updateTab(i, tabTitles[i] == null ? "" : tabTitles[i]);
            } else {
                strip.addTab(i, tabTitles[i] == null ? "" : tabTitles[i]);
            }
            strip.setTabSelected(i, i == strip.currentPosition);
        }

        // Deferred by 50 ms so the strip and pager apply selectedTab after layout; the isAlive
        // check skips this if the activity is gone by then.
        MainHandler.get().postDelayed(new Runnable() {

            public final void run() {
                if (DisplayUtils.isAlive(CalendarWidgetActivity.this)) {
                    tabStrip.setCurrentItemAndRefresh(selectedTab);
                    viewPager.setCurrentItem(selectedTab);
                }
            }
        }, 50);

        tabStrip.setTabSelectListener(new SlidingTabStrip.OnTabSelectListener() {
            @Override
            public final void onTabSelect(int pos) {
                selectedTab = pos;
                viewPager.setCurrentItem(selectedTab);
                // Rebuilds the options menu for the newly selected page.
                invalidateOptionsMenu();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                Intent intent = new Intent();
                // With two pages, style 3 returns both calendars' millis as "start" and "end".
                // Other styles copy the time of day from the right page onto the left page's date.
                // For example, a day picked on the left plus 14:30:00.000 on the right yields that
                // day at 14:30 as "chosen".
                if (leftFragment != null && rightFragment != null) {
                    CalendarWidgetContract.FragmentView left = (CalendarWidgetContract.FragmentView) leftFragment;
                    CalendarWidgetContract.FragmentView right = (CalendarWidgetContract.FragmentView) rightFragment;
                    if (style == 3) {
                        long start = left.getCurrentCalendar().getTimeInMillis();
                        long end = right.getCurrentCalendar().getTimeInMillis();
                        intent.putExtra("start", start);
                        intent.putExtra("end", end);
                    } else {
                        Calendar cal = left.getCurrentCalendar();
                        Calendar time = right.getCurrentCalendar();
                        cal.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                        cal.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                        cal.set(Calendar.SECOND, time.get(Calendar.SECOND));
                        cal.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
                        long next = cal.getTimeInMillis();
                        intent.putExtra("chosen", next);
                    }
                    setResult(Activity.RESULT_OK, intent);
                } else if (leftFragment != null) {
                    CalendarWidgetContract.FragmentView left = (CalendarWidgetContract.FragmentView) leftFragment;

                    long start = left.getCurrentCalendar().getTimeInMillis();
                    intent.putExtra("chosen", start);
                    setResult(Activity.RESULT_OK, intent);
                }
                // Closes without the slide-out animation; if no fragment exists yet, no result is
                // set.
                finish();
            }
        });
        // A tap on the content area that no child view consumes behaves like back, so it dismisses
        // with the animation.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        Animation in = AnimationUtils.loadAnimation(this, AppResource.anim.calendar_widget_bottom_in);
        rootView.startAnimation(in);
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so that it replaces the default exit
        // animation.
        super.finish();
        this.overridePendingTransition(AppResource.anim.hold, AppResource.anim.sw_none);
    }

    @Override
    public void onBackPressed() {
        // finish runs only when the bottom-out animation ends, so the sheet slides away before the
        // activity closes.
        if (!closing) {
            closing = true;
            Animation in = AnimationUtils.loadAnimation(this, AppResource.anim.calendar_widget_bottom_out);
            in.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationRepeat(Animation animation) {
                }

                public final void onAnimationStart(Animation animation) {
                }

                public final void onAnimationEnd(Animation animation) {
                    finish();
                }
            });
            rootView.startAnimation(in);
        }
    }

    @Override
    public final DingtalkBaseFragment getLeftFragment() {
        // Lazily creates the month page at position 0, seeded with defaultStart; a presenter is
        // built first if none has been set.
        if (leftFragment == null) {
            CalendarWidgetMonthFragment monthFragment = new CalendarWidgetMonthFragment();
            if (null == this.presenter) {
                createPresenter();
            }
            monthFragment.attachPresenter(presenter, 0, defaultStart);
            leftFragment = monthFragment;
        }
        return leftFragment;
    }

    @Override
    public final DingtalkBaseFragment getRightFragment() {
        // The right page depends on style. Style 1 gets a half-day page at defaultStart, style 3 a
        // second month page at position 1 seeded with defaultEnd, and style 4 a time page at
        // defaultStart. Any other style leaves it null.
        if (rightFragment == null) {
            switch (style) {
                case 1:
                    CalendarWidgetHalfDayFragment halfDayFragment = new CalendarWidgetHalfDayFragment();
                    halfDayFragment.position = 1;
                    halfDayFragment.timeMillis = defaultStart;
                    rightFragment = halfDayFragment;
                    break;
                case 3:
                    CalendarWidgetMonthFragment monthFragment = new CalendarWidgetMonthFragment();
                    if (null == this.presenter) {
                        createPresenter();
                    }
                    monthFragment.attachPresenter(presenter, 1, defaultEnd);
                    rightFragment = monthFragment;
                    break;
                case 4:
                    CalendarWidgetTimeFragment timeFragment = new CalendarWidgetTimeFragment();
                    timeFragment.position = 1;
                    timeFragment.timeMillis = defaultStart;
                    rightFragment = timeFragment;
                    break;
            }
        }
        return rightFragment;
    }

    @Override
    public final void setTabTitle(int pos, String title) {
        // Only positions 0 and 1 are accepted, and an empty title keeps the current text.
        if (pos >= 0 && pos <= 1 && !TextUtils.isEmpty(title)) {
            tabStrip.updateTab(pos, title);
        }
    }

    @Override
    public final void onTabSelected(final int pos) {
        // Style 2 has one tab, so the switch is skipped. Otherwise the strip and pager move to pos
        // after 200 ms, unless the activity has died by then.
        if (2 != style) {
            MainHandler.get().postDelayed(new Runnable() {
                public final void run() {
                    if (DisplayUtils.isAlive(CalendarWidgetActivity.this)) {
                        selectedTab = pos;
                        tabStrip.setCurrentItemAndRefresh(selectedTab);
                        viewPager.setCurrentItem(selectedTab);
                    }
                }
            }, 200);
        }
    }

    /**
     * Builds a presenter from corpId, bizTypes and this view; the returned object is not stored
     * here.
     */
    private void createPresenter() {
        new CalendarWidgetPresenter(corpId, bizTypes, this);
    }
}
