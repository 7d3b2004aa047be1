/*
 * Saves and previews a space message favorite from the message's third-party object, accepted only
 * as a SpaceDo. For content type 502 the constructor also writes the conversation's org id into
 * srcInfo, so both the saved entry and the preview carry it.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class SpaceMessageFavorite extends ThirdPartMessageFavorite{

    public SpaceMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
        // Runs after super so srcInfo already exists; types 500 and 501 leave srcInfo's org id
        // untouched.
        if (null != srcInfo && null != con && null != orign
                && null != orign.messageContent()
                && orign.messageContent().type() == 502) {
            srcInfo.setOrgId(ConversationUtils.getConversationOid(con));
        }
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // Fills thirdDo before handing the callback to updateUserInfo, since favorite() needs a
        // SpaceDo in it to send anything.
        super.addFavorite(cb);
        updateUserInfo(cb);
    }

    @Override
    protected void favorite() {
        if (thirdDo != null && thirdDo instanceof SpaceDo) {
            favoriteInterface.addSpace(mContext, srcInfo, (SpaceDo)thirdDo, mCallback);
        }
    }
    @Override
    public FavViewModel getFavViewModel() {
        // Reloads thirdDo because this can be called without addFavorite; anything but a SpaceDo
        // gives null.
        initThirdDo();
        if (thirdDo != null && thirdDo instanceof SpaceDo) {
            return FavoriteConvert.convertSpaceModel(srcInfo, (SpaceDo) thirdDo);
        }
        return null;
    }
}
