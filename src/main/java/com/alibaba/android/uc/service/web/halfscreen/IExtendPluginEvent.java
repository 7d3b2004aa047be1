/*
 * Contract for a handler that receives numbered events with parameters and reports whether it
 * handled them.
 */
package com.alibaba.android.uc.service.web.halfscreen;

import com.calteno.open.foundation.utils.event.EventParams;

public interface IExtendPluginEvent {
    boolean processCommand(int eventType, EventParams eventParams, EventParams
            dependsCommands);
}
