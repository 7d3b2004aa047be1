/*
 * Adapter for chat detail rows. ChatDetailViewTypeUtil picks each position's view type, and
 * ChatListDetailViewHolderFactory builds a matching holder. getView then pushes the adapter-wide
 * ding id, original message and conversation into that holder before drawing it. Views are kept in
 * a cache keyed by position instead of using convertView, and the cache is emptied whenever the
 * list is replaced through setCopyList. Values given to the setters reach a row only on its next
 * getView.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailViewTypeUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class ChatListDetailAdapter extends AbsListAdapter<ChatDetailModel> {
    /**
     * This field and the conversation and original message fields below are copied into every
     * holder on each getView.
     */
    private long dingId;
    private boolean searchMode;
    private Conversation conversation;
    private Message origMessage;

    public ChatListDetailAdapter(Activity context, List<ChatDetailModel> list, boolean isSearchMode) {
        super(context);
        this.mContext = context;
        this.setList(list);
        this.searchMode = isSearchMode;
    }

    @Override
    public String getId(ChatDetailModel t) {
        // The row id is msgId as a string; a null model gives a null id.
        if (t == null) {
            return null;
        }
        return String.valueOf(t.msgId);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base adapter's type.
        if (position >= 0 && position < mList.size()) {
            return ChatDetailViewTypeUtil.getDisplayViewType(mList.get(position), searchMode).ordinal();
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds one view per position drawn so far, until setCopyList clears it.
     */
    private final SparseArray<View> viewCache = new SparseArray<View>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsChatDetailViewHolder viewHolder;
        // Views are cached per position and reused only while their view type still matches.
        View view = viewCache.get(position);
        int targetViewTag = getItemViewType(position);
        // The tag is the holder set when the view was created. For example, if position 3 was
        // cached as a text row but is now an image type, the ordinals differ and the view is
        // rebuilt.
        if (view != null && ((AbsChatDetailViewHolder) view.getTag()).getViewTag() != targetViewTag) {
            view = null;
        }
        if (null == view) {
            // The ordinal is mapped back to its enum to pick the holder class.
            viewHolder = ChatListDetailViewHolderFactory.getViewHolder(mContext, ChatDetailViewTypeUtil.getTypeByOrdinal(targetViewTag), searchMode);
            view = viewHolder.generateView(mContext);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AbsChatDetailViewHolder) view.getTag();
        }
        viewHolder.setParent(parent);
        viewHolder.setDingId(dingId);
        viewHolder.setOrigMessage(this.origMessage);
        viewHolder.setConversation(conversation);
        viewHolder.setViewTag(targetViewTag);
        viewHolder.displayCommonView(mList, position);
        // The search flag passed here is always false, so the text holder takes its link-handling
        // path; searchMode reaches holders through their constructors and the view-type choice.
        viewHolder.displaySubView(parent, false);
        // Stored after binding so the next call for this position can reuse the view.
        viewCache.put(position, view);
        return view;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void setCopyList(List<ChatDetailModel> copyList) {
        // Cleared first so views bound to the old list are not reused at the same positions of the
        // new one.
        viewCache.clear();
        super.setCopyList(copyList);
    }

    public void setDingId(long dingId) {
        this.dingId = dingId;
    }

    public void setOrigMessage(Message origMessage) {
        this.origMessage = origMessage;
    }
}
