/*
 * Shows a received robot markdown message with an extra reply row below it. On each bind
 * showChildView decides the row's state. Comment-reply messages get an icon and a comment label,
 * and @ messages get a quote label with the icon kept invisible. For any other message the row is
 * hidden, and it is also hidden when showReplyTips is false or no message is set. A click on the
 * row goes to the item listener's onComment or onReply, using the same comment-reply test. The
 * pressed and normal backgrounds are drawn on mLlMdCoreContent.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.wukong.im.Message;

public class RobotMarkdownFromViewHolder extends RobotMarkdownViewHolder implements View.OnClickListener{
	/**
	 * 回复按钮
	 */
	private View layoutReply;
	private TextView replyTips;
	private IconFontTextView replyIconTips;
	/**
	 * The no-argument constructor keeps this true, so the reply row is allowed.
	 */
	private boolean showReplyTips = true;
	public RobotMarkdownFromViewHolder() {
	    super(false);
	}
	/**
	 * @param showReplyTips 是否显示回复按钮
	 */
	public RobotMarkdownFromViewHolder(boolean showReplyTips) {
		super(false);
		this.showReplyTips = showReplyTips;
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.chatting_item_markdown_from;
	}

	@Override
	protected int getViewStubLayoutId() {
		return R.layout.chatting_item_from_markdown_text;
	}

	@Override
	protected void initChildViews(View rootView) {
		// rootView must contain layout_reply, or the listener call throws; this holder handles its
		// clicks.
		layoutReply = rootView.findViewById(R.id.layout_reply);
		layoutReply.setOnClickListener(this);
		replyTips = (TextView) layoutReply.findViewById(R.id.tv_reply_tips);
		replyIconTips = (IconFontTextView) layoutReply.findViewById(R.id.tv_reply_icon_tips);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_reply) {
			// Without an item listener, a click on the reply row does nothing.
			if(mOnItemListener!=null){
				if (MessageUtils.isOAReplyCommentMsg(mMessage)) {// 评论回复
					mOnItemListener.onComment(mMessage);
				}else{
					mOnItemListener.onReply(mMessage);
				}
			}
		}
	}
	
	@Override
	protected void showChildView(Activity activity, Message message, int position) {
		if (mMessage != null && showReplyTips) {
			if (MessageUtils.isOAReplyCommentMsg(message)) {
				layoutReply.setVisibility(View.VISIBLE);
				replyIconTips.setVisibility(View.VISIBLE);
				replyTips.setText(R.string.dt_im_chat_reaction_comment_reply);
			}else if (mMessage.isAt()) {
				layoutReply.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the icon's space, so the quote label stays
				// aligned with the comment layout.
				replyIconTips.setVisibility(View.INVISIBLE);
				replyTips.setText(R.string.dt_im_message_quote);
			}else{
				layoutReply.setVisibility(View.GONE);
			}
		}else{
			layoutReply.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void updateHoverStateBg() {
		// The pressed and normal background calls are skipped while mLlMdCoreContent is null.
		if(mLlMdCoreContent != null) {
            mLlMdCoreContent.setBackgroundResource(R.drawable.chatfrom_bg_pressed);
        }
	}

    @Override
    protected void updateNormalStateBg() {
        if(mLlMdCoreContent != null) {
            mLlMdCoreContent.setBackgroundResource(R.drawable.chatfrom_bg_normal);
        }
    }
}
