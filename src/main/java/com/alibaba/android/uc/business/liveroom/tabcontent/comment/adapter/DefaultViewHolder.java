/*
 * Binds one comment into a list row. The row has an avatar area and a message bubble. The avatar
 * uses two image views: iconBgView shows a default avatar, taken from the config path or a
 * built-in drawable, and it is made invisible once the user's own icon loads into iconView. The
 * message shows "name：text" with only the name part colored. When a theme config is present it
 * supplies the bubble background, the text color and the name colors; without one, resource
 * defaults are used. A click on the bubble is throttled and passed to the comment config.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomCommentThemeConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

public class DefaultViewHolder extends STCommentWallViewHolder {
    private ImageView iconView;
    /**
     * Shows the default avatar. Each bind makes it visible again, and it is hidden only after the
     * user's icon has loaded.
     */
    private ImageView iconBgView;
    private TextView msgView;
    private RoundedFrameLayout roundFrameLayout;
    /**
     * Either config may be null; every use checks it first and falls back to resource defaults or
     * does nothing.
     */
    private ICommentConfig commentConfig;
    private LiveRoomCommentThemeConfig themeConfig;

    DefaultViewHolder(View convertView, ICommentConfig config, LiveRoomCommentThemeConfig themeConfig) {
        super(convertView);
        this.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        this.iconBgView = (ImageView) convertView.findViewById(R.id.iv_icon_bg);
        this.msgView = (TextView) convertView.findViewById(R.id.tv_msg);
        this.msgView.setEnableChangeFontSize(true);
        this.msgView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        this.roundFrameLayout = (RoundedFrameLayout) convertView.findViewById(R.id.round_frame_layout);
        // Integer division halves dimen_24: 48px gives a radius of 24, and an odd 49px rounds down
        // to 24.
        this.roundFrameLayout.setRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24)/2);
        this.commentConfig = config;
        this.themeConfig = themeConfig;
        // The background is applied once here and again on every bind.
        applyMsgBackground();
    }

    private void loadAvatar(CommentEntity entity) {
        if (entity == null) {
            return;
        }

        if (iconView == null){
            return;
        }
        // With no config the path is empty, which makes loadHeadIcon use the built-in default
        // drawable.
        String defaultUserAvatar = commentConfig != null ? commentConfig.getCommentDefaultUserAvatarPath() : "";
        loadHeadIcon(defaultUserAvatar);
        // Clears the icon so a reused row does not show the previous comment's avatar while the
        // new one loads.
        iconView.setImageDrawable(null);
        // With no user icon, only the default avatar in iconBgView stays visible.
        if (!StringUtil.isEmptyWithNull(entity.userIcon)) {
            ImageKnife.with(getContext()).url(entity.userIcon)
                .setImageLoadListener(new ImageLoadListenerAdapter() {
                    @Override
                    public void onLoadReady(Object data, View target, String disKey, long loadSize, DataSource dataSource) {
                        super.onLoadReady(data, target, disKey, loadSize, dataSource);
                        if (iconBgView == null) {
                            return;
                        }
                        // INVISIBLE hides the default avatar once the real one is ready but keeps
                        // its space in the layout.
                        iconBgView.setVisibility(View.INVISIBLE);
                    }
                }).transform(1)
                .into(iconView);
        }

    }

    /**
     * The theme's two name colors take priority; the resource colors apply only when no theme is
     * set.
     */
    private int getNickNameColor(boolean isOwnerComment) {
        if (themeConfig == null) {
            return isOwnerComment ? ResHelper.getColor(R.color.color_F5C291) : ResHelper.getColor(R.color.common_default_white60_color);
        } else {
            return isOwnerComment ? themeConfig.selfNickNameFontColor : themeConfig.nickNameFontColor;
        }
    }

    private void loadHeadIcon(String defaultUserAvatar) {
        if (iconBgView == null){
            return;
        }
        // Restored here because an earlier bind of this reused row may have made it INVISIBLE.
        iconBgView.setVisibility(View.VISIBLE);
        // An empty or null path sets the built-in drawable directly as the background, with no
        // loader involved.
        if (StringUtil.isEmptyWithNull(defaultUserAvatar)) {
            iconBgView.setBackground(ResHelper.getDrawable(R.drawable.st_comment_default_head_icon));
            return;
        }
        // The placeholder and the error image are both the built-in default, so a slow or failed
        // load still shows a default head.
        ImageKnife.with(getContext()).url(defaultUserAvatar)
            .transform(1)
            .placeholder(R.drawable.st_comment_default_head_icon)
            .errorholder(R.drawable.st_comment_default_head_icon)
            .into(iconBgView);
    }

    private void applyMsgBackground() {
        if (msgView == null) {
            return;
        }
        if (themeConfig != null) {
            // With a theme, the bubble is a rounded rectangle with a dimen_6 radius filled with
            // the theme's message color.
            msgView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), themeConfig.msgBackgroundColor));
        } else {
            ImageKnifeResLoader.fillBackgroundRes(R.drawable.comment_wall_msg_bg, msgView);
        }
    }

    private void applyMsgTextColor() {
        if (msgView == null) {
            return;
        }
        if (themeConfig != null) {
            msgView.setTextColor(themeConfig.commentFontColor);
        } else {
            msgView.setTextColor(ResHelper.getColor(R.color.common_default_white80_color));
        }
    }

    @Override
    public void bind(final CommentEntity entity) {
        if (entity != null) {
            loadAvatar(entity);
            // Ownership compares the current user id, as a string, with the comment's uid;
            // TextUtils.equals returns false rather than throwing when the uid is null.
            boolean isOwnerComment = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());
            // A full-width colon is appended. For example, name "Amy" and message "hi" give
            // "Amy：hi", and the span covers indices 0 to 4. A null name gives just "：".
            String headName =(isOwnerComment ? ResHelper.getString(R.string.st_feeds_comment_i) : (entity.name != null ? entity.name : "")) + "：";
            String content = headName + entity.msg;
            SpannableString spannableString = new SpannableString(content);
            applyMsgBackground();
            applyMsgTextColor();
            int nickNameColor = getNickNameColor(isOwnerComment);
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the name takes the name
            // color and text inserted at its end does not.
            spannableString.setSpan(new ForegroundColorSpan(nickNameColor), 0, headName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            msgView.setText(spannableString);
            // Each bind replaces the earlier listener, so clicks always report the entity bound
            // most recently.
            msgView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (commentConfig != null) {
                        commentConfig.onCommentClick(entity);
                    }
                }
            });
        }
    }
}
