package com.calteno.open.foundation.utils.event;

import androidx.annotation.UiThread;

/**
 * Receive command to operate.
 */
@UiThread
public interface IProcessor {
    /**
     * Process the command from {@code args}.
     *
     * @param args The args passed to operate this command.
     * @param result The result to save all the result after doing this command.
     */
    boolean processCommand(int command, EventParams args, EventParams result);
}
