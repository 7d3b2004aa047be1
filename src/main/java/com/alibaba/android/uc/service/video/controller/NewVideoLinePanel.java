/*
 * Shows or hides a panel container as the player's extended state changes, for three view ids:
 * line switching, picture proportion and video collection. The constructor wraps a CommonPanelView
 * in a FrameLayout. initConcernedState names four state dimensions, and initPlayerStateData binds
 * a show or hide ManipulatorData to state combinations for each view id. One listener applies the
 * result for any of the three ids to the shared container, so whichever id was updated last
 * decides whether it shows. The ISlideControlPanel setters forward layout, data and click setup to
 * the inner panel view.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 *  切换线路面板
 */

public class NewVideoLinePanel extends AbstractViewController<AbstractViewController.ManipulatorData> implements
        ISlideControlPanel<VideoLine> {

    /**
     * Inner panel that receives every ISlideControlPanel setter; its own visibility is never
     * changed here.
     */
    private CommonPanelView panelView;
    /**
     * Outer view returned by getView; visibility is toggled here rather than on panelView, so the
     * whole wrapper hides as one.
     */
    private FrameLayout container;

    public NewVideoLinePanel(Context context, IObserver observer, IVideoEnv env) {
        super(context, observer, env);
        initView();
    }

    /**
     * Builds the wrapper before any setter can run: the panel sits inside the FrameLayout, which
     * wraps its content's width and fills its parent's height.
     */
    private void initView() {
        container = new FrameLayout(mContext);
        panelView = new CommonPanelView(mContext);
        container.addView(panelView);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the container, not panelView, so the host adds the FrameLayout along with its layout
     * params.
     */
    @Override
    public View getView() {
        return container;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        // Four state classes only, with no multi-screen states; each condition below passes one
        // value per class, in this order.
        concernedState.add(PlayerExtendStateData.DisplayStatus.class);
        concernedState.add(PlayerExtendStateData.HoverStatus.class);
        concernedState.add(PlayerExtendStateData.LockStatus.class);
        concernedState.add(PlayerExtendStateData.ExtendStatus.class);
    }

    /**
     * Conditions follow attachView calls for the line, proportion and collection ids in turn. For
     * line and proportion, the only case that binds true is full screen, hover on and unlocked,
     * with ExtendStatus Line or Proportion respectively. Mini screen, None and locked bind false.
     * The collection id binds true for VideoCollection, and its last condition passes the bitwise
     * complement of VideoCollection's value, with ALL for hover and lock, to bind false. Example:
     * full screen, hover on, unlocked and Line give true for the line id, and the container shows.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<ManipulatorData> data) {
        // 大小屏
        data
            .attachView(PlayerViewId.VIDEO_LINE_PANEL)
            .condition(
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL)
            .bindStateInfo(new ManipulatorData(false, null))
            // 展开态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.Line.value())
            .bindStateInfo(new ManipulatorData(true, null))
            //停靠态隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value())
            .bindStateInfo(new ManipulatorData(false, null))
            // 锁屏直接隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.Locked.value(),
                PlayerExtendStateData.ExtendStatus.ALL)
            .bindStateInfo(new ManipulatorData(false, null))
            // 画面比例面板
            .attachView(PlayerViewId.VIDEO_PROPORTION_PANEL)
            .condition(
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL)
            .bindStateInfo(new ManipulatorData(false, null))
            // 展开态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.Proportion.value())
            .bindStateInfo(new ManipulatorData(true, null))
            //停靠态隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value())
            .bindStateInfo(new ManipulatorData(false, null))
            // 锁屏直接隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.Locked.value(),
                PlayerExtendStateData.ExtendStatus.ALL)
            .bindStateInfo(new ManipulatorData(false, null))
            // 合集面板
            .attachView(PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL)
            .condition(
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL)
            .bindStateInfo(new ManipulatorData(false, null))
            // 展开态
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(),
                PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.VideoCollection.value())
            .bindStateInfo(new ManipulatorData(true, null))
            // 非合集态隐藏
            .condition(
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL,
                ~PlayerExtendStateData.ExtendStatus.VideoCollection.value())
            .bindStateInfo(new ManipulatorData(false, null));

        // set callback
        data.setDataChangedListener((viewId, stateInfo) -> {
            // Null data leaves the container's visibility unchanged.
            if (stateInfo == null) return;
            // All three attached ids drive the same container, so the line, proportion and
            // collection panels share one visibility.
            if (viewId == PlayerViewId.VIDEO_LINE_PANEL || viewId== PlayerViewId.VIDEO_PROPORTION_PANEL || viewId== PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL) {
                // GONE removes the wrapper from layout as well as hiding it.
                container.setVisibility(stateInfo.mShouldShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns false for every id and ignores both parameter objects; processCommand below does the
     * same.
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
     * The setters from here on forward to panelView and skip the call only if it is null; the
     * container's own layout params stay as set in initView.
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
     * Data and default position pass unchanged to the panel view; the position is not checked
     * here.
     */
    @Override
    public void setPanelData(List<VideoLine> data, int defaultPosition) {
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
