/*
 * Stand-in for com.alibaba.ariver.permission.view.LocalPermissionDialog (Ariver mini-app container,
 * the maker's SDK; not served): a dialog asking the user for one local permission of a mini app.
 */
package com.alibaba.ariver.permission.view;

public interface LocalPermissionDialog {

    void setDialogContent(String content, String permission, String app);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
