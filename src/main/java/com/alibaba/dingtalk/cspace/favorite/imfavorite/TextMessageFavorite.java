/*
 * Saves and previews a text message favorite. Both paths take the raw text, rewrite it with
 * StringUtils.getAtDisplayString using the message's at-open-ids, and pass the result on, so the
 * stored text and the preview match.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class TextMessageFavorite extends MessageFavorite {
    public TextMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // No extra loading is needed; the text comes straight from the message content.
        updateUserInfo(cb);
    }

    @Override
    protected void favorite() {
        MessageContent.TextContent tm = (MessageContent.TextContent) message.messageContent();
        String content = tm.text();
        // Null or empty text sends no request, so addText and mCallback are not reached from here.
        if (!TextUtils.isEmpty(content)) {
            String text = StringUtils.getAtDisplayString(content, message.atOpenIds());
            favoriteInterface.addText(mContext, srcInfo, text, mCallback);
        }
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.TextContent tm = (MessageContent.TextContent) message.messageContent();
        String content = tm.text();
        // Empty text yields a null model, mirroring the skip in favorite().
        if (!TextUtils.isEmpty(content)) {
            String text = StringUtils.getAtDisplayString(content, message.atOpenIds());
            return FavoriteConvert.convertTextModel(srcInfo,text);
        }
        return null;
    }
}
