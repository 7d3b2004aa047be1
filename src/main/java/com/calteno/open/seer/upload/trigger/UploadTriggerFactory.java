/*
 * Builds the trigger handler subclass for a log category, passing the shared listener through.
 * RealTime, Normal and Assemble each get their own class. Any other value returns null, and a null
 * category throws NullPointerException at the switch.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.port.config.LogCategory;

public class UploadTriggerFactory {
    UploadTriggerFactory() {}

    static AbstractUploadTriggerHandler create(LogCategory category, ITriggerEventListener listener) {
        switch (category) {
            case RealTime:
                return new RealTimeUploadTriggerHandler(listener);
            case Normal:
                return new NormalUploadTriggerHandler(listener);
            case Assemble:
                return new AssembleUploadTriggerHandler(listener);
        }
        return null;
    }
}
