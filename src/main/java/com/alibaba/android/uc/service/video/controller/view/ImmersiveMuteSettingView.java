/*
 * Adapts the shared mute button for immersive players, drawing it as a white glyph with shadow and
 * laying it out either bottom-right in a row or centred in a frame. Each initMuteState pass also
 * hides the button until the mute manager reports its state reset, and otherwise shows the
 * silent-playing toast at most once while muted. After a tap, resetMuteState(false) refreshes the
 * widget.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * description: 横竖扫场沉浸式播放器静音按钮实现
 *
 */
public class ImmersiveMuteSettingView extends MuteSettingView {

    /**
     * Chooses between the bottom-right row layout and the centred frame layout in
     * notifyMuteIconLayoutParams.
     */
    boolean rightAligned = false;

    public ImmersiveMuteSettingView(Context context, IObserver observer, IVideoEnv videoEnv, boolean rightAligned) {
        super(context, observer, videoEnv);
        this.rightAligned = rightAligned;
        // Passes a dismiss delay of zero to the base class.
        resetVoiceBtnDismissDelay(0);
    }

    private void showSilentTipsIfNeeded() {
        // Until the mute state has been reset, the button is hidden and no toast is shown.
        if (!VideoMutePlayManagerImpl.getInstance().hasResetMuteState()) {
            mMuteBtn.setVisibility(View.GONE);
        } else {
            // The hasShowMuteTips flag in the shared manager limits the toast to once for all
            // players, and only while muted.
            if (!VideoMutePlayManagerImpl.getInstance().isHasShowMuteTips() && VideoMutePlayManagerImpl.getInstance().isMute()) {
                // 第一次检查到要静音的播放器，弹toast提示
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_immersive_live_silent_playing), Toast.LENGTH_SHORT);
                VideoMutePlayManagerImpl.getInstance().setHasShowMuteTips(true);
            }
        }
    }

    @Override
    protected void changeMute(int func) {
        super.changeMute(func);
        // 点击后更新一把widget的显示状态
        resetMuteState(false);
    }

    @Override
    protected void initMuteState() {
        // The base setup runs first, then the icon font glyph, colour and shadow override its
        // look.
        super.initMuteState();
        mMuteBtn.setGravity(Gravity.CENTER);
        final boolean isMute = VideoMutePlayManagerImpl.getInstance().isMute();
        mMuteBtn.setText(isMute ? ResHelper.getString(R.string.icon_Y_24_fill_mute) : ResHelper.getString(R.string.icon_Y_24_fill_mute));
        mMuteBtn.setTextColor(ResHelper.getColor(R.color.white));
        ViewUtils.addTextViewShadow(mMuteBtn);
        // Called on every init, so the visibility check and one-time toast follow each refresh.
        showSilentTipsIfNeeded();
    }

    @Override
    protected void notifyMuteIconLayoutParams() {
        // Both branches use the same 44 dimen square; only the parent params type, margin and
        // background differ.
        int len = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        if (rightAligned) {
            // 显示底框
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(len, len);
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mMuteBtn.setLayoutParams(params);
            mMuteBtn.setBackgroundResource(R.drawable.live_bailing_mute_icon_bg_circle);
            int dp20 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
            // Sets the glyph size in pixels from a dimen that is already converted to pixels.
            mMuteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp20);
        } else {
            // FrameLayout params for a frame parent, centring the button without a background.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(len, len);
            layoutParams.gravity = Gravity.CENTER;
            mMuteBtn.setLayoutParams(layoutParams);
        }
    }
}
