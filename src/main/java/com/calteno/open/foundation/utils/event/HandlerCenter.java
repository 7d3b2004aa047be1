package com.calteno.open.foundation.utils.event;

import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A center to save and execute all handler.
 *
 * <p>
 *
 * Now it is not thread-safe.
 */
@UiThread
public class HandlerCenter implements IProcessor {
    private final List<IHandler> handlers = new ArrayList<>(8);

    public void addHandler(IHandler handler) {
        // Duplicates are not checked, so a handler added twice can run twice for one command.
        this.handlers.add(handler);
    }

    @Override
    public boolean processCommand(int command, EventParams args, EventParams result) {
        // Handlers run in insertion order, and the first to return true stops the rest. An empty
        // list returns false.
        for (IHandler handler : handlers) {
            if (handler.processCommand(command, args, result)) {
                return true;
            }
        }
        return false;
    }
}
