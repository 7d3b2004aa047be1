/*
 * Turns player lifecycle callbacks into playback statistics uploads, keeping one VideoStatRecord
 * per playback in the inherited mStatRecordSet. Most callbacks resolve a read id, find the
 * matching record, pause its timer, send an action-1 and an action-15 event through the client
 * event uploader, send a PlayEvent to the tracker, then reset the record and resume counting if it
 * was running. onVideoInitial or onVideoStart must run first, because only they add records; every
 * other callback does nothing when it finds none. A heartbeat helper calls uploadTimerEvent at
 * intervals between the start and stop of timed reporting, guarded by the heartbeatStarted flag.
 * Play ids are kept per article id, and the id and play id of the last stopped article are
 * remembered so that restarting the same article keeps its play id.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class VideoStatContextHelper extends ProcessStatHelper {
    private static final String LOG_TAG = "VideoStatContextHelper";

    private String currentArticleId;//上次停止播放的文章id
    private String currentPlayId;// 上次停止播放的文章对应的playid
    /**
     * Set to true only after startVideoPlayHeartBeatInner finds a record and registers the upload
     * callback. It is cleared on stop or on failure, so stopVideoPlayHeartbeatInner stops the
     * heartbeat helper only when this helper started it.
     */
    private boolean heartbeatStarted = false;
    /**
     * Holds article id to play id pairs: add, getPlayId and remove are all keyed by
     * AbstractCardData.getId().
     */
    private PlayIdHelper playIdHelper = new PlayIdHelper();

    public VideoStatContextHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper readIdHelper) {
        super(clientEventUploader, readIdHelper);
    }

    /**
     * 先从缓存取，再从url上取
     */
    private String readIdFromUrlOrData(String pageUrl, AbstractCardData article) {
        // A null article skips both cache lookups, which leaves the page URL's "read_id" query
        // parameter as the only source; the result is null or empty when no source has a value.
        String readId = null;
        if (article != null) {
            //优先从缓存中取read Id
            readId = getReadIdHelper().getReadId(article.getId());
        }
        if (StringUtil.isEmpty(readId)) {
            readId = URLUtil.getParamFromUrl(pageUrl, "read_id");
        }
        // The cache is asked again only when the URL had no read_id, and only for a non-null
        // article.
        if (StringUtil.isEmpty(readId) && article != null) {
            readId = getReadIdHelper().getReadId(article.getId());
        }
        return readId;
    }

    /**
     * A read id already set on the context always wins, and only an empty one starts the cache and
     * URL lookup. Callers write the result back with setReadId so that findRecord and later
     * callbacks use the same key.
     */
    private String resolveReadId(String readId, String pageUrl, AbstractCardData article) {
        if (StringUtil.isEmpty(readId)) {
            readId = readIdFromUrlOrData(pageUrl, article);
        }

        return readId;
    }

    /**
     * Returns null when the video source is missing, its extra map is empty, the "biz_args" key is
     * absent or its value is empty. Otherwise the JSON object string is parsed into a string map
     * through a Gson TypeToken; for example the string {"a":"1"} gives the map {a=1}.
     */
    private Map<String, String> parseBizArgs(VideoTrackContext videoTrackContext) {
        if (videoTrackContext.getVideoSource() == null || CollectionUtil.isEmpty(videoTrackContext.getVideoSource().getExtra())) {
            return null;
        }
        Map<String, Object> extra = videoTrackContext.getVideoSource().getExtra();
        if (!extra.containsKey("biz_args")) {
            return null;
        }
        // The value stored under "biz_args" has to be a String, because any other type makes this
        // cast throw ClassCastException.
        String bizArgs = (String) videoTrackContext.getVideoSource().getExtra().get("biz_args");
        if (StringUtil.isEmptyWithNull(bizArgs)) {
            return null;
        }
        Map<String, String> realBizeArgs = (Map<String, String>) GsonUtil.parse(bizArgs, new TypeToken<Map<String, String>>() {
        }.getType());
        return realBizeArgs;
    }

    /**
     * Builds the tracker event for one upload. It returns null when the context or its article is
     * missing, or when the article is not an Article, and the caller then sends nothing to the
     * tracker.
     */
    private PlayEvent buildPlayEvent(int triggerType, VideoStatRecord statRecord, VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || !(videoTrackContext.getArticle() instanceof Article)) {
            return null;
        }
        Article article = (Article) videoTrackContext.getArticle();
        AbstractCardData parentArticle = videoTrackContext.getParentArticle();
        // Reads the play id from playIdHelper, so onVideoStop must call this before removePlayId
        // clears the mapping.
        String playId = getPlayId(article);
        Video video = VideoStatUtil.getDefaultVideo(article);
        final PlayEvent playEvent = new PlayEvent();
        playEvent.setClarity(videoTrackContext.getClarityType());
        playEvent.setIsAuto(String.valueOf(videoTrackContext.isAutoPlay() ? 1 : 0));
        playEvent.setPlayerForm(String.valueOf(videoTrackContext.getForm()));
        long contentDuration;
        long duration;
        // For audio, the content length comes from the audio helper and the played time comes from
        // the record (0 without one). Both are passed with the playback speed to
        // formatPlayDuration.
        if (ArticleHelper.isAudioType(article)) {
            contentDuration = AudioHelper.getAudioDuration(article);
            AudioItem audioItem = AudioHelper.getAudioItem(article);
            duration = statRecord == null ? 0 : statRecord.duration();
            long itemDuration = audioItem == null ? 0 : AudioHelper.getAudioDuration(article);
            duration = StatDataUtils.formatPlayDuration(duration, itemDuration, videoTrackContext.getSpeed());
            // When this switch is on, a STOP whose formatted played duration is under 100 returns
            // null, so the stop is never sent to the tracker. A stop at 50 is dropped, while one
            // at 100 is kept.
            if (AguaUtils.enableInterceptAudioPlayEvent()) {
                //如果没开始播放就关了，无用日志过滤掉
                if (triggerType == EventArgs.MediaTrigger.STOP.getValue() && duration < 100) {
                    return null;
                }
            }
        } else {
            // For video, the content length is the default Video's length, or 0 when the article
            // has no default video.
            contentDuration = video == null ? 0 : video.length;
            duration = statRecord == null ? 0 : statRecord.duration();
            duration = StatDataUtils.formatPlayDuration(duration, video == null ? 0 : video.length, videoTrackContext.getSpeed());
        }
        // Duration is the length of the content, while PlayDuration is the time actually played
        // after speed formatting.
        playEvent.setDuration(String.valueOf(contentDuration));//补充时长
        playEvent.setPlayDuration(String.valueOf(duration));//补充实际播放时长
        playEvent.setPlayScene(String.valueOf(videoTrackContext.getScene()));
        playEvent.setEndTime(String.valueOf(System.currentTimeMillis()));
        playEvent.setPlayId(playId);
        playEvent.setTrigger(String.valueOf(triggerType));
        // Progress is keyed by the article id, with the content length as the total.
        StatDataUtils.addVideoProgressStatistic(playEvent, article == null ? "" : article.getId(), contentDuration);
        StatDataUtils.addSpeedStatistic(playEvent, videoTrackContext.getSpeed());

        // When the video source carries non-empty biz_args, that map alone becomes the event's
        // bizArgs and the method returns here, skipping every field built below. Only its ums_url
        // is replaced, and only when a definition-specific VideoStorage exists for the video.
        if (videoTrackContext.getVideoSource() != null) {
            Map<String, String> realBizArgs = parseBizArgs(videoTrackContext);
            if (!CollectionUtil.isEmpty(realBizArgs)) {
                VideoStorage videoStorage = VideoUtil.getVideoDefinition(video);
                if (videoStorage != null) {
                    realBizArgs.put("ums_url", videoStorage.getUrl());//用清晰度对应的地址覆盖
                }
                playEvent.setBizArgs(realBizArgs);
                return playEvent;
            }
        }

        // Fallback path: the biz args are built field by field from the article, the context and
        // the record.
        Map<String, String> map = new HashMap<>();

        map.put("content_id", article.getId());
        map.put("content_title", article.getTitle());
        map.put("page_url", article.getUrl());
        map.put("content_type", String.valueOf(article.getItem_type()));
        // Audio gets its ums id and url from the audio helpers, plus multimedia_type "music", and
        // it never gets play_access.
        if (ArticleHelper.isAudioType(article)) {//store umsid
            map.put("ums_id", AudioHelper.getAudioUmsId(article));
            map.put("ums_url", ArticleHelper.getAudioUrlByArticle(article));
            map.put("multimedia_type", "music");
        } else {//store umsid
            // Uses the article's ums id unless it equals "", in which case the context's video ums
            // id is used. The url is empty when there is no default video.
            map.put("ums_id", "".equals(article.getUmsId()) ? videoTrackContext.getVideoUmsId() : article.getUmsId());
            map.put("ums_url", video != null ? video.url : "");
        }

        if (!ArticleHelper.isAudioType(article)) {//音频不需要访问方式
            map.put("play_access", videoTrackContext.getPlayAccess());//播放访问方式
        }

        //直播间场景不上报手语标识
        if (!VideoStatUtil.isLiveRoomScene(videoTrackContext.getVideoScene())) {
            // Outside live-room scenes, sign_language is "1" only for the SIGN_LANGUAGE status and
            // "0" otherwise.
            map.put("sign_language", videoTrackContext.getSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE ? "1" : "0");
        }

        // In scene 0, ext_optional_info comes from the article, and ext_content_info comes from
        // its bean's leaf info when that info is non-empty. Any other scene copies these values
        // from the video source's extra map under fixed keys.
        if (statRecord.scene == 0) {

            map.put("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(article));
            if (article.getBean() != null) {
                Map<String, String> leafInfoMap = FeedsTracker.transformLeafInfo(article.getBean());
                if (!CollectionUtil.isEmpty(leafInfoMap)) {
                    map.put("ext_content_info", GsonUtil.toJson(leafInfoMap));
                }
            }
        } else if (videoTrackContext.getVideoSource() != null && videoTrackContext.getVideoSource().getExtra() != null) {
            Map<String, Object> extra = videoTrackContext.getVideoSource().getExtra();
            if (!CollectionUtil.isEmpty(extra)) {
                Object extOptinalInfo = extra.get("067dcbc3081a9c2545846599213a0bf8");
                // ext_optional_info is set only when the stored value is a non-empty String. The
                // two puts below copy their values as they are, so either one may be null.
                if (extOptinalInfo != null && !TextUtils.isEmpty((String) extOptinalInfo)) {
                    map.put("ext_optional_info", (String) extOptinalInfo);
                }
                Object ref_highlights_id = extra.get("b2c6d8ddfcf913e1460e5b9eb8531344");
                map.put("ref_highlights_id", (String) ref_highlights_id);

                Object ext_content_info = extra.get("115F0284C62D7E5F463AC609361F28B8");
                map.put("ext_content_info", (String) ext_content_info);
            }
        }

        // In the listen scene, ext_content_info is overwritten with the bean's leaf info whenever
        // that info is non-empty, whatever the scene branch above put there.
        if (VideoStatUtil.isListenVideoScene(videoTrackContext.getVideoScene())) { // 音频广场视频需要更多信息
            Map<String, String> leafInfoMap = FeedsTracker.transformLeafInfo(article.getBean());
            if (!CollectionUtil.isEmpty(leafInfoMap)) {
                map.put("ext_content_info", GsonUtil.toJson(leafInfoMap));
            }
        }

        // set_id and set_type come from the parent article when there is one. Otherwise they come
        // from an ArticleItem's extension part id and type, together with course_info whose sn is
        // "<articleId>_<subsetIndex>"; for example article "a1" with subset index 3 gives sn
        // "a1_3".
        if (parentArticle != null) {
            map.put("set_id", parentArticle.getId());
            map.put("set_type", String.valueOf(parentArticle.getItem_type()));
        } else if (article.getBean() instanceof ArticleItem && article.getBean().extension != null) {
            map.put("set_id", article.getBean().extension.partId);
            map.put("set_type", String.valueOf(article.getBean().extension.partType));
            //课程信息：文章id_子集序号
            Map<String, String> courseInfoMap = new HashMap<>();
            courseInfoMap.put("sn", article.getId() + "_" + article.getBean().extension.subsetIndex);
            map.put("course_info", GsonUtil.toJson(courseInfoMap));
        }

        // Long videos overwrite set_id and set_type with the context's values, each one only when
        // it is non-empty.
        if (videoTrackContext.isLongVideo()) {
            if (!TextUtils.isEmpty(videoTrackContext.getSetId())) {
                map.put("set_id", videoTrackContext.getSetId());
            }
            if (!TextUtils.isEmpty(videoTrackContext.getSetType())) {
                map.put("set_type", videoTrackContext.getSetType());
            }
        }

        // For item type 200, a part_id in the page URL that differs from the current set_id wins.
        // For example, set_id "p1" with a URL carrying part_id=p2 reports "p2"; a missing part_id
        // leaves set_id as it is.
        String setId = map.get("set_id");
        String urlPartId = URLUtil.getQueryParameter(videoTrackContext.getPageUrl(), "part_id");//页面url里透传的part_id
        if ((article.getItem_type() == 200) && !TextUtils.isEmpty(urlPartId) && !Objects.equals(urlPartId, setId)) {
            map.put("set_id", urlPartId);
        }

        // Source info is taken from the parent article when there is one, otherwise from the
        // article itself; its bean is cast to AbstractItem.
        putSourceInfo(parentArticle != null ? parentArticle : article, map);

        // local_adcode is added only for local-channel articles, and only when the local channel
        // service is registered.
        if (article.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
            ISTLocalChannelService localChannelService = Services.get(ISTLocalChannelService.class);
            if (localChannelService != null) {
                String localAdCode = localChannelService.getLocalAdCode();
                map.put("local_adcode", localAdCode);
            }
        }

        map.put("cid", String.valueOf(article.getChannelId()));
        // cids is "parent,channel" unless the parent id is -1 or equals the channel id. For
        // example, parent 10 with channel 25 gives "10,25", and parent -1 with channel 25 gives
        // "25".
        map.put("cids", article.getParentChannelId() == -1 || article.getParentChannelId() == article.getChannelId() ? String.valueOf(article.getChannelId()) : article.getParentChannelId() + "," + article.getChannelId());
        String direction = videoTrackContext.getDirection();
        // direction, play_type and is_normal are reported together, and only when a direction is
        // set.
        if (StringUtil.isNotEmpty(direction)) {
            map.put("direction", direction);
            map.put("play_type", String.valueOf(videoTrackContext.getPlayType()));
            map.put("is_normal", String.valueOf(videoTrackContext.getNormal() ? 1 : 0));
        }
        map.put("reco_id", article.getRecoid());
        map.put("action_source", statRecord.source);
        //是否静音播放
        boolean isMute = VideoMutePlayManagerImpl.getInstance().isMute();
        map.put("is_mute", isMute ? "1" : "0");

        // A non-empty sn code on the context replaces any course_info set from the item extension
        // above.
        if (!TextUtils.isEmpty(videoTrackContext.getSnCode())) {
            Map<String, String> courseInfoMap = new HashMap<>();
            courseInfoMap.put("sn", videoTrackContext.getSnCode());
            map.put("course_info", GsonUtil.toJson(courseInfoMap));
        }

        // 是否为分时上报
        boolean isMerge = StatDataUtils.getAllowTimeSharingReport(article) && triggerType == EventArgs.MediaTrigger.TIMER.getValue();
        map.put("is_timing", isMerge ? "1" : "0");
        //播放横竖屏方向
        String videoPlayerDirection = VideoStatUtil.getVideoPlayerDirection(videoTrackContext.getVideoScene());
        if (!TextUtils.isEmpty(videoPlayerDirection)) {
            map.put("player_direction", videoPlayerDirection);
        }
        playEvent.setBizArgs(map);
        return playEvent;
    }

    /**
     * 正常跟踪的跟踪日志
     */
    private void traceInfo(String invokeInfo, VideoTrackContext videoTrackContext, String msg) {
        // Writes an info-level trace with biz type "video_play"; a missing context or article
        // reports empty strings for id, title and url.
        String contentId = null, contentTitle = null, contentUrl = null;
        if (videoTrackContext != null && videoTrackContext.getArticle() != null) {
            AbstractCardData article = videoTrackContext.getArticle();
            contentId = article.getId();
            contentTitle = article.getTitle();
            contentUrl = article.getUrl();
        }
        VideoFireTrace.info(LOG_TAG, TOCTrackerMsgBean.builder()
                .setBizType("video_play")
                .setInvokeInfo(invokeInfo)
                .addInvokeArgs("content_id", contentId == null ? "" : contentId)
                .addInvokeArgs("content_title", contentTitle == null ? "" : contentTitle)
                .addInvokeArgs("content_url", contentUrl == null ? "" : contentUrl)
                .setMsg(msg)
                .build());
    }

    /**
     * 判断当前视频有没有可用的视频记录
     */
    private boolean hasValidRecord(VideoTrackContext videoTrackContext) {
        // Same test as isPlaying. Through findRecordByContext it also writes the resolved read id
        // into the context.
        VideoStatRecord statRecord = findRecordByContext(videoTrackContext);
        return statRecord != null && statRecord.isStatRecordValid();
    }

    /**
     * A null article is ignored; otherwise the article id's play id mapping is dropped.
     */
    private void removePlayId(AbstractCardData article) {
        if (article != null) {
            playIdHelper.remove(article.getId());
        }
    }

    /**
     * Passes its arguments positionally into the bean. uploadAction15Event fills the slots with
     * the trigger as pauseNum, the error code as network, the lag count as parentItemType, the
     * scene as playScene and 0 as isForward.
     */
    private UploadAction15ParamsBean buildUploadAction15Params(String direction,
                                                               int playType,
                                                               boolean isNormal,
                                                               long duration,
                                                               String source,
                                                               int pauseNum,
                                                               int network,
                                                               int parentItemType,
                                                               int playScene,
                                                               int isForward,
                                                               boolean autoPlay,
                                                               long cid,
                                                               long topCid) {
        UploadAction15ParamsBean params = new UploadAction15ParamsBean(
                direction,
                playType,
                isNormal,
                duration,
                source,
                pauseNum,
                network,
                parentItemType,
                playScene,
                isForward,
                autoPlay,
                cid,
                topCid
        );
        return params;
    }

    /**
     * Expects the card's bean to be an AbstractItem. source_id and source_type are added only when
     * that item has a data source.
     */
    private void putSourceInfo(AbstractCardData<?> feedCardData, Map<String, String> args) {
        DataSource dataSource = ((AbstractItem) feedCardData.getBean()).dataSource;
        if (dataSource != null) {
            args.put("source_id", String.valueOf(dataSource.getSourceId()));
            args.put("source_type", String.valueOf(dataSource.getSourceType()));
        }
    }

    /**
     * 根据播放上下文补全readId并查找记录
     */
    private VideoStatRecord findRecordByContext(VideoTrackContext videoTrackContext) {
        // Returns null for a missing context or article. This is the lookup used by the heartbeat
        // and validity checks.
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return null;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        // The resolved read id is stored on the context so that this lookup and later callbacks
        // share the same record key.
        videoTrackContext.setReadId(result);
        return findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
    }

    /**
     * 定时上报，上报后如仍在播放则继续计时
     */
    private void uploadTimerEvent(VideoTrackContext videoTrackContext) {
        // uploadAction15Event pauses and resets the record, so validity is checked before the
        // upload. Counting is resumed afterwards only when the record was valid, which keeps
        // periodic reports accumulating time while playback continues.
        VideoStatRecord statRecord = findRecordByContext(videoTrackContext);
        boolean shouldResume = statRecord != null && statRecord.isStatRecordValid();
        uploadAction15Event(EventArgs.MediaTrigger.TIMER.getValue(), videoTrackContext);
        if (shouldResume && statRecord != null) {
            statRecord.resumeConsume();
        }
    }

    //同一文章重新播放时沿用上次停止时的playId
    private void rememberArticle(AbstractCardData article) {
        // Only when the article matches the last stopped article is its saved play id put back,
        // because onVideoStop removed it from playIdHelper. Any other article is left to whatever
        // playIdHelper already holds.
        if (article == null) {
            return;
        }
        if (StringUtil.equals(article.getId(), currentArticleId)) {
            playIdHelper.add(currentArticleId, currentPlayId);//复用的时候也要加，否则获取不到
        }
    }

    /**
     * Contexts that fail checkSupportTimingUpload only get a trace, and no heartbeat starts.
     */
    private void startTimingUpload(VideoTrackContext videoTrackContext) {
        if (!StatDataUtils.checkSupportTimingUpload(videoTrackContext)) {
            traceInfo("startVideoPlayHeartBeat", videoTrackContext, "不支持分时打点");
            return;
        }
        startVideoPlayHeartBeatInner(videoTrackContext);
    }

    /**
     * For an unsupported context the heartbeat is still stopped when the stop-timing switch is on;
     * otherwise the method returns after tracing.
     */
    private void stopTimingUpload(VideoTrackContext videoTrackContext) {
        if (!StatDataUtils.checkSupportTimingUpload(videoTrackContext)) {
            traceInfo("stopVideoPlayHeartbeat", videoTrackContext, "不支持分时打点");
            if (!StatDataUtils.getStopTimingEnable()) {
                return;
            }
        }
        stopVideoPlayHeartbeatInner(videoTrackContext);
    }

    /**
     * Called by onVideoStop before removePlayId, because it reads the play id that the removal
     * clears. onVideoDestroy resets both fields to null.
     */
    private void saveLastArticle(AbstractCardData article) {
        if (article == null) {
            return;
        }
        //这个id放进去，方便拿出来
        currentArticleId = article.getId();
        currentPlayId = getPlayId(article);
    }

    /**
     * Uses the context's read id as it is, without resolving it, so a callback that resolves first
     * finds the record under the resolved key. The record is paused in every scene, but action 1
     * is uploaded only for scenes 0 and 3.
     */
    private void uploadPauseAction(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        int scene = videoTrackContext.getScene();
        String readid = videoTrackContext.getReadId();
        AbstractCardData article = videoTrackContext.getArticle();
        StatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, readid, scene);
        if (statRecord == null) {
            return;
        }
        statRecord.pauseConsume();
        if (scene == 0 || scene == 3) {
            getClientEventUploader().uploadAction1(article, false, statRecord.beginTimeMillis, statRecord.duration(), statRecord.source, readid, null, statRecord.parentItemId, statRecord.parentItemType, false);
        }
    }

    /**
     * Resolves the read id and finds the record. When no record exists it only writes a trace, so
     * neither the uploader nor the tracker sees anything.
     */
    private void uploadAction15Event(int trigger, VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        if (statRecord == null) {
            traceInfo("trackAC15", videoTrackContext, "VideoStatContextHelper trackAC15 null == videoStatRecord ");
            return;
        }
        //先停止在累计，否则时长一直增长
        statRecord.pauseConsume();
        //暂停时播放时长为0，按首帧上报
        if (trigger == EventArgs.MediaTrigger.PAUSE.getValue() && statRecord.duration() == 0) {
            trigger = EventArgs.MediaTrigger.FIRST_FRAME.getValue();
        }
        // Sends the action-15 upload with the record's begin time, read ids and parent item. The
        // duration it reports is the one frozen by the pauseConsume above.
        getClientEventUploader().uploadAction15(
                article,
                buildUploadAction15Params(
                        videoTrackContext.getDirection(),
                        videoTrackContext.getPlayType(),
                        videoTrackContext.getNormal(),
                        statRecord.duration(),
                        statRecord.source,
                        trigger,
                        videoTrackContext.getErrorCode(),
                        statRecord.lagged,
                        statRecord.scene,
                        0,
                        statRecord.autoPlay,
                        article.getChannelId(),
                        article.getParentChannelId()
                ),
                statRecord.beginTimeMillis,
                statRecord.readId,
                statRecord.refReadId,
                statRecord.parentItemId,
                statRecord.parentItemType
        );

        // The tracker receives the same, possibly rewritten, trigger. buildPlayEvent may return
        // null, for example for a short audio stop, in which case only the action-15 upload goes
        // out.
        PlayEvent playEvent = buildPlayEvent(trigger, statRecord, videoTrackContext);
        if (playEvent != null) {
            Seer.getTracker().play(playEvent);
        }
        // 每次上报后重置记录
        statRecord.reuse();
    }

    /**
     * Error-level version of traceInfo. The error code is -1 without a context, and it is attached
     * to the message only when withCode is true.
     */
    public void buildErrorFireTrace(String invokeInfo, VideoTrackContext videoTrackContext, String msg, boolean withCode) {
        String contentId = null, contentTitle = null, contentUrl = null;
        if (videoTrackContext != null && videoTrackContext.getArticle() != null) {
            AbstractCardData article = videoTrackContext.getArticle();
            contentId = article.getId();
            contentTitle = article.getTitle();
            contentUrl = article.getUrl();
        }
        int errorCode = -1;
        if (videoTrackContext != null) {
            errorCode = videoTrackContext.getErrorCode();
        }
        TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder()
                .setBizType("video_play")
                .setInvokeInfo(invokeInfo)
                .addInvokeArgs("content_id", contentId == null ? "" : contentId)
                .addInvokeArgs("content_title", contentTitle == null ? "" : contentTitle)
                .addInvokeArgs("content_url", contentUrl == null ? "" : contentUrl)
                .setMsg(msg);
        if (withCode) {
            VideoFireTrace.error(LOG_TAG, builder.setCode(String.valueOf(errorCode)).build());
        } else {
            VideoFireTrace.error(LOG_TAG, builder.build());
        }
    }

    /**
     * Builds a record from the base composeStatRecord and fills in the video-specific key fields.
     * The cast requires the base method to return a VideoStatRecord.
     */
    protected VideoStatRecord composeStatRecord(String pageUrl, String videoUri, AbstractCardData article, AbstractCardData parentArticle, String readId, int scene, boolean autoPlay) {
        VideoStatRecord videoStatRecord = (VideoStatRecord) composeStatRecord(pageUrl, article, parentArticle);
        videoStatRecord.readId = readId;
        videoStatRecord.scene = scene;
        videoStatRecord.videoUri = videoUri;
        videoStatRecord.autoPlay = autoPlay;
        // When an ArticleItem has a non-empty aggregated id, that id and its type become the
        // record's parent item fields.
        if (article.getBean() instanceof ArticleItem && !TextUtils.isEmpty(((ArticleItem) article.getBean()).aggregatedId)) {
            videoStatRecord.parentItemId = ((ArticleItem) article.getBean()).aggregatedId;
            videoStatRecord.parentItemType = ((ArticleItem) article.getBean()).aggregateType;
        }
        return videoStatRecord;
    }

    //父文章传null
    protected synchronized VideoStatRecord findRecord(String pageUrl, String videoUri, AbstractCardData article, String readId, int scene) {
        VideoStatRecord videoStatRecord = composeStatRecord(pageUrl, videoUri, article, null, readId, scene, false);
        int index = mStatRecordSet.indexOf(videoStatRecord);
        if (index >= 0) {
            return (VideoStatRecord) mStatRecordSet.get(index);
        }
        return null;
    }

    /**
     * The context must be non-null, because it is read here without a check. Its read id is used
     * as it is, and only the timer of a matching stored record is paused; nothing is uploaded.
     */
    public void forcePauseConsume(VideoTrackContext videoTrackContext) {
        VideoStatRecord statRecord = composeStatRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), videoTrackContext.getArticle(), videoTrackContext.getParentArticle(), videoTrackContext.getReadId(), videoTrackContext.getScene(), videoTrackContext.isAutoPlay());
        StatRecord cache = findRecord(statRecord);
        if (cache != null) {
            cache.pauseConsume();
        }
    }

    /**
     * Replaces the play id for the article. A null article or an empty play id is ignored.
     */
    public void forcePointPlayId(AbstractCardData article, String playId) {
        if (article != null && !TextUtils.isEmpty(playId)) {
            playIdHelper.add(article.getId(), playId);
        }
    }

    public void forceResumeConsume(VideoTrackContext videoTrackContext) {
        VideoStatRecord statRecord = composeStatRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), videoTrackContext.getArticle(), videoTrackContext.getParentArticle(), videoTrackContext.getReadId(), videoTrackContext.getScene(), videoTrackContext.isAutoPlay());
        StatRecord cache = findRecord(statRecord);
        if (cache != null) {
            cache.resumeConsume();
        }
    }

    /**
     * Returns null for a null article; otherwise it returns whatever playIdHelper holds for the
     * article id.
     */
    public String getPlayId(AbstractCardData article) {
        if (article == null) {
            return null;
        }
        return playIdHelper.getPlayId(article.getId());
    }

    /**
     * A record counts as playing when it exists and isStatRecordValid is true; a missing context
     * or article gives false.
     */
    public boolean isPlaying(VideoTrackContext videoTrackContext) {
        VideoStatRecord statRecord = findRecordByContext(videoTrackContext);
        return statRecord != null && statRecord.isStatRecordValid();
    }

    /**
     * Checks validity before the pause and the upload, then resumes counting after them. A
     * playback that was counting keeps accumulating time across the background or foreground
     * switch, and the heartbeat is left running.
     */
    public void onVideoBackgroundForegroundChange(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        traceInfo("onVideoBackgroundOrForeground", videoTrackContext, "前后台发生变化,后台=" + (AppLifeCycleMonitor.isBackground() ? "后台" : "前台"));
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        boolean shouldResume = statRecord != null && statRecord.isStatRecordValid();
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.BACKGROUND_OR_FOREGROUND.getValue(), videoTrackContext);
        if (shouldResume && statRecord != null) {
            statRecord.resumeConsume();
        }
    }

    /**
     * Sends action 1, then action 15 with the COMPLETE trigger, then stops timed reporting. The
     * record is left paused and is not removed.
     */
    public void onVideoComplete(VideoTrackContext videoTrackContext) {
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.COMPLETE.getValue(), videoTrackContext);
        traceInfo("onVideoComplete", videoTrackContext, "播放完成,停止定时上报");
        stopTimingUpload(videoTrackContext);
    }

    /**
     * Stops timed reporting, removes the record, the cached read id and the play id, and clears
     * the last stopped article. Because of this, a later onVideoInitial for the same article does
     * not restore its old play id. No event is uploaded here.
     */
    public void onVideoDestroy(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        traceInfo("onVideoDestroy", videoTrackContext, "播放destroy,停止定时上报");
        stopTimingUpload(videoTrackContext);
        removeRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        getReadIdHelper().remove(article.getId());
        removePlayId(article);
        currentArticleId = currentPlayId = null;
    }

    /**
     * Follows the same sequence as onVideoComplete with the ERROR trigger, and adds an error trace
     * that carries the context's error code.
     */
    public void onVideoError(VideoTrackContext videoTrackContext) {
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.ERROR.getValue(), videoTrackContext);
        int errorCode = -1;
        if (videoTrackContext != null) {
            errorCode = videoTrackContext.getErrorCode();
        }
        buildErrorFireTrace("onVideoError", videoTrackContext, "播放出错,停止定时上报", true);
        stopTimingUpload(videoTrackContext);
    }

    /**
     * Sends action 15 with the FORM trigger but no action 1. When the record was counting, it
     * resumes counting and restarts the heartbeat so that timed reports continue at the new form.
     */
    public void onVideoFormChange(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        traceInfo("onVideoFormChange", videoTrackContext, "播放器大小屏切换");
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        boolean shouldResume = statRecord != null && statRecord.isStatRecordValid();
        uploadAction15Event(EventArgs.MediaTrigger.FORM.getValue(), videoTrackContext);
        if (shouldResume && statRecord != null) {
            statRecord.resumeConsume();
            traceInfo("onVideoFormChange", videoTrackContext, "正在播放中，先停止定时上报再开启定时上报");
            stopTimingUpload(videoTrackContext);
            startTimingUpload(videoTrackContext);
        }
    }

    /**
     * The cached read id for the article is dropped before resolving, so a stale cached value
     * cannot feed the record key; a read id already set on the context still wins. An existing
     * record with the same key is reused instead of being added twice, and then it is reset and
     * marked as started.
     */
    public void onVideoInitial(VideoTrackContext videoTrackContext) {
        AssertUtil.mustNotNull(videoTrackContext);
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        getReadIdHelper().remove(article.getId());// 初始化时清除旧的readid
        String readid = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        rememberArticle(article);
        VideoStatRecord statRecord = composeStatRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getParentArticle(), readid, videoTrackContext.getScene(), videoTrackContext.isAutoPlay());
        StatRecord cache = findRecord(statRecord);
        if (cache != null) {
            statRecord = (VideoStatRecord) cache;
        } else {
            addRecord(statRecord);
        }
        statRecord.reuse();
        statRecord.onInitial();
    }

    /**
     * Each loading start adds one to the record's lag count, which goes out in the next action-15
     * upload and is then cleared by reuse. Timed reporting stops while playback is stalled.
     */
    public void onVideoLoading(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        if (statRecord != null) {
            statRecord.lagged++;
            statRecord.loading();
            traceInfo("onVideoLoading", videoTrackContext, "卡顿开始,停止定时上报");
            stopTimingUpload(videoTrackContext);
        }
    }

    /**
     * Counting resumes and the heartbeat restarts only for a record that is still valid when
     * loading ends.
     */
    public void onVideoLoadingEnd(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        StatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        if (statRecord != null && statRecord.isStatRecordValid()) {
            statRecord.resumeConsume();
            traceInfo("onVideoLoadingEnd", videoTrackContext, "卡顿结束,开启定时上报");
            startTimingUpload(videoTrackContext);
        }
    }

    /**
     * Sends action 1, then action 15 with the PAUSE trigger, which goes out as FIRST_FRAME when no
     * time was counted, and then stops timed reporting.
     */
    public void onVideoPause(VideoTrackContext videoTrackContext) {
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.PAUSE.getValue(), videoTrackContext);
        traceInfo("onVideoPause", videoTrackContext, "播放暂停,停止定时上报");
        stopTimingUpload(videoTrackContext);
    }

    /**
     * Drops the article's play id mapping so that the next getPlayId no longer returns the
     * previous value.
     */
    public void onVideoReplay(AbstractCardData article) {
        removePlayId(article);
    }

    /**
     * The trace records the speed before the change. The PlayEvent's speed statistic reads the
     * context's speed when the upload runs, and the record resumes counting afterwards if it was
     * valid.
     */
    public void onVideoSpeedChange(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        traceInfo("onVideoSpeedChange", videoTrackContext, "播放倍速改变,改变前speed=" + videoTrackContext.getSpeed());
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = findRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), article, videoTrackContext.getReadId(), videoTrackContext.getScene());
        boolean shouldResume = statRecord != null && statRecord.isStatRecordValid();
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.CHANGE_SPEED.getValue(), videoTrackContext);
        if (shouldResume && statRecord != null) {
            statRecord.resumeConsume();
        }
    }

    /**
     * Adds and starts a record when none matches. When the matching record is valid, the pending
     * time is flushed with a FIRST_FRAME upload before the heartbeat restarts and counting
     * resumes.
     */
    public void onVideoStart(VideoTrackContext videoTrackContext) {
        AssertUtil.mustNotNull(videoTrackContext);
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), videoTrackContext.getArticle());
        videoTrackContext.setReadId(result);
        VideoStatRecord statRecord = composeStatRecord(videoTrackContext.getPageUrl(), videoTrackContext.getVideoUri(), videoTrackContext.getArticle(), videoTrackContext.getParentArticle(), videoTrackContext.getReadId(), videoTrackContext.getScene(), videoTrackContext.isAutoPlay());
        StatRecord record = findRecord(statRecord);
        if (record == null) {
            addRecord(statRecord);
            statRecord.onInitial();
            record = statRecord;
        }
        if (record.isStatRecordValid()) {
            uploadPauseAction(videoTrackContext);
            uploadAction15Event(EventArgs.MediaTrigger.FIRST_FRAME.getValue(), videoTrackContext);
        }
        traceInfo("onVideoStart", videoTrackContext, "播放器起播,先停止定时上报再开启定时上报");
        stopTimingUpload(videoTrackContext);
        startTimingUpload(videoTrackContext);
        record.resumeConsume();
    }

    /**
     * saveLastArticle runs before removePlayId so that a restart of the same article can restore
     * its play id through rememberArticle.
     */
    public void onVideoStop(VideoTrackContext videoTrackContext) {
        if (videoTrackContext == null || videoTrackContext.getArticle() == null) {
            return;
        }
        AbstractCardData article = videoTrackContext.getArticle();
        String result = resolveReadId(videoTrackContext.getReadId(), videoTrackContext.getPageUrl(), article);
        videoTrackContext.setReadId(result);
        uploadPauseAction(videoTrackContext);
        uploadAction15Event(EventArgs.MediaTrigger.STOP.getValue(), videoTrackContext);
        traceInfo("onVideoStop", videoTrackContext, "播放停止,停止定时上报");
        stopTimingUpload(videoTrackContext);
        saveLastArticle(article);
        removePlayId(article);
    }

    /**
     * Uses the same probe key as findRecord under the same lock, and returns the removed record,
     * or null when none matched.
     */
    protected synchronized VideoStatRecord removeRecord(String pageUrl, String videoUri, AbstractCardData article, String readId, int scene) {
        VideoStatRecord videoStatRecord = composeStatRecord(pageUrl, videoUri, article, null, readId, scene, false);
        int index = mStatRecordSet.indexOf(videoStatRecord);
        if (index >= 0) {
            return (VideoStatRecord) mStatRecordSet.remove(index);
        }
        return null;
    }

    /**
     * Only a manual request with a valid record restarts timed reporting; any other call does
     * nothing.
     */
    public void startTimerUpload(boolean isManual, VideoTrackContext videoTrackContext) {
        if (isManual && hasValidRecord(videoTrackContext)) {
            traceInfo("startTimerUpload", videoTrackContext, "手动触发，先停止定时上报再开启定时上报");
            stopTimingUpload(videoTrackContext);
            startTimingUpload(videoTrackContext);
        }
    }

    /**
     * Registers a callback that captures this context, so each heartbeat tick calls
     * uploadTimerEvent for it. Any Throwable is traced as an error, passed to AssertUtil.fail and
     * leaves heartbeatStarted false.
     */
    public void startVideoPlayHeartBeatInner(final VideoTrackContext videoTrackContext) {
        try {
            final VideoStatRecord statRecord = findRecordByContext(videoTrackContext);
            if (statRecord != null) {
                Logger.d(LOG_TAG, "startVideoPlayHeartBeat===" + statRecord.videoUri);
                ClientEventStat.getInstance().getVideoPlayHeartbeatHelper().onVideoPlayHeartbeatStart();
                ClientEventStat.getInstance().getVideoPlayHeartbeatHelper().setUploadAction(new VideoPlayHeartbeatStatHelper.UploadAction() {
                    @Override
                    public void uploadPlayEvent() {
                        uploadTimerEvent(videoTrackContext);
                    }
                });
                heartbeatStarted = true;
            }
        } catch (Throwable e) {
            buildErrorFireTrace("startVideoPlayHeartBeat", videoTrackContext, "开启play心跳异常:" + e.getLocalizedMessage(), false);
            AssertUtil.fail(e);
            heartbeatStarted = false;
        }
    }

    /**
     * The heartbeat helper is told to stop only when this helper started it and a record still
     * exists for the context.
     */
    public void stopVideoPlayHeartbeatInner(VideoTrackContext videoTrackContext) {
        VideoStatRecord statRecord = findRecordByContext(videoTrackContext);
        if (heartbeatStarted && statRecord != null) {
            Logger.d(LOG_TAG, "stopVideoPlayHeartbeat===" + statRecord.videoUri);
            ClientEventStat.getInstance().getVideoPlayHeartbeatHelper().onVideoPlayHeartbeatStop();
            heartbeatStarted = false;
        }
    }

    /**
     * Overrides the base factory to return a VideoStatRecord.
     */
    @Override
    protected VideoStatRecord newStatRecord() {
        return new VideoStatRecord();
    }

    @Override
    protected void dotFav(JSONObject jsonObject) {
    }

    /**
     * Adds the scene, video uri, auto-play flag and lag count to the base record. The scene and
     * the uri also take part in equality, so one article played under two scenes keeps two
     * separate records.
     */
    public static class VideoStatRecord extends StatRecord {
        int scene;
        String videoUri;
        boolean autoPlay;
        int lagged;

        VideoStatRecord() {
            super();
        }

        /**
         * Two records are equal only when the base equals holds and videoUri and scene both match.
         * autoPlay and lagged are not compared, which is why probes built with autoPlay false
         * still find stored records.
         */
        @Override
        public boolean equals(Object object) {
            boolean result = object instanceof VideoStatRecord;
            if (result) {
                VideoStatRecord statRecord = (VideoStatRecord) object;
                result &= super.equals(object);
                result &= StringUtil.equals(videoUri, statRecord.videoUri);
                result &= scene == statRecord.scene;
            }
            return result;
        }

        /**
         * Sets the inherited isStart flag; onVideoInitial and onVideoStart call it when they
         * create or reset a record.
         */
        public void onInitial() {
            isStart = true;
        }

        /**
         * Clears the lag count along with the base state, so each upload reports only the stalls
         * since the previous one.
         */
        @Override
        public void reuse() {
            super.reuse();
            lagged = 0;
        }

        @Override
        public String toString() {
            return new StringBuilder(super.toString())
                    .append("scene").append(":").append(scene).append(", ")
                    .append("videoUri").append(":").append(videoUri).append(", ")
                    .append("autoPlay").append(":").append(autoPlay).append(", ")
                    .append("lagged").append(":").append(lagged).append(", ").toString();
        }
    }
}
