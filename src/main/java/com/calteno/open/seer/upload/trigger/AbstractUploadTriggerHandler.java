/*
 * Specializes the base trigger handler for LogTriggerInfo data. Each buildData call creates a
 * fresh LogTriggerInfo from the subclass's category and the current frequency, so subclasses only
 * supply their category, frequency bounds and default.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.BaseUploadTriggerHandler;
import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

public abstract class AbstractUploadTriggerHandler extends BaseUploadTriggerHandler<LogTriggerInfo> {
    public static final String TAG = "AbstractUploadTriggerHandler";

    protected AbstractUploadTriggerHandler(ITriggerEventListener<LogTriggerInfo> listener) {
        super(listener);
    }

    @Override
    protected LogTriggerInfo buildData() {
        return LogTriggerInfo.create(getLogCategory(), getFrequency());
    }
}
