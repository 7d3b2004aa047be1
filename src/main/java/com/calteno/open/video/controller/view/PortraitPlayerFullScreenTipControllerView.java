/*
 * Specializes PlayerTipControllerView for a portrait player that can be mini or full screen. It
 * declares the four state types it follows, binds a TipData to each matching combination of them
 * for the tip view id, and then starts listening. Error content is pushed into the shared
 * mTipsView, and the extend status is reset through the player environment's state manager. The
 * black backdrop of the tips view is turned off for this controller.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 * description :VideoView竖屏全屏+小屏的控件
 */
public class PortraitPlayerFullScreenTipControllerView extends PlayerTipControllerView {
    private static transient IpChange $ipChange;

    /**
     * 创建播放控制视图
     *
     * @param context    应用上下文
     * @param observer   数据总线
     * @param playerEnv  播放器环境
     */
    public PortraitPlayerFullScreenTipControllerView(Context context, IVideoView videoView, IObserver observer, IVideoEnv playerEnv) {
        super(context, videoView, observer, playerEnv);
        // mTipsView is usable once super returns. With needBackground cleared, its onThemeChanged
        // no longer paints the black backdrop.
        mTipsView.setNeedBackground(false);
    }

    /**
     * These four classes are the state types this view follows. Each condition in
     * initPlayerStateData gives one value per type, in this same order.
     */
    @Override
    protected void initConcernedState(List concernedState) {
        if (AndroidInstantRuntime.support($ipChange, "39758")) {
            $ipChange.ipc$dispatch("39758", new Object[]{this, concernedState});
            return;
        }
        concernedState.add(PlayerStateData.PlayStatus.class);
        concernedState.add(PlayerExtendStateData.DisplayStatus.class);
        concernedState.add(PlayerStateData.PlayExtendStatus.class);
        concernedState.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    /**
     * Binds rules to VIDEO_CONTROL_VIEW_TIP, pairing each condition with the TipData from the
     * bindStateInfo call after it. initListener runs only once every rule is attached.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData playerStateData){
        if (AndroidInstantRuntime.support($ipChange, "39771")) {
            $ipChange.ipc$dispatch("39771", new Object[]{this, playerStateData});
            return;
        }
        // Mini screen has a single rule, with ALL for every other status. Full screen splits on
        // Error, NetTips and MultiScreenDestroy, where ~ gives a value's bitwise complement.
        // TipData's first argument is true only in the two rows that require MultiScreenDestroy.
        // For example, Error, FullScreen, not NetTips and MultiScreenDestroy binds TipData(true,
        // -2), while the same with any other multi-screen status binds TipData(false, -2). Error
        // rows pass -2 and net-tip rows pass -1.
        playerStateData.attachView(PlayerViewId.VIDEO_CONTROL_VIEW_TIP)
                .condition(
                        PlayerStateData.PlayStatus.ALL,
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerStateData.PlayExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new TipData(false, -2))  //小屏时不管是结束还是报错，都不显示tips
                .condition(
                        PlayerStateData.PlayStatus.Error.value(),
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        ~PlayerStateData.PlayExtendStatus.NetTips.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(true, -2))
                .condition(
                        PlayerStateData.PlayStatus.Error.value(),
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        ~PlayerStateData.PlayExtendStatus.NetTips.value(),
                        ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(false, -2))

                .condition(
                        ~PlayerStateData.PlayStatus.Error.value(),
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        ~PlayerStateData.PlayExtendStatus.NetTips.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new TipData(false, null, null))

                .condition(
                        PlayerStateData.PlayStatus.ALL,
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerStateData.PlayExtendStatus.NetTips.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(true, -1))
                .condition(
                        ~PlayerStateData.PlayStatus.Error.value(),
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerStateData.PlayExtendStatus.NetTips.value(),
                        ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(false, -1));
        initListener(playerStateData);
    }

    /**
     * 展示出错时的布局
     *
     * @param tipData 提示数据
     */
    @Override
    protected void showErrorView(TipData tipData) {
        if (AndroidInstantRuntime.support($ipChange, "39785")) {
            $ipChange.ipc$dispatch("39785", new Object[]{this, tipData});
            return;
        }
        // Switches the tips view to its error block and fills the tip and button from tipData,
        // which hides the button when the action text is empty. It then makes the view visible and
        // reports true to any registered listener.
        mTipsView.showErrorView();

        mTipsView.setTipText(tipData.getTip(), tipData.getActionText());
        mTipsView.setVisibility(View.VISIBLE);

        if (mOnShowErrorViewListener != null) {
            mOnShowErrorViewListener.onShowErrorView(true);
        }

        // Unless the extend status is Screen, it is switched back to None; the check compares the
        // stored state with != rather than equals.
        if(mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) != PlayerExtendStateData.ExtendStatus.Screen){
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }
        onThemeChanged();
    }
}
