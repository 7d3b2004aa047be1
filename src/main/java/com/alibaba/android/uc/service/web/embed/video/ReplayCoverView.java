/*
 * Builds a rounded cover overlay for an embedded video. It holds a poster frame, with a
 * center-cropped image loaded from the config's poster URL and a centered play icon, and a replay
 * prompt stacked above it. The constructor builds the poster frame first, then the prompt, and
 * shows only the poster. setDisplayStatus later swaps which of the two is visible.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

public class ReplayCoverView extends RoundedFrameLayout {

    /** 封面图容器布局 **/
    private FrameLayout containerLayout;
    /** 封面图 **/
    private ImageView coverImageView;
    /** 再来一次提示布局 **/
    private LinearLayout replayTipsLayout;

    /**
     * Order matters: buildCoverLayout creates containerLayout, which the visibility calls and
     * setReplayCoverColor need. buildReplayTips runs second, so its layout is added later and
     * draws above the poster frame.
     */
    public ReplayCoverView(@NonNull Context context, VideoConfig videoConfig) {
        super(context);
        // 创建封面图布局 && 数据的初始化
        buildCoverLayout(context, videoConfig);
        // 创建再来一次布局
        buildReplayTips(context);
        // 设置初始状态
        setViewVisibility(containerLayout, View.VISIBLE);
        // The starting state matches what setDisplayStatus produces for any status other than
        // FullScreen.
        setViewVisibility(replayTipsLayout, View.GONE);
    }

    /**
     * 创建封面图的相关布局
     */
    private void buildCoverLayout(Context context, VideoConfig videoConfig) {
        containerLayout = new FrameLayout(context);
        addView(containerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 封面图
        coverImageView = new ImageView(context);
        // CENTER_CROP fills the frame and trims overflow, so a poster of any aspect ratio covers
        // the whole rounded area.
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        containerLayout.addView(coverImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 封面上的播放按钮
        ImageView videoStartImageView = new ImageView(context);
        // The play icon is a fixed square of common_dimen_32, centered rather than stretched like
        // the poster.
        FrameLayout.LayoutParams playIconlayoutParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.common_dimen_32), ResHelper.getDimenInt(R.dimen.common_dimen_32));
        playIconlayoutParams.gravity = Gravity.CENTER;
        ImageUtils.loadLocalImage(videoStartImageView, R.drawable.st_feeds_card_news_play);
        // Added after the poster image, so the icon draws above it. The params passed are a copy
        // built from playIconlayoutParams.
        containerLayout.addView(videoStartImageView, new FrameLayout.LayoutParams(playIconlayoutParams));
        // 加载数据
        inflateData(videoConfig);
    }

    /**
     * 创建再来一次布局
     */
    private void buildReplayTips(Context context) {
        replayTipsLayout = new LinearLayout(context);
        replayTipsLayout.setGravity(Gravity.CENTER);
        // The background comes from a two-argument color lookup that takes an alpha resource and a
        // black color resource, and it covers the whole prompt area.
        this.replayTipsLayout.setBackgroundColor(ResHelper.getColor(com.calteno.open.video.R.integer.alpha_50, com.calteno.open.video.R.color.common_default_black_color));
        // 刷新icon
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResHelper.getDrawable(com.calteno.open.video.R.drawable.st_videoplayer_tips_refresh));
        int iconSize = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.st_feeds_videoplayer_tips_icon_size);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.st_feeds_videoplayer_tips_icon_margin);

        replayTipsLayout.addView(imageView, iconParams);
        // 刷新文案
        TextView textView = new TextView(context);
        textView.setText(ResHelper.getString(com.calteno.open.video.R.string.st_feeds_player_replay));
        // COMPLEX_UNIT_PX makes the integer dimension count as raw pixels, so no scaled-pixel
        // conversion is applied on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(com.calteno.open.video.R.dimen.st_feeds_videoplayer_tips_button_text_size));
        textView.setTextColor(ResHelper.getColor(com.calteno.open.video.R.color.common_default_white_color));
        replayTipsLayout.addView(textView);

        // 创建并添加布局
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Added to this view after containerLayout, so the prompt fills the same area above the
        // poster with its icon and text centered.
        this.addView(replayTipsLayout, params);
    }

    /**
     * 帮助方法，设置状态
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    
    /**
     * 展示数据
     */
    private void inflateData(VideoConfig videoConfig) {
        // Needs coverImageView to exist already, which is why buildCoverLayout calls this only
        // after creating it.
        ImageKnife.with(getContext())
            .url(videoConfig.poster)
            .into(coverImageView);
    }

    /**
     * 暴露方法，获取封面图view
     */
    public View getCoverImageView() {
        return coverImageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 切换全屏的时候，控制封面与再来一次的展示
     */
    public void setDisplayStatus(PlayerExtendStateData.DisplayStatus displayStatus) {
        // Only FullScreen hides the poster and shows the replay prompt. Every other status, null
        // included, restores the poster and hides the prompt.
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
            setViewVisibility(containerLayout, View.GONE);
            setViewVisibility(replayTipsLayout, View.VISIBLE);
        } else {
            setViewVisibility(containerLayout, View.VISIBLE);
            setViewVisibility(replayTipsLayout, View.GONE);
        }
    }

    /**
     * 设置封面容器的背景色
     */
    public void setReplayCoverColor(int backgroundColor) {
        // Colors the poster frame behind the image, which shows wherever the image draws nothing.
        this.containerLayout.setBackgroundColor(backgroundColor);
    }
}
