/*
 * Maps a feed author record between org.json objects and public fields. parseFrom reads each key
 * with lenient opt getters and defaults, serializeTo writes the same keys back, and clone makes a
 * copy in which only the icon is duplicated. The nested types AuthorIcon, ChannelInfo and
 * WmSearchInfo follow the same parseFrom/serializeTo pairing and are driven from the outer
 * methods, while sub_medias entries are parsed recursively as further WeMediaAuthor instances.
 * Identity for equals and hashCode rests solely on wmId and wmType. Every method first asks
 * AndroidInstantRuntime whether $ipChange handles its key and, if so, returns that dispatch result
 * instead of running its own body.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson SerializedName names on the fields match the org.json keys used by parseFrom and
 * serializeTo, so both paths use the same field names. channelInfo, searchInfo,
 * subWeMediaAuthorList and articleItem carry no annotation and are handled only by the
 * hand-written methods.
 */
public class WeMediaAuthor implements IJSONSerializable, Cloneable, InfoFlowJsonConstDef {
    /**
     * Static hook shared by all instances; each method hands its own key and arguments to it when
     * AndroidInstantRuntime.support reports that key as handled.
     */
    private static transient IpChange $ipChange;

    /**
     * Keys of the author JSON object. The icon keys (url, type, height, width) apply inside the
     * nested author_icon object, not at the top level.
     */
    private static final String WM_AUTHOR_NAME = "name";
    private static final String WM_AUTHOR_WM_ID = "wm_id";
    private static final String WM_AUTHOR_WM_TYPE = "wm_type";
    private static final String WM_AUTHOR_IS_FOLLOWED = "is_followed";
    private static final String WM_AUTHOR_DESC = "desc";
    private static final String WM_AUTHOR_AUTHOR_ICON_URL = "url";
    private static final String WM_AUTHOR_AUTHOR_ICON_TYPE = "type";
    private static final String WM_AUTHOR_AUTHOR_ICON_HEIGHT = "height";
    private static final String WM_AUTHOR_AUTHOR_ICON_WIDTH = "width";
    private static final String WM_AUTHOR_AUTHOR_ICON = "author_icon";
    private static final String WM_AUTHOR_FOLLOW_TIMESTAMP = "follow_timestamp";
    private static final String WM_AUTHOR_LAST_ITEM_TIMESTAMP = "last_item_timestamp";
    private static final String WM_JOIN_STATUS = "join_status";
    private static final String WM_HOME_URL = "home_url";
    private static final String WM_CHANNEL_INFO = "channel_info";
    private static final String WM_SUB_MEDIAS = "sub_medias";
    private static final String WM_RECOMMENDS_DATA = "recommendation";
    private static final String WM_URL_DOMAIN = "url_domain";
    private static final String WM_SHOW_TIP_INFO = "show_tip_info";
    private static final String WM_AUTHOR_NAME_PREFIX = "name_prefix";
    private static final String WM_AUTHOR_NAME_SUFFIX = "name_suffix";
    private static final String WM_AUTHOR_IS_ALLOW_STAR = "allow_star";
    private static final String WM_AUTHOR_IS_STAR = "is_star";
    private static final String WM_AUTHOR_STAR_TIMESTAMP = "star_timestamp";

    private static final String WM_STATUS_TYPE = "status";


    /**
     * Values the joinStatus field can carry. The field starts at -1 and parseFrom falls back to
     * -1, so -1 means the key was absent rather than any of these three states.
     */
    public static final int JOIN_STATUS_CHECK_ING = 0;
    public static final int JOIN_STATUS_CHECK_SUCCESS = 1;
    public static final int JOIN_STATUS_UNDER_FAIL = 2;

    /**
     * 名称
     */
    @SerializedName(WM_AUTHOR_NAME)
    public String name;
    /**
     * 账号id
     */
    @SerializedName(WM_AUTHOR_WM_ID)
    public String wmId;
    /**
     * 账号类型，比如司南定义的账号种类
     */
    @SerializedName(WM_AUTHOR_WM_TYPE)
    public int wmType;
    /**
     * 当前用户是否关注了自媒体号
     */
    @SerializedName(WM_AUTHOR_IS_FOLLOWED)
    public boolean isFollowed;
    /**
     * 账号描述
     */
    @SerializedName(WM_AUTHOR_DESC)
    public String desc;
    /**
     * 关注时间
     */
    @SerializedName(WM_AUTHOR_FOLLOW_TIMESTAMP)
    public long followTimeStamp;
    /**
     * 自媒体发表的最新的item时间
     */
    @SerializedName(WM_AUTHOR_LAST_ITEM_TIMESTAMP)
    public long lastItemTimeStamp;
    /**
     * 自媒体号icon
     */
    @SerializedName(WM_AUTHOR_AUTHOR_ICON)
    public AuthorIcon authorIcon = new AuthorIcon();

    /**
     * 加入自媒体平台状态
     */
    @SerializedName(WM_JOIN_STATUS)
    public int joinStatus = -1;
    /**
     * 自媒体主页url
     */
    @SerializedName(WM_HOME_URL)
    public String homeUrl;

    /**
     * 自媒体频道信息
     */
    public ChannelInfo channelInfo;

    /**
     * 自媒体搜索信息
     */
    public WmSearchInfo searchInfo;

    /**
     * Read from show_tip_info; it becomes an empty string when the key is missing because
     * parseFrom uses optString.
     */
    @SerializedName(WM_SHOW_TIP_INFO)
    public String showTipInfo;

    /**
     * Starts empty and is only appended to by parseFrom, so parsing a second JSON object into the
     * same instance adds its sub-authors after the earlier ones.
     */
    public List<WeMediaAuthor> subWeMediaAuthorList = new ArrayList<>();

    /**
     * 自媒体推荐文章
     */
    public ArticleItem articleItem;

    /**
     * 内容供给方域名
     */
    @SerializedName(WM_URL_DOMAIN)
    public String urlDomain;

    /**
     * 名称前缀
     */
    @SerializedName(WM_AUTHOR_NAME_PREFIX)
    public String namePrefix;

    /**
     * 名称后缀
     */
    @SerializedName(WM_AUTHOR_NAME_SUFFIX)
    public OpMark nameSuffix;

    /**
     * 是否支持关注
     */
    @SerializedName(WM_AUTHOR_IS_ALLOW_STAR)
    public boolean allowStar;

    /**
     * 是否已关注
     */
    @SerializedName(WM_AUTHOR_IS_STAR)
    public boolean isStar;

    /**
     * 关注时间
     */
    @SerializedName(WM_AUTHOR_STAR_TIMESTAMP)
    public long starTimestamp;

    /**
     * 服务端返回的自媒体状态
     */
    @SerializedName(WM_STATUS_TYPE)
    public int status = 1;


    @Override
    public boolean equals(@Nullable Object obj) {
        // When the runtime reports key 29222 as handled, the whole comparison is delegated and the
        // result is unboxed; the same guard pattern opens every method below.
        if (AndroidInstantRuntime.support($ipChange, "29222")) {
            return (Boolean) $ipChange.ipc$dispatch("29222", new Object[]{
                    this, obj
            });
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WeMediaAuthor)) {
            return false;
        }
        final WeMediaAuthor other = (WeMediaAuthor) obj;
        // Two authors are equal when wmId and wmType match, regardless of name, follow state or
        // any other field. wmType is boxed for Objects.equals, which amounts to a plain int
        // comparison.
        return Objects.equals(wmId, other.wmId) && Objects.equals(wmType, other.wmType);
    }

    @Override
    public int hashCode() {

        if (AndroidInstantRuntime.support($ipChange, "29253")) {
            return (Integer) $ipChange.ipc$dispatch("29253", new Object[]{
                    this
            });
        }
        // Sums the wmId hash and wmType so that equal objects get equal hashes. For example, wmId
        // null and wmType 3 gives 0 + 3 = 3.
        int hash = 0;
        hash += (wmId != null ? wmId.hashCode() : 0);
        hash += wmType;
        return hash;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "29271")) {
            $ipChange.ipc$dispatch("29271", new Object[]{
                    this, json
            });
            return;
        }
        // A null object leaves every field as it was, including defaults such as joinStatus -1 and
        // status 1.
        if (json == null) {
            return;
        }

        // For missing keys, optString yields an empty string and optInt, optLong and optBoolean
        // yield 0 or false, so these plain fields are overwritten with those values rather than
        // kept.
        name = json.optString(WM_AUTHOR_NAME);
        wmId = json.optString(WM_AUTHOR_WM_ID);
        wmType = json.optInt(WM_AUTHOR_WM_TYPE);
        isFollowed = json.optBoolean(WM_AUTHOR_IS_FOLLOWED);
        desc = json.optString(WM_AUTHOR_DESC);
        followTimeStamp = json.optLong(WM_AUTHOR_FOLLOW_TIMESTAMP);
        lastItemTimeStamp = json.optLong(WM_AUTHOR_LAST_ITEM_TIMESTAMP);
        // Uses -1 instead of the optInt default 0, because 0 is JOIN_STATUS_CHECK_ING and a
        // missing key must not read as that state.
        joinStatus = json.optInt(WM_JOIN_STATUS, -1);
        homeUrl = json.optString(WM_HOME_URL);

        // Parses into the existing icon instance. If author_icon is missing, AuthorIcon.parseFrom
        // ignores the null and the previous icon values stay.
        authorIcon.parseFrom(json.optJSONObject(WM_AUTHOR_AUTHOR_ICON));
        // Both factories always build a fresh object, so after parsing, channelInfo and searchInfo
        // are non-null even when their keys are absent, just with empty fields.
        channelInfo = ChannelInfo.parse(json.optJSONObject(WM_CHANNEL_INFO));
        searchInfo = WmSearchInfo.parse(json.optJSONObject("search_info"));
        urlDomain = json.optString(WM_URL_DOMAIN);
        showTipInfo = json.optString(WM_SHOW_TIP_INFO);
        JSONArray list = json.optJSONArray(WM_SUB_MEDIAS);
        // Each element gets a new WeMediaAuthor parsed by this same method, so nested sub_medias
        // are read to any depth. An element that is not an object yields null from optJSONObject
        // and adds an author with only default values.
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                final JSONObject wmAuthorJson = list.optJSONObject(i);
                final WeMediaAuthor subAuthor = new WeMediaAuthor();
                subAuthor.parseFrom(wmAuthorJson);
                subWeMediaAuthorList.add(subAuthor);
            }
        }

        // 自媒体推荐文章
        JSONObject recommendJson = json.optJSONObject(WM_RECOMMENDS_DATA);
        // Only replaced when the recommendation object is present; otherwise articleItem keeps
        // whatever it held before.
        if (recommendJson != null) {
            articleItem = ArticleItem.parse(recommendJson);
        }

        namePrefix = json.optString(WM_AUTHOR_NAME_PREFIX);
        JSONObject nameSuffixJson = json.optJSONObject(WM_AUTHOR_NAME_SUFFIX);
        // Same rule as articleItem: nameSuffix is created only for a present name_suffix object
        // and is otherwise left unchanged.
        if (nameSuffixJson != null) {
            nameSuffix = new OpMark();
            nameSuffix.parseFrom(nameSuffixJson);
        }

        allowStar = json.optBoolean(WM_AUTHOR_IS_ALLOW_STAR);
        isStar = json.optBoolean(WM_AUTHOR_IS_STAR);
        starTimestamp = json.optLong(WM_AUTHOR_STAR_TIMESTAMP);

        // Defaults to 1, matching the field initializer, so a missing status key leaves the value
        // a freshly constructed object would have.
        status = json.optInt(WM_STATUS_TYPE, 1);
    }

    @Override
    public JSONObject serializeTo() {

        if (AndroidInstantRuntime.support($ipChange, "29288")) {
            return (JSONObject) $ipChange.ipc$dispatch("29288", new Object[]{
                    this
            });
        }
        // org.json drops a key when put receives a null value, so null String fields such as name
        // or homeUrl are absent from the output rather than written as JSON null.
        JSONObject json = new JSONObject();
        try {
            json.put(WM_AUTHOR_NAME, name);
            json.put(WM_AUTHOR_WM_ID, wmId);
            json.put(WM_AUTHOR_WM_TYPE, wmType);
            json.put(WM_AUTHOR_IS_FOLLOWED, isFollowed);
            json.put(WM_AUTHOR_DESC, desc);
            json.put(WM_AUTHOR_FOLLOW_TIMESTAMP, followTimeStamp);
            json.put(WM_AUTHOR_LAST_ITEM_TIMESTAMP, lastItemTimeStamp);
            json.put(WM_JOIN_STATUS, joinStatus);
            json.put(WM_HOME_URL, homeUrl);
            if (authorIcon != null) {
                json.put(WM_AUTHOR_AUTHOR_ICON, authorIcon.serializeTo());
            }
            if (channelInfo != null) {
                json.put(WM_CHANNEL_INFO, channelInfo.serializeTo());
            }
            if (searchInfo != null) {
                json.put("search_info", searchInfo.serializeTo());
            }
            // sub_medias is always written, as an empty array when the list is empty, and each
            // entry is produced by calling this method recursively.
            JSONArray list = new JSONArray();
            if (!CollectionUtil.isEmpty(subWeMediaAuthorList)) {
                for (WeMediaAuthor subWmAuthor : subWeMediaAuthorList) {
                    list.put(subWmAuthor.serializeTo());
                }
            }
            json.put(WM_SUB_MEDIAS, list);
            json.put(WM_URL_DOMAIN, urlDomain);
            json.put(WM_SHOW_TIP_INFO, showTipInfo);
            json.put(WM_AUTHOR_NAME_PREFIX, namePrefix);
            if (nameSuffix != null) {
                json.put(WM_AUTHOR_NAME_SUFFIX, nameSuffix.serializeTo());
            }
            json.put(WM_AUTHOR_IS_ALLOW_STAR, allowStar);
            json.put(WM_AUTHOR_IS_STAR, isStar);
            json.put(WM_AUTHOR_STAR_TIMESTAMP, starTimestamp);

            json.put(WM_STATUS_TYPE, status);


        } catch (JSONException e) {
            // A JSONException from any put stops the remaining writes, and the object built so far
            // is still returned, so callers can receive a partially filled result.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public WeMediaAuthor clone() {

        if (AndroidInstantRuntime.support($ipChange, "29204")) {
            return (WeMediaAuthor) $ipChange.ipc$dispatch("29204", new Object[]{
                    this
            });
        }
        // super.clone copies every field by reference, so the clone shares subWeMediaAuthorList,
        // channelInfo, searchInfo, articleItem and nameSuffix with the original. Only authorIcon
        // gets its own copy, so the clone's icon can be edited without touching the source.
        WeMediaAuthor clone = null;
        try {
            clone = (WeMediaAuthor) super.clone();
            clone.authorIcon = authorIcon.clone();
        } catch (CloneNotSupportedException e) {
            // Falls back to a new instance with constructor defaults and reports the exception
            // through AssertUtil.fail.
            clone = new WeMediaAuthor();
            AssertUtil.fail(e);
        }
        return clone;
    }


    /**
     * Icon details read from the nested author_icon object. All fields are strings or ints, so the
     * shallow super.clone in clone yields an independent copy.
     */
    public static class AuthorIcon implements IJSONSerializable, Cloneable {
        private static transient IpChange $ipChange;

        /**
         * 自媒体号icon的url
         */
        @SerializedName(WM_AUTHOR_AUTHOR_ICON_URL)
        public String authorIconUrl;
        /**
         * 自媒体号icon的类型
         */
        @SerializedName(WM_AUTHOR_AUTHOR_ICON_TYPE)
        public String authorIconType;
        /**
         * 自媒体号icon的高度
         */
        @SerializedName(WM_AUTHOR_AUTHOR_ICON_HEIGHT)
        public int authorIconHeight;
        /**
         * 自媒体号icon的宽度
         */
        @SerializedName(WM_AUTHOR_AUTHOR_ICON_WIDTH)
        public int authorIconWidth;

        @Override
        public void parseFrom(JSONObject json) {

            if (AndroidInstantRuntime.support($ipChange, "28983")) {
                $ipChange.ipc$dispatch("28983", new Object[]{
                        this, json
                });
                return;
            }
            // Null input keeps the current values, which lets the outer parseFrom pass a missing
            // author_icon straight through.
            if (json == null) {
                return;
            }
            authorIconUrl = json.optString(WM_AUTHOR_AUTHOR_ICON_URL);
            authorIconType = json.optString(WM_AUTHOR_AUTHOR_ICON_TYPE);
            authorIconHeight = json.optInt(WM_AUTHOR_AUTHOR_ICON_HEIGHT);
            authorIconWidth = json.optInt(WM_AUTHOR_AUTHOR_ICON_WIDTH);

        }

        @Override
        public JSONObject serializeTo() throws JSONException {

            if (AndroidInstantRuntime.support($ipChange, "28998")) {
                return (JSONObject) $ipChange.ipc$dispatch("28998", new Object[]{
                        this
                });
            }
            JSONObject json = new JSONObject();
            json.put(WM_AUTHOR_AUTHOR_ICON_URL, authorIconUrl);
            json.put(WM_AUTHOR_AUTHOR_ICON_TYPE, authorIconType);
            json.put(WM_AUTHOR_AUTHOR_ICON_HEIGHT, authorIconHeight);
            json.put(WM_AUTHOR_AUTHOR_ICON_WIDTH, authorIconWidth);
            return json;
        }


        @Override
        public AuthorIcon clone() {

            if (AndroidInstantRuntime.support($ipChange, "28960")) {
                return (AuthorIcon) $ipChange.ipc$dispatch("28960", new Object[]{
                        this
                });
            }
            AuthorIcon clone = null;
            try {
                clone = (AuthorIcon) super.clone();

            } catch (CloneNotSupportedException e) {
                clone = new AuthorIcon();
                AssertUtil.fail(e);
            }
            return clone;
        }


    }

    /**
     * Channel data for an author: one main channel plus an optional list of sub-channels, filled
     * from the channel_info object.
     */
    public static class ChannelInfo implements IJSONSerializable, Cloneable {
        private static transient IpChange $ipChange;

        /**
         * Always returns a new instance. With null input, its parseFrom returns early and both
         * channel and subChannels stay null.
         */
        public static ChannelInfo parse(JSONObject json) {

            if (AndroidInstantRuntime.support($ipChange, "29060")) {
                return (ChannelInfo) $ipChange.ipc$dispatch("29060", new Object[]{
                        json
                });
            }
            ChannelInfo info = new ChannelInfo();
            info.parseFrom(json);
            return info;
        }

        public ChannelItem channel;
        public List<ChannelItem> subChannels;

        @Override
        protected Object clone() throws CloneNotSupportedException {

            if (AndroidInstantRuntime.support($ipChange, "29030")) {
                return $ipChange.ipc$dispatch("29030", new Object[]{
                        this
                });
            }
            // Shallow copy: the clone refers to the same ChannelItem and the same subChannels list
            // as the original.
            ChannelInfo info = null;
            try {
                info = (ChannelInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                info = new ChannelInfo();
                AssertUtil.fail(e);
            }
            return info;
        }

        @Override
        public void parseFrom(JSONObject json) {

            if (AndroidInstantRuntime.support($ipChange, "29077")) {
                $ipChange.ipc$dispatch("29077", new Object[]{
                        this, json
                });
                return;
            }
            if (json == null) {
                return;
            }
            JSONObject channelJson = json.optJSONObject("channel");
            // Accepts two layouts: if a nested channel object exists it is parsed, otherwise the
            // whole channel_info object is treated as the channel itself.
            channel = ChannelItem.parse(channelJson != null ? channelJson : json);
            JSONArray list = json.optJSONArray("sub_channels");
            // Without a sub_channels array, subChannels keeps its previous value, which is null on
            // an instance made by parse.
            if (list == null) {
                return;
            }
            // Sized to the array length before DataParserHelper converts each element into a
            // ChannelItem.
            subChannels = new ArrayList<>(list.length());
            DataParserHelper.jsonArray2List(list, subChannels, ChannelItem.class);
        }

        @Override
        public JSONObject serializeTo() throws JSONException {

            if (AndroidInstantRuntime.support($ipChange, "29085")) {
                return (JSONObject) $ipChange.ipc$dispatch("29085", new Object[]{
                        this
                });
            }
            JSONObject json = new JSONObject();
            // channel is written only when set, while sub_channels is always passed to
            // DataParserHelper.toJSONArray, whatever the list holds.
            if (channel != null) {
                json.put("channel", channel.serializeTo());
            }
            json.put("sub_channels", DataParserHelper.toJSONArray(subChannels));

            return json;
        }
    }

    /**
     * Search settings for an author: a flag and a url, filled from the search_info object.
     */
    public static class WmSearchInfo implements IJSONSerializable, Cloneable {
        private static transient IpChange $ipChange;

        /**
         * Always returns a new instance, so searchInfo on the outer object is non-null after
         * parsing. When search_info is missing, enable is false and url is null.
         */
        public static WmSearchInfo parse(JSONObject json) {

            if (AndroidInstantRuntime.support($ipChange, "29163")) {
                return (WmSearchInfo) $ipChange.ipc$dispatch("29163", new Object[]{
                        json
                });
            }
            WmSearchInfo info = new WmSearchInfo();
            info.parseFrom(json);
            return info;
        }

        public boolean enable;
        public String url;

        @Override
        public void parseFrom(JSONObject json) {

            if (AndroidInstantRuntime.support($ipChange, "29170")) {
                $ipChange.ipc$dispatch("29170", new Object[]{
                        this, json
                });
                return;
            }
            if (json == null) {
                return;
            }

            // Missing keys give false and an empty string, replacing any earlier values.
            enable = json.optBoolean("enable");
            url = json.optString("url");
        }

        @Override
        public JSONObject serializeTo() throws JSONException {

            if (AndroidInstantRuntime.support($ipChange, "29177")) {
                return (JSONObject) $ipChange.ipc$dispatch("29177", new Object[]{
                        this
                });
            }
            JSONObject json = new JSONObject();
            json.put("enable", enable);
            json.put("url", url);

            return json;
        }

        @Override
        public WmSearchInfo clone() {

            if (AndroidInstantRuntime.support($ipChange, "29146")) {
                return (WmSearchInfo) $ipChange.ipc$dispatch("29146", new Object[]{
                        this
                });
            }
            // Fields are a boolean and a String, so the shallow super.clone is a full copy. On
            // failure a default instance is returned and the exception is reported through
            // AssertUtil.fail.
            WmSearchInfo clone = null;
            try {
                clone = (WmSearchInfo) super.clone();

            } catch (CloneNotSupportedException e) {
                clone = new WmSearchInfo();
                AssertUtil.fail(e);
            }
            return clone;
        }
    }
}
