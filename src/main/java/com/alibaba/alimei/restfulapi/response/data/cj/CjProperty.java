package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * Base of the iCalendar properties in the JSON form the server sends calendars in.
 */
public class CjProperty {

    /**
     * Parameters of the property that have no field of their own (name to value).
     */
    public java.util.Map<String, String> xParams;
}
