package com.alibaba.alimei.restfulapi.response.data.cj;

import java.util.List;

/**
 * Base of the iCalendar components (VCALENDAR, VEVENT, VTIMEZONE...) in the JSON form the server
 * sends calendars in.
 */
public class CjComponent {

    /**
     * Non-standard (X-) properties of the component, in source order.
     */
    public List<ExtProperty> extProperties;
}
