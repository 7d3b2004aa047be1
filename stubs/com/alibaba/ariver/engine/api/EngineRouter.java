/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the renders of an engine by id, the last one on top.
 */
package com.alibaba.ariver.engine.api;

import java.util.ArrayList;
import java.util.List;

public class EngineRouter {
    private final List<Render> renders = new ArrayList<>();

    public synchronized void register(Render render) {
        renders.remove(render);
        renders.add(render);
    }

    public synchronized void unRegister(Render render) {
        renders.remove(render);
    }

    public synchronized Render getRenderById(String renderId) {
        for (Render render : renders) {
            if (renderId != null && renderId.equals(render.getRenderId())) {
                return render;
            }
        }
        return null;
    }

    public synchronized Render getTopRender() {
        return renders.isEmpty() ? null : renders.get(renders.size() - 1);
    }
}
