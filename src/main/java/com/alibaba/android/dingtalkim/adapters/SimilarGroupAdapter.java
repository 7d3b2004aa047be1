/*
 * Adapts a list of DingtalkConversation items into session rows, reusing row views by display type
 * and tracking which holder currently shows each conversation id. getView reads the item's type,
 * drops a recycled view whose holder was built for another type, and gets a new holder from
 * SessionItemHolderFactory when needed. It then updates holderMap and the holder's cid tag before
 * bindItemHolder tags the title view and calls loadData.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class SimilarGroupAdapter extends CommonBaseAdapter<DingtalkConversation> {
    private static transient IpChange $ipChange;
    private Activity activity;
    /**
     * Maps a conversation id to the holder last bound to it. An entry is removed when its holder
     * moves to another id, but only if the map still points at that same holder.
     */
    private HashMap<String, SessionItemHolder> holderMap;

    public SimilarGroupAdapter(Activity activity2) {
        // The null check follows super because Java requires the super call first; a null activity
        // still throws before it is stored.
        super(activity2);
        this.holderMap = new HashMap<>();
        if (activity2 == null) {
            throw new RuntimeException("SimilarGroupAdapter constructor params cannot be null");
        }
        this.activity = activity2;
    }

    private void bindItemHolder(SessionItemHolder sessionItemHolder, DingtalkConversation dingtalkConversation) {
        if (!AndroidInstantRuntime.support($ipChange, "60399")) {
            TextView sessionTitleTv = sessionItemHolder.sessionTitleTv;
            Conversation conversation;
            // The title gets the conversation id as its tag only when both the view and the
            // wrapped Conversation exist; loadData runs either way.
            if (!(sessionTitleTv == null || (conversation = dingtalkConversation.mConversation) == null)) {
                sessionTitleTv.setTag(conversation.conversationId());
            }
            sessionItemHolder.loadData(dingtalkConversation);
            return;
        }
        $ipChange.ipc$dispatch("60399", new Object[]{this, sessionItemHolder, dingtalkConversation});
    }

    @Override
    public int getItemViewType(int i) {
        if (!AndroidInstantRuntime.support($ipChange, "60387")) {
            DingtalkConversation item2 = getItem(i);
            if (item2 != null) {
                return item2.displayType;
            }
            // A null item reports view type 2.
            return 2;
        }
        return ((Integer) $ipChange.ipc$dispatch("60387", new Object[]{this, i})).intValue();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (AndroidInstantRuntime.support($ipChange, "60394")) {
            return (View) $ipChange.ipc$dispatch("60394", new Object[]{this, i, view, viewGroup});
        }
        int itemViewType = getItemViewType(i);
        // A recycled view must carry a SessionItemHolder tag. When that holder's view tag differs
        // from the type needed now, the view is discarded so a holder of the right type is built.
        if (view != null && ((SessionItemHolder) view.getTag()).getViewTag() != itemViewType) {
            view = null;
        }
        SessionItemHolder sessionItemHolder;
        if (view == null) {
            sessionItemHolder = SessionItemHolderFactory.getItemHolder(itemViewType, this.activity, (AbsListView) viewGroup, null, getDataList(), false);
            view = sessionItemHolder.createView(this.mInflater);
            view.setTag(sessionItemHolder);
        } else {
            sessionItemHolder = (SessionItemHolder) view.getTag();
        }
        sessionItemHolder.setPosition(i);
        sessionItemHolder.setViewTag(itemViewType);
        DingtalkConversation item = getItem(i);
        Conversation conversation = item.mConversation;
        if (conversation != null) {
            String cid = conversation.conversationId();
            // Example: a holder tagged "a" is now bound to "b". The "a" entry is removed if it
            // still points here, the holder's data is cleared because "b" differs from "a", and
            // then its tag and the map are set to "b". If another holder has since taken "a", that
            // entry stays.
            if (this.holderMap.containsKey(sessionItemHolder.getCidTag()) && this.holderMap.get(sessionItemHolder.getCidTag()) == sessionItemHolder) {
                this.holderMap.remove(sessionItemHolder.getCidTag());
            }
            // An empty cid skips clearData, but it is still stored as the holder's tag and as a
            // map key.
            if (!TextUtils.isEmpty(cid) && !cid.equals(sessionItemHolder.getCidTag())) {
                sessionItemHolder.clearData();
            }
            sessionItemHolder.setCidTag(cid);
            this.holderMap.put(cid, sessionItemHolder);
        }
        bindItemHolder(sessionItemHolder, item);
        return view;
    }
}
