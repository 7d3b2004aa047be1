/*
 * Stand-in for the Ariver mini-app permission API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): a dialog asking the user for local permissions of a mini app.
 */
package com.alibaba.ariver.permission.view;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface LocalPermissionMultiDialog extends LocalPermissionDialog {

    void setExtData(String[] permissions, AppModel appModel, Page page, String action, String extra);

    void setDialogContent(String content, String permission, String app);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
