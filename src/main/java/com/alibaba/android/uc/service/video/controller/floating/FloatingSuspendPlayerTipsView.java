/*
 * Builds the overlay drawn over the floating player: a close button at the top-left, a fullscreen
 * button at the bottom-right, a centred row holding a play icon and a tip text, and a smaller
 * description line at the bottom-left, all on a translucent dark background. init assembles these
 * views and assigns the inherited mPlayIcon, mTipsInfoText and mDescText. Both corner buttons
 * first ask the environment's state manager to switch FloatingModelStatus back to CommonModel,
 * then report the tap through the player callback. They differ only in which callback method they
 * call.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * Description: 悬浮播放器的提示遮罩，包含关闭按钮、全屏按钮、播放图标和提示文案
 */

public class FloatingSuspendPlayerTipsView extends FloatingPlayerTipsView {


    public FloatingSuspendPlayerTipsView(Context context, IVideoEnv playerEnv) {
        super(context, playerEnv);
    }

    /**
     * Adds a 24-unit square tap area pinned to the top-left, with a 16-unit icon centred inside
     * it. The click listener sits on the frame rather than the image, so taps on the ring around
     * the icon also count.
     */
    private void addCancelButton(Context context) {
        FrameLayout cancelL = new FrameLayout(context);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        lp1.gravity= Gravity.LEFT|Gravity.TOP;
        addView(cancelL,lp1);
        ImageView cancelButton = new ImageView(context);
        cancelButton.setImageDrawable(ResHelper.getDrawable(com.alibaba.android.ucfeeds.R.drawable.live_floating_cancel));
        FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        buttonLP.gravity = Gravity.CENTER;
        cancelL.addView(cancelButton,buttonLP);
        cancelL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The environment and each getter are checked separately, so a missing state
                // manager still lets the callback fire, and the reverse. The state switch is
                // requested before the callback is notified.
                if(mPlayerEnv!=null&&mPlayerEnv.getStateManager()!=null){
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
                }
                if(mPlayerEnv!=null&&mPlayerEnv.getPlayerCallBack()!=null){
                    mPlayerEnv.getPlayerCallBack().notifyFloatCloseClick();
                }
            }
        });
    }

    /**
     * Mirrors addCancelButton but is anchored at the bottom-right. It makes the same CommonModel
     * switch, then reports notifyFloatBackLiveClick instead of the close click.
     */
    private void addFullscreenButton(Context context) {
        FrameLayout fullscreenL = new FrameLayout(context);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        lp1.gravity= Gravity.RIGHT|Gravity.BOTTOM;
        addView(fullscreenL,lp1);
        ImageView fullscreenButton = new ImageView(context);
        fullscreenButton.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_bottombar_fullscreen));
        FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        buttonLP.gravity = Gravity.CENTER;
        fullscreenL.addView(fullscreenButton,buttonLP);
        fullscreenL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mPlayerEnv!=null&&mPlayerEnv.getStateManager()!=null){
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
                }
                if(mPlayerEnv!=null&&mPlayerEnv.getPlayerCallBack()!=null){
                    mPlayerEnv.getPlayerCallBack().notifyFloatBackLiveClick();
                }
            }
        });
    }

    @Override
    protected void init(Context context) {
        // The corner buttons are added before the centred row and the description. FrameLayout
        // draws later children on top, so those views cover the buttons where they overlap.
        addCancelButton(context);
        addFullscreenButton(context);
        LinearLayout playAllTipsLayout = new LinearLayout(context);
        playAllTipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        playAllTipsLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams playAllTipsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playAllTipsLayoutParams.gravity = Gravity.CENTER;
        addView(playAllTipsLayout, playAllTipsLayoutParams);

        mPlayIcon = new ImageView(context);
        mPlayIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_bottombar_play));
        LinearLayout.LayoutParams playIconLL = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        // Grows the play icon's touch area by 80dp, well past its 20-unit drawn size, so loose
        // taps near the centre of the small window still hit it.
        ViewUtils.expandTouchZone(mPlayIcon, ResHelper.dpToPxI(80.0f));
        playAllTipsLayout.addView(mPlayIcon, playIconLL);

        String tipsString = ResHelper.getString(R.string.st_feeds_floating_player_fail);
        // getDimen returns pixels, hence the cast and COMPLEX_UNIT_PX below. Passing the value as
        // sp would scale it a second time.
        int tipsFontSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_text_size);
        mTipsInfoText = new TextView(context);
        mTipsInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsFontSize);
        mTipsInfoText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mTipsInfoText.setText(tipsString);
        mTipsInfoText.setTextColor(ResHelper.getColor(R.color.constant_white));
        mTipsInfoText.setGravity(Gravity.CENTER);
        mTipsInfoText.setPadding((int) ResHelper.getDimen(R.dimen.dp4),
                (int) ResHelper.getDimen(R.dimen.dp4), (int) ResHelper.getDimen(R.dimen.dp4),
                (int) ResHelper.getDimen(R.dimen.dp4));
        LinearLayout.LayoutParams tipsLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsLP.gravity = Gravity.CENTER;
        playAllTipsLayout.addView(mTipsInfoText, tipsLP);

        String descTipString = ResHelper.getString(R.string.st_feeds_player_mobile_network_size_tips_floating);
        int descFontSize = (int)ResHelper.getDimen(R.dimen.infoflow_common_dimen_12);
        mDescText = new TextView(context);
        mDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descFontSize);
        mDescText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // 0.8 alpha makes the description read as secondary to the centred tip text.
        mDescText.setAlpha(0.8f);
        mDescText.setText(descTipString);
        mDescText.setTextColor(ResHelper.getColor(R.color.constant_white));
        mDescText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams descLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Sits in the bottom-left corner with 4-unit margins, while the fullscreen button holds
        // the opposite bottom corner.
        descLP.gravity = Gravity.LEFT | Gravity.BOTTOM;
        descLP.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        descLP.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        addView(mDescText, descLP);
        setBackgroundColor(ResHelper.getColor(R.color.constant_black40));
    }
}
