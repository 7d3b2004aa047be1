/*
 * Callback contract for log store events: a category's saved count changed, or a batch could not
 * be saved.
 */
package com.calteno.open.seer.store.interfaces;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

public interface ILogDbChangeListener {
    void onLogCountChanged(LogCategory category, int count);
    void onLogSaveFailed(LogTriggerInfo triggerItem);

}
