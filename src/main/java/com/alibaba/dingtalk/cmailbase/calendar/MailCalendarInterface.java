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
}
