/*
 * Holds three reflection Field slots, startField, endField and urlField, all initially null.
 */
package com.alibaba.android.dingtalkbase.utils.span;

import java.lang.reflect.Field;

public class LinkSpecAdapter {
    Field startField = null;
    Field endField = null;
    Field urlField = null;
}
