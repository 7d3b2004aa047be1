/*
 * Stand-in for an Ariver container extension point (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): a hook the container calls, implemented by the app's extensions.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageEnterPoint extends Extension {
    void onPageEnter(Page page);
}
