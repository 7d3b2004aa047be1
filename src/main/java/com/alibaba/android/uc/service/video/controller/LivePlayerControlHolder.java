/*
 * Builds the player controls for live video: three slide-in side panels for picture proportion,
 * playback line and station collection, a live bottom bar, and a set of function controllers, on
 * top of the base holder. A click on a panel item is turned into an event id and passed to
 * handleEvent, which hides that panel and, for a line change, rewrites the current VideoSource
 * before handing the event to the base class. syncVideoSource goes the other way: it reads the
 * selections stored in the VideoSource extras map under "video_line_extra_string",
 * "video_definition_extra_int" and "video_proportion_extra_int" and pushes them into the panels
 * and bottom bar. Panel visibility is driven either by the state table in onInitPlayerStateData
 * or, when the new player controller flag is on, by LivePlayerControlExtendController.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.service.video.LivePlayerControlExtendController;
import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.alibaba.android.uc.service.video.controller.panel.PanelView;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoCollection;
import com.calteno.open.video.bean.VideoCollectionGroup;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DialogController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.GestureStatusController;
import com.calteno.open.video.controller.function.LockStateController;
import com.calteno.open.video.controller.function.MultiScreenController;
import com.calteno.open.video.controller.function.ScreenRotateController;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.controller.function.VideoErrorAutoRetryController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.AbstractBottomBar;
import com.calteno.open.video.controller.view.LivePlayerBottomBar;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaControlHandler;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.controller.view.widget.VideoLinePanel;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.seer.VideoStationTrack;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control holder for live playback, extending the base holder with side panels, a live bottom bar
 * and command handling that keeps the panels in step with the VideoSource.
 */
public class LivePlayerControlHolder extends AbstractPlayerContolHolder {

    /**
     * Side panel listing picture proportions; its clicks become event 10074.
     */
    private ISlideControlPanel<VideoProportion> proportionPanel;
    /**
     * Side panel listing playback lines; its clicks become event 10069, which also switches the
     * definitions to that line's list.
     */
    private ISlideControlPanel<VideoLine> linePanel;
    /**
     * Side panel listing stations of a collection group; its clicks become event 10106 followed by
     * a delayed station-change broadcast.
     */
    private ISlideControlPanel<VideoCollection> collectionPanel;

    public LivePlayerControlHolder(Context context, IVideoView player, IObserver eventBus, IVideoEnv playerEnv) {
        super(context, player, eventBus, playerEnv, null);
        // Replaces whatever observer the base constructor left with a MediaControlHandler bound to
        // this holder, so the bottom bar and extend controller created later receive this handler.
        mObserver = new MediaControlHandler(player, playerEnv, this);
        initCoverDrawable();
    }

    /**
     *  将侧边面板靠右对齐
     */
    private void alignPanelRight(View panelView){
        // A null view is ignored so callers can pass a panel view without checking it first.
        if (panelView == null){
            return;
        }
        // The cast relies on the view already carrying FrameLayout.LayoutParams; END gravity then
        // pins the panel to the trailing edge of the FrameLayout container.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        lp.gravity = Gravity.END;
        panelView.setLayoutParams(lp);
    }

    /**
     * Chooses the panel type by the new-side-bar flag: CommonPanelView takes the scrollable
     * option, while the older PanelView ignores it and gets a fixed dimension-resource width at
     * full parent height. Either way the panel starts GONE and aligned to the end edge.
     */
    private ISlideControlPanel createPanel(boolean scrollable) {
        ISlideControlPanel panel;
        if (SeekAguaConfigHelper.getEnableNewSideBar()) {
            panel = new CommonPanelView(mContext, scrollable);
        } else {
            panel = new PanelView<VideoProportion>(mContext);
            int width = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_left_panel_width);
            LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            panel.getView().setLayoutParams(lp);
        }
        panel.getView().setVisibility(View.GONE);
        alignPanelRight(panel.getView());
        return panel;
    }

    /**
     * Returns the index of the first definition marked default, or 0 when none is marked; for [SD,
     * HD(default), FHD] the loop stops at i = 1 and returns 1.
     */
    private int findDefaultDefinitionIndex(List<VideoDefinition> definitions) {
        int select = 0;
        for (int i = 0; i < definitions.size(); i++) {
            VideoDefinition definition = definitions.get(i);
            if (definition.isDefault()) {
                select = i;
                break;
            }
        }
        return select;
    }

    /**
     * Switches to a new line: shows its title in the bottom bar and tips view, records its id in
     * the VideoSource extras, then keeps the current definition if the new line offers it,
     * otherwise falls back to the line's default.
     */
    private void applyVideoLine(VideoLine videoLine) {
        ((LivePlayerBottomBar) mBottomBar).setLineText(videoLine.getTitle());
        mDefinitionTipsView.show(videoLine.getTitle());
        List<VideoDefinition> definitions = videoLine.getLists();

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();
        videoSource.getExtra().put("video_line_extra_string", videoLine.getId());

        // The stored definition type is unboxed from the extras map and matched by building a
        // VideoDefinition from that type; with stored type 2 and a line offering types [1, 3],
        // indexOf gives -1 and the default index is used instead.
        int select = (int) videoSource.getExtra().get("video_definition_extra_int");
        int index = definitions.indexOf(new VideoDefinition(select));
        if (index < 0) {
            index = findDefaultDefinitionIndex(definitions);
        }
        // Writes the chosen type back so the extras, the definition panel and the bottom bar text
        // all agree on the same entry.
        videoSource.getExtra().put("video_definition_extra_int", definitions.get(index).getType());

        videoSource.setVideoDefinitions(definitions);
        mVideoDefinitionPanel.setPanelData(definitions, index);
        mBottomBar.setDefinitionText(definitions.get(index).getTitle());
    }

    @Override
    protected void addExtraView(final FrameLayout container) {
        proportionPanel = createPanel(true);
        proportionPanel.setTitle(ResHelper.getString(R.string.st_player_playscale));
        proportionPanel.getView().setId(PlayerViewId.VIDEO_PROPORTION_PANEL);
        proportionPanel.setItemClickListener(new PanelClickListener() {

            @Override
            public void onItemClick(PanelBean selected, int index) {
                // Params come from a pool and are recycled right after handleEvent returns, so
                // nothing may keep a reference to them after the call.
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.VIDEO_PROPORTION, selected);
                eventParams.put(EventParamsKey.POSITION, index);
                handleEvent(10074, eventParams, null);
                eventParams.recycle();
            }
        });
        container.addView(proportionPanel.getView());

        collectionPanel = createPanel(false);
        collectionPanel.getView().setId(PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL);
        // Outer container and inner list widths are set separately from two dimension resources.
        collectionPanel.setContainerLayoutWidth(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_panel_width));
        collectionPanel.setLayoutWidth(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_container_width));
        collectionPanel.setItemClickListener(new PanelClickListener() {
            @Override
            public void onItemClick(final PanelBean selected, int index) {
                // A station click first logs a trace and fires 10106 so handleEvent hides the
                // panel before the station actually changes.
                VideoUtils.uploadTraceLog(mPlayerEnv, "video", "sttv_player", "tv panel item click");
                EventParams eventParams = EventParams.obtain();
                handleEvent(10106, eventParams, null);
                eventParams.recycle();
                // The broadcast is posted 200 ms later through ThreadManager with thread type 2,
                // after the hide has been handled.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        sendStationChangeBroadcast(selected);
                    }
                }, 200L);
                // Resets the extend status to None so the state table no longer treats the
                // collection panel as open.
                mPlayerEnv.getStateManager()
                        .switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                trackStationClick(selected);
            }
        });
        container.addView(collectionPanel.getView());


        //init video line panel
        if (SeekAguaConfigHelper.getEnableNewSideBar()) {
            // The line panel is built directly rather than through createPanel, so its visibility
            // and alignment are set here explicitly; the older VideoLinePanel also gets this
            // holder and the player environment.
            this.linePanel = new CommonPanelView(mContext);
        } else {
            this.linePanel = new VideoLinePanel(mContext, this, mPlayerEnv);
            int lineWidth = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_left_panel_width);
            LayoutParams linePanelLP = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
            linePanel.getView().setLayoutParams(linePanelLP);
        }
        alignPanelRight(linePanel.getView());
        linePanel.getView().setId(PlayerViewId.VIDEO_LINE_PANEL);
        linePanel.getView().setVisibility(View.GONE);
        linePanel.setItemClickListener(new PanelClickListener() {
            @Override
            public void onItemClick(PanelBean selected, int index) {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.VIDEO_LINE, selected);
                handleEvent(10069, eventParams, null);
                eventParams.recycle();
            }
        });
        container.addView(linePanel.getView());

        // With the new player controller, visibility of the three panels is handed to the extend
        // controller, and onInitPlayerStateData skips its own bindings.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            LivePlayerControlExtendController livePlayerControlExtendController =
                new LivePlayerControlExtendController(mContext, mObserver, mPlayerEnv);
            livePlayerControlExtendController.setView(linePanel.getView(), proportionPanel.getView(), collectionPanel.getView());
        }
    }

    @Override
    protected AbstractBottomBar getBottomBar(PlayerSetting playerSetting) {
        // Always returns a LivePlayerBottomBar and ignores the setting; the casts in
        // applyVideoLine and syncVideoSource depend on this type.
        return new LivePlayerBottomBar(mContext, mPlayer, mObserver, mPlayerEnv);
    }

    @Override
    public boolean handleEvent(int id, EventParams input, EventParams output) {
        // Each panel id hides its panel, and 10069 first applies the chosen line; every id,
        // handled here or not, is then passed on to the base class.
        switch (id) {
            case 10069:
                VideoLine videoLine = (VideoLine) input.get(EventParamsKey.VIDEO_LINE);
                applyVideoLine(videoLine);
                linePanel.getView().setVisibility(View.GONE);
                break;
            case 10074:
                proportionPanel.getView().setVisibility(View.GONE);
                break;
            case 10106:
                collectionPanel.getView().setVisibility(View.GONE);
                break;
        }
        return super.handleEvent(id, input, output);
    }

    @Override
    protected void initFunction() {
        // Adds the function controllers to the container after the base ones; the mute-play dialog
        // depends on an overridable hook, and the timed auto-retry controller is added only when
        // its config flag is on and the scene is a TV live scene.
        super.initFunction();
        if (needMutePlayDialogController()) {
            mContainer.addView(new DialogController(mContext, mPlayer, mPlayerEnv));
        }
        mContainer.addView(new AuthUrlController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new DowngradeController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ErrorRetryController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new GestureStatusController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new MultiScreenController(mContext, mPlayer, mPlayerEnv, this));
        mContainer.addView(new LockStateController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new VRUnSupportFunctionController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ScreenRotateController(mContext, mPlayer, mPlayerEnv));
        if (VideoAguaConfigHelper.isEnablePlayerFailTimerRetry() && isTvLiveScene()) {
            mContainer.addView(new VideoErrorAutoRetryController(mContext, mPlayer, mPlayerEnv));
        }
    }

    /**
     * Hook for subclasses; here the dialog controller is always added.
     */
    protected boolean needMutePlayDialogController() {
        return true;
    }

    @Override
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> playerStateData) {
        // The new player controller drives panel visibility itself, so no bindings are registered
        // in that case.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            return;
        }
        // Each attached panel gets rows of state conditions with a visibility result: in mini
        // screen it is always hidden; in full screen with hover on and unlocked it is shown only
        // when the extend status equals its own value (Line, Proportion or VideoCollection) and
        // hidden when the status is None; when locked it is hidden. The collection panel instead
        // hides for any full screen state whose extend status is not VideoCollection, matched by
        // the bitwise complement of that status value.
        playerStateData.attachView(PlayerViewId.VIDEO_LINE_PANEL)
            .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.Line.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(),
                PlayerExtendStateData.ExtendStatus.ALL,
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .attachView(PlayerViewId.VIDEO_PROPORTION_PANEL)
            .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.Proportion.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.None.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(),
                PlayerExtendStateData.ExtendStatus.ALL,
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .attachView(PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL)
            .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL,
                PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                PlayerExtendStateData.ExtendStatus.VideoCollection.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null))

            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL,
                ~PlayerExtendStateData.ExtendStatus.VideoCollection.value(),
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
        ;

    }

    /**
     * Gives the cover a default background drawable from resources.
     */
    private void initCoverDrawable() {
        mCover.setDefaultDrawable(ResHelper.getDrawable(R.drawable.st_tv_cover_bg));
    }

    @Override
    public void onReceiveEvent(int event, Message message) {
        // The base class handles the event first; event 3 then also hides the proportion panel,
        // with a null check in case the panel has not been created yet.
        super.onReceiveEvent(event, message);
        switch (event) {
            case 3:
                if (proportionPanel != null) {
                    proportionPanel.getView().setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean processCommand(int cmd, EventParams inArgs, EventParams outArgs) {
        // Commands 118, 121 and 125 resync the panels from the VideoSource, the last two also
        // hiding the definition tips; the other cases only hide the tips with different flag
        // pairs. Every command still reaches the base class afterwards.
        switch (cmd) {
            case 118:
                syncVideoSource();
                break;
            case 121:
                syncVideoSource();
                mDefinitionTipsView.hide(false, false);
                break;
            case 122:
                mDefinitionTipsView.hide(true, false);
                break;
            case 123:
                mDefinitionTipsView.hide(true, true);
                break;
            case 125:
                syncVideoSource();
                mDefinitionTipsView.hide(false, false);
                break;
            case 126:
                mDefinitionTipsView.hide(true, false);
                break;
            case 127:
                mDefinitionTipsView.hide(true, true);
                break;
            default:
                break;
        }
        return super.processCommand(cmd, inArgs, outArgs);
    }

    /**
     * True when the live business scene string reported for the player is "1" or "3"; used to
     * decide whether the auto-retry controller is added.
     */
    private boolean isTvLiveScene(){
        return TextUtils.equals("1", VideoStatUtil.getLiveBusinessScene(mPlayer))
            || TextUtils.equals("3", VideoStatUtil.getLiveBusinessScene(mPlayer));
    }

    @Override
    protected void syncVideoSource() {
        super.syncVideoSource();
        VideoSource videoSource = mPlayerEnv.getMediaSource_2();
        PlayerSetting playerSetting = videoSource.getPlayerSetting();

        if (playerSetting.isSupportVideoLine()) {
            String selectedLine = (String) videoSource.getExtra().get("video_line_extra_string");
            List<VideoLine> videoLines = videoSource.getVideoLines();
            // The stored line id is matched by building a VideoLine from it and looking it up with
            // indexOf.
            int index = videoLines.indexOf(new VideoLine(selectedLine));
            // A missing or unknown stored line id falls back to the first line.
            if (index < 0) {
                index = 0;
            }
            VideoLine selected = videoLines.get(index);
            ((LivePlayerBottomBar) mBottomBar).setLineText(selected.getTitle());
            linePanel.setPanelData(videoLines, index);

        }
        if (playerSetting.isSupportVideoProportion()) {
            // The proportion index is range-checked against the list, so a stored 5 with three
            // proportions, or a negative value, selects index 0.
            int select = (int) videoSource.getExtra().get("video_proportion_extra_int");
            List<VideoProportion> proportions = videoSource.getVideoProportions();
            if (select >= proportions.size() || select < 0) {
                select = 0;
            }
            PanelBean selected = proportions.get(select);
            ((LivePlayerBottomBar) mBottomBar).setProportionText(selected.getItem());
            proportionPanel.setPanelData(proportions, select);
        }

        // The collection panel is refreshed whatever the line and proportion settings are.
        syncCollectionPanel(videoSource);
    }

    private void syncCollectionPanel(VideoSource videoSource) {
        VideoCollectionGroup collectionGroup = videoSource.getVideoCollectionGroup();
        // Without a group or with an empty list the panel is left unchanged and keeps its previous
        // data.
        if (collectionGroup != null && !CollectionUtil.isEmpty(collectionGroup.getVideoCollectionList())){
            List<VideoCollection> videoCollections =  collectionGroup.getVideoCollectionList();
            collectionPanel.setTitle(mContext.getString(R.string.st_player_tv_selection));
            collectionPanel.setSubTitle(collectionGroup.getTitle());
            // The selected position comes straight from the group, with no range check here.
            collectionPanel.setPanelData(videoCollections, collectionGroup.getCurrentSelectPosition());
        }
    }

    private void sendStationChangeBroadcast(final PanelBean selected){
        // Sends the clicked station's item id and group id in a local broadcast created from the
        // holder view's context; the PanelBean is cast to VideoCollection, so only collection
        // panel items may be passed.
        Intent intent = new Intent("action_change_station");
        intent.putExtra("params_tvb_station", ((VideoCollection)selected).getItemID());
        intent.putExtra("params_tvb_station_group", ((VideoCollection)selected).getGroupID());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getView().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void trackStationClick(PanelBean selected) {
        // Reports the station click with the clicked item id as "content_id", using the module and
        // element names of the station item click entry.
        Map<String, String> ext = new HashMap<>();
        VideoCollection videoCollection = (VideoCollection)selected;
        ext.put("content_id", videoCollection.getItemID());
        IDependentContext dependentContext = mPlayerEnv.getDependentContext();
        LogUtils.trackTvStationSelectClickEvent(dependentContext,
            VideoStationTrack.VideoStationInfo.VIDEO_STATION_ITEM_CLICK.getModule(),
            VideoStationTrack.VideoStationInfo.VIDEO_STATION_ITEM_CLICK.getElement(), ext);
    }
}
