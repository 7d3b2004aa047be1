/*
 * Landscape variant of the immersive player widget. bind points a lazily created landscape player
 * manager at the reuse index for the hosting context. For live and VR cards it then shows a
 * centred unplayable tip and skips base binding; for other cards it hides the tip and binds the
 * base player and control view. Layout reset requests are gated by a switch, posted to
 * ThreadManager after a delay, and carried out by ImmersivePlayerViewHelper.
 * bindVideoPlayerViewHelper feeds that helper its card data and video provider. Cover reset and
 * view destruction do nothing here.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLandscapePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersivePlayerViewHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 沉浸页 播放器横屏组件
 */
public class ImmersiveLandscapePlayerWidget extends ImmersiveBasePlayerWidget {
    /**
     * The manager is created lazily in getPlayerManager, so this field can be null until bind or
     * buildPlayerManager has run.
     */
    protected ImmersiveLandscapePlayerManager mPlayerManager;
    private TextView unplayableTipView;
    /**
     * This flag is passed to the player manager on every bind.
     */
    private boolean isEpisodePage;

    protected ImmersivePlayerViewHelper mImmersivePlayerViewHelper = new ImmersivePlayerViewHelper();

    public ImmersiveLandscapePlayerWidget(@NonNull Context context, boolean isEpisodePage) {
        super(context);
        this.isEpisodePage = isEpisodePage;
    }

    /**
     * A null card or bean shows the tip. A live or VR card stops the player, then shows the tip;
     * any other card hides it. mPlayerManager is non-null here because bind creates it through
     * getPlayerManager first.
     */
    private void updateUnplayableTip(AbstractCardData cardData) {
        if (unplayableTipView == null) {
            return;
        }
        if (cardData == null || cardData.getBean() == null) {
            unplayableTipView.setVisibility(View.VISIBLE);
        } else {
            if (VideoUtil.isLiveType(cardData) || VideoUtil.isVrType(cardData)) {
                mPlayerManager.stop();
                unplayableTipView.setVisibility(VISIBLE);
            } else {
                unplayableTipView.setVisibility(GONE);
            }
        }
    }

    private TextView createUnplayableTipView() {
        TextView tipView = new TextView(getContext());
        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // The size is read in pixels from a dimen resource, so COMPLEX_UNIT_PX applies it without
        // scaling it a second time.
        int textSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tipView.setText(ResHelper.getString(R.string.st_feeds_video_can_not_play_tip));
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        return tipView;
    }

    private void applyPlayerViewLayout(boolean isResetDisplayStatus) {
        if (null != mImmersivePlayerViewHelper) {
            mImmersivePlayerViewHelper.resetPlayerViewLayout(isResetDisplayStatus, Gravity.CENTER);
        }
    }

    private void applyPlayerViewLayoutWithReset(boolean isResetDisplayStatus) {
        if (null != mImmersivePlayerViewHelper) {
            // This differs from applyPlayerViewLayout only in passing true as an extra argument to
            // the helper.
            mImmersivePlayerViewHelper.resetPlayerViewLayout(isResetDisplayStatus, Gravity.CENTER, true);
        }
    }

    @Override
    public void bind(AbstractCardData cardData) {
        // The reuse index is looked up by the context's hashCode, so widgets built on the same
        // context get the same index.
        int immersiveIndex = ImmersiveDataTransferHelper.getReusePlayerImmersiveIndex(getContext().hashCode());
        getPlayerManager().resetPlayerContextCode(immersiveIndex);
        getPlayerManager().setIsEpisodePage(isEpisodePage);
        //视频不可播时，展示不可播视图
        if (VideoUtil.isLiveType(cardData) || VideoUtil.isVrType(cardData)) {
            // Live and VR cards return here, before super.bind, so no player
            // is bound for them.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The tip is created and added only once; later live or VR binds reuse the same view.
            if (unplayableTipView == null) {
                unplayableTipView = createUnplayableTipView();
                addView(unplayableTipView, params);
            }
            updateUnplayableTip(cardData);
            return;
        }
        // The widget can be rebound, so a tip left visible by an earlier live or VR card is hidden
        // before a playable card is bound.
        if (unplayableTipView != null) {
            unplayableTipView.setVisibility(GONE);
        }
        super.bind(cardData);
        mPlayerManager.resetDisplayState(true);
        if (null != mCustomView) {
            mCustomView.bindPlayer();
        }
    }

    @Override
    public void bindVideoPlayerViewHelper(Article mCardData, IVideoProvider player) {
        mImmersivePlayerViewHelper.setCardData(mCardData);
        mImmersivePlayerViewHelper.setVideoProvider(player);
    }

    @Override
    public ImmersiveBasePlayerManager buildPlayerManager() {
        return getPlayerManager();
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider provider,
                                                               IObserver observer) {
        return new ImmersiveLandscapeVideoControlView(context, provider, observer);
    }

    /**
     * buildPlayerManager returns this same instance, so the base class and this subclass share one
     * manager.
     */
    protected ImmersiveLandscapePlayerManager getPlayerManager() {
        if (mPlayerManager == null) {
            mPlayerManager = new ImmersiveLandscapePlayerManager();
        }
        return mPlayerManager;
    }

    @Override
    public void play(boolean needBindPlayer, int startTime) {
        // The control view is bound to the player before the base class starts playback.
        if (null != mCustomView) {
            mCustomView.bindPlayer();
        }
        super.play(needBindPlayer, startTime);
    }

    @Override
    public void resetPlayerCoverLayout(boolean isResetDisplayStatus) {
    }

    @Override
    public void resetPlayerViewLayout(boolean isResetDisplayStatus) {
        // When the switch is off, no layout reset is scheduled.
        if (!ImmersiveAguaSwitcher.enableVideoLayoutReset()) {
            return;
        }
        ImmersiveLandscapePlayerWidget self = this;
        // The reset runs 50 ms later rather than immediately.
        ThreadManager.postDelayed(2, () -> {
            self.applyPlayerViewLayout(isResetDisplayStatus);
        }, 50);
    }

    @Override
    public void reusePlayerViewLayout(boolean isResetDisplayStatus) {
        if (!ImmersiveAguaSwitcher.enableVideoLayoutReset()) {
            return;
        }
        ImmersiveLandscapePlayerWidget self = this;
        // The delay is 0 when device-width calculation is enabled, otherwise 50 ms.
        long delay = ImmersiveAguaSwitcher.enableDeviceWidthCal() ? 0 : 50;
        ThreadManager.postDelayed(2, () -> {
            self.applyPlayerViewLayoutWithReset(isResetDisplayStatus);
        }, delay);
    }

    @Override
    public void destroyVideoView() {
    }
}
