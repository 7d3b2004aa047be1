/*
 * Saves a chat picture to the phone once storage permission is granted. handle asks
 * PermissionCompat for the storage permissions with request code 1, and only the grant callback
 * continues into savePicToPhone. That method records a click statistic, checks the parameters, and
 * may swap the picture URL for the dentry's source image URL when the picture is over the size
 * limit. It then hands the download to PhotoMagician, whose callback shows either a success toast
 * or a failure toast.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存图片到手机的handler
 *
 */
public class SpaceMenuPicSaveToPhoneHandler extends SpaceMenuHandler {
    /**
     * 图片保存到手机
     * @param context
     */
    private void savePicToPhone(final Context context, final SpaceMenuParamModel param, Object opaque) {
        // The click is counted with type "2" before any validation, so rejected attempts are
        // recorded too.
        Map<String,String> map= new HashMap<>();
        map.put("type","2");
        DoraemonTools.getStatistics().ctrlClicked("chat_image_save_to_space",map);
        if (!checkParamValid(context, param, false)) {
            return;
        }

        final DentryModel dentryModel = param.dentryModel;
        String picUrl = param.picUrl;
        // Without a picture URL there is nothing to download, so the method stops without a
        // message.
        if (picUrl == null) {
            return;
        }
        // For an oversized picture the given URL is replaced with one built from the space ID, the
        // server ID resolved together with the path, and the expected picture extension.
        if (CSpaceUtils.isPicSizeOverLimit(dentryModel)) {
            TraceUtils.trace("download_limit_pic_size", "download_limit_pic_size", "save to phone pic size >= 20");
            picUrl = RpcUrlHelper.instance().generateDentrySrcImageUrl(null, dentryModel.getSpaceId(),
                    SpaceNavigator.getSpaceServerId(dentryModel.getServerId(),dentryModel.getPath()),
                    MimeUtils.getExpectedPicExtension(dentryModel.getName(), dentryModel.getExtension()));
        }
        PhotoMagician.getMessageShower().saveOriginImage2File(
                picUrl,
                null,
                dentryModel != null ? dentryModel.getName() : null
                ,  new Callback<String>() {
            @Override
            public void onException(String s, String s1) {
                AndTools.showToast(R.string.pic_save_fail);
            }

            @Override
            public void onSuccess(String s) {
                // The string passed to onSuccess is appended directly to the success text.
                AndTools.showToast(context.getString(R.string.pic_save_success) + s);
            }

            @Override
            public void onProgress(String s, int i) {

            }
        });
    }
    @Override
    public void handle(final Context context, final SpaceMenuParamModel param, final Object opaque) {
        // The context must be an Activity. Only grant is overridden here, so nothing in this class
        // runs when permission is refused.
        PermissionCompat.checkRequestPermissions((Activity) context, 1,
                Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                    @Override
                    public void grant() {
                        Logger.d(TAG, "grant");
                        savePicToPhone(context, param, opaque);
                    }
                });
    }
}
