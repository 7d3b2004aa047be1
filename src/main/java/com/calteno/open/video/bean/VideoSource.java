/*
 * Describes one playable video or live item and builds it from feed data. VideoSource holds URLs,
 * metadata, the line, definition and proportion lists, a PlayerSetting and a free-form extra map.
 * Its classification methods combine bizType, liveBizType and the vr flag to decide what kind of
 * item it is. VideoSourceBuilder fills one VideoSource through chained setters; build() then picks
 * the line and definition to play, writes the chosen URL and selection keys into the extra map,
 * and turns list sizes into PlayerSetting support flags. Each method of VideoSource and its
 * builder first asks AndroidInstantRuntime.support about the shared $ipChange object and, when
 * support is reported, returns the dispatched result instead of running its own body.
 */
package com.calteno.open.video.bean;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.util.DefinitionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The field defaults make an unconfigured instance a plain on-demand video: bizType
 * BIZ_TYPE_VIDEO, liveBizType LIVE_BIZ_TV, sign-language status NORMAL, episode type NORMAL_VIDEO,
 * ypsResType -1, restoreProgress false and endShowReplayTips true.
 */
public class VideoSource extends MediaSource {
    /**
     * Consulted at the top of every method through AndroidInstantRuntime.support with a per-method
     * key string. When support returns true, the arguments (this first, for instance methods) are
     * handed to ipc$dispatch and its result is cast to the method's return type, so the body that
     * follows is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Keys for the map returned by getExtra. In this file three of them are written or read: the
     * builder stores the chosen line id under VIDEO_LINE_EXTRA_STRING and the chosen definition
     * type under VIDEO_DEFINITION_EXTRA_INT, and getSelectProportion reads the proportion index
     * under VIDEO_PROPORTION_EXTRA_INT.
     */
    public static final String IS_AUTO_RETRY_START = "is_auto_retry_start";
    public static final String VIDEO_AUTH_EXTEND_PARAM_EXTRA_MAP = "video_auth_extend_param_extra_map";
    public static final String VIDEO_AUTH_URL_ATTR = "VIDEO_AUTH_URL_ATTR";
    public static final String VIDEO_DATA_FROM_CARD = "video_data_from_card";
    /**
     * Holds the type of the definition picked by build or applyDefaultLine; for definitions made
     * from storages that type is the storage resolution, so the stored number is a resolution
     * value.
     */
    public static final String VIDEO_DEFINITION_EXTRA_INT = "video_definition_extra_int";
    public static final String VIDEO_DETAIL_JUMP_MODEL_STRING = "video_detail_jump_model_string";
    public static final String VIDEO_EPISODE_FLAG_EXTRA_INT = "video_episode_flag_extra_int";
    public static final String VIDEO_ITEM_TYPE = "video_item_type";
    public static final String VIDEO_KEEP_CURRENT_SPEED = "video_keep_current_speed";
    /**
     * Written by applyDefaultLine with the id of the default line whenever build takes the
     * multi-line branch, overwriting any value the caller put there earlier.
     */
    public static final String VIDEO_LINE_EXTRA_STRING = "video_line_extra_string";
    public static final String VIDEO_LIVE_ROOM_CHANNEL_ID_STRING = "video_live_room_channel_id";
    public static final String VIDEO_LIVE_ROOM_EXT_OPTIONAL_INFO_STRING = "video_live_room_ext_optional_info";
    public static final String VIDEO_LIVE_ROOM_ID_STRING = "video_live_room_id";
    public static final String VIDEO_LIVE_ROOM_REC_ID_STRING = "video_live_room_rec_id";
    public static final String VIDEO_LIVE_VIDEO_COVER_STRING = "live_video_cover";
    public static final String VIDEO_MULTISCREEN_DEFINITION_EXTRA_INT = "video_multiscreen_definition_extra_int";
    /**
     * Must hold an Integer for getSelectProportion to pick a proportion; an absent key or a value
     * of another type makes that method return null, which also keeps build from touching the
     * scale mode.
     */
    public static final String VIDEO_PROPORTION_EXTRA_INT = "video_proportion_extra_int";

    private String partId;
    private boolean hasNext;
    private boolean paid;
    /**
     * The URL handed to the player. build overwrites it with the chosen definition's URL, except
     * for VR bailing sources where the value given to the builder is kept, and isEmpty tests only
     * this field.
     */
    private String videoUrl;
    private String sourceUrl;
    private String videoId;
    private String umsId;
    private String videoTitle;
    private String imageUrl;
    private String shareUrl;
    private long videoDuration;
    private String videoUserAgent;
    private String videoReferer;
    /**
     * Read together with bizType by isVRVideoType and isVRLiveVideo, by build for the VR bailing
     * URL rule, and by getScaleMode as its fallback when no proportion is selected.
     */
    private boolean vr;
    private String pageUrl;
    private long videoSize;
    private boolean embedVideoSource;

    /**
     * Created with the object and never replaced, since no setter exists, so getPlayerSetting
     * never returns null and every builder flag method can write into it directly.
     */
    private PlayerSetting playerSetting = new PlayerSetting();
    private long playerTimerDiff;
    private boolean restoreProgress = false;
    /**
     * Set through setGoMultiScreen and read back by directMultiScreen.
     */
    private boolean goMultiScreen;

    /**
     * Drives getBusiness and the classification methods such as isVideo, isLiveVideo and
     * isLiveRoomType. setBizType accepts null; the comparisons then all fail, while getBusiness
     * throws a NullPointerException when it reads name.
     */
    private BizType bizType = BizType.BIZ_TYPE_VIDEO;
    /**
     * Only meaningful together with bizType: with the default LIVE_BIZ_TV, a source whose bizType
     * is set to BIZ_TYPE_LIVE and nothing else already counts as TV live in isTVLive.
     */
    private LiveBizType liveBizType = LiveBizType.LIVE_BIZ_TV;
    private boolean endShowReplayTips = true;
    private SignLanguageVideoStatus curSignLanguageVideoStatus = SignLanguageVideoStatus.NORMAL;
    private VideoCollectionGroup videoCollectionGroup;

    private FavoriteData favoriteData;
    /**
     * The definition list the player offers; build replaces it with the default line's list, or
     * with definitions derived from qualities when no lines are set and qualities is non-empty.
     */
    private List<VideoDefinition> videoDefinitions;

    /**
     * Stored and returned as given; build does not read this list, the clear line list or either
     * sign-language list.
     */
    private List<VideoDefinition> videoClearDefinitions;

    private List<VideoLine> videoLines;

    private List<VideoLine> videoClearLines;

    private List<VideoDefinition> signLanguageVideoDefinitions;
    private List<VideoDefinition> signLanguageVideoClearDefinitions;

    /**
     * Read by build only when no video lines are set; a non-empty list is then converted into
     * videoDefinitions by buildDefinitionsFromStorages, replacing whatever definitions were set
     * before.
     */
    @Deprecated
    private List<VideoStorage> qualities;

    private List<Float> playRates;

    /**
     * Created on first use by getExtra with initial capacity 16. Callers receive the live map, so
     * entries they put are later seen by build and getSelectProportion, and build's own entries
     * overwrite earlier ones with the same key.
     */
    private Map<String, Object> extra;

    /**
     * Created on first use by getArgs; setArgs may store null, and the next getArgs call then
     * creates a fresh empty map instead of returning null.
     */
    private Map<String, String> args;

    /**
     * Indexed by the Integer stored under VIDEO_PROPORTION_EXTRA_INT; build turns proportion
     * support on only when this list has more than one entry.
     */
    private List<VideoProportion> videoProportions;

    private List<VideoEpisode> videoEpisodes;
    private VideoEpisodeType videoEpisodeType = VideoEpisodeType.NORMAL_VIDEO;
    private AuthData authData;

    /**
     * Starts at -1 and keeps that value until setYpsResType or the builder's setYpsResType assigns
     * another.
     */
    private int ypsResType = -1;

    private List<String> liveErrorCode;

    /**
     * Filled by setLiveDemoteInfo, whose name differs from this field and from
     * getLiveDowngradeArray.
     */
    private List<VideoDemoteInfo> liveDowngradeArray;

    /**
     * Returns the goMultiScreen flag, which the builder sets through setGoMultiScreen(bCast).
     */
    public boolean directMultiScreen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24423")) {
            return (Boolean) change.ipc$dispatch("24423", new Object[]{this});
        }
        return goMultiScreen;
    }

    /**
     * Never returns null: a missing map is replaced by a new empty HashMap, which is kept, so
     * later calls return the same instance.
     */
    public Map<String, String> getArgs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24433")) {
            return (Map<String, String>) change.ipc$dispatch("24433", new Object[]{this});
        }
        if (args == null) {
            args = new HashMap<>(16);
        }

        return args;
    }

    public AuthData getAuthData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24445")) {
            return (AuthData) change.ipc$dispatch("24445", new Object[]{this});
        }
        return authData;
    }

    public BizType getBizType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24551")) {
            return (BizType) change.ipc$dispatch("24551", new Object[]{this});
        }
        return bizType;
    }

    /**
     * Returns the string carried by the bizType constant, so a default instance reports "video"
     * and BIZ_TYPE_BAILING reports "lark".
     */
    @Override
    public String getBusiness() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24560")) {
            return (String) change.ipc$dispatch("24560", new Object[]{this});
        }
        return bizType.name;
    }

    public SignLanguageVideoStatus getCurSignLanguageVideoStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24572")) {
            return (SignLanguageVideoStatus) change.ipc$dispatch("24572", new Object[]{this});
        }
        return curSignLanguageVideoStatus;
    }

    @NonNull
    public Map<String, Object> getExtra() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24578")) {
            return (Map<String, Object>) change.ipc$dispatch("24578", new Object[]{this});
        }
        if (extra == null) {
            extra = new HashMap<>(16);
        }

        return extra;
    }

    public FavoriteData getFavoriteData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24603")) {
            return (FavoriteData) change.ipc$dispatch("24603", new Object[]{this});
        }
        return favoriteData;
    }

    public boolean getHasNext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24610")) {
            return (Boolean) change.ipc$dispatch("24610", new Object[]{this});
        }
        return hasNext;
    }

    public String getImageUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24646")) {
            return (String) change.ipc$dispatch("24646", new Object[]{this});
        }
        return imageUrl;
    }

    public LiveBizType getLiveBizType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24659")) {
            return (LiveBizType) change.ipc$dispatch("24659", new Object[]{this});
        }
        return liveBizType;
    }

    public List<VideoDemoteInfo> getLiveDowngradeArray() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24670")) {
            return (List<VideoDemoteInfo>) change.ipc$dispatch("24670", new Object[]{this});
        }
        return liveDowngradeArray;
    }

    public List<String> getLiveErrorCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24680")) {
            return (List<String>) change.ipc$dispatch("24680", new Object[]{this});
        }
        return liveErrorCode;
    }

    public String getPageUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24694")) {
            return (String) change.ipc$dispatch("24694", new Object[]{this});
        }
        return pageUrl;
    }

    public String getPartId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24711")) {
            return (String) change.ipc$dispatch("24711", new Object[]{this});
        }
        return partId;
    }

    public List<Float> getPlayRates() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24766")) {
            return (List<Float>) change.ipc$dispatch("24766", new Object[]{this});
        }
        return playRates;
    }

    /**
     * Returns the single PlayerSetting created with the object; the builder's flag methods mutate
     * this instance in place.
     */
    public PlayerSetting getPlayerSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24868")) {
            return (PlayerSetting) change.ipc$dispatch("24868", new Object[]{this});
        }
        return playerSetting;
    }

    public long getPlayerTimerDiff() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24910")) {
            return (Long) change.ipc$dispatch("24910", new Object[]{this});
        }
        return playerTimerDiff;
    }

    @Deprecated
    public List<VideoStorage> getQualities() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24919")) {
            return (List<VideoStorage>) change.ipc$dispatch("24919", new Object[]{this});
        }
        return qualities;
    }

    /**
     * The mode is derived on every call rather than read from a stored field: a selected
     * proportion decides first, otherwise VR sources fill and all others fit.
     */
    @Override
    public IVideoView.ScaleMode getScaleMode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24921")) {
            return (IVideoView.ScaleMode) change.ipc$dispatch("24921", new Object[]{this});
        }
        // getSelectProportion returns null when no index is stored or no proportions exist, so in
        // those cases the result depends on the vr flag alone.
        VideoProportion proportion = getSelectProportion();
        if (proportion != null) {
            return proportion.getScaleMode();
        } else {
            // Example: no proportion index in extra and vr true gives SCALE_TO_FILL; the same
            // source with vr false gives SCALE_ASPECT_FIT.
            if (isVr()) {
                return IVideoView.ScaleMode.SCALE_TO_FILL;
            }

            return IVideoView.ScaleMode.SCALE_ASPECT_FIT;
        }
    }

    /**
     * Chooses the proportion named by the index stored under VIDEO_PROPORTION_EXTRA_INT, returning
     * null when no usable index is stored or when the proportion list is empty.
     */
    public VideoProportion getSelectProportion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24928")) {
            return (VideoProportion) change.ipc$dispatch("24928", new Object[]{this});
        }
        int index = 0;
        // The cast and unboxing run inside the try so that both failure cases end here: a missing
        // key makes intValue throw a NullPointerException, and a non-Integer value throws a
        // ClassCastException.
        try {
            index = ((Integer) getExtra().get(VIDEO_PROPORTION_EXTRA_INT)).intValue();
        } catch (Exception e) {
            return null;
        }

        // The index check happens after reading extra, so an empty list yields null even when a
        // valid index is stored.
        if (CollectionUtil.isEmpty(videoProportions)) {
            return null;
        }

        // Out-of-range indexes fall back to the first proportion instead of failing. With three
        // proportions, index 1 returns the second, index 3 and index -1 both return the first.
        if (index >= videoProportions.size() || index < 0) {
            index = 0;
        }

        return videoProportions.get(index);
    }

    public String getShareUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24936")) {
            return (String) change.ipc$dispatch("24936", new Object[]{this});
        }
        return shareUrl;
    }

    public List<VideoDefinition> getSignLanguageVideoClearDefinitions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24943")) {
            return (List<VideoDefinition>) change.ipc$dispatch("24943", new Object[]{this});
        }
        return signLanguageVideoClearDefinitions;
    }

    public List<VideoDefinition> getSignLanguageVideoDefinitions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24949")) {
            return (List<VideoDefinition>) change.ipc$dispatch("24949", new Object[]{this});
        }
        return signLanguageVideoDefinitions;
    }

    public String getSourceUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24956")) {
            return (String) change.ipc$dispatch("24956", new Object[]{this});
        }
        return sourceUrl;
    }

    public String getUmsId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24964")) {
            return (String) change.ipc$dispatch("24964", new Object[]{this});
        }
        return umsId;
    }

    public List<VideoDefinition> getVideoClearDefinitions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24970")) {
            return (List<VideoDefinition>) change.ipc$dispatch("24970", new Object[]{this});
        }
        return videoClearDefinitions;
    }

    public List<VideoLine> getVideoClearLines() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25027")) {
            return (List<VideoLine>) change.ipc$dispatch("25027", new Object[]{this});
        }
        return videoClearLines;
    }

    public VideoCollectionGroup getVideoCollectionGroup() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25045")) {
            return (VideoCollectionGroup) change.ipc$dispatch("25045", new Object[]{this});
        }
        return videoCollectionGroup;
    }

    public List<VideoDefinition> getVideoDefinitions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25052")) {
            return (List<VideoDefinition>) change.ipc$dispatch("25052", new Object[]{this});
        }
        return videoDefinitions;
    }

    public long getVideoDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25059")) {
            return (Long) change.ipc$dispatch("25059", new Object[]{this});
        }
        return videoDuration;
    }

    public VideoEpisodeType getVideoEpisodeType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25066")) {
            return (VideoEpisodeType) change.ipc$dispatch("25066", new Object[]{this});
        }
        return videoEpisodeType;
    }

    public List<VideoEpisode> getVideoEpisodes() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25073")) {
            return (List<VideoEpisode>) change.ipc$dispatch("25073", new Object[]{this});
        }
        return videoEpisodes;
    }

    public String getVideoId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25103")) {
            return (String) change.ipc$dispatch("25103", new Object[]{this});
        }
        return videoId;
    }

    public List<VideoLine> getVideoLines() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25112")) {
            return (List<VideoLine>) change.ipc$dispatch("25112", new Object[]{this});
        }
        return videoLines;
    }

    public List<VideoProportion> getVideoProportions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25140")) {
            return (List<VideoProportion>) change.ipc$dispatch("25140", new Object[]{this});
        }
        return videoProportions;
    }

    @Override
    public String getVideoReferer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25148")) {
            return (String) change.ipc$dispatch("25148", new Object[]{this});
        }
        return videoReferer;
    }

    public long getVideoSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25186")) {
            return (Long) change.ipc$dispatch("25186", new Object[]{this});
        }
        return videoSize;
    }

    public String getVideoTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25195")) {
            return (String) change.ipc$dispatch("25195", new Object[]{this});
        }
        return videoTitle;
    }

    @Override
    public String getVideoUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25205")) {
            return (String) change.ipc$dispatch("25205", new Object[]{this});
        }
        return videoUrl;
    }

    @Override
    public String getVideoUserAgent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25239")) {
            return (String) change.ipc$dispatch("25239", new Object[]{this});
        }
        return videoUserAgent;
    }

    public int getYpsResType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25246")) {
            return (Integer) change.ipc$dispatch("25246", new Object[]{this});
        }
        return ypsResType;
    }

    public boolean isBailing() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25276")) {
            return (Boolean) change.ipc$dispatch("25276", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_BAILING;
    }

    public boolean isBailingLive() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25284")) {
            return (Boolean) change.ipc$dispatch("25284", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_BAILING_LIVE;
    }

    public boolean isEmbedVideoSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25337")) {
            return (Boolean) change.ipc$dispatch("25337", new Object[]{this});
        }
        return embedVideoSource;
    }

    /**
     * True when StringUtil.isEmpty reports videoUrl empty; titles, ids and definition lists are
     * not checked, so a source with definitions but no URL still counts as empty.
     */
    public boolean isEmpty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25400")) {
            return (Boolean) change.ipc$dispatch("25400", new Object[]{this});
        }
        return StringUtil.isEmpty(videoUrl);
    }

    public boolean isEndShowReplayTips() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25403")) {
            return (Boolean) change.ipc$dispatch("25403", new Object[]{this});
        }
        return endShowReplayTips;
    }

    /**
     * Decides whether the item is a live room. Because && binds tighter than ||, the liveBizType
     * test applies only to BIZ_TYPE_LIVE; BIZ_TYPE_LIVE_BACK and both portrait types qualify
     * whatever liveBizType holds.
     */
    public boolean isLiveRoomType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25409")) {
            return (Boolean) change.ipc$dispatch("25409", new Object[]{this});
        }
        // Examples: BIZ_TYPE_LIVE with LIVE_LANDSCAPE_LIVE_ROOM gives true, BIZ_TYPE_LIVE with
        // LIVE_PORTRAIT_LIVE_ROOM gives false, and BIZ_TYPE_LIVE_BACK with the default LIVE_BIZ_TV
        // gives true.
        return liveBizType == LiveBizType.LIVE_LANDSCAPE_LIVE_ROOM
                       && bizType == BizType.BIZ_TYPE_LIVE || bizType == BizType.BIZ_TYPE_LIVE_BACK || isPortraitVideoType();
    }

    /**
     * True for BIZ_TYPE_LIVE and BIZ_TYPE_PORTRAIT_LIVE only; other live-like constants such as
     * BIZ_TYPE_GROUP_LIVE, BIZ_TYPE_BAILING_LIVE and BIZ_TYPE_LIVE_BACK give false here.
     */
    public boolean isLiveVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25418")) {
            return (Boolean) change.ipc$dispatch("25418", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_LIVE
                       || bizType == BizType.BIZ_TYPE_PORTRAIT_LIVE;
    }

    public boolean isPaid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25465")) {
            return (Boolean) change.ipc$dispatch("25465", new Object[]{this});
        }
        return paid;
    }

    /**
     * Covers both the portrait live and portrait replay types; isLiveRoomType relies on this,
     * which makes BIZ_TYPE_PORTRAIT_LIVE_BACK count as a live room as well as a video.
     */
    public boolean isPortraitVideoType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25489")) {
            return (Boolean) change.ipc$dispatch("25489", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_PORTRAIT_LIVE || bizType == BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK;
    }

    public boolean isRestoreProgressEnabled() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25526")) {
            return (Boolean) change.ipc$dispatch("25526", new Object[]{this});
        }
        return restoreProgress;
    }

    /**
     * Needs both enums to match, so a BIZ_TYPE_LIVE source whose liveBizType was changed to
     * LIVE_BIZ_FEEDS is live but not TV live.
     */
    public boolean isTVLive() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25533")) {
            return (Boolean) change.ipc$dispatch("25533", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_LIVE
                       && liveBizType == LiveBizType.LIVE_BIZ_TV;
    }

    public boolean isUgcShortVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25562")) {
            return (Boolean) change.ipc$dispatch("25562", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_UGC_SHORT_VIDEO;
    }

    /**
     * Requires both the live bizType and the vr flag; a VR on-demand item answers through
     * isVRVideoType instead.
     */
    public boolean isVRLiveVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25605")) {
            return (Boolean) change.ipc$dispatch("25605", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_LIVE && vr;
    }

    /**
     * The vr flag alone is not enough: a VR source with BIZ_TYPE_BAILING gives false here,
     * although build still treats it specially when choosing the URL.
     */
    public boolean isVRVideoType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25611")) {
            return (Boolean) change.ipc$dispatch("25611", new Object[]{this});
        }
        return this.bizType == BizType.BIZ_TYPE_VIDEO && vr;
    }

    /**
     * Counts BIZ_TYPE_PORTRAIT_LIVE_BACK as on-demand video besides BIZ_TYPE_VIDEO, so that type
     * answers true both here and in isPortraitVideoType.
     */
    public boolean isVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25613")) {
            return (Boolean) change.ipc$dispatch("25613", new Object[]{this});
        }
        return bizType == BizType.BIZ_TYPE_VIDEO || this.bizType == BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK;
    }

    /**
     * isVRVideoType implies BIZ_TYPE_VIDEO and the last test repeats part of isVideo, so these
     * bodies return true exactly for BIZ_TYPE_VIDEO, BIZ_TYPE_BAILING, BIZ_TYPE_UGC_SHORT_VIDEO
     * and BIZ_TYPE_PORTRAIT_LIVE_BACK.
     */
    public boolean isVideoType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25617")) {
            return (Boolean) change.ipc$dispatch("25617", new Object[]{this});
        }
        return isVideo() || this.isBailing() || this.isUgcShortVideo() || isVRVideoType() || this.bizType == BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK;
    }

    public boolean isVr() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25624")) {
            return (Boolean) change.ipc$dispatch("25624", new Object[]{this});
        }
        return vr;
    }

    /**
     * Replaces the whole map rather than merging; passing null is allowed because getArgs
     * recreates an empty map on the next read.
     */
    public void setArgs(Map<String, String> args) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25629")) {
            change.ipc$dispatch("25629", new Object[]{this, args});
            return;
        }
        this.args = args;
    }

    public void setAuthData(AuthData authData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25635")) {
            change.ipc$dispatch("25635", new Object[]{this, authData});
            return;
        }
        this.authData = authData;
    }

    /**
     * Changing the type after build has run does not redo definition selection; build checks
     * bizType only for the UGC rule and the VR bailing URL rule at the time it runs.
     */
    public void setBizType(BizType bizType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25641")) {
            change.ipc$dispatch("25641", new Object[]{this, bizType});
            return;
        }
        this.bizType = bizType;
    }

    public void setCurSignLanguageVideoStatus(SignLanguageVideoStatus curSignLanguageVideoStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25646")) {
            change.ipc$dispatch("25646", new Object[]{this, curSignLanguageVideoStatus});
            return;
        }
        this.curSignLanguageVideoStatus = curSignLanguageVideoStatus;
    }

    public void setEndShowReplayTips(boolean endShowReplayTips) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25667")) {
            change.ipc$dispatch("25667", new Object[]{this, endShowReplayTips});
            return;
        }
        this.endShowReplayTips = endShowReplayTips;
    }

    public void setFavoriteData(FavoriteData favoriteData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25673")) {
            change.ipc$dispatch("25673", new Object[]{this, favoriteData});
            return;
        }
        this.favoriteData = favoriteData;
    }

    public void setGoMultiScreen(boolean goMultiScreen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25677")) {
            change.ipc$dispatch("25677", new Object[]{this, goMultiScreen});
            return;
        }
        this.goMultiScreen = goMultiScreen;
    }

    public void setHasNext(boolean hasNext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25685")) {
            change.ipc$dispatch("25685", new Object[]{this, hasNext});
            return;
        }
        this.hasNext = hasNext;
    }

    public void setImageUrl(String imageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25697")) {
            change.ipc$dispatch("25697", new Object[]{this, imageUrl});
            return;
        }
        this.imageUrl = imageUrl;
    }

    /**
     * Writes the flag read back by isEmbedVideoSource; the builder method of the same name
     * forwards here.
     */
    public void setIsEmbedVideoSource(boolean embedVideoSource) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25706")) {
            change.ipc$dispatch("25706", new Object[]{this, embedVideoSource});
            return;
        }
        this.embedVideoSource = embedVideoSource;
    }

    public void setIsPaid(boolean paid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25721")) {
            change.ipc$dispatch("25721", new Object[]{this, paid});
            return;
        }
        this.paid = paid;
    }

    public void setIsVr(boolean vr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25730")) {
            change.ipc$dispatch("25730", new Object[]{this, vr});
            return;
        }
        this.vr = vr;
    }

    public void setLiveBizType(LiveBizType liveBizType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25740")) {
            change.ipc$dispatch("25740", new Object[]{this, liveBizType});
            return;
        }
        this.liveBizType = liveBizType;
    }

    /**
     * Stores the list later returned by getLiveDowngradeArray.
     */
    public void setLiveDemoteInfo(List<VideoDemoteInfo> liveDowngradeArray) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25750")) {
            change.ipc$dispatch("25750", new Object[]{this, liveDowngradeArray});
            return;
        }
        this.liveDowngradeArray = liveDowngradeArray;
    }

    public void setLiveErrorCode(List<String> liveErrorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25755")) {
            change.ipc$dispatch("25755", new Object[]{this, liveErrorCode});
            return;
        }
        this.liveErrorCode = liveErrorCode;
    }

    public void setPageUrl(String pageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25772")) {
            change.ipc$dispatch("25772", new Object[]{this, pageUrl});
            return;
        }
        this.pageUrl = pageUrl;
    }

    public void setPartId(String partId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25779")) {
            change.ipc$dispatch("25779", new Object[]{this, partId});
            return;
        }
        this.partId = partId;
    }

    public void setPlayRates(List<Float> playRates) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25783")) {
            change.ipc$dispatch("25783", new Object[]{this, playRates});
            return;
        }
        this.playRates = playRates;
    }

    public void setPlayerTimerDiff(long playerTimerDiff) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25791")) {
            change.ipc$dispatch("25791", new Object[]{this, playerTimerDiff});
            return;
        }
        this.playerTimerDiff = playerTimerDiff;
    }

    @Deprecated
    public void setQualities(List<VideoStorage> qualities) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25817")) {
            change.ipc$dispatch("25817", new Object[]{this, qualities});
            return;
        }
        this.qualities = qualities;
    }

    public void setRestoreProgress(boolean restoreProgress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25866")) {
            change.ipc$dispatch("25866", new Object[]{this, restoreProgress});
            return;
        }
        this.restoreProgress = restoreProgress;
    }

    public void setShareUrl(String shareUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25879")) {
            change.ipc$dispatch("25879", new Object[]{this, shareUrl});
            return;
        }
        this.shareUrl = shareUrl;
    }

    public void setSignLanguageVideoClearDefinitions(List<VideoDefinition> signLanguageVideoClearDefinitions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25908")) {
            change.ipc$dispatch("25908", new Object[]{this, signLanguageVideoClearDefinitions});
            return;
        }
        this.signLanguageVideoClearDefinitions = signLanguageVideoClearDefinitions;
    }

    public void setSignLanguageVideoDefinitions(List<VideoDefinition> signLanguageVideoDefinitions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25922")) {
            change.ipc$dispatch("25922", new Object[]{this, signLanguageVideoDefinitions});
            return;
        }
        this.signLanguageVideoDefinitions = signLanguageVideoDefinitions;
    }

    public void setSourceUrl(String sourceUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25931")) {
            change.ipc$dispatch("25931", new Object[]{this, sourceUrl});
            return;
        }
        this.sourceUrl = sourceUrl;
    }

    public void setUmsId(String umsId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25938")) {
            change.ipc$dispatch("25938", new Object[]{this, umsId});
            return;
        }
        this.umsId = umsId;
    }

    public void setVideoClearDefinitions(List<VideoDefinition> videoClearDefinitions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25947")) {
            change.ipc$dispatch("25947", new Object[]{this, videoClearDefinitions});
            return;
        }
        this.videoClearDefinitions = videoClearDefinitions;
    }

    public void setVideoClearLines(List<VideoLine> videoClearLines) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25972")) {
            change.ipc$dispatch("25972", new Object[]{this, videoClearLines});
            return;
        }
        this.videoClearLines = videoClearLines;
    }

    public void setVideoCollectionGroup(VideoCollectionGroup videoCollectionGroup) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25991")) {
            change.ipc$dispatch("25991", new Object[]{this, videoCollectionGroup});
            return;
        }
        this.videoCollectionGroup = videoCollectionGroup;
    }

    public void setVideoDefinitions(List<VideoDefinition> videoDefinitions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26029")) {
            change.ipc$dispatch("26029", new Object[]{this, videoDefinitions});
            return;
        }
        this.videoDefinitions = videoDefinitions;
    }

    public void setVideoDuration(long videoDuration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26035")) {
            change.ipc$dispatch("26035", new Object[]{this, videoDuration});
            return;
        }
        this.videoDuration = videoDuration;
    }

    public void setVideoEpisodeType(VideoEpisodeType videoEpisodeType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26040")) {
            change.ipc$dispatch("26040", new Object[]{this, videoEpisodeType});
            return;
        }
        this.videoEpisodeType = videoEpisodeType;
    }

    public void setVideoEpisodes(List<VideoEpisode> videoEpisodes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26045")) {
            change.ipc$dispatch("26045", new Object[]{this, videoEpisodes});
            return;
        }
        this.videoEpisodes = videoEpisodes;
    }

    public void setVideoId(String videoId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26050")) {
            change.ipc$dispatch("26050", new Object[]{this, videoId});
            return;
        }
        this.videoId = videoId;
    }

    public void setVideoLines(List<VideoLine> videoLines) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26057")) {
            change.ipc$dispatch("26057", new Object[]{this, videoLines});
            return;
        }
        this.videoLines = videoLines;
    }

    public void setVideoProportions(List<VideoProportion> videoProportions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26062")) {
            change.ipc$dispatch("26062", new Object[]{this, videoProportions});
            return;
        }
        this.videoProportions = videoProportions;
    }

    public void setVideoReferer(String videoReferer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26076")) {
            change.ipc$dispatch("26076", new Object[]{this, videoReferer});
            return;
        }
        this.videoReferer = videoReferer;
    }

    public void setVideoSize(long videoSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26080")) {
            change.ipc$dispatch("26080", new Object[]{this, videoSize});
            return;
        }
        this.videoSize = videoSize;
    }

    public void setVideoTitle(String videoTitle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26095")) {
            change.ipc$dispatch("26095", new Object[]{this, videoTitle});
            return;
        }
        this.videoTitle = videoTitle;
    }

    /**
     * A URL set after build replaces the one build chose, while the definition type stored under
     * VIDEO_DEFINITION_EXTRA_INT keeps naming the earlier choice.
     */
    public void setVideoUrl(String videoUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26118")) {
            change.ipc$dispatch("26118", new Object[]{this, videoUrl});
            return;
        }
        this.videoUrl = videoUrl;
    }

    public void setVideoUserAgent(String videoUserAgent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26129")) {
            change.ipc$dispatch("26129", new Object[]{this, videoUserAgent});
            return;
        }
        this.videoUserAgent = videoUserAgent;
    }

    public void setYpsResType(int ypsResType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "26138")) {
            change.ipc$dispatch("26138", new Object[]{this, ypsResType});
            return;
        }
        this.ypsResType = ypsResType;
    }

    /**
     * Each constant carries the string returned by getBusiness. The name field is public and not
     * final, so assigning it changes what getBusiness reports for every source using that
     * constant.
     */
    public enum BizType {

        BIZ_TYPE_VIDEO("video"),
        BIZ_TYPE_LIVE("live"),
        BIZ_TYPE_GROUP_LIVE("group_live"),
        BIZ_TYPE_BAILING("lark"),
        BIZ_TYPE_BAILING_LIVE("lark_live"),
        BIZ_TYPE_VR_PLAYBACK("vr_playback"),
        BIZ_TYPE_FULL_SCREEN_ONLY("full_screen_only"),
        BIZ_TYPE_LIVE_BACK("live_back"),
        BIZ_TYPE_PORTRAIT_LIVE("portrait_live"),
        BIZ_TYPE_PORTRAIT_LIVE_BACK("portrait_live_back"),
        BIZ_TYPE_UGC_SHORT_VIDEO("ugc_short_video"),
        BIZ_TYPE_EFFECT_VIDEO("effect_video"),
        ;

        public String name;

        BizType(String name) {
            this.name = name;
        }
    }

    /**
     * Refines bizType for live items; isTVLive and isLiveRoomType compare it together with bizType
     * rather than on its own.
     */
    public enum LiveBizType {
        LIVE_BIZ_TV,
        LIVE_BIZ_FEEDS,
        LIVE_BIZ_LAND,
        LIVE_LANDSCAPE_LIVE_ROOM,
        LIVE_PORTRAIT_LIVE_ROOM,
        LIVE_BIZ_BAILING
    }

    /**
     * getId returns the number given in each constant's declaration, so the ids stay fixed if
     * constants are reordered, unlike ordinal().
     */
    public enum SignLanguageVideoStatus {
        SIGN_LANGUAGE_UNABLE(0),
        SIGN_LANGUAGE(1),
        NORMAL(2);

        private final int id;

        SignLanguageVideoStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * As with the sign-language status, getId returns the declared number rather than the ordinal,
     * keeping ids stable if constants move.
     */
    public enum VideoEpisodeType {
        NORMAL_VIDEO(0),
        MULTI_EPISODE(1),
        MULTI_EPISODE_V2(2);

        private final int id;

        VideoEpisodeType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Wraps one VideoSource created with the builder. Every setter writes into it and returns this
     * for chaining, and build returns that same instance after resolving selections, so setter
     * calls after build, or a second build, change the object already handed out.
     */
    public static class VideoSourceBuilder {
        private static transient IpChange $ipChange;

        /**
         * The only state of the builder; the private helpers read and write it directly, and their
         * setVideoDefinitions and setVideoUrl calls go through the builder's own setters.
         */
        private VideoSource videoSource = new VideoSource();

        /**
         * Returns the first definition flagged as default, or the first element when none is
         * flagged, and null when CollectionUtil reports the list empty. Example: flags [false,
         * true, true] give the element at index 1; flags [false, false] give index 0.
         */
        public static VideoDefinition findDefaultDefinition(List<VideoDefinition> videoDefinitionList) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22548")) {
                return (VideoDefinition) change.ipc$dispatch("22548", new Object[]{videoDefinitionList});
            }
            if (CollectionUtil.isEmpty(videoDefinitionList)) {
                return null;
            }

            int index = 0;

            // The break keeps the earliest default when several are flagged, so list order decides
            // ties.
            for (int i = 0; i < videoDefinitionList.size(); i++) {
                if (videoDefinitionList.get(i).isDefault()) {
                    index = i;
                    break;
                }
            }

            return videoDefinitionList.get(index);
        }

        /**
         * Same rule as findDefaultDefinition, except that a single-element list is returned
         * without looking at its default flag.
         */
        public static VideoLine findDefaultVideoLine(List<VideoLine> videoLineList) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22557")) {
                return (VideoLine) change.ipc$dispatch("22557", new Object[]{videoLineList});
            }
            if (CollectionUtil.isEmpty(videoLineList)) {
                return null;
            }

            int index = 0;

            // With exactly one line the loop is skipped and index stays 0, so that line is used
            // even when it is not flagged; with two lines flagged [false, true] the second is
            // chosen.
            if (videoLineList.size() > 1) {
                for (int i = 0; i < videoLineList.size(); i++) {
                    if (videoLineList.get(i).isDefault()) {
                        index = i;
                        break;
                    }
                }
            }

            return videoLineList.get(index);
        }

        /**
         * Returns the first definition whose type equals the requested one, or null on an empty
         * list or no match; build then falls back to the default definition. Example: types [4, 2,
         * 1] and request 2 give the middle entry, request 8 gives null.
         */
        private VideoDefinition findDefinitionByType(List<VideoDefinition> videoDefinitionList, int videoDefinitionType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22639")) {
                return (VideoDefinition) change.ipc$dispatch("22639", new Object[]{this, videoDefinitionList, videoDefinitionType});
            }
            if (CollectionUtil.isEmpty(videoDefinitionList)) {
                return null;
            }
            for (int i = 0; i < videoDefinitionList.size(); i++) {
                if (videoDefinitionList.get(i).getType() == videoDefinitionType) {
                    return videoDefinitionList.get(i);
                }
            }

            return null;
        }

        // 优先取类型为 3 的存储，没有时取最后一个类型为 2 的存储
        private VideoStorage findBestStorage(List<VideoStorage> videoStorageList) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22658")) {
                return (VideoStorage) change.ipc$dispatch("22658", new Object[]{this, videoStorageList});
            }
            if (CollectionUtil.isEmpty(videoStorageList)) {
                return null;
            }

            // Example for the loop below: types [2, 1, 2, 3, 2] stop at index 3 and return that
            // entry; types [2, 1, 2] leave mobile at index 2; types [1, 1] return null, and the
            // caller then drops that resolution group.
            VideoStorage arvc = null;
            VideoStorage mobile = null;

            for (int i = 0; i < videoStorageList.size(); i++) {
                if (videoStorageList.get(i).getType() == 3) {
                    arvc = videoStorageList.get(i);
                    break;
                } else if (videoStorageList.get(i).getType() == 2) {
                    mobile = videoStorageList.get(i);
                }
            }

            if (arvc != null) {
                return arvc;
            } else {
                return mobile;
            }
        }

        /**
         * Handles the multi-line case: takes the default line, makes its definitions the source's
         * definitions, records the line id, and plays the default definition of that line. The
         * remembered definition choice from DefinitionUtil is not consulted on this path.
         */
        private void applyDefaultLine(List<VideoLine> videoLines) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22669")) {
                change.ipc$dispatch("22669", new Object[]{this, videoLines});
                return;
            }
            VideoLine videoLine = findDefaultVideoLine(videoLines);
            // Reached only when findDefaultVideoLine finds nothing, so the definitions, URL and
            // extra entries stay as they were.
            if (videoLine == null) {
                return;
            }

            List<VideoDefinition> videoDefinitions = videoLine.getLists();
            // Installs the line's definition list before choosing from it, so the player's
            // definition menu shows the same list the URL came from.
            setVideoDefinitions(videoDefinitions);
            VideoDefinition videoDefinition = findDefaultDefinition(videoDefinitions);
            videoSource.getExtra().put(VIDEO_LINE_EXTRA_STRING, videoLine.getId());

            // A line with no definitions leaves the URL and the definition-type entry unchanged
            // while the line id has already been recorded.
            if (videoDefinition != null) {
                setVideoUrl(videoDefinition.getUrl());
                videoSource.getExtra().put(VIDEO_DEFINITION_EXTRA_INT, videoDefinition.getType());
            }
        }

        /**
         * Turns storages into definitions: groups them by resolution, keeps the best storage of
         * each group by type, builds one VideoDefinition per kept storage and sorts the result by
         * type from highest to lowest. Null or empty input leaves the current definitions
         * untouched.
         */
        private void buildDefinitionsFromStorages(List<VideoStorage> storages) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22693")) {
                change.ipc$dispatch("22693", new Object[]{this, storages});
                return;
            }
            if (storages != null && storages.size() > 0) {
                Map<Integer, List<VideoStorage>> definitionMap = new HashMap<>();
                for (int i = 0; i < storages.size(); i++) {
                    VideoStorage item = storages.get(i);
                    // Null entries are skipped rather than failing, so a list with gaps still
                    // yields definitions for the remaining storages.
                    if (item == null) {
                        continue;
                    }

                    int definition = item.getResolution();
                    // Storages whose resolution is 10 are left out entirely, so no definition is
                    // produced for that resolution.
                    if (definition == 10) {
                        continue;
                    }

                    // Groups keep the input order of their storages, which matters because
                    // findBestStorage keeps the last type-2 entry it sees.
                    if (!definitionMap.containsKey(definition)) {
                        definitionMap.put(definition, new ArrayList<VideoStorage>());
                    }

                    definitionMap.get(definition).add(item);
                }

                // Example: storages (res 2, type 2), (res 2, type 3), (res 4, type 2), (res 4,
                // type 1), (res 1, type 1) give groups 2, 4 and 1. Group 2 keeps the type-3 entry,
                // group 4 keeps its type-2 entry, and group 1 has no type 3 or 2, so it is
                // dropped.
                List<VideoStorage> filtedStorages = new ArrayList<>(definitionMap.size());
                // HashMap iteration order is unspecified, so the order of filtedStorages carries
                // no meaning; the sort below sets the final order.
                for (Map.Entry<Integer, List<VideoStorage>> entry : definitionMap.entrySet()) {
                    VideoStorage storage = findBestStorage(entry.getValue());
                    if (storage != null) {
                        filtedStorages.add(storage);
                    }
                }

                List<VideoDefinition> videoDefinitions = new ArrayList<>();
                for (int i = 0; i < filtedStorages.size(); i++) {
                    VideoStorage item = filtedStorages.get(i);
                    // The storage resolution becomes the definition type, which is why the types
                    // later matched against DefinitionUtil and stored under
                    // VIDEO_DEFINITION_EXTRA_INT are resolution values.
                    VideoDefinition definition =
                            new VideoDefinition(item.getTitle(), item.getUrl(), item.getResolution());
                    // The default and cast-default flags are copied from the chosen storage, so a
                    // default flag set on a storage that lost to another in its group is lost.
                    definition.setDefault(item.isDefault());
                    definition.setCastDefault(item.isCastDefault());
                    videoDefinitions.add(definition);
                }

                // Sorting by type from highest to lowest puts the highest resolution first;
                // continuing the example above, types 4 and 2 end up as [4, 2].
                Collections.sort(videoDefinitions, new Comparator<VideoDefinition>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public int compare(VideoDefinition o1, VideoDefinition o2) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "22422")) {
                            return (Integer) change.ipc$dispatch("22422", new Object[]{this, o1, o2});
                        }
                        // o2 minus o1 gives a descending order; with types 1, 4 and 2 the result
                        // is 4, 2, 1. Collections.sort is stable, so equal types keep their
                        // relative order.
                        return o2.getType() - o1.getType();
                    }
                });

                // Replaces any definitions set earlier on the builder, even when fewer survive the
                // filtering.
                setVideoDefinitions(videoDefinitions);
            }
        }

        /**
         * Resolves the playable selection from the collected data. More than one line means the
         * line path; otherwise definitions come from the single line, from qualities, or from the
         * definitions set directly. It then picks a definition, sets the URL and support flags,
         * and finally applies proportion support and the selected proportion's scale mode.
         */
        public VideoSource build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22439")) {
                return (VideoSource) change.ipc$dispatch("22439", new Object[]{this});
            }
            List<VideoLine> videoLines = videoSource.getVideoLines();

            // Line support is recomputed from the list size, so any value given earlier through
            // setSupportVideoLine is overwritten; one line counts as no line switching.
            setSupportVideoLine(videoLines != null && videoLines.size() > 1);

            if (videoSource.getPlayerSetting().isSupportVideoLine()) {
                applyDefaultLine(videoLines);
                // The early return skips the definition-support flag, proportion support and the
                // scale-mode update below, so for multi-line sources those settings keep whatever
                // values they had before build.
                return videoSource;
            } else {
                List<VideoDefinition> videoDefinitions;
                // With no lines at all the definitions come from qualities when it is non-empty,
                // and otherwise from whatever setVideoDefinitions stored.
                if (videoLines == null || videoLines.isEmpty()) {
                    if (videoSource.getQualities() != null && videoSource.getQualities().size() > 0) {
                        buildDefinitionsFromStorages(videoSource.getQualities());
                    }
                    videoDefinitions = videoSource.getVideoDefinitions();
                } else {
                    // Here there is exactly one line, because more than one took the branch above,
                    // so findDefaultVideoLine returns it and its list is used.
                    VideoLine videoLine = findDefaultVideoLine(videoLines);
                    videoDefinitions = videoLine == null ? null : videoLine.getLists();
                }
                // Definition switching is offered only when at least two definitions exist; a
                // single definition still gets played below but without a switch menu.
                setSupportVideoDefinition(videoDefinitions != null && videoDefinitions.size() > 1);

                if (videoDefinitions != null && !videoDefinitions.isEmpty()) {
                    VideoDefinition videoDefinition;
                    int selectionDefinition;
                    boolean isUgcType = BizType.BIZ_TYPE_UGC_SHORT_VIDEO == videoSource.getBizType();
                    // DefinitionUtil.isDefaultDefinition and the UGC type both force the list's
                    // default entry, bypassing the definition type remembered by
                    // DefinitionUtil.getSelectedDefinition.
                    if (isUgcType || DefinitionUtil.isDefaultDefinition()) {
                        // UGC短视频或默认清晰度设置时不沿用上次选择的清晰度
                        videoDefinition = findDefaultDefinition(videoDefinitions);
                    } else {
                        // Example: a remembered type 4 and definitions of types [4, 2] select the
                        // type-4 entry; a remembered type 8 finds no match and falls back to the
                        // default entry.
                        selectionDefinition = DefinitionUtil.getSelectedDefinition();
                        videoDefinition = findDefinitionByType(videoDefinitions, selectionDefinition);
                        if (videoDefinition == null) {
                            videoDefinition = findDefaultDefinition(videoDefinitions);
                        }
                    }

                    // Stores the list actually chosen from, which in the single-line case replaces
                    // any definitions set directly on the builder.
                    setVideoDefinitions(videoDefinitions);
                    if (videoDefinition != null) {
                        // VR bailing sources keep the URL given to the builder instead of the
                        // definition URL; the definition type is still recorded below.
                        if (videoSource.vr && videoSource.isBailing()) {
                            setVideoUrl(videoSource.videoUrl);
                        } else {
                            setVideoUrl(videoDefinition.getUrl());
                        }

                        // Records which definition was chosen so other code can read it back from
                        // extra; this overwrites any value supplied through setExtra.
                        videoSource.getExtra().put(VIDEO_DEFINITION_EXTRA_INT, videoDefinition.getType());
                    }
                }
            }

            List<VideoProportion> videoProportions = videoSource.getVideoProportions();
            // A single proportion gives no choice, so support is turned on only for two or more
            // and explicitly off otherwise, overriding earlier settings.
            if (videoProportions != null && videoProportions.size() > 1) {
                applyProportionSupport(true);
            } else {
                applyProportionSupport(false);
            }

            // Needs an Integer under VIDEO_PROPORTION_EXTRA_INT; without it no proportion is
            // selected and the scale mode given through setScalModel stays in place.
            VideoProportion proportion = videoSource.getSelectProportion();
            if (proportion != null) {
                // A selected proportion's scale mode replaces any mode set through setScalModel.
                videoSource.mScaleMode = proportion.getScaleMode();
            }

            return videoSource;
        }

        public VideoSourceBuilder setAuthData(AuthData authData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22713")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22713", new Object[]{this, authData});
            }
            videoSource.setAuthData(authData);
            return this;
        }

        /**
         * The type must be set before build to take effect on selection, since build reads it for
         * the UGC rule and the VR bailing URL rule.
         */
        public VideoSourceBuilder setBizType(BizType type) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22719")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22719", new Object[]{this, type});
            }
            videoSource.setBizType(type);
            return this;
        }

        /**
         * @param index proportion index on proportions list
         */
        public VideoSourceBuilder setDefaultProportions(int index) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22724")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22724", new Object[]{this, index});
            }
            // Only stores the index; it is validated later by getSelectProportion, where an index
            // outside the list falls back to the first proportion. A later setExtra with the same
            // key replaces this value.
            videoSource.getExtra().put(VIDEO_PROPORTION_EXTRA_INT, index);
            return this;
        }

        public VideoSourceBuilder setDisableHardCode(boolean disableHardCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22732")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22732", new Object[]{this, Boolean.valueOf(disableHardCode)});
            }
            videoSource.getPlayerSetting().setDisableHardCode(disableHardCode);
            return this;
        }

        public VideoSourceBuilder setDisableLockView(boolean disable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22793")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22793", new Object[]{this, Boolean.valueOf(disable)});
            }
            videoSource.getPlayerSetting().setDisableLockView(disable);
            return this;
        }

        public VideoSourceBuilder setDisableMultiscreen(boolean disableMultiScreen) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22867")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22867", new Object[]{this, Boolean.valueOf(disableMultiScreen)});
            }
            videoSource.getPlayerSetting().setDisableMultiScreen(disableMultiScreen);
            return this;
        }

        public VideoSourceBuilder setDowngradeConfig(VideoHevcConfigData downgradeConfig) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22877")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22877", new Object[]{this, downgradeConfig});
            }
            videoSource.getPlayerSetting().setDowngradeConfig(downgradeConfig);
            return this;
        }

        public VideoSourceBuilder setEndShowReplayTips(boolean endShowReplayTips) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22965")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22965", new Object[]{this, Boolean.valueOf(endShowReplayTips)});
            }
            this.videoSource.setEndShowReplayTips(endShowReplayTips);
            return this;
        }

        /**
         * Merges into the existing extra map rather than replacing it, so later keys win and
         * entries set earlier remain. HashMap.putAll throws a NullPointerException when given
         * null.
         */
        public VideoSourceBuilder setExtra(HashMap<String, Object> extra) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22977")) {
                return (VideoSourceBuilder) change.ipc$dispatch("22977", new Object[]{this, extra});
            }
            videoSource.getExtra().putAll(extra);
            return this;
        }

        public VideoSourceBuilder setFavoriteData(FavoriteData favoriteData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23005")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23005", new Object[]{this, favoriteData});
            }
            videoSource.setFavoriteData(favoriteData);
            return this;
        }

        /**
         * 横屏模式是否支持手势控制
         */
        public VideoSourceBuilder setFullScreenGesture(boolean isSupport) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23059")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23059", new Object[]{this, Boolean.valueOf(isSupport)});
            }
            videoSource.getPlayerSetting().setFullScreenGesture(isSupport);
            return this;
        }

        /**
         * Always enables rotation; there is no parameter to turn it back off through this method.
         */
        public VideoSourceBuilder setFullScreenScreenRotateAble() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23068")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23068", new Object[]{this});
            }
            videoSource.getPlayerSetting().setFullScreenScreenRotateAble(true);
            return this;
        }

        public VideoSourceBuilder setGoMultiScreen(boolean bCast) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23110")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23110", new Object[]{this, Boolean.valueOf(bCast)});
            }
            videoSource.setGoMultiScreen(bCast);
            return this;
        }

        public VideoSourceBuilder setHasNext(boolean hasNext) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23118")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23118", new Object[]{this, Boolean.valueOf(hasNext)});
            }
            videoSource.setHasNext(hasNext);
            return this;
        }

        public VideoSourceBuilder setIgnoreTipViewClick(boolean ignoreTipViewClick) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23300")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23300", new Object[]{this, Boolean.valueOf(ignoreTipViewClick)});
            }
            videoSource.getPlayerSetting().setIgnoreTipViewClick(ignoreTipViewClick);
            return this;
        }

        public VideoSourceBuilder setImageUrl(String imageUrl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23380")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23380", new Object[]{this, imageUrl});
            }
            videoSource.setImageUrl(imageUrl);
            return this;
        }

        public VideoSourceBuilder setIsEmbedVideoSource(boolean isEmbedVideoSource) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23392")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23392", new Object[]{this, Boolean.valueOf(isEmbedVideoSource)});
            }
            videoSource.setIsEmbedVideoSource(isEmbedVideoSource);
            return this;
        }

        public VideoSourceBuilder setIsPaid(boolean isPaid) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23415")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23415", new Object[]{this, Boolean.valueOf(isPaid)});
            }
            videoSource.setIsPaid(isPaid);
            return this;
        }

        /**
         * Writes the field directly, with the same effect as VideoSource.setIsVr; the flag feeds
         * build's VR bailing URL rule.
         */
        public VideoSourceBuilder setIsVr(boolean isVR) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23449")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23449", new Object[]{this, Boolean.valueOf(isVR)});
            }
            videoSource.vr = isVR;
            return this;
        }

        public VideoSourceBuilder setLiveBizType(LiveBizType liveBizType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23457")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23457", new Object[]{this, liveBizType});
            }
            videoSource.setLiveBizType(liveBizType);
            return this;
        }

        public VideoSourceBuilder setLiveDemoteInfo(List<VideoDemoteInfo> videoDemoteInfos) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23467")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23467", new Object[]{this, videoDemoteInfos});
            }
            videoSource.setLiveDemoteInfo(videoDemoteInfos);
            return this;
        }

        public VideoSourceBuilder setLiveErrorCodes(List<String> liveErrorCodes) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23548")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23548", new Object[]{this, liveErrorCodes});
            }
            videoSource.setLiveErrorCode(liveErrorCodes);
            return this;
        }

        /**
         * Passes the map to setArgs, replacing any earlier map rather than merging.
         */
        public VideoSourceBuilder setLogArgs(Map<String, String> args) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23556")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23556", new Object[]{this, args});
            }
            videoSource.setArgs(args);
            return this;
        }

        /**
         * 小窗是否支持手势控制
         */
        public VideoSourceBuilder setMiniScreenGesture() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23562")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23562", new Object[]{this});
            }
            // Always enables the gesture; the overload taking a boolean can also disable it.
            videoSource.getPlayerSetting().setMiniScreenGesture(true);
            return this;
        }

        /**
         * 横屏小窗模式中，view是否显示更多项
         */
        public VideoSourceBuilder setMiniScreenShareAble(boolean bShareAble) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23582")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23582", new Object[]{this, Boolean.valueOf(bShareAble)});
            }
            // The flag is stored as the PlayerSetting more-show setting.
            videoSource.getPlayerSetting().setMoreShowAble(bShareAble);
            return this;
        }

        /**
         * 横屏小窗模式中 view显示视频标题
         */
        public VideoSourceBuilder setMiniScreenShowTitle() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23595")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23595", new Object[]{this});
            }
            videoSource.getPlayerSetting().setMiniScreenShowTitle(true);
            return this;
        }

        /**
         * 横屏小窗模式中 view显示 topBar
         */
        public VideoSourceBuilder setMiniScreenShowTopBar() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23606")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23606", new Object[]{this});
            }
            videoSource.getPlayerSetting().setMiniScreenShowTopBar(true);
            return this;
        }

        public VideoSourceBuilder setMultiScreenDisconnectAutoPlay(boolean autoPlay) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23650")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23650", new Object[]{this, Boolean.valueOf(autoPlay)});
            }
            videoSource.getPlayerSetting().setMultiScreenDisconnectAutoPlay(autoPlay);
            return this;
        }

        public VideoSourceBuilder setNeedStopPlayer(boolean needStop) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23662")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23662", new Object[]{this, Boolean.valueOf(needStop)});
            }
            videoSource.getPlayerSetting().setNeedStopPlayer(needStop);
            return this;
        }

        public VideoSourceBuilder setNetworkRetryCount(int networkRetryCount) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23675")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23675", new Object[]{this, networkRetryCount});
            }
            videoSource.getPlayerSetting().setNetworkRetryCount(networkRetryCount);
            return this;
        }

        /**
         * 自定义播放器网络超时时间
         */
        public VideoSourceBuilder setNetworkTimeOut(int millis) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23684")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23684", new Object[]{this, millis});
            }
            videoSource.getPlayerSetting().setNetworkTimeout(millis);
            return this;
        }

        public VideoSourceBuilder setNotShowNetTips() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23691")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23691", new Object[]{this});
            }
            videoSource.getPlayerSetting().setNotShowNetTips(true);
            return this;
        }

        public VideoSourceBuilder setOnlyFullScreen() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23697")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23697", new Object[]{this});
            }
            videoSource.getPlayerSetting().setOnlyFullScreen(true);
            return this;
        }

        public VideoSourceBuilder setOnlySupportProgressOnMini(boolean support) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23727")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23727", new Object[]{this, Boolean.valueOf(support)});
            }
            videoSource.getPlayerSetting().setOnlySupportProgressOnMini(support);
            return this;
        }

        public VideoSourceBuilder setPageUrl(String pageUrl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23736")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23736", new Object[]{this, pageUrl});
            }
            videoSource.setPageUrl(pageUrl);
            return this;
        }

        public VideoSourceBuilder setPartId(String partId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23743")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23743", new Object[]{this, partId});
            }
            videoSource.partId = partId;
            return this;
        }

        public VideoSourceBuilder setPlayRates(List<Float> playRates) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23807")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23807", new Object[]{this, playRates});
            }
            videoSource.setPlayRates(playRates);
            return this;
        }

        public VideoSourceBuilder setPlayerCoreId(int playerCoreId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23817")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23817", new Object[]{this, playerCoreId});
            }
            videoSource.getPlayerSetting().setPlayerCoreId(playerCoreId);
            return this;
        }

        public VideoSourceBuilder setPlayerTimerDiff(long diff) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23849")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23849", new Object[]{this, diff});
            }
            videoSource.setPlayerTimerDiff(diff);
            return this;
        }

        public VideoSourceBuilder setPlayerType(int playerType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23872")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23872", new Object[]{this, playerType});
            }
            videoSource.getPlayerSetting().setPlayerType(playerType);
            return this;
        }

        public VideoSourceBuilder setRestoreProgress() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23877")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23877", new Object[]{this});
            }
            videoSource.setRestoreProgress(true);
            return this;
        }

        /**
         * Only positive codes are applied; zero or a negative code leaves the setting as it was,
         * so the call cannot clear a code set earlier.
         */
        public VideoSourceBuilder setReusePlayerContextCode(int code) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23924")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23924", new Object[]{this, code});
            }
            if (code > 0) {
                videoSource.getPlayerSetting().setReusePlayerContextCode(code);
            }
            return this;
        }

        /**
         * The mode is stored in the inherited mScaleMode field, and build replaces it when a
         * proportion is selected; VideoSource.getScaleMode computes its own result and does not
         * read this field.
         */
        public VideoSourceBuilder setScalModel(IVideoView.ScaleMode scaleMode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23992")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23992", new Object[]{this, scaleMode});
            }
            videoSource.mScaleMode = scaleMode;
            return this;
        }

        public VideoSourceBuilder setShareUrl(String shareUrl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24001")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24001", new Object[]{this, shareUrl});
            }
            videoSource.setShareUrl(shareUrl);
            return this;
        }

        public VideoSourceBuilder setSignLanguageVideoClearDefinitions(List<VideoDefinition> signLanguageVideoClearDefinitions) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24005")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24005", new Object[]{this, signLanguageVideoClearDefinitions});
            }
            videoSource.setSignLanguageVideoClearDefinitions(signLanguageVideoClearDefinitions);
            return this;
        }

        public VideoSourceBuilder setSignLanguageVideoDefinitions(List<VideoDefinition> signLanguageVideoDefinitions) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24011")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24011", new Object[]{this, signLanguageVideoDefinitions});
            }
            videoSource.setSignLanguageVideoDefinitions(signLanguageVideoDefinitions);
            return this;
        }

        public VideoSourceBuilder setSupportCollect(boolean supportCollect) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24014")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24014", new Object[]{this, Boolean.valueOf(supportCollect)});
            }
            videoSource.getPlayerSetting().setSupportCollect(supportCollect);
            return this;
        }

        public VideoSourceBuilder setSupportFloatModelGesture(boolean supportFloatModelGesture) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24020")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24020", new Object[]{this, Boolean.valueOf(supportFloatModelGesture)});
            }
            videoSource.getPlayerSetting().setSupportFloatModelGesture(supportFloatModelGesture);
            return this;
        }

        public VideoSourceBuilder setSupportScreenRotate(boolean enable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24051")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24051", new Object[]{this, Boolean.valueOf(enable)});
            }
            videoSource.getPlayerSetting().setScreenRotateEnable(enable);
            return this;
        }

        public VideoSourceBuilder setSupportShare(boolean supportShare) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24072")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24072", new Object[]{this, Boolean.valueOf(supportShare)});
            }
            videoSource.getPlayerSetting().setSupportShare(supportShare);
            return this;
        }

        public VideoSourceBuilder setSupportShowLoadingView(boolean needShowLoadingView) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24151")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24151", new Object[]{this, Boolean.valueOf(needShowLoadingView)});
            }
            // Writes the public PlayerSetting field directly instead of through a setter.
            videoSource.getPlayerSetting().needShowLoadingView = needShowLoadingView;
            return this;
        }

        /**
         * build recomputes this flag from the definition count whenever it does not take the
         * multi-line path, so a value set here is only kept for multi-line sources.
         */
        public VideoSourceBuilder setSupportVideoDefinition(boolean support) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24157")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24157", new Object[]{this, Boolean.valueOf(support)});
            }
            videoSource.getPlayerSetting().setSupportVideoDefinition(support);
            return this;
        }

        /**
         * build always recomputes this flag from the number of lines, so a value set here before
         * build is overwritten.
         */
        public VideoSourceBuilder setSupportVideoLine(boolean support) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24208")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24208", new Object[]{this, Boolean.valueOf(support)});
            }
            videoSource.getPlayerSetting().setSupportVideoLine(support);
            return this;
        }

        public VideoSourceBuilder setSupportVps(boolean supportVps) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24229")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24229", new Object[]{this, Boolean.valueOf(supportVps)});
            }
            videoSource.getPlayerSetting().setSupportVps(supportVps);
            return this;
        }

        public VideoSourceBuilder setVideoClearDefinitions(List<VideoDefinition> videoClearDefinitions) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24238")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24238", new Object[]{this, videoClearDefinitions});
            }
            videoSource.setVideoClearDefinitions(videoClearDefinitions);
            return this;
        }

        public VideoSourceBuilder setVideoClearLines(List<VideoLine> videoClearLines) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24247")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24247", new Object[]{this, videoClearLines});
            }
            videoSource.setVideoClearLines(videoClearLines);
            return this;
        }

        public VideoSourceBuilder setVideoCollectionGroup(VideoCollectionGroup videoCollectionGroup) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24255")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24255", new Object[]{this, videoCollectionGroup});
            }
            videoSource.setVideoCollectionGroup(videoCollectionGroup);
            return this;
        }

        /**
         * Also used by the private helpers and build to install the chosen list; when lines or
         * qualities are present, a list set here is replaced during build.
         */
        public VideoSourceBuilder setVideoDefinitions(List<VideoDefinition> videoDefinitions) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24262")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24262", new Object[]{this, videoDefinitions});
            }
            videoSource.setVideoDefinitions(videoDefinitions);
            return this;
        }

        public VideoSourceBuilder setVideoDuration(long videoDuration) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24267")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24267", new Object[]{this, videoDuration});
            }
            videoSource.setVideoDuration(videoDuration);
            return this;
        }

        public VideoSourceBuilder setVideoEpisode(List<VideoEpisode> videoEpisodes) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24277")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24277", new Object[]{this, videoEpisodes});
            }
            videoSource.setVideoEpisodes(videoEpisodes);
            return this;
        }

        public VideoSourceBuilder setVideoEpisodesType(VideoEpisodeType videoEpisodeType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24283")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24283", new Object[]{this, videoEpisodeType});
            }
            videoSource.setVideoEpisodeType(videoEpisodeType);
            return this;
        }

        public VideoSourceBuilder setVideoId(String videoId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24289")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24289", new Object[]{this, videoId});
            }
            videoSource.setVideoId(videoId);
            return this;
        }

        /**
         * The number of lines decides build's path: more than one switches lines, exactly one
         * supplies the definitions, none falls back to qualities or directly set definitions.
         */
        public VideoSourceBuilder setVideoLines(List<VideoLine> videoLines) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24295")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24295", new Object[]{this, videoLines});
            }
            videoSource.setVideoLines(videoLines);
            return this;
        }

        public VideoSourceBuilder setVideoPlayRateEnable(boolean videoPlayRateEnable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24314")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24314", new Object[]{this, Boolean.valueOf(videoPlayRateEnable)});
            }
            videoSource.getPlayerSetting().setPlayRateEnable(videoPlayRateEnable);
            return this;
        }

        public VideoSourceBuilder setVideoProportions(List<VideoProportion> videoProportions) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24320")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24320", new Object[]{this, videoProportions});
            }
            videoSource.setVideoProportions(videoProportions);
            return this;
        }

        public VideoSourceBuilder setVideoReferer(String referer) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24327")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24327", new Object[]{this, referer});
            }
            videoSource.setVideoReferer(referer);
            return this;
        }

        public VideoSourceBuilder setVideoSize(long videoSize) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24333")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24333", new Object[]{this, videoSize});
            }
            videoSource.setVideoSize(videoSize);
            return this;
        }

        public VideoSourceBuilder setVideoTitle(String videoTitle) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24342")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24342", new Object[]{this, videoTitle});
            }
            videoSource.setVideoTitle(videoTitle);
            return this;
        }

        public VideoSourceBuilder setVideoUmsId(String umsId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24351")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24351", new Object[]{this, umsId});
            }
            videoSource.setUmsId(umsId);
            return this;
        }

        /**
         * build usually overwrites this URL with the chosen definition's URL; it survives only
         * when no definition is chosen or when the source is both VR and bailing.
         */
        public VideoSourceBuilder setVideoUrl(String videoUrl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24359")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24359", new Object[]{this, videoUrl});
            }
            videoSource.setVideoUrl(videoUrl);
            return this;
        }

        public VideoSourceBuilder setVideoUserAgent(String videoUserAgent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24364")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24364", new Object[]{this, videoUserAgent});
            }
            videoSource.setVideoUserAgent(videoUserAgent);
            return this;
        }

        /**
         * Writes the field directly; without this call the built source keeps the default of -1.
         */
        public VideoSourceBuilder setYpsResType(int type) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24369")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24369", new Object[]{this, type});
            }
            videoSource.ypsResType = type;
            return this;
        }


        /**
         * Unlike the no-argument overload, this one can also switch the gesture off.
         */
        public VideoSourceBuilder setMiniScreenGesture(boolean support) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23572")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23572", new Object[]{this, Boolean.valueOf(support)});
            }
            videoSource.getPlayerSetting().setMiniScreenGesture(support);
            return this;
        }

        /**
         * Unlike the no-argument overload, which always enables it, this one can also switch
         * progress restoring off.
         */
        public VideoSourceBuilder setRestoreProgress(boolean enabled) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "23882")) {
                return (VideoSourceBuilder) change.ipc$dispatch("23882", new Object[]{this, Boolean.valueOf(enabled)});
            }
            videoSource.setRestoreProgress(enabled);
            return this;
        }

        /**
         * Called only by build, with true when more than one proportion exists and false
         * otherwise.
         */
        private VideoSourceBuilder applyProportionSupport(boolean support) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24218")) {
                return (VideoSourceBuilder) change.ipc$dispatch("24218", new Object[]{this, Boolean.valueOf(support)});
            }
            videoSource.getPlayerSetting().setSupportVideoProportion(support);
            return this;
        }
    }
}
