/*
 * Adds a picture from space to favorites. handle turns the DentryModel into a SpaceDo tagged with
 * the menu's org id, and buildFavoritePhoto turns the same model into a PhotoObject carrying the
 * message id and extension flags. Both objects then go to FavoriteInterface.favoritePicSpace.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.util.HashMap;

public class SpaceMenuFavoriteHandler extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        if (!checkParamValid(context, paramModel, false)) {
            return;
        }
        DentryModel model = paramModel.dentryModel;
        SpaceDo spaceDo = ModelConvertTools.getSpaceDo(model);
        // The org id comes from the parameter model as a decimal string; for example, 1001 becomes
        // "1001".
        spaceDo.orgId = Long.toString(paramModel.orgId);
        FavoriteInterface.getInterfaceImpl().favoritePicSpace(context, buildFavoritePhoto(model, paramModel), spaceDo);
    }

    private PhotoObject buildFavoritePhoto(DentryModel model, SpaceMenuParamModel paramModel) {
        PhotoObject favoritePhoto = ModelConvertTools.getPhotoFromDentryModel(model, paramModel.src);
        // For space type 6 opened by a non-admin, the photo's uid is cleared to 0.
        if (paramModel.spaceType == 6 && !paramModel.isAdmin){
            favoritePhoto.uid = 0L;
        }
        long msgId = 0L;
        // A null or non-numeric msgId throws and is caught, leaving msgId at 0; only a positive
        // value, such as "42", replaces the photo id set by the conversion.
        try {
            msgId = Long.parseLong(paramModel.msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgId > 0) {
            favoritePhoto.id = msgId;
        }

        // The map is created when missing so the puts below never hit null; the source tag is
        // always set, and the other two keys only when nonempty.
        if (favoritePhoto.extension == null) {
            favoritePhoto.extension = new HashMap<>();
        }
        if (!TextUtils.isEmpty(paramModel.conversationId)) {
            favoritePhoto.extension.put("conversation_id", paramModel.conversationId);
        }
        if (!TextUtils.isEmpty(paramModel.hideFavorite)) {
            favoritePhoto.extension.put("favorite_enter_hide", paramModel.hideFavorite);
        }
        favoritePhoto.extension.put("space_transfer_src", "picturepre");
        return favoritePhoto;
    }
}
