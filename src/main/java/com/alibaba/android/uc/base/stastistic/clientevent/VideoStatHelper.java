/*
 * Tracks per-video play statistics for feed cards and reports them as the player moves through its
 * lifecycle callbacks. Each public onVideo* callback resolves a read id, then finds a
 * VideoStatRecord in the inherited mStatRecordSet by equality on id, uri and scene, and pauses or
 * resumes its time accounting. Pause, complete, error, stop, speed and form changes run through
 * pauseAndUploadAction1, which uploads action1 only for scenes 0 and 3, and then reportPlayEvent.
 * That method uploads action15, sends a PlayEvent to the Seer tracker and resets the record with
 * reuse. Play ids are kept in playIdHelper by card id: stop remembers them in fields, initial puts
 * them back, and destroy clears the record, the read id and the play id.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.PlayEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects and uploads video play statistics of feed cards
 */
@Deprecated
public class VideoStatHelper extends ProcessStatHelper {

    /**
     * Maps card id to play id. getPlayId reads from it, cachePlayId writes back into it and
     * removePlayId deletes from it.
     */
    private PlayIdHelper                  playIdHelper = new PlayIdHelper();
    /**
     * Set only by rememberPlay during onVideoStop and cleared by onVideoDestroy. cachePlayId
     * compares it with the id of the card being initialised.
     */
    private String                        playingDataId; // 当前正在播放的Feeds卡片id
    /**
     * Play id taken together with playingDataId in rememberPlay before onVideoStop removes it from
     * playIdHelper, so a later onVideoInitial for the same card can put it back.
     */
    private String                        playId;

    /**
     * A StatRecord that also holds scene, uri, autoplay flag and lag count. Lookups depend on
     * equals, which compares only the superclass fields, videoUri and scene, so autoPlay and
     * lagged never decide which record is found.
     */
    public static class VideoStatRecord extends StatRecord {
        private static transient IpChange $ipChange;

        /** The scene from where video is played */
        int     scene;

        /** The uri of target video */
        String  videoUri;

        /** A boolean represents whether the video play automatically */
        boolean autoPlay;

        /** 从playing状态切换到loading状态的次数 */
        int     lagged;

        /**
         * Package-private; the outer helper creates instances through newStatRecord.
         */
        VideoStatRecord() {
        }

        @Override
        public boolean equals(Object o) {
            // When AndroidInstantRuntime reports support for this key, the call goes to the
            // registered IpChange and its result is returned in place of the body below. Every
            // method in this file opens with the same guard.
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"33726")){
                return ((Boolean)ipChange.ipc$dispatch("33726",new Object[]{this,o})).booleanValue();
            }
            // A null or foreign argument fails the instanceof test, so equals returns false
            // without touching any fields.
            boolean isEqual = o instanceof VideoStatRecord;

            if (isEqual) {
                VideoStatRecord statRecord = (VideoStatRecord) o;

                // Example: two records with equal superclass fields and the same uri, but scenes 0
                // and 3, are unequal. The same video played from two entrances is therefore
                // tracked as two separate records.
                isEqual &= super.equals(o);
                isEqual &= StringUtil.equals(videoUri, statRecord.videoUri);
                isEqual &= scene == statRecord.scene;
            }

            return isEqual;
        }

        /**
         * Sets the inherited start flag. onVideoInitial calls it after reuse, and onVideoStart
         * calls it after adding a new record.
         */
        public void onInitial() {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"33731")){
                ipChange.ipc$dispatch("33731",new Object[]{this});
                return;
            }
            isStart = true;
        }

        @Override
        public void reuse() {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"33825")){
                ipChange.ipc$dispatch("33825",new Object[]{this});
                return;
            }
            // Superclass state is reset first, then the lag counter, so the next report counts
            // loading transitions from zero. Scene, uri and autoPlay are kept, so the record still
            // matches the same lookups.
            super.reuse();

            lagged = 0;
        }

        @Override
        public String toString() {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"33831")){
                return (String)ipChange.ipc$dispatch("33831",new Object[]{this});
            }
            // Appends this class's fields after the superclass text, each as name:value followed
            // by ", ", including after the last one.
            StringBuilder builder = new StringBuilder(super.toString());
            builder.append("scene").append(":").append(scene).append(", ");
            builder.append("videoUri").append(":").append(videoUri).append(", ");
            builder.append("autoPlay").append(":").append(autoPlay).append(", ");
            builder.append("lagged").append(":").append(lagged).append(", ");
            return builder.toString();
        }
    }

    /**
     * Patch hook for the outer class, separate from the one in VideoStatRecord.
     */
    private static transient IpChange $ipChange;

    /**
     * The uploader and read id helper go to ProcessStatHelper, and this class reaches them again
     * through getClientEventUploader and getReadIdHelper.
     */
    VideoStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper refReadIdHelper) {
        super(clientEventUploader, refReadIdHelper);
    }

    /**
     * Tries three sources in order: the read id helper entry for the card id, then the "read_id"
     * query parameter of url, then the helper again. With a null cardData only the url is
     * consulted. Callers pass the card id string as url.
     */
    private String resolveReadId(String url, AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33858")){
            return (String)ipChange.ipc$dispatch("33858",new Object[]{this,url,cardData});
        }
        String readId = null;

        if (cardData != null) {
            readId = getReadIdHelper().getReadId(cardData.getId());
        }

        if (StringUtil.isEmpty(readId)) {
            readId = URLUtil.getParamFromUrl(url, "read_id");
        }

        if (StringUtil.isEmpty(readId) && cardData != null) {
            readId = getReadIdHelper().getReadId(cardData.getId());
        }

        return readId;
    }

    /**
     * A non-empty readId is returned unchanged; otherwise resolveReadId is used. Example: readId
     * "" with id "x?read_id=abc" and no helper entry gives "abc".
     */
    private String resolveReadIdOrFallback(String readId, String url, AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33894")){
            return (String)ipChange.ipc$dispatch("33894",new Object[]{this,readId,url,cardData});
        }
        return StringUtil.isEmpty(readId) ? resolveReadId(url, cardData) : readId;
    }

    /**
     * Returns null unless article is an Article. All video numbers come from the article's default
     * video, and a missing video counts as length 0.
     */
    private PlayEvent buildPlayEvent(String playId, int playEventTrigger, int form, VideoStatRecord statRecord,
            AbstractCardData article, AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance,
            String swipeGesture, int playType, Boolean isNormal, Boolean landscape, float previousSpeed,
            String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33904")){
            return (PlayEvent)ipChange.ipc$dispatch("33904",new Object[]{this,playId,playEventTrigger,form,statRecord,article,
                    currentCard,isAutoPlay,videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,
                    previousClarity});
        }
        if(!(article instanceof  Article)){
            return null;
        }
        Article convertedArticle = (Article) article;
        Video video = convertedArticle.getDefaultVideo();

        PlayEvent event = new PlayEvent();
        event.setClarity(previousClarity);
        event.setPlayId(playId);
        event.setTrigger(String.valueOf(playEventTrigger));
        event.setIsAuto(String.valueOf(isAutoPlay ? 1 : 0));
        event.setPlayerForm(String.valueOf(form));
        // duration is the video length. playDuration is formatted by StatDataUtils from the
        // record's accumulated duration, the video length and the playback speed in force before
        // the event.
        event.setDuration(String.valueOf(video == null ? 0 : video.length));
        event.setPlayDuration(String.valueOf(
                StatDataUtils.formatPlayDuration(statRecord == null ? 0 : statRecord.duration(),
                        video == null ? 0 : video.length, previousSpeed)));
        event.setPlayScene(String.valueOf(videoEntrance));
        // End time is the wall-clock time at which the event is built, not a time kept in the
        // record.
        event.setEndTime(String.valueOf(System.currentTimeMillis()));
        StatDataUtils.addVideoProgressStatistic(event, convertedArticle.getId(), video != null ? video.length : 0);
        Map<String, String> extra = new HashMap<>();
        extra.put("content_id", convertedArticle.getId());
        extra.put("content_title", ArticleHelper.getArticleTitle(convertedArticle));
        extra.put("page_url", convertedArticle.getUrl());
        extra.put("content_type", String.valueOf(convertedArticle.getItem_type()));
        extra.put("ums_id", convertedArticle.getDefaultVideoId());
        // 如果是音频，不必上报播放点
        if (!ArticleHelper.isAudioType(convertedArticle)) {
            extra.put("play_access", "watch");
        }
        // ums_url is added only when a default video exists, and is an empty string when VideoUtil
        // finds no definition for it.
        if (video != null) {
            VideoStorage videoStorage = VideoUtil.getVideoDefinition(video);
            extra.put("ums_url", videoStorage == null ? "" : videoStorage.getUrl());
        }
        // 获取并设置set_id 和 set_type
        if (currentCard != null) {
            // A supplied currentCard sets set_id and set_type. Otherwise they come from the bean
            // extension's partId, together with course_info whose sn is the article id, "_" and
            // subsetIndex. Example: id "a1" with subsetIndex 2 gives sn "a1_2".
            extra.put("set_id", currentCard.getId());
            extra.put("set_type", String.valueOf(currentCard.getItem_type()));
        } else {
            if (convertedArticle.getBean() instanceof ArticleItem && convertedArticle.getBean().extension != null && !TextUtils.isEmpty(
                    convertedArticle.getBean().extension.partId)) {
                extra.put("set_id", convertedArticle.getBean().extension.partId);
                extra.put("set_type", String.valueOf(convertedArticle.getBean().extension.partType));
                Map<String, String> courseInfo = new HashMap<>();
                courseInfo.put("sn", convertedArticle.getId() + "_" + convertedArticle.getBean().extension.subsetIndex);
                extra.put("course_info", GsonUtil.toJson(courseInfo));
            }
        }
        // 本地频道中的card需要传递adcode
        if (convertedArticle.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
            // local_adcode is added only for local-channel articles, and only when the service is
            // registered.
            ISTLocalChannelService localChannelService = Services.get(ISTLocalChannelService.class);
            if (localChannelService != null) {
                String localAdCode = localChannelService.getLocalAdCode();
                extra.put("local_adcode", localAdCode);
            }
        }
        Map<String, String> leafInfo = FeedsTracker.transformLeafInfo(convertedArticle.getBean());
        if(!CollectionUtil.isEmpty(leafInfo)){
            extra.put("ext_content_info", GsonUtil.toJson(leafInfo)); //内容信息
        }
        //增加透出频道id
        extra.put("cid", String.valueOf(article.getChannelId()));
        // direction, play_type and is_normal are added only for a non-empty gesture. The short
        // overloads pass "", so their events carry none of these three keys.
        if (StringUtil.isNotEmpty(swipeGesture)) {
            extra.put("direction", swipeGesture);
            extra.put("play_type", String.valueOf(playType));
            extra.put("is_normal", String.valueOf(isNormal ? 1 : 0));
        }
        // Mute state is read from the global manager when the event is built, not stored in the
        // record.
        extra.put("is_mute", VideoMutePlayManagerImpl.getInstance().isMute() ? "1" : "0");
        extra.put("reco_id", convertedArticle.getRecoid());
        extra.put("action_source", statRecord.source);
        // is_manually is "1" only when playType equals 1; any other value gives "0".
        extra.put("is_manually", playType == 1 ? String.valueOf(1) : String.valueOf(0));
        // A null landscape, which the short overloads pass, leaves out play_direction.
        if (landscape != null) {
            extra.put("play_direction", landscape ? "horizontal" : "vertical");
        }
        event.setBizArgs(extra);
        return event;
    }

    /**
     * Does nothing for a null card; otherwise removes that card id's entry from playIdHelper.
     */
    private void removePlayId(AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33930")){
            ipChange.ipc$dispatch("33930",new Object[]{this,cardData});
            return;
        }
        if (cardData != null) {
            playIdHelper.remove(cardData.getId());
        }
    }

    /**
     * Copies every argument unchanged into the bean, in constructor order. isPush and errCode are
     * stored exactly as passed.
     */
    private UploadAction15ParamsBean buildUploadParams(String swipeGesture, int playType, boolean isNormal,
            long duration, String source, int playEventTrigger, int errCode, int lagCount, int videoEntrance,
            int isPush, boolean isAutoPlay, long cid, long pcid) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33937")){
            return (UploadAction15ParamsBean)ipChange.ipc$dispatch("33937",new Object[]{this,swipeGesture,playType,
                    isNormal,duration,source,playEventTrigger,errCode,lagCount,videoEntrance,isPush,isAutoPlay,cid,pcid});
        }
        UploadAction15ParamsBean params = new UploadAction15ParamsBean(swipeGesture, playType, isNormal, duration,
                source, playEventTrigger, errCode, lagCount, videoEntrance, isPush, isAutoPlay, cid, pcid);
        return params;
    }

    /**
     * Puts the play id remembered at stop back into playIdHelper, but only for the same card.
     * Example: stop on card "c1" followed by initial on "c1" re-adds the id, while initial on "c2"
     * leaves the helper unchanged.
     */
    private void cachePlayId(AbstractCardData currentCard) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34735")){
            ipChange.ipc$dispatch("34735",new Object[]{this,currentCard});
            return;
        }
        if (currentCard == null) {
            return;
        }

        if (StringUtil.equals(currentCard.getId(), playingDataId)) {
            playIdHelper.add(playingDataId, playId);
        }
    }

    /**
     * Must run before removePlayId in onVideoStop, because getPlayId reads from playIdHelper and
     * would find nothing once the entry is removed.
     */
    private void rememberPlay(AbstractCardData article) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34744")){
            ipChange.ipc$dispatch("34744",new Object[]{this,article});
            return;
        }
        if (article == null) {
            return;
        }
        playingDataId = article.getId();
        playId = getPlayId(article);
    }

    /**
     * Pauses the record and uploads action1 for certain scenes
     */
    private void pauseAndUploadAction1(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            Boolean isNormal) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34747")){
            ipChange.ipc$dispatch("34747",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal});
            return;
        }
        if (article == null) {
            return;
        }

        // Without a matching record in the set, the method returns without pausing or uploading
        // anything.
        StatRecord statRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        if (statRecord == null) {
            return;
        }

        // 无论如何都强制让它停下来
        statRecord.pauseConsume();

        // 仅在特定场景下上传action1
        if (videoEntrance == 0 || videoEntrance == 3) {
            // The record is paused before duration() and beginTimeMillis are read for this upload.
            // In other scenes the record is only paused.
            getClientEventUploader().uploadAction1(article, false, statRecord.beginTimeMillis, statRecord.duration(),
                    statRecord.source, readId, null, statRecord.parentItemId, statRecord.parentItemType, false);
        }
    }

    /**
     * Central reporting path: pause the record, upload action15, build and send the PlayEvent,
     * then reset the record. A callback whose record cannot be found reports nothing.
     */
    private void reportPlayEvent(int playEventTrigger, int videoFormType, String id, String videoUri, String readId,
            AbstractCardData article, AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance,
            String swipeGesture, int playType, Boolean isNormal, int errCode, Boolean landscape, float previousSpeed,
            String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34766")){
            ipChange.ipc$dispatch("34766",new Object[]{this,playEventTrigger,videoFormType,id,videoUri,readId,article,
                    currentCard,isAutoPlay,videoEntrance,swipeGesture,playType,isNormal,errCode,landscape,previousSpeed,
                    previousClarity});
            return;
        }
        if (article == null) {
            return;
        }

        // 之前可检测到的事件没有records说明并不是因为Video Start开始的，不应上报到上层
        readId = resolveReadIdOrFallback(readId, id, article);

        // readId has already been resolved, so the probe record uses the same key that
        // onVideoStart or onVideoInitial used when the record was added.
        VideoStatRecord videoRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        if (videoRecord == null) {
            return;
        }

        // 无论如何都强制让它停下来
        videoRecord.pauseConsume();
        // 没有播放时长的暂停按first_frame上报
        if (playEventTrigger == EventArgs.MediaTrigger.PAUSE.getValue()) {
            // Example: a pause that arrives before any play time has built up has duration 0. It
            // is reported as FIRST_FRAME, both in action15 and in the PlayEvent.
            if (videoRecord.duration() == 0) {
                playEventTrigger = EventArgs.MediaTrigger.FIRST_FRAME.getValue();
            }
        }
        // 总是发action15
        getClientEventUploader().uploadAction15(article,
                buildUploadParams(swipeGesture, playType, isNormal, videoRecord.duration(), videoRecord.source,
                        playEventTrigger, errCode, videoRecord.lagged, videoRecord.scene,0 /* Video都不是push */,
                        videoRecord.autoPlay, article.getChannelId(), article.getParentChannelId()),
                videoRecord.beginTimeMillis, videoRecord.readId, videoRecord.refReadId, videoRecord.parentItemId,
                videoRecord.parentItemType);
        // The play id comes from playIdHelper by article id, not from the playId field.
        PlayEvent playEvent = buildPlayEvent(getPlayId(article), playEventTrigger, videoFormType, videoRecord, article, currentCard, isAutoPlay,
                videoEntrance, swipeGesture, playType, isNormal, landscape, previousSpeed, previousClarity);

        StatDataUtils.addSpeedStatistic(playEvent, previousSpeed);

        Seer.getTracker().play(playEvent);
        // Resetting after the report makes the next report start from a fresh duration and a lag
        // count of zero, with the record still in the set.
        videoRecord.reuse();
    }

    /**
     * Same path as reportPlayEvent, with an error code of 0 for every trigger other than error.
     */
    private void reportTriggerEvent(int playEventTrigger, int videoFormType, String id, String videoUri, String readId,
            AbstractCardData article, AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance,
            String swipeGesture, int playType, Boolean isNormal, Boolean landscape, float previousSpeed,
            String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34758")){
            ipChange.ipc$dispatch("34758",new Object[]{this,playEventTrigger,videoFormType,id,videoUri,readId,article,
                    currentCard,isAutoPlay,videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,
                    previousClarity});
            return;
        }
        reportPlayEvent(playEventTrigger, videoFormType, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, 0, landscape, previousSpeed, previousClarity);
    }

    /**
     * Builds on the superclass record, then sets readId, scene, uri and autoplay. When the bean is
     * an ArticleItem with a non-empty aggregatedId, its aggregate id and type become the parent
     * item fields used in uploads.
     */
    protected VideoStatRecord composeStatRecord(String id, String videoUri, AbstractCardData article,
            AbstractCardData currentCard, String readId, int videoEntrance, boolean isAutoPlay) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34034")){
            return (VideoStatRecord)ipChange.ipc$dispatch("34034",new Object[]{this,id,videoUri,article,currentCard,readId,
                    videoEntrance,isAutoPlay});
        }
        VideoStatRecord result = (VideoStatRecord) composeStatRecord(id, article, currentCard);

        result.readId = readId;
        result.scene = videoEntrance;

        result.videoUri = videoUri;
        result.autoPlay = isAutoPlay;
        Object bean = article.getBean();
        if (bean instanceof ArticleItem
                && !TextUtils.isEmpty(((ArticleItem) bean).aggregatedId)) {
            ArticleItem articleItem = (ArticleItem) bean;
            result.parentItemId = articleItem.aggregatedId;
            result.parentItemType = articleItem.aggregateType;
        }
        return result;
    }

    /**
     * Builds a probe record with a null currentCard and autoPlay false, then uses indexOf, which
     * relies on equals. The first stored record with the same id, uri and scene is returned, or
     * null if there is none. The method is synchronized on this helper.
     */
    protected synchronized VideoStatRecord findRecord(String id, String videoUri, AbstractCardData article,
            String readId, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34060")){
            return (VideoStatRecord)ipChange.ipc$dispatch("34060",new Object[]{this,id,videoUri,article,readId,videoEntrance});
        }
        VideoStatRecord result = composeStatRecord(id, videoUri, article, null, readId, videoEntrance, false);

        int index = mStatRecordSet.indexOf(result);
        if (index >= 0) {
            return (VideoStatRecord) mStatRecordSet.get(index);
        }
        return null;
    }

    /**
     * Intentionally empty for video records; nothing is done with the JSON.
     */
    @Override
    protected void dotFav(JSONObject dotFav) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34055")){
            ipChange.ipc$dispatch("34055",new Object[]{this,dotFav});
            return;
        }

    }

    /**
     * <p>
     * Get the play id of specific video
     * <p>
     * playID operate on the {@link PlayIdHelper}
     */
    public String getPlayId(AbstractCardData article) {
        // Returns null for a null article; otherwise returns whatever playIdHelper holds for the
        // card id.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34114")){
            return (String)ipChange.ipc$dispatch("34114",new Object[]{this,article});
        }
        if (null == article) {
            return null;
        }

        return playIdHelper.getPlayId(article.getId());
    }

    /**
     * Validity is captured before reporting, because reportPlayEvent pauses and resets the record.
     * Afterwards, a record that was valid is resumed so that time at the new speed keeps counting.
     */
    public void onVideoChangeSpeed(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34142")){
            ipChange.ipc$dispatch("34142",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }

        if (article == null) {
            return;
        }
        readId = resolveReadIdOrFallback(readId, id, article);

        VideoStatRecord videoRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        boolean isRecordValid = videoRecord != null && videoRecord.isStatRecordValid();


            // Both calls run whether or not the record is valid. With no record they simply return
            // without reporting.
            pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                    playType, isNormal);

            reportTriggerEvent(EventArgs.MediaTrigger.CHANGE_SPEED.getValue(), form, id, videoUri, readId, article,
                    currentCard, isAutoPlay, videoEntrance, swipeGesture, playType, isNormal, landscape, previousSpeed,
                    previousClarity);


        // outside case: change speed case -> force resume pre pause consume
        if (isRecordValid) {
            videoRecord.resumeConsume();
        }
    }

    public void onVideoComplete(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, float speed) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34176")){
            ipChange.ipc$dispatch("34176",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,speed});
            return;
        }

        // Passes an empty gesture, play type 0, not normal, a null orientation and an empty
        // clarity, so the event has no direction, play_type, is_normal or play_direction keys.
        onVideoComplete(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false, null,
            speed, "");
    }

    /**
     * Drops the record, the read id entry and the play id for this card. The remembered
     * playingDataId and playId are cleared whichever card is destroyed.
     */
    public void onVideoDestroy(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34228")){
            ipChange.ipc$dispatch("34228",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance});
            return;
        }
        if (article == null) {
            return;
        }
        readId = resolveReadIdOrFallback(readId, id, article);

        removeRecord(id, videoUri, article, readId, videoEntrance);
        getReadIdHelper().remove(article.getId());
        removePlayId(article);
        playingDataId = null;
        playId = null;
    }

    public void onVideoError(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, int errCode, float speed) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34239")){
            ipChange.ipc$dispatch("34239",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,errCode,speed});
            return;
        }

        // Passes the same defaults as the other short overloads, together with the given error
        // code.
        onVideoError(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false,
                errCode, null, speed, "");
    }

    public void onVideoFormChange(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34428")){
            ipChange.ipc$dispatch("34428",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance});
            return;
        }

        // Unlike the other short overloads, speed is fixed at 1f here because no speed argument is
        // taken.
        onVideoFormChange(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false,
                null, 1f, "");
    }

    /**
     * The card's read id helper entry is removed first, so resolveReadIdOrFallback falls back to
     * the url when no readId is passed.
     */
    public void onVideoInitial(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34472")){
            ipChange.ipc$dispatch("34472",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance});
            return;
        }
        if (article == null) {
            return;
        }
        getReadIdHelper().remove(article.getId());
        readId = resolveReadIdOrFallback(readId, id, article);

        // 如果之前存在过相同记录，先重置再用
        cachePlayId(article);
        VideoStatRecord videoStatRecord = composeStatRecord(id, videoUri, article, currentCard, readId, videoEntrance,
                isAutoPlay);
        // Uses the inherited lookup by record. If the card was initialised before without an
        // onVideoDestroy, the existing record is kept, and reuse below clears its old totals so
        // they are not reported.
        StatRecord localRecord = findRecord(videoStatRecord);
        // 如果videoInitial之前，videoDestroy没有被调用，原来的record 继续使用，reuse就防止上报了错误的数据
        if (null != localRecord) {
            videoStatRecord = (VideoStatRecord) localRecord;
        } else {
            addRecord(videoStatRecord);
        }
        // Runs for both the found and the new record, so every initial starts from reset counters
        // and sets the start flag.
        videoStatRecord.reuse();
        videoStatRecord.onInitial();
    }

    /**
     * Each loading callback with a matching record adds one lag. Example: two buffering stalls
     * between start and pause give lagged 2 in that pause's action15.
     */
    public void onVideoLoading(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34488")){
            ipChange.ipc$dispatch("34488",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance});
            return;
        }
        if (article == null) {
            return;
        }
        readId = resolveReadIdOrFallback(readId, id, article);

        VideoStatRecord videoRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        if (videoRecord != null) {
            videoRecord.lagged++;
            videoRecord.loading();
        }
    }

    public void onVideoLoadingEnd(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34517")){
            ipChange.ipc$dispatch("34517",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance});
            return;
        }
        // Passes an empty gesture, play type 0 and false to the full overload.
        onVideoLoadingEnd(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false);
    }

    public void onVideoPause(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, float speed) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34621")){
            ipChange.ipc$dispatch("34621",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,speed});
            return;
        }

        onVideoPause(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false, null,
                speed, "");
    }

    /**
     * Drops the card's play id from playIdHelper; the record and read id are left as they are.
     */
    public void onVideoReplay(AbstractCardData article) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34641")){
            ipChange.ipc$dispatch("34641",new Object[]{this,article});
            return;
        }
        removePlayId(article);
    }

    public void onVideoStart(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, float speed) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34650")){
            ipChange.ipc$dispatch("34650",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,speed});
            return;
        }
        onVideoStart(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false, null,
            speed, "");
    }

    public void onVideoStop(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, float speed) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34678")){
            ipChange.ipc$dispatch("34678",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,speed});
            return;
        }
        onVideoStop(form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, "", 0, false, null,
            speed, "");
    }

    /**
     * Same probe and equality as findRecord, but removes and returns the first match, or null when
     * none is stored.
     */
    protected synchronized VideoStatRecord removeRecord(String id, String videoUri, AbstractCardData article,
            String readId, int videoEntrance) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34715")){
            return (VideoStatRecord)ipChange.ipc$dispatch("34715",new Object[]{this,id,videoUri,article,readId,
                    videoEntrance});
        }
        VideoStatRecord result = composeStatRecord(id, videoUri, article, null, readId, videoEntrance, false);

        int index = mStatRecordSet.indexOf(result);
        if (index >= 0) {
            return (VideoStatRecord) mStatRecordSet.remove(index);
        }
        return null;
    }

    /**
     * Factory override that makes the superclass create VideoStatRecord instances.
     */
    @Override
    protected VideoStatRecord newStatRecord() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34136")){
            return (VideoStatRecord)ipChange.ipc$dispatch("34136",new Object[]{this});
        }
        return new VideoStatRecord();
    }

    /**
     * Completion pauses the record and may upload action1, then reports COMPLETE, which resets the
     * record. Nothing is resumed afterwards.
     */
    public void onVideoComplete(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34191")){
            ipChange.ipc$dispatch("34191",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }

        pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                playType, isNormal);

        reportTriggerEvent(EventArgs.MediaTrigger.COMPLETE.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, landscape, previousSpeed, previousClarity);

    }

    /**
     * Calls reportPlayEvent directly rather than reportTriggerEvent, so errCode reaches action15.
     */
    public void onVideoError(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            boolean isNormal, int errCode, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34255")){
            ipChange.ipc$dispatch("34255",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,errCode,landscape,previousSpeed,previousClarity});
            return;
        }

        pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                playType, isNormal);

        reportPlayEvent(EventArgs.MediaTrigger.ERROR.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, errCode, landscape, previousSpeed, previousClarity);
    }

    /**
     * No action1 is uploaded for a form change. Validity is captured before reportPlayEvent pauses
     * and resets the record, so a valid record is resumed afterwards and counts on in the new
     * form.
     */
    public void onVideoFormChange(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34444")){
            ipChange.ipc$dispatch("34444",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }

        if (article == null) {
            return;
        }

        readId = resolveReadIdOrFallback(readId, id, article);

        VideoStatRecord videoRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        boolean isRecordValid = videoRecord != null && videoRecord.isStatRecordValid();

        reportPlayEvent(EventArgs.MediaTrigger.FORM.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, 0, landscape, previousSpeed, previousClarity);

        // outside case: change screen case -> force resume pre pause consume
        if (isRecordValid) {
            videoRecord.resumeConsume();
        }
    }

    /**
     * After reporting PAUSE the record stays paused until a start or loading-end callback resumes
     * it.
     */
    public void onVideoPause(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            Boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34632")){
            ipChange.ipc$dispatch("34632",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }

        pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                playType, isNormal);

        reportTriggerEvent(EventArgs.MediaTrigger.PAUSE.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, landscape, previousSpeed, previousClarity);
    }

    /**
     * Only a valid record is resumed, so an invalid record stays paused after the buffer fills.
     */
    public void onVideoLoadingEnd(String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            Boolean isNormal) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34585")){
            ipChange.ipc$dispatch("34585",new Object[]{this,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal});
            return;
        }

        if (article == null) {
            return;
        }

        readId = resolveReadIdOrFallback(readId, id, article);

        VideoStatRecord videoRecord = findRecord(id, videoUri, article, readId, videoEntrance);
        if (videoRecord != null && videoRecord.isStatRecordValid()) {
            videoRecord.resumeConsume();
        }
    }

    /**
     * Creates and initialises a record when none matches. FIRST_FRAME, with its action1 and
     * action15, is reported only when the found or new record is valid. The record is then always
     * resumed so that play time starts counting.
     */
    public void onVideoStart(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            Boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34672")){
            ipChange.ipc$dispatch("34672",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }

        if (article == null) {
            return;
        }

        readId = resolveReadIdOrFallback(readId, id, article);

        VideoStatRecord videoRecord = composeStatRecord(id, videoUri, article, currentCard, readId, videoEntrance,
                isAutoPlay);
        StatRecord localRecord = findRecord(videoRecord);
        if (null == localRecord) {
            addRecord(videoRecord);
            videoRecord.onInitial();
            localRecord = videoRecord;
        }
        // The report resets the record through reuse before resumeConsume, so counting after start
        // begins from zero.
        if (localRecord.isStatRecordValid()) {
            pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                    playType, isNormal);

            reportTriggerEvent(EventArgs.MediaTrigger.FIRST_FRAME.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                    swipeGesture, playType, isNormal, landscape, previousSpeed, previousClarity);
        }
        localRecord.resumeConsume();
    }

    /**
     * Stop uploads and resets the record but does not remove it from the set; onVideoDestroy
     * removes it.
     */
    public void onVideoStop(int form, String id, String videoUri, String readId, AbstractCardData article,
            AbstractCardData currentCard, boolean isAutoPlay, int videoEntrance, String swipeGesture, int playType,
            Boolean isNormal, Boolean landscape, float previousSpeed, String previousClarity) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34684")){
            ipChange.ipc$dispatch("34684",new Object[]{this,form,id,videoUri,readId,article,currentCard,isAutoPlay,
                    videoEntrance,swipeGesture,playType,isNormal,landscape,previousSpeed,previousClarity});
            return;
        }
        // Unlike the other full overloads, the article is not checked here before resolving the
        // read id.
        readId = resolveReadIdOrFallback(readId, id, article);

        pauseAndUploadAction1(id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance, swipeGesture,
                playType, isNormal);

        // Reuse videoRecord
        reportTriggerEvent(EventArgs.MediaTrigger.STOP.getValue(), form, id, videoUri, readId, article, currentCard, isAutoPlay, videoEntrance,
                swipeGesture, playType, isNormal, landscape, previousSpeed, previousClarity);

        /** Data Storeage for replay */
        rememberPlay(article);

        // Runs after rememberPlay, so the playId field still holds the value that cachePlayId
        // restores on a later initial of the same card.
        removePlayId(article);
    }
}
