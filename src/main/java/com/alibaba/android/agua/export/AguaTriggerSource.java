/*
 * Source-retained string constants naming what triggered an update check; @StringDef lets lint
 * flag other strings passed where a trigger source is expected, such as the triggerSource
 * parameter of AguaEntry.checkUpdate.
 */
package com.alibaba.android.agua.export;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention removes the annotation at compile time, so it only affects lint and IDE checks
 * and nothing at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        AguaTriggerSource.TRIGGER_DEFAULT,
        AguaTriggerSource.TRIGGER_CHECK_UPDATE,
        AguaTriggerSource.TRIGGER_SIGNAL,
        AguaTriggerSource.TRIGGER_LOOPER,
        AguaTriggerSource.TRIGGER_INIT,
        AguaTriggerSource.TRIGGER_INIT_ENTER_PAGE,
        AguaTriggerSource.TRIGGER_NET_CONNECTED,
        AguaTriggerSource.TRIGGER_PAGE_CHANGE,
        AguaTriggerSource.TRIGGER_VERSION_UPDATE,
        AguaTriggerSource.TRIGGER_PROBE_UPDATE})
public @interface AguaTriggerSource {
    String TRIGGER_DEFAULT = "default";
    String TRIGGER_CHECK_UPDATE = "check_update";
    String TRIGGER_SIGNAL = "signal";
    String TRIGGER_LOOPER = "looper";
    String TRIGGER_INIT = "init";
    String TRIGGER_INIT_ENTER_PAGE = "init_enter_page";
    String TRIGGER_NET_CONNECTED = "net_connected";
    String TRIGGER_PAGE_CHANGE = "page_change";
    String TRIGGER_VERSION_UPDATE = "version_update";
    String TRIGGER_PROBE_UPDATE = "probe_update";
}
