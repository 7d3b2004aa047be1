/*
 * Overlays short-lived hints for brightness, volume and seek position on top of the player. It is
 * a FrameLayout holding a centered ImageHintView, shared by brightness and volume, and a full-size
 * ProgressHintView; both start hidden. When an environment is given, the layer registers itself
 * for position, brightness, volume and play-state callbacks. Change callbacks pick a level icon
 * and show the image hint, change-end callbacks hide it, and moving to Stopped hides the progress
 * hint.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.view.widget.ImageHintView;
import com.calteno.open.video.controller.view.widget.ProgressHintView;
import com.calteno.open.video.interfaces.IVideoEnv;

public class PlayerInteractiveLayer extends FrameLayout implements PlayerCallBack.PositionListener, PlayerCallBack.BrightnessChangedListener, PlayerCallBack.VolumeChangedListener, PlayerCallBack.PlayStateChangedListener {

    /**
     * Patch hook checked at the start of each method. A reported replacement for the method's id
     * receives the call through ipc$dispatch, and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    // 进度
    private ProgressHintView progressHint;
    // 音量和亮度的HintView
    private ImageHintView imageHint;

    /**
     * When null, initViews registers no callbacks at all, so the layer gets no updates.
     */
    private IVideoEnv env;

    public PlayerInteractiveLayer(Context context, IVideoEnv env) {
        super(context);
        this.env = env;
        initViews(context);
    }

    private void initViews(Context mContext){
        if(AndroidInstantRuntime.support($ipChange,"38385")){
            $ipChange.ipc$dispatch("38385",new Object[]{this,mContext});
            return;
        }

        imageHint = new ImageHintView(mContext);
        imageHint.setVisibility(View.GONE);
        // The image hint's size comes from dimension resources and it is centered. The progress
        // hint instead fills the whole layer.
        int width = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_with);
        int height = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_height);
        FrameLayout.LayoutParams hintparams = new FrameLayout.LayoutParams(width, height);
        hintparams.gravity = Gravity.CENTER;
        addView(imageHint, hintparams);

        progressHint = new ProgressHintView(mContext);
        progressHint.setVisibility(View.GONE);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(progressHint, params);

        // The layer registers itself once for each of four callback types, during construction.
        if (env != null) {
            env.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            env.getPlayerCallBack().registerListener(PlayerCallBack.BrightnessChangedListener.class, this);
            env.getPlayerCallBack().registerListener(PlayerCallBack.VolumeChangedListener.class, this);
            env.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
        }
    }

    private void hideView(View v) {
        if(AndroidInstantRuntime.support($ipChange,"38395")){
            $ipChange.ipc$dispatch("38395",new Object[]{this,v});
            return;
        }

        // Null views and views already GONE are left alone, so repeated hide calls from frequent
        // callbacks do nothing.
        if (v == null || v.getVisibility() == View.GONE) {
            return;
        }
        v.setVisibility(View.GONE);
    }

    private void showView(View v) {
        if(AndroidInstantRuntime.support($ipChange,"38468")){
            $ipChange.ipc$dispatch("38468",new Object[]{this,v});
            return;
        }

        // Null views and views already VISIBLE are left alone, so the many change callbacks during
        // a gesture cause no repeated visibility updates.
        if (v == null || v.getVisibility() == View.VISIBLE) {
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyBrightnessChangeEnd() {
        if(AndroidInstantRuntime.support($ipChange,"38405")){
            $ipChange.ipc$dispatch("38405",new Object[]{this});
            return;
        }

        hideView(imageHint);
    }

    @Override
    public void notifyBrightnessChanged(float percent) {
        if(AndroidInstantRuntime.support($ipChange,"38416")){
            $ipChange.ipc$dispatch("38416",new Object[]{this,percent});
            return;
        }

        Drawable drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_brightness_level0);;
        // Levels: 0 or below keeps level0, (0, 0.35] gives level1, (0.35, 0.75] gives level2, and
        // above 0.75 gives level3. For example, 0.35 gives level1, 0.5 gives level2, and a NaN
        // fails every test and keeps level0.
        if (percent > 0 && percent <= 0.35f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_brightness_level1);
        } else if (percent > 0.35f && percent <= 0.75f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_brightness_level2);
        } else if (percent > 0.75f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_brightness_level3);
        }

        // The hint is shown before its image and percent are set. Because volume uses the same
        // ImageHintView, whichever callback came last decides what it shows.
        showView(imageHint);
        imageHint.setHintImage(drawable);
        imageHint.setPercent(percent);

    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus old, PlayerStateData.PlayStatus newer) {
        if(AndroidInstantRuntime.support($ipChange,"38431")){
            $ipChange.ipc$dispatch("38431",new Object[]{this,old,newer});
            return;
        }

        // Only a move into Stopped hides the progress hint; other statuses leave it as it is.
        if(newer == PlayerStateData.PlayStatus.Stopped){
            if(progressHint != null){
                hideView(progressHint);
            }
        }
    }

    @Override
    public void notifyPositionChanged(boolean playing, boolean userSeeking, int mDuration, int mCurrentPos, boolean isLive) {
        if(AndroidInstantRuntime.support($ipChange,"38438")){
            $ipChange.ipc$dispatch("38438",new Object[]{this,playing,userSeeking,mDuration,mCurrentPos,isLive});
            return;
        }

        // Nothing happens unless the duration is positive and isLive is true. After that, a source
        // whose biz type is BIZ_TYPE_LIVE is skipped too.
        if (mDuration <= 0 || !isLive) {
            return;
        }

        if (env.getMediaSource_2().getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE) {
            return;
        }

        // Outside a user seek the progress hint is hidden. During a seek it shows mCurrentPos
        // against mDuration, for example 30000 of 120000.
        if (!userSeeking) {
            hideView(progressHint);
            return;
        }

        showView(progressHint);
        progressHint.setSeekPostion(mCurrentPos, mDuration);

    }

    @Override
    public void notifyVolumeChangeEnd() {
        if(AndroidInstantRuntime.support($ipChange,"38450")){
            $ipChange.ipc$dispatch("38450",new Object[]{this});
            return;
        }

        // Hides the shared image hint, which may currently show a brightness icon if brightness
        // changed after volume.
        hideView(imageHint);
    }

    @Override
    public void notifyVolumeChanged(float percent) {
        if(AndroidInstantRuntime.support($ipChange,"38459")){
            $ipChange.ipc$dispatch("38459",new Object[]{this,percent});
            return;
        }

        // Uses the same thresholds as notifyBrightnessChanged but with volume icons. For example,
        // 0.8 gives level3, 0.2 gives level1, and 0 or below gives level0.
        Drawable drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_volume_level0);;
        if (percent > 0 && percent <= 0.35f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_volume_level1);
        } else if (percent > 0.35f && percent <= 0.75f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_volume_level2);
        } else if (percent > 0.75f) {
            drawable = ResHelper.getDrawable(R.drawable.st_videoplayer_hint_volume_level3);
        }

        showView(imageHint);
        imageHint.setHintImage(drawable);
        imageHint.setPercent(percent);
    }

    @Override
    public void notifyBrightnessChangeStart() {
        // Nothing is done at the start of a gesture; the image hint first appears on the first
        // change callback.
        if(AndroidInstantRuntime.support($ipChange,"38408")){
            $ipChange.ipc$dispatch("38408",new Object[]{this});
            return;
        }
    }

    @Override
    public void notifyVolumeChangeStart() {
        // Nothing is done at the start of a gesture; the image hint first appears on the first
        // change callback.
        if(AndroidInstantRuntime.support($ipChange,"38453")){
            $ipChange.ipc$dispatch("38453",new Object[]{this});
            return;
        }
    }
}
