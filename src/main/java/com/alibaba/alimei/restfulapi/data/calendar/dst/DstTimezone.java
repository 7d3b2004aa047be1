/*
 * Holds a time zone's id and two lists of Dst periods, one for standard time and one for daylight
 * saving. The lists are kept as the setters receive them and stay null until set.
 */
package com.alibaba.alimei.restfulapi.data.calendar.dst;

import java.util.List;

/**
 * A time zone carried by a calendar (VTIMEZONE): its id and its standard and daylight-saving
 * periods.
 */
public class DstTimezone {

    public String tzId;

    public List<Dst> standardcList;

    public List<Dst> daylightcList;

    public String getTzId() {
        return tzId;
    }

    public void setTzId(String tzId) {
        this.tzId = tzId;
    }

    public List<Dst> getStandardcList() {
        return standardcList;
    }

    public void setStandardcList(List<Dst> standardcList) {
        this.standardcList = standardcList;
    }

    public List<Dst> getDaylightcList() {
        return daylightcList;
    }

    public void setDaylightcList(List<Dst> daylightcList) {
        this.daylightcList = daylightcList;
    }

    @Override
    public String toString() {
        // Both lists print through List.toString, which uses each Dst's own toString; a list never
        // set shows as null.
        return "DstTimezone [tzId=" + tzId + ", standard=" + standardcList + ", daylight="
                + daylightcList + "]";
    }
}
