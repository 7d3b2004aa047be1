/*
 * Favorites a voice message. addFavorite only starts the sender profile lookup, and the inherited
 * listener then calls favorite(). favorite() copies the audio's auth code and auth URL into
 * srcInfo, then submits a media id derived from the audio URL together with the duration and
 * volume data. getFavViewModel builds a preview from the same fields without touching srcInfo's
 * auth fields.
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

/**
 * 功能介绍：音频消息收藏
 *
 */
public class AudioMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {

    public AudioMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        // If the content is null the method returns without calling addAudio, so mCallback is not
        // invoked.
        MessageContent.AudioContent audioContent = (MessageContent.AudioContent) message.messageContent();
        if (audioContent == null) {
            return;
        }
        final String audioUrl = audioContent.url();
        if (srcInfo != null) {
            srcInfo.setAuthCode(audioContent.getAuthCode());
            srcInfo.setAuthMediaId(audioContent.getAuthUrl());
        }
        // The duration is narrowed to int by a cast before it is passed on, and the URL is first
        // converted to a media id by MediaIdManager.
        this.favoriteInterface.addAudio(
                mContext,
                srcInfo,
                MediaIdManager.transferToMediaIdFromUrl(audioUrl),
                (int) audioContent.duration(),
                audioContent.volumns(),
                mCallback
        );
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.AudioContent audioContent = (MessageContent.AudioContent) message.messageContent();
        if (audioContent != null) {
            String audioUrl = audioContent.url();
            return FavoriteConvert.convertAudioModel(srcInfo,MediaIdManager.transferToMediaIdFromUrl(audioUrl),(int) audioContent.duration(),audioContent.volumns());
        } else {
            return null;
        }
    }
}
