/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * extension point where a page's action-state listeners are registered.
 */
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppActionStatePoint extends Extension {
    void registerStateListener(Page page, TinyAppActionStateListener listener);
}
