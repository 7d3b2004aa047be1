/*
 * Parsed time zone with its standard and daylight sub-rules. toDstTimeZone converts each TzProp
 * into a Dst and builds a DstTimezone under the same tzId.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.dst.Dst;
import com.alibaba.alimei.restfulapi.data.calendar.dst.DstTimezone;

import java.util.ArrayList;
import java.util.List;

public class TimeZone extends CjComponent {

    public String tzId;

    public String tzUrl;

    public DateTime lastModified;

    public List<TzProp> standardc;

    public List<TzProp> daylightc;

    public DstTimezone toDstTimeZone() {
        DstTimezone tz = new DstTimezone();
        tz.tzId = this.tzId;
        // Each list is set only when it is non-empty, so a zone without standard or daylight rules
        // never calls that setter. tzUrl and lastModified are not copied.
        if (standardc != null && standardc.size() > 0) {
            List<Dst> propertyList = new ArrayList<Dst>(standardc.size());
            for (TzProp p : standardc) {
                propertyList.add(p.toDst());
            }
            tz.setStandardcList(propertyList);
        }
        if (daylightc != null && daylightc.size() > 0) {
            List<Dst> propertyList = new ArrayList<Dst>(daylightc.size());
            for (TzProp p : daylightc) {
                propertyList.add(p.toDst());
            }
            tz.setDaylightcList(propertyList);
        }

        return tz;
    }
}
