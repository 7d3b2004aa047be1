/*
 * Trigger handler for the Assemble category, whose combined batches are sent with uploadMonitor.
 * Frequencies from 30000 to 180000 ms are accepted, and the default is 60000 ms.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.port.config.LogCategory;

public class AssembleUploadTriggerHandler extends AbstractUploadTriggerHandler {
    static final int MIN_FREQUENCY = 30 * 1000;
    static final int MAX_FREQUENCY = 180 * 1000;
    static final int DEFAULT_FREQUENCY = 60 * 1000;

    AssembleUploadTriggerHandler(ITriggerEventListener listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.Assemble;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Both bounds are inclusive: 30000 and 180000 pass, while 29999 and 200000 are rejected.
        return !(MIN_FREQUENCY > frequency || frequency > MAX_FREQUENCY);
    }

    @Override
    protected int getDefaultFrequency() {
        return DEFAULT_FREQUENCY;
    }
}
