package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.views.DDTextView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * One row of a chat list. The adapter creates it once per recycled view (createView), then binds
 * conversations to it (loadData); the row remembers its position, view type and the id of the
 * conversation it shows.
 */
public abstract class SessionItemHolder {
    protected final Activity mActivity;
    protected final AbsListView mHostList;
    protected final SessionItemListener mItemListener;
    protected final List<DingtalkConversation> mList;
    /** load names and avatars on a worker thread */
    protected final boolean mCreateSubThread;
    protected int position;
    /** title view, tagged with the conversation id so late name results land on the right row */
    public TextView sessionTitleTv;
    protected View mRootView;
    /** row views, found by the subclass in initContentView (any may be missing) */
    protected AvatarImageView avatarView;
    protected DDTextView unreadTv;
    protected TextView timeTv;
    protected ImageView noticeIv;
    protected View itemLayout;
    protected View silenceIv;
    protected ImageView enterpriseIv;
    protected View mViewTop;
    protected View mSessionTextLayout;
    protected View mBottomLine;
    protected ImageView mIvSafeIcon;
    protected ImageView mIvDtSignal;
    private int viewTag;
    private String cidTag;

    public SessionItemHolder(Activity activity, AbsListView hostList, SessionItemListener listener,
                             List<DingtalkConversation> list) {
        this(activity, hostList, listener, list, false);
    }

    public SessionItemHolder(Activity activity, AbsListView hostList, SessionItemListener listener,
                             List<DingtalkConversation> list, boolean createSubThread) {
        this.mActivity = activity;
        this.mHostList = hostList;
        this.mItemListener = listener;
        this.mList = list;
        this.mCreateSubThread = createSubThread;
    }

    protected abstract int getLayoutId();

    protected abstract void initContentView(View parent);

    protected abstract void loadData(DingtalkConversation conversation);

    public View createView(LayoutInflater inflater) {
        mRootView = inflater.inflate(getLayoutId(), mHostList, false);
        initContentView(mRootView);
        return mRootView;
    }

    /** binds a conversation from outside the adapter (e.g. a single-row refresh) */
    public void loadContentData(DingtalkConversation conversation) {
        loadData(conversation);
    }

    /** forgets what the row showed before it is bound to another conversation */
    public void clearData() {
    }

    public View getRootView() {
        return mRootView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    public String getCidTag() {
        return cidTag;
    }

    public void setCidTag(String cidTag) {
        this.cidTag = cidTag;
    }

    /** pinned chats show the pinned mark */
    protected void handleTop(DingtalkConversation item) {
        Conversation conversation = item == null ? null : item.mConversation;
        if (mViewTop != null) {
            mViewTop.setVisibility(conversation != null && conversation.getTop() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void handleAvatar(DingtalkConversation item) {
        Conversation conversation = item == null ? null : item.mConversation;
        if (avatarView == null || conversation == null) {
            return;
        }
        avatarView.setBurnChat(conversation.type() == Conversation.ConversationType.SAFE_CHAT);
        avatarView.loadAvatar(conversation.title(), conversation.icon(), mHostList);
    }

    /** unread count badge; muted chats show the muted mark instead of a number */
    protected void handleUnreadCount(DingtalkConversation item) {
        Conversation conversation = item == null ? null : item.mConversation;
        int count = conversation == null ? 0 : conversation.unreadMessageCount();
        boolean muted = conversation != null && !conversation.isNotificationEnabled();
        if (silenceIv != null) {
            silenceIv.setVisibility(muted ? View.VISIBLE : View.GONE);
        }
        if (unreadTv != null) {
            unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unreadTv.setText(muted ? "" : (count > 99 ? "99+" : String.valueOf(count)));
        }
    }

    protected void handleTitle(DingtalkConversation item) {
        if (sessionTitleTv == null || item == null) {
            return;
        }
        Conversation conversation = item.mConversation;
        String title = conversation != null ? conversation.title() : item.title;
        sessionTitleTv.setText(title == null ? "" : title);
    }

    /** time of the latest message (or of the conversation) */
    protected void handleTime(DingtalkConversation item) {
        if (timeTv == null) {
            return;
        }
        Conversation conversation = item == null ? null : item.mConversation;
        Message latest = conversation == null ? null : conversation.latestMessage();
        long time = latest != null ? latest.createdAt() : (conversation != null ? conversation.createdAt() : 0L);
        if (time <= 0) {
            timeTv.setText("");
            return;
        }
        timeTv.setText(DateUtil.formatImMsgShowTime(time, mActivity != null && DateFormat.is24HourFormat(mActivity)));
    }

    /** the divider is hidden under the last row */
    protected void showBottomLine() {
        if (mBottomLine != null) {
            boolean last = mList != null && position >= mList.size() - 1;
            mBottomLine.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }
}
