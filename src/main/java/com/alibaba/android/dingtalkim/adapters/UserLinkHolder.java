/*
 * Base holder for link messages, built on the comment-capable holder. initViewHolder runs the
 * parent setup, finds the link image, title, tips, author, date and share-origin views, then calls
 * initChildViews. displayUserMsgItemView fills them from the message's LinkedContent, hiding each
 * optional view whose value is missing, refreshes the share-origin row and comments, binds a click
 * that marks the message read and opens its URL, and finally calls displayChildViews. The two
 * accessibility descriptions read the title and tips views, so they reflect whatever the last
 * display wrote.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * 发送给自己和发送给好友的link
 */
public abstract class UserLinkHolder extends AbsCommentMsgHolder {

    private ImageView linkImageView;

    private TextView linkDateView;
    private TextView linkTitleView;
    private TextView linkTipsView;
    private TextView linkAuthorView;
    private ImageView shareIconView;
    private TextView shareNameView;

    private View containerView;
    private GifImageView remindGifView;
    /**
     * Image loader fetched from Doraemon by the IMAGE key in the constructor; it loads both the
     * link thumbnail and the share-origin icon.
     */
    protected ImageMagician mImageMagician = null;


    public UserLinkHolder(boolean isOTOMessage) {
        super(isOTOMessage);
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        super.initViewHolder(activity, rootView);
        linkImageView = (ImageView) mViewStub.findViewById(R.id.chatting_content_link_img);
        linkTitleView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_title);
        linkTipsView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_tips);
        linkAuthorView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_author);
        linkDateView = (TextView) mViewStub.findViewById(R.id.chatting_content_tv_link_date);
        shareIconView = (ImageView) mViewStub.findViewById(R.id.iv_tips);
        shareNameView = (TextView) mViewStub.findViewById(R.id.tv_tips);
        remindGifView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        containerView = mViewStub.findViewById(R.id.container);
        initChildViews(rootView);
    }

    protected abstract void initChildViews(View baseRootView);

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, final int position) {
        //set  linkTips
        MessageContent.LinkedContent linkContent = (MessageContent.LinkedContent) message.messageContent();
        linkTipsView.setText(linkContent.text());

        //set linkTitle
        if (TextUtils.isEmpty(linkContent.title())) {
            linkTitleView.setVisibility(View.GONE);
        } else {
            linkTitleView.setVisibility(View.VISIBLE);
            linkTitleView.setText(linkContent.title());
        }

        // The default background is set first, so a recycled row never keeps the previous
        // message's picture while the new one loads or when this link has no picture.
        linkImageView.setImageResource(R.drawable.link_default_bg);
        if (!TextUtils.isEmpty(linkContent.picUrl())) {
            // The picUrl is passed through TFSImageStrategy with 48 by 48 before loading.
            String imgUrl = TFSImageStrategy.getInstance().adapte2PhoneFromDP(linkContent.picUrl(), 48, 48);
            // parent must be an AbsListView here, or the cast throws.
            mImageMagician.setImageDrawable(linkImageView, imgUrl, (AbsListView) parent,
                    26, true, false, null);
        }

        // Author and date come from the extension map; a null map or an empty value hides the
        // view.
        if (linkContent.extension() != null && !TextUtils.isEmpty(linkContent.extension().get("author"))) {
            linkAuthorView.setVisibility(View.VISIBLE);
            linkAuthorView.setText(linkContent.extension().get("author"));
        } else {
            linkAuthorView.setVisibility(View.GONE);
        }

        if (linkContent.extension() != null && !TextUtils.isEmpty(linkContent.extension().get("date"))) {
            try {
                linkDateView.setVisibility(View.VISIBLE);
                // The date must parse as a decimal long; a value such as "abc" throws
                // NumberFormatException, which the catch turns into a hidden date view instead of
                // a crash.
                long date = Long.parseLong(linkContent.extension().get("date"));
                linkDateView.setText(DateUtil.formatRimetShowTime(date, true));
            }catch (Exception e){
                e.printStackTrace();
                linkDateView.setVisibility(View.GONE);
            }
        } else {
            linkDateView.setVisibility(View.GONE);
        }
        updateShareOrigin(message);
        // 显示评论
        displayCommentView(message);
        if (containerView != null) {
            // The listener is rebound on every display, so it always refers to the message
            // currently shown.
            containerView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Only unread messages from another sender are marked read, so the current
                    // user's own links never go through read().
                    if (message != null && !message.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId()) {
                        message.read();
                    }
                    // The URL is opened whether or not the message was just marked read.
                    ChatUtil.handleUrl(message, activity, true);
                }
            });
        }
        displayChildViews(activity, message, position);
    }

    protected abstract void displayChildViews(Activity activity, Message message, int position);

    /**
     * 更新分享来源
     * @param message
     */
    private void updateShareOrigin(Message message) {
        // mViewTips is hidden on every call, even when message is null.
        if (mViewTips != null) {
            mViewTips.setVisibility(View.GONE);
        }
        if (message == null) {
            return;
        }

        // Name and icon come from the message extension; only the icon decides visibility, so a
        // name without an icon stays hidden.
        String shareName = message.extension("share_origin_name");
        String shareIcon = message.extension("share_origin_icon");

        shareNameView.setText(shareName);
        if (!TextUtils.isEmpty(shareIcon)) {
            // Media id URIs are converted to HTTP URLs; on a conversion error the original string
            // is kept and still handed to the loader, and the failure is traced under "im".
            if (MediaIdManager.isMediaIdUri(shareIcon)) {
                try {
                    shareIcon = MediaIdManager.transferToHttpUrl(shareIcon);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("Failed transfer share icon, error=", e.getMessage()));
                }
            }
            shareNameView.setVisibility(View.VISIBLE);
            shareIconView.setVisibility(View.VISIBLE);
            mImageMagician.setImageDrawable(shareIconView, shareIcon, null);
        } else {
            shareNameView.setVisibility(View.GONE);
            shareIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getMessageContentDescription() {
        // Built from the link type label plus the title and tips text currently shown in the
        // views.
        return StringUtils.getAppendString(getString(R.string.dt_accessibility_message_type_link), getTextWithInTextView(linkTitleView), getTextWithInTextView(linkTipsView));
    }

    @Override
    public String getTalkBackDescription() {
        // Adds the sender name in front and separates the title and tips with a space.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_link), getTextWithInTextView(linkTitleView), " ", getTextWithInTextView(linkTipsView));
    }


}
