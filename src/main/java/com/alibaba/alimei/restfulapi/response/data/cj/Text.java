package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * A text property value (SUMMARY, LOCATION, DESCRIPTION, TZNAME...), with its language.
 */
public class Text extends CjProperty {

    public String value;

    public String language;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
