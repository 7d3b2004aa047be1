package com.alibaba.dingtalk.cmailbase.calendar;

import android.content.Context;

import unnamed.BaseService;
import unnamed.ServiceLocator;

/**
 * Base for the mail calendar service. Every operation is an empty default, so an implementation
 * overrides only the calls it supports, and callers may invoke any of them without checking.
 */
public abstract class MailCalendarInterface extends BaseService {
    public enum DELETE_MODE {
        // delete selected event only
        DELETE_SELECTED,

        // delete selected and all following events
        DELETE_FOLLOWING,

        // delete at all
        DELETE_ALL,
    }

    /**
     * Looks the service up through ServiceLocator on every call. Nothing is cached in this class.
     */
    public static MailCalendarInterface getInstance() {
        return ServiceLocator.getInstance()
                .getService(MailCalendarInterface.class);
    }

    /** The same lookup as {@link #getInstance()}, under the name other callers use. */
    public static MailCalendarInterface getInterfaceImpl() {
        return getInstance();
    }

    /**
     * A mail account logged out: its event reminders stop.
     */
    public void onAccountLogout() {
        close();
    }

    /**
     * Prepare the service for using.
     */
    public void initialize() {

    }

    /**
     * View the event instance.
     */
    public void viewEvent(Context context, long eventId, long startMillis, long endMillis) {

    }

    /**
     * Release the service.
     */
    public void release() {

    }

    /**
     * Reset the whole service.
     */
    public void reset() {}

    /**
     * Refresh the service.
     */
    public void refresh() {}

    public void close() {}

    /** Cloud setting module and keys of the mail calendar switches (shared with the settings screen). */
    public static final String SETTING_MODULE = "calendar_function";
    public static final String SETTING_KEY_MAIL_CALENDAR = "c_setting_alimei";
    public static final String SETTING_KEY_MAIL_CALENDAR_NOTICE = "c_setting_alimei_notice";

    /** Whether mail calendar events are shown; on unless the user switched it off ("0"). */
    public boolean isMailCalendarEnabled() {
        return !"0".equals(unnamed.SettingManager.getInstance().getString(SETTING_MODULE, SETTING_KEY_MAIL_CALENDAR));
    }

    /** Turns on reminders for mail calendar events. */
    public void enableCalendarNotice() {
        unnamed.SettingManager.getInstance().setValue(SETTING_MODULE, SETTING_KEY_MAIL_CALENDAR_NOTICE, "1");
    }

    /** Turns off reminders for mail calendar events. */
    public void disableCalendarNotice() {
        unnamed.SettingManager.getInstance().setValue(SETTING_MODULE, SETTING_KEY_MAIL_CALENDAR_NOTICE, "0");
    }
}
