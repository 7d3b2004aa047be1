/*
 * Stand-in for an Ariver container extension point (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): the container asks the extension for the action sheet a page's showActionSheet shows.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.ArrayList;

public interface ActionSheetPoint extends Extension {
    Dialog getActionSheet(CreateActionSheetParam param);

    void updateActionSheetContent(ArrayList<String> newListItem);

    void onRelease();
}
