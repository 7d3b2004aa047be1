/*
 * Favorites an announcement message as plain text, built on the third-party message base.
 * addFavorite runs the parent's addFavorite and then starts the sender profile lookup, whose
 * callback calls favorite(). Both favorite() and getFavViewModel() take the announcement's raw
 * text with the message's at-mentions resolved.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 功能介绍： 公告消息收藏
 *
 */
public class AnnounceMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.ThirdPartMessageFavorite {

    public AnnounceMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        super.addFavorite(mCallback);
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        final String text = getAtDisplayText();
        favoriteInterface.addText(mContext, srcInfo, text, mCallback);
    }

    @Override
    public FavViewModel getFavViewModel() {
        // getAtDisplayText() reads thirdDo, so initThirdDo() is called first on this preview path.
        initThirdDo();
        String text = getAtDisplayText();
        return FavoriteConvert.convertTextModel(srcInfo, text);
    }

    /**
     * Returns null when thirdDo is not an AnnounceMessageDo or its text is empty. Otherwise it
     * returns the text rewritten by StringUtils.getAtDisplayString with the message's at-mention
     * open ids.
     */
    private String getAtDisplayText(){
        if (thirdDo != null && (thirdDo instanceof AnnounceMessageDo)) {
            AnnounceMessageDo announceMessageDo = (AnnounceMessageDo) thirdDo;
            if (!TextUtils.isEmpty(announceMessageDo.text)) {
                return StringUtils.getAtDisplayString(announceMessageDo.text,message.atOpenIds());
            }
        }
        return null;
    }
}
