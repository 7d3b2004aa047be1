/*
 * Saves and previews a name-card message as a favorite by loading the message's third-party object
 * and handing it on only when it is a NamecardDo.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class NameCardMessageFavorite  extends ThirdPartMessageFavorite{

    public NameCardMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // super.addFavorite fills thirdDo before updateUserInfo gets the callback, so favorite()
        // can find the NamecardDo; any other object type makes favorite() send nothing.
        super.addFavorite(cb);
        updateUserInfo(cb);
    }

    @Override
    protected void favorite() {
        if (thirdDo != null && thirdDo instanceof NamecardDo) {
            favoriteInterface.addNameCard(mContext, srcInfo, (NamecardDo) thirdDo, mCallback);
        }
    }

    @Override
    public FavViewModel getFavViewModel() {
        // Loads thirdDo here because the preview can be asked for without addFavorite having run;
        // anything but a NamecardDo gives null.
        initThirdDo();
        if (thirdDo != null && thirdDo instanceof NamecardDo) {
            return FavoriteConvert.convertNameCardModel(srcInfo, (NamecardDo) thirdDo);
        }
        return null;
    }
}
