/*
 * Shows the details of one calendar schedule and implements
 * ScheduleDetailContract.ScheduleDetailView for a SchedulePresenterImpl that onCreate builds with
 * this activity as its view and starts from the launching Intent. The view callbacks
 * (showScheduleDetail, showRemindMode, showDeleteRepeatDialog, the loading and error methods,
 * close) draw what the presenter supplies, and the clicks on the reminder line, the popup menu and
 * the delete-repeat dialog go back to the presenter. onPause, onResume and onDestroy forward to
 * the presenter's pause, resume and destroy. Most callbacks first check
 * ActivityUtils.isActivityAlive and do nothing once the activity is gone, because they can arrive
 * after the screen is closing.
 */
package com.alibaba.android.calendar.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.calendar.data.protocol.EventRecurrence;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.ActivityUtils;
import unnamed.BasePresenter;
import unnamed.CalendarEventObject;
import unnamed.CalendarLogger;
import unnamed.DateFormatUtils;
import unnamed.DateTimeFormatter;
import unnamed.DialogMenuAdapter;
import unnamed.DialogMenuItem;
import unnamed.EventTracker;
import unnamed.MoreMenuAdapter;
import unnamed.MoreMenuAdapter.MenuItem2;
import unnamed.R;
import unnamed.RecurrenceConverter;
import unnamed.ScheduleDetailContract;
import unnamed.SchedulePresenterImpl;
import unnamed.StringUtils;

public class ScheduleDetailActivity extends DingtalkBaseActivity implements ScheduleDetailContract.ScheduleDetailView {

    /** @name 顶部标题栏 */
    private IconFontTextView backIcon; // 返回按钮
    /**
     * Null until the first tap on the more button, then built once and reused, so its items are
     * fixed by isReadOnly as it was on that first tap.
     */
    ListPopupWindow morePopupWindow;
    private View moreView; // 更多按钮
    // 弹窗选项
    List<MenuItem2> menuItems = new ArrayList<MenuItem2>();

    // UI 界面部分控件
    private ViewGroup contentLayout; // 界面内容布局
    private TextView contentText; // 日程标题
    private TextView startTimeText; // 开始时间
    private TextView endTimeText; // 结束时间
    private TextView allDayTipsText; // 全天
    private TextView repeatTipsText; // 重复情况
    private TextView remindContentText; // 提醒方式
    /**
     * The splitter, the remark title and the remark content are always shown or hidden together,
     * depending on whether the event has a comment.
     */
    private ImageView remarkSplitter;
    private View remarkTipsView;
    private TextView remarkContentText;

    // UI 主导
    ScheduleDetailContract.ScheduleDetailPresenter presenter; // the presenter of schedule page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.calendar_activity_ding_common_schedule_detail);
        backIcon = (IconFontTextView) findViewById(R.id.iv_back); // 返回按钮
        moreView = findViewById(R.id.ll_more); // 更多按钮

        // UI 页面部分控件
        contentLayout = (ViewGroup) findViewById(R.id.ll_content); // 整体内容布局
        contentText = (TextView) findViewById(R.id.tv_content); // 标题
        startTimeText = (TextView) findViewById(R.id.tv_time_tips1); // 开始时间
        endTimeText = (TextView) findViewById(R.id.tv_time_tips2); // 结束时间
        allDayTipsText = (TextView) findViewById(R.id.tv_all_day_tips); // 是否全天
        repeatTipsText = (TextView) findViewById(R.id.tv_repeat_tips); // 重复情况
        remindContentText = (TextView) findViewById(R.id.tv_remind_content); // 提醒信息
        remarkSplitter = (ImageView) findViewById(R.id.iv_remark_splitter); // 线
        remarkTipsView = findViewById(R.id.tv_remark_tips); // 备注标题
        remarkContentText = (TextView) findViewById(R.id.tv_remark_content); // 备注内容

        // 页面中的提醒
        remindContentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter is assigned further down in onCreate, but a click can only arrive
                // after onCreate returns, so it is set by then.
                presenter.selectRemindMode();
            }

        });



        // The activity is passed both as the context and as the view the presenter reports to.
        presenter = new SchedulePresenterImpl(this, this);
        // init runs only after every view field is bound, so any view callback it triggers has its
        // widgets ready.
        presenter.init(getIntent());

        // 返回按钮
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前界面
                finish();
            }
        });

        // onClick: show popup-window
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹窗设定
                if (morePopupWindow == null) {
                    // Built on the first tap only; later taps skip this block and just show the
                    // same window again.
                    morePopupWindow = new ListPopupWindow(ScheduleDetailActivity.this);
                    if (morePopupWindow != null) {
                        // Clearing first keeps items from being added twice to the shared
                        // menuItems list.
                        menuItems.clear();

                        // 弹窗选项
                        List<MenuItem2> group = menuItems;
                        // The anonymous list's initializer adds edit (id 1) and a red delete (id
                        // 2) only for editable schedules; for a read-only schedule nothing is
                        // added and the popup opens empty.
                        group.addAll(new ArrayList<MenuItem2>() {
                            {
                                // 修改日程
                                if (!presenter.isReadOnly()) {
                                    add(new MenuItem2(1, getString(R.string.dt_alter_schedule)));
                                    // Html.fromHtml turns the font tag into a colour span, so only
                                    // the delete label is drawn in that colour.
                                    Spanned delSpan = Html.fromHtml(StringUtils.concat("<font color=\"#F25643\">",
                                            getString(R.string.dt_delete_schedule), "</font>"));
                                    add(new MenuItem2(2, delSpan));
                                }
                            }
                        });
                        // 弹窗设定
                        MoreMenuAdapter adapter = new MoreMenuAdapter(ScheduleDetailActivity.this, menuItems);
                        morePopupWindow.setAdapter(adapter);
                    }

                    // 弹窗尺寸：popup-width & height
                    morePopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.calendar_more_menu_width));
                    // Width comes from a fixed dimension, while the height follows the number of
                    // items.
                    morePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Modal makes the popup take focus, so a touch outside it dismisses it instead
                    // of reaching the page.
                    morePopupWindow.setModal(true);
                    // To catch the clicking event: menu item
                    morePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position is range-checked against menuItems because the adapter
                            // reads from that same list.
                            if (position >= 0 && position < menuItems.size()) {
                                MoreMenuAdapter.MenuItem2 item = menuItems.get(position);
                                if (item != null) {
                                    // Items are dispatched by their id rather than by position,
                                    // since position 0 is not the same item in every case; any
                                    // other id is ignored.
                                    switch (item.id) {
                                        // 修改日程
                                        case 1:
                                            // 修改
                                            presenter.editSchedule();
                                            break;
                                        // 删除日程
                                        case 2:
                                            // 删除
                                            presenter.deleteSchedule();
                                            break;
                                    }
                                }
                            }
                            // The window is dismissed after every click, even one that did
                            // nothing.
                            morePopupWindow.dismiss();
                        }
                    });
                    // anchorView：更多按钮
                    morePopupWindow.setAnchorView(v);
                }
                // show is skipped while the window is already open, so a second tap does not
                // reopen it.
                if (!morePopupWindow.isShowing()) {
                    morePopupWindow.show();
                }
            }
        });

        // event tracker
        Map<String, String> map = new HashMap<String, String>();
        // Each creation of this page sends one "ding_event_detail" tracking event with this type
        // value.
        map.put("type", "4");
        EventTracker.track("ding_event_detail", map);
    }

    /**
     * Deliberately empty: the presenter is created directly in onCreate, so the one passed here is
     * ignored.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Null-checked because the presenter is only assigned partway through onCreate.
        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    public void showScheduleDetail(CalendarEventObject event) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        // A null event hides the whole content area instead of showing empty fields.
        if (event == null) {
            contentLayout.setVisibility(View.GONE);
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);

        // 标题
        contentText.setText(event.subject);

        // Start time
        Resources res = getResources();
        // 同一天
        boolean override = DateFormatUtils.isSameDay(event.getStartTime(), event.getEndTime(), event.isAllDay());
        // Same day: an all-day event shows only its date on one line, while a timed event shows
        // the date and then "start~end" times on a second line.
        if (override) {
            startTimeText.setVisibility(View.VISIBLE);
            // 全天
            if (event.isAllDay()) {
                endTimeText.setVisibility(View.GONE);
                startTimeText.setText(DateFormatUtils.formatDate(event.getStartTime(), true));
            } else { // 其它
                endTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(DateFormatUtils.formatDate(event.getStartTime(), false));
                endTimeText.setText(StringUtils.concat(DateTimeFormatter.formatTime(event.getStartTime()), "~",
                        DateTimeFormatter.formatTime(event.getEndTime())));
            }
            // 跨天
        } else {
            // Spans several days: both lines show, each with its start or end prefix.
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            // 全天
            if (event.isAllDay()) {
                startTimeText.setText(StringUtils.concat(res.getString(R.string.dt_calendar_start_time_prefix),
                        DateFormatUtils.formatDate(event.getStartTime(), true)));
                endTimeText.setText(StringUtils.concat(res.getString(R.string.dt_calendar_end_time_prefix),
                        DateFormatUtils.formatDate(event.getEndTime() - 1L, true)));

            } else {
                startTimeText.setText(StringUtils.concat(res.getString(R.string.dt_calendar_start_time_prefix),
                        DateFormatUtils.formatDateTime(event.getStartTime())));
                endTimeText.setText(StringUtils.concat(res.getString(R.string.dt_calendar_end_time_prefix),
                        DateFormatUtils.formatDateTime(event.getEndTime())));
            }
        }
        // 隐藏：是否全天
        if (event.isAllDay()) {
            allDayTipsText.setVisibility(View.VISIBLE);
        } else {
            allDayTipsText.setVisibility(View.GONE);
        }

        // 设置：重复情况
        EventRecurrence recurrence = new EventRecurrence();
        if (!TextUtils.isEmpty(event.getRecurrence())) {
            try {
                // A parse failure is only logged, and the object is still converted below in
                // whatever state parse left it, so a bad rule cannot crash the page.
                recurrence.parse(event.getRecurrence());
            } catch (Exception e) {
                CalendarLogger.logError("parse recurrence failed", e);
            }
        }
        RepeatFrequency index = RecurrenceConverter.toRepeatFrequency(recurrence);
        // NO_REPEAT hides the repeat line; any other frequency puts its text into the
        // dt_ding_repeat_AT template.
        if (index == RepeatFrequency.NO_REPEAT) {
            repeatTipsText.setVisibility(View.GONE);
        } else {
            repeatTipsText.setVisibility(View.VISIBLE);
            repeatTipsText.setText(getString(R.string.dt_ding_repeat_AT, getString(index.getTextResId())));
        }

        // Reminder
        // 0. get remind mode
        DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
        CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE remindMode;
        // With no stored remind time, an all-day event gets NONE and a timed event gets HAPPEN;
        // otherwise the remind mode is looked up from the remind time's millisecond value.
        if (event.getRemindTime() == null) {
            if (event.isAllDay()) {
                remindMode = CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.NONE;
            } else {
                remindMode = CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.HAPPEN;
            }
        } else {
            remindMode = CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.fromValue(event.getRemindTime().getTime());
        }
        // 1. show reminder
        showRemindMode(remindMode, remindType);

        // 备注
        if (TextUtils.isEmpty(event.comment)) {
            remarkSplitter.setVisibility(View.GONE);
            remarkContentText.setVisibility(View.GONE);
            remarkTipsView.setVisibility(View.GONE);
        } else {
            remarkSplitter.setVisibility(View.VISIBLE);
            remarkContentText.setVisibility(View.VISIBLE);
            remarkTipsView.setVisibility(View.VISIBLE);
            remarkContentText.setText(event.comment);
        }
    }

    @Override
    public void showRemindMode(CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE remindMode, DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        // This check must come first, because getString(0) would fail to find a resource.
        if (remindMode.getDescId() == 0) {
            remindContentText.setText("");
        } else if (remindMode == CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.NONE) {
            remindContentText.setText(getString(remindMode.getDescId()));
        } else {
            // CALL picks the phone label, SMS picks the SMS label, and every other type, APP
            // included, falls back to the app label.
            remindContentText.setText(StringUtils.concat(
                    getString(remindMode.getDescId()),
                    ActivityUtils.needsWordSpace() ? " " : "", // 需要时在描述与提醒方式之间加空格
                    remindType == DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL ? AppContext.getInstance().getContext()
                            .getString(R.string.ding_remind_type_phone) : remindType == DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS ? AppContext
                            .getInstance().getContext().getString(R.string.ding_remind_type_sms) : AppContext.getInstance().getContext()
                            .getString(R.string.ding_remind_type_app), AppContext.getInstance().getContext()
                            .getString(R.string.dt_ding_remind_pick_title)));
        }
    }

    @Override
    public void close() {
        // Lets the presenter end the page, for example once it no longer needs to be shown.
        finish();
    }

    @Override
    public void showLoading() {
        // The loading dialog is only touched while the activity is alive, so a late callback
        // cannot show a dialog on a finishing window.
        if (ActivityUtils.isActivityAlive(this)) {
            showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (ActivityUtils.isActivityAlive(this)) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        if (ActivityUtils.isActivityAlive(this)) {
            ActivityUtils.showErrorToast(errorCode, errorMessage);
        }
    }

    @Override
    public boolean isActive() {
        // Reports the same liveness check that guards the other callbacks.
        return ActivityUtils.isActivityAlive(this);
    }

    @Override
    protected void onDestroy() {
        // 释放 presenter
        this.presenter.destroy();
        // The presenter is released before the base class is torn down.
        super.onDestroy();
    }

    @Override
    public void showDeleteRepeatDialog() {
        if (ActivityUtils.isActivityAlive(this)) {
            final DialogMenuAdapter adapter = new DialogMenuAdapter(this);
            // 设置Adapter
            final List<DialogMenuItem> menuObjectList = new ArrayList<DialogMenuItem>(2);
            // The ids set here are the values the click switch below tests, not list positions.
            menuObjectList.add(new DialogMenuItem(1, R.string.dt_delete_this_time_schedule));
            menuObjectList.add(new DialogMenuItem(2, R.string.dt_delete_all_relative_schedule));
            adapter.setData(menuObjectList);

            final AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
            builder.setTitle(getResources().getString(R.string.dt_repeat_schedule_desc));
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 边界判断
                    if (which >= 0 && which < menuObjectList.size()) {
                        // double check: Object --> DialogMenuItem
                        if (adapter.getItem(which) instanceof DialogMenuItem) {
                            // DialogMenuItem代表菜单Item
                            final DialogMenuItem menuObject = (DialogMenuItem) adapter.getItem(which);
                            switch (menuObject.id) {
                                // 仅删除当前日程
                                case 1:
                                    presenter.deleteThisSchedule();
                                    break;
                                case 2:
                                    // 删除所有相关日程
                                    presenter.deleteAllRelatedSchedules();
                                    break;
                            }
                        }
                    }
                }
            });

            // Clicking an item runs the listener above; the builder's default handling closes the
            // dialog.
            builder.show();
        }
    }
}
