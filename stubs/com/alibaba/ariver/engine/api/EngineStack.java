/*
 * Stand-in for com.alibaba.ariver.engine.api.EngineStack (Ariver, the maker's mini-app container SDK; not served): the running engines, pushed
 * as the container starts them; looked up by type and instance id, or the topmost of a type.
 */
package com.alibaba.ariver.engine.api;

import java.util.ArrayList;
import java.util.List;

public class EngineStack {
    private static final EngineStack INSTANCE = new EngineStack();
    private final List<RVEngine> engines = new ArrayList<>();

    public static EngineStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(RVEngine engine) {
        engines.add(engine);
    }

    public synchronized void remove(RVEngine engine) {
        engines.remove(engine);
    }

    public synchronized RVEngine getByInstanceId(String type, String instanceId) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            RVEngine engine = engines.get(i);
            if (type != null && type.equals(engine.getEngineType()) && instanceId != null
                    && instanceId.equals(engine.getInstanceId())) {
                return engine;
            }
        }
        return null;
    }

    public synchronized RVEngine getTopProxy(String type) {
        for (int i = engines.size() - 1; i >= 0; i--) {
            RVEngine engine = engines.get(i);
            if (type != null && type.equals(engine.getEngineType())) {
                return engine;
            }
        }
        return null;
    }
}
