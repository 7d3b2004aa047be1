/*
 * Favorites a file message. After addFavorite's sender profile lookup, favorite() sends a media id
 * derived from the file URL together with the file name, type and size. getFavViewModel turns the
 * same values into a preview. Unlike the audio and video types, no auth code is copied into
 * srcInfo here.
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
 * 功能介绍：文件消息收藏
 *
 */
public class FileMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {

    public FileMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        this.updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        MessageContent.FileContent fileContent = (MessageContent.FileContent) message.messageContent();
        // Null content returns without calling addFile, so mCallback gets no result.
        if (fileContent == null) {
            return;
        }

        String fileUrl = fileContent.url();
        // MediaIdManager.transferToMediaIdFromUrl turns the stored URL into the media id this call
        // takes. getFavViewModel repeats the same conversion, so both paths carry the same id.
        this.favoriteInterface.addFile(
                mContext,
                srcInfo,
                MediaIdManager.transferToMediaIdFromUrl(fileUrl),
                fileContent.fileName(),
                fileContent.fileType(),
                fileContent.size(),
                mCallback
        );
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.FileContent fileContent = (MessageContent.FileContent) message.messageContent();
        if (fileContent != null) {
            String fileUrl = fileContent.url();
            return FavoriteConvert.convertFileModel(srcInfo,MediaIdManager.transferToMediaIdFromUrl(fileUrl),fileContent.fileName(),
                    fileContent.fileType(),fileContent.size());
        } else {
            return null;
        }
    }
}
