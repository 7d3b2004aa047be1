/*
 * Supplies the player cover as a bare ImageView that shows whatever default drawable it is given.
 * It reacts to no events, commands or player states. Because it registers no states, the player
 * state table never changes it.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.view.BasePlayerCoverView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 *  沉浸式播放器封面视图
 */
public class ImmersivePlayerCoverView extends BasePlayerCoverView {
    private ImageView coverView;
    private Drawable defaultDrawable;
    
    /**
     * Passes a null attribute set to the base class. initViews runs after super, so mContext is
     * already set when the ImageView is built.
     */
    public ImmersivePlayerCoverView(Context context, IVideoEnv env) {
        super(context, null, env);
        initViews();
    }

    private void initViews() {
        coverView = new ImageView(mContext);
        coverView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
    }

    @Override
    public View getView() {
        return coverView;
    }

    /**
     * A null drawable is stored but leaves the image currently shown in place.
     */
    @Override
    public void setDefaultDrawable(Drawable drawable) {
        defaultDrawable = drawable;
        if (defaultDrawable != null) {
            coverView.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Reports every event as not handled, so events pass on to other views.
     */
    @Override
    public boolean handleEvent(int event, EventParams params, @Nullable EventParams extra) {
        return false;
    }

    @Override
    protected void initConcernedState(List concernedStates) {

    }

    @Override
    protected void initPlayerStateData(PlayerStateData stateData) {

    }

    @Override
    public boolean processCommand(int event, EventParams params, EventParams extra) {
        return false;
    }
}
