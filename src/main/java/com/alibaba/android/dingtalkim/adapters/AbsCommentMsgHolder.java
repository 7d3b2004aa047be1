/*
 * Binds a message's like and comment counts into a comment view that is shown only for sent
 * messages passing ChatUtil.showSendEActionCard, and hides it for all other messages. Comment,
 * like and cancel-like taps go to mOnItemListener. Like and cancel-like requests carry
 * processingListener, which reports results back to mCommentView under the message-id key set
 * during binding. initViewHolder must run before displayCommentView, because it looks up the view
 * that the bind writes to.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.views.comment.CommentView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.wukong.im.Message;

public abstract class AbsCommentMsgHolder extends AbsBottomOperationMsgHolder {

     /**
      * Stays null until initViewHolder finds it, and also when the layout has no comment_view, so
      * every use checks for null first.
      */
     protected CommentView mCommentView;

    public AbsCommentMsgHolder(boolean left) {
        super(left);
    }

    /**
     * Handed to the item listener with each like or cancel request; its callbacks find the row by
     * key, which is the message id string given to setKey.
     */
    private AbsChatViewHolder.OnProcessingListener processingListener = new AbsChatViewHolder.OnProcessingListener() {
        @Override
        public void onFinish(String key, boolean end) {
            if (mCommentView != null) {
                mCommentView.setProcessing(key, false, end);
            }
        }

        @Override
        public void resetLike(String key, boolean isLiked, boolean refreshUI) {
            if (mCommentView != null){
                mCommentView.resetLike(key, isLiked, refreshUI);
            }
        }
    };


    /**
     * @return false if the comment view was bound and shown, true otherwise
     */
    protected boolean displayCommentView(final Message msg) {
        if (null == mCommentView) {
            return true;
        }

        // A null message counts as not sent, so later steps can use msg without a null check.
        boolean isSentMsg = msg != null && msg.status() == Message.MessageStatus.SENT;
        if (!isSentMsg) {
            mCommentView.setVisibility(View.GONE);
            return true;
        }

        if (!ChatUtil.showSendEActionCard(msg)) {
            mCommentView.setVisibility(View.GONE);
            return true;
        }

        // 设置点赞和评论数量
        final boolean isLiked = ChatUtil.likeGooded(msg);
        mCommentView.setKey(String.valueOf(msg.messageId()));
        mCommentView.setVisibility(View.VISIBLE);
        mCommentView.setLikeGoodCount(ChatUtil.getReactionCount(msg, "reaction_like_count"));
        mCommentView.setCommentCount(ChatUtil.getReactionCount(msg, "reaction_comment_count"));
        mCommentView.setLikeGoodSelected(isLiked);
        // Enabled is the inverse of selected, so once a message is liked the like button is
        // disabled until a later bind shows it as not liked.
        mCommentView.setLikeGoodEnable(!isLiked);

        // Replaced on every bind, so the callbacks always refer to the message most recently bound
        // to this reused row.
        mCommentView.setCommentViewListener(new CommentView.CommentViewListener() {
            @Override
            public void commentClick() {
                if (mOnItemListener != null) {
                    mOnItemListener.onComment(msg);
                    if (msg != null && msg.privateExtension("dingId") != null) {
                        StatisticUtil.recordClick("ding_card_enter_click");
                    }
                }
            }

            @Override
            public void likeGoodClick() {
                if (mOnItemListener != null) {
                    mOnItemListener.onGoodLike(msg, processingListener);
                } else {
                    // With no item listener nothing will report back, so the processing flag for
                    // this message's key is cleared at once, with end set to false.
                    processingListener.onFinish(String.valueOf(msg.messageId()), false);
                }
            }

            @Override
            public void likeGoodCancelClick() {
                if (mOnItemListener != null) {
                    mOnItemListener.onGoodLikeCancel(msg, processingListener);
                } else {
                    processingListener.onFinish(String.valueOf(msg.messageId()), false);
                }
            }
        });
        return false;
    }

    @Override
    protected void initViewHolder(Activity context, View view) {
        super.initViewHolder(context, view);
        // The lookup uses mViewStub after the super call has run.
        mCommentView = (CommentView) mViewStub.findViewById(R.id.comment_view);
    }
}
