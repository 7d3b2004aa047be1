/*
 * Stand-in for a Mriver engine extension point (com.mpaas.mriver, the mini-app container SDK; not
 * served): the engine tells an extension the title a page's web view received.
 */
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ReceivedTitlePoint extends Extension {
    void onReceivedTitle(String url, String title);
}
