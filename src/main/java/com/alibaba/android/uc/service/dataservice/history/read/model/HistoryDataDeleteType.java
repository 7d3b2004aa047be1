/*
 * Time ranges for clearing read history; each constant carries the string that
 * UserReadHistoryDeleteRequest sends as the request type.
 */
package com.alibaba.android.uc.service.dataservice.history.read.model;

public enum HistoryDataDeleteType {
    DELETE_DAY("today"),
    DELETE_WEEK("week"),
    DELETE_ALL("all");

    private String type;

    private HistoryDataDeleteType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
