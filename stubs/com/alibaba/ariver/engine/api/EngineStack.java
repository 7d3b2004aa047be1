/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the running engines; looked up by type and instance id.
 */
package com.alibaba.ariver.engine.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EngineStack {
    private static final EngineStack INSTANCE = new EngineStack();
    private final List<RVEngine> engines = new ArrayList<>();

    public static EngineStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(RVEngine engine) {
        engines.remove(engine);
        engines.add(engine);
    }

    public synchronized void remove(RVEngine engine) {
        engines.remove(engine);
    }

    /** The newest engine of the type whose instance id is instanceId (null matches an engine with none). */
    public synchronized RVEngine getByInstanceId(String engineType, String instanceId) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            RVEngine engine = engines.get(i);
            if (TextUtils.equals(engineType, engine.getEngineType()) && TextUtils.equals(instanceId, engine.getInstanceId())) {
                return engine;
            }
        }
        return null;
    }

    public synchronized RVEngine getTopProxy(String engineType) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(engineType, engines.get(i).getEngineType())) {
                return engines.get(i);
            }
        }
        return null;
    }
}
