/*
 * Trigger handler for the Normal category. Frequencies from 10000 to 120000 ms are accepted, and
 * the default is 30000 ms.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.port.config.LogCategory;

public class NormalUploadTriggerHandler extends AbstractUploadTriggerHandler {
    static final int MIN_FREQUENCY = 10 * 1000;
    static final int MAX_FREQUENCY = 120 * 1000;//2min

    static final int DEFAULT_FREQUENCY = 30 * 1000;

    NormalUploadTriggerHandler(ITriggerEventListener listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.Normal;
    }


    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Both bounds are inclusive: 10000 and 120000 pass, while 9000 and 150000 are rejected.
        return !(MIN_FREQUENCY > frequency || frequency > MAX_FREQUENCY);
    }

    @Override
    protected int getDefaultFrequency() {
        return DEFAULT_FREQUENCY;
    }
}
