/*
 * Shows a video's poster inside a rounded frame, with a bottom-right badge (play icon or live
 * animation plus duration or live text) or a centred play icon. A rotating loading indicator can
 * be shown after a configurable delay. The constructor builds the cover image, badge row, centre
 * icon and loading view, then applies the bottom-right style; inflateData later attaches the badge
 * row and loads the poster. setStyle records which indicator is active, and switchLoadingView
 * swaps between the loading view and that indicator. A pending delayed show is held in
 * loadingDelayDisposable and is cancelled when loading is switched or the view detaches.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.LottieAnimationViewEx;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VideoCoverView extends RoundedFrameLayout {

    /**
     * Selects which play indicator is visible whenever the loading view is not shown.
     */
    public enum CoverStyle {
        CENTER_PLAY_ICON,
        BOTTOM_RIGHT_PLAY_ICON
    }

    private ImageView coverImage;
    private LinearLayout bottomInfoLayout;
    private LottieAnimationViewEx playingAnimView;
    private TextView durationText;
    private FrameLayout bottomContainer;
    /**
     * Pending timer from delayShowLoadingView; null until a delayed show is scheduled.
     */
    private Disposable loadingDelayDisposable;
    /**
     * Remembered so that dismissing the loading view restores the indicator for the current style.
     */
    private CoverStyle coverStyle;
    private ImageView centerPlayIcon;
    private RotateLoadingView loadingView;

    public VideoCoverView(@NonNull Context context) {
        super(context);

        // The order of adds sets the drawing order: poster at the back, then centre icon, then
        // loading view on top. The badge row is not added here but in inflateData.
        initCoverImage(context);
        initBottomInfo(context);
        initCenterPlayIcon(context);
        initLoadingView();
        // Applied last so the centre icon exists and ends up hidden; bottomContainer is still null
        // here, which setViewVisibility tolerates.
        setStyle(CoverStyle.BOTTOM_RIGHT_PLAY_ICON);
    }

    /**
     * 中间播放icon
     *
     * @param context context
     */
    private void initCenterPlayIcon(Context context) {
        centerPlayIcon = new ImageView(context);
        int dimension = R.dimen.common_dimen_32;
        FrameLayout.LayoutParams lp = new LayoutParams(
                ResHelper.getDimenInt(dimension), ResHelper.getDimenInt(dimension)
        );
        lp.gravity = Gravity.CENTER;
        ImageUtils.loadLocalImage(centerPlayIcon, R.drawable.st_feeds_card_news_play);
        // The params are copied into a new FrameLayout params object that keeps the centre gravity
        // and the square 32-dimen size.
        addView(centerPlayIcon, new LayoutParams(lp));
    }

    /**
     * 封面
     *
     * @param context context
     */
    private void initCoverImage(Context context) {
        coverImage = new ImageView(context);
        // The black background fills the frame around a poster whose aspect ratio differs from the
        // view's.
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImage.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverImage, lp);
    }

    private void initBottomInfo(Context context) {
        bottomInfoLayout = new LinearLayout(context);
        bottomInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        playingAnimView = new LottieAnimationViewEx(context);
        // The same dimension sets both the icon side and the duration text size in pixels, so icon
        // and text are sized alike.
        int dimension = R.dimen.infoflow_common_dimen_12;
        int iconSize = ResHelper.getDimenInt(dimension);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconSize, iconSize);
        bottomInfoLayout.addView(playingAnimView, lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_video_play_widget_text_margin);
        durationText = new TextView(context);
        durationText.setGravity(Gravity.CENTER);
        durationText.setSingleLine(true);
        durationText.setIncludeFontPadding(false);
        durationText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(dimension));
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        durationText.setTypeface(typeface);
        bottomInfoLayout.addView(durationText, lp2);
    }

    private void initLoadingView() {
        loadingView = new RotateLoadingView(getContext());
        int size = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.st_feeds_video_player_loading_view_size);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        loadingView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        // Hidden until switchLoadingView(true) runs.
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadingRes(com.calteno.open.video.R.drawable.st_feeds_videoplayer_loading);
        addView(loadingView, lp);
    }

    /**
     * Null-tolerant because setStyle can run before bottomContainer is created.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public void delayShowLoadingView() {
        int delayTime = AguaUtils.getImmersiveLoadingDelayShowTime();
        // A zero or negative configured delay shows the loading view at once, without a timer.
        if (delayTime <= 0) {
            switchLoadingView(true);
        } else {
            // The timer runs on the io scheduler, but its callback is observed on the main thread
            // because it changes view visibility.
            loadingDelayDisposable = Observable.timer(delayTime, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> switchLoadingView(true));
        }
    }

    public void inflateData(VideoConfig model) {
        // Without a playable source the badge row is only made invisible and never attached, but
        // the poster below is still loaded.
        if (!VideoSourceHelper.hasPlayableVideo(model)) {
            bottomInfoLayout.setVisibility(INVISIBLE);
        }
        else {
            // Live videos get a padded, background-styled badge attached directly at the bottom
            // right, showing the playing animation and live status text instead of a duration.
            if("1".equals(model.videoType)){ // 直播
                playingAnimView.setAnimation("audio_item_playing.json");
                durationText.setText(ResHelper.getString(R.string.st_live_card_status_text));
                bottomInfoLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), 0,  ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), 0);
                bottomInfoLayout.setBackgroundResource(R.drawable.st_feeds_videoplayer_play_btn_bg);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_live_status_height));
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_video_play_widget_left_margin);
                lp.bottomMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_video_play_widget_bottom_margin);
                addView(bottomInfoLayout, lp);
            } else{
                ImageUtils.loadLocalImage(playingAnimView, R.drawable.st_feeds_card_news_play);
                // Duration comes from VideoConfig.getDuration, so article videos are already
                // multiplied by 1000 before formatting.
                long duration = model.getDuration();
                durationText.setText(TimeUtil.formatDurationTime(duration));
                bottomInfoLayout.setBackgroundDrawable(null);
                bottomInfoLayout.setPadding(0, 0, 0, 0);
                bottomContainer = new FrameLayout(getContext());
                // The gradient runs from the alpha_50 tint of the default black color at the
                // bottom to transparent at the top, behind the badge.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), 0});
                bottomContainer.setBackgroundDrawable(gradientDrawable);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.rightMargin = lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
                bottomContainer.addView(bottomInfoLayout, lp);
                // The container spans the full width at the live-status height, with the badge in
                // its bottom-right corner inset by 8-dimen margins.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_live_status_height));
                lp.gravity = Gravity.BOTTOM;
                addView(bottomContainer, lp);
            }
        }
        // The gray placeholder shows until the poster URL loads; this runs for every model,
        // playable or not.
        ImageKnife.with(getContext())
                .url(model.poster)
                .placeholder(R.color.common_default_gray03_color)
                .into(coverImage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending delayed show so that its callback cannot touch the view after detach.
        if (loadingDelayDisposable != null && !loadingDelayDisposable.isDisposed()) {
            loadingDelayDisposable.dispose();
        }
    }

    public void setStyle(CoverStyle style) {
        coverStyle = style;
        // Style changes only set the indicators' visibility; they leave the loading view as it is.
        if (style == CoverStyle.BOTTOM_RIGHT_PLAY_ICON) {
            setViewVisibility(bottomInfoLayout, View.VISIBLE);
            setViewVisibility(bottomContainer, View.VISIBLE);
            setViewVisibility(centerPlayIcon, View.GONE);
        } else if (style == CoverStyle.CENTER_PLAY_ICON) {
            setViewVisibility(bottomInfoLayout, View.GONE);
            setViewVisibility(bottomContainer, View.GONE);
            setViewVisibility(centerPlayIcon, View.VISIBLE);
        }
    }

    public void switchLoadingView(boolean showOrDismiss) {
        // Clicks are blocked while loading is shown and re-enabled when it is dismissed.
        setClickable(!showOrDismiss);
        // Any pending delayed show is cancelled first, so a dismiss before the delay elapses stops
        // the loading view from appearing later.
        if (loadingDelayDisposable != null && !loadingDelayDisposable.isDisposed()) {
            loadingDelayDisposable.dispose();
        }
        if (showOrDismiss) {
            loadingView.setVisibility(VISIBLE);
            centerPlayIcon.setVisibility(GONE);
            bottomInfoLayout.setVisibility(GONE);
        } else {
            // On dismiss the indicator follows coverStyle: any style other than CENTER_PLAY_ICON
            // restores the badge row, and bottomContainer is not touched.
            if (coverStyle != CoverStyle.CENTER_PLAY_ICON) {
                bottomInfoLayout.setVisibility(VISIBLE);
                centerPlayIcon.setVisibility(GONE);
            } else {
                centerPlayIcon.setVisibility(VISIBLE);
                bottomInfoLayout.setVisibility(GONE);
            }
            loadingView.setVisibility(GONE);
        }
    }
}
