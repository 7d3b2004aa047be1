/*
 * Drives the visibility of a resolution picker panel from the player's extended state, and passes
 * its layout, data and click setup on to a CommonPanelView. The constructor builds the view.
 * initConcernedState names the six state dimensions this controller follows, and
 * initPlayerStateData maps combinations of those states to a shown or hidden StateInfo for
 * PlayerViewId.VIDEO_DEFINITION_PANEL. A listener registered there applies each resolved StateInfo
 * to the view's visibility. The ISlideControlPanel setters pass straight through to the panel
 * view.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 * 控制分辨率面板
 *
 */

public class NewVideoDefinitionPanel extends AbstractViewController<AbstractPlayerContolHolder.StateInfo> implements
        ISlideControlPanel<VideoDefinition> {

    /**
     * The single panel view, created in the constructor and returned as-is by getView, so the
     * visibility set by the listener lands on the view the host lays out.
     */
    private CommonPanelView panelView;

    /**
     * initView runs only after the superclass constructor returns, so any superclass code that
     * reaches panelView before then sees null.
     */
    public NewVideoDefinitionPanel(Context context, IObserver observer, IVideoEnv env) {
        super(context, observer, env);
        initView();
    }

    private void initView() {
        panelView = new CommonPanelView(mContext);
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        // Registers the six state classes this controller follows; each condition in
        // initPlayerStateData passes one value per class, in this same order.
        concernedState.add(PlayerExtendStateData.DisplayStatus.class);
        concernedState.add(PlayerExtendStateData.HoverStatus.class);
        concernedState.add(PlayerExtendStateData.LockStatus.class);
        concernedState.add(PlayerExtendStateData.ExtendStatus.class);
        concernedState.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        concernedState.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    /**
     * Only the expanded case binds visible true: full screen, hover on, unlocked, ExtendStatus
     * Definition, multi-screen disconnected and multi-screen play destroyed. The mini-screen,
     * docked (ExtendStatus None), locked and hover-off cases each bind false. Example: full
     * screen, hover on, unlocked, Definition chosen and no multi-screen session gives
     * StateInfo(true, null) and the panel shows; if ExtendStatus then becomes None, the docked
     * condition gives false and the panel goes GONE.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<AbstractPlayerContolHolder.StateInfo> data) {
        //大小屏 悬浮态
        data
            .attachView(PlayerViewId.VIDEO_DEFINITION_PANEL)
            .condition(
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL,
                PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL)
            .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
            // 展开态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.Definition.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
            .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(true, null))
            // 停靠态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL)
            .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
            // 锁屏态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.Locked.value(),
                PlayerExtendStateData.ExtendStatus.ALL,
                PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL)
            .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
            // 悬浮直接隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOff.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL)
            .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null));

        // set callback
        data.setDataChangedListener((viewId, StateInfo) -> {
            // A null StateInfo leaves the current visibility unchanged.
            if (StateInfo == null) return;
            // Only this controller's attached view id changes visibility; other ids are ignored.
            if (viewId == PlayerViewId.VIDEO_DEFINITION_PANEL) {
                // GONE rather than INVISIBLE, so the hidden panel also takes no layout space.
                panelView.setVisibility(StateInfo.visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns false for every event id and leaves both parameter objects untouched; processCommand
     * below does the same.
     */
    @Override
    public boolean handleEvent(int id, EventParams in, EventParams out) {
        return false;
    }

    @Override
    public boolean processCommand(int id, EventParams in, EventParams out) {
        return false;
    }

    /**
     * Each ISlideControlPanel setter from here on forwards its argument unchanged to panelView,
     * behind a null check.
     */
    @Override
    public void setContainerLayoutWidth(int width) {
        if (panelView != null) {
            panelView.setContainerLayoutWidth(width);
        }
    }

    @Override
    public void setItemClickListener(PanelClickListener listener) {
        if (panelView != null) {
            panelView.setItemClickListener(listener);
        }
    }

    @Override
    public void setItemCountsInRow(int rowCount) {
        if (panelView != null) {
            panelView.setItemCountsInRow(rowCount);
        }
    }

    @Override
    public void setLayoutWidth(int width) {
        if (panelView != null) {
            panelView.setLayoutWidth(width);
        }
    }

    /**
     * The list and defaultPosition go to the panel view as given; the position is not
     * bounds-checked here.
     */
    @Override
    public void setPanelData(List<VideoDefinition> data, int defaultPosition) {
        if (panelView != null) {
            panelView.setPanelData(data, defaultPosition);
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (panelView != null) {
            panelView.setSubTitle(subTitle);
        }
    }

    @Override
    public void setTitle(String title) {
        if (panelView != null) {
            panelView.setTitle(title);
        }
    }
}
