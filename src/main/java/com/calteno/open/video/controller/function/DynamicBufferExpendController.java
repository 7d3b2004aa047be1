/*
 * Extends the dynamic buffer controller so that it also restarts play-time counting whenever the
 * display state changes. The extra listener is registered and removed alongside the inherited
 * ones.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * @describe 额外监听显示状态变化的动态缓存控制器
 */
public class DynamicBufferExpendController extends DynamicBufferController implements
        PlayerCallBack.DisplayStateChangedListener {

    public DynamicBufferExpendController(Context context, IVideoView player, IVideoEnv internalPlayerEnv) {
        super(context, player, internalPlayerEnv);
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus nowStatus, PlayerExtendStateData.DisplayStatus previousStatus) {
        // Any display change, whatever the statuses, restarts the clock and reloads the saved play
        // time, so the time between the last tick and the change is not added.
        playerStart();
    }

    @Override
    protected void register() {
        // Runs from the base constructor through virtual dispatch, so this override must not rely
        // on fields set in this class's constructor.
        super.register();
        if (mPlayerEnv != null&&mPlayerEnv.getPlayerCallBack()!=null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class,this);
        }
    }

    @Override
    protected void unRegister() {
        super.unRegister();
        if(mPlayerEnv!=null&&mPlayerEnv.getPlayerCallBack()!=null){
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class,this);
        }
    }
}
