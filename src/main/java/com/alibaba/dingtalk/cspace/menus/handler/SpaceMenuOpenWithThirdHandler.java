/*
 * Opens the local copy of a dentry's file in another app. After the shared parameter check it
 * picks the file path, then sends video files through the IM interface's video check and every
 * other type to CSpaceUtils.openFileByExternalApp. Both calls need the context cast to Activity.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;

/**
 * 第三方打开的handler
 *
 */
public class SpaceMenuOpenWithThirdHandler extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel param, Object opaque) {
        if (!checkParamValid(context, param, true)) {
            return;
        }
        DentryModel dentryModel = param.dentryModel;
        if (dentryModel == null) {
            return;
        }
        // Encrypted dentries are opened from their crypt local URL and all others from the plain
        // local URL; the choice depends only on isCrypt.
        String filePath = dentryModel.isCrypt() ? dentryModel.getCryptLocalUrl() : dentryModel.getLocalUrl();
        if (MimeUtils.isVideoFile(dentryModel.getExtension())) {
            IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp((Activity) context, dentryModel.getName(), filePath);
        } else {
            CSpaceUtils.openFileByExternalApp((Activity) context, dentryModel.getName(), filePath);
        }

    }

}
