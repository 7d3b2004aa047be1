package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Shared part of every sent-side ("To") chat item: shows the send state of the message.
 * Sending shows a spinner; a failed (offline) message shows a retry mark that resends on tap;
 * a sent message shows its read state (1:1: read/unread, group: count of unread members), and a
 * tap on it opens the unread-member list through the item listener.
 */
public class UserToBasicDataDelegate {
    private static transient IpChange $ipChange;

    private final AbsChatViewHolder.OnItemListener mListener;
    private final ProgressBar mSendingView;
    private final ImageView mFailView;
    private final TextView mReadStatusView;
    private Message mMessage;

    private UserToBasicDataDelegate(View rootView, AbsChatViewHolder.OnItemListener listener) {
        mListener = listener;
        mSendingView = (ProgressBar) rootView.findViewById(R.id.progress);
        mFailView = (ImageView) rootView.findViewById(R.id.iv_status);
        mReadStatusView = (TextView) rootView.findViewById(R.id.chatting_unreadcount_tv1);
        if (mFailView != null) {
            mFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mMessage != null
                            && mMessage.status() == Message.MessageStatus.OFFLINE) {
                        mListener.onResend(mMessage);
                    }
                }
            });
        }
        if (mReadStatusView != null) {
            mReadStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mMessage != null
                            && mMessage.status() == Message.MessageStatus.SENT) {
                        mListener.onUnreadMemberClick(mMessage, false);
                    }
                }
            });
        }
    }

    /**
     * Builds the delegate over the common sent-item root view (the chatting_item_to family of
     * layouts). Views missing from a layout are skipped.
     */
    public static UserToBasicDataDelegate genByCommonRootView(View rootView, AbsChatViewHolder.OnItemListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62901")) {
            return (UserToBasicDataDelegate) change.ipc$dispatch("62901", new Object[]{rootView, listener});
        }
        return new UserToBasicDataDelegate(rootView, listener);
    }

    /**
     * Shows the state of a message this user sent.
     *
     * @param isOTO true in a one-to-one chat, where the read mark is read/unread rather than a count
     */
    public void showForSendMessageStatus(Activity activity, Message message, boolean isOTO) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62902")) {
            change.ipc$dispatch("62902", new Object[]{this, activity, message, isOTO});
            return;
        }
        mMessage = message;
        Message.MessageStatus status = message == null ? Message.MessageStatus.UNKNOWN : message.status();
        setVisible(mSendingView, status == Message.MessageStatus.SENDING);
        setVisible(mFailView, status == Message.MessageStatus.OFFLINE);
        if (mReadStatusView == null) {
            return;
        }
        if (status != Message.MessageStatus.SENT || activity == null) {
            mReadStatusView.setVisibility(View.GONE);
            return;
        }
        int unread = message.unReadCount();
        mReadStatusView.setVisibility(View.VISIBLE);
        if (isOTO) {
            mReadStatusView.setText(activity.getString(unread > 0
                    ? R.string.dt_session_msg_unread : R.string.dt_session_msg_read));
        } else if (unread > 0) {
            mReadStatusView.setText(activity.getString(R.string.msg_unread_count, unread));
        } else {
            mReadStatusView.setText(activity.getString(R.string.ding_remind_all_readed));
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
