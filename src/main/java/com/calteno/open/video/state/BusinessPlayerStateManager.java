/*
 * Forwards the event processor and default state map to AbstractPlayerStateManager, and this class
 * puts no handlers of its own into mHandlers.
 */
package com.calteno.open.video.state;

import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.AbstractPlayerStateManager;

import java.util.Map;

public class BusinessPlayerStateManager extends AbstractPlayerStateManager {

    public BusinessPlayerStateManager(IProcessor eventProcessor,
                                      Map<Class<? extends IState>, IState> defaultStates) {
        super(eventProcessor, defaultStates);
    }

}
