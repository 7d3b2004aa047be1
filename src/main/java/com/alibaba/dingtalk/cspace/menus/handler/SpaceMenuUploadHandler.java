/*
 * Opens the upload menu dialog on the hosting SpaceBaseActivity. Any other kind of context makes
 * this handler do nothing.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.dingtalk.cspace.activity.SpaceBaseActivity;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

/**
 * 上传文件
 */

public class SpaceMenuUploadHandler extends SpaceMenuHandler {
    @Override
    protected void handle(Context context, SpaceMenuParamModel info, Object extra) {
        if (context instanceof SpaceBaseActivity) {
            ((SpaceBaseActivity) context).showUploadMenuDialog();
        }
    }
}
