/*
 * Saves a dentry into a space. After the parameter check it rejects a picture over the size limit
 * with a toast. Otherwise it opens the save flow with the organisation ID derived from the
 * dentry's space and the src value from the parameters.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

/**
 * 保存到空间的handler
 *
 */
public class SpaceMenuSaveSpaceHanlder extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel param, Object opaque) {
        if (!checkParamValid(context, param, true)) {
            return;
        }

        DentryModel dentryModel = param.dentryModel;
        // The size check comes first, so an oversized picture never reaches the save screen.
        if (CSpaceUtils.isPicSizeOverLimit(dentryModel)) {
            AndTools.showToast(context.getResources().getString(R.string.st_im_cspace_upload_picture_size_limit));
            return;
        }

        SpaceNavigator.navForSave(context, SpaceNavigator.getOrgIdBySpaceId(dentryModel.getSpaceId()), dentryModel, null, param.src, null);

    }
}
