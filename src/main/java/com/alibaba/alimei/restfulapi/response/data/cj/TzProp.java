/*
 * One standard or daylight rule of a time zone: the offsets before and after the change and the
 * moment it starts, turned into a Dst.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.dst.Dst;

import java.util.List;

public class TzProp extends CjComponent {

    public int tzoffsetFrom;

    public int tzoffsetTo;

    public DateTime dtStart;

    public List<Text> tzName;

    public List<Text> comment;

    public Dst toDst() {
        Dst dst = new Dst();
        dst.setTzoffsetTo(tzoffsetTo);
        dst.setTzoffsetFrom(tzoffsetFrom);
        // A missing start leaves the Dst start unset. Both offsets are copied either way, while
        // tzName and comment are dropped.
        if (dtStart !=  null) {
            dst.setDtStart(dtStart.toTimeZoneDes());
        }
        return dst;
    }
}
