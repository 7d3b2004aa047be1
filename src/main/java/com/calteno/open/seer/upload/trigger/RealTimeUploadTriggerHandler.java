/*
 * Trigger handler for the RealTime category, with the shortest interval of the three. Frequencies
 * from 100 to 3000 ms are accepted, and the default is 1000 ms.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.port.config.LogCategory;

public class RealTimeUploadTriggerHandler extends AbstractUploadTriggerHandler {

    static final int MIN_FREQUENCY = 100;
    static final int MAX_FREQUENCY = 3000;
    static final int DEFAULT_FREQUENCY = 1000;

    RealTimeUploadTriggerHandler(ITriggerEventListener listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.RealTime;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Both bounds are inclusive: 100 and 3000 pass, while 50 and 5000 are rejected.
        return !(MIN_FREQUENCY > frequency || frequency > MAX_FREQUENCY);
    }

    @Override
    protected int getDefaultFrequency() {
        return DEFAULT_FREQUENCY;
    }
}
