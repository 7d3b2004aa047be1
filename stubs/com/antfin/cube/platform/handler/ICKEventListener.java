/*
 * Stand-in for com.antfin.cube.platform.handler.ICKEventListener (Cube native render engine, the maker's SDK; a host, not served): the engine's internal events.
 */
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKEventListener {
    void event(String eventType, String subType, String message, Map<String, Object> params);
}
