/*
 * Runs an audio album page. It loads the album from a data service, turns its rows into play
 * items, drives the shared music player, and keeps the list's selection and "listen here" markers
 * in step with player callbacks. setExtraData must run before loadData, because the launch
 * parameters are read without null checks. A successful load fills mAlbumDataList, mPlayItemList,
 * the JSON snapshot and the local playlist, then builds the article, favorite state and initial
 * playback. Adapter row k+2 matches play item k. Page trackers start and stop on attach, detach,
 * detail open/close and activity resume/pause broadcasts.
 */
package com.alibaba.android.uc.business.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.audio.manager.AudioDataServiceManager;
import com.alibaba.android.uc.business.audio.tracker.AudioAlbumPageTracker;
import com.alibaba.android.uc.business.audio.tracker.AudioAlbumShareTracker;
import com.alibaba.android.uc.business.audio.tracker.MusicEventTracker;
import com.alibaba.android.uc.business.audio.util.AudioUtil;
import com.alibaba.android.uc.business.audio.widget.player.MusicPlayerViewApplier;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.audio.detail.view.factory.AudioDetailViewFactory;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.audio.album.IAudioAlbumPageService;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumShareInfo;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.GroupAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.callback.AudioDataCallback;
import com.alibaba.android.uc.service.dataservice.audio.album.util.STAudioAlbumDataUtil;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.FeedArticleService;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.model.PlayParentInfo;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both the player's state listener (through an adapter object) and an activity broadcast
 * receiver. Most state is touched from player callbacks and async data callbacks, and every index
 * mapping between play items and adapter rows adds 2 for the header and group rows.
 */
public class STAudioAlbumPresenter extends BasePresenter<ISTAudioAlbumWindow> implements IObserver, IEventReceiver {
    /**
     * Every method first asks AndroidInstantRuntime whether this hook supports its string key.
     * When it does, the arguments are forwarded to ipc$dispatch and the method's own body is
     * skipped, with any return value taken from the dispatch result.
     */
    private static transient IpChange $ipChange;
    /**
     * Values of the first argument of the four-argument playItem: 0 takes the play-all branch and
     * 1 the single-row branch.
     */
    public static final int PLAY_ALL_MODE = 0;
    public static final int PLAY_SINGLE_MODE = 1;
    private static final String TAG = STAudioAlbumPresenter.class.getSimpleName();
    /**
     * Album play record. The data load and onDataSource replace it, and onPreparing rewrites its
     * lastAudioId in memory; scrolling, "listen here" and getRecentAudioPlayRecordPosition read
     * it.
     */
    private AudioPlayRecord mAudioPlayRecord;
    /**
     * Local playlist built from mPlayItemList. It is passed into every PlayItemWrapper and used as
     * the random-next fallback when the player's own playlist manager yields nothing.
     */
    private PlaylistManager mPlaylistManager;
    /**
     * Player for the MUSIC business, fetched from a service rather than created here, so callbacks
     * can report items started elsewhere; updateItemSelection only marks items found in
     * mPlayItemList.
     */
    private ISTAudioPlayer mPlayer;
    /**
     * Adapter rows from the data load: index 0 is cast to BriefAudioAlbumItem, index 1 to
     * GroupAudioAlbumItem, and rows from 2 on to AudioAlbumItem.
     */
    private List<BaseAudioAlbumItem> mAlbumDataList;
    /**
     * Playable items in row order: play index k maps to adapter row k + 2, so play index 0 is row
     * 2.
     */
    private List<PlayItem> mPlayItemList;
    /**
     * Last item reported by player callbacks; it is the "old" argument when selection moves, so it
     * must be updated after updateItemSelection, as onDataSource does.
     */
    private PlayItem mCurrentPlayItem;
    /**
     * Launch parameters from setExtraData (item id, play target, play style, reco/read ids, close
     * and detail flags); most readers dereference it directly.
     */
    private AudioAlbumExtraTuple mExtraData;
    private PlayStateListenerAdapter playStateListener;
    /**
     * Local favorite flag; loaded by initFavoriteStatus and flipped by doFavorite.
     */
    private boolean mFavoriteStatus = false;
    /**
     * Album article built after data loads; it keys the favorite request and the web
     * start/stop/destroy statistics, all of which are skipped while it is null.
     */
    private Article mArticle;
    /**
     * Tracks time on the album list; stopped when the detail page opens or the activity pauses,
     * and restarted when the detail closes or the activity resumes.
     */
    private AudioAlbumPageTracker mAlbumPageTracker;
    /**
     * Tracks time on the detail page; created lazily on the first detail open or on a resume while
     * the detail page is visible.
     */
    private AudioAlbumPageTracker mDetailPageTracker;
    /**
     * Created on the first playAudio and installed as the player's audio info wrapper, carrying
     * client event data from buildClientEventItem.
     */
    private MusicEventTracker mMusicEventTracker;
    /**
     * JSON snapshot of mPlayItemList taken when data loads; onRelease parses it back. It stays
     * empty until the first successful load, and restore then only logs.
     */
    private String mOriginPlayItemListJson = "";
    /**
     * Posted with a delay by loadData to show content type 0; cancelLoadingDelay removes it on
     * response, error, reload and detach so it cannot overwrite a later content type.
     */
    private Runnable mLoadingDelayRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "48888")) {
                ipChange.ipc$dispatch("48888", new Object[]{this});
            } else if (STAudioAlbumPresenter.this.view != null) {
                STAudioAlbumPresenter.this.view.switchContentType(0);
            }
        }
    };
    /**
     * Reco id returned by the server, saved before the response's recoid is replaced by the launch
     * reco id; reported as the audio reco id in client events.
     */
    private String mAudioRecoId;

    /**
     * The trackers, playlist and player are set up here so onAttach can register the listener at
     * once; mExtraData is still null until setExtraData.
     */
    public STAudioAlbumPresenter(ISTAudioAlbumWindow iSTAudioAlbumWindow) {
        super(iSTAudioAlbumWindow);
        initAlbumPageTracker();
        initPlayerAndPlaylist();
    }

    /**
     * Finishes the hosting activity when the launch parameters set closeAlbum to 1 and the view's
     * context is an Activity; playInitialItem calls it right after opening the detail page.
     */
    private void finishIfNeeded() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49210")) {
            ipChange.ipc$dispatch("49210", new Object[]{this});
            return;
        }
        AudioAlbumExtraTuple audioAlbumExtraTuple = this.mExtraData;
        if (audioAlbumExtraTuple != null && audioAlbumExtraTuple.closeAlbum == 1) {
            ISTAudioAlbumWindow iSTAudioAlbumWindow = getView();
            if (iSTAudioAlbumWindow != null) {
                Context context = iSTAudioAlbumWindow.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * Navigates to the audio detail page with a wrapper carrying the current play mode, the whole
     * local playlist at insert position 2, the item, and parent info from the header row. Parent
     * info is null when no album data is loaded.
     */
    private void openPlayerDetail(PlayItem playItem) {
        PlayParentInfo playParentInfo;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49220")) {
            ipChange.ipc$dispatch("49220", new Object[]{this, playItem});
            return;
        }
        // Clears the item's floating-window flag (passes false) before the detail page takes over.
        AudioHelper.updateFloatingWindowFlag(playItem, false);
        AudioConfig currentMode = Services.get(IAudioPlayModeService.class).getCurrentMode();
        if (CollectionUtil.isEmpty(this.mAlbumDataList)) {
            playParentInfo = null;
        } else {
            // The header row supplies style type and reco id; the album item id and read id come
            // from the launch parameters.
            BriefAudioAlbumItem briefAudioAlbumItem = (BriefAudioAlbumItem) this.mAlbumDataList.get(0);
            playParentInfo = new PlayParentInfo(this.mExtraData.itemId, briefAudioAlbumItem.style_type, this.mExtraData.readId, briefAudioAlbumItem.recoid);
        }
        // The item is usually the same object held in mPlayItemList (both lookups return list
        // elements), so resetting its position to 0 also changes the list entry.
        playItem.currentPosition = 0L;
        PlayItemWrapper build = new PlayItemWrapper.Builder().setAudioConfig(currentMode).setInsertPosition(2).setPlayItemList(this.mPlaylistManager.getPlaylistItems()).setParentInfo(playParentInfo).setPlayItem(playItem).build();
        STPageNavigation.navigate("dtxuexi://appclient/page/audio_detail", this.view.getContext(), build, true);
    }

    /**
     * Linear scan by itemId. Returns null for an empty list, an empty id or no match; with
     * duplicate ids the first one wins.
     */
    private PlayItem findPlayItemById(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49229")) {
            return (PlayItem) ipChange.ipc$dispatch("49229", new Object[]{this, str});
        } else if (CollectionUtil.isEmpty(this.mPlayItemList) || TextUtils.isEmpty(str)) {
            return null;
        } else {
            for (PlayItem playItem : this.mPlayItemList) {
                if (playItem != null && TextUtils.equals(playItem.itemId, str)) {
                    return playItem;
                }
            }
            return null;
        }
    }

    /**
     * Asks the player's inner playlist manager for its current item; null when the player or
     * manager is missing, for example when another page never started playback.
     */
    private PlayItem getPlayingItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49241")) {
            return (PlayItem) ipChange.ipc$dispatch("49241", new Object[]{this});
        }
        ISTAudioPlayer iSTAudioPlayer = this.mPlayer;
        if (iSTAudioPlayer == null || iSTAudioPlayer.getPlayerInnerPlaylistManager() == null) {
            return null;
        }
        return this.mPlayer.getPlayerInnerPlaylistManager().getCurrentItem();
    }

    /**
     * Builds mArticle from the adapter's header row and the launch item id. The URL is the
     * audio-album page route with the id appended, so itemId "123" ends in "?itemId=123". setData
     * must run first because the header is read from the adapter, not from mAlbumDataList.
     */
    private void buildAlbumArticle() {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49250")) {
            ipChange.ipc$dispatch("49250", new Object[]{this});
            return;
        }
        ArticleItem articleItem = new ArticleItem();
        articleItem.id = this.mExtraData.itemId;
        BaseAudioAlbumItem baseAudioAlbumItem = this.view.getAdapter().getData().get(0);
        // A null header leaves mArticle as it was, so favorite and web statistics keep any earlier
        // article.
        if (baseAudioAlbumItem == null) {
            return;
        }
        if (baseAudioAlbumItem.type == 0) {
            z = true;
        } else {
            z = false;
        }
        BriefAudioAlbumItem briefAudioAlbumItem = null;
        if (z) {
            briefAudioAlbumItem = (BriefAudioAlbumItem) baseAudioAlbumItem;
        }
        articleItem.title = briefAudioAlbumItem.title;
        articleItem.item_type = briefAudioAlbumItem.style_type;
        articleItem.url = "dtxuexi://appclient/page/audio_album?itemId=" + articleItem.id;
        this.mArticle = new Article(articleItem);
    }

    /**
     * Converts an adapter position to a play index by subtracting the two leading rows, so
     * position 5 returns mPlayItemList.get(3). An empty list returns null.
     */
    private PlayItem getPlayItemByPosition(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49271")) {
            return (PlayItem) ipChange.ipc$dispatch("49271", new Object[]{this, Integer.valueOf(i)});
        }
        // the first two adapter rows are the album header and the group row
        int i2 = i - 2;
        return (CollectionUtil.isEmpty(this.mPlayItemList) || i2 > this.mPlayItemList.size()) ? null : this.mPlayItemList.get(i2);
    }

    /**
     * Fills client event data from the header row and the launch parameters. With no album data it
     * returns an empty item rather than null, so playAudio can still install it.
     */
    private STClientEventItem buildClientEventItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49291")) {
            return (STClientEventItem) ipChange.ipc$dispatch("49291", new Object[]{this});
        }
        STClientEventItem sTClientEventItem = new STClientEventItem();
        if (!CollectionUtil.isEmpty(this.mAlbumDataList)) {
            BriefAudioAlbumItem briefAudioAlbumItem = (BriefAudioAlbumItem) this.mAlbumDataList.get(0);
            sTClientEventItem.setSubAid(briefAudioAlbumItem.id);
            sTClientEventItem.setRecoId(briefAudioAlbumItem.recoid);
            // The server's reco id goes into the audio reco id, while setRecoId receives the
            // header recoid, which the data load replaced with the launch reco id.
            sTClientEventItem.setAudioRecoId(this.mAudioRecoId);
            sTClientEventItem.setReadId(this.mExtraData.readId);
            sTClientEventItem.setParentItemId(briefAudioAlbumItem.id);
            sTClientEventItem.setParentItemType(briefAudioAlbumItem.style_type);
            // The channel ids arrive as strings in the launch parameters and are parsed to long
            // here.
            sTClientEventItem.setChId(StringUtil.parseLong(this.mExtraData.cid));
            sTClientEventItem.setParentChannelId(StringUtil.parseLong(this.mExtraData.parentCid));
            sTClientEventItem.setExtOptionalInfo(this.mExtraData.extOptionalInfo);
            sTClientEventItem.setHighlightIds(this.mExtraData.refHighlightsId);
        }
        return sTClientEventItem;
    }

    /**
     * Creates the listener once and caches it, so onDetach unregisters the same instance that
     * onAttach registered; a fresh instance would never match.
     */
    private PlayStateListenerAdapter getPlayStateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49299")) {
            return (PlayStateListenerAdapter) ipChange.ipc$dispatch("49299", new Object[]{this});
        }
        if (this.playStateListener == null) {
            this.playStateListener = new PlayStateListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onBusinessSwitch(Business business) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49031")) {
                        ipChange.ipc$dispatch("49031", new Object[]{this, business});
                        return;
                    }
                    super.onBusinessSwitch(business);
                    // Switching business only clears the highlight; mCurrentPlayItem is kept, so a
                    // later callback for the same item can select it again.
                    STAudioAlbumPresenter.this.updateItemSelection(STAudioAlbumPresenter.this.mCurrentPlayItem, null);
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onComplete(PlayItem playItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49041")) {
                        ipChange.ipc$dispatch("49041", new Object[]{this, playItem});
                        return;
                    }
                    super.onComplete(playItem);
                    Logger.d(STAudioAlbumPresenter.TAG, "onComplete");
                    // Passing null as the old item keeps the current row selected and pushes the
                    // new player state to updateView, then refreshes the "listen here" markers.
                    STAudioAlbumPresenter.this.updateItemSelection(null, STAudioAlbumPresenter.this.mCurrentPlayItem);
                    STAudioAlbumPresenter.this.refreshListenHere();
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public synchronized void onDataSource(PlayItem playItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49049")) {
                        ipChange.ipc$dispatch("49049", new Object[]{this, playItem});
                        return;
                    }
                    if (playItem == null) {
                        return;
                    }
                    if (playItem.business == Business.MUSIC && playItem.audioExtraInfo.containsKey("setID") && !StringUtil.isEmptyWithNull((String) playItem.audioExtraInfo.get("setID")) && !SingleAudioHelper.checkSingleAudioType(playItem)) {
                        AudioDataServiceManager.getInstance().queryAudioPlayRecord(STAudioAlbumPresenter.this.mExtraData.itemId, new DataCallback<AudioPlayRecord>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataCallback(AudioPlayRecord audioPlayRecord) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "49006")) {
                                    ipChange.ipc$dispatch("49006", new Object[]{this, audioPlayRecord});
                                    return;
                                }
                                STAudioAlbumPresenter.this.mAudioPlayRecord = audioPlayRecord;
                            }
                        });
                    }
                    Logger.d(STAudioAlbumPresenter.TAG, "onDataSource:" + playItem.name);
                    // Moves selection from the previous item to the new one before recording it as
                    // current; reversing these two lines would deselect the new item.
                    STAudioAlbumPresenter.this.updateItemSelection(STAudioAlbumPresenter.this.mCurrentPlayItem, playItem);
                    STAudioAlbumPresenter.this.mCurrentPlayItem = playItem;
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onError(int i, String str) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49057")) {
                        ipChange.ipc$dispatch("49057", new Object[]{this, Integer.valueOf(i), str});
                        return;
                    }
                    super.onError(i, str);
                    // An error clears the highlight but keeps mCurrentPlayItem.
                    STAudioAlbumPresenter.this.updateItemSelection(STAudioAlbumPresenter.this.mCurrentPlayItem, null);
                    Logger.d(STAudioAlbumPresenter.TAG, "onError");
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onNewPlay(PlayItemWrapper playItemWrapper) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49128")) {
                        ipChange.ipc$dispatch("49128", new Object[]{this, playItemWrapper});
                        return;
                    }
                    // New plays are forwarded to the floating-window helper without any list
                    // update.
                    AudioFloatingServiceHelper.onNewPlay(playItemWrapper);
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onPause() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49132")) {
                        ipChange.ipc$dispatch("49132", new Object[]{this});
                        return;
                    }
                    Logger.d(STAudioAlbumPresenter.TAG, "onPause");
                    // Same selection path as onComplete: the current row stays highlighted and
                    // updateView gets the paused state.
                    STAudioAlbumPresenter.this.updateItemSelection(null, STAudioAlbumPresenter.this.mCurrentPlayItem);
                    STAudioAlbumPresenter.this.refreshListenHere();
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public synchronized void onPreparing(PlayItem playItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49133")) {
                        ipChange.ipc$dispatch("49133", new Object[]{this, playItem});
                        return;
                    }
                    if (playItem == null) {
                        return;
                    }
                    // Keeps lastAudioId in memory pointed at the item being prepared for album-set
                    // items, so "listen here" and scrolling follow it before any stored record
                    // changes.
                    if (STAudioAlbumPresenter.this.mAudioPlayRecord != null && AudioMemoryHelper.isAlbumSetSubType(playItem)) {
                        STAudioAlbumPresenter.this.mAudioPlayRecord.lastAudioId = playItem.itemId;
                    }
                    Logger.d(STAudioAlbumPresenter.TAG, "onPreparing:" + playItem.name);
                    // Selection moves only when a different item (by equals) is prepared, so
                    // re-preparing the current item leaves the rows unchanged.
                    if (!playItem.equals(STAudioAlbumPresenter.this.mCurrentPlayItem)) {
                        STAudioAlbumPresenter.this.updateItemSelection(STAudioAlbumPresenter.this.mCurrentPlayItem, playItem);
                        STAudioAlbumPresenter.this.mCurrentPlayItem = playItem;
                    }
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onRelease() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49136")) {
                        ipChange.ipc$dispatch("49136", new Object[]{this});
                        return;
                    }
                    Logger.d(STAudioAlbumPresenter.TAG, "onRelease");
                    STAudioAlbumPresenter.this.updateItemSelection(STAudioAlbumPresenter.this.mCurrentPlayItem, null);
                    // Replaces mPlayItemList with objects parsed from the snapshot; later indexOf
                    // lookups match player items against these copies through PlayItem.equals.
                    STAudioAlbumPresenter.this.restorePlayListFromJson();
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onStart() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49146")) {
                        ipChange.ipc$dispatch("49146", new Object[]{this});
                        return;
                    }
                    Logger.d(STAudioAlbumPresenter.TAG, "onStart");
                    // Same selection path as onComplete and onPause, refreshed for the started
                    // state.
                    STAudioAlbumPresenter.this.updateItemSelection(null, STAudioAlbumPresenter.this.mCurrentPlayItem);
                    STAudioAlbumPresenter.this.refreshListenHere();
                }

                @Override // com.calteno.open.audio.outer.listener.PlayStateListenerAdapter
                public void onStop(PlayItem playItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49149")) {
                        ipChange.ipc$dispatch("49149", new Object[]{this, playItem});
                    } else if (playItem != null && !playItem.equals(STAudioAlbumPresenter.this.mCurrentPlayItem)) {
                        Logger.d(STAudioAlbumPresenter.TAG, "onStop:" + playItem.name);
                        STAudioAlbumPresenter.this.updateItemSelection(playItem, null);
                    }
                }
            };
        }
        return this.playStateListener;
    }

    private void initAlbumPageTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49314")) {
            ipChange.ipc$dispatch("49314", new Object[]{this});
            return;
        }
        // Also called from onAttach when the tracker is missing.
        this.mAlbumPageTracker = new AudioAlbumPageTracker();
    }

    private void initMusicEventTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49319")) {
            ipChange.ipc$dispatch("49319", new Object[]{this});
            return;
        }
        // Created lazily from playAudio.
        this.mMusicEventTracker = new MusicEventTracker();
    }

    private void initDetailPageTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49322")) {
            ipChange.ipc$dispatch("49322", new Object[]{this});
            return;
        }
        // Created lazily from onDetailOpen and onReceiveEvent.
        this.mDetailPageTracker = new AudioAlbumPageTracker();
    }

    private void initPlayerAndPlaylist() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49335")) {
            ipChange.ipc$dispatch("49335", new Object[]{this});
            return;
        }
        // The player comes from the audio service, so this presenter shares it with other MUSIC
        // users; the playlist manager is local and filled after data loads.
        this.mPlaylistManager = new PlaylistManager();
        this.mPlayer = Services.get(ISTAudioService.class).getPlayer(Business.MUSIC);
    }

    /**
     * Plays an item, with the flag forcing a restart. The wrapper carries the current cycle mode,
     * the restart flag, insert position 2 and the local playlist. Afterwards the player's inner
     * playlist is moved to the item. With a null item only the tracker setup runs.
     */
    private void playAudio(PlayItem playItem, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49408")) {
            ipChange.ipc$dispatch("49408", new Object[]{this, playItem, Boolean.valueOf(z)});
            return;
        }
        if (this.mMusicEventTracker == null) {
            initMusicEventTracker();
        }
        MusicEventTracker musicEventTracker = this.mMusicEventTracker;
        // Client event data is rebuilt only when the tracker is not already the player's wrapper,
        // so repeated plays keep the data built when it was first installed.
        if (!(musicEventTracker == null || this.mPlayer == null || musicEventTracker == this.mPlayer.getAudioInfoWrapper())) {
            this.mMusicEventTracker.setBizData(buildClientEventItem());
            this.mPlayer.setAudioInfoWrapper(this.mMusicEventTracker);
        }
        List<PlayItem> playlistItems = this.mPlaylistManager.getPlaylistItems();
        if (playItem != null) {
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.cycleMode = AudioFlutterHelper.getCurrentCycleMode();
            PlayItemWrapper build = new PlayItemWrapper.Builder().setAudioConfig(audioConfig).setForceReStart(z).setInsertPosition(2).setPlayItemList(playlistItems).setPlayItem(playItem).build();
            this.mPlayer.play(build);
            if (this.mPlayer.getPlayerInnerPlaylistManager() != null) {
                this.mPlayer.getPlayerInnerPlaylistManager().updatePlaylist(playItem);
            }
        }
    }

    /**
     * Runs once album data is ready. With no play target found, it highlights the player's current
     * item (if any) and scrolls to the last played record. If the target is already playing, it is
     * replayed only when that item came from search. Otherwise the target plays without a forced
     * restart. Found targets are scrolled to and, for play style 0 or 1, the detail page opens.
     */
    private void playInitialItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49432")) {
            ipChange.ipc$dispatch("49432", new Object[]{this});
            return;
        }
        this.mCurrentPlayItem = getPlayingItem();
        PlayItem findPlayItemById = findPlayItemById(this.mExtraData.playTarget);
        if (findPlayItemById == null) {
            PlayItem playItem = this.mCurrentPlayItem;
            // Both branches scroll to the last played record; they differ only in whether a
            // playing item is highlighted first.
            if (playItem != null) {
                updateItemSelection(null, playItem);
                scrollToLastPlayedItem();
            } else {
                scrollToLastPlayedItem();
            }
        } else {
            if (this.mCurrentPlayItem != null && TextUtils.equals(findPlayItemById.itemId, this.mCurrentPlayItem.itemId)) {
                if (AudioUtil.currentPlayItemFromSearch(this.mCurrentPlayItem)) {
                    ISTAudioPlayer iSTAudioPlayer = this.mPlayer;
                    if (iSTAudioPlayer != null) {
                        // When both switches are on, releasing the player takes precedence over
                        // saving the progress of the search item.
                        if (AguaUtils.enableForceReleasePlayer()) {
                            iSTAudioPlayer.release();
                        } else if (AguaUtils.enableSaveVoiceProgress()) {
                            AudioMemoryHelper.saveProgress(this.mCurrentPlayItem);
                        }
                    }
                    // The album's copy replaces the search copy as current before playback, so the
                    // callbacks that follow compare against the album item.
                    this.mCurrentPlayItem = findPlayItemById;
                    this.mPlaylistManager.updatePlaylist(findPlayItemById);
                    playAudio(findPlayItemById, AguaUtils.enableForcePlayAudio());
                }
                // Runs whether or not the item was replayed, so the row matching the playing item
                // is highlighted either way.
                updateItemSelection(null, this.mCurrentPlayItem);
            } else {
                playAudio(findPlayItemById, false);
            }
            scrollToItem(findPlayItemById);
            if (this.mExtraData.playStyle == 1 || this.mExtraData.playStyle == 0) {
                openPlayerDetail(findPlayItemById);
                finishIfNeeded();
            }
        }
        // showDetail 1 posts the detail page through ThreadManager with type 2, the same type
        // loadData uses for the loading runnable.
        if (1 == this.mExtraData.showDetail) {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49205")) {
                        ipChange.ipc$dispatch("49205", new Object[]{this});
                        return;
                    }
                    STAudioAlbumPresenter.this.view.showDetailPage();
                }
            });
        }
    }

    /**
     * Subscribes to resume and pause for the view's activity; onDetach's unregisterEventReceiver
     * removes the same two ids. A null event center means no events arrive.
     */
    private void registerEventReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49440")) {
            ipChange.ipc$dispatch("49440", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(this.view.getContext()));
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Removing a runnable that is not queued is harmless, so this is called on every load outcome
     * and on detach.
     */
    private void cancelLoadingDelay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49446")) {
            ipChange.ipc$dispatch("49446", new Object[]{this});
        } else if (this.mLoadingDelayRunnable != null) {
            ThreadManager.removeRunnable(this.mLoadingDelayRunnable);
        }
    }

    /**
     * Fetches album data asynchronously. An error shows content type 3 for code "7" and type 2
     * otherwise. Success queries the play record and builds the list from it inside that second
     * callback.
     */
    private void requestAlbumData(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49453")) {
            ipChange.ipc$dispatch("49453", new Object[]{this, str});
            return;
        }
        Services.get(IAudioAlbumPageService.class).requestAudioAlbumData(str, new AudioDataCallback<CacheAudioAlbumItem>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48940")) {
                    ipChange.ipc$dispatch("48940", new Object[]{this, str, str2});
                    return;
                }
                Logger.d(STAudioAlbumPresenter.TAG, "code = " + str + ", message = " + str2);
                STAudioAlbumPresenter.this.cancelLoadingDelay();
                if ("7".equals(str)) {
                    STAudioAlbumPresenter.this.view.switchContentType(3);
                } else {
                    STAudioAlbumPresenter.this.view.switchContentType(2);
                }
            }

            @Override
            public void onResponseSuccess(CacheAudioAlbumItem cacheAudioAlbumItem) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48946")) {
                    ipChange.ipc$dispatch("48946", new Object[]{this, cacheAudioAlbumItem});
                    return;
                }
                Logger.d(STAudioAlbumPresenter.TAG, "onresponse success");
                STAudioAlbumPresenter.this.cancelLoadingDelay();
                if (!(cacheAudioAlbumItem == null || STAudioAlbumPresenter.this.mExtraData == null)) {
                    STAudioAlbumPresenter.this.mAudioRecoId = cacheAudioAlbumItem.recoid;
                    // The launch reco id replaces the server's in the cached item so rows built
                    // from it carry the launch value; the server's is kept in mAudioRecoId.
                    cacheAudioAlbumItem.recoid = STAudioAlbumPresenter.this.mExtraData.recoId;
                }
                Services.get(IAudioDataService.class).getAudioPlayRecordService().queryAudioPlayRecord(cacheAudioAlbumItem.id, new DataCallback<AudioPlayRecord>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataCallback(AudioPlayRecord audioPlayRecord) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "48908")) {
                            ipChange.ipc$dispatch("48908", new Object[]{this, audioPlayRecord});
                            return;
                        }
                        STAudioAlbumPresenter.this.mAudioPlayRecord = audioPlayRecord;
                        // Rows are built together with the play record so that "listen here" flags
                        // match the stored last item.
                        STAudioAlbumPresenter.this.mAlbumDataList = STAudioAlbumDataUtil.getAudioAlbumListData(cacheAudioAlbumItem, audioPlayRecord);
                        STAudioAlbumPresenter.this.mPlayItemList = STAudioAlbumDataUtil.getPlayList(STAudioAlbumPresenter.this.mAlbumDataList);
                        // Snapshot taken from the freshly built list, before any player callback
                        // can touch it, for restorePlayListFromJson.
                        STAudioAlbumPresenter.this.mOriginPlayItemListJson = GsonUtil.toJson(STAudioAlbumPresenter.this.mPlayItemList);
                        if (STAudioAlbumPresenter.this.mPlaylistManager != null) {
                            STAudioAlbumPresenter.this.mPlaylistManager.setPlaylist(STAudioAlbumPresenter.this.mPlayItemList);
                        }
                        // An empty album shows content type 2 and stops here: no article, favorite
                        // query or initial playback.
                        if (CollectionUtil.isEmpty(STAudioAlbumPresenter.this.mAlbumDataList)) {
                            STAudioAlbumPresenter.this.view.switchContentType(2);
                            return;
                        }
                        STAudioAlbumPresenter.this.view.switchContentType(1);
                        STAudioAlbumPresenter.this.view.setData(STAudioAlbumPresenter.this.mAlbumDataList);
                        // Must follow setData because buildAlbumArticle reads the header from the
                        // adapter.
                        STAudioAlbumPresenter.this.buildAlbumArticle();
                        if (STAudioAlbumPresenter.this.mArticle != null) {
                            ClientEventStat.getInstance().getWebStatHelper().onWebStart(STAudioAlbumPresenter.this.mArticle.getUrl(), STAudioAlbumPresenter.this.mArticle, null);
                        }
                        STAudioAlbumPresenter.this.initFavoriteStatus();
                        STAudioAlbumPresenter.this.playInitialItem();
                    }
                });
            }
        });
    }

    /**
     * Restores mPlayItemList from the snapshot taken at load; an empty snapshot only reports a log
     * and keeps the current list.
     */
    private void restorePlayListFromJson() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49463")) {
            ipChange.ipc$dispatch("49463", new Object[]{this});
        } else if (StringUtil.isEmptyWithNull(this.mOriginPlayItemListJson)) {
            AudioTracker.reportAudioFireEyeLogs("当前 mOriginPlayItemListJson为空，请检查");
        } else {
            this.mPlayItemList = (List) GsonUtil.parse(this.mOriginPlayItemListJson, new TypeToken<List<PlayItem>>() {
            }.getType());
        }
    }

    /**
     * Scrolls to the record's last item when both the record and a matching play item exist;
     * otherwise nothing happens.
     */
    private void scrollToLastPlayedItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49468")) {
            ipChange.ipc$dispatch("49468", new Object[]{this});
        } else if (this.mAudioPlayRecord != null) {
            PlayItem playItem = findPlayItemById(this.mAudioPlayRecord.lastAudioId);
            if (playItem != null) {
                scrollToItem(playItem);
            }
        }
    }

    /**
     * Checks that the row (play index + 2) exists in the adapter, then passes the play index
     * itself to the view. Example: an item at play index 3 is checked as row 5 against the data
     * size and scrolls with 3.
     */
    private void scrollToItem(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49480")) {
            ipChange.ipc$dispatch("49480", new Object[]{this, playItem});
        } else if (this.view.getAdapter() != null && !CollectionUtil.isEmpty(this.mPlayItemList)) {
            List<BaseAudioAlbumItem> data = this.view.getAdapter().getData();
            int indexOf = this.mPlayItemList.indexOf(playItem);
            if (indexOf > -1) {
                int i = indexOf + 2;
                if (i < data.size()) {
                    this.view.scrollToPlayingItem(indexOf);
                }
            }
        }
    }

    /**
     * Mirror of registerEventReceiver for the same two event ids.
     */
    private void unregisterEventReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49494")) {
            ipChange.ipc$dispatch("49494", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(this.view.getContext()));
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Updates the "listen here" flags and the group row's button status. With no selected row, the
     * row whose id equals the record's lastAudioId and has status 1 is flagged, and the button
     * becomes 2 if one was flagged, else 0. With a selected row, all flags are cleared, and the
     * button changes only when the player holds that row's item.
     */
    private void updateListenHereState(List<BaseAudioAlbumItem> list) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "49499")) {
            int i = -1;
            if (!CollectionUtil.isEmpty(list)) {
                // Keeps the last selected row; for rows [header, group, A, B(selected), C] this
                // sets i to 3.
                for (int i2 = 2; i2 < list.size(); i2++) {
                    if (((AudioAlbumItem) list.get(i2)).selected) {
                        i = i2;
                    }
                }
                if (i == -1) {
                    int i3 = 0;
                    for (int i4 = 2; i4 < list.size(); i4++) {
                        AudioAlbumItem audioAlbumItem = (AudioAlbumItem) list.get(i4);
                        if (audioAlbumItem != null) {
                            if (this.mAudioPlayRecord != null && !StringUtil.isEmptyWithNull(this.mAudioPlayRecord.lastAudioId) && this.mAudioPlayRecord.lastAudioId.equals(audioAlbumItem.id) && audioAlbumItem.status == 1) {
                                ((AudioAlbumItem) list.get(i4)).showListenHere = true;
                                this.view.getAdapter().notifyItemChanged(i4);
                                i3 = 1;
                            } else {
                                ((AudioAlbumItem) list.get(i4)).showListenHere = false;
                            }
                        }
                    }
                    if (i3 != 0) {
                        ((GroupAudioAlbumItem) list.get(1)).buttonStatus = 2;
                        this.view.getAdapter().notifyItemChanged(1);
                        return;
                    }
                    ((GroupAudioAlbumItem) list.get(1)).buttonStatus = 0;
                    this.view.getAdapter().notifyItemChanged(1);
                    return;
                }
                for (int i5 = 2; i5 < list.size(); i5++) {
                    if (((AudioAlbumItem) list.get(i5)).showListenHere) {
                        ((AudioAlbumItem) list.get(i5)).showListenHere = false;
                        this.view.getAdapter().notifyItemChanged(i5);
                    }
                }
                // Player state 6 or 8 sets button status 2, state 3 sets 1, and any other state
                // leaves it unchanged.
                boolean checkTheItemIdIdMatchInPlayer = AudioHelper.checkTheItemIdIdMatchInPlayer(((AudioAlbumItem) list.get(i)).id);
                if (checkTheItemIdIdMatchInPlayer) {
                    if (AudioHelper.getCurPlayer().getState() == 6 || AudioHelper.getCurPlayer().getState() == 8) {
                        ((GroupAudioAlbumItem) list.get(1)).buttonStatus = 2;
                        this.view.getAdapter().notifyItemChanged(1);
                    } else if (AudioHelper.getCurPlayer().getState() == 3) {
                        ((GroupAudioAlbumItem) list.get(1)).buttonStatus = 1;
                        this.view.getAdapter().notifyItemChanged(1);
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("49499", new Object[]{this, list});
        }
    }

    /**
     * Refreshes the markers only when there is a current item, the adapter holds more than the two
     * leading rows, and the player's item id matches the current item.
     */
    private void refreshListenHere() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49512")) {
            ipChange.ipc$dispatch("49512", new Object[]{this});
        } else if (this.mCurrentPlayItem != null) {
            if (this.view != null && this.view.getAdapter() != null && !CollectionUtil.isEmpty(this.view.getAdapter().getData()) && this.view.getAdapter().getData().size() > 2 && AudioHelper.checkTheItemIdIdMatchInPlayer(this.mCurrentPlayItem.itemId)) {
                updateListenHereState(this.view.getAdapter().getData());
            }
        }
    }

    /**
     * Deselects the first item's row and selects the second's; both are marked read. A null or
     * missing item gives index -1. When the current item came from search, the new row is left
     * unselected unless the sync switch is on.
     */
    private void updateItemSelection(PlayItem playItem, PlayItem playItem2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49517")) {
            ipChange.ipc$dispatch("49517", new Object[]{this, playItem, playItem2});
            return;
        }
        boolean z = false;
        if (this.view != null && this.view.getAdapter() != null) {
            List<BaseAudioAlbumItem> data = this.view.getAdapter().getData();
            if (!(CollectionUtil.isEmpty(this.mPlayItemList) || CollectionUtil.isEmpty(data))) {
                int indexOf = this.mPlayItemList.indexOf(playItem);
                if (indexOf > -1) {
                    int i = indexOf + 2;
                    if (i < data.size()) {
                        ((AudioAlbumItem) data.get(i)).selected = false;
                        ((AudioAlbumItem) data.get(i)).isRead = true;
                        z = true;
                    }
                }
                // With the sync switch off and the current item from search, indexOf2 is -1, so
                // only the old row changes.
                int indexOf2 = (!AudioUtil.currentPlayItemFromSearch(this.mCurrentPlayItem) || AguaUtils.enableSyncPlayState()) ? this.mPlayItemList.indexOf(playItem2) : -1;
                if (indexOf2 > -1) {
                    int i2 = indexOf2 + 2;
                    if (i2 < data.size()) {
                        ((AudioAlbumItem) data.get(i2)).selected = true;
                        ((AudioAlbumItem) data.get(i2)).isRead = true;
                        z = true;
                    }
                }
                if (z) {
                    // A missing side passes -1 + 2 = 1, the group row. Example: old missing and
                    // new at play index 0 gives updateView(1, 2, state).
                    this.view.updateView(indexOf + 2, indexOf2 + 2, this.mPlayer.getState());
                }
                // Runs even when no row changed, so the markers still follow the record and player
                // state.
                updateListenHereState(data);
            }
        }
    }

    /**
     * Refuses playback only when the row is already selected, the player is in neither state 6 nor
     * state 8, and playback is not forced. Example: (true, false) in state 3 gives false, while
     * any call with z false gives true.
     */
    boolean canPlay(boolean z, boolean z2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49368")) {
            return ((Boolean) ipChange.ipc$dispatch("49368", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2)})).booleanValue();
        } else if (z && this.mPlayer.getState() != 6 && this.mPlayer.getState() != 8 && !z2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests related guidance for the album over LWP with two scene parameters. Only the first
     * returned article is shown, and only if it has a bean, a title and a URL; empty results and
     * errors are just logged.
     */
    void requestRelatedGuidance(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49457")) {
            ipChange.ipc$dispatch("49457", new Object[]{this, str});
            return;
        }
        FeedArticleService feedArticleService = LwpServiceProxy.get(FeedArticleService.class);
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = str;
        feedArticleReqParams.paramMap = new HashMap<>(4);
        feedArticleReqParams.paramMap.put("scene_type", String.valueOf(STFeedSceneType.BAILING_IMMERSIVE_LIST.type));
        feedArticleReqParams.paramMap.put("req_scene", NetConstDef.RequestSceneType.AUDIO_ALBUM_LIST.type);
        feedArticleService.getRelatedGuidance(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            private boolean isInvalid(Article article) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48968")) {
                    return ((Boolean) ipChange.ipc$dispatch("48968", new Object[]{this, article})).booleanValue();
                }
                if (article.getBean() == null) {
                    AudioTracker.reportAudioFireEyeLogs("返回getBean数据为空");
                    return true;
                } else if (StringUtil.isEmptyWithNull(article.getBean().getTitle())) {
                    AudioTracker.reportAudioFireEyeLogs("业务导流卡标题为空");
                    return true;
                } else if (!StringUtil.isEmptyWithNull(article.getBean().getUrl())) {
                    return false;
                } else {
                    AudioTracker.reportAudioFireEyeLogs("业务导流卡跳转链接为空");
                    return true;
                }
            }

            private boolean hasNoArticles(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48980")) {
                    return ((Boolean) ipChange.ipc$dispatch("48980", new Object[]{this, response})).booleanValue();
                }
                // True when the response, its result, "data", "articles" is missing, or the
                // articles array has length 0.
                return response == null || response.getResult() == null || response.getResult().optJSONObject("data") == null || response.getResult().optJSONObject("data").optJSONArray("articles") == null || response.getResult().optJSONObject("data").optJSONArray("articles").length() == 0;
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48987")) {
                    ipChange.ipc$dispatch("48987", new Object[]{this, error});
                    return;
                }
                String str = "";
                // A null error is logged with empty code and message.
                String errorCode = error != null ? error.getErrorCode() : str;
                if (error != null) {
                    str = error.getMessage();
                }
                AudioTracker.reportAudioFireEyeLogs("请求业务导流数据异常，" + ("errorCode=" + errorCode) + ",errorMsg=" + str);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48991")) {
                    ipChange.ipc$dispatch("48991", new Object[]{this, response});
                } else if (!hasNoArticles(response)) {
                    ArrayList arrayList = new ArrayList();
                    DataParserHelper.jsonArray2List(response.getResult().optJSONObject("data").optJSONArray("articles"), arrayList, Article.class);
                    if (!arrayList.isEmpty()) {
                        Article article = (Article) arrayList.get(0);
                        if (!isInvalid(article)) {
                            if (STAudioAlbumPresenter.this.view != null) {
                                STAudioAlbumPresenter.this.view.setRedirectionDataInfo(article, STAudioAlbumPresenter.this.mExtraData);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Flips the local flag before the request, even when mArticle is null and nothing is sent. The
     * observer does nothing outside the forwarded case, so the flag is not read back from the
     * request.
     */
    public void doFavorite() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49214")) {
            ipChange.ipc$dispatch("49214", new Object[]{this});
            return;
        }
        this.mFavoriteStatus = !this.mFavoriteStatus;
        if (this.mArticle != null) {
            STShareAndFavoriteHelper.doFavourite(true, this.mArticle, null, this.mArticle.getUrl(), new IDataObserver() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.uc.framework.core.data.IDataObserver
                public void onDataChanged(Object obj, Object obj2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49201")) {
                        ipChange.ipc$dispatch("49201", new Object[]{this, obj, obj2});
                    }
                }
            }, true);
        }
    }

    /**
     * Shares the album from the header row; nothing happens unless the header is a
     * BriefAudioAlbumItem with a share URL. The description falls back from the share description
     * to the performers to a default string, and the icon from the share image to the first
     * thumbnail.
     */
    public void doShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49217")) {
            ipChange.ipc$dispatch("49217", new Object[]{this});
            return;
        }
        BaseAudioAlbumItem baseAudioAlbumItem = this.view.getAdapter().getData().get(0);
        if (baseAudioAlbumItem instanceof BriefAudioAlbumItem) {
            final BriefAudioAlbumItem briefAudioAlbumItem = (BriefAudioAlbumItem) baseAudioAlbumItem;
            if (briefAudioAlbumItem.shareInfo != null && !StringUtil.isEmpty(briefAudioAlbumItem.shareInfo.url)) {
                String str2 = briefAudioAlbumItem.shareInfo.desc;
                if (StringUtil.isEmpty(str2)) {
                    str2 = briefAudioAlbumItem.performers;
                }
                if (StringUtil.isEmpty(str2)) {
                    str2 = ResHelper.getString(R.string.st_share_audio_album_default_desc);
                }
                AudioAlbumShareInfo.Image image = briefAudioAlbumItem.shareInfo.image;
                String str3 = null;
                if (image != null) {
                    str3 = image.url;
                }
                if (StringUtil.isEmpty(str3) && !CollectionUtil.isEmpty(briefAudioAlbumItem.thumbnails)) {
                    str3 = briefAudioAlbumItem.thumbnails.get(0).url;
                }
                ComplaintInfo complaintInfo = null;
                // Complaint info is attached only when ComplaintManager supports the item;
                // otherwise the entity carries null.
                if (ComplaintManager.isSupport(briefAudioAlbumItem)) {
                    complaintInfo = ComplaintInfo.newNormal().setItemId(briefAudioAlbumItem.id).setItemType(briefAudioAlbumItem.style_type);
                }
                ShareEntity build = new ShareEntity.Builder().setUrl(briefAudioAlbumItem.shareInfo.url).setTitle(briefAudioAlbumItem.title).setDesc(str2).setIconUrl(str3).setComplaintInfo(complaintInfo).build();
                Activity activity = STAppContext.instance().getActivityContextSafe(this.view.getContext()).getActivity();
                // The share-sheet exposure is tracked before the sheet opens; the chosen channel
                // is tracked in the callback.
                AudioAlbumShareTracker.trackSeer("page_top_toolbar_mdl", "share_evoke_btn", build, briefAudioAlbumItem, this.mExtraData);
                ShareUtil.showShareView(activity, build, new OnShareCallback() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.uc.base.share.OnShareCallback
                    public void onCallback(String str, ShareEntity shareEntity) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "49203")) {
                            ipChange.ipc$dispatch("49203", new Object[]{this, str, shareEntity});
                            return;
                        }
                        AudioAlbumShareTracker.trackShare("page_top_toolbar_mdl", str, shareEntity, briefAudioAlbumItem, STAudioAlbumPresenter.this.mExtraData.readId, STAudioAlbumPresenter.this.mExtraData);
                    }
                });
            }
        }
    }

    public boolean getFavoriteStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49263")) {
            return ((Boolean) ipChange.ipc$dispatch("49263", new Object[]{this})).booleanValue();
        }
        return this.mFavoriteStatus;
    }

    /**
     * Returns the adapter row of the record's last item when its status is 1. It returns -1 with
     * no view or adapter, three rows or fewer, or no match. A missing record or empty lastAudioId
     * is checked inside the loop and returns 0 on the first row. Example: lastAudioId "b" and rows
     * [h, g, a, b(status 1)] give 3.
     */
    public int getRecentAudioPlayRecordPosition() {
        List<BaseAudioAlbumItem> data;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49280")) {
            return ((Integer) ipChange.ipc$dispatch("49280", new Object[]{this})).intValue();
        }
        if (!(this.view == null || this.view.getAdapter() == null || (data = this.view.getAdapter().getData()) == null || data.size() <= 2)) {
            for (int i = 2; i < data.size(); i++) {
                AudioAlbumItem audioAlbumItem = (AudioAlbumItem) data.get(i);
                AudioPlayRecord audioPlayRecord = this.mAudioPlayRecord;
                if (audioPlayRecord == null || StringUtil.isEmptyWithNull(audioPlayRecord.lastAudioId)) {
                    return 0;
                }
                if (this.mAudioPlayRecord.lastAudioId.equals(audioAlbumItem.id) && audioAlbumItem.status == 1) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Queries the favorite state for the launch item id asynchronously, then stores it and pushes
     * it to the view; called after each successful data load.
     */
    public void initFavoriteStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49328")) {
            ipChange.ipc$dispatch("49328", new Object[]{this});
        } else {
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(this.mExtraData.itemId, new DataCallback<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49164")) {
                        ipChange.ipc$dispatch("49164", new Object[]{this, bool});
                        return;
                    }
                    STAudioAlbumPresenter.this.mFavoriteStatus = bool.booleanValue();
                    STAudioAlbumPresenter.this.view.setFavoriteStatus(STAudioAlbumPresenter.this.mFavoriteStatus);
                }
            });
        }
    }

    /**
     * Loads only when the launch item id is non-empty and no album data exists yet, so calls after
     * a successful load do nothing. With z, content type 0 waits for the delay runnable; otherwise
     * it shows at once. The album and guidance requests run in parallel.
     */
    @Override
    public void loadData(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49364")) {
            ipChange.ipc$dispatch("49364", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // Cancels any earlier delay first so a reload does not leave two runnables queued.
        cancelLoadingDelay();
        if (!StringUtil.isEmpty(this.mExtraData.itemId) && CollectionUtil.isEmpty(this.mAlbumDataList)) {
            if (z) {
                // The delay comes from dynamic config with a default of 300, so without a config
                // entry the loading view appears after 300 ms unless the response arrives first.
                ThreadManager.postDelayed(2, this.mLoadingDelayRunnable, (long) AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "music_album_loading_delay_show_time", 300).intValue());
            } else {
                this.view.switchContentType(0);
            }
            requestAlbumData(this.mExtraData.itemId);
            requestRelatedGuidance(this.mExtraData.itemId);
        }
    }

    /**
     * Registers the cached listener so onDetach can remove the same instance, subscribes to
     * activity events and starts the album tracker.
     */
    @Override // com.alibaba.android.uc.base.mvp.BasePresenter
    public void onAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49375")) {
            ipChange.ipc$dispatch("49375", new Object[]{this});
            return;
        }
        this.mPlayer.registerStateListener(getPlayStateListener());
        registerEventReceiver();
        if (this.mAlbumPageTracker == null) {
            initAlbumPageTracker();
        }
        this.mAlbumPageTracker.onStart();
    }

    /**
     * Undoes onAttach. Trackers are stopped only when album data exists, because the header row
     * supplies their item. The web statistics for the article are closed and a pending loading
     * runnable is removed.
     */
    @Override // com.alibaba.android.uc.base.mvp.BasePresenter
    public void onDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49381")) {
            ipChange.ipc$dispatch("49381", new Object[]{this});
            return;
        }
        this.mPlayer.unRegisterStateListener(getPlayStateListener());
        unregisterEventReceiver();
        if (!(this.mAlbumPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
            this.mAlbumPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), this.mExtraData.readId, "album");
            this.mAlbumPageTracker.onDetach();
        }
        if (!(this.mDetailPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
            // The detail tracker is stopped with a freshly generated read id, while the album
            // tracker uses the launch read id.
            this.mDetailPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), ClientEventStat.getInstance().generateReadId("", true), "album_detail");
        }
        if (this.mArticle != null) {
            ClientEventStat.getInstance().getWebStatHelper().onWebDestroy(this.mArticle.getUrl(), this.mArticle);
        }
        cancelLoadingDelay();
    }

    /**
     * Stops the detail tracker and restarts the album tracker; it pairs with onDetailOpen.
     */
    public void onDetailClose() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49385")) {
            ipChange.ipc$dispatch("49385", new Object[]{this});
            return;
        }
        if (!(this.mDetailPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
            this.mDetailPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), ClientEventStat.getInstance().generateReadId("", true), "album_detail");
        }
        if (this.mAlbumPageTracker != null) {
            this.mAlbumPageTracker.onStart();
        }
    }

    /**
     * Stops the album tracker and starts the detail tracker, creating it on first use.
     */
    public void onDetailOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49388")) {
            ipChange.ipc$dispatch("49388", new Object[]{this});
            return;
        }
        if (!(this.mAlbumPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
            this.mAlbumPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), this.mExtraData.readId, "album");
        }
        if (this.mDetailPageTracker == null) {
            initDetailPageTracker();
        }
        this.mDetailPageTracker.onStart();
    }

    /**
     * Sends the visible range to the shared AudioAlbumPageTracker instance rather than
     * mAlbumPageTracker; the range is passed as given with the whole row list.
     */
    public void onItemExpose(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49393")) {
            ipChange.ipc$dispatch("49393", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        AudioAlbumPageTracker.getInstance().onExpose(this.mAlbumDataList, i, i2);
    }

    /**
     * On resume it starts the tracker for whichever page is visible and restarts web statistics;
     * on pause it stops that tracker and web statistics. Other event ids are ignored.
     */
    @Override // com.alibaba.android.uc.framework.core.broadcast.IEventReceiver
    public void onReceiveEvent(int i, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49398")) {
            ipChange.ipc$dispatch("49398", new Object[]{this, Integer.valueOf(i), message});
        } else if (i == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (this.view.isDetailPageVisible()) {
                if (this.mDetailPageTracker == null) {
                    initDetailPageTracker();
                }
                this.mDetailPageTracker.onStart();
            } else if (this.mAlbumPageTracker != null) {
                this.mAlbumPageTracker.onStart();
            }
            if (this.mArticle != null) {
                ClientEventStat.getInstance().getWebStatHelper().onWebStart(this.mArticle.getUrl(), this.mArticle, null);
            }
        } else if (i == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            if (this.view.isDetailPageVisible()) {
                if (!(this.mDetailPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
                    this.mDetailPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), ClientEventStat.getInstance().generateReadId("", true), "album_detail");
                }
            } else if (!(this.mAlbumPageTracker == null || CollectionUtil.isEmpty(this.mAlbumDataList))) {
                this.mAlbumPageTracker.onStop((BriefAudioAlbumItem) this.mAlbumDataList.get(0), this.mExtraData.readId, "album");
            }
            if (this.mArticle != null) {
                ClientEventStat.getInstance().getWebStatHelper().onWebStop(this.mArticle.getUrl(), this.mArticle);
            }
        }
    }

    /**
     * Pauses the shared player directly; the listener's onPause then updates the rows.
     */
    public void pausePlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49405")) {
            ipChange.ipc$dispatch("49405", new Object[]{this});
            return;
        }
        IAudioPlayer iAudioPlayer = this.mPlayer;
        if (iAudioPlayer != null) {
            iAudioPlayer.pause();
        }
    }

    /**
     * z is whether the row is already selected, and z2 forces playback. When canPlay refuses, or
     * the row has no item, only the seek is reset. The detail page opens whenever the row has an item.
     */
    public void playItem(boolean z, int i, boolean z2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49415")) {
            ipChange.ipc$dispatch("49415", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i), Boolean.valueOf(z2)});
            return;
        }
        PlayItem playItemByPosition = getPlayItemByPosition(i);
        // The item's text is logged before the play decision; a null item logs an empty string.
        AudioTracker.reportAudioFireEyeLogsByFixBug("STAudioAlbumPresenter 调用了PlayItem，当前PlayItem信息是:" + (playItemByPosition == null ? "" : playItemByPosition.toString()));
        if (playItemByPosition == null || !canPlay(z, z2)) {
            AudioTracker.reportAudioFireEyeLogsByFixBug(StringUtil.merge("STAudioAlbumPresenter ", ",当前needPlay状态是:", String.valueOf(canPlay(z, z2))));
            // A refused or missing item only has its seek reset; the player keeps its current
            // item.
            AudioMemoryHelper.checkResetSeek(playItemByPosition);
        } else {
            // A search item is released or saved before the album item plays, with the same switch
            // precedence as playInitialItem.
            if (AudioUtil.currentPlayItemFromSearch(this.mCurrentPlayItem) && this.mPlayer != null) {
                if (AguaUtils.enableForceReleasePlayer()) {
                    this.mPlayer.release();
                } else if (AguaUtils.enableSaveVoiceProgress()) {
                    AudioMemoryHelper.saveProgress(this.mCurrentPlayItem);
                }
            }
            playAudio(playItemByPosition, z2);
        }
        if (playItemByPosition != null) {
            openPlayerDetail(playItemByPosition);
        }
    }

    /**
     * Must be called before loadData and before any playback method, because those read mExtraData
     * without null checks.
     */
    public void setExtraData(AudioAlbumExtraTuple audioAlbumExtraTuple) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49489")) {
            ipChange.ipc$dispatch("49489", new Object[]{this, audioAlbumExtraTuple});
            return;
        }
        this.mExtraData = audioAlbumExtraTuple;
    }

    /**
     * Entry point for list clicks; mode i is 0 for play-all and 1 for a single row, and i2 is the
     * adapter position. Without a network it shows a toast and returns. Otherwise it saves the
     * play mode and either builds a random order or delegates to the three-argument playItem;
     * other modes only save the cycle mode.
     */
    public void playItem(int i, boolean z, int i2, boolean z2) {
        PlayItem playItem;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49420")) {
            ipChange.ipc$dispatch("49420", new Object[]{this, Integer.valueOf(i), Boolean.valueOf(z), Integer.valueOf(i2), Boolean.valueOf(z2)});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("playItem ");
        sb.append(i);
        sb.append(" position =");
        sb.append(i2);
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            AudioTracker.reportAudioFireEyeLogsByFixBug("音频集playItem方法播放-无网络");
            return;
        }
        CycleMode currentCycleMode = AudioFlutterHelper.getCurrentCycleMode();
        // Play-all turns single-cycle into all-cycle; a single-row click keeps it. Example: mode 0
        // in single-cycle saves AllCycle, while mode 1 in single-cycle saves SingleCycle again.
        if (i == 0 && CycleMode.SingleCycle.modeName.equals(currentCycleMode.modeName)) {
            Services.get(IAudioPlayModeService.class).savePlayMode(CycleMode.AllCycle);
        } else {
            Services.get(IAudioPlayModeService.class).savePlayMode(currentCycleMode);
        }
        if (i == 0) {
            if (this.mPlayer == null || this.mPlayer.getPlayerInnerPlaylistManager() == null) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("音频集点击全部播放，当前mPlayer是否为空");
                sb2.append(this.mPlayer == null);
                sb2.append("，当前PlayerInnerPlaylistManager是否为空");
                boolean z4 = false;
                if (this.mPlayer != null && this.mPlayer.getPlayerInnerPlaylistManager() != null) {
                    z4 = true;
                }
                sb2.append(z4);
                AudioTracker.reportAudioFireEyeLogsByFixBug(sb2.toString());
            } else {
                // Rebuilds the player's random order around the item at the given position before
                // choosing what to play.
                this.mPlayer.getPlayerInnerPlaylistManager().createRandomPlayList(getPlayItemByPosition(i2));
            }
            if (CycleMode.Random.modeName.equals(currentCycleMode.modeName)) {
                if (this.mPlayer == null || this.mPlayer.getPlayerInnerPlaylistManager() == null) {
                    playItem = null;
                } else {
                    // With z2 the clicked position plays; otherwise the player's next random item
                    // is taken, falling back to the local playlist's next random item when that is
                    // null.
                    playItem = z2 ? getPlayItemByPosition(i2) : this.mPlayer.getPlayerInnerPlaylistManager().getNextRandom(false);
                }
                if (playItem == null) {
                    playItem = z2 ? getPlayItemByPosition(i2) : this.mPlaylistManager.getNextRandom(false);
                }
                if (playItem != null) {
                    // Plays without a forced restart and opens the detail page directly, bypassing
                    // canPlay.
                    playAudio(playItem, false);
                    openPlayerDetail(playItem);
                } else {
                    AudioTracker.reportAudioFireEyeLogsByFixBug("随机模式下，当前playItem==null");
                    AssertUtil.fail("playItem in Random mode should not be null");
                }
            } else {
                // Outside random mode, play-all plays the row with a forced restart, so canPlay
                // never refuses it.
                playItem(z, i2, true);
            }
        } else if (i == 1) {
            if (CycleMode.Random.modeName.equals(currentCycleMode.modeName)) {
                // In random mode a single-row click rebuilds the random order from that row,
                // unless the row is already selected or the player's playlist manager is missing,
                // in which case only a log is sent.
                if (this.mPlayer == null || this.mPlayer.getPlayerInnerPlaylistManager() == null || z) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("音频集item点选，当前mPlayer是否为空");
                    boolean z5 = true;
                    sb3.append(this.mPlayer == null);
                    sb3.append("，当前PlayerInnerPlaylistManager是否为空");
                    if (this.mPlayer == null || this.mPlayer.getPlayerInnerPlaylistManager() == null) {
                        z5 = false;
                    }
                    sb3.append(z5);
                    sb3.append("，当前selected是否为true");
                    sb3.append(z);
                    AudioTracker.reportAudioFireEyeLogsByFixBug(sb3.toString());
                } else {
                    this.mPlayer.getPlayerInnerPlaylistManager().createRandomPlayList(getPlayItemByPosition(i2));
                }
            }
            // Not forced, so canPlay can refuse an already selected row unless the player is in
            // state 6 or 8.
            playItem(z, i2, false);
        }
    }

    @Override // com.calteno.open.foundation.utils.event.IObserver
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49306")) {
            return ((Boolean) ipChange.ipc$dispatch("49306", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        return false;
    }

    static {
        // Registers MusicPlayerViewApplier as the detail view for the MUSIC business when the
        // class is initialized, before any presenter can open the detail page.
        AudioDetailViewFactory.register(Business.MUSIC, MusicPlayerViewApplier.class);
    }
}
