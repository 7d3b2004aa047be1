/*
 * Plays a video inline on a web page and reports its playback. A page script calls jsapiImpl with
 * "playVideo" and JSON arguments, which are parsed into a VideoSource (live lines, or on-demand
 * qualities and episodes) inside a task posted through ThreadManager; that task then calls
 * attachVideoProvider, which binds the provider to the VideoLandingLayer, registers callbacks and
 * starts playback. Player callbacks pass through the on* methods to the IVideoLandingStat created
 * for that call, and for state names the page listed they send event 4024 back through
 * handleEvent. Host commands in processCommand attach, pause, tear down and refresh the player,
 * and all paths share mProvider, videoSource, webSource, the playing flags and the destroyed flag.
 * The compose steps read webSource without a null check, so command 1006 must deliver a web source
 * before playVideo's posted task runs.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.ut.StatVideoPlayError;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.environment.ActivityStackManager;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.proxy.ISTMultiScreenService;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.alibaba.android.uc.service.video.util.VideoPackUtils;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.extrabiz.AbsExtraInfoController;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.VideoLandingStatFactory;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.model.BizConfigManager;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.SeekAguaConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArticleInfoCallbackDefaults;

public class VideoLandingController extends AbsExtraInfoController {
    public static final String EXTRA_INFO_TYPE_VIDEO = "video";

    private static transient IpChange $ipChange;
    /**
     * Gate checked by attachVideoProvider. It starts true, command 1003 sets it true again and
     * command 1005 sets it false, so a parse task posted just before teardown cannot bind the
     * player again afterwards.
     */
    private boolean autoPlayEnabled;
    /**
     * Mirror of the player's display state, set by onFullScreenChanged; events 4024 and 4027 send
     * it to the page as PlayIsFullScreen.
     */
    private boolean fullScreen;
    /**
     * Set as soon as the app goes to the background and cleared 300 ms after it returns to the
     * foreground; while it is true, command 1003 does not resume playback.
     */
    private boolean inBackground;
    /**
     * Hook set only by prepareArticlePlayer and called by attachVideoProvider right after
     * bindVideoView. Nothing resets it, so every later successful attach calls the most recently
     * set hook again.
     */
    private IPlayerInitListener initListener;
    /**
     * Taken from the "is_live" argument of each playVideo call; it chooses the live or on-demand
     * parser, the stat implementation, the line and definition switch listeners and the live error
     * alarm.
     */
    private boolean isLive;
    /**
     * True only while the last reported play state was Prepare or Playing; the lifecycle helper's
     * resumePlay checks it before restarting the video.
     */
    private boolean isPlaying;
    /**
     * Context given at construction; the constructor casts it to Activity, and command 1003
     * compares it with the front activity.
     */
    private Context mContext;
    /**
     * Created again on every playVideo call; it stays null until the first call, which is why
     * every stat forward in this class checks it first.
     */
    private IVideoLandingStat mLandingStat;
    /**
     * Created lazily by getExtraInfoLayer and kept for the controller's lifetime.
     */
    private VideoLandingLayer mPlayerLayer;
    /**
     * Fetched lazily by getVideoProvider. releaseProvider and the Unknown play state set it to
     * null, so the next getVideoProvider call fetches a provider again.
     */
    private IVideoProvider mProvider;
    /**
     * Set by command 1004 when playback was already Paused, Completed or Stopped (or no provider
     * existed); while true, command 1003 will not resume.
     */
    private boolean pausedByUser;
    /**
     * Arguments of the most recent jsapiImpl call, whatever its method name; dispatchPlayEvent
     * sends them back as the VideoSource parameter of event 4024.
     */
    private JSONObject playArgs;
    /**
     * Controller whose view fills the player's background layer; it is cleared together with
     * mProvider.
     */
    private AbstractViewController playerController;
    /**
     * Set when the player enters full screen or command 1015 leaves it; it blocks the resume in
     * the next command 1003, which then clears it.
     */
    private boolean screenSwitched;
    /**
     * Source built from the page arguments. attachVideoProvider compares it by reference with the
     * provider's current source, so binding happens once per composed source.
     */
    private VideoSource videoSource;
    /**
     * Page source delivered by command 1006; its extras are merged into each composed VideoSource.
     */
    private WebSource webSource;

    public interface IPlayerInitListener {
        void onInitialized();
    }

    /**
     * The context must be an Activity: the constructor casts it when it initialises the lifecycle
     * helper, and any other context throws ClassCastException here.
     */
    public VideoLandingController(Context context, IWebViewLayout.ExtraInfoGravity position, IObserver observer) {
        super(context, position, observer);
        this.mPlayerLayer = null;
        this.webSource = null;
        this.videoSource = null;
        this.contentId = null;
        this.mPlayerStatListener = null;
        this.multiScreenPlayStateListener = null;
        this.displayStateChangedListener = null;
        this.multiScreenDeviceConnectListener = null;
        this.errorListener = null;
        this.loadingListener = null;
        this.sizeChangedListener = null;
        this.episodeChangeListener = null;
        this.scrollListener = null;
        this.playerRateChangeListener = null;
        this.appStateListener = null;
        this.lastMemoryCheckTime = 0;
        this.freeMemoryKb = 0;
        this.destroyed = new AtomicBoolean(false);
        this.pausedByUser = false;
        this.screenSwitched = false;
        this.autoPlayEnabled = true;
        this.fullScreen = false;
        this.supportTimingUpload = false;
        this.inBackground = false;
        this.autoPlayNextHelper = new AutoPlayNextHelper();
        this.lifecycleHelper = new VideoLifecycleHelper();
        this.mContext = context;
        // The lifecycle helper drives pause and resume through these three actions; the floating
        // check lets it tell whether the provider is in floating mode.
        this.lifecycleHelper.init((Activity) this.mContext, new VideoLifecycleHelper.ResumePlayAction() {
            private static transient IpChange $ipChange;

            @Override
            public boolean isFloating() {
                if (AndroidInstantRuntime.support($ipChange, "99390")) {
                    return ((Boolean) $ipChange.ipc$dispatch("99390", new Object[]{this})).booleanValue();
                }
                return VideoFloatingHelper.isFloatingVideo(VideoLandingController.this.mProvider);
            }

            @Override
            public void pausePlay() {
                if (AndroidInstantRuntime.support($ipChange, "99391")) {
                    $ipChange.ipc$dispatch("99391", new Object[]{this});
                } else {
                    VideoLandingController.this.pauseVideo();
                }
            }

            @Override
            public void resumePlay() {
                if (AndroidInstantRuntime.support($ipChange, "99392")) {
                    $ipChange.ipc$dispatch("99392", new Object[]{this});
                } else if (VideoLandingController.this.isPlaying) {
                    VideoLandingController.this.resumeVideo();
                }
            }
        });
    }

    /**
     * Pauses the provider and switches the layer to its snapshot state; command 1003 later
     * switches it back with false. Nothing happens when no provider is held.
     */
    private void pauseVideo() {
        if (AndroidInstantRuntime.support($ipChange, "99465")) {
            $ipChange.ipc$dispatch("99465", new Object[]{this});
        } else if (this.mProvider != null) {
            this.mProvider.pause();
            VideoLandingLayer videoLandingLayer = this.mPlayerLayer;
            if (videoLandingLayer != null) {
                videoLandingLayer.switchToVideoSnapShotState(true);
            }
        }
    }

    private void resumeVideo() {
        if (AndroidInstantRuntime.support($ipChange, "99466")) {
            $ipChange.ipc$dispatch("99466", new Object[]{this});
        } else if (this.mProvider != null) {
            // Brings the article's time-sharing flag in line with supportTimingUpload before
            // starting, without starting the upload timer (false). The mute state is then applied
            // to the provider.
            updateArticleTimingUpload(false);
            VideoMuteUtils.initMute(false, this.mProvider);
            this.mProvider.start();
        }
    }

    /**
     * Builds event 4027 for the page: the raw episode params, the full-screen flag, the episode's
     * index from findEpisodeIndex (0 when not found) and whether this is the next episode.
     * handleEvent passes it on to the superclass.
     */
    private void notifyEpisodeChanged(String params, boolean isNext) {
        if (AndroidInstantRuntime.support($ipChange, "99467")) {
            $ipChange.ipc$dispatch("99467", new Object[]{this, params, Boolean.valueOf(isNext)});
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.VideoSource, params);
        eventParams.put(EventParamsKey.PlayIsFullScreen, Boolean.valueOf(this.fullScreen));
        eventParams.put(EventParamsKey.PlayVideoIndex, Integer.valueOf(findEpisodeIndex(params)));
        eventParams.put(EventParamsKey.PlayVideoIsNext, Boolean.valueOf(isNext));
        handleEvent(4027, eventParams, null);
    }

    /**
     * Binds only when all four conditions hold: a provider is available (getVideoProvider may
     * fetch one), a source has been composed, the provider is not already bound to this same
     * source object, and autoPlayEnabled is true. The steps then follow a fixed order: bind first
     * so the init hook sees the new source, register listeners before resumeVideo so the first
     * Prepare and Playing changes reach the stat, and start playback last.
     */
    private void attachVideoProvider() {
        if (AndroidInstantRuntime.support($ipChange, "99468")) {
            $ipChange.ipc$dispatch("99468", new Object[]{this});
        } else if (getVideoProvider() != null && this.videoSource != null && this.videoSource != getVideoProvider().getVideoSource() && this.autoPlayEnabled) {
            getVideoLandingLayer().syncVideoProvider(getVideoProvider());
            Context context = getContext();
            // Uses the controller's context when it is an Activity, otherwise the activity the app
            // reports as current.
            getVideoProvider().bindVideoView(VideoProxyFactory.create(context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity()), this.videoSource, getVideoLandingLayer());
            // Lets prepareArticlePlayer apply the play rate and clear definitions now that the
            // provider holds the new source.
            if (this.initListener != null) {
                this.initListener.onInitialized();
            }
            VideoPackUtils.handleLowMemory(getVideoProvider());
            AssertUtil.mustNotNull(getVideoProvider().getPlayerCallBack());
            registerPlayerListeners();
            // The line and definition listeners are registered only for live sources, which are
            // the only ones built with video lines.
            if (this.isLive) {
                registerSwitchListeners();
            }
            // getAppStateListener returns a cached instance, so each attach registers the same
            // listener object.
            AppLifeCycleMonitor.registerAppStateListener(getAppStateListener());
            initPlayerController(context);
            // Extension views supplied by the layer are moved into the provider's background and
            // foreground layers; removeExtendViews in command 1005 takes them out again.
            addExtendViews(CustomLayer.Background, getVideoLandingLayer().getBackgroundExtendViews());
            addExtendViews(CustomLayer.Foreground, getVideoLandingLayer().getForegroundExtendViews());
            // Playback starts at once, a success sample is recorded right away, and loading is
            // reported with firstLoad set to true.
            resumeVideo();
            reportPlaySuccess();
            onLoadingStarted(true);
        }
    }

    @Deprecated
    private void parseLiveInfo(JSONObject args) throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "99469")) {
            $ipChange.ipc$dispatch("99469", new Object[]{this, args});
            return;
        }
        boolean isLongVideo = args.optBoolean("is_long_video", false);
        String pageUrl = args.optString("page_url", null);
        String setId = args.optString("set_id", null);
        final String title = args.optString("title", null);
        final String itemId = args.optString("item_id", null);
        JSONObject liveStream = args.optJSONObject("live_stream");
        // "live_stream" must be an object; if it is missing, this call throws
        // NullPointerException, which jsapiImpl's catch turns into a null result before anything
        // is posted.
        final String poster = liveStream.optString("poster", null);
        JSONArray lives = liveStream.optJSONArray("live_lines");
        final List<VideoLine> lines = new ArrayList<>();
        // An absent or empty "live_lines" array leaves the list empty.
        if (lives != null && lives.length() > 0) {
            for (int i = 0; i < lives.length(); i++) {
                JSONObject line = lives.optJSONObject(i);
                String id = line.optString("id");
                String lineTitle = line.optString("title");
                String description = line.optString("description");
                boolean isDefault = line.optInt("is_default", 0) == 1;
                JSONArray videoDefinitionArray = line.optJSONArray("lists");
                List<VideoDefinition> definitions = new ArrayList<>();
                if (videoDefinitionArray != null && videoDefinitionArray.length() > 0) {
                    for (int k = 0; k < videoDefinitionArray.length(); k++) {
                        JSONObject videoDefinition = videoDefinitionArray.optJSONObject(k);
                        int type = videoDefinition.optInt("type");
                        String videoDefinitionTitle = videoDefinition.optString("title");
                        String videoDefinitionUrl = videoDefinition.optString("url");
                        boolean isDefault2 = videoDefinition.optInt("is_default", 0) == 1;
                        VideoDefinition videoDefinition2 = new VideoDefinition(videoDefinitionTitle, videoDefinitionUrl, type);
                        videoDefinition2.setDefault(isDefault2);
                        definitions.add(videoDefinition2);
                    }
                }
                VideoLine videoLine = new VideoLine(id);
                videoLine.setDefault(isDefault);
                videoLine.setTitle(lineTitle);
                videoLine.setLists(definitions);
                lines.add(videoLine);
            }
        }
        // An empty line list triggers an assertion, and then nothing is posted, so no source is
        // composed and no player is attached.
        AssertUtil.mustOk(!lines.isEmpty());
        if (!lines.isEmpty()) {
            // The poster is set, the source is composed, and only then is the provider attached,
            // because attachVideoProvider does nothing while videoSource is null.
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "99410")) {
                        $ipChange.ipc$dispatch("99410", new Object[]{this});
                        return;
                    }
                    VideoLandingController.this.getVideoLandingLayer().setVideoPoster(poster);
                    VideoLandingController.this.composeLiveVideoSource(title, lines, itemId);
                    VideoLandingController.this.attachVideoProvider();
                }
            });
        }
    }

    /**
     * Reads the on-demand fields on the calling thread, so any parse failure is caught by
     * jsapiImpl. It then posts composition and attach, and for long videos it records the drama
     * set synchronously.
     */
    private void parseVodInfo(@NonNull JSONObject args) {
        if (AndroidInstantRuntime.support($ipChange, "99470")) {
            $ipChange.ipc$dispatch("99470", new Object[]{this, args});
            return;
        }
        final boolean isLongVideo = args.optBoolean("is_long_video", false);
        String pageUrl = args.optString("page_url", null);
        final String setId = args.optString("set_id", null);
        final String setType = args.optString("set_type", null);
        final String itemType = args.optString("item_type", null);
        final String title = args.optString("title", null);
        final String sn = args.optString("sn", null);
        final JSONObject video = args.optJSONObject("video");
        // "video" must be an object; without it this call throws NullPointerException and
        // jsapiImpl's catch absorbs it, before anything is posted or recorded.
        final String itemId = video.optString("item_id", null);
        final String umsId = video.optString("ums_id", null);
        final String poster = video.optString("poster", null);
        final String url = video.optString("url", null);
        final JSONArray videoQualities = video.optJSONArray("qualities");
        JSONObject signLanguageVideo = args.optJSONObject("sign_language_video");
        // A sign language variant is optional; without it, null qualities produce empty sign
        // language definitions later.
        final JSONArray signLanguageQualities = signLanguageVideo != null ? signLanguageVideo.optJSONArray("qualities") : null;
        final long size = video.optLong("size", 0);
        final JSONArray subItems = args.optJSONArray("subItems");
        JSONObject identity = args.optJSONObject("identity");
        // optString returns "" when "type" is absent, so parseEpisodeType gets a non-null string
        // and falls to NORMAL_VIDEO.
        final String episodeParams = identity != null ? identity.optString("type") : "";
        // Only "vr_play" equal to 1 marks VR; composeVideoSource then turns screen rotation off.
        final boolean isVr = video.optInt("vr_play", 0) == 1;
        // item_type must be a decimal integer. It is parsed here, before posting, so the try
        // block in jsapiImpl catches a failure.
        final int mediaType = Integer.parseInt(itemType);
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "99406")) {
                    $ipChange.ipc$dispatch("99406", new Object[]{this});
                    return;
                }
                VideoLandingController.this.getVideoLandingLayer().setVideoPoster(poster);
                VideoLandingController.this.composeVideoSource(video, title, itemId, umsId, mediaType, url, subItems, episodeParams, videoQualities, signLanguageQualities, size, setId, setType, isLongVideo, sn, isVr);
                VideoLandingController.this.attachVideoProvider();
            }
        });
        // Runs on the calling thread right after posting, so the record may be stored before the
        // source is composed. It is stored only when BizConfigManager accepts the page URL.
        if (isLongVideo) {
            DramaRecord record = new DramaRecord();
            record.setId = setId;
            record.setItemId = itemId;
            record.setItemUrl = pageUrl;
            record.setSn = sn;
            if (BizConfigManager.getInstance().isStyleIdValid(record.setItemUrl)) {
                Services.get(IFeedDataService.class).getDramaRecordService().upsert(record);
            }
        }
    }

    /**
     * Sets up which play states the page wants to hear about. Event names are added to the helper
     * one by one, and names from earlier calls are not removed here. With a non-empty list,
     * "showReplay" equal to 0 (or missing) means a next video exists: for example, showReplay 1
     * makes hasNext false and lets the layer handle the completed event itself.
     */
    private void processListenInfo(JSONObject args) {
        if (AndroidInstantRuntime.support($ipChange, "99472")) {
            $ipChange.ipc$dispatch("99472", new Object[]{this, args});
            return;
        }
        new StringBuilder().append("processListenInfo args = ").append(args);
        // The constructor already creates the helper; this only matters if the field is null at
        // this point.
        if (this.autoPlayNextHelper == null) {
            this.autoPlayNextHelper = new AutoPlayNextHelper();
        }
        JSONArray acceptPlayerEventArray = args.optJSONArray("acceptedPlayerEventList");
        if (acceptPlayerEventArray != null && acceptPlayerEventArray.length() > 0) {
            for (int i = 0; i < acceptPlayerEventArray.length(); i++) {
                this.autoPlayNextHelper.addInListenEventList(acceptPlayerEventArray.optString(i));
            }
            boolean hasNext = args.optInt("showReplay") == 0;
            this.autoPlayNextHelper.setHasNext(hasNext);
            getVideoLandingLayer().setIgnoreCompletedEvent(hasNext);
        }
    }

    /**
     * Sets the share flag from the card data carried in the event's web source (Article gets its
     * own flag, any other type gets true). It then fetches the article info, which can override
     * the flag and set up the player.
     */
    private void refreshShareEnable(EventParams eventParams) {
        if (AndroidInstantRuntime.support($ipChange, "99473")) {
            $ipChange.ipc$dispatch("99473", new Object[]{this, eventParams});
        } else if (eventParams != null) {
            AbstractCardData abstractCardData = WebSourceHelper.getSTCardDataFromWebSource(eventParams.get(EventParamsKey.WebSource, null));
            if (abstractCardData != null) {
                String articleId = abstractCardData.getId();
                boolean isShareEnabled = isShareEnabled(abstractCardData);
                if (this.mPlayerLayer != null) {
                    this.mPlayerLayer.setVideoLandingShareEnablity(isShareEnabled);
                }
                requestArticle(articleId);
            }
        }
    }

    /**
     * Only for live playback. The two listeners are created once and cached in fields so
     * unregisterPlayerListeners can remove the same instances. They forward line and definition
     * changes to the stat, which jsapiImpl creates before any live parse.
     */
    private void registerSwitchListeners() {
        if (AndroidInstantRuntime.support($ipChange, "99474")) {
            $ipChange.ipc$dispatch("99474", new Object[]{this});
        } else if (this.mProvider != null) {
            if (this.switchVideoLineListener == null) {
                this.switchVideoLineListener = new PlayerCallBack.SwitchVideoLineListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public boolean notifyVideoLineChanged(VideoLine videoLine, VideoDefinition videoDefinition) {
                        if (AndroidInstantRuntime.support($ipChange, "99400")) {
                            return ((Boolean) $ipChange.ipc$dispatch("99400", new Object[]{this, videoLine, videoDefinition})).booleanValue();
                        }
                        // The line id goes in the second slot and the definition in the third; a
                        // definition-only switch below passes null for the line.
                        VideoLandingController.this.mLandingStat.onDataSourceChanged(null, videoLine.getId(), videoDefinition);
                        return true;
                    }
                };
            }
            this.mProvider.getPlayerCallBack().registerListener(PlayerCallBack.SwitchVideoLineListener.class, this.switchVideoLineListener);
            if (this.switchDefinitionListener == null) {
                this.switchDefinitionListener = new PlayerCallBack.SwitchDefinitionListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void notifyDefinitionChanged(VideoDefinition videoDefinition) {
                        if (AndroidInstantRuntime.support($ipChange, "99401")) {
                            $ipChange.ipc$dispatch("99401", new Object[]{this, videoDefinition});
                            return;
                        }
                        VideoLandingController.this.mLandingStat.onDataSourceChanged(null, null, videoDefinition);
                    }
                };
            }
            this.mProvider.getPlayerCallBack().registerListener(PlayerCallBack.SwitchDefinitionListener.class, this.switchDefinitionListener);
        }
    }

    /**
     * Cached live switch listeners; they stay null for on-demand playback, and the unregister step
     * checks for that.
     */
    private PlayerCallBack.SwitchVideoLineListener switchVideoLineListener;
    private PlayerCallBack.SwitchDefinitionListener switchDefinitionListener;

    /**
     * The layer and this controller each register their own listener for display, play state and
     * error callbacks, so both hear the same events. The getters cache every listener, so
     * registering again after a reattach uses the same objects.
     */
    private void registerPlayerListeners() {
        if (AndroidInstantRuntime.support($ipChange, "99475")) {
            $ipChange.ipc$dispatch("99475", new Object[]{this});
        } else if (this.mProvider != null && this.mProvider.getPlayerCallBack() != null) {
            PlayerCallBack callBack = this.mProvider.getPlayerCallBack();
            callBack.registerListener(PlayerCallBack.HoverStateChangedListener.class, getVideoLandingLayer());
            callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, getVideoLandingLayer());
            callBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, getVideoLandingLayer());
            callBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
            callBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, getMultiScreenPlayListener());
            callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, getDisplayStateListener());
            callBack.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, getMultiScreenDeviceListener());
            callBack.registerListener(PlayerCallBack.ErrorListener.class, getVideoLandingLayer());
            callBack.registerListener(PlayerCallBack.ErrorListener.class, getErrorListener());
            callBack.registerListener(PlayerCallBack.LoadingListener.class, getLoadingListener());
            callBack.registerListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
            callBack.registerListener(PlayerCallBack.VideoEpisodeChangeListener.class, getEpisodeChangeListener());
            callBack.registerListener(PlayerCallBack.ScrollListener.class, getScrollListener());
            callBack.registerListener(PlayerCallBack.PlayerRateChangeListener.class, getPlayerRateListener());
        }
    }

    /**
     * Takes the extension views back out of the layer; command 1005 calls this during teardown.
     */
    private void removeExtendViews() {
        if (AndroidInstantRuntime.support($ipChange, "99476")) {
            $ipChange.ipc$dispatch("99476", new Object[]{this});
            return;
        }
        if (this.mPlayerLayer != null) {
            this.mPlayerLayer.removeBackgroundExtendViews();
            this.mPlayerLayer.removeForegroundExtendViews();
        }
    }

    /**
     * Called through handleEvent for event 4005; it does nothing without a provider.
     */
    private void replayVideo() {
        if (AndroidInstantRuntime.support($ipChange, "99477")) {
            $ipChange.ipc$dispatch("99477", new Object[]{this});
        } else if (this.mProvider != null) {
            this.mProvider.replay();
        }
    }

    /**
     * Cached so that command 1005 can unregister the exact instance and then drop it; the next
     * attach creates a new one.
     */
    private AppStateListener appStateListener;
    /**
     * Stores the event names the page accepts, the has-next flag and the multi-screen mode (1 when
     * casting, 0 otherwise) that other methods read.
     */
    private AutoPlayNextHelper autoPlayNextHelper;
    /**
     * Video id of the current on-demand source, or null for live sources; the stat reports convert
     * null to a non-null string.
     */
    private String contentId;
    private PlayerCallBack.DisplayStateChangedListener displayStateChangedListener;
    private PlayerCallBack.ErrorListener errorListener;
    private PlayerCallBack.VideoEpisodeChangeListener episodeChangeListener;
    /**
     * Cached free-memory reading used by updateSnapShot; 0 means no reading has been taken yet.
     */
    private int freeMemoryKb;
    /**
     * Set by onDestroy and read by snapshot tasks that may run on another thread. Nothing in this
     * class sets it back to false, so once any stop path or reset has called onDestroy, later
     * snapshots are skipped.
     */
    private AtomicBoolean destroyed;
    private VideoLifecycleHelper lifecycleHelper;
    private PlayerCallBack.LoadingListener loadingListener;
    private PlayerCallBack.PlayStateChangedListener mPlayerStatListener;
    private PlayerCallBack.MultiScreenDeviceConnectListener multiScreenDeviceConnectListener;
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayStateListener;
    /**
     * Uptime in milliseconds of the last memory reading; 0 forces a new reading.
     */
    private long lastMemoryCheckTime;
    private PlayerCallBack.PlayerRateChangeListener playerRateChangeListener;
    private PlayerCallBack.ScrollListener scrollListener;
    private PlayerCallBack.SizeChangedListener sizeChangedListener;
    /**
     * Whether the current article allows time-sharing reporting, taken from article info in
     * updateArticle; it starts false.
     */
    private boolean supportTimingUpload;

    /**
     * Run one second after command 1004. It takes a frame from the player and shows it in the
     * layer, but only while the controller is not destroyed and free memory is above the
     * threshold.
     */
    private void updateSnapShot() {
        if (AndroidInstantRuntime.support($ipChange, "99479")) {
            $ipChange.ipc$dispatch("99479", new Object[]{this});
            return;
        }
        if (!this.destroyed.get()) {
            long now = SystemClock.uptimeMillis();
            long last = this.lastMemoryCheckTime;
            // refresh the free memory reading at most every 30 seconds
            if (this.freeMemoryKb == 0 || last == 0 || now - last > 30000) {
                this.freeMemoryKb = MemoryUtil.getFreeMemory();
                this.lastMemoryCheckTime = now;
            }
            // Snapshots need a reading above 20480 (in the units MemoryUtil returns); below that,
            // no bitmap is requested.
            if (this.freeMemoryKb > 20480) {
                IVideoProvider provider = this.mProvider;
                if (provider != null) {
                    provider.getCurrentSnapshot(null, new IVideoView.SnapShotCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSnapShot(final Bitmap bitmap, int videoWidth, int videoHeight) {
                            if (AndroidInstantRuntime.support($ipChange, "99409")) {
                                $ipChange.ipc$dispatch("99409", new Object[]{this, bitmap, Integer.valueOf(videoWidth), Integer.valueOf(videoHeight)});
                                return;
                            }
                            // The callback can come back after teardown, so the destroyed flag is
                            // checked again inside the posted task before the bitmap is handed to
                            // the layer.
                            ThreadManager.post(2, new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "99408")) {
                                        $ipChange.ipc$dispatch("99408", new Object[]{this});
                                    } else if (!VideoLandingController.this.destroyed.get()) {
                                        VideoLandingController.this.getVideoLandingLayer().setVideoSnapShot(bitmap);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Each view is first removed from any parent, because Android throws when a view that already
     * has a parent is added elsewhere. Layout params are cast to FrameLayout.LayoutParams, so
     * views must carry that type or none.
     */
    private void addExtendViews(CustomLayer layer, List<View> views) {
        if (AndroidInstantRuntime.support($ipChange, "99417")) {
            $ipChange.ipc$dispatch("99417", new Object[]{this, layer, views});
        } else if (views != null && views.size() > 0) {
            for (View v : views) {
                if (v != null) {
                    ViewUtils.removeViewFromParent(v);
                    getVideoProvider().addCustomView(layer, v, (FrameLayout.LayoutParams) v.getLayoutParams());
                }
            }
        }
    }

    /**
     * Destroys the provider only in the common (non-floating) mode; a provider in any other
     * floating state keeps running, and the controller only drops its reference. The controller is
     * cleared too, so the next provider gets a new one.
     */
    private void releaseProvider() {
        if (AndroidInstantRuntime.support($ipChange, "99480")) {
            $ipChange.ipc$dispatch("99480", new Object[]{this});
        } else if (this.mProvider != null) {
            if (this.mProvider.getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                this.mProvider.destroy();
            }
            this.mProvider = null;
            this.playerController = null;
        }
    }

    /**
     * Tells the page about a play state only if its name was in the page's
     * acceptedPlayerEventList. For example, with ["Completed"], only completions produce event
     * 4024. The mode is sent as the string "0" or "1".
     */
    private void dispatchPlayEvent(String state, int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99419")) {
            $ipChange.ipc$dispatch("99419", new Object[]{this, state, Integer.valueOf(isMultiScreen)});
        } else if (this.autoPlayNextHelper.containsEvent(state)) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.VideoSource, this.playArgs);
            eventParams.put(EventParamsKey.PlayEvent, state);
            eventParams.put(EventParamsKey.PlayMode, String.valueOf(isMultiScreen));
            eventParams.put(EventParamsKey.PlayIsFullScreen, Boolean.valueOf(this.fullScreen));
            handleEvent(4024, eventParams, null);
        }
    }

    /**
     * This mirrors registerPlayerListeners and also removes the cached switch listeners. It relies
     * on the getters returning the cached listener objects.
     */
    private void unregisterPlayerListeners() {
        if (AndroidInstantRuntime.support($ipChange, "99481")) {
            $ipChange.ipc$dispatch("99481", new Object[]{this});
        } else if (this.mProvider != null && this.mProvider.getPlayerCallBack() != null) {
            PlayerCallBack callBack = this.mProvider.getPlayerCallBack();
            callBack.unRegisterListener(PlayerCallBack.HoverStateChangedListener.class, getVideoLandingLayer());
            callBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, getVideoLandingLayer());
            callBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, getVideoLandingLayer());
            callBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
            callBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, getMultiScreenPlayListener());
            callBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, getDisplayStateListener());
            callBack.unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, getMultiScreenDeviceListener());
            callBack.unRegisterListener(PlayerCallBack.ErrorListener.class, getVideoLandingLayer());
            callBack.unRegisterListener(PlayerCallBack.ErrorListener.class, getErrorListener());
            callBack.unRegisterListener(PlayerCallBack.LoadingListener.class, getLoadingListener());
            callBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
            callBack.unRegisterListener(PlayerCallBack.VideoEpisodeChangeListener.class, getEpisodeChangeListener());
            callBack.unRegisterListener(PlayerCallBack.ScrollListener.class, getScrollListener());
            callBack.unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class, getPlayerRateListener());
            if (this.switchVideoLineListener != null) {
                callBack.unRegisterListener(PlayerCallBack.SwitchVideoLineListener.class, this.switchVideoLineListener);
            }
            if (this.switchDefinitionListener != null) {
                callBack.unRegisterListener(PlayerCallBack.SwitchDefinitionListener.class, this.switchDefinitionListener);
            }
        }
    }

    /**
     * Resets any previous source first, so its playback is stopped and its stats are closed before
     * the new one replaces it. Live sources have no content id; the item id goes only into the
     * extra map.
     */
    private void composeLiveVideoSource(String title, final List<VideoLine> lines, String itemId) {
        if (AndroidInstantRuntime.support($ipChange, "99420")) {
            $ipChange.ipc$dispatch("99420", new Object[]{this, title, lines, itemId});
            return;
        }
        reset();
        this.contentId = null;
        HashMap<String, Object> extra = new HashMap<>(2);
        extra.put("content_id", itemId);
        // Line and definition switching are turned on here, which is what registerSwitchListeners
        // relies on for live playback. Multi-screen start follows the helper's mode at the time
        // the source is built.
        this.videoSource = new VideoSource.VideoSourceBuilder().setVideoTitle(title).setMiniScreenGesture().setSupportVideoLine(true).setSupportVideoDefinition(true).setVideoLines(lines).setSupportVps(true).setGoMultiScreen(this.autoPlayNextHelper.isMultiScreen() == 1).setVideoReferer(STServiceConstant.XUE_XI_REFERER).setBizType(VideoSource.BizType.BIZ_TYPE_LIVE).setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_LAND).setExtra(extra).build();
        // Web source extras are copied over the builder's extra map, so an entry with the same
        // key, such as content_id, is replaced by the page's value.
        if (this.webSource.getExtra() != null) {
            this.videoSource.getExtra().putAll(this.webSource.getExtra());
        }
        this.videoSource.getExtra().put("B0F7AFE4E7A340968ACE5DC31F6E5FCE", this.webSource.getUrl());
    }

    /**
     * Reads the article stored in the source extras and acts only when its time-sharing flag
     * differs from supportTimingUpload and a stat exists. The flag is overwritten on that article
     * object and put back. The upload timer starts only when playerInitReady is true. For example,
     * resumeVideo passes false and only aligns the flag, while updateArticle passes true after
     * taking a new value, so a change it finds also starts the timer.
     */
    private void updateArticleTimingUpload(boolean playerInitReady) {
        Object extra;
        if (AndroidInstantRuntime.support($ipChange, "99482")) {
            $ipChange.ipc$dispatch("99482", new Object[]{this, Boolean.valueOf(playerInitReady)});
        } else if (this.videoSource != null && this.videoSource.getExtra() != null && (extra = this.videoSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6")) != null) {
            Article article = null;
            if (extra instanceof Article) {
                article = (Article) extra;
            }
            if (article != null && StatDataUtils.getAllowTimeSharingReport(article) != this.supportTimingUpload && this.mLandingStat != null) {
                // Without the bean or its extension the flag cannot be written, so the mismatch is
                // only logged and the method returns early.
                if (article.getBean() == null || article.getBean().extension == null) {
                    VideoFireTrace.info("VideoLandingController", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("updateArticleSupportTimingUpload").setMsg("正文页同步Article数据异常").build());
                    return;
                }
                article.getBean().extension.allowTimeSharingReport = this.supportTimingUpload;
                this.videoSource.getExtra().put("C60B0675CD123206F03C85D9CAC0F7D6", article);
                if (playerInitReady) {
                    VideoFireTrace.info("VideoLandingController", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("updateArticleSupportTimingUpload").setMsg("正文页准备开启定时器").build());
                    this.mLandingStat.startTimingUpload(this.videoSource, true);
                }
            }
        }
    }

    /**
     * Builds the on-demand source from the parsed page fields. Any previous source is reset first,
     * then definitions come from the quality arrays, episodes from the identity type and subItems,
     * and the web source's extras are merged in. It also records stat and auth data in both the
     * web source and the video source.
     */
    private void composeVideoSource(@NonNull JSONObject args, String videoTitle, String videoId, String umsId, int mediaType, String videoUrl, JSONArray videoEpisodeArray, String videoEpisodeType, JSONArray videoQualities, JSONArray signLanguageVideoQualities, long size, String setId, String setType, boolean isLongVideo, String serialNumber, boolean isVr) {
        Object obj;
        if (AndroidInstantRuntime.support($ipChange, "99421")) {
            $ipChange.ipc$dispatch("99421", new Object[]{this, args, videoTitle, videoId, umsId, Integer.valueOf(mediaType), videoUrl, videoEpisodeArray, videoEpisodeType, videoQualities, signLanguageVideoQualities, Long.valueOf(size), setId, setType, Boolean.valueOf(isLongVideo), serialNumber, Boolean.valueOf(isVr)});
            return;
        }
        new StringBuilder().append("composeVideoSource isMultiScreen = ").append(this.autoPlayNextHelper.isMultiScreen());
        reset();
        this.contentId = videoId;
        // A null quality array gives an empty list, so sources without sign language still get
        // empty, non-null definition lists.
        ArrayList<VideoStorage> videoStorages = parseVideoStorages(videoQualities);
        ArrayList<VideoStorage> signLanguageVideoStorages = parseVideoStorages(signLanguageVideoQualities);
        VideoSource.VideoEpisodeType videoEpisodesType = parseEpisodeType(videoEpisodeType);
        ArrayList<VideoEpisode> videoEpisodeList = buildVideoEpisodeList(videoEpisodeArray, videoEpisodesType);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("content_id", videoId);
        extra.put("content_type", Integer.valueOf(mediaType));
        // Screen rotation needs both the global switch and a non-VR video. Log args tag play_scene
        // 1, and play rates come from the remote config.
        this.videoSource = new VideoSource.VideoSourceBuilder().setVideoUrl(videoUrl).setVideoId(videoId).setVideoUmsId(umsId).setVideoDefinitions(VideoSourceUtils.transferFromQualities(videoStorages, videoUrl)).setVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(videoStorages)).setSignLanguageVideoDefinitions(VideoSourceUtils.transferFromQualities(signLanguageVideoStorages, "")).setSignLanguageVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(signLanguageVideoStorages)).setVideoTitle(videoTitle).setVideoSize(size).setMiniScreenGesture().setRestoreProgress().setSupportVps(true).setSupportScreenRotate(VideoUtil.screenRotateEnable() && !isVr).setGoMultiScreen(this.autoPlayNextHelper.isMultiScreen() == 1).setHasNext(this.autoPlayNextHelper.hasNext()).setVideoReferer(STServiceConstant.XUE_XI_REFERER).setBizType(VideoSource.BizType.BIZ_TYPE_VIDEO).setLogArgs(buildLogArgs(videoId, mediaType, 1)).setExtra(extra).setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray()).setVideoEpisodesType(videoEpisodesType).setVideoEpisode(videoEpisodeList).setIsVr(isVr).build();
        if (this.webSource.getExtra() != null) {
            this.videoSource.getExtra().putAll(this.webSource.getExtra());
        }
        this.videoSource.getExtra().put("B0F7AFE4E7A340968ACE5DC31F6E5FCE", this.webSource.getUrl());
        if (this.webSource == null || this.webSource.getExtra() == null) {
            obj = null;
        } else {
            // The card data read from the web extras feeds the auth parameters below; the set id,
            // set type (only when non-empty) and article id are written back into the web source's
            // extras as a map.
            obj = this.webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("BUNDLE_KEY_STAT_SET_ID", setId);
            if (!TextUtils.isEmpty(setType)) {
                extraMap.put("BUNDLE_KEY_STAT_SET_TYPE", setType);
            }
            extraMap.put("BUNDLE_KEY_STAT_ARTICLE_ID", videoId);
            this.webSource.getExtra().put("BUNDLE_KEY_EXTRA_MAP", extraMap);
        }
        AbstractCardData data = null;
        if (obj instanceof AbstractCardData) {
            data = (AbstractCardData) obj;
        }
        // Without card data the channel id becomes -1; for example, a page that carries no card
        // passes (-1, videoId) to generateExtendMap.
        this.videoSource.getExtra().put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap(data == null ? -1L : data.getChannelId(), videoId));
        this.videoSource.getExtra().put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(data));
        if (!TextUtils.isEmpty(serialNumber)) {
            this.videoSource.getExtra().put("SN_CODE", serialNumber);
        }
        // Long videos copy the set id, set type and a "true" flag into the source so stats can
        // tell them apart.
        if (isLongVideo) {
            this.videoSource.getExtra().put("BUNDLE_KEY_STAT_SET_ID", setId);
            this.videoSource.getExtra().put("BUNDLE_KEY_STAT_SET_TYPE", setType);
            this.videoSource.getExtra().put("BUNDLE_KEY_STAT_LONG_VIDEO", Boolean.TRUE.toString());
        }
        if (!(this.videoSource.getPlayerSetting() == null || data == null)) {
            // Synchronous lookup that runs inside the posted task. A null wrapper leaves hardware
            // decoding enabled (false is passed).
            ArticleItemWrapper wrapper = Services.get(IFeedDataService.class).getArticleInfoService().syncGetRequestInfo(data.getId());
            this.videoSource.getPlayerSetting().setDisableHardCode(wrapper != null ? VideoUtil.videoIsDisableHardDecode(wrapper.getItem()) : false);
        }
        // When episodes are enabled and the web extras hold an Article, tracking args are built
        // from that article.
        if (SeekAguaConfigHelper.getEnableVideoEpisode() && !CollectionUtil.isEmpty(this.webSource.getExtra()) && this.webSource.getExtra().containsKey("C60B0675CD123206F03C85D9CAC0F7D6") && (this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6") instanceof Article)) {
            this.videoSource.setArgs(FeedsTracker.composeContentArgs((Article) this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6"), false));
        }
    }

    /**
     * Clears the current source before a new one is composed. The provider is stopped, and unless
     * the config flag is set, the stat receives a user stop with code 0 and a destroy. That
     * destroy also sets the destroyed flag, so this instance takes no more snapshots.
     */
    private void reset() {
        if (AndroidInstantRuntime.support($ipChange, "99478")) {
            $ipChange.ipc$dispatch("99478", new Object[]{this});
        } else if (this.videoSource != null) {
            if (this.mProvider != null) {
                this.mProvider.stop();
            }
            if (!STFeedsConfigHelper.instance().needFixVideoLandingPlayStat()) {
                stopPlayback(0);
                onDestroy();
            }
            this.videoSource = null;
        }
    }

    /**
     * Turns the play-rate control on or off from the article's video and refreshes the controller
     * so the new setting shows. The stage tag tells the three paths in prepareArticlePlayer apart.
     */
    private static void applyPlayRate(String stage, VideoSource source, Video video, IVideoProvider provider, ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "99483")) {
            $ipChange.ipc$dispatch("99483", new Object[]{stage, source, video, provider, articleItem});
            return;
        }
        new StringBuilder().append("playRate:play_rate_enable:").append(video.play_rate_enable);
        new StringBuilder().append("playRate:").append(stage).append(" player is ready and videoSource.getVideoId():").append(source.getVideoId()).append(" articleItem.id:").append(articleItem.id);
        source.getPlayerSetting().setPlayRateEnable(VideoSpeedUtil.getSpeedEnable(video));
        provider.refreshController();
    }

    /**
     * Stops the multi-screen service only when the provider reports a connected device; in any
     * other connection state only the state is read.
     */
    private void exitMultiScreen() {
        if (AndroidInstantRuntime.support($ipChange, "99422")) {
            $ipChange.ipc$dispatch("99422", new Object[]{this});
        } else if (this.mProvider != null) {
            IState state = this.mProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
            if (state == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
                Services.get(ISTMultiScreenService.class).stopMultiScreen();
            }
            new StringBuilder().append("exitMultiScreen multiScreenConnectState = ").append(state);
        }
    }

    /**
     * Replaces the clear definitions with those from the article's video. If the article has sign
     * language videos, the first one supplies the sign language clear definitions; otherwise the
     * existing ones stay. The controller is refreshed at the end.
     */
    private static void applyClearDefinitions(final String stage, final VideoSource source, final Video video, final IVideoProvider provider, final ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "99484")) {
            $ipChange.ipc$dispatch("99484", new Object[]{stage, source, video, provider, articleItem});
            return;
        }
        new StringBuilder().append("videoClearDefinitions:").append(stage).append(" player is ready and videoSource.getVideoId():").append(source.getVideoId()).append(" articleItem.id:").append(articleItem.id);
        source.setVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(video.qualities));
        Video signVideo = null;
        List<Video> signLanguageVideoList = articleItem.signLanguageVideos;
        if (!CollectionUtil.isEmpty(signLanguageVideoList)) {
            signVideo = signLanguageVideoList.get(0);
        }
        if (signVideo != null) {
            source.setSignLanguageVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(signVideo.qualities));
        }
        provider.refreshController();
    }

    /**
     * Finds where an episode sits in the current source by matching identity.item_id against each
     * episode's video id. It returns 0 for empty params, no source, no episodes, no match or
     * unparsable JSON. For example, episode ids [a, b, c] and params {"identity":{"item_id":"b"}}
     * give 1.
     */
    private int findEpisodeIndex(String newEpisodeParams) {
        if (AndroidInstantRuntime.support($ipChange, "99423")) {
            return ((Integer) $ipChange.ipc$dispatch("99423", new Object[]{this, newEpisodeParams})).intValue();
        }
        if (!TextUtils.isEmpty(newEpisodeParams) && this.videoSource != null && !CollectionUtil.isEmpty(this.videoSource.getVideoEpisodes())) {
            List<VideoEpisode> episodeList = this.videoSource.getVideoEpisodes();
            try {
                JSONObject identityObj = new JSONObject(newEpisodeParams).optJSONObject("identity");
                // A missing identity gives "", which matches only an episode whose id is also "".
                String newEpisodeItemId = identityObj == null ? "" : identityObj.optString("item_id");
                for (int i = 0; i < episodeList.size(); i++) {
                    if (Objects.equals(newEpisodeItemId, episodeList.get(i).getVideoId())) {
                        return i;
                    }
                }
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
        }
        return 0;
    }

    /**
     * Applies the article's play-rate and clear-definition settings to the player, using the first
     * video of the article. They are applied at once only when the provider already holds this
     * controller's source for the same article ([1]). Otherwise a hook is stored for the next
     * attach, which checks the same condition again ([2] when the player is not ready, [3] when it
     * holds a different source).
     */
    private void prepareArticlePlayer(ArticleItemWrapper wrapper) {
        if (AndroidInstantRuntime.support($ipChange, "99485")) {
            $ipChange.ipc$dispatch("99485", new Object[]{this, wrapper});
            return;
        }
        if (wrapper != null) {
            final ArticleItem item = wrapper.getItem();
            // An article without videos changes nothing; the wrapper's item is assumed to be
            // non-null.
            if (!CollectionUtil.isEmpty(item.videos)) {
                final Video sourceVideo = item.videos.get(0);
                if (sourceVideo != null) {
                    final IVideoProvider player = this.mProvider;
                    if (player != null) {
                        VideoSource targetVideoSource = player.getVideoSource();
                        if (targetVideoSource == null || targetVideoSource.getPlayerSetting() == null) {
                            // player not ready yet: apply once it has been initialized
                            this.initListener = new IPlayerInitListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onInitialized() {
                                    if (AndroidInstantRuntime.support($ipChange, "99407")) {
                                        $ipChange.ipc$dispatch("99407", new Object[]{this});
                                        return;
                                    }
                                    VideoSource videoSource = player.getVideoSource();
                                    if (videoSource != null && videoSource.getPlayerSetting() != null && VideoLandingController.isSameVideo(videoSource, VideoLandingController.this.videoSource, item)) {
                                        VideoLandingController.applyPlayRate("[2]", videoSource, sourceVideo, player, item);
                                        VideoLandingController.applyClearDefinitions("[2]", videoSource, sourceVideo, player, item);
                                    }
                                }
                            };
                        } else if (isSameVideo(targetVideoSource, this.videoSource, item)) {
                            applyPlayRate("[1]", targetVideoSource, sourceVideo, player, item);
                            applyClearDefinitions("[1]", targetVideoSource, sourceVideo, player, item);
                        } else {
                            this.initListener = new IPlayerInitListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onInitialized() {
                                    if (AndroidInstantRuntime.support($ipChange, "99405")) {
                                        $ipChange.ipc$dispatch("99405", new Object[]{this});
                                        return;
                                    }
                                    VideoSource videoSource = player.getVideoSource();
                                    if (videoSource != null && videoSource.getPlayerSetting() != null && VideoLandingController.isSameVideo(videoSource, VideoLandingController.this.videoSource, item)) {
                                        VideoLandingController.applyPlayRate("[3]", videoSource, sourceVideo, player, item);
                                        VideoLandingController.applyClearDefinitions("[3]", videoSource, sourceVideo, player, item);
                                    }
                                }
                            };
                        }
                    }
                }
            }
        }
    }

    /**
     * Play-scene and content-type values are stored as strings, for example (id, 2, 1) gives
     * {content_id: id, content_type: "2", play_scene: "1"}.
     */
    private Map<String, String> buildLogArgs(String videoId, int contentType, int playScene) {
        if (AndroidInstantRuntime.support($ipChange, "99424")) {
            return (Map) $ipChange.ipc$dispatch("99424", new Object[]{this, videoId, Integer.valueOf(contentType), Integer.valueOf(playScene)});
        }
        Map<String, String> logArgs = new HashMap<>(3);
        logArgs.put("content_id", videoId);
        logArgs.put("content_type", String.valueOf(contentType));
        logArgs.put("play_scene", String.valueOf(playScene));
        return logArgs;
    }

    /**
     * Takes the time-sharing flag from freshly fetched article info and pushes it to the source,
     * starting the upload timer if the flag changed.
     */
    private void updateArticle(Article articleTmp) {
        if (AndroidInstantRuntime.support($ipChange, "99486")) {
            $ipChange.ipc$dispatch("99486", new Object[]{this, articleTmp});
        } else if (articleTmp != null) {
            this.supportTimingUpload = StatDataUtils.getAllowTimeSharingReport(articleTmp);
            VideoFireTrace.info("VideoLandingController", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("updateArticleSupportTimingUpload").addInvokeArgs("supportTimingUpload", String.valueOf(this.supportTimingUpload)).setMsg("正文页Article数据更新").build());
            updateArticleTimingUpload(true);
        }
    }

    /**
     * Created once and cached. Entering the background sets inBackground at once, but returning
     * clears it only 300 ms later, so a command 1003 that arrives inside that window still skips
     * the resume.
     */
    private AppStateListener getAppStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "99425")) {
            return (AppStateListener) $ipChange.ipc$dispatch("99425", new Object[]{this});
        }
        if (this.appStateListener == null) {
            this.appStateListener = new AppStateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onEnterBackground() {
                    if (AndroidInstantRuntime.support($ipChange, "99398")) {
                        $ipChange.ipc$dispatch("99398", new Object[]{this});
                        return;
                    }
                    VideoLandingController.this.inBackground = true;
                }

                @Override
                public void onEnterForeground() {
                    if (AndroidInstantRuntime.support($ipChange, "99399")) {
                        $ipChange.ipc$dispatch("99399", new Object[]{this});
                    } else {
                        ThreadManager.postDelayed(1, new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "99397")) {
                                    $ipChange.ipc$dispatch("99397", new Object[]{this});
                                    return;
                                }
                                VideoLandingController.this.inBackground = false;
                            }
                        }, 300);
                    }
                }
            };
        }
        return this.appStateListener;
    }

    /**
     * Code 0 counts as success and only adds a rate sample. Any other code is also sent as a
     * separate error stat, for example code -1 calls both commitStat and commitRate.
     */
    private void reportPlayError(int errorCode, String errorMsg) {
        if (AndroidInstantRuntime.support($ipChange, "99487")) {
            $ipChange.ipc$dispatch("99487", new Object[]{this, Integer.valueOf(errorCode), errorMsg});
            return;
        }
        String videoId = StringUtil.getNotNullString(this.contentId);
        boolean isSuccess = errorCode == 0;
        StatVideoPlayError stat = new StatVideoPlayError();
        stat.videoId = videoId;
        stat.source = "webpage";
        stat.success = isSuccess;
        stat.code = String.valueOf(errorCode);
        stat.message = errorMsg;
        if (!isSuccess) {
            STStatistics.commitStat(stat);
        }
        STStatistics.commitRate(stat);
    }

    /**
     * Fetches article info asynchronously. On success it sets the share flag from the item,
     * applies player settings and updates the time-sharing flag, in that order. An empty id does
     * nothing, and a null wrapper is ignored.
     */
    private void requestArticle(String currentContentId) {
        if (AndroidInstantRuntime.support($ipChange, "99426")) {
            $ipChange.ipc$dispatch("99426", new Object[]{this, currentContentId});
        } else if (!TextUtils.isEmpty(currentContentId)) {
            Services.get(IFeedDataService.class).getArticleInfoService().asyncGetRequestInfo(currentContentId, new IArticleInfoCallback<ArticleItemWrapper>() {
                private static transient IpChange $ipChange;

                public void onCallback(ArticleItemWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "99403")) {
                        $ipChange.ipc$dispatch("99403", new Object[]{this, wrapper});
                    } else if (wrapper != null) {
                        ArticleItem item = wrapper.getItem();
                        WebTracker.info(TOCTrackerMsgBean.builder().setInvokeInfo("VideoLandingController", "getArticleAndSet").addInvokeArgs("shareEnable", String.valueOf(item.shareEnable)).addInvokeArgs("title", item.title).build());
                        if (VideoLandingController.this.mPlayerLayer != null) {
                            VideoLandingController.this.mPlayerLayer.setVideoLandingShareEnablity(item.shareEnable);
                        }
                        VideoLandingController.this.prepareArticlePlayer(wrapper);
                        VideoLandingController.this.updateArticle(new Article(item));
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    // The two-argument error goes to the shared default handler; the no-argument
                    // one does nothing.
                    ArticleInfoCallbackDefaults.onError(this, s, s1);
                }

                @Override
                public void onError() {
                    if (AndroidInstantRuntime.support($ipChange, "99404")) {
                        $ipChange.ipc$dispatch("99404", new Object[]{this});
                    }
                }
            });
        }
    }

    /**
     * Records a success sample for the current content id without an error stat;
     * attachVideoProvider calls it as soon as playback is started.
     */
    private void reportPlaySuccess() {
        if (AndroidInstantRuntime.support($ipChange, "99488")) {
            $ipChange.ipc$dispatch("99488", new Object[]{this});
            return;
        }
        String videoId = StringUtil.getNotNullString(this.contentId);
        StatVideoPlayError stat = new StatVideoPlayError();
        stat.videoId = videoId;
        stat.source = "webpage";
        stat.success = true;
        STStatistics.commitRate(stat);
    }

    /**
     * Any status other than FullScreen counts as not full screen.
     */
    private PlayerCallBack.DisplayStateChangedListener getDisplayStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "99427")) {
            return (PlayerCallBack.DisplayStateChangedListener) $ipChange.ipc$dispatch("99427", new Object[]{this});
        }
        if (this.displayStateChangedListener == null) {
            this.displayStateChangedListener = new PlayerCallBack.DisplayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus previousStatus, PlayerExtendStateData.DisplayStatus currentStatus) {
                    if (AndroidInstantRuntime.support($ipChange, "99415")) {
                        $ipChange.ipc$dispatch("99415", new Object[]{this, previousStatus, currentStatus});
                        return;
                    }
                    VideoLandingController.this.onFullScreenChanged(currentStatus == PlayerExtendStateData.DisplayStatus.FullScreen);
                }
            };
        }
        return this.displayStateChangedListener;
    }

    /**
     * On a player error: live sources raise an alarm with the URL (or "" with no source), the
     * error is reported, the stop is passed on as not user-initiated using the helper's
     * multi-screen mode, and the stat is destroyed.
     */
    private PlayerCallBack.ErrorListener getErrorListener() {
        if (AndroidInstantRuntime.support($ipChange, "99428")) {
            return (PlayerCallBack.ErrorListener) $ipChange.ipc$dispatch("99428", new Object[]{this});
        }
        if (this.errorListener == null) {
            this.errorListener = new PlayerCallBack.ErrorListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onError(int code, String message) {
                    if (AndroidInstantRuntime.support($ipChange, "99414")) {
                        $ipChange.ipc$dispatch("99414", new Object[]{this, Integer.valueOf(code), message});
                        return;
                    }
                    if (VideoLandingController.this.isLive) {
                        STAlarmManager.alarmLiveError("live_landing", VideoLandingController.this.videoSource != null ? VideoLandingController.this.videoSource.getVideoUrl() : "", code, message);
                    }
                    VideoLandingController.this.reportPlayError(code, message);
                    VideoLandingController.this.stopPlayback2(false, code, VideoLandingController.this.autoPlayNextHelper.isMultiScreen());
                    VideoLandingController.this.onDestroy();
                }
            };
        }
        return this.errorListener;
    }

    /**
     * Loading changes from the player are reported with firstLoad false; only the attach path
     * reports true.
     */
    private PlayerCallBack.LoadingListener getLoadingListener() {
        if (AndroidInstantRuntime.support($ipChange, "99430")) {
            return (PlayerCallBack.LoadingListener) $ipChange.ipc$dispatch("99430", new Object[]{this});
        }
        if (this.loadingListener == null) {
            this.loadingListener = new PlayerCallBack.LoadingListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyLoadingChanged(boolean isLoading) {
                    if (AndroidInstantRuntime.support($ipChange, "99413")) {
                        $ipChange.ipc$dispatch("99413", new Object[]{this, Boolean.valueOf(isLoading)});
                        return;
                    }
                    VideoLandingController.this.onLoading2(false, isLoading);
                }
            };
        }
        return this.loadingListener;
    }

    /**
     * Every state other than MultiScreenDisConnected counts as working, so intermediate connection
     * states are reported as working.
     */
    private PlayerCallBack.MultiScreenDeviceConnectListener getMultiScreenDeviceListener() {
        if (AndroidInstantRuntime.support($ipChange, "99431")) {
            return (PlayerCallBack.MultiScreenDeviceConnectListener) $ipChange.ipc$dispatch("99431", new Object[]{this});
        }
        if (this.multiScreenDeviceConnectListener == null) {
            this.multiScreenDeviceConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus previousState, PlayerExtendStateData.MultiScreenConnectStatus currentState, DeviceItem deviceItem) {
                    if (AndroidInstantRuntime.support($ipChange, "99416")) {
                        $ipChange.ipc$dispatch("99416", new Object[]{this, previousState, currentState, deviceItem});
                        return;
                    }
                    VideoLandingController.this.onMultiScreenConnectChanged(deviceItem, currentState != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
                }
            };
        }
        return this.multiScreenDeviceConnectListener;
    }

    /**
     * Maps casting states to the same stat calls as local playback, with mode 1.
     */
    private PlayerCallBack.MultiScreenPlayStateChangedListener getMultiScreenPlayListener() {
        if (AndroidInstantRuntime.support($ipChange, "99432")) {
            return (PlayerCallBack.MultiScreenPlayStateChangedListener) $ipChange.ipc$dispatch("99432", new Object[]{this});
        }
        if (this.multiScreenPlayStateListener == null) {
            this.multiScreenPlayStateListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus previousState, PlayerExtendStateData.MultiScreenPlayStatus currentState) {
                    if (AndroidInstantRuntime.support($ipChange, "99394")) {
                        $ipChange.ipc$dispatch("99394", new Object[]{this, previousState, currentState});
                        return;
                    }
                    switch (currentState) {
                        case MultiScreenStart:
                            Logger.d("VideoLandingController", "MultiScreenStart");
                            // The mode is set before onInitial here, but after onStart2 for
                            // Playing; dispatchPlayEvent receives the mode as an argument, so its
                            // value in events does not depend on this order.
                            VideoLandingController.this.autoPlayNextHelper.setIsMultiScreen(1);
                            VideoLandingController.this.onInitial();
                            return;
                        case MultiScreenPlaying:
                            Logger.d("VideoLandingController", "MultiScreenPlaying");
                            VideoLandingController.this.onStart2(false, 1);
                            VideoLandingController.this.autoPlayNextHelper.setIsMultiScreen(1);
                            return;
                        case MultiScreenPause:
                            Logger.d("VideoLandingController", "MultiScreenPause");
                            VideoLandingController.this.onPause2(1);
                            return;
                        case MultiScreenStop:
                            Logger.d("VideoLandingController", "MultiScreenStop");
                            VideoLandingController.this.stopPlayback2(false, 0, 1);
                            return;
                        case MultiScreenCompleted:
                            Logger.d("VideoLandingController", "MultiScreenCompleted");
                            VideoLandingController.this.onComplete2(1);
                            VideoLandingController.this.autoPlayNextHelper.setIsMultiScreen(1);
                            // After a completed cast the device connection is ended, if one is
                            // still connected.
                            VideoLandingController.this.exitMultiScreen();
                            return;
                        case MultiScreenDestroy:
                            Logger.d("VideoLandingController", "MultiScreenDestroy");
                            VideoLandingController.this.autoPlayNextHelper.setIsMultiScreen(0);
                            // The stop report is skipped when the previous state was Stop, which
                            // already reported it, or Completed.
                            if (!(previousState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop || previousState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted)) {
                                VideoLandingController.this.stopPlayback2(false, 0, 1);
                            }
                            VideoLandingController.this.onDestroy();
                            return;
                        default:
                            Logger.d("VideoLandingController", "default");
                            return;
                    }
                }
            };
        }
        return this.multiScreenPlayStateListener;
    }

    /**
     * Speed changes are forwarded to the stat with the current source.
     */
    private PlayerCallBack.PlayerRateChangeListener getPlayerRateListener() {
        if (AndroidInstantRuntime.support($ipChange, "99433")) {
            return (PlayerCallBack.PlayerRateChangeListener) $ipChange.ipc$dispatch("99433", new Object[]{this});
        }
        if (this.playerRateChangeListener == null) {
            this.playerRateChangeListener = new PlayerCallBack.PlayerRateChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayerRateChange(float rateTmp) {
                    if (AndroidInstantRuntime.support($ipChange, "99396")) {
                        $ipChange.ipc$dispatch("99396", new Object[]{this, Float.valueOf(rateTmp)});
                    } else {
                        VideoLandingController.this.onSpeedChange(rateTmp);
                    }
                }
            };
        }
        return this.playerRateChangeListener;
    }

    /**
     * When the player reports a scroll end, a scroll event is uploaded for the Article held in the
     * web source extras; nothing happens without a web source or such an article.
     */
    private PlayerCallBack.ScrollListener getScrollListener() {
        if (AndroidInstantRuntime.support($ipChange, "99434")) {
            return (PlayerCallBack.ScrollListener) $ipChange.ipc$dispatch("99434", new Object[]{this});
        }
        if (this.scrollListener == null) {
            this.scrollListener = new PlayerCallBack.ScrollListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyScrollEnd() {
                    Article article;
                    if (AndroidInstantRuntime.support($ipChange, "99395")) {
                        $ipChange.ipc$dispatch("99395", new Object[]{this});
                    } else if (!(VideoLandingController.this.webSource == null || CollectionUtil.isEmpty(VideoLandingController.this.webSource.getExtra()) || !VideoLandingController.this.webSource.getExtra().containsKey("C60B0675CD123206F03C85D9CAC0F7D6") || !(VideoLandingController.this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6") instanceof Article) || (article = (Article) VideoLandingController.this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6")) == null)) {
                        LiveRoomTracker.uploadScrollEvent(article, article.getRecoid(), article.getChannelId());
                    }
                }
            };
        }
        return this.scrollListener;
    }

    /**
     * True only for a FlutterActivity whose URL equals the single-audio page path; null or any
     * other activity gives false.
     */
    public static boolean checkAudioDetailPage(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "99418")) {
            return ((Boolean) $ipChange.ipc$dispatch("99418", new Object[]{activity})).booleanValue();
        } else if (!(activity instanceof FlutterActivity)) {
            return false;
        } else {
            return StringUtil.equals(((FlutterActivity) activity).getUrl(), AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH);
        }
    }

    /**
     * Only Article data carries its own share flag; any other type, including null, allows sharing
     * and logs why.
     */
    private boolean isShareEnabled(AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "99435")) {
            return ((Boolean) $ipChange.ipc$dispatch("99435", new Object[]{this, data})).booleanValue();
        } else if (data instanceof Article) {
            boolean shareEnable = ((Article) data).getBean().shareEnable;
            String title = data.getTitle();
            WebTracker.info(TOCTrackerMsgBean.builder().setInvokeInfo("VideoLandingController", "getShareEnabledWithLog").addInvokeArgs("shareEnable", String.valueOf(shareEnable)).addInvokeArgs("title", title).build());
            return shareEnable;
        } else {
            WebTracker.info(TOCTrackerMsgBean.builder().setInvokeInfo("VideoLandingController", "getShareEnabledWithLog").setMsg("data not instanceof article").build());
            return true;
        }
    }

    /**
     * Each size change picks a scale mode from the view and video sizes; nothing happens without a
     * provider or video view.
     */
    private PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        if (AndroidInstantRuntime.support($ipChange, "99436")) {
            return (PlayerCallBack.SizeChangedListener) $ipChange.ipc$dispatch("99436", new Object[]{this});
        }
        if (this.sizeChangedListener == null) {
            this.sizeChangedListener = new PlayerCallBack.SizeChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSizeChanged(int viewW, int viewH, int videoW, int videoH) {
                    if (AndroidInstantRuntime.support($ipChange, "99411")) {
                        $ipChange.ipc$dispatch("99411", new Object[]{this, Integer.valueOf(viewW), Integer.valueOf(viewH), Integer.valueOf(videoW), Integer.valueOf(videoH)});
                    } else if (VideoLandingController.this.mProvider != null && VideoLandingController.this.mProvider.getVideoView() != null) {
                        VideoLandingController.this.mProvider.getVideoView().setMode(VideoSourceUtils.getAdaptiveScaleMode(viewW, viewH, videoW, videoH));
                    }
                }
            };
        }
        return this.sizeChangedListener;
    }

    /**
     * Without a network connection a toast is shown and the page is not told; a null episode is
     * ignored.
     */
    private PlayerCallBack.VideoEpisodeChangeListener getEpisodeChangeListener() {
        if (AndroidInstantRuntime.support($ipChange, "99437")) {
            return (PlayerCallBack.VideoEpisodeChangeListener) $ipChange.ipc$dispatch("99437", new Object[]{this});
        }
        if (this.episodeChangeListener == null) {
            this.episodeChangeListener = new PlayerCallBack.VideoEpisodeChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyVideoEpisodeChange(VideoEpisode videoEpisode, boolean isNext) {
                    if (AndroidInstantRuntime.support($ipChange, "99412")) {
                        $ipChange.ipc$dispatch("99412", new Object[]{this, videoEpisode, Boolean.valueOf(isNext)});
                    } else if (!NetworkUtil.isNetworkConnected()) {
                        Toast.makeText(VideoLandingController.this.getContext(), ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT).show();
                    } else if (videoEpisode != null) {
                        VideoLandingController.this.notifyEpisodeChanged(videoEpisode.getParams(), isNext);
                    }
                }
            };
        }
        return this.episodeChangeListener;
    }

    /**
     * Returns an empty list when episodes are turned off, the type is NORMAL_VIDEO, or the array
     * is empty. MULTI_EPISODE names episodes by their 1-based position, while other types use each
     * item's title. For example, three items of type kVideoSet4Many are named "1", "2" and "3".
     */
    private ArrayList<VideoEpisode> buildVideoEpisodeList(JSONArray videoEpisodesArray, VideoSource.VideoEpisodeType videoEpisodesType) {
        if (AndroidInstantRuntime.support($ipChange, "99438")) {
            return (ArrayList) $ipChange.ipc$dispatch("99438", new Object[]{this, videoEpisodesArray, videoEpisodesType});
        }
        ArrayList<VideoEpisode> videoEpisodeList = new ArrayList<>();
        if (!SeekAguaConfigHelper.getEnableVideoEpisode()) {
            return videoEpisodeList;
        }
        if (videoEpisodesType == VideoSource.VideoEpisodeType.NORMAL_VIDEO) {
            return videoEpisodeList;
        }
        if (videoEpisodesArray == null || videoEpisodesArray.length() == 0) {
            return videoEpisodeList;
        }
        VideoFireTrace.info("VideoLandingController", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("getVideoEpisodeList").setMsg("获取视频剧集信息, videoEpisodesArray=" + videoEpisodesArray.length()).build());
        for (int k = 0; k < videoEpisodesArray.length(); k++) {
            // An element that is not an object makes optJSONObject return null, so the next call
            // throws; the catch reports it and skips just that element.
            try {
                JSONObject videoEpisodeObj = videoEpisodesArray.optJSONObject(k);
                String videoEpisodeName = videoEpisodesType == VideoSource.VideoEpisodeType.MULTI_EPISODE ? String.valueOf(k + 1) : videoEpisodeObj.optString("title");
                JSONObject identityObj = videoEpisodeObj.optJSONObject("identity");
                String videoEpisodeId = identityObj == null ? "" : identityObj.optString("item_id");
                videoEpisodeList.add(new VideoEpisode(videoEpisodeName, videoEpisodeId, videoEpisodeObj));
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        return videoEpisodeList;
    }

    /**
     * With episodes turned off every input gives NORMAL_VIDEO; otherwise only the two listed type
     * strings give episode types.
     */
    private VideoSource.VideoEpisodeType parseEpisodeType(String videoEpisodesType) {
        if (AndroidInstantRuntime.support($ipChange, "99439")) {
            return (VideoSource.VideoEpisodeType) $ipChange.ipc$dispatch("99439", new Object[]{this, videoEpisodesType});
        } else if (!SeekAguaConfigHelper.getEnableVideoEpisode()) {
            return VideoSource.VideoEpisodeType.NORMAL_VIDEO;
        } else {
            switch (videoEpisodesType) {
                case "kVideoSet4Multiphase":
                    return VideoSource.VideoEpisodeType.MULTI_EPISODE_V2;
                case "kVideoSet4Many":
                    return VideoSource.VideoEpisodeType.MULTI_EPISODE;
                default:
                    return VideoSource.VideoEpisodeType.NORMAL_VIDEO;
            }
        }
    }

    /**
     * Maps player states to stat and page events. isPlaying is recalculated after every change.
     */
    private PlayerCallBack.PlayStateChangedListener getPlayStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "99442")) {
            return (PlayerCallBack.PlayStateChangedListener) $ipChange.ipc$dispatch("99442", new Object[]{this});
        }
        if (this.mPlayerStatListener == null) {
            this.mPlayerStatListener = new PlayerCallBack.PlayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayStateChanged(PlayerStateData.PlayStatus previousState, PlayerStateData.PlayStatus currentState) {
                    if (AndroidInstantRuntime.support($ipChange, "99393")) {
                        $ipChange.ipc$dispatch("99393", new Object[]{this, previousState, currentState});
                        return;
                    }
                    switch (currentState) {
                        case Initialized:
                            VideoLandingController.this.onInitial();
                            break;
                        case Prepare:
                            VideoLandingController.this.onPrepare2(0);
                            break;
                        case Playing:
                            // A Playing state straight after Completed is reported as a replay
                            // first, then as a start.
                            if (previousState == PlayerStateData.PlayStatus.Completed) {
                                VideoLandingController.this.onReplay();
                            }
                            VideoLandingController.this.onStart2(false, 0);
                            break;
                        case Paused:
                            VideoLandingController.this.onPause2(0);
                            break;
                        case Completed:
                            VideoLandingController.this.onComplete2(0);
                            break;
                        // A stop is reported as not user-initiated and is followed by a destroy,
                        // which also sets the destroyed flag.
                        case Stopped:
                            VideoLandingController.this.stopPlayback2(false, 0, 0);
                            VideoLandingController.this.onDestroy();
                            break;
                        // The references are dropped without destroying the provider, so the next
                        // getVideoProvider call fetches one again.
                        case Unknown:
                            VideoLandingController.this.mProvider = null;
                            VideoLandingController.this.playerController = null;
                            break;
                        default:
                            break;
                    }
                    boolean z = true;
                    if (!(currentState == PlayerStateData.PlayStatus.Prepare || currentState == PlayerStateData.PlayStatus.Playing)) {
                        z = false;
                    }
                    VideoLandingController.this.isPlaying = z;
                }
            };
        }
        return this.mPlayerStatListener;
    }

    /**
     * With no provider the state counts as Paused, so command 1004 then sets pausedByUser to true.
     */
    private IState getPlayState() {
        if (AndroidInstantRuntime.support($ipChange, "99443")) {
            return (IState) $ipChange.ipc$dispatch("99443", new Object[]{this});
        } else if (this.mProvider != null) {
            return this.mProvider.getState(PlayerStateData.PlayStatus.class);
        } else {
            return PlayerStateData.PlayStatus.Paused;
        }
    }

    /**
     * One VideoStorage per array element; a null or empty array gives an empty list.
     */
    private ArrayList<VideoStorage> parseVideoStorages(JSONArray videoQualities) {
        if (AndroidInstantRuntime.support($ipChange, "99444")) {
            return (ArrayList) $ipChange.ipc$dispatch("99444", new Object[]{this, videoQualities});
        }
        ArrayList<VideoStorage> videoStorages = new ArrayList<>();
        if (videoQualities != null && videoQualities.length() > 0) {
            for (int i = 0; i < videoQualities.length(); i++) {
                VideoStorage videoStorage = new VideoStorage();
                videoStorage.parseFrom(videoQualities.optJSONObject(i));
                videoStorages.add(videoStorage);
            }
        }
        return videoStorages;
    }

    private void initPlayerController(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "99446")) {
            $ipChange.ipc$dispatch("99446", new Object[]{this, context});
        } else if (this.playerController == null && this.mProvider != null) {
            this.playerController = PlayerContollerFactory.createPlayerController(context, this.mProvider);
            // The controller view fills the background layer. It is
            // created once per provider, because releaseProvider also nulls playerController.
            this.mProvider.addCustomView(CustomLayer.Background, this.playerController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Requires the very same source object as this controller's before comparing ids. A sign
     * language source matches the article id with "1" appended: for example, article "123" matches
     * video id "1231".
     */
    private static boolean isSameVideo(VideoSource targetVideoSource, VideoSource selfVideoSource, ArticleItem newArticleItem) {
        if (AndroidInstantRuntime.support($ipChange, "99447")) {
            return ((Boolean) $ipChange.ipc$dispatch("99447", new Object[]{targetVideoSource, selfVideoSource, newArticleItem})).booleanValue();
        } else if (targetVideoSource != selfVideoSource) {
            return false;
        } else {
            // the sign language variant carries the article id with a "1" suffix
            if (targetVideoSource.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
                return targetVideoSource.getVideoId().equals(newArticleItem.id + "1");
            }
            return targetVideoSource.getVideoId().equals(newArticleItem.id);
        }
    }

    /**
     * The on* methods below each forward to the stat, when one exists, with the current
     * videoSource, and several also pass a state name to dispatchPlayEvent.
     */
    private void onComplete2(int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99449")) {
            $ipChange.ipc$dispatch("99449", new Object[]{this, Integer.valueOf(isMultiScreen)});
            return;
        }
        new StringBuilder().append("onComplete() called isMultiScreen = ").append(isMultiScreen);
        if (this.mLandingStat != null) {
            this.mLandingStat.onComplete(this.videoSource);
        }
        dispatchPlayEvent("Completed", isMultiScreen);
    }

    /**
     * Entering full screen also sets screenSwitched, so the next command 1003 skips its resume;
     * leaving full screen does not clear it.
     */
    private void onFullScreenChanged(boolean isFullScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99451")) {
            $ipChange.ipc$dispatch("99451", new Object[]{this, Boolean.valueOf(isFullScreen)});
            return;
        }
        this.fullScreen = isFullScreen;
        if (isFullScreen) {
            this.screenSwitched = true;
        }
        if (this.mLandingStat != null) {
            this.mLandingStat.onVideoFormChange(this.videoSource, isFullScreen);
        }
    }

    /**
     * Marks the controller destroyed before the stat's onDestroy, so pending snapshot tasks skip
     * their work from this point.
     */
    private void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "99450")) {
            $ipChange.ipc$dispatch("99450", new Object[]{this});
            return;
        }
        this.destroyed.set(true);
        if (this.mLandingStat != null) {
            this.mLandingStat.onDestroy(this.videoSource);
        }
    }

    private void onWebSourceChange(WebSource source) {
        if (AndroidInstantRuntime.support($ipChange, "99464")) {
            $ipChange.ipc$dispatch("99464", new Object[]{this, source});
        } else {
            this.webSource = source;
        }
    }

    private void onInitial() {
        if (AndroidInstantRuntime.support($ipChange, "99452")) {
            $ipChange.ipc$dispatch("99452", new Object[]{this});
            return;
        }
        if (this.mLandingStat != null) {
            this.mLandingStat.onInitial(this.videoSource);
        }
    }

    /**
     * Used only by attachVideoProvider for the first load after binding.
     */
    private void onLoadingStarted(boolean isLoading) {
        if (AndroidInstantRuntime.support($ipChange, "99453")) {
            $ipChange.ipc$dispatch("99453", new Object[]{this, Boolean.valueOf(isLoading)});
        } else {
            onLoading2(true, isLoading);
        }
    }

    private void onLoading2(boolean firstLoad, boolean isLoading) {
        if (AndroidInstantRuntime.support($ipChange, "99454")) {
            $ipChange.ipc$dispatch("99454", new Object[]{this, Boolean.valueOf(firstLoad), Boolean.valueOf(isLoading)});
            return;
        }
        new StringBuilder().append("onLoading() called with: isLoading = [").append(isLoading).append("]");
        if (this.mLandingStat != null) {
            this.mLandingStat.onLoading(this.videoSource, firstLoad, isLoading);
        }
    }

    private void onMultiScreenConnectChanged(DeviceItem deviceItem, boolean multiScreenIsWorking) {
        if (AndroidInstantRuntime.support($ipChange, "99455")) {
            $ipChange.ipc$dispatch("99455", new Object[]{this, deviceItem, Boolean.valueOf(multiScreenIsWorking)});
        } else if (this.mLandingStat != null) {
            Logger.d("VideoLandingController", "..multiScreenIsWorking:" + multiScreenIsWorking);
            this.mLandingStat.onMultiScreenConnectChange(this.videoSource, deviceItem, multiScreenIsWorking);
        }
    }

    private void onPause2(int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99456")) {
            $ipChange.ipc$dispatch("99456", new Object[]{this, Integer.valueOf(isMultiScreen)});
            return;
        }
        new StringBuilder().append("onPause() called isMultiScreen = ").append(isMultiScreen);
        if (this.mLandingStat != null) {
            this.mLandingStat.onPause(this.videoSource);
        }
        dispatchPlayEvent("Paused", isMultiScreen);
    }

    private void onPrepare2(int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99457")) {
            $ipChange.ipc$dispatch("99457", new Object[]{this, Integer.valueOf(isMultiScreen)});
            return;
        }
        new StringBuilder().append("onPrepare() called isMultiScreen = ").append(isMultiScreen);
        if (this.mLandingStat != null) {
            this.mLandingStat.onPrepare(this.videoSource);
        }
        dispatchPlayEvent("Prepare", isMultiScreen);
    }

    private void onReplay() {
        if (AndroidInstantRuntime.support($ipChange, "99458")) {
            $ipChange.ipc$dispatch("99458", new Object[]{this});
            return;
        }
        if (this.mLandingStat != null) {
            this.mLandingStat.onReplay(this.videoSource);
        }
    }

    private void onSpeedChange(float rate) {
        if (AndroidInstantRuntime.support($ipChange, "99459")) {
            $ipChange.ipc$dispatch("99459", new Object[]{this, Float.valueOf(rate)});
            return;
        }
        if (this.mLandingStat != null) {
            this.mLandingStat.onSpeedChange(this.videoSource, rate);
        }
    }

    private void onStart2(boolean firstTime, int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99460")) {
            $ipChange.ipc$dispatch("99460", new Object[]{this, Boolean.valueOf(firstTime), Integer.valueOf(isMultiScreen)});
            return;
        }
        new StringBuilder().append("onStart() called isMultiScreen = ").append(isMultiScreen);
        if (this.mLandingStat != null) {
            this.mLandingStat.onStart(this.videoSource, firstTime);
        }
        dispatchPlayEvent("Playing", isMultiScreen);
    }

    /**
     * A stop the controller starts itself is reported as user-initiated, with the helper's current
     * multi-screen mode.
     */
    private void stopPlayback(int errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "99461")) {
            $ipChange.ipc$dispatch("99461", new Object[]{this, Integer.valueOf(errorCode)});
            return;
        }
        stopPlayback2(true, errorCode, this.autoPlayNextHelper.isMultiScreen());
    }

    private void stopPlayback2(boolean fromUser, int errorCode, int isMultiScreen) {
        if (AndroidInstantRuntime.support($ipChange, "99462")) {
            $ipChange.ipc$dispatch("99462", new Object[]{this, Boolean.valueOf(fromUser), Integer.valueOf(errorCode), Integer.valueOf(isMultiScreen)});
            return;
        }
        new StringBuilder().append("onStop() called with: errorCode = [").append(errorCode).append("] isMultiScreen = ").append(isMultiScreen);
        if (this.mLandingStat != null) {
            this.mLandingStat.onStop(this.videoSource, fromUser, errorCode);
        }
        dispatchPlayEvent("Stopped", isMultiScreen);
    }

    /**
     * The layer is created once, but it is connected to the current provider's view and
     * environment on every call, so after a provider is fetched again the layer follows it.
     * getVideoLandingLayer calls this method, so each layer access also refreshes that connection.
     */
    @Override
    public ViewGroup getExtraInfoLayer() {
        if (AndroidInstantRuntime.support($ipChange, "99429")) {
            return (ViewGroup) $ipChange.ipc$dispatch("99429", new Object[]{this});
        }
        if (this.mPlayerLayer == null) {
            this.mPlayerLayer = new VideoLandingLayer(getContext(), this, getVideoProvider().getVideoEnv());
        }
        this.mPlayerLayer.setPlayer(getVideoProvider().getVideoView(), getVideoProvider().getVideoEnv());
        return this.mPlayerLayer;
    }

    public VideoLandingLayer getVideoLandingLayer() {
        if (AndroidInstantRuntime.support($ipChange, "99440")) {
            return (VideoLandingLayer) $ipChange.ipc$dispatch("99440", new Object[]{this});
        }
        return (VideoLandingLayer) getExtraInfoLayer();
    }

    /**
     * The provider comes from the provider manager under the "feeds_video_landing" key and is
     * cached until released.
     */
    public IVideoProvider getVideoProvider() {
        if (AndroidInstantRuntime.support($ipChange, "99441")) {
            return (IVideoProvider) $ipChange.ipc$dispatch("99441", new Object[]{this});
        }
        if (this.mProvider == null) {
            this.mProvider = Services.get(IVideoProviderManager.class).getVideoProvider(getContext(), "feeds_video_landing");
        }
        return this.mProvider;
    }

    /**
     * Event 4005 is handled here and not passed on; every other id, including the 4024 and 4027
     * events this class raises, goes to the superclass.
     */
    @Override
    public boolean handleEvent(int id, EventParams inputParams, EventParams backParams) {
        if (AndroidInstantRuntime.support($ipChange, "99445")) {
            return ((Boolean) $ipChange.ipc$dispatch("99445", new Object[]{this, Integer.valueOf(id), inputParams, backParams})).booleanValue();
        }
        switch (id) {
            case 4005:
                replayVideo();
                return true;
        }
        return super.handleEvent(id, inputParams, backParams);
    }

    @Override
    public JSONObject jsapiImpl(String methodName, String paramsUrl, String cookie, String callBackJsFunction, int fromType, JSONObject args) {
        if (AndroidInstantRuntime.support($ipChange, "99448")) {
            return (JSONObject) $ipChange.ipc$dispatch("99448", new Object[]{this, methodName, paramsUrl, cookie, callBackJsFunction, Integer.valueOf(fromType), args});
        }
        new StringBuilder().append("jsapiImpl action = ").append(methodName).append(" url = ").append(paramsUrl).append(" cookie = ").append(cookie).append(" fromType = ").append(fromType).append(" args = ").append(args);
        JSONObject result = null;
        // Stored for every method name, so a call other than playVideo also replaces the args sent
        // with later play events.
        this.playArgs = args;
        if (StringUtil.equals("playVideo", methodName) && args != null) {
            try {
                this.isLive = args.optBoolean("is_live", false);
                // A new stat object is created for each playVideo call; the posted compose step
                // later resets the previous source, and its stop and destroy reports go to this
                // new object.
                this.mLandingStat = VideoLandingStatFactory.create(this.isLive, 1);
                processListenInfo(args);
                if (this.isLive) {
                    parseLiveInfo(args);
                } else {
                    parseVodInfo(args);
                }
                // The result is {"result": true} only when parsing finished without an exception;
                // any failure, or any other method name, returns null.
                result = new JSONObject();
                result.put("result", true);
            } catch (Exception e) {
                e.printStackTrace();
                AssertUtil.fail(e.toString());
            }
        }
        return result;
    }

    @Override
    public boolean processCommand(int code, EventParams inputParams, EventParams returnParams) {
        if (AndroidInstantRuntime.support($ipChange, "99471")) {
            return ((Boolean) $ipChange.ipc$dispatch("99471", new Object[]{this, Integer.valueOf(code), inputParams, returnParams})).booleanValue();
        }
        // Every command below also goes to the superclass afterwards.
        switch (code) {
            case 1003:
                this.autoPlayEnabled = true;
                // attachVideoProvider starts playback itself when it binds a new source; the
                // checks below apply only to resuming an already bound player.
                attachVideoProvider();
                boolean audioPlaying = Services.get(ISTAudioService.class).getPlayerInstance().getState() == 3;
                Activity top = ActivityStackManager.getInstance().getActivityFront();
                if (top == null) {
                    top = STAppGroundHelper.getInstance().getTopActivity();
                }
                boolean audioDetailPage = checkAudioDetailPage(top);
                // Resuming needs the remote switch (true when not set), no audio detail page on
                // top, and an audio player state other than 3.
                boolean enabled = AguaEntry.getInstance().getDictValue("video_config", "fix_auto_play_video", (Boolean) true).booleanValue() && !audioDetailPage && !audioPlaying;
                boolean topMatch = this.mContext == top;
                // Resumes only if all of these hold: app in the foreground, playback was not idle
                // at the last 1004, a source exists, no full-screen switch is pending, the checks
                // above pass, and this controller's activity is on top. For example, after leaving
                // full screen by command 1015 this resume is skipped once and screenSwitched is
                // cleared.
                if (!this.inBackground && !this.pausedByUser && this.videoSource != null && !this.screenSwitched && enabled && topMatch) {
                    resumeVideo();
                }
                this.screenSwitched = false;
                getVideoLandingLayer().switchToVideoSnapShotState(false);
                break;
            case 1004:
                // Records whether playback was already idle, so the next command 1003 does not
                // start a video that was not playing. A snapshot is taken one second later.
                IState playState = getPlayState();
                if (playState == PlayerStateData.PlayStatus.Paused || playState == PlayerStateData.PlayStatus.Completed || playState == PlayerStateData.PlayStatus.Stopped) {
                    this.pausedByUser = true;
                } else {
                    this.pausedByUser = false;
                }
                ThreadManager.postDelayed(1, new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "99402")) {
                            $ipChange.ipc$dispatch("99402", new Object[]{this});
                            return;
                        }
                        VideoLandingController.this.updateSnapShot();
                    }
                }, 1000);
                break;
            case 1005:
                // Teardown order matters: listeners are removed while mProvider is still set,
                // because unregisterPlayerListeners reads it and releaseProvider sets it to null.
                // Stop and destroy are reported last.
                this.autoPlayEnabled = false;
                removeExtendViews();
                unregisterPlayerListeners();
                if (this.appStateListener != null) {
                    AppLifeCycleMonitor.unregisterAppStateListener(this.appStateListener);
                    this.appStateListener = null;
                }
                releaseProvider();
                stopPlayback(0);
                onDestroy();
                break;
            case 1006:
                // The event params must carry the web source; composeVideoSource and
                // composeLiveVideoSource read it later.
                onWebSourceChange(inputParams.get(EventParamsKey.WebSource, null));
                break;
            case 1009:
                // With a current source, the playback stat is closed (which calls run depends on
                // two config switches). The web source's new extras are then merged into the
                // source, and the tracking args are rebuilt when an Article is present.
                if (this.videoSource != null) {
                    if (!STFeedsConfigHelper.instance().needFixVideoLandingPlayStat()) {
                        stopPlayback(0);
                    } else if (this.mLandingStat != null) {
                        if (AguaUtils.enableSeerFilter()) {
                            stopPlayback(0);
                        }
                        this.mLandingStat.onDestroy(this.videoSource);
                    }
                    this.videoSource.getExtra().putAll(this.webSource.getExtra());
                    if (SeekAguaConfigHelper.getEnableVideoEpisode() && !CollectionUtil.isEmpty(this.webSource.getExtra()) && this.webSource.getExtra().containsKey("C60B0675CD123206F03C85D9CAC0F7D6") && (this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6") instanceof Article)) {
                        this.videoSource.setArgs(FeedsTracker.composeContentArgs((Article) this.webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6"), false));
                    }
                }
                refreshShareEnable(inputParams);
                break;
            case 1015:
                // Leaves full screen if needed and marks the switch, so the next command 1003 does
                // not resume; the share flag is then refreshed from the event's web source.
                if (this.mProvider != null && this.mProvider.isFullScreen()) {
                    this.screenSwitched = true;
                    this.mProvider.switchScreen(false, true);
                }
                refreshShareEnable(inputParams);
                break;
        }
        return super.processCommand(code, inputParams, returnParams);
    }

    @Override
    public void onUrlLoading(String oldUrl) {
        if (AndroidInstantRuntime.support($ipChange, "99463")) {
            $ipChange.ipc$dispatch("99463", new Object[]{this, oldUrl});
        }
    }
}
