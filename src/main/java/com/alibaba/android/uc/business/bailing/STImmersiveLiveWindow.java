/*
 * Runs a full-screen vertical live feed whose navigation factory creates the window, binds an
 * ImmersiveLiveWindowPresenter to it in both directions and attaches scroll and child-attach
 * listeners that share that presenter. On initData the window copies launch extras into extraMap
 * and flags, builds its channel item, and configures the adapter. It then either plays at once
 * from a seed article handed over by ImmersiveDataTransferHelper or asks the presenter to fetch a
 * seed article. The portraitLiveRoom and fromBailing flags decide the scene type, the real-time
 * request type and back-button visibility. An Agua callback set up during initialisation is
 * released when the activity is destroyed.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.ImmersiveLiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.SingleImmersivePortraitLiveRoomUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.HashMap;
import java.util.Map;

public class STImmersiveLiveWindow extends STImmersiveWindow {
    /**
     * When non-null, isFromImmersiveWindow returns true, and initData plays from this article
     * instead of requesting a seed over the network.
     */
    private Article seedArticle2;
    /**
     * Filled from extras_bundle strings in initVariableBundle, which initData runs before
     * onConfigListStyleAndAdapter passes this map to the adapter.
     */
    private Map<String, String> extraMap = new HashMap<>();
    private boolean fromBailing;
    /**
     * True only when the go_live extra equals "1"; it selects the portrait live room scene type
     * and keeps the back button hidden.
     */
    private boolean portraitLiveRoom;
    /**
     * Set in initVariableBundle and handed back to MultiScreenUtils.unInitAgua when the activity
     * is destroyed.
     */
    private IDataCallback<AguaInfo> aguaCallback;

    @Navi(uri = "window/immersive_live_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            // The presenter is bound to the window, and the window to the presenter, before the
            // listeners are created, because both listeners take the presenter.
            STImmersiveLiveWindow window = new STImmersiveLiveWindow(context);
            STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveLiveWindowPresenter(stActivityContext);
            presenter.bindView(window);
            window.setPresenter(presenter);
            window.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, window));
            window.getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(presenter, window));
            return window;
        }
    }

    public STImmersiveLiveWindow(Context context) {
        super(context);

        // The context must be an Activity, otherwise this cast throws; the flag lays content out
        // as if the navigation bar were hidden, so content can extend behind it.
        View view = ((Activity)context).getWindow().getDecorView();
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Posted to the view's queue; the bottom padding equal to the navigation bar height keeps
        // content above the bar that the layout flag lets it overlap.
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(0, getPaddingTop(), 0, STFeedsUtils.getNavigationBarHeight(STImmersiveLiveWindow.this));
            }
        });
        setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
    }

    // Reads the key from the bundle, falling back to its nested extras bundle
    private int getBundleInt(Bundle mTempBundle, String key) {
        // A null bundle reads as 0, the same value as an absent key.
        if (mTempBundle == null) {
            return 0;
        }

        int result = mTempBundle.getInt(key);
        // Bundle.getInt returns 0 for a missing key, so a stored 0 is also treated as missing and
        // looked up in the nested bundle.
        if (result == 0) {
            Bundle bundle = mTempBundle.getBundle("extras_bundle");
            if (bundle != null) {
                result = bundle.getInt(key);
            }
        }

        return result;
    }
    /**
     * Works like getBundleInt but never returns null: a null or empty value becomes "", then the
     * nested extras_bundle is tried.
     */
    private String getBundleString(Bundle mTempBundle, String key) {
        if (mTempBundle == null) {
            return "";
        }

        String result = mTempBundle.getString(key);
        result = TextUtils.isEmpty(result) ? "" : mTempBundle.getString(key);

        if (TextUtils.isEmpty(result)) {
            Bundle bundle = mTempBundle.getBundle("extras_bundle");
            if (bundle != null) {
                result = !TextUtils.isEmpty(bundle.getString(key)) ? bundle.getString(key) : "";
            }
        }

        return result;
    }

    @Override
    protected boolean needForceHideNavigation() {
        return false;
    }

    private void startSeedImmersive() {
        // The posted block runs after the adapter has been configured from the seed, so it syncs
        // the list, starts playback without forcing it, and pushes in the current item.
        mImmersiveWindowPresenter.configImmersiveBySeedArticle(seedArticle2);
        mImmersiveWindowPresenter.checkSeedArticleRequestSuccess();
        getCurRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                syncListAndPlay(false);
                onItemPushIn(getCurrentPosition());
            }
        });
    }

    @Override
    public int getPageType() {
        return 6;
    }

    /**
     * Depends on the channel item built in initData; for example, a portrait live room scene with
     * fromBailing true gives PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE_BAILING, and any other scene gives
     * FIRSTIN.
     */
    public NetConstDef.RealTimeReqType getRealTimeReqType() {
        if (getChannelItem().scene_type == STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type) {
            if (isFromBailing()) {
                return NetConstDef.RealTimeReqType.PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE_BAILING;
            } else {
                return NetConstDef.RealTimeReqType.PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE;
            }
        } else {
            return NetConstDef.RealTimeReqType.FIRSTIN;
        }
    }

    @Override
    protected int getChannelItemSceneType() {
        // Reads portraitLiveRoom, so it is only meaningful after initVariableBundle has run, as
        // initData ensures before generateChannelItem.
        return portraitLiveRoom ? STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type : STFeedSceneType.BAILING_IMMERSIVE.type;
    }

    @Override
    protected String getChannelItemSceneTypeStr() {
        return String.valueOf(portraitLiveRoom ? STFeedSceneType.PORTRAIT_LIVE_ROOM_IMMERSIVE.type : STFeedSceneType.BAILING_IMMERSIVE.type);
    }

    @Override
    public boolean getResumeStatus() {
        return AguaUtils.sTImmersiveLiveWindowIsAlwaysResumeStatus();
    }

    @Override
    protected void initData(Bundle bundle) {
        // The model is fetched first because onConfigListStyleAndAdapter needs it after the
        // channel item exists.
        IChannelArticleModel model = mImmersiveWindowPresenter.ensureChannelArticleModel(mChannelType);
        super.setData(bundle);
        mTempBundle = bundle;
        initVariableBundle(bundle);
        initStrategy();
        generateChannelItem(bundle, getChannelItemSceneType());
        onConfigListStyleAndAdapter(model);
        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        // A seed article from the transfer helper means playback can start locally while real-time
        // articles are requested; without one the seed must come from the network first.
        if (isFromImmersiveWindow()) {
            mImmersiveWindowPresenter.requestRealTimeArticlesBySeed(seedArticle2, getRealTimeReqType().type);
            startSeedImmersive();
        } else {
            mImmersiveWindowPresenter.requestImmersiveSeedArticle(mChannelType, mOriginArticleId, mTransferInfo , getChannelItemSceneTypeStr(), NetConstDef.RealTimeReqType.FIRSTIN.type);
        }
    }

    @Override
    protected void initVariableBundle(Bundle bundle) {
        super.initVariableBundle(bundle);
        // Every extra below is read from the nested bundle, so getBundleString's fallback looks
        // one level deeper, at extras_bundle inside extras_bundle.
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            Bundle extras_bundle = bundle.getBundle("extras_bundle");

            if (extras_bundle != null) {
                extraMap.put("custom_extend_json", getBundleString(extras_bundle, "custom_extend_json"));
                extraMap.put("force_extend", getBundleString(extras_bundle, "force_extend"));
                extraMap.put("only_click_floating_btn_show_floating_when_activity_destroy", getBundleString(extras_bundle, "only_click_floating_btn_show_floating_when_activity_destroy"));
                // A player_core_id of 0 is stored as ""; for example, 123 is stored as "123".
                extraMap.put("player_core_id", getBundleInt(extras_bundle, "player_core_id") != 0 ? ( "" + getBundleInt(extras_bundle, "player_core_id")) : "");
                extraMap.put("origin_jump_url", getBundleString(extras_bundle, "origin_jump_url"));
            }

            // Runs even when extras_bundle is null, in which case the key passed is 0; only an
            // Article in the pair's second slot becomes the seed.
            Pair pair = ImmersiveDataTransferHelper.getLandscapeSeedCardData(getBundleInt(extras_bundle, "player_core_id"));
            if (pair != null && pair.second instanceof Article) {
                seedArticle2 = (Article) pair.second;
            }

            portraitLiveRoom = "1".equals(getBundleString(extras_bundle, "go_live"));
            fromBailing = "1".equals(getBundleString(extras_bundle, "bailing_enter_immersive"));
            // The portrait live room opens a new single activity and goes full screen without a
            // status bar or back button.
            if (portraitLiveRoom) {
                SingleImmersivePortraitLiveRoomUtil.startNewSingleActivity((Activity) getContext());
                setFullScreen(true);
                setDisableStatusBar(true);
                requestLayout();
                mBackBtn.setVisibility(View.GONE);
            }
        }

        // Assigned on every call, whether or not extras were present.
        aguaCallback = MultiScreenUtils.initAgua();
    }

    public boolean isFromBailing() {
        return fromBailing;
    }

    @Override
    public boolean isFromImmersiveWindow() {
        return seedArticle2 != null ? true : false;
    }

    public boolean isImmersivePortraitLiveLiveRoom() {
        return portraitLiveRoom;
    }

    @Override
    public void onActivityStateChange(int activityState) {
        super.onActivityStateChange(activityState);
        // The Agua callback is released only on destroy, not on pause or stop.
        if (activityState == BroadcastEventId.ActivityId.ON_ACTIVITY_DESTROYED) {
            if (aguaCallback != null) {
                MultiScreenUtils.unInitAgua(aguaCallback);
            }
        }
    }

    @Override
    public void onBottomSheetDialogVisible(boolean visible) {
        if (mBackBtn != null) {
            // The button stays hidden while a bottom sheet is showing or in a portrait live room;
            // for example, visible=false with portraitLiveRoom=false shows it.
            mBackBtn.setVisibility(visible || portraitLiveRoom ? View.GONE : View.VISIBLE);
        }
        updateBottomDialogShowState(visible);
    }

    @Override
    protected void onConfigListStyleAndAdapter(@NonNull IChannelArticleModel inner) {
        super.onConfigListStyleAndAdapter(inner);
        mAdapter.setShowImmersivePortraitLiveRoom(portraitLiveRoom);
        mAdapter.setExtraMap(extraMap);
    }

    @Override
    public void onItemPushIn(int position) {
        // Returns early when the current position is outside the fixed list, for example -1, or
        // size 5 with position 5.
        if (getCurrentPosition() < 0 || getCurrentPosition() > mAdapter.getFixedList().size() - 1) {
            return;
        }

        // findViewHolderForAdapterPosition yields null for an item that is not laid out, and the
        // instanceof check then skips it.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)holder).itemPushIn();
        }
    }

    @Override
    protected void onRegisterPageTracker() {
        // Tags the page as the live immersive list with a vertical play direction for tracking.
        TrackerHelper.putBizPage(this, "live_immersive_list");
        TrackerHelper.putPageArgs(this, "play_direction", "vertical");
    }

    @Override
    public void setDragging(boolean dragging) {
        super.setDragging(dragging);

        // Same bounds rule as onItemPushIn, but applied to the playing position.
        if (getPlayingPosition() < 0 || getPlayingPosition() > mAdapter.getFixedList().size() - 1) {
            return;
        }

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(getPlayingPosition());
        if (holder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            // Only the playing item's portrait live room window, if it has one, learns whether the
            // feed list is being dragged.
            PortraitLiveRoomWindow liveRoomWindow = ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)holder).getPortraitLiveRoomWindow();
            if (liveRoomWindow != null) {
                liveRoomWindow.setFeedListIsDragging(dragging);
            }
        }
    }
}
