/*
 * Attendance calendar screen: a month calendar pager on top and a day detail panel below it, which
 * can be dragged up to collapse the calendar to the selected row. After onCreate, the callback
 * chain $9, $10, $11 chooses between the organization view and a department view;
 * refreshDepartments then calls selectDate. selectDate and the page listener $4 lead into
 * switchDate. switchDate loads a whole month when the month changes and only the day otherwise,
 * and org and personal tabs load alongside. Each request has a CalendarDataCallback whose
 * cancelled flag drops answers that a newer request has replaced.
 */
package com.alibaba.android.oa.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.InterruptTouchView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarGridView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar.UniformGridView;
import com.alibaba.android.oa.model.calendar.ManagerCalTabObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarDayObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarObject;
import com.alibaba.android.oa.rpc.CalendarService;
import com.alibaba.android.oa.rpc.impl.CalendarServiceImpl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.CalendarAdminInfo;
import unnamed.DataCallback;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.HeaderTabViewBuilder;
import unnamed.ListTabViewBuilder;
import unnamed.BannerTabViewBuilder;
import unnamed.GridTabViewBuilder;
import unnamed.ChartTabViewBuilder;
import unnamed.SummaryTabViewBuilder;
import unnamed.StatusTabViewBuilder;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.TaskExecutor2;

/**
 * 考勤（日历）的主页界面
 */
public class AttendanceHomeActivity extends DingtalkBaseActivity {
    /**
     * TAG also names the background task that onCreate starts.
     */
    private static final String TAG = AttendanceHomeActivity.class.getSimpleName();

    /**
     * $14 indexes this array by grid column, Sunday first, so it must keep exactly seven entries
     * to match the seven columns.
     */
    static final int[] weekdayResIds = {
        R.string.calendar_sunday,
        R.string.calendar_monday,
        R.string.calendar_tuesday,
        R.string.calendar_wednesday,
        R.string.calendar_thursday,
        R.string.calendar_friday,
        R.string.calendar_saturday,
    };

    /** 当前日期 */
    int currentDate = 19690000;

    /** 日历服务 */
    private CalendarService calendarService;

    /** 管理相关的信息 */
    CalendarAdminInfo adminInfo;

    /** 是否以整个组织（机构视图）显示 */
    boolean isOrgView = false;

    /** 初始选中的日期 */
    private int selectedDate = DateUtils.today();

    /** 是否屏蔽日历的点击 */
    boolean touchDisabled = false;

    /** 标记日期是否有日历事件 */
    SparseArray<Boolean> dayHasEvent = new SparseArray<Boolean>();

    /** 标识整月数据是否已经从网络拉取回来 */
    SparseArray<Integer> monthLoadStatus = new SparseArray<Integer>();

    /** 是否已经加载过整月数据 */
    boolean firstLoadDone = false;

    /** 是否是boss */
    boolean isBoss = false;

    /** 是否已订阅 */
    boolean isSubscribe = false;

    /** 是否是主管理员 */
    boolean isMasterAdmin = false;

    /** 当前组织id */
    long orgId;

    /** 当前用户的员工扩展信息 */
    OrgEmployeeExtensionObject employeeExt;

    /** 当前用户所在的部门 */
    List<OrgDeptObject> deptList;

    /** 当前选择的部门id */
    private long selectedDeptId;

    /** 当前选中的部门在列表中的下标 */
    private int selectedDeptIndex;

    /** 当前日期的标题 */
    private TextView dateTitleText;

    /** 日历视图 */
    CalendarViewPager calendarPager;

    /** 日历视图的高度 */
    private int pagerHeight;

    /** 每一行日期视图的高度 */
    private int rowHeight;

    /** 详情区域视图 */
    private View detailView;

    /** 详情区域距离上边距的固定距离 */
    private int detailTopMargin;

    /** 部门名称 */
    private TextView deptNameText;

    /** 详情内容区域 */
    private LinearLayout detailContent;

    /** 引导图标 */
    private View guideIcon;

    /** 引导文字 */
    private View guideText;

    /** 没有数据为空的文字提示 */
    private View emptyView;

    /** 加载中 */
    private View loadingView;

    /** 详情滚动scrollview */
    private ScrollView contentScrollView;

    /** 机构视图布局 */
    private LinearLayout orgTabLayout;

    /** 个人视图布局 */
    private LinearLayout personalTabLayout;

    /** 首次布局完成后即移除的监听器 */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** 当日的日历数据 */
    private ManagerCalendarDayObject dayData;

    /** 机构视图的tab数据 */
    private ManagerCalTabObject orgTabData;

    /** 个人视图的tab数据 */
    private ManagerCalendarDayObject personalDayData;

    /** 整月数据拉取回调 */
    private MonthDataCallback monthDataCallback;

    /** 当日数据拉取回调 */
    private DayDataCallback dayDataCallback;

    /** 机构视图当日数据拉取回调 */
    private OrgTabDataCallback orgTabDataCallback;

    /** 个人视图当日数据拉取回调 */
    private PersonalDataCallback personalDataCallback;

    /** 今天的日期背景 */
    private Drawable todayDrawable;

    /** 当前选中的日期背景 */
    private Drawable currentDateDrawable;

    /** 是否是首次返回当日数据 */
    private boolean firstDayLoad = true;

    /** 布局填充器 */
    private LayoutInflater inflater;

    /** 选中日期在日历中的行号 */
    private int visibleRowCount;

    /** 详情视图的动画 */
    private ValueAnimator detailAnimator;

    /** 日历视图的动画 */
    private ValueAnimator monthAnimator;

    /**
     * The ValueAnimator only serves as a frame clock. Its 0 to 1 value is never read; the listener
     * moves the view on each frame and cancels the animator when the target is reached, so the
     * duration only limits how long that can take.
     */
    private static ValueAnimator startAnimator(TranslationAnimListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(listener);
        animator.setDuration(1000000);
        animator.start();
        return animator;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_home);
        calendarService = CalendarServiceImpl.getInstance();

        // A missing org_id defaults to 0, and the check below then closes the screen.
        orgId = getIntent().getLongExtra("org_id", 0);
        long calendarDateLong = getIntent().getLongExtra("calendar_date_long", 0);
        // A missing or zero calendar_date_long makes the screen start on today.
        if (calendarDateLong == 0) {
            selectedDate = DateUtils.today();
        } else {
            selectedDate = DateUtils.toDateInt(calendarDateLong);
        }
        employeeExt = ContactInterface.getInstance().getOrgEmployeeExtension(orgId);
        // finish returns before any listener, receiver or request is set up.
        if (orgId == 0 || employeeExt == null) {
            // 缺少组织id或者用户的员工扩展信息，则直接退出界面
            finish();
            return;
        }

        View calendarContainer = findViewById(R.id.calendar_bg); // 日历最外层的背景颜色
        View actionBar = findViewById(R.id.attendance_actionbar); // 导航条
        View backView = findViewById(R.id.attendance_nav_back); // 返回按钮
        dateTitleText = (TextView)findViewById(R.id.calendar_year_month_day); // 当前日期标题
        UniformGridView calendarTitle = (UniformGridView)findViewById(R.id.calendar_title); // 日历头部的星期数布局
        InterruptTouchView touchView = (InterruptTouchView)findViewById(R.id.calendar_touch_container); // 触摸事件的处理容器
        calendarPager = (CalendarViewPager)findViewById(R.id.calendar_body); // 日历上方的主体
        detailView = findViewById(R.id.attendance_detail); // 详情区域
        deptNameText = (TextView)findViewById(R.id.attendance_detail_dept);
        detailContent = (LinearLayout)findViewById(R.id.attendance_detail_content);
        guideIcon = findViewById(R.id.calendar_guide_icon);
        guideText = findViewById(R.id.calendar_guide_tv);
        emptyView = findViewById(R.id.attendance_detail_empty);
        loadingView = findViewById(R.id.data_loading);
        contentScrollView = (ScrollView)findViewById(R.id.attendance_content_scrollview);
        orgTabLayout = (LinearLayout)findViewById(R.id.calendar_manager_org_layout);
        personalTabLayout = (LinearLayout)findViewById(R.id.calendar_manager_personal_layout);

        //初始化日历视图到正确的月
        calendarPager.showPage(CalendarViewPager.getPageIndex(selectedDate), false);
        // The selected month page is shown without animation, so the first selectDate, called from
        // refreshDepartments, finds the same page and takes its same-month branch.
        calendarPager.refreshDate(selectedDate);
        // The background's height is set to the sum of the action bar, weekday header and pager
        // heights.
        calendarContainer.getLayoutParams().height = actionBar.getLayoutParams().height +
                calendarTitle.getLayoutParams().height + calendarPager.getLayoutParams().height;

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //帮助按钮
        final ImageView helpView = (ImageView)findViewById(R.id.attendance_nav_help);
        // The preference key includes the current user id, so each account keeps its own
        // first-visit state; $6 writes false under the same key.
        final boolean isFirstIn = PreferenceHelper.getBoolean(AttendanceHomeActivity.this,
                "user_first_in_attentace" + AppContextHolder.getInstance().getAccount().getCurrentUid(),
                true);
        if (isFirstIn ){
            helpView.setImageResource(R.drawable.help_icon_new_2x);
        }
        helpView.setOnClickListener(new AttendanceHomeActivity$6(this, isFirstIn, helpView));

        // 设置日历头部文字
        calendarTitle.setUniformGridViewAdapter(new AttendanceHomeActivity$14(this));

        // 设置触摸事件
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(this);
        // One SwipeTouchListener instance serves both hooks, so both share its gesture state and
        // its velocity tracker.
        touchView.setOnInterruptTouchListener(swipeTouchListener);
        touchView.setOnTouchListener(swipeTouchListener);

        // 日历内容的适配器
        calendarPager.setCalendarGridViewAdapter(new AttendanceHomeActivity$2(this));
        calendarPager.setOnCalendarGridViewItemClickListener(new AttendanceHomeActivity$3(this));
        calendarPager.setOnCalendarPageChangeListener(new AttendanceHomeActivity$4(this));
        pagerHeight = calendarPager.getLayoutParams().height;
        // The pager is treated as six equal date rows; for example, a 600 px pager gives 100 px
        // rows.
        rowHeight = pagerHeight / 6;
        detailView = findViewById(R.id.attendance_detail);
        // Subtracting detailTopMargin from pagerHeight gives the farthest the detail panel may be
        // dragged down.
        detailTopMargin = ((ViewGroup.MarginLayoutParams)detailView.getLayoutParams()).topMargin;
        layoutListener = new AttendanceHomeActivity$5(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The row of the selected date decides how far the calendar shifts up when collapsed; a
        // null position counts as row 0.
        Point rowIndex = CalendarGridView.getDatePosition(selectedDate, selectedDate);
        if (rowIndex != null) {
            visibleRowCount = rowIndex.y;
        } else {
            visibleRowCount = 0;
        }
        // The screen starts collapsed. With 100 px rows and the date in row 3, the calendar starts
        // 300 px up, so row 3 becomes its top row.
        calendarPager.setTranslationY(-rowHeight * visibleRowCount);

        IntentFilter filter = new IntentFilter("com.alibaba.android.rimet.biz.calendar.BOSSSETTING");
        // The receiver keeps the boss, master-admin and subscription flags in step with
        // BOSSSETTING broadcasts, and onDestroy unregisters it.
        LocalBroadcastHelper.getInstance(this).register(bossSettingReceiver, filter);

        // The dialog stays up until $9, $10 or $11 calls hideLoading once the view type is known.
        showLoadingDialog();

        // 查询当前用户的日历管理设置
        TaskExecutor2.getInstance().start(TAG, new Runnable() {
            @Override
            public void run() {
                // The settings answer reaches $9 through the EventButler wrapper, which is tied to
                // this activity.
                CalendarServiceImpl.getInstance().getOrgEmpManagerCalSetting(orgId, ((EventButler)Doraemon
                        .getArtifact("EVENTBUTLER")).newCallback(
                                new AttendanceHomeActivity$9(AttendanceHomeActivity.this),
                                DataCallback.class, AttendanceHomeActivity.this));
            }
        });

        // addTabView needs inflater to add the separator lines between tabs.
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Picks the department list to show, selects its first entry and then calls selectDate to
     * trigger the first data load. In department view an empty list closes the screen, and a list
     * that holds the whole-organization entry (deptId -1) shrinks to that entry alone. In
     * organization view the list is replaced by one new entry named after the organization. With
     * more than one department, the name turns into a drop-down that opens a single-choice dialog.
     */
    final void refreshDepartments() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        //处理部门
        if (!isOrgView) { // 不是以组织显示, 就采用部门显示,如果没有, 就退出
            if (deptList == null || deptList.size() == 0) {
                finish();
                return;
            }
            boolean hasOrg = false;
            OrgDeptObject orgDept = null; // 部门id为-1表示整个组织
            for (OrgDeptObject dept : deptList) {
                if (dept.deptId == -1L) {
                    hasOrg = true;
                    orgDept = dept;
                    break;
                }
            }
            if (hasOrg) {
                deptList = new ArrayList<OrgDeptObject>();
                deptList.add(orgDept);
            }
        } else { //切换到机构显示, 就将部门换成机构名字
            OrgDeptObject orgDept = new OrgDeptObject();
            orgDept.deptId = -1L;
            orgDept.deptName = employeeExt.orgName;
            orgDept.orgId = orgId;
            deptList = new ArrayList<OrgDeptObject>();
            deptList.add(orgDept);
        }

        // deptList cannot be empty here: the department branch returned on an empty list, and the
        // organization branch added one entry.
        final OrgDeptObject dept = deptList.get(0);
        deptNameText.setText(dept.deptName);
        selectedDeptId = dept.deptId;
        selectedDeptIndex = 0;
        if (deptList.size() > 1) {
            Drawable deptIcon = getResources().getDrawable(R.drawable.icon_label_more_down);
            deptIcon.setBounds(0, 0, deptIcon.getIntrinsicWidth(), deptIcon.getIntrinsicHeight());
            deptNameText.setCompoundDrawables(null, null, deptIcon, null);
            deptNameText.setCompoundDrawablePadding(10);
            // The names are copied once, so the dialog lists the departments as they were when
            // this method ran.
            final CharSequence[] deptNames = new CharSequence[deptList.size()];
            for (int i = 0; i < deptList.size(); i++) {
                deptNames[i] = deptList.get(i).deptName;
            }
            deptNameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    final DialogHelper.Builder builder = new DialogHelper.Builder(AttendanceHomeActivity.this);
                    // selectedDeptIndex is read each time the dialog opens, so the dialog marks
                    // the latest choice.
                    builder.setSingleChoiceItems(deptNames, selectedDeptIndex, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                            OrgDeptObject deptObj = deptList.get(which);
                            deptNameText.setText(deptObj.deptName);
                            selectedDeptId = deptObj.deptId;
                            selectedDeptIndex = which;
                            // Both caches hold data for one department, so they are cleared before
                            // the forced month reload; currentDate stays as it is.
                            dayHasEvent.clear();
                            monthLoadStatus.clear();
                            loadMonthData(true);
                            builder.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        // selectDate does nothing when selectedDate already equals currentDate, so only the first
        // call with a new date starts a load.
        selectDate(selectedDate, false);
    }

    @Override
    protected void onResume() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onResume();
        // Only master admins get the red-dot icon, so only they need it changed back once
        // cal_boss_set_clicked is true.
        if (isMasterAdmin) {
            // 已点击过机构设置按钮时换回普通图标
            ImageView bossSettingButton = (ImageView)findViewById(R.id.attendance_nav_setting);
            boolean isClicked = PreferenceHelper.getBoolean(
                    AppContextHolder.getInstance().getAppContext().getApplicationContext(),
                    "cal_boss_set_clicked", false);
            if (isClicked) {
                bossSettingButton.setImageResource(R.drawable.attendance_boss_setting);
            }
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        // Cancelling marks the pending month and day callbacks, so any late answer is dropped in
        // CalendarDataCallback.
        if (monthDataCallback != null) {
            monthDataCallback.cancelled = true;
            monthDataCallback = null;
        }
        if (dayDataCallback != null) {
            dayDataCallback.cancelled = true;
            dayDataCallback = null;
        }
        super.onDestroy();

        LocalBroadcastHelper.getInstance(this).unregister(bossSettingReceiver);
    }

    /**
     * 当前正要跳转的日期，默认为0
     */
    int pendingDate = 0;

    /**
     * 跳转到指定日期
     *
     * @param targetDate 指定日期
     * @param smooth     是否需要平缓跳转
     */
    void selectDate(int targetDate, boolean smooth) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Selecting the date that is already current does nothing and reloads nothing.
        if (targetDate != currentDate) {
            // getPageIndex maps a date to its month page, so comparing it with the pager's current
            // item tells whether the date is on the visible month.
            int targetMonth = CalendarViewPager.getPageIndex(targetDate);
            if (targetMonth == calendarPager.getCurrentItem()) { // 切换到同一个月
                int oldDate = currentDate;
                currentDate = targetDate;
                switchDate(currentDate, oldDate);
            } else { // 切换到不同的月份
                // The date waits in pendingDate until $4.onPageChanged runs for the new page and
                // passes it to switchDate.
                pendingDate = targetDate;
                calendarPager.showPage(targetMonth, smooth);
            }
        }
    }

    /**
     * 切换到新的日期
     *
     * @param newDate 新的日期
     * @param oldDate 旧的日期
     */
    void switchDate(int newDate, int oldDate) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (newDate != oldDate) {
            String year = String.valueOf(DateUtils.year(newDate));
            String month = String.valueOf(DateUtils.month(newDate));
            String day = String.valueOf(DateUtils.day(newDate));
            //月份与日期不足两位数时，补0
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            dateTitleText.setText(year + "." + month + "." + day);

            // Both cells are redrawn so the selected highlight leaves the old day and appears on
            // the new one.
            calendarPager.refreshDate(oldDate);
            calendarPager.refreshDate(newDate);
            // visibleRowCount follows the new date, so later collapse gestures stop at that date's
            // row.
            Point rowIndex = CalendarGridView.getDatePosition(newDate, newDate);
            if (rowIndex != null) {
                visibleRowCount = rowIndex.y;
            } else {
                visibleRowCount = 0;
            }
            // A month change needs the new month's event dots; within the same month only the day
            // detail changes.
            if (!DateUtils.isSameMonth(newDate, oldDate)) {
                loadMonthData(false);
            } else {
                loadDayData();
            }
        }
    }

    /**
     * Starts the month request, or only the day request when the current month is already marked
     * loaded and forceReload is false. Pending month and day callbacks are cancelled first, so
     * only the newest answer updates the screen.
     */
    private void loadMonthData(boolean forceReload) {
        if (monthDataCallback != null) {
            monthDataCallback.cancelled = true;
            monthDataCallback = null;
        }
        if (dayDataCallback != null) {
            dayDataCallback.cancelled = true;
            dayDataCallback = null;
        }
        int monthInt = DateUtils.toMonthInt(currentDate);
        Integer status = monthLoadStatus.get(monthInt);
        // MonthDataCallback sets status 1 only after a month answer that carries an event map;
        // forceReload is true after a department change.
        if (status == null || status != 1 || forceReload) { // 还未加载整月的数据，则整月一起加载
            dayData = null;
            showLoading();
            loadOrgTabData();
            loadPersonalData();

            // The callback keeps currentDate as its key, so the answer is stored under the month
            // it was requested for.
            monthDataCallback = new MonthDataCallback(currentDate);
            // The range runs from the current month's key date to one month after currentDate. The
            // current day is sent too, so the same answer can also fill the detail panel.
            calendarService.getManagerCalFullInfos(orgId, selectedDeptId,
                    DateUtils.toMillis(DateUtils.toMonthInt(currentDate)),
                    DateUtils.toMillis(DateUtils.addMonths(currentDate, 1)),
                    DateUtils.toMillis(currentDate), firstLoadDone,
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                            monthDataCallback, DataCallback.class, AttendanceHomeActivity.this));
            // firstLoadDone is false only for the first request sent; after that, it also makes $4
            // reset the calendar shift on each page change.
            firstLoadDone = true;
        } else { //已经加载过整月的数据, 只加载天的信息
            loadDayData();
        }
    }

    private void loadDayData() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // 整月请求尚未处理当日数据时, 改由当日请求负责显示
        if (monthDataCallback != null && !monthDataCallback.finished) {
            showContent(false);
        }
        if (monthDataCallback != null) {
            // Setting finished stops MonthDataCallback from drawing its own current-day data,
            // which could be for an older day; its event dots and load status still apply.
            monthDataCallback.finished = true;
        }

        if (dayDataCallback != null) {
            dayDataCallback.cancelled = true;
            dayDataCallback = null;
        }
        dayData = null;
        showLoading();
        // Org and personal tabs are requested again for the new day, which also hides their
        // sections until the answers arrive.
        loadOrgTabData();
        loadPersonalData();

        // 拉取当前日期的数据
        dayDataCallback = new DayDataCallback(currentDate);
        calendarService.getManagerCalDayFullInfos(orgId, selectedDeptId, DateUtils.toMillis(currentDate),
                ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(dayDataCallback,
                        DataCallback.class, AttendanceHomeActivity.this));
    }

    private void loadOrgTabData() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Organization tab data is requested only in organization view or for bosses; in any other
        // case nothing is requested and the org section stays hidden.
        if (isOrgView || isBoss) {
            if (orgTabDataCallback != null) {
                orgTabDataCallback.cancelled = true;
                orgTabDataCallback = null;
            }
            // The section stays hidden until the new answer arrives, so the previous day's tabs do
            // not show in the meantime.
            orgTabLayout.setVisibility(View.GONE);
            orgTabData = null;
            orgTabDataCallback = new OrgTabDataCallback(currentDate);
            calendarService.getManagerCalendarOrgData(orgId, DateUtils.toMillis(currentDate), true,
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(orgTabDataCallback,
                            DataCallback.class, AttendanceHomeActivity.this));
        }
    }

    /**
     * Personal tab data is requested on every load, whatever the view, and the request takes only
     * the date, not the org or department.
     */
    private void loadPersonalData() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (personalDataCallback != null) {
            personalDataCallback.cancelled = true;
            personalDataCallback = null;
        }
        personalTabLayout.setVisibility(View.GONE);
        personalDayData = null;
        personalDataCallback = new PersonalDataCallback(currentDate);
        calendarService.getManagerCalendarPersonalData(DateUtils.toMillis(currentDate),
                ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(personalDataCallback,
                        DataCallback.class, AttendanceHomeActivity.this));
    }

    /** Closes the loading dialog shown while the employee's role is being found. */
    final void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Shows the inline loading state of the detail panel, which is separate from the dialog that
     * hideLoading closes; showContent ends this state.
     */
    private void showLoading() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        loadingView.setVisibility(View.VISIBLE);
        detailContent.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        guideText.setVisibility(View.GONE);
        guideIcon.setVisibility(View.GONE);
    }

    /**
     * Adds a tab tree to parentView as a flat, depth-first sequence: each node's view, then its
     * children with hasMargin false. A level-1 node becomes a header and ends with a separator
     * line, the margin line when hasMargin is true and the plain line otherwise. Other nodes pick
     * a builder by mStyleType 200 to 205. An unknown style adds no view of its own, but its
     * children are still added.
     */
    private void addTabView(ViewGroup parentView, ManagerCalTabObject tabObj, boolean hasMargin) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (tabObj.mLevel == 1) {
            HeaderTabViewBuilder headerWrapper = new HeaderTabViewBuilder();
            // Only the header builder takes orgId.
            parentView.addView(headerWrapper.build(this, tabObj, orgId, null));
            if (tabObj.mCalTabModels != null && tabObj.mCalTabModels.size() > 0) {
                for (ManagerCalTabObject subTabObj : tabObj.mCalTabModels) {
                    addTabView(parentView, subTabObj, false);
                }
            }
            if (hasMargin) {
                // Passing parentView to inflate attaches the separator line to parentView
                // directly.
                inflater.inflate(R.layout.item_calendar_bottom_margin_line, parentView);
            } else {
                inflater.inflate(R.layout.item_calendar_bottom_line, parentView);
            }
        } else {
            switch (tabObj.mStyleType) {
                case 200: {
                    BannerTabViewBuilder bannerWrapper = new BannerTabViewBuilder();
                    parentView.addView(bannerWrapper.build(this, tabObj, null));
                    break;
                }
                case 201: {
                    ListTabViewBuilder headerWrapper = new ListTabViewBuilder();
                    parentView.addView(headerWrapper.build(this, tabObj, null));
                    break;
                }
                case 202: {
                    GridTabViewBuilder headerWrapper = new GridTabViewBuilder();
                    parentView.addView(headerWrapper.build(this, tabObj, null));
                    break;
                }
                case 203: {
                    ChartTabViewBuilder chartWrapper = new ChartTabViewBuilder();
                    parentView.addView(chartWrapper.build(this, tabObj, null));
                    break;
                }
                case 204: {
                    SummaryTabViewBuilder summaryWrapper = new SummaryTabViewBuilder();
                    parentView.addView(summaryWrapper.build(this, tabObj, null));
                    break;
                }
                case 205: {
                    StatusTabViewBuilder headerWrapper = new StatusTabViewBuilder();
                    parentView.addView(headerWrapper.build(this, tabObj, null));
                    break;
                }
                default:
                    break;
            }
            if (tabObj.mCalTabModels != null && tabObj.mCalTabModels.size() > 0) {
                for (ManagerCalTabObject subTabObj : tabObj.mCalTabModels) {
                    addTabView(parentView, subTabObj, false);
                }
            }
        }
    }

    /**
     * With data, the tab content and the guide icon and text are shown; without data, the empty
     * hint is shown and the content is removed from layout. The inline loading view is hidden in
     * both cases.
     */
    private void showContent(boolean hasData) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (hasData) {
            loadingView.setVisibility(View.INVISIBLE);
            detailContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            guideIcon.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            detailContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.GONE);
            guideIcon.setVisibility(View.GONE);
        }
    }

    private void cancelAnimators() {
        // Both translation animations are stopped so that a new drag or fling does not compete
        // with one that is still running.
        if (detailAnimator != null) {
            detailAnimator.cancel();
        }
        if (monthAnimator != null) {
            monthAnimator.cancel();
        }
    }

    private void updateTouchDisabled(boolean disableCalendar) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (touchDisabled) {
            touchDisabled = false;
            if (touchDisabled) {
                calendarPager.setTouchDisabled(true);
            } else {
                calendarPager.setTouchDisabled(false);
            }
        }
    }

    /**
     * 根据详情区域的translationY值刷新日历的触摸状态
     */
    private void refreshTouchState() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // pagerHeight minus detailTopMargin is the panel's lowest position, where the full month
        // is shown.
        if (detailView.getTranslationY() == pagerHeight - detailTopMargin) {
            updateTouchDisabled(true);
        } else {
            updateTouchDisabled(false);
        }
    }

    /**
     * Base class for the screen's request callbacks. A newer request sets cancelled on the older
     * callback, and then both onDataReceived and onException drop the answer. Each handler sets
     * its activity field back to null when done. That clears its own reference, because every
     * replaced callback was cancelled before its field was reassigned.
     */
    abstract class CalendarDataCallback<T> implements DataCallback<T> {

        boolean cancelled = false;
        /**
         * key is the date that was current when the request was made; MonthDataCallback stores the
         * month load status under this date's month.
         */
        int key;

        public CalendarDataCallback(int key) {
            this.key = key;
        }

        @Override
        public void onDataReceived(T result) {
            if (!cancelled) {
                handleData(result);
            }
        }

        @Override
        public void onProgress(Object object, int i) {

        }

        @Override
        public void onException(String errorCode, String errorMsg) {
            if (!cancelled) {
                handleError(errorCode, errorMsg);
            }
        }

        public abstract void handleData(T result);

        public abstract void handleError(String errorCode, String errorMsg);
    }

    final class MonthDataCallback extends CalendarDataCallback<ManagerCalendarObject> {

        /**
         * loadDayData sets finished when a day request takes over the detail panel; after that,
         * the month answer only updates the dots and the load status.
         */
        boolean finished = false;

        public MonthDataCallback(int key) {
            super(key);
        }

        @Override
        public void handleData(ManagerCalendarObject result) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理整月的信息(主要是日是否有数据显示小红点)
            if (result != null && result.mDayToCalendarEventMap != null) {
                for (Long aLong : result.mDayToCalendarEventMap.keySet()) {
                    // Days are only added and never removed here, so dots from earlier answers
                    // stay until a department change clears the cache.
                    dayHasEvent.put(DateUtils.toDateInt(aLong.longValue()), true);
                }
                // The month is marked loaded only when the answer carries an event map, so a null
                // map means the month is requested again on the next visit.
                monthLoadStatus.put(DateUtils.toMonthInt(key), 1);
                // All cells are redrawn so that $2 can show the new dots.
                calendarPager.refreshAll();
            }

            if (!finished) {
                if (result != null && null != result.mCurrentDayManagerCalendar) {
                    ManagerCalendarDayObject dayData = result.mCurrentDayManagerCalendar;
                    //处理当日的数据信息
                    if (dayData.mLevelTabs != null && dayData.mLevelTabs.size() > 0) {
                        AttendanceHomeActivity.this.dayData = dayData;
                        showContent(true);

                        detailContent.removeAllViews();
                        // The scroll view goes back to the top for the new day's content.
                        contentScrollView.scrollTo(0, 0);
                        for (ManagerCalTabObject tabObj : dayData.mLevelTabs) {
                            addTabView(detailContent, tabObj, true);
                        }
                    } else {
                        showContent(false);
                    }
                } else {
                    showContent(false);
                }
            }
            AttendanceHomeActivity.this.monthDataCallback = null;
        }

        @Override
        public void handleError(String errorCode, String errorMsg) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理整月的信息
            HashMap<String, String> logArgs = new HashMap<String, String>();
            logArgs.put("type", "10");
            logArgs.put("error_desc", "3");
            LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
            // A failed month answer leaves the month unmarked, so going back to it requests it
            // again; the detail shows empty unless a day request has already taken over.
            if (!finished) {
                showContent(false);
            }
            AttendanceHomeActivity.this.monthDataCallback = null;
        }
    }

    final class OrgTabDataCallback extends CalendarDataCallback<ManagerCalTabObject> {

        public OrgTabDataCallback(int key) {
            super(key);
        }

        @Override
        public void handleData(ManagerCalTabObject managerCalTabObject) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日机构日历的信息
            ManagerCalTabObject data = managerCalTabObject;
            orgTabData = data;
            // The whole answer tree is added as one top-level tab without a margin line; a null
            // answer hides the org section.
            if (null != data) {
                orgTabLayout.setVisibility(View.VISIBLE);
                orgTabLayout.removeAllViews();
                addTabView(orgTabLayout, data, false);
            } else {
                orgTabLayout.setVisibility(View.GONE);
            }
            AttendanceHomeActivity.this.orgTabDataCallback = null;
        }

        @Override
        public void handleError(String errorCode, String errorMsg) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日机构日历的信息
            HashMap<String, String> logArgs = new HashMap<String, String>();
            logArgs.put("type", "10");
            logArgs.put("error_desc", "4");
            LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
            // An error clears the stored data and hides the org section, the same as a null
            // answer.
            orgTabData = null;
            orgTabLayout.setVisibility(View.GONE);
            AttendanceHomeActivity.this.orgTabDataCallback = null;
        }
    }

    final class DayDataCallback extends CalendarDataCallback<ManagerCalendarDayObject> {

        public DayDataCallback(int key) {
            super(key);
        }

        @Override
        public void handleData(ManagerCalendarDayObject dataManagerCalendarDayFullInfo) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日的数据信息
            ManagerCalendarDayObject dayData = dataManagerCalendarDayFullInfo;
            // Only the first day answer of this screen is checked; if it is empty, the
            // oa_calendar_null_click event is sent with the org id.
            if (firstDayLoad && (dayData == null || dayData.mLevelTabs == null || dayData.mLevelTabs.size() == 0)) {
                Map<String, String> argMap = new HashMap<String, String>();
                argMap.put("org_id", Long.toString(orgId));
                CallbackFactory.getInstance().ctrlClicked("oa_calendar_null_click", argMap);
            }
            firstDayLoad = false;
            if (dayData != null && dayData.mLevelTabs != null && dayData.mLevelTabs.size() > 0) {
                AttendanceHomeActivity.this.dayData = dayData;
                showContent(true);

                detailContent.removeAllViews();
                contentScrollView.scrollTo(0, 0);
                if (null != AttendanceHomeActivity.this.dayData && null != AttendanceHomeActivity.this.dayData.mLevelTabs &&
                        AttendanceHomeActivity.this.dayData.mLevelTabs.size() > 0) {
                    for (ManagerCalTabObject tabObj : AttendanceHomeActivity.this.dayData.mLevelTabs) {
                        addTabView(detailContent, tabObj, true);
                    }
                }
            } else {
                showContent(false);
            }
            AttendanceHomeActivity.this.dayDataCallback = null;
        }

        @Override
        public void handleError(String errorCode, String errorMsg) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日的数据信息
            HashMap<String, String> logArgs = new HashMap<String, String>();
            logArgs.put("type", "10");
            logArgs.put("error_desc", "3");
            LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
            // Unlike the month and tab callbacks, a day error is also shown to the user.
            DisplayUtils.showError(errorCode, errorMsg);
            showContent(false);
            AttendanceHomeActivity.this.dayDataCallback = null;
        }
    }

    final class PersonalDataCallback extends CalendarDataCallback<ManagerCalendarDayObject> {

        public PersonalDataCallback(int key) {
            super(key);
        }

        @Override
        public void handleData(ManagerCalendarDayObject managerCalendarDayObject) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日个人日历的信息
            ManagerCalendarDayObject data = managerCalendarDayObject;
            personalDayData = data;
            // Each top-level tab goes into the personal section without margin lines; a null or
            // empty answer hides the section.
            if (null != data && null != data.mLevelTabs && data.mLevelTabs.size() > 0) {
                personalTabLayout.setVisibility(View.VISIBLE);
                personalTabLayout.removeAllViews();
                for (ManagerCalTabObject tabObj : data.mLevelTabs) {
                    addTabView(personalTabLayout, tabObj, false);
                }
            } else {
                personalTabLayout.setVisibility(View.GONE);
            }
            AttendanceHomeActivity.this.personalDataCallback = null;
        }

        @Override
        public void handleError(String errorCode, String errorMsg) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            //处理当日个人日历的信息
            HashMap<String, String> logArgs = new HashMap<String, String>();
            logArgs.put("type", "10");
            logArgs.put("error_desc", "6");
            LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
            // An error clears the stored data and hides the personal section, the same as an empty
            // answer.
            personalDayData = null;
            personalTabLayout.setVisibility(View.GONE);
            AttendanceHomeActivity.this.personalDataCallback = null;
        }
    }

    /**
     * Holds one day cell's views and its current and today flags. The selected background wins
     * over today's: setToday only paints a cell that is not current, and clearing current falls
     * back to the today background when isToday is set. Both drawables are loaded once and shared
     * by all cells through activity fields.
     */
    final class DateViewHolder {
        TextView dateText;
        private View leaveTipView;
        private boolean isCurrent;
        private boolean isToday;

        public DateViewHolder(View view) {
            dateText = (TextView)view.findViewById(R.id.calendar_date_text);
            leaveTipView = view.findViewById(R.id.calendar_date_leave_tip);
        }

        public final void setToday(boolean today) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            isToday = today;
            if (!isCurrent) {
                if (isToday) {
                    showTodayBackground();
                } else {
                    dateText.setBackgroundDrawable(null);
                }
            }
        }

        private void showTodayBackground() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (todayDrawable == null) {
                todayDrawable = getResources().getDrawable(R.drawable.calendar_today_date_tip);
            }
            dateText.setBackgroundDrawable(todayDrawable);
        }

        public final void setCurrent(boolean current) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            isCurrent = current;
            if (isCurrent) {
                if (currentDateDrawable == null) {
                    currentDateDrawable = getResources().getDrawable(R.drawable.calendar_current_date_tip);
                }
                dateText.setBackgroundDrawable(currentDateDrawable);
            } else if (isToday) {
                showTodayBackground();
            } else {
                dateText.setBackgroundDrawable(null);
            }
        }

        public final void setLeaveVisible(boolean visible) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (visible) {
                leaveTipView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so the cell layout does not shift when the dot
                // appears or disappears.
                leaveTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sorts each touch into a horizontal drag, which is never claimed, or a vertical scroll, which
     * moves the detail panel and the calendar together by the same amount. onTouch returns true
     * only for the events it claims.
     */
    final class SwipeTouchListener implements View.OnTouchListener {

        private static final int GESTURE_STATE_NONE = 0;
        private static final int GESTURE_STATE_SCROLL = 1;
        private static final int GESTURE_STATE_DRAG = 2;
        private final int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;
        private float lastX, lastY;
        private float startX, startY;
        private VelocityTracker velocityTracker;
        private int gestureState = GESTURE_STATE_NONE;

        public SwipeTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            // A fling needs twice the system's minimum fling velocity.
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 2;
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            boolean intercepted = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    gestureState = GESTURE_STATE_NONE;
                    startX = event.getX();
                    startY = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float curX = event.getX();
                    float curY = event.getY();
                    float dX = curX - startX;
                    float dY = curY - startY;
                    // At translation 0 or less the panel is fully up, so the gesture may belong to
                    // the content scroll view.
                    if (detailView.getTranslationY() <= 0) {
                        float deltaY = event.getY() - lastY;
                        // 内容ScrollView没有滑动到顶部, 或在顶部时向上滑动, 则不拦截, 让ScrollView滚动内容
                        if (contentScrollView.getScrollY() > 0 ||
                                (deltaY <= 0 && contentScrollView.getScrollY() <= 0)) {
                            // lastX and lastY hold the previous event and are used only for this
                            // direction test.
                            lastX = event.getX();
                            lastY = event.getY();
                            break;
                        }
                    }

                    //滑动视图
                    if (gestureState == GESTURE_STATE_NONE) {
                        // A drag counts as horizontal when |dX| is more than twice |dY|. For
                        // example, dX 40 and dY 15 gives 20 > 15, so it is horizontal, while dX 20
                        // and dY 15 counts as vertical.
                        if (Math.abs(dX) * 0.5 > Math.abs(dY)) { // 水平方向滑动
                            if (Math.abs(dX) >= touchSlop) { // 超过滑动阈值
                                gestureState = GESTURE_STATE_DRAG;
                                // The start point is reset at the threshold, so the first panel
                                // move is measured from here and not from the down point.
                                startX = event.getX();
                                startY = event.getY();
                            }
                        } else { // 竖直方向滑动
                            if (Math.abs(dY) >= touchSlop) { // 超过滑动阈值
                                gestureState = GESTURE_STATE_SCROLL;
                                startX = event.getX();
                                startY = event.getY();
                                intercepted = true;
                            }
                        }
                    } else if (gestureState == GESTURE_STATE_SCROLL) { // 已经确定了竖直方向的滑动
                        // 记录滚动速度
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(event);

                        //暂停动画
                        cancelAnimators();

                        //移动详情视图
                        float nextTranslationY = detailView.getTranslationY() + dY;
                        // The panel's range runs from 0, fully up, to pagerHeight minus
                        // detailTopMargin, fully down.
                        if (nextTranslationY < 0) {
                            nextTranslationY = 0;
                        } else if (nextTranslationY > pagerHeight - detailTopMargin) {
                            nextTranslationY = pagerHeight - detailTopMargin;
                        }
                        detailView.setTranslationY(nextTranslationY);

                        //移动日历视图
                        float nextMonthTranslationY = calendarPager.getTranslationY() + dY;
                        // The calendar moves by the same dY, kept between
                        // -rowHeight*visibleRowCount and 0; with 100 px rows and row 3, that range
                        // is -300 to 0.
                        if (nextMonthTranslationY < -rowHeight * visibleRowCount) {
                            nextMonthTranslationY = -rowHeight * visibleRowCount;
                        } else if (nextMonthTranslationY > 0) {
                            nextMonthTranslationY = 0;
                        }
                        calendarPager.setTranslationY(nextMonthTranslationY);

                        refreshTouchState();
                        // Resetting the start point on each move makes dY the change since the
                        // previous event.
                        startX = event.getX();
                        startY = event.getY();
                        intercepted = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (gestureState == GESTURE_STATE_SCROLL) {
                        //计算抬手时的速度, 用于播放后面的惯性动画
                        float velocityY = 0;
                        if (null != velocityTracker) {
                            // The velocity is in pixels per second, capped at maxFlingVelocity.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int mPointerId = event.getPointerId(0);
                            velocityY = velocityTracker.getYVelocity(mPointerId);
                        }

                        if (Math.abs(velocityY) >= minFlingVelocity) { // 超过最小允许的速度, 播放飞跃式的动画
                            cancelAnimators();
                            // speed is pixels per 16 ms; for example, 2000 px/s gives 32 px, and
                            // TranslationAnimListener adds 1 to it on each frame.
                            float speed = 16 * velocityY / 1000;
                            // A positive velocity, with the finger moving down, expands: the panel
                            // goes to its lowest point and the calendar to 0. A negative velocity
                            // collapses to the selected row.
                            if (speed > 0) {
                                detailAnimator = startAnimator(new TranslationAnimListener(detailView, true, speed, pagerHeight -
                                        detailTopMargin));
                                monthAnimator = startAnimator(new TranslationAnimListener(calendarPager, true, speed, 0));
                            } else {
                                detailAnimator = startAnimator(new TranslationAnimListener(detailView, false, speed, 0));
                                monthAnimator = startAnimator(new TranslationAnimListener(calendarPager, false, speed,
                                        -visibleRowCount * rowHeight));
                            }
                        } else {
                            cancelAnimators();
                            // A slow release snaps to the nearer end: with a 500 px range the view
                            // expands past 250 px and collapses otherwise.
                            if (detailView.getTranslationY() > (pagerHeight - detailTopMargin) / 2) {
                                detailAnimator = startAnimator(new TranslationAnimListener(detailView, true, 0, pagerHeight -
                                        detailTopMargin));
                                monthAnimator = startAnimator(new TranslationAnimListener(calendarPager, true, 0, 0));
                            } else {
                                detailAnimator = startAnimator(new TranslationAnimListener(detailView, false, 0, 0));
                                monthAnimator = startAnimator(new TranslationAnimListener(calendarPager, false, 0,
                                        -visibleRowCount * rowHeight));
                            }
                        }
                    }
                    // The tracker is recycled on every up or cancel, so each gesture starts with a
                    // new one.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }
            return intercepted;
        }
    }

    /**
     * Moves one view toward targetY frame by frame at growing speed. Each update adds 1 to speed
     * and moves the view by that amount; starting from 0, the steps are 1, 2 and 3 px, 6 px in
     * total after three frames. On arrival the view is held at targetY and the animator is
     * cancelled.
     */
    final class TranslationAnimListener implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;
        private boolean moveDown;
        private float speed;
        private float targetY;

        public TranslationAnimListener(View targetView, boolean moveDown, float speed, float targetY) {
            this.targetView = targetView;
            this.moveDown = moveDown;
            // speed is stored as an absolute value, so only moveDown sets the direction.
            this.speed = Math.abs(speed);
            this.targetY = targetY;
            if (this.targetView != null) {
                // A view that is already past the target is snapped back to it, so the animation
                // only moves it toward the target.
                if (moveDown) {
                    if (targetView.getTranslationY() > targetY) {
                        targetView.setTranslationY(targetY);
                    }
                } else {
                    if (targetView.getTranslationY() < targetY) {
                        targetView.setTranslationY(targetY);
                    }
                }
            }
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (targetView != null) {
                boolean end = false;
                speed += 1;
                float y = targetView.getTranslationY();
                if (moveDown) {
                    y = y + speed;
                    if (y >= targetY) {
                        y = targetY;
                        end = true;
                    }
                } else {
                    y = y - speed;
                    if (y <= targetY) {
                        y = targetY;
                        end = true;
                    }
                }
                targetView.setTranslationY(y);
                if (end) {
                    valueAnimator.cancel();
                }

                // The touch state is refreshed on each frame because the panel may just have
                // reached its lowest point.
                refreshTouchState();
            }
        }
    }

    /**
     * Updates the three flags from BOSSSETTING broadcasts and keeps a flag's current value when
     * its extra is missing. $7 sends these flags on its next click. Nothing is reloaded here, so
     * loadOrgTabData only sees a changed isBoss on the next load.
     */
    private BroadcastReceiver bossSettingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            String action = intent.getAction();

            if ("com.alibaba.android.rimet.biz.calendar.BOSSSETTING".equals(action)) {
                isBoss = intent.getBooleanExtra("is_boss", isBoss);
                isMasterAdmin = intent.getBooleanExtra("is_master_admin", isMasterAdmin);
                isSubscribe = intent.getBooleanExtra("is_subscribe", isSubscribe);
            }
        }
    };
}
