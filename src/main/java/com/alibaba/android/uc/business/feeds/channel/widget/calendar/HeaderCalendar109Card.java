/*
 * Shows a feed header card with a horizontal strip of days and a button that opens a full calendar
 * picker, and turns a choice in either one into a request for new channel content. bind takes the
 * day list from the article and hands it to the strip widget along with a tap listener; onCreate
 * inflates the layout and wires the entry button. Every choice path first records calendar
 * parameters in RequestCalendarInfoManager under the channel id, or removes them on reset, and
 * only then sends event 1322 with refresh params to mObserver. The single picker dialog lives in
 * pickerDialog and is dismissed on detach, on unbind, on command 23 and before a new one is shown.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker.CalendarPickerDialog;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker.CalendarPickerUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.CalendarPerDayData;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.RequestCalendarParam;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * 日历卡片
 */
public class HeaderCalendar109Card extends AbstractSTCard implements TabPager.ScrollableChildView {
    /**
     * Checked at the start of every method; when it supports the method's id, the call goes to
     * ipc$dispatch instead of the body.
     */
    private static transient IpChange $ipChange;
    /**
     * Set in onCreate from the inflated layout. bind, unbind, touch priority and the entry button
     * all read it, so they need onCreate to have run first.
     */
    private HeaderCalendar109ListWidget dateListWidget;
    /**
     * The picker currently referenced, or null when none is. It is replaced only after the
     * previous one has been dismissed.
     */
    @Nullable
    private CalendarPickerDialog pickerDialog;

    public HeaderCalendar109Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Dismisses the held dialog if there is one and clears the field, so repeated calls do nothing
     * extra and the next show starts from null.
     */
    private void dismissPickerDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83184")) {
            ipChange.ipc$dispatch("83184", new Object[]{this});
            return;
        }
        if (this.pickerDialog != null) {
            this.pickerDialog.dismiss();
        }
        this.pickerDialog = null;
    }

    /**
     * Expects the data to be an Article. checkValid returns true unless dispatched, so the cast
     * runs for any data passed in.
     */
    @Override
    protected void bind(int position, final AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83182")) {
            ipChange.ipc$dispatch("83182", new Object[]{this, Integer.valueOf(position), abstractCardData});
            return;
        }
        if (checkValid(abstractCardData)) {
            Article article = (Article) abstractCardData;
            // Final so the tap listener can later read the strip's first and last days from the
            // same list it was bound with.
            final List<CalendarPerDayData> calendarList = CalendarPickerUtils.getRelatedCalendarList(article);
            this.dateListWidget.bind(calendarList, new HeaderCalendar109ListAdapter.OnItemClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onItemClick(View view, CalendarPerDayData item) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "83181")) {
                        ipChange.ipc$dispatch("83181", new Object[]{this, view, item});
                        return;
                    }
                    // Saves the tapped day as the selected time and the strip's first and last
                    // days as the range. With a seven-day strip, for example, begin is
                    // calendarList.get(0).dateTime and end is calendarList.get(6).dateTime.
                    RequestCalendarInfoManager.instance().save(article.getChannelId(), RequestCalendarParam.newBuilder().setSelectTime(item.dateTime).setBeginTime(calendarList.get(0).dateTime).setEndTime(calendarList.get(calendarList.size() - 1).dateTime).build());
                    // Asks for the newest content with this card's data as the article. Refresh
                    // type 11 marks a strip tap, while both picker callbacks below send 12.
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.Newest, true);
                    eventParams.put(EventParamsKey.ArticleKey, abstractCardData);
                    eventParams.put(EventParamsKey.RefreshingType, 11);
                    HeaderCalendar109Card.this.mObserver.handleEvent(1322, eventParams, null);
                    // Runs after the refresh event has been sent. The tapped day's time is
                    // formatted as yyyyMMdd and passed where the tracker expects a group name.
                    CalendarTracker.statSelectDate(HeaderCalendar109Card.this.getData().getChannelId(), CalendarPickerUtils.format(item.dateTime, "yyyyMMdd"));
                }
            });
        }
    }

    /**
     * Delegates to the strip widget, so the containing TabPager can ask whether the horizontal
     * strip should take the touch. Needs onCreate to have set dateListWidget.
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83185") ? ((Boolean) ipChange.ipc$dispatch("83185", new Object[]{this, event})).booleanValue() : this.dateListWidget.determineTouchEventPriority(event);
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83186") ? ((Integer) ipChange.ipc$dispatch("83186", new Object[]{this})).intValue() : STCardTypeDef.HEADER_CALENDAR_109_CARD;
    }

    /**
     * Returns 0 unless dispatched; the card does not track which pager tab it is on.
     */
    @Override
    public int getTabIndex() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83187")) {
            return ((Integer) ipChange.ipc$dispatch("83187", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Inflates the layout into this card, looks up the strip widget, makes the tips label bold,
     * and attaches a throttled click handler to the entry button.
     */
    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83188")) {
            ipChange.ipc$dispatch("83188", new Object[]{this, context});
            return;
        }
        FrameLayout.inflate(context, R.layout.card_header_calendar_109_layout, this);
        this.dateListWidget = (HeaderCalendar109ListWidget) findViewById(R.id.date_list_widget);
        ((TextView) findViewById(R.id.calendar_tips_tv)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        findViewById(R.id.calendar_enter_btn).setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "83180")) {
                    ipChange.ipc$dispatch("83180", new Object[]{this, v});
                    return;
                }
                // Takes the strip's selected day as a {year, month, day} array. A null result is
                // treated as an error: the assertion fails and no picker is opened.
                int[] selectedDate = HeaderCalendar109Card.this.dateListWidget.getSelectedDate();
                if (selectedDate == null) {
                    AssertUtil.fail("HeaderCalendar109Card getSelectedDate null !");
                    return;
                }
                // Closes any earlier picker before the new one replaces the field, so an old
                // dialog is never left open without a reference.
                HeaderCalendar109Card.this.dismissPickerDialog();
                // Casts the button's context to FragmentActivity, so the card must sit inside one.
                // The picker opens on the strip's selected day for this channel.
                HeaderCalendar109Card.this.pickerDialog = CalendarPickerDialog.show((FragmentActivity) v.getContext(), HeaderCalendar109Card.this.getData().getChannelId(), selectedDate[0], selectedDate[1], selectedDate[2], new HashMap(), new CalendarPickerDialog.OnDateSelectedListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSelected(int year, int month, int day) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "83179")) {
                            ipChange.ipc$dispatch("83179", new Object[]{this, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)});
                            return;
                        }
                        // Clears the channel's cached articles, stores the picked day, and
                        // requests a refresh of type 12, in that order.
                        Article article = (Article) HeaderCalendar109Card.this.getData();
                        Services.get(IFeedsDataService.class).clearChannelArticleData(ChannelTypeFinder.find(article.getChannelType()), true, article.getChannelId());
                        // The picked day is turned into milliseconds through
                        // CalendarPickerUtils.convertToCalendar. Begin and end are stored as 0,
                        // whereas a strip tap stores the strip's first and last days.
                        RequestCalendarInfoManager.instance().save(article.getChannelId(), RequestCalendarParam.newBuilder().setSelectTime(CalendarPickerUtils.convertToCalendar(new int[]{year, month, day}).getTimeInMillis()).setBeginTime(0L).setEndTime(0L).build());
                        EventParams eventParams = EventParams.obtain();
                        eventParams.put(EventParamsKey.Newest, true);
                        eventParams.put(EventParamsKey.ArticleKey, HeaderCalendar109Card.this.getData());
                        eventParams.put(EventParamsKey.RefreshingType, 12);
                        HeaderCalendar109Card.this.mObserver.handleEvent(1322, eventParams, null);
                    }

                    @Override
                    public void onReset() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "83178")) {
                            ipChange.ipc$dispatch("83178", new Object[]{this});
                            return;
                        }
                        Article article = (Article) HeaderCalendar109Card.this.getData();
                        Services.get(IFeedsDataService.class).clearChannelArticleData(ChannelTypeFinder.find(article.getChannelType()), true, article.getChannelId());
                        RequestCalendarInfoManager.instance().remove(article.getChannelId());
                        EventParams eventParams = EventParams.obtain();
                        eventParams.put(EventParamsKey.Newest, true);
                        eventParams.put(EventParamsKey.ArticleKey, HeaderCalendar109Card.this.getData());
                        eventParams.put(EventParamsKey.RefreshingType, 12);
                        HeaderCalendar109Card.this.mObserver.handleEvent(1322, eventParams, null);
                    }
                });
                // Tracked only when a picker was actually shown, that is, when getSelectedDate was
                // not null.
                CalendarTracker.statOpenCalendarPanel(HeaderCalendar109Card.this.getData().getChannelId());
            }
        });
    }

    /**
     * Dismisses the picker when the card leaves the window, so the dialog is not left open without
     * its card.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83189")) {
            ipChange.ipc$dispatch("83189", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        dismissPickerDialog();
    }

    /**
     * Has no behavior beyond the dispatch check; tab changes do not affect the card.
     */
    @Override
    public void onTabIndexUpdated(int oldIndex, int newTabIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83190")) {
            ipChange.ipc$dispatch("83190", new Object[]{this, Integer.valueOf(oldIndex), Integer.valueOf(newTabIndex)});
        }
    }

    /**
     * Command 23 closes the picker. Every command, 23 included, still goes to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean processCommand(int cmd, EventParams params, EventParams extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83191")) {
            return ((Boolean) ipChange.ipc$dispatch("83191", new Object[]{this, Integer.valueOf(cmd), params, extra})).booleanValue();
        }
        if (23 == cmd) {
            dismissPickerDialog();
        }
        return super.processCommand(cmd, params, extra);
    }

    /**
     * Clears the strip's data and closes any picker, so a card bound again starts with neither.
     */
    @Override
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83192")) {
            ipChange.ipc$dispatch("83192", new Object[]{this});
            return;
        }
        this.dateListWidget.unbind();
        dismissPickerDialog();
    }

    /**
     * Accepts any data, null included, unless dispatched, so bind's only type check is the Article
     * cast.
     */
    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83183") ? ((Boolean) ipChange.ipc$dispatch("83183", new Object[]{this, abstractCardData})).booleanValue() : true;
    }
}
