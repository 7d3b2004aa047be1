/*
 * Sizes the player area and arranges the bottom action buttons of an immersive listen-video page.
 * Callers hand in the root view with attachView, then the card data and video provider;
 * isIncomplete then turns every layout call into a no-op until all of these are present.
 * resetPlayerCoverLayout defers adaptLayout until the info layout's next pre-draw and lays out the
 * buttons at once, while the other two reset methods run adaptLayout directly. adaptLayout picks
 * the audio or video sizing path, and both fit the container and the rounded player view to an
 * aspect ratio inside a space left above the info layout.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.bottom.ImmersiveListenVideoInfoLayout;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.ListMediaPlayer;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveListenVideoLayoutHelper {
    /**
     * Tag of the player view searched for inside videoLayout, whose texture size is reset before
     * each resize.
     */
    public static final String LISTEN_VIDEO_VIEW_TAG = "listen_video_view_tag";
    /**
     * Only checked for a non-null environment and state manager in isIncomplete; it is not
     * otherwise read here.
     */
    private IVideoProvider videoProvider;
    /**
     * Decides between the audio and video paths and supplies the ratio and cover used for sizing.
     */
    private Article cardData;
    private View rootView;
    /**
     * Rounded player view placed inside videoContainer; it gets new FrameLayout params on every
     * resize.
     */
    private RoundedFrameLayout videoLayout;
    /**
     * Its layout params are cast to ConstraintLayout params, so it must sit directly in a
     * ConstraintLayout.
     */
    private FrameLayout videoContainer;
    /**
     * Its measured height is subtracted from the root height, and it is the view whose pre-draw
     * triggers the deferred resize.
     */
    private View infoLayout;
    private ImmersiveListenVideoInfoLayout bottomInfoLayout;
    /**
     * Buttons are arranged only when this is a LinearLayout.
     */
    private View bottomInteractionLayout;

    /**
     * Guards on isIncomplete, then uses the audio path for audio cards and the video path for
     * everything else.
     */
    private void adaptLayout() {
        if (isIncomplete()) {
            return;
        }
        if (ArticleHelper.isAudioType(cardData)) {
            adaptAudioLayout();
        } else {
            adaptVideoLayout();
        }
    }

    /**
     * Fits a video into an extent equal to the root height minus the margin and info height,
     * capped at the screen width. Wide videos are padded by 24dp on each side and clamped to fit;
     * other videos fill the extent height without padding.
     */
    private void adaptVideoLayout() {
        try {
            // Clears any earlier texture size on the tagged player before new bounds are applied.
            resetPlayerTextureSize();
            int videoPadding = ResHelper.getDimenInt(R.dimen.dp24);
            int bottomInfoHeight = infoLayout.getHeight();
            int screenHeight = rootView.getHeight();
            int screenWidth = DisplayUtil.getScreenWidth();
            // Example: root 2000 px, margin 24, info 600, screen 1080 gives min(1376, 1080) =
            // 1080.
            int videoRedirectionLayout = Math.min(screenHeight - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24) - bottomInfoHeight, screenWidth);
            float videoRatio = VideoUtil.getVideoRatio(cardData);
            ImmersiveTraceUtils.windowTraceInfo("ImmersiveListenVideoLayoutHelper " +
                    "adapterVideoLayout  videoPadding=" + videoPadding +
                    " videoRedirectionLayout=" + videoRedirectionLayout +
                    " videoRatio= " + videoRatio +
                    "screenHeight= " + screenHeight +
                    "screenWidth= " + screenWidth);
            // A non-positive ratio from the video data falls back to the cover ratio; only the
            // cover height is checked, so a zero-width cover yields 0 and the else branch is
            // taken.
            if (videoRatio <= 0) {
                Thumbnail thumbnail = STFeedsUtils.getVideoCover(cardData);
                if (thumbnail != null && thumbnail.height > 0) {
                    videoRatio = 1.0f * thumbnail.width / thumbnail.height;
                }
            }
            FrameLayout.LayoutParams layoutParams;
            // Example with ratio 1.778, extent 1080 and 72 px padding: playerWidth 1920 exceeds
            // realWidth 936, so the width becomes 936 and realHeight 526.
            if (videoRatio > 1) {
                //宽视频
                int playerWidth = (int) (videoRatio * videoRedirectionLayout);
                int realWidth = screenWidth - 2 * videoPadding;
                int realHeight = videoRedirectionLayout;
                if (playerWidth > realWidth) {
                    playerWidth = realWidth;
                    realHeight = (int) (playerWidth / videoRatio);
                }
                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                // The container keeps the full extent as its height, so the shorter player is
                // centered vertically with padding on both sides; in the example it is 936 + 144 =
                // 1080 wide.
                containerLayoutParams.width = playerWidth + 2 * videoPadding;
                containerLayoutParams.height = videoRedirectionLayout;
                videoContainer.setLayoutParams(containerLayoutParams);
                videoContainer.setPadding(videoPadding, 0, videoPadding, 0);

                // MATCH_PARENT width fills the container between its horizontal paddings.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
                layoutParams.gravity = Gravity.CENTER;
                videoLayout.setLayoutParams(layoutParams);
            } else {
                // 竖视频和等比例视频（1：1是等比例视频，但是实际使用竖视频的样式），需要取消上下左右的padding
                if (videoRatio == 1) {
                    videoRedirectionLayout = videoRedirectionLayout - 2 * videoPadding;
                }
                //竖视频
                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                // Example: ratio 0.5625 and extent 1080 give a container 607 px wide and 1080
                // high.
                containerLayoutParams.width = (int) (videoRatio * videoRedirectionLayout);
                containerLayoutParams.height = videoRedirectionLayout;
                // 0 is the parent id, so pinning start and end to it centers the container
                // horizontally.
                containerLayoutParams.startToStart = 0;
                containerLayoutParams.endToEnd = 0;
                videoContainer.setLayoutParams(containerLayoutParams);
                videoContainer.setPadding(0, 0, 0, 0);

                // The player takes exactly the container size and sits at its top.
                layoutParams = new FrameLayout.LayoutParams(containerLayoutParams.width, containerLayoutParams.height);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                videoLayout.setLayoutParams(layoutParams);

            }

            videoLayout.setRadius(ResHelper.dpToPxI(6));
            ViewUtils.setViewVisibleWithAlphaAnimation(videoContainer);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            ImmersiveTraceUtils.windowTraceInfo("ImmersiveListenVideoLayoutHelper " +
                    "adapterVideoLayout Error= == " + e.getMessage());

            int screenWidth = DisplayUtil.getScreenWidth();
            if (videoContainer != null && videoContainer.getLayoutParams() != null
                    && videoLayout != null) {

                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                containerLayoutParams.width = screenWidth;
                containerLayoutParams.height = screenWidth;
                int videoPadding = ResHelper.getDimenInt(R.dimen.dp24);
                videoContainer.setPadding(videoPadding, 0, videoPadding, 0);
                videoContainer.setLayoutParams(containerLayoutParams);
                ViewUtils.setViewVisibleWithAlphaAnimation(videoContainer);
                videoLayout.setRadius(ResHelper.dpToPxI(6));
            }
        }
    }

    /**
     * Same fitting as the video path, but with 55dp padding and an extent also capped at 600dp.
     * The ratio comes only from the audio cover, and square covers take the padded wide branch.
     */
    private void adaptAudioLayout() {
        try {
            resetPlayerTextureSize();
            int videoPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_55);
            int bottomInfoHeight = infoLayout.getHeight();
            int screenHeight = rootView.getHeight();
            int screenWidth = DisplayUtil.getScreenWidth();
            // Example: root 2000, margin 24, info 600 and screen 1080, with 600dp above 1080 px,
            // still gives 1080.
            int videoRedirectionLayout = Math.min(Math.min(screenHeight - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24) - bottomInfoHeight,
                            screenWidth),
                    ResHelper.dpToPxI(600));
            // A missing cover or one with a non-positive side keeps the square ratio.
            float audioRatio = 1f;
            Thumbnail thumbnail = STFeedsUtils.getAudioCover(cardData);
            if (thumbnail != null && thumbnail.height > 0 && thumbnail.width > 0) {
                audioRatio = 1.0f * thumbnail.width / thumbnail.height;
            }
            ImmersiveTraceUtils.windowTraceInfo("ImmersiveListenVideoLayoutHelper" +
                    " adapterAudioLayoutInternal  videoPadding=" + videoPadding +
                    " videoRedirectionLayout=" + videoRedirectionLayout +
                    " audioCoverRatio= " + audioRatio +
                    "screenHeight= " + screenHeight +
                    "screenWidth= " + screenWidth);
            FrameLayout.LayoutParams layoutParams;
            // Example with ratio 1, extent 1080 and 110 px padding: playerWidth 1080 exceeds 860,
            // so the width becomes 860 and realHeight 860 inside a 1080-wide container.
            if (audioRatio >= 1) {
                //宽视频和等比例视频
                int playerWidth = (int) (videoRedirectionLayout * audioRatio);
                int realWidth = screenWidth - 2 * videoPadding;
                int realHeight = videoRedirectionLayout;
                if (playerWidth > realWidth) {
                    playerWidth = realWidth;
                    realHeight = (int) (playerWidth / audioRatio);
                }
                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                containerLayoutParams.width = playerWidth + 2 * videoPadding;
                containerLayoutParams.height = videoRedirectionLayout;
                videoContainer.setLayoutParams(containerLayoutParams);
                videoContainer.setPadding(videoPadding, 0, videoPadding, 0);

                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
                layoutParams.gravity = Gravity.CENTER;
                videoLayout.setLayoutParams(layoutParams);
            } else {
                //竖视频
                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                // Example: ratio 0.75 and extent 1080 give an 810 x 1080 container with no
                // padding.
                containerLayoutParams.width = (int) (audioRatio * videoRedirectionLayout);
                containerLayoutParams.height = videoRedirectionLayout;
                containerLayoutParams.startToStart = 0;
                containerLayoutParams.endToEnd = 0;
                videoContainer.setLayoutParams(containerLayoutParams);
                videoContainer.setPadding(0, 0, 0, 0);

                layoutParams = new FrameLayout.LayoutParams(containerLayoutParams.width, containerLayoutParams.height);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                videoLayout.setLayoutParams(layoutParams);
            }

            // Unlike the video path, no corner radius is set here.
            ViewUtils.setViewVisibleWithAlphaAnimation(videoContainer);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            ImmersiveTraceUtils.windowTraceInfo("ImmersiveListenVideoLayoutHelper " +
                    "adapterAudioLayoutInternal Error= == " + e.getMessage());

            int screenWidth = DisplayUtil.getScreenWidth();
            if (videoContainer != null && videoContainer.getLayoutParams() != null
                    && videoLayout != null) {

                ConstraintLayout.LayoutParams
                        containerLayoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                containerLayoutParams.width = screenWidth;
                containerLayoutParams.height = screenWidth;
                int videoPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_55);
                videoContainer.setPadding(videoPadding, 0, videoPadding, 0);
                videoContainer.setLayoutParams(containerLayoutParams);
                ViewUtils.setViewVisibleWithAlphaAnimation(videoContainer);
            }
        }
    }

    /**
     * Views that do not implement IUiStyle are left unchanged.
     */
    private void applyGravity(View view, boolean gravityCenter) {
        if (!(view instanceof IUiStyle)) {
            return;
        }
        IUiStyle targetView = (IUiStyle) view;
        targetView.onGravityChange(gravityCenter);
    }

    /**
     * Shows or hides the four action buttons from the enable flags of bottomInfoLayout and spreads
     * the shown ones across the row.
     */
    private void adaptBottomInteraction() {
        if (isIncomplete()) {
            return;
        }
        if (!(bottomInteractionLayout instanceof LinearLayout)) {
            return;
        }
        // SparseBooleanArray orders entries by key, so layoutButtons visits the buttons in numeric
        // resource-id order, not in the order of these puts.
        SparseBooleanArray enableStates = new SparseBooleanArray();
        enableStates.put(R.id.st_feeds_listen_video_bottom_like, bottomInfoLayout.likeEnable());
        enableStates.put(R.id.st_feeds_listen_video_bottom_comment, bottomInfoLayout.commentEnable());
        enableStates.put(R.id.st_feeds_listen_video_bottom_favorite, bottomInfoLayout.favoriteEnable());
        enableStates.put(R.id.st_feeds_listen_video_bottom_more, bottomInfoLayout.shareEnable());

        LinearLayout container = (LinearLayout) bottomInteractionLayout;
        // Spacers are removed first, so the child count covers buttons only; with fewer than four
        // children the row is left untouched.
        removeSpaces(container);
        if (container.getChildCount() < enableStates.size()) {
            return;
        }

        // With no enabled button the whole row is hidden and nothing else changes.
        int activeCount = countEnabled(enableStates);
        if (activeCount == 0) {
            bottomInteractionLayout.setVisibility(View.GONE);
            return;
        }

        int normalizeCount = normalizeButtonCount(activeCount);
        layoutButtons(container, enableStates, normalizeCount, activeCount);
        bottomInteractionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps 1 to 1, 2 to 2 and 4 to 4; exactly three enabled buttons map to 0, which selects the
     * default layout case.
     */
    private int normalizeButtonCount(int activeCount) {
        if (activeCount == 1) {
            return 1;
        }
        if (activeCount == 2) {
            return 2;
        }
        if (activeCount >= 4) {
            return 4;
        }
        return 0;
    }

    /**
     * Hides disabled buttons and gives each enabled one new params that keep its current explicit
     * height; the remaining count marks which button is last.
     */
    private void layoutButtons(LinearLayout container,
                               SparseBooleanArray enableStates,
                               int normalizeCount,
                               int activeCount) {
        int remaining = activeCount;
        for (int i = 0; i < enableStates.size(); i++) {
            int id = enableStates.keyAt(i);
            boolean enabled = enableStates.valueAt(i);
            View view = container.findViewById(id);
            if (view == null || !enabled) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                continue;
            }

            int height = getViewHeight(view);
            // An enabled button without an explicit positive height keeps its old params and
            // visibility and does not decrement remaining, so no later button in four-button mode
            // is treated as last.
            if (height <= 0) {
                continue;
            }

            LinearLayout.LayoutParams layoutParams;
            switch (normalizeCount) {
                // A single button takes the full row width.
                case 1:
                    layoutParams = new LinearLayout.LayoutParams(0, height, 1f);
                    applyGravity(view, false);
                    break;
                case 2:
                    // Both buttons share the row equally, and each one, including the last, gets
                    // an 8dp right margin.
                    layoutParams = new LinearLayout.LayoutParams(0, height, 1f);
                    layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
                    applyGravity(view, false);
                    break;
                case 4:
                    // With four buttons remaining goes 3, 2, 1, 0: the first three share the width
                    // and are told to center, and the last wraps its content.
                    remaining--;
                    if (remaining == 0) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, 0f);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(0, height, 1f);
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    applyGravity(view, remaining != 0);
                    break;
                default:
                    // Three buttons share the width equally; remaining goes 2, 1, 0, so only the
                    // first two get the 8dp right margin.
                    layoutParams = new LinearLayout.LayoutParams(0, height, 1f);
                    remaining--;
                    if (remaining > 0) {
                        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
                    }
                    applyGravity(view, false);
                    break;
            }
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts true flags; with the four entries above the result is 0 to 4.
     */
    private int countEnabled(SparseBooleanArray enableStates) {
        int count = 0;
        for (int i = 0; i < enableStates.size(); i++) {
            if (enableStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel heights pass; anything
     * else returns 0 and the button is skipped.
     */
    private int getViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return (params != null && params.height > 0) ? params.height : 0;
    }

    /**
     * True while any attached view, the card data or the provider's environment and state manager
     * is missing; videoContainer is not part of this check.
     */
    private boolean isIncomplete() {
        return videoProvider == null
                || cardData == null
                || videoProvider.getVideoEnv() == null
                || videoProvider.getVideoEnv().getStateManager() == null
                || rootView == null
                || videoLayout == null
                || infoLayout == null
                || bottomInfoLayout == null
                || bottomInteractionLayout == null;
    }

    private void removeSpaces(LinearLayout layout) {
        // Walks backwards so removing a child does not shift the indices still to be visited.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i) instanceof Space) {
                layout.removeViewAt(i);
            }
        }
    }

    /**
     * Must run before any layout call, because isIncomplete stays true until these lookups
     * succeed.
     */
    public void attachView(@NonNull ViewGroup root) {
        this.rootView = root;
        videoLayout = root.findViewById(R.id.st_immersive_video_layout);
        videoContainer = root.findViewById(R.id.video_layout_container);
        infoLayout = root.findViewById(R.id.info_layout);
        bottomInfoLayout = root.findViewById(R.id.st_feeds_listen_video_bottom_layout);
        bottomInteractionLayout = root.findViewById(R.id.st_feeds_listen_video_bottom_interaction_layout);
    }

    /**
     * Views stay attached, but with the card data and provider cleared every layout call returns
     * early until both are set again.
     */
    public void destroy() {
        cardData = null;
        videoProvider = null;
    }

    public void resetPlayerCoverLayout() {
        if (isIncomplete()) {
            return;
        }
        // Deferred to pre-draw because adaptLayout reads the measured heights of the root and info
        // layout, which are only valid after layout.
        ViewUtils.doOnceOnPreDraw(infoLayout, this::adaptLayout);

        // Runs immediately because button layout uses only the existing params heights, not
        // measured sizes.
        adaptBottomInteraction();
    }

    /**
     * Runs at once, so the root and info layout must already be measured.
     */
    public void resetVideoPlayerLayout() {
        adaptLayout();
    }

    public void reusePlayerViewLayout() {
        adaptLayout();
    }

    public void setCardData(Article cardData) {
        this.cardData = cardData;
    }

    public void setVideoProvider(IVideoProvider videoProvider) {
        this.videoProvider = videoProvider;
    }

    /**
     * Asks the tagged player, if it is a ListMediaPlayer, to reset its texture view size with -1
     * for both dimensions.
     */
    private void resetPlayerTextureSize() {
        if (videoLayout == null) {
            return;
        }
        View child = videoLayout.findViewWithTag(LISTEN_VIDEO_VIEW_TAG);
        if (child instanceof ListMediaPlayer) {
            ((ListMediaPlayer) child).resetTextureViewSize(-1, -1);
        }
    }

    /**
     * Implemented by buttons that change their content alignment; true is passed to every button
     * except the last one in four-button mode.
     */
    public interface IUiStyle {
        void onGravityChange(boolean isCenter);
    }

}
