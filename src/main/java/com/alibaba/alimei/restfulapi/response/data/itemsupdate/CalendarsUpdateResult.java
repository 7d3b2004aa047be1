package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

import java.util.List;

/**
 * Answer of the mail service to an update of several calendars: the whole answer's code and one result
 * per item.
 */
public class CalendarsUpdateResult {

    private int resultCode;

    private List<SingleCalendarUpdateResult> results;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<SingleCalendarUpdateResult> getCalendarsResult() {
        return results;
    }

    public void setCalendarsResult(List<SingleCalendarUpdateResult> results) {
        this.results = results;
    }
}
