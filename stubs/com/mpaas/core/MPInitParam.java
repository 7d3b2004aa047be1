/*
 * Stand-in for com.mpaas.core.MPInitParam (mPaaS core, the maker's SDK; not served): what MP.init
 * starts (component params) and whom it tells when done.
 */
package com.mpaas.core;

import java.util.ArrayList;
import java.util.List;

public class MPInitParam {

    public interface MPCallback {
        void onInit();
    }

    /**
     * A component (e.g. the mini-app container) started by MP.init.
     */
    public interface ComponentInitParam {
        void init(android.content.Context context) throws Exception;
    }

    private final List<ComponentInitParam> components = new ArrayList<>();
    private MPCallback callback;

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam addComponentInitParam(ComponentInitParam param) {
        if (param != null) {
            components.add(param);
        }
        return this;
    }

    public MPInitParam setCallback(MPCallback callback) {
        this.callback = callback;
        return this;
    }

    public List<ComponentInitParam> getComponents() {
        return components;
    }

    public MPCallback getCallback() {
        return callback;
    }
}
