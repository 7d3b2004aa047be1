/*
 * Saves a file from the web version into a space. After the param check, pictures over the size
 * limit are refused with a toast. Other files open the save flow, which is either personal or for
 * an organisation, chosen by orgId.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

/**
 * 网页版保存到钉盘
 */

public class SpaceMenuWebSaveHandler extends SpaceMenuHandler {
    @Override
    public void handle(Context context, SpaceMenuParamModel model, Object extra) {
        if (!checkParamValid(context, model, true)) {
            return;
        }

        DentryModel dentryModel = model.dentryModel;
        // The size-limit test is done by CSpaceUtils on the model. A file over the limit never
        // reaches navigation.
        if (CSpaceUtils.isPicSizeOverLimit(dentryModel)) {
            AndTools.showToast(context.getResources().getString(R.string.st_im_cspace_upload_picture_size_limit));
        } else {
            long orgId = model.orgId;
            // An orgId of 0 uses the save overload that takes the current user's profile extension
            // object. Any other value uses the organisation overload with SpaceNavigator's shared
            // common listener.
            if (0 == orgId) {
                SpaceNavigator.navForSave(context, ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject(), dentryModel, null, model.src);
            } else {
                SpaceNavigator.navForSave(context, orgId, dentryModel, null, model.src, SpaceNavigator.mCommonListener);
            }
        }
    }
}
