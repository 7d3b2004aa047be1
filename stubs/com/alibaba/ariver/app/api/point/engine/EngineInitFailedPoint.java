/*
 * Stand-in for an Ariver container extension point (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): a hook the container calls, implemented by the app's extensions.
 */
package com.alibaba.ariver.app.api.point.engine;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface EngineInitFailedPoint extends Extension {

    /**
     * What the container should do after the failure; null keeps its default (show the error).
     */
    enum Action {
        SHOW_ERROR, EXIT, RETRY
    }

    Action onEngineInitFailed();
}
