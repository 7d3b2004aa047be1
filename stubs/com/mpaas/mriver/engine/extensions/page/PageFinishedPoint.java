/*
 * Stand-in for a Mriver engine extension point (com.mpaas.mriver, the mini-app container SDK; not
 * served): the engine tells an extension that a page's web view finished loading.
 */
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageFinishedPoint extends Extension {
    void onPageFinish(PageFinishedContext context);
}
