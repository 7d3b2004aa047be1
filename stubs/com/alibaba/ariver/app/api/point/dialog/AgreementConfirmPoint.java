/*
 * Stand-in for an Ariver container extension point (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): the container asks whether a mini-app may open an agreement link, and tells of a
 * click on one.
 */
package com.alibaba.ariver.app.api.point.dialog;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AgreementConfirmPoint extends Extension {
    boolean hasPermission(App app, String url);

    void onAgreementClick(App app, String url);
}
