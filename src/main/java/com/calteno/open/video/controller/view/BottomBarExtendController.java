/*
 * Controls the extra bottom-bar buttons of the player: line switching, refresh, picture
 * proportion, TV selection and a floating entry. setView takes the button views and makes this
 * controller their click listener. Once initPlayerStateData has supplied the state data, setView
 * also binds to each view id a table of state masks, each mapped to a show or hide flag. Through
 * the listener set at the end of setView, those flags reach updateButtonVisibility, which also
 * checks player settings before changing visibility. Clicks are routed in onSafeClick to the state
 * manager, to the player, or as numbered events to the observer. initPlayerStateData must run
 * before setView, and setPlayer before any refresh click.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoCollectionGroup;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;

import java.util.List;

/**
 * <p/>
 * 使用数据改变驱动内部UI变化
 */

public class BottomBarExtendController extends AbstractViewController<BottomBarExtendController.BottomBarPlayBtnData> {

    private TextView proportionView;
    private TextView lineView;
    private TextView tvSelectionView;
    private ImageView refreshView;
    /**
     * Set by initPlayerStateData; while it is null, setView only wires click listeners and binds
     * no visibility rules.
     */
    private PlayerStateData<BottomBarPlayBtnData> playerStateData;
    /**
     * Supplied through setPlayer; the refresh click calls it directly, so it must be set before
     * that button can be clicked.
     */
    private IVideoView player;

    public BottomBarExtendController(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
    }

    /**
     * 实际更新UI实现
     *
     * @param viewId      状态变化的视图id
     * @param playBtnData 绑定的显示数据
     */
    private void updateButtonVisibility(int viewId, BottomBarPlayBtnData playBtnData) {
        // Without data there is no show flag to apply, so the current visibility is kept.
        if (playBtnData == null) return;
        if (viewId == PlayerViewId.VIDEO_LINE_BTN) {
            // A view is shown only when both the player setting and the state flag allow it; for
            // example, supportLine true with mShouldShow false still gives GONE.
            boolean supportLine = mPlayerEnv.getMediaSource().getPlayerSetting().isSupportVideoLine();//支持线路切换的开关
            lineView.setVisibility(!supportLine || !playBtnData.mShouldShow ? View.GONE : View.VISIBLE);
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN) {
            // The refresh button has no extra setting and follows the state flag alone.
            refreshView.setVisibility(!playBtnData.mShouldShow ? View.GONE : View.VISIBLE);
        } else if (viewId == PlayerViewId.VIDEO_PROPORTION_BTN) {
            boolean supportProportion = mPlayerEnv.getMediaSource().getPlayerSetting().isSupportVideoProportion();//支持画面比例切换的开关
            proportionView.setVisibility(!supportProportion || !playBtnData.mShouldShow ? View.GONE : View.VISIBLE);
        } else if (viewId == PlayerViewId.VIDEO_TV_SELECTION_BTN) {
            // TV selection needs three things at once: a collection group with a non-empty list,
            // the enable flag from SeekAguaConfigHelper, and a true show flag; a null group alone
            // is enough to hide it.
            VideoSource videoSource = mPlayerEnv.getMediaSource();
            VideoCollectionGroup videoCollection = videoSource.getVideoCollectionGroup();
            boolean hasTVSelection = (videoCollection != null && !CollectionUtil.isEmpty(videoCollection.getVideoCollectionList()));
            boolean isOpen = SeekAguaConfigHelper.getEnableTvSelection();
            tvSelectionView.setVisibility(!isOpen || !hasTVSelection || !playBtnData.mShouldShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Registers the four states this controller watches; each condition call in setView gives one
     * mask per state in this same order: display, extend, multi-screen connection, multi-screen
     * play.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> states) {
        states.add(PlayerExtendStateData.DisplayStatus.class);
        states.add(PlayerExtendStateData.ExtendStatus.class);
        states.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        states.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    /**
     * Only stores the reference; the rules are bound in setView, so this must have run before
     * setView for the buttons to react to state.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<BottomBarPlayBtnData> playerStateData) {
        this.playerStateData = playerStateData;
    }

    @Override
    public void onSafeClick(View v) {
        // The base handler runs first, then the click is routed by view id; ids with no branch are
        // ignored.
        super.onSafeClick(v);

        int viewId = v.getId();
        if (viewId == PlayerViewId.VIDEO_LINE_BTN) {
            // The line button does not act on its own; it moves ExtendStatus to Line and leaves
            // the reaction to whatever observes that state.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Line);
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN) {
            // The player is paused and started again in this order, and only then is event 10071
            // sent, so the observer hears of it after playback was restarted.
            player.pause();
            player.start();
            mObserver.handleEvent(10071, null, null);
        } else if (viewId == PlayerViewId.VIDEO_PROPORTION_BTN) {
            switchProportion();
        } else if (viewId == PlayerViewId.VIDEO_TV_SELECTION_BTN) {
            openTvSelection();
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
            // setView registers no view with this id, so this branch runs only if such a view is
            // given this controller as its listener separately.
            mPlayerEnv.getPlayerCallBack().notifyFloatEntranceClick();
        }
    }

    /**
     * Replaces the observer that receives every numbered event this controller sends.
     */
    public void setObserver(IObserver observer) {
        mObserver = observer;
    }

    public void setPlayer(IVideoView player) {
        this.player = player;
    }

    private void switchProportion() {
        // Event 10073 goes out on every proportion click before the display check, so it is sent
        // even in full screen, where nothing else happens.
        mObserver.handleEvent(10073, null, null);

        // Proportion cycling runs only in the mini screen display status.
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.MiniScreen) {
            return;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource();
        List<VideoProportion> videoProportionList = videoSource.getVideoProportions();
        // The current index lives in the source's extra map under this key and must be present as
        // an Integer, since the cast unboxes it.
        int mCurrentIndex = (int) videoSource.getExtra().get("video_proportion_extra_int");
        // Advances to the next proportion and wraps. With 3 entries and current index 2, index 3
        // is not below 3 and becomes 0. A stored -5 gives -4, which the second check resets to 0.
        int index = mCurrentIndex + 1;
        if (index >= videoProportionList.size()) {
            index = 0;
        }
        if (index < 0) {
            index = 0;
        }
        // The list must hold at least one entry, because index 0 is still read when it is empty.
        setProportionText(videoProportionList.get(index).getItem());
        // Writing the new index back makes the next click continue from here.
        videoSource.getExtra().put("video_proportion_extra_int", index);
        //将比例信息通过观察者回传
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.VIDEO_PROPORTION, videoProportionList.get(index));
        eventParams.put(EventParamsKey.POSITION, index);
        mObserver.handleEvent(10074, eventParams, null);
        // The params are recycled as soon as handleEvent returns, so the observer must copy what
        // it needs rather than keep the object.
        eventParams.recycle();
    }

    private void openTvSelection() {
        // The reverse of switchProportion: TV selection is requested through event 10075 only
        // outside the mini screen.
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            return;
        }

        mObserver.handleEvent(10075, null, null);
    }

    @Override
    public View getView() {
        // There is no single root view; the buttons are handed in through setView instead.
        return null;
    }

    /**
     * Reports every event as not handled.
     */
    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams1) {
        return false;
    }

    /**
     * Reports every command as not handled.
     */
    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams1) {
        return false;
    }

    public void setProportionText(String proportionStr) {
        // Can be called before setView; the text is dropped while no proportion view is set.
        if (proportionView != null) {
            proportionView.setText(proportionStr);
        }
    }

    public void setView(TextView proportionView, TextView lineView, TextView tvSelectionView, ImageView refreshView){
        this.proportionView = proportionView;
        this.lineView = lineView;
        this.tvSelectionView = tvSelectionView;
        this.refreshView = refreshView;

        // Each non-null view gets this controller as click listener, so clicks reach onSafeClick
        // even when no state data is available.
        if (proportionView != null) proportionView.setOnClickListener(this);
        if (this.lineView != null) this.lineView.setOnClickListener(this);
        if (this.tvSelectionView != null) this.tvSelectionView.setOnClickListener(this);
        if (this.refreshView != null) this.refreshView.setOnClickListener(this);

        // Without state data the views stay clickable, but no visibility rules are bound and no
        // change listener is set.
        if(playerStateData == null) return;

        if (this.lineView != null) {
            // Line button: hidden in mini screen whatever the other states are. In full screen
            // with ExtendStatus None it is shown when multi-screen is disconnected and hidden for
            // any other connection value. A ~ complement covers the values other than the named
            // one, and ALL covers any value.
            playerStateData.attachView(this.lineView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false));
        }

        if (this.refreshView != null) {
            // Refresh button: bound with the same rules as the line button.
            playerStateData.attachView(this.refreshView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false));
        }

        if (this.proportionView != null) {
            // Visibility is set once from the player setting before any state data arrives, so the
            // button starts hidden when proportion switching is unsupported.
            boolean supportProportion = mPlayerEnv.getMediaSource().getPlayerSetting().isSupportVideoProportion();
            this.proportionView.setVisibility(supportProportion ? View.VISIBLE : View.GONE);
            // Proportion button: shown only when multi-screen is disconnected and the multi-screen
            // play status is MultiScreenDestroy. This holds in mini screen with any extend status,
            // or in full screen with ExtendStatus None. Every other listed combination hides it,
            // including any connected state.
            playerStateData.attachView(this.proportionView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false));
        }

        if (this.tvSelectionView != null) {
            // TV selection button: hidden in mini screen. In full screen with ExtendStatus None it
            // is shown only when disconnected with play status MultiScreenDestroy, and hidden
            // otherwise.
            playerStateData.attachView(this.tvSelectionView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new BottomBarPlayBtnData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new BottomBarPlayBtnData(false));
        }

        // Set last, after all rules are bound; each data change for a view id is routed to
        // updateButtonVisibility.
        playerStateData.setDataChangedListener((viewId, playBtnData) -> updateButtonVisibility(viewId, playBtnData));

    }

    /**
     * Show flag bound to each condition in setView; a fresh instance is created for every
     * condition and read by updateButtonVisibility.
     */
    public static class BottomBarPlayBtnData {

        public boolean mShouldShow;

        public BottomBarPlayBtnData(boolean shouldShow) {
            mShouldShow = shouldShow;
        }
    }
}
