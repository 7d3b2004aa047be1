/*
 * Runs the listen-to-video immersive window. It reads launch parameters from a Bundle and sets up
 * an ArticleRequestBinder for this page. Seed-article, real-time and paging requests all go
 * through that binder. The first list comes either from the shared MediaPlayListManager playlist,
 * when a bundle flag enables it, or from a request built from the scheme parameters. The presenter
 * registers as a playlist observer in initWithBundle and unregisters when the window detaches;
 * while registered, the window's has-more and has-new flags follow the playlist. Activity
 * broadcasts toggle the media floating view, resync the shown item with the playlist on resume,
 * and hide dialogs on pause.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.request.ArticleRequestBinder;
import com.alibaba.android.uc.business.bailing.request.RequestParams;
import com.alibaba.android.uc.business.bailing.request.SchemeParamsCache;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.IPlayerListDataChange;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Arrays;
import java.util.List;

/**
 * Overrides the episode presenter's request hooks so every request is built and sent by
 * mArticleRequestBinder. Each request is tagged as coming from the background or from the
 * immersive page.
 */
public class ImmersiveListenVideoPresenter extends ImmersiveEpisodeWindowPresenter implements IPlayerListDataChange {

    /**
     * Prefix of the per-context page id, for example "listener_video_" followed by the context's
     * hashCode.
     */
    public static final String LISTENER_VIDEO = "listener_video";

    protected String mOriginArticleId = "";
    protected String mTransferInfo = "";
    /**
     * Channel id from the scheme, -1 when the bundle has no "cid". It goes into SchemeParamsCache
     * as a string (for example "-1") and into forceRefreshChannelArticle as a long.
     */
    protected long mCidFromScheme = -1L;
    protected String mRecoIdFromScheme;

    // 从 play list manager 获取初始 列表数据，而不是再起请求
    private boolean mEnablePlayListManagerData = false;

    // 是否从专辑页打开听视频
    private boolean mOpenFromEpisode = false;

    /**
     * Stays null when the constructor gets no context or activity. Otherwise it holds the binder
     * for this page id, and setupRequestBinder may swap it for the playlist's last page binder.
     */
    ArticleRequestBinder mArticleRequestBinder;

    public ImmersiveListenVideoPresenter(STActivityContext stActivityContext) {
        super(stActivityContext);
        if (stActivityContext == null || stActivityContext.getActivity() == null) {
            return;
        }
        // The binder is looked up by this presenter's page id, so each window context gets its own
        // request state.
        mArticleRequestBinder = Services.get(IMediaDataService.class)
                .getCurrentPageArticleRequestBinder(getPageId());
    }

    /**
     * The same context always yields the same id, so the constructor's lookup and any later lookup
     * by this id reach the same binder.
     */
    public String getPageId() {
        return LISTENER_VIDEO + "_" + getContext().hashCode();
    }

    /**
     * Must run after the bundle fields are parsed, because the scheme cache below copies them. The
     * playlist observer is registered first, so playlist mode also receives data-change callbacks.
     */
    private void setupRequestBinder() {

        MediaPlayListManager.getInstance().registerPlayerListDataChange(this);

        // 从播放列表获取初始数据
        if (mEnablePlayListManagerData) {
            // In playlist mode the binder is replaced by the one of the page that last filled the
            // playlist, so paging continues that page's request state. The early return leaves
            // that binder's parameters untouched.
            String pageId = MediaPlayListManager.getInstance().getLastPageId();
            if (!TextUtils.isEmpty(pageId)) {
                mArticleRequestBinder = Services.get(IMediaDataService.class).getCurrentPageArticleRequestBinder(pageId);
            }
            return;
        }

        // 以下是从 传参构建请求
        SchemeParamsCache cache = new SchemeParamsCache(
                mOriginArticleId,
                mTransferInfo,
                String.valueOf(mCidFromScheme),
                mRecoIdFromScheme,
                mRecoType,
                mContainerId,
                mDataSourceId,
                mDataSourceType,
                mArticlePartId,
                mWMediaId,
                mWMediaType);
        // The cache also holds fields inherited from the parent presenter (reco type, container,
        // data source, part and media ids), which super.initWithBundle has already set.
        mArticleRequestBinder.setSchemeParamsCache(cache);

        mArticleRequestBinder.bindChannelItem(mImmersiveWindow.getChannelItem());

        // Same scene-type choice as getCurrentRequestSceneType, so requests built from the cache
        // and later overrides agree.
        mArticleRequestBinder.setRequestSceneType(mOpenFromEpisode ?
                NetConstDef.RequestSceneType.EPISODE_PLAYER :
                NetConstDef.RequestSceneType.ORDINARY_PLAYER);
    }

    /**
     * Called on activity stop. When the started activity is not this presenter's context, the
     * window gets event 1338 with no parameters.
     */
    private void checkSelfIsTop() {
        // 当前页面不在前台时，通知窗口检查播放器状态
        if (!ImmersiveAguaSwitcher.enableCheckSelfIsTop()) return;

        if (mImmersiveWindow == null) return;
        Activity topActivity = AppLifeCycleMonitor.getStartedActivity();
        if (topActivity == getContext()) {
            return;
        }
        if (mImmersiveWindow != null) {
            mImmersiveWindow.handleEvent(1338, null, null);
        }
    }

    /**
     * Called on activity pause. Both EventParams objects are recycled right after handleEvent
     * returns, so handlers must read them synchronously.
     */
    private void hideDialogs() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_DIALOG, null);
        // 类型 1 和 2 的弹窗不隐藏
        eventParams.put(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_EXCLUDE_TYPE, Arrays.asList(1, 2));
        mImmersiveWindow.handleEvent(30030, eventParams, null);
        eventParams.recycle();

        // 分享还是得同步隐藏
        EventParams shareEvent = EventParams.obtain();
        shareEvent.put(EventParamsKey.HIDE_SHARE_DIALOG, Boolean.TRUE);
        // The same params object is passed as both arguments of event 1316.
        mImmersiveWindow.handleEvent(1316, shareEvent, shareEvent);
        shareEvent.recycle();
    }

    // 文章列表移除 种子文章
    private List<AbstractCardData> removeDuplicateSeed(List<AbstractCardData> originList) {
        if (mImmersiveWindow == null || mImmersiveWindow.getAdapter() == null) {
            return originList;
        }
        List<AbstractCardData> fixedList = mImmersiveWindow.getAdapter().getFixedList();
        if (CollectionUtil.isEmpty(fixedList)) {
            return originList;
        }

        if (!((Article) fixedList.get(0)).isSeed()) {
            return originList;
        }

        Article data = (Article) fixedList.get(0);
        int duplicateIndex = -1;
        for (int i = 0; i < originList.size(); i++) {
            if (TextUtils.equals(data.getId(), originList.get(i).getId())) {
                duplicateIndex = i;
                break;
            }
        }
        MediaTrackerHelper.reportLog("ImmersiveListenVideoPresenter.handleDuplicateReqList 重复数据的位置检查= has duplicateIndex=" + duplicateIndex);
        // 检索的文章，正好是种子文章
        boolean has = duplicateIndex >= 0;
        if (has) {
            ((Article) originList.get(duplicateIndex)).setSeed(true);
            // 替换种子文章
            replaceSeedArticle(originList.get(duplicateIndex));
            originList.remove(duplicateIndex);
            return originList;
        }

        return originList;
    }


    /**
     * 当前展示与播放列表不一致时，用播放列表数据更新列表
     */
    private void syncPlayListData() {
        // Called on resume. It compares the item at the window's current position with the
        // playlist's current item by id. If they differ, the playlist replaces the whole shown
        // list, and the view scrolls and plays at the playlist's current index.
        if (mImmersiveWindow == null || mImmersiveWindow.getAdapter() == null) return;
        if (CollectionUtil.isEmpty(mImmersiveWindow.getRecycleViewFixedList())) return;

        List<AbstractCardData> fixedList = mImmersiveWindow.getRecycleViewFixedList();

        int lastPosition = mImmersiveWindow.getCurrentPosition();
        // A current position outside the fixed list, for example -1 or size, skips the sync.
        if (lastPosition < 0 || lastPosition >= fixedList.size()) return;

        AbstractCardData cardData = fixedList.get(lastPosition);
        AbstractCardData listCardData = MediaPlayListManager.getInstance().getCurrentPlayItem();

        if (cardData == null || listCardData == null) return;
        // 如果不是同一条，以播放列表当前条目为准
        if (!TextUtils.equals(cardData.getId(), listCardData.getId())) {
            // The merging flag stays true from the list replacement until the posted runnable has
            // restarted the player, and is cleared only there.
            mImmersiveWindow.setMergingData(true);
            int currentPosition = MediaPlayListManager.getInstance().getCurrentIndex();
            mImmersiveWindow.getAdapter().replaceFixedList(MediaPlayListManager.getInstance().getPlaylistItems());
            mImmersiveWindow.scrollToPosition(currentPosition);
            mImmersiveWindow.setPlayingPosition(currentPosition);

            // Posted to the recycler view, so it runs on a later main-thread pass, after the
            // replacement and scroll calls have returned.
            mImmersiveWindow.getCurRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    mImmersiveWindow.reusePlayerStart();

                    if (mImmersiveWindow.getViewHolder() instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                        ImmersiveRecyclerAdapter.ImmersiveViewHolder immersiveViewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) mImmersiveWindow.getViewHolder();
                        // A holder left in its error state after the switch is told to play again.
                        if (immersiveViewHolder.isError()) {
                            immersiveViewHolder.play(false, 1);
                        }
                    }
                    mImmersiveWindow.setMergingData(false);
                }
            });
        }
    }

    /**
     * Records partId to articleId in the audio play record service after a seed request succeeds.
     * It does nothing when the article, its bean or its extension is null, or when either id is
     * empty.
     */
    private void saveAudioPlayRecord(Article seedArticle) {
        if (seedArticle == null || seedArticle.getBean() == null) {
            return;
        }

        ArticleItem articleItem = seedArticle.getBean();
        Extension extension = articleItem.extension;
        if (extension == null) return;
        String partId = extension.partId;
        String articleId = seedArticle.getId();
        if (StringUtil.isEmpty(partId) || StringUtil.isEmpty(articleId)) {
            return;
        }
        Services.get(IAudioDataService.class).getAudioPlayRecordService().upsert(partId, articleId);
    }

    /**
     * Called on resume. Event 1342 sets the complaint status with FROM_COMPLAINT_CLICK false.
     */
    private void resetComplaintStatus() {
        if (mImmersiveWindow == null) return;
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ACTION_SET_COMPLAINT_STATUS, Boolean.TRUE);
        eventParams.put(EventParamsKey.FROM_COMPLAINT_CLICK, Boolean.FALSE);
        mImmersiveWindow.handleEvent(1342, eventParams, null);
        eventParams.recycle();
    }


    /**
     * Used when the window detaches: the player switches to float mode only when the top activity
     * is not showing a STImmersiveListenVideoWindow.
     */
    private boolean isTopImmersiveWindow() {
        Activity topActivity = ActivityUtils.getTopActivity();
        return Window2Helper.isAppointWindow(topActivity, STImmersiveListenVideoWindow.class);
    }

    /**
     * 使用播放列表数据重新刷新
     */
    private void refreshFromPlayList() {
        // Marked true so that checkRequestMore does not retry the new-list request at position 0.
        mRequestNewArticlesSuccess = true;
        mImmersiveWindow.clearFixedList();
        mImmersiveWindow.updateFixedList(MediaPlayListManager.getInstance().getPlaylistItems(), "");

        mImmersiveWindow.setHasMoreData(MediaPlayListManager.getInstance().hasMoreData());
        mImmersiveWindow.setHasNewData(MediaPlayListManager.getInstance().hasNewData());

        // Cleared so that later seed-based requests carry no transfer info from an earlier seed.
        mSeedRecoTransferInfo = "";
    }


    /**
     * Only a window opened from the episode page passes the seed up for the automatic latest-data
     * request; otherwise the call does nothing.
     */
    @Override
    public void autoRequestUpDataBySeedArticle(@NonNull Article seedArticle) {
        // 从专辑页进入时，允许自动请求最新
        if (mOpenFromEpisode) {
            super.autoRequestUpDataBySeedArticle(seedArticle);
        }

        // 否则，暂时不需要
    }

    /**
     * Runs in two stages. At position 0 with more data, a failed new-list request is retried by
     * seed when the agua item allows it, and that ends the call. Otherwise the next history page
     * is requested once the items left, size minus position, reach preRequestCount. Example: size
     * 10, position 7, preRequestCount 3 gives 3, which requests.
     */
    @Override
    public void checkRequestMore() {
        ImmersiveRecyclerAdapter adapter = mImmersiveWindow.getAdapter();
        int curPosition = mImmersiveWindow.getCurrentPosition();
        boolean hasMoreData = mImmersiveWindow.getHasMoreData();
        ImmersiveAguaItem aguaItem = mImmersiveWindow.getImmersiveAguaItem();

        // 新列表请求未成功时，重试新列表
        if (hasMoreData && curPosition == 0) {
            if (!mRequestNewArticlesSuccess && aguaItem != null && aguaItem.enableRetryNewRequest) {
                requestRealTimeArticlesBySeed(mImmersiveWindow.getSeedArticle(), getRealTimeReqType().type);
                return;
            }
        }

        // 剩余条数不足时请求下一页，
        // 如果 正在请求中，不再重复发起
        if (hasMoreData
                && (aguaItem != null)
                && (adapter.getFixedList().size() > 0)) {
            int canRequestCount = adapter.getFixedList().size() - curPosition;
            if (canRequestCount <= aguaItem.preRequestCount) {
                // While a request is running, only the current request type is logged, so the same
                // page is never asked for twice.
                if (mImmersiveWindow.isRequesting()) {
                    STFeedsTraceUtils.info("ImmersiveListenVideoPresenter",
                            TOCTrackerMsgBean.builder()
                                    .setBizType("Immersive")
                                    .setInvokeInfo("checkRequestMore")
                                    .setMsg("当前正在发起实时请求的类型是：" + mImmersiveWindow.getCurReqType())
                                    .build());
                    return;
                }
                mImmersiveWindow.setIsRequesting(true);
                BailingTracker.onRequestMore();

                requestChannelArticles(NetConstDef.ChannelMethodType.HISTORY, ChannelRefreshType.MANUAL,
                        mImmersiveWindow.getChannelItem(), mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
                            @Override
                            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
                                // Cleared first, whatever the response, so a failed page does not
                                // block later requests.
                                mImmersiveWindow.setIsRequesting(false);

                                // Only a response whose mErrorCode equals "-1000" takes the branch
                                // that updates the list; any other response, or null, goes to the
                                // error handling below.
                                if (infoFlowResponse != null && StringUtil.equals(infoFlowResponse.mErrorCode, "-1000")) {
                                    if (infoFlowResponse.mUpdateCount > 0) {
                                        // 收到回包，先隐藏掉之前文案
                                        mImmersiveWindow.hideAlertViewProxy();
                                        // Duplicates within the response are handled first, then
                                        // items already shown are removed; only a non-empty
                                        // remainder is appended.
                                        List<AbstractCardData> originDataList = handleDuplicateReqList(infoFlowResponse);
                                        List<AbstractCardData> newDataList = removeDuplicateData(originDataList);
                                        if (!CollectionUtil.isEmpty(newDataList)) {
                                            adapter.updateFixedList(newDataList, "");
                                        }
                                    }

                                    // 历史，并且更新为0，默认没有更多
                                    if (NetworkUtil.isNetworkConnected() &&
                                            NetConstDef.ChannelMethodType.HISTORY.equals(infoFlowResponse.mType)
                                            && infoFlowResponse.mDistinctUpdateCount == 0) {
                                        mImmersiveWindow.setHasMoreData(false);

                                        if (mImmersiveWindow.checkContentEmpty()) {
                                            mImmersiveWindow.showEmptyContent();
                                        }
                                    }

                                } else {
                                    // A failure shows the full error page when nothing is shown
                                    // yet, and otherwise only a network-error footer.
                                    if (CollectionUtil.isEmpty(adapter.getFixedList())) {
                                        mImmersiveWindow.showErrorContent();
                                    } else {
                                        mImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState
                                                .DefaultFooterState.NETWORK_ERROR);
                                    }
                                }
                            }
                        }
                );
            }
        }

    }

    @Override
    public void checkSeedArticleRequestSuccess() {
        if (mArticleRequestBinder == null) {
            return;
        }
        // 检测种子文章请求成功了没有，如果没有成功，就再拉取一次种子文章
        if (!mArticleRequestBinder.isHasRequestSeedArticleSuccess()) {
            mImmersiveWindow.retryRequestImmersiveSeedArticle();
        }

    }

    @Override
    public void configImmersiveBySeedArticle(Article seedArticle) {


        // In playlist mode the list comes from MediaPlayListManager and no request is sent.
        // Otherwise the parent configures the seed and the binder starts a forced channel refresh.
        if (mEnablePlayListManagerData) {
            mFirstRequestFromAutoPull = true;

            // 必须设置这个 种子文章为新的，不要用老的，
            mImmersiveWindow.setSeedArticle(seedArticle);

            mImmersiveWindow.hideAlertViewProxy();

            // 从播放列表中拿取数据
            refreshFromPlayList();

        } else {
            super.configImmersiveBySeedArticle(seedArticle);
            if (mArticleRequestBinder == null) {
                return;
            }
            // 记录传参
            mArticleRequestBinder.setDefaultSeedArticle(seedArticle);

            // Marked before the refresh, so checkSeedArticleRequestSuccess will not fetch the seed
            // again.
            mArticleRequestBinder.setHasRequestSeedArticleSuccess(true);

            // When immersive requests are not enabled for the seed, the binder's paging flags are
            // turned off before the refresh.
            if (!enableImmersiveRequest(mImmersiveWindow.getSeedArticle())) {
                mArticleRequestBinder.setHasMoreData(false);
                mArticleRequestBinder.setHasNewData(false);
            }

            // 开始实时请求
            ArticleRequestBinder binder = mArticleRequestBinder;

            // Uses the scheme channel id and the binder's own current page articles.
            binder.forceRefreshChannelArticle(mCidFromScheme, binder.getCurrentPageArticles(), true);
        }

    }


    @Override
    protected NetConstDef.RequestSceneType getCurrentRequestSceneType() {
        return mOpenFromEpisode ?
                NetConstDef.RequestSceneType.EPISODE_PLAYER :
                NetConstDef.RequestSceneType.ORDINARY_PLAYER;
    }

    @Override
    protected NetConstDef.RealTimeReqType getRealTimeReqType() {
        // Without a window the type falls back to FIRSTIN; otherwise it depends on whether the
        // window was opened from another immersive window.
        if (mImmersiveWindow == null) return NetConstDef.RealTimeReqType.FIRSTIN;

        return mImmersiveWindow.isFromImmersiveWindow() ? NetConstDef.RealTimeReqType.LISTEN_VIDEO_FROM_IMMERSIVE
                : NetConstDef.RealTimeReqType.LISTEN_VIDEO_FROM_LIST;
    }

    @Override
    protected void hasNewData(boolean isNewData) {
        // Passes the flag on to the binder too, so the parent and the binder agree on whether
        // newer data exists.
        super.hasNewData(isNewData);
        if (mArticleRequestBinder != null) {
            mArticleRequestBinder.setHasNewData(isNewData);
        }
    }


    @Override
    public void initWithBundle(@NonNull Bundle bundle) {
        // The parent parses first, so the inherited fields are set before setupRequestBinder
        // copies them. Missing keys default to empty strings, -1 and false.
        super.initWithBundle(bundle);
        //解析scheme以及业务方内部的参数
        mOriginArticleId = bundle.getString("immersive_seed_item_id", "");
        mTransferInfo = bundle.getString("immersion_transfer_info", "");
        mCidFromScheme = bundle.getLong("cid", -1L);
        mRecoIdFromScheme = bundle.getString("reco_id_from_outer", "");
        mEnablePlayListManagerData = bundle.getBoolean("immersive_enable_play_list_manager_data", false);

        mOpenFromEpisode = bundle.getBoolean("immersive_open_listen_video_from_episode", false);

        setupRequestBinder();
    }


    /**
     * Only appends are handled; for a non-append call the method returns before updating anything,
     * including the paging flags. After an append, the paging flags always follow the playlist.
     */
    @Override
    public void onAddDataList(boolean append, List<AbstractCardData> changedList) {
        // 过滤一下种子文章，检测可能的 ID 交叉
        if (!append) return;

        if (!CollectionUtil.isEmpty(changedList)) {
            List<AbstractCardData> handledDataList = removeDuplicateSeed(changedList);
            List<AbstractCardData> listNews = removeDuplicateData(handledDataList);
            // 更新展示到列表
            if (!CollectionUtil.isEmpty(listNews)) {
                mImmersiveWindow.updateFixedList(listNews, "");
            }
        }
        mImmersiveWindow.setHasMoreData(MediaPlayListManager.getInstance().hasMoreData());
        mImmersiveWindow.setHasNewData(MediaPlayListManager.getInstance().hasNewData());
        if (!MediaPlayListManager.getInstance().hasMoreData()) {
            // An exhausted playlist shows the no-more-data footer.
            mImmersiveWindow.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
        }
    }

    /**
     * The window keeps the items it already shows (they may have been played); only the paging
     * state follows the playlist after items were replaced.
     */
    @Override
    public void onChangeDataList(int startIndex, int size, List<AbstractCardData> cardDatas) {
        syncPagingState();
    }

    /**
     * Items left the playlist: as for a replacement, the shown list stays and the paging state
     * follows the playlist.
     */
    @Override
    public void onRemoveDataList(int startIndex, int size) {
        syncPagingState();
    }

    /**
     * Null-safe, because the playlist may notify before the window is set or after it is gone.
     */
    private void syncPagingState() {
        if (mImmersiveWindow == null) {
            return;
        }
        mImmersiveWindow.setHasMoreData(MediaPlayListManager.getInstance().hasMoreData());
        mImmersiveWindow.setHasNewData(MediaPlayListManager.getInstance().hasNewData());
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (mImmersiveWindow != null) {
            // The window sees every activity event before the presenter's own handling.
            mImmersiveWindow.onActivityStateChange(eventId);
        }
        // When mutualExclusionWithAudioFloating holds, the floating media view is hidden while
        // this activity is resumed and shown again when it stops.
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (mutualExclusionWithAudioFloating()) {
                Services.get(IMediaFloatingService.class).hide();
            }
            syncPlayListData();
            resetComplaintStatus();
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_STOP) {
            if (mutualExclusionWithAudioFloating()) {
                Services.get(IMediaFloatingService.class).show();
            }

            checkSelfIsTop();

        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            if (mImmersiveWindow != null) {
                mImmersiveWindow.stopRefresh();
            }

            hideDialogs();

        }
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        // Only state changes of this presenter's own window are handled.
        if (absWindow != mImmersiveWindow) {
            return;
        }
        switch (windowState) {
            // State 9 detaches the window and unregisters both the broadcast receiver and the
            // playlist observer. The player switches to float mode unless a listen-video window is
            // still on top.
            case 9:
                if (mImmersiveWindow != null) {
                    mImmersiveWindow.onWindowDetach();
                }
                unregisterBroadcast();

                if (!isTopImmersiveWindow()) {
                    Services.get(IMediaControlService.class).switchPlayerForm(PlayerStateData.BizExpandStatus.FloatModel);
                }

                MediaPlayListManager.getInstance().unregisterPlayerListDataChange(this);

                break;
            // State 8 attaches the window and registers the broadcast receiver.
            case 8:
                if (mImmersiveWindow != null) {
                    mImmersiveWindow.onWindowAttach();
                }
                registerBroadcast();
                break;
            default:
        }
    }


    @Override
    public void requestChannelArticles(NetConstDef.ChannelMethodType channelType, ChannelRefreshType refreshType, ChannelItem channelItem, ChannelType customerChannelType, ChannelArticleDataCallback callBack) {
        // Parameters come from the binder's request-more builder for channelType. The source tag
        // says whether the app was in the background at request time.
        RequestParams requestParams = mArticleRequestBinder.buildRequestMore(channelType, false);
        requestParams.requestSourceFrom = (AppLifeCycleMonitor.isBackground() ?
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_BACKGROUND :
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_IMMERSIVE).type;

        mArticleRequestBinder.requestChannelArticles(requestParams, callBack);
    }


    @Override
    public void requestImmersiveSeedArticle(final ChannelType customerChannelType, final String articleId, final String immersionTransferInfo, final String sceneType, final String recoTypeFromOuter) {
        // Resets the footer to idle before any check.
        mImmersiveWindow.setFooterType(IFooterLoadingLayout
                .IFooterState.DefaultFooterState.IDLE, 0);
        // An empty seed id is logged and shows the error page, and no request is sent.
        if (StringUtil.isEmpty(articleId)) {
            STFeedsTraceUtils.error("ImmersiveListenVideoPresenter",
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("requestImmersiveSeedArticle")
                            .addInvokeArgs("seedArticleId", articleId)
                            .addInvokeArgs("immersionTransferInfo", immersionTransferInfo)
                            .setMsg("当前articleId或者immersionTransferInfo为空").build());

            mImmersiveWindow.showErrorContent();
            return;
        }

        // 覆盖种子文章重试时，构建参数
        if (mImmersiveWindow.getSeedArticle() != null) {
            // Keeps the current seed as the binder's default, so a retry builds the same
            // parameters.
            mArticleRequestBinder.setDefaultSeedArticle(mImmersiveWindow.getSeedArticle());
        }
        mImmersiveWindow.showLoadingView();

        // The loading view is shown even when a seed request is already running; in that case no
        // second request is sent.
        if (mIsGetArticleRequesting) {
            return;
        }

        mIsGetArticleRequesting = true;

        mArticleRequestBinder.requestSeedArticle(articleId, immersionTransferInfo, getCurrentRequestSceneType(), String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type), new ApiEventListener<ArticleItemWrapper>() {
            @Override
            public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
                // The in-flight flag is cleared in both callbacks, so a failure does not block
                // later retries.
                mIsGetArticleRequesting = false;
                // 根据种子文章获取渠道
                requestChannelItemBySeed(articleItemWrapper, customerChannelType);

                // Checked after requestChannelItemBySeed returns, against the window's seed
                // article at that point; if immersive requests are not enabled for it, the
                // binder's paging flags are turned off.
                if (!enableImmersiveRequest(mImmersiveWindow.getSeedArticle())) {
                    mArticleRequestBinder.setHasMoreData(false);
                    mArticleRequestBinder.setHasNewData(false);
                }

                saveAudioPlayRecord(mImmersiveWindow.getSeedArticle());
            }

            @Override
            public void onException(String s, String s1) {
                mIsGetArticleRequesting = false;
                requestSeedArticleFail(articleId, s, s1);
            }
        });
    }

    @Override
    protected void requestRealTimeArticles(final NetConstDef.ChannelMethodType channelType, String recoBeanId,
                                           RealTimeRequestParam realTimeRequestParam, ChannelRefreshType pullDownRefresh,
                                           final ChannelItem channelItem, ChannelType customerChannelType, final ChannelArticleDataCallback callBack) {
        RequestParams requestParams;
        // HISTORY and UP use the real-time builder; every other method type builds a new-list
        // request. All carry the same background or immersive source tag.
        if (channelType == NetConstDef.ChannelMethodType.HISTORY || channelType == NetConstDef.ChannelMethodType.UP) {
            requestParams = mArticleRequestBinder.buildRealTimeRequest(channelType, realTimeRequestParam, false);
        } else {
            requestParams = mArticleRequestBinder.buildNewRequest(false, realTimeRequestParam);
        }

        requestParams.requestSourceFrom = (AppLifeCycleMonitor.isBackground() ?
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_BACKGROUND :
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_IMMERSIVE).type;

        mArticleRequestBinder.requestChannelArticles(requestParams, callBack);
    }
}
