/*
 * Saves and previews an image message as a favorite. Both favorite() and getFavViewModel() turn
 * the image URL into an id with MediaIdManager and route it into one of two argument slots,
 * depending on whether that id is a media-id URI, so the saved request and the preview agree.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaIdManager;

public class PicMessageFavorite  extends MessageFavorite {

    public PicMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // Unlike the third-party types, nothing is loaded first; the callback goes straight to
        // updateUserInfo.
        updateUserInfo(cb);
    }

    @Override
    protected void favorite() {
        MessageContent.ImageContent imc = (MessageContent.ImageContent) message.messageContent();
        if (null != imc) {
            String mtUrl = imc.url();
            String imcId = MediaIdManager.transferToMediaIdFromUrl(mtUrl);
            // When isImageMtUrl is true the id goes in the fifth argument and the third is null,
            // otherwise the reverse, so only one of the two slots ever receives imcId.
            boolean isImageMtUrl = MediaIdManager.isMediaIdUri(imcId);
            // The auth code and auth URL are copied into srcInfo before the request so the saved
            // entry carries them; getFavViewModel does not set them.
            if (srcInfo != null) {
                srcInfo.setAuthCode(imc.getAuthCode());
                srcInfo.setAuthMediaId(imc.getAuthUrl());
            }
            // The last flag passed is true only when picType() returns 1.
            favoriteInterface.addPic(mContext, srcInfo,
                    (!isImageMtUrl ? imcId : null), imc.filename(),
                    (isImageMtUrl ? imcId : null), imc.getOrientation(),
                    imc.size(), imc.picType() == 1, mCallback);
        }
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.ImageContent imc = (MessageContent.ImageContent) message.messageContent();
        if (null != imc) {
            String mtUrl = imc.url();
            String imcId = MediaIdManager.transferToMediaIdFromUrl(mtUrl);
            boolean isImageMtUrl = MediaIdManager.isMediaIdUri(imcId);
            return FavoriteConvert.convertPicModel(srcInfo,(!isImageMtUrl ? imcId : null), imc.filename(),
                    (isImageMtUrl ? imcId : null), imc.getOrientation(),
                    imc.size(), imc.picType() == 1);
        }
        return null;
    }
}
