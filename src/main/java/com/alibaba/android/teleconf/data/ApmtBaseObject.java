/*
 * Gives each subclass a public apmtType field holding one of four conference kinds.
 */
package com.alibaba.android.teleconf.data;

public abstract class ApmtBaseObject {
    public ApmtConfType apmtType;

    public enum ApmtConfType {
        APMT_UNKNOWN,
        APMT_VIDEO,
        APMT_CALL,
        APMT_VIDEO_EXTRA
    }
}
