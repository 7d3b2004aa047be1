package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * A non-standard (X-) property: its name and text value.
 */
public class ExtProperty extends Text {

    /**
     * Property name, e.g. X-ALT-DESC.
     */
    public String name;
}
