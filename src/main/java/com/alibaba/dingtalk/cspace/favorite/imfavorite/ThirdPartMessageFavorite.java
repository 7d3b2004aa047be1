/*
 * Base for favorites whose payload is a third-party object parsed out of the message rather than
 * read from a typed content class.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public abstract class ThirdPartMessageFavorite extends MessageFavorite {

    /**
     * Holds whatever DingtalkMessageUtils.getThirdPartyDo returned; subclasses check its type with
     * instanceof before use.
     */
    protected Object thirdDo;

    public ThirdPartMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // Only loads thirdDo; subclasses call this first and then pass cb on themselves.
        initThirdDo();
    }

    protected void initThirdDo() {
        // With no message or content, thirdDo keeps its previous value, null if it was never
        // loaded.
        if (null != message && message.messageContent() != null) {
            thirdDo = DingtalkMessageUtils.getThirdPartyDo(message);
        }
    }
}
