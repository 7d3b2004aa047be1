package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.response.data.CalendarParseICSResult;

/**
 * Calendar calls of the mail service REST API.
 */
public interface RpcCalendarService {

    /**
     * Has the server parse iCalendar (ICS) text, e.g. an invitation attached to a mail, into
     * events and time zones.
     */
    RpcServiceTicket parseICSContent(String content, RpcCallback<CalendarParseICSResult> callback);
}
