/*
 * Renders a live-room comment row made of a colored sender label followed by an emoji image. The
 * constructor fixes the text style once. Each bind rebuilds the label, hands visibility and image
 * loading to bindEmoji, then wires the click listener and the clickable flags. A row without emoji
 * data is hidden through convertView rather than through the emoji view.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.OnCommentListener;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion.EmotionImgLoader;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 普通表情样式
 */
public class STPortraitCommentEmojiViewHolder extends STCommentWallRecycleViewHolder {

    private TextView messageView;
    private ImageView emojiView;

    private OnCommentListener commentListener;

    public STPortraitCommentEmojiViewHolder(View itemView, OnCommentListener onCommentListener) {
        super(itemView);
        messageView = itemView.findViewById(R.id.tv_msg);
        // The dimen resource is read as a pixel int, so the unit passed to setTextSize is px.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        messageView.setEnableChangeFontSize(false);
        this.commentListener = onCommentListener;
        emojiView = itemView.findViewById(R.id.img_emoji);
        emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * When emojiInfo is present, shows both the emoji view and the whole row and starts loading
     * the image into emojiView. Otherwise only the whole row is hidden, and emojiView keeps
     * whatever visibility it had. convertView is null-checked in both branches.
     */
    private void bindEmoji(final CommentEntity entity) {
        if (entity != null && entity.emojiInfo != null) {
            emojiView.setVisibility(View.VISIBLE);
            if(convertView != null) {
                convertView.setVisibility(View.VISIBLE);
            }
            EmotionImgLoader.loadEffectImg(entity.emojiInfo, emojiView);
        } else {
            if(convertView != null) {
                convertView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bind(final CommentEntity entity) {
        if (entity == null) {
            return;
        }

        // The current uid is turned into a string so it can be compared with the entity's string
        // uid; TextUtils.equals also counts two nulls as equal.
        boolean isSelf = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());
        // The title ends with a full-width colon: name "Ann" gives "Ann：" of length 4, and a null
        // name gives just "：".
        String title = (isSelf ? ResHelper.getString(R.string.st_feeds_comment_i) : (entity.name != null ? entity.name : "")) + "：";
        SpannableString titleString = new SpannableString(title);
        int titleColor = isSelf ? ResHelper.getColor(R.color.common_default_deep_orange_color)
                : ResHelper.getColor(R.color.common_default_white80_color);
        // One color span covers the whole title, from 0 to title.length(). It is deep orange for
        // the viewer's own comment and the white80 color for anyone else's.
        titleString.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        messageView.setText(titleString);

        bindEmoji(entity);

        convertView.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (commentListener != null) {
                    commentListener.onCommentClick(entity);
                }
            }
        });

        // Only the emoji view's clickable state follows complaintEnable; the row itself is always
        // clickable so the listener set above can fire.
        emojiView.setClickable(entity.complaintEnable);
        convertView.setClickable(true);
    }
}
