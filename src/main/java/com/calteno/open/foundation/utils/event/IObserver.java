package com.calteno.open.foundation.utils.event;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 * Receive event from processor.
 *
 * @see IProcessor
 */
@UiThread
public interface IObserver {
    /**
     * send() always passes null for result, so implementations must accept it.
     */
    boolean handleEvent(int eventCode, EventParams args, @Nullable EventParams result);
}
