/*
 * Drives the bottom-bar play button, whose icon switches between play and pause drawables by local
 * play status or, while multi-screen is connected, by remote play status. setPlayBtn binds those
 * rules on the state data received in initPlayerStateData. It then sets a change listener that
 * applies the drawable and calls refresh. A click sends event 10001 to the observer.
 * initPlayerStateData must run before setPlayBtn; otherwise the button is stored but neither made
 * clickable through this controller nor bound.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 * <p/>
 * 使用数据改变驱动内部UI变化
 */

public class BottomBarPlayerBtnController extends AbstractViewController<BottomBarPlayerBtnController.BottomBarPlayBtnData> {

    private ImageView playBtn;
    /**
     * Set by initPlayerStateData; setPlayBtn binds nothing while it is null.
     */
    private PlayerStateData<BottomBarPlayBtnData> stateData;

    public BottomBarPlayerBtnController(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
    }

    public void setObserver(IObserver observer) {
        mObserver = observer;
    }

    @Override
    public View getView() {
        // May return a button that was stored without being bound, when setPlayBtn ran before the
        // state data existed.
        return playBtn;
    }

    /**
     * Each condition in setPlayBtn gives one mask per state in this order: play status,
     * multi-screen connection, multi-screen play.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> states) {
        states.add(PlayerStateData.PlayStatus.class);
        states.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        states.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<BottomBarPlayBtnData> playerStateData) {
        this.stateData = playerStateData;
    }

    @Override
    public void onSafeClick(View v) {
        super.onSafeClick(v);

        int viewId = v.getId();
        if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN) {
            // The click only sends event 10001; the icon changes when the bound play state
            // changes, not here.
            mObserver.handleEvent(10001, null, null);
        }
    }

    public void setPlayBtn(ImageView playBtn) {
        this.playBtn = playBtn;
        // The button is stored first so that getView returns it even when binding is skipped.
        if(playBtn == null || stateData == null){
            return;
        }
        playBtn.setOnClickListener(this);
        // While disconnected, the local play status picks the icon: Playing shows the pause
        // drawable and any other status the play drawable. While connected, the local status is
        // ignored: MultiScreenPlaying shows pause and any other multi-screen play status shows
        // play.
        stateData.attachView(playBtn.getId())
                .condition(~PlayerStateData.PlayStatus.Playing.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new BottomBarPlayBtnData(R.drawable.st_videoplayer_bottombar_play))
                .condition(PlayerStateData.PlayStatus.Playing.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new BottomBarPlayBtnData(R.drawable.st_videoplayer_bottombar_pause))
                .condition(PlayerStateData.PlayStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(),
                        ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying.value())
                .bindStateInfo(new BottomBarPlayBtnData(R.drawable.st_videoplayer_bottombar_play))
                .condition(PlayerStateData.PlayStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying.value())
                .bindStateInfo(new BottomBarPlayBtnData(R.drawable.st_videoplayer_bottombar_pause));
        stateData.setDataChangedListener((viewId, playBtnData) -> applyDrawable(playBtn, viewId, playBtnData));
        // Called after the listener is set, so any data it pushes reaches applyDrawable.
        refresh();
    }

    private static void applyDrawable(ImageView playBtn, int viewId, BottomBarPlayBtnData customBarConfig){
        // Updates only when the id matches this button and a drawable is set, so null data or a
        // null resource leaves the icon unchanged.
        if (customBarConfig == null) return;
        if (playBtn.getId() == viewId) {
            if (customBarConfig.mDrawableResId != null) playBtn.setImageResource(customBarConfig.mDrawableResId.intValue());
        }
    }

    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams1) {
        return false;
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams1) {
        return false;
    }

    public static class BottomBarPlayBtnData {

        /**
         * Drawable resource for the icon; null leaves the image unchanged.
         */
        @Nullable
        public Integer mDrawableResId;

        public BottomBarPlayBtnData(@Nullable Integer drawableResId) {
            mDrawableResId = drawableResId;
        }
    }
}
