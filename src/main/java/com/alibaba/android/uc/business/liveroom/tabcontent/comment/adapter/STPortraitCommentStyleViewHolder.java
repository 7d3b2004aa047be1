/*
 * Renders a personalized-style comment as a sequence of colored text and icon segments, read from
 * styleInfo.contentInfo and placed after the sender title in a TextAroundImageView. bind clears
 * the view, adds the title, walks the segments in order, then calls buildContent once. A missing
 * entity, missing style data or empty segment list hides the whole row through convertView.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.OnCommentListener;
import com.alibaba.android.uc.business.liveroom.view.TextAroundImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.StyleInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 个性化样式
 */
public class STPortraitCommentStyleViewHolder extends STCommentWallRecycleViewHolder {
    private TextAroundImageView messageView;

    private OnCommentListener commentListener;

    STPortraitCommentStyleViewHolder(View itemView, OnCommentListener onCommentListener) {
        super(itemView);
        messageView = itemView.findViewById(R.id.tv_msg);
        int fontSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        int imageSize = ResHelper.getDimenInt(R.dimen.dp20);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        messageView.setIncludeFontPadding(false);
        messageView.setImageSize(imageSize);
        this.commentListener = onCommentListener;
    }

    @Override
    public void bind(final CommentEntity entity) {
        if (entity == null || entity.styleInfo == null) {
            if (convertView != null) {
                convertView.setVisibility(View.GONE);
            }
            return;
        }
        // Clearing is needed because the holder is reused and would otherwise append to the
        // previous row's segments.
        messageView.clearAll();

        boolean isSelf = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());

        String title = (isSelf ? ResHelper.getString(R.string.st_feeds_comment_i)
                : (entity.name == null ? "" : entity.name)) + "：";
        int titleColor = isSelf ? ResHelper.getColor(R.color.common_default_deep_orange_color)
                : ResHelper.getColor(R.color.common_default_white80_color);
        messageView.addText(title, titleColor);

        StyleInfo styleInfo = entity.styleInfo;
        // With an empty segment list, the title added above is never built and the row is hidden
        // instead.
        if (styleInfo != null && !CollectionUtil.isEmpty(styleInfo.contentInfo)) {
            // Segments are added in list order, so that order decides where icons fall between
            // text; items of types other than 2 and 4 are skipped.
            for (OpMark item : styleInfo.contentInfo) {
                // type 2: colored text segment
                if (item.getType() == 2) {
                    try {
                        // The color string is parsed as given, without trimming. An empty color
                        // uses #F5C291, and a color that Color.parseColor rejects falls back to
                        // the same value in the catch below.
                        int color = TextUtils.isEmpty(item.getContentColor())
                                ? Color.parseColor("#F5C291")
                                : Color.parseColor(item.getContentColor());
                        messageView.addText(item.getContent(), color);
                    } catch (IllegalArgumentException e) {
                        messageView.addText(item.getContent(), Color.parseColor("#F5C291"));
                    } catch (Exception e) {
                        // Any other failure is reported, and only that segment is left out; the
                        // loop goes on with the next item.
                        AssertUtil.fail(e);
                    }

                // type 4: icon segment
                } else if (item.getType() == 4) {
                    // The icon URL is passed as given, with no empty check here.
                    messageView.addImage(item.getIconUrl());
                }
            }
            messageView.buildContent();

            messageView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(entity);
                    }
                }
            });

            // Placed after setOnClickListener, which makes the view clickable, so complaintEnable
            // decides whether taps on the message reach the listener.
            messageView.setClickable(entity.complaintEnable);
            convertView.setClickable(true);
            // Restores visibility for a reused row that an earlier bind hid.
            convertView.setVisibility(View.VISIBLE);
        } else if (convertView != null) {
            convertView.setVisibility(View.GONE);
        }
    }
}
