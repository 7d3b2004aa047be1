/*
 * Decides, for each item in a conversation picker, whether it shows as already chosen and whether
 * it can be picked. Items that are not DingtalkConversation are neither. An item is chosen if its
 * id is the source id or is in the shared list. It is disabled if its id is in the stopped list,
 * it has a living float window, the current user is banned from speaking there, or the
 * conversation is unavailable.
 */
package com.alibaba.android.dingtalk.live.ui.link;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ChooseControlAdapter;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar8;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ConversationUtils;

public class LiveConversationChooseControl extends ChooseControlAdapter {

    private static final long serialVersionUID = 786533096210398330L;

    // 透传字段
    private String mSrcCid;

    // 已连线选中的群聊
    private List<String> mSharedCids;

    // 停主播的群聊
    private List<String> mStoppedCids;

    /**
     * The lists are stored by reference as given. Either may be null, which the checks treat as an
     * empty list.
     */
    LiveConversationChooseControl(String srcCid, List<String> sharedCids, List<String> stopedCids) {
        mSrcCid = srcCid;
        mSharedCids = sharedCids;
        mStoppedCids = stopedCids;
    }

    @Override
    public boolean isHasSelected(Object o) {
        dex2jar8.mark(dex2jar8.isActive() ? 1 : 0);
        if (o instanceof DingtalkConversation) {
            DingtalkConversation normalConversation = (DingtalkConversation) o;
            String cid = getConversationId(normalConversation);
            // TextUtils.equals counts two nulls as equal, so with a null source id, a conversation
            // whose id can't be found also shows as selected.
            if (TextUtils.equals(cid, mSrcCid) ||
                    (mSharedCids != null && mSharedCids.contains(cid))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDisable(Object o) {
        dex2jar8.mark(dex2jar8.isActive() ? 1 : 0);
        if (o instanceof DingtalkConversation) {
            DingtalkConversation normalConversation = (DingtalkConversation) o;
            String cid = getConversationId(normalConversation);
            // 透传过来的禁用群聊
            if (mStoppedCids != null && mStoppedCids.contains(cid)) {
                return true;
            }
            // 正在直播的群聊
            List<FloatWindowObject> windowObjects =
                    IMInterface.getInstance().getFloatWindowObjects(normalConversation.mConversation);
            // The lookup is passed mConversation even when it is null; a null list from it means
            // not live.
            if (hasLive(windowObjects)) {
                return true;
            }
            // 非法发言或者不可用
            if (normalConversation.mConversation != null &&
                    isDisable(normalConversation.mConversation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the Conversation object's id and falls back to the map's "cid" entry only when that
     * object is null; returns null if neither exists.
     */
    private String getConversationId(DingtalkConversation conversation) {
        dex2jar8.mark(dex2jar8.isActive() ? 1 : 0);
        String cid = null;
        if (conversation != null) {
            if (conversation.mConversation != null) {
                cid = conversation.mConversation.conversationId();
            } else if (conversation.mConversationMap != null) {
                cid = conversation.mConversationMap.get("cid");
            }
        }
        return cid;
    }

    /**
     * Overload taking a Conversation, separate from the public isDisable(Object). The owner is
     * never blocked by the speaking ban, and a null conversation yields false.
     */
    private boolean isDisable(Conversation mConversation) {
        dex2jar8.mark(dex2jar8.isActive() ? 1 : 0);
        if (mConversation != null) {
            // 禁言
            if (mConversation.getOwnerId() != AccountManager.getInstance().getUserId() &&
                    mConversation.isUserBanWords()) {
                return true;
            }
            // 群是否可用
            if (!ConversationUtils.isAvailable(mConversation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first non-null entry whose type equals the LIVING type value; a null list or
     * null entries count as not live.
     */
    private boolean hasLive(List<FloatWindowObject> objects) {
        dex2jar8.mark(dex2jar8.isActive() ? 1 : 0);
        if (objects != null) {
            for (FloatWindowObject floatWindowObject : objects) {
                if (floatWindowObject != null && floatWindowObject.type == FloatWindowObject.FloatWindowType.LIVING.type) {
                    return true;
                }
            }
        }
        return false;
    }
}
