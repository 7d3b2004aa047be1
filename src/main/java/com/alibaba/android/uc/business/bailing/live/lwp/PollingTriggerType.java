/*
 * Source-only StringDef of the poll trigger: "init" for the immediate first poll after start, and
 * "polling" for scheduled ones.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        PollingTriggerType.TRIGGER_TYPE_INIT,
        PollingTriggerType.TRIGGER_TYPE_POLLING
})
public @interface PollingTriggerType {

    String TRIGGER_TYPE_INIT = "init";
    String TRIGGER_TYPE_POLLING = "polling";
}
