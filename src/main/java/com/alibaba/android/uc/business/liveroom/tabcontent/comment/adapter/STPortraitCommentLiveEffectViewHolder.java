/*
 * Renders a live effect comment as one mixed line of text segments and an icon inside a
 * TextAroundImageView. bind clears the view, then adds in order the sender title, an optional
 * front text, an optional icon and an optional count text. It calls buildContent once, after all
 * segments are added. addColoredText supplies the color fallback for both text segments, and the
 * right padding depends on whether a count text exists.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.OnCommentListener;
import com.alibaba.android.uc.business.liveroom.view.TextAroundImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.EffectResourceItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 直播特效
 */
public class STPortraitCommentLiveEffectViewHolder extends STCommentWallRecycleViewHolder {

    private TextAroundImageView messageView;

    private OnCommentListener commentListener;

    public STPortraitCommentLiveEffectViewHolder(View itemView, OnCommentListener onCommentListener) {
        super(itemView);
        messageView = itemView.findViewById(R.id.tv_msg);
        // Both values are pixel sizes read from dimen resources, which is why setTextSize is told
        // the unit is px.
        int fontSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        int imageSize = ResHelper.getDimenInt(R.dimen.dp20);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        messageView.setIncludeFontPadding(false);
        messageView.setImageSize(imageSize);
        this.commentListener = onCommentListener;
    }

    /**
     * Adds one text segment in the given color string, trimmed first so " #FF0000 " parses as
     * "#FF0000". A null or empty color falls back to #F5C291. A string that Color.parseColor
     * rejects with IllegalArgumentException uses the same fallback. Any other exception is
     * reported through AssertUtil.fail, and that segment is not added.
     */
    private void addColoredText(String coloredText, String color) {
        if (!TextUtils.isEmpty(color)) {
            color = color.trim();
        }
        try {
            int textColor;
            if (TextUtils.isEmpty(color)) {
                color = "#F5C291";
            }
            textColor = Color.parseColor(color);
            messageView.addText(coloredText, textColor);
        } catch (IllegalArgumentException e) {
            messageView.addText(coloredText, Color.parseColor("#F5C291"));
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void bind(final CommentEntity entity) {
        // With no entity or no effect data, only messageView is hidden. The return comes before
        // clearAll, so earlier segments remain in the hidden view.
        if (entity == null || entity.effectInfo == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        // Holders are reused for other rows, so segments left from the previous bind are cleared
        // before new ones are added.
        messageView.clearAll();

        boolean isSelf = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());

        // The title is the localized self label for the viewer's own comment, otherwise the sender
        // name (empty when null), followed by a full-width colon.
        String title = (isSelf ? ResHelper.getString(R.string.st_feeds_comment_i)
                : (entity.name == null ? "" : entity.name)) + "：";
        int titleColor = isSelf ? ResHelper.getColor(R.color.common_default_deep_orange_color)
                : ResHelper.getColor(R.color.common_default_white80_color);
        messageView.addText(title, titleColor);

        EffectResourceItem effectInfo = entity.effectInfo;
        // The front text is added only when both the segment and its content are present; an empty
        // content string is skipped too.
        if (effectInfo.frontContent != null && !TextUtils.isEmpty(effectInfo.frontContent.content)) {
            addColoredText(effectInfo.frontContent.content, effectInfo.frontContent.contentColor);
        }

        if (effectInfo.iconContent != null && !TextUtils.isEmpty(effectInfo.iconContent.iconUrl)) {
            messageView.addImage(effectInfo.iconContent.iconUrl);
        }

        int horizontalPadding = ResHelper.getDimenInt(R.dimen.dp8);
        int verticalPadding = ResHelper.getDimenInt(R.dimen.dp2);
        // With a count text, the right padding is 8dp, matching the left. Without it, the right
        // padding shrinks to 2dp. Vertical padding is 2dp in both cases.
        if (effectInfo.countContent != null && !TextUtils.isEmpty(effectInfo.countContent.content)) {
            messageView.setPadding(horizontalPadding,
                    verticalPadding,
                    ResHelper.getDimenInt(R.dimen.dp8),
                    verticalPadding);
            addColoredText(effectInfo.countContent.content, effectInfo.countContent.contentColor);
        } else {
            messageView.setPadding(horizontalPadding,
                    verticalPadding,
                    ResHelper.getDimenInt(R.dimen.dp2),
                    verticalPadding);
        }
        // Must run after every addText and addImage call, so the content is built from the full
        // segment list.
        messageView.buildContent();

        messageView.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (commentListener != null) {
                    commentListener.onCommentClick(entity);
                }
            }
        });

        // setOnClickListener marks a view clickable, so this call must come after it for
        // complaintEnable to decide whether taps reach the listener.
        messageView.setClickable(entity.complaintEnable);
        convertView.setClickable(true);
    }
}
