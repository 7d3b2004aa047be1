/*
 * Handles the new-folder menu tap by recording a fixed click event and asking the hosting activity
 * to create a folder.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.activity.SpaceBaseActivity;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

/**
 * 新建文件夹
 */
public class SpaceMenuCreateFolderHandler extends SpaceMenuHandler {

    @Override
    protected void handle(Context context, SpaceMenuParamModel model, Object param) {
        DoraemonTools.getStatistics().ctrlClicked("space_addbutton_folder_create_click");
        // The click is recorded even when the context is not a SpaceBaseActivity, and in that case
        // no folder is created.
        if (context instanceof SpaceBaseActivity) {
            ((SpaceBaseActivity)context).createFolder();
        }
    }
}
