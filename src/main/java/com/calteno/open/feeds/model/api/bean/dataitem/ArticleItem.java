/*
 * Models one feed article as a flat bag of server fields, with JSON parsing, JSON serialization
 * and lazy grouping of its tag items. parseFrom fills the fields from a JSONObject and builds
 * child ArticleItems for sub_items, tag_items and product. serializeTo writes the fields back on
 * top of the parent's JSON. tagItemArray is private state shared by parseFrom, classifyTagItem and
 * getTagItemsWithType: it groups tagItems by the specificType of each item's first jump info.
 * Every method first checks the $ipChange handler through AndroidInstantRuntime and, when that
 * reports support, returns the handler's result instead of running its own body.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import android.util.SparseArray;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.tab.TabInfo;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.feeds.model.innermodel.circle.UGCAuthorInfo;
import com.calteno.open.feeds.model.utils.WeMediaDataUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are filled either by parseFrom, which also groups tag items as it goes, or by writing
 * the public fields directly, in which case the tag groups are built on first use by
 * getTagItemsWithType.
 */
public class ArticleItem extends AbstractItem implements InfoFlowJsonConstDef{


    /**
     * Handler shared by all instances. Each method passes it, with that method's key, to
     * AndroidInstantRuntime.support, and hands the call to ipc$dispatch when support returns true.
     */
    private static transient IpChange $ipChange;

    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String sub_title;
    @SerializedName("article_title")
    public String articleTitle;

    @SerializedName("url")
    public String url;
    @SerializedName("desc")
    public String desc;

    @SerializedName("view_cnt")
    public int view_cnt;
    @SerializedName("share_cnt")
    public int share_cnt;
    @SerializedName("participate_cnt")
    public int participate_cnt;

    @SerializedName("op_mark")
    public String op_mark;
    /**
     * parseFrom and serializeTo read and write this value under "op_mark_icolor", and op_mark_iurl
     * under "op_mark_iurl", not under the annotation names, so the org.json path and the
     * annotation path see different keys.
     */
    @SerializedName("color")
    public int op_mark_icolor;
    @SerializedName("icon_url")
    public String op_mark_iurl;


    @SerializedName("publish_time")
    public String publish_time;
    @SerializedName("show_time")
    public String showTime;
    @SerializedName("format_show_time")
    public String formatShowTime;

    @SerializedName("final_audit_time")
    public String final_audit_time;

    @SerializedName("status")
    public int status;

    @SerializedName("extension")
    public Extension extension;

    @SerializedName("op_mark_v2")
    public OpMark op_mark_v2;

    @SerializedName("label")
    public OpMark label;

    @SerializedName("thumbnails")
    public List<Thumbnail> thumbnails;

    @SerializedName("log_infos")
    public List<LeafLogInfo> leafLogInfo;

    @SerializedName("non_trans_log_infos")
    public List<NonTranLeafLogInfo> nonTransLogInfo;

    @SerializedName("images")
    public List<ImageBean> images;

    @SerializedName("videos")
    public List<Video> videos;

    @SerializedName("sign_language_videos")
    public List<Video> signLanguageVideos;

    @SerializedName("wm_authors")
    public List<WeMediaAuthor> wmAuthors;

    @SerializedName("wm_infos")
    public List<WeMediaAuthor> wmInfos;

    @SerializedName("author_info")
    public AuthorInfo authorInfo;

    @SerializedName("site_logo")
    public  SiteLogo site_logo;

    @SerializedName("display_info")
    public DisplayInfo display_info;

    @SerializedName("hyperlinks")
    public List<HyperLink> hyperlinks;

    @SerializedName("jump_infos")
    public List<JumpInfo> jumpInfos;

    @SerializedName("subset_tabs")
    public List<SubsetTab> subsetTabs;

    @SerializedName("files")
    public List<File> files;

    /**
     * parseFrom defaults this to true when the key is missing, as it does favEnable and
     * voicePlayRateEnable; the other booleans default to false.
     */
    @SerializedName("cmtEnabled")
    public boolean commentEnabled;
    @SerializedName("cmt_image_enabled")
    public boolean commentImgEnabled;
    @SerializedName("cmt_read_enable")
    public boolean commentReadEnabled;
    @SerializedName("playable")
    public boolean playable;
    @SerializedName("auto_playable")
    public boolean autoPlayable;

    @SerializedName("commentCnt")
    public int commentCount;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("like_enable")
    public boolean likeEnable;

    @SerializedName("share_enable")
    public boolean shareEnable;
    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("fav_enable")
    public boolean favEnable;

    @SerializedName("page_info")
    public String pageInfo;

    @SerializedName("content")
    public String content;

    @SerializedName("ugc_immer_content")
    public String ugcImmersiveContent;

    @SerializedName("ugc_backup_title")
    public String ugcBackupTitle;

    @SerializedName("ugc_author_info")
    public UGCAuthorInfo ugcAuthorInfo;

    @SerializedName("biz_identifier")
    public BizIdentifier bizIdentifier;

    @SerializedName("anchor_info")
    public List<AnchorInfo> anchorInfoList;

    @SerializedName("immersion_info")
    public ImmersionInfo immersionInfo;

    @SerializedName("live_room")
    public LiveRoom liveRoom;

    @SerializedName("performers")
    public String performers;
    @SerializedName("summary")
    public String summary;
    @SerializedName("core_reason")
    public String coreReason;

    @SerializedName("voices")
    public List<VoiceItem> voices;

    /**
     * 音频
     */
    @SerializedName("audios")
    public List<AudioItem> audios;


    @SerializedName("play_cnt")
    public int playCnt;
    @SerializedName("visit_cnt")
    public int visitCnt;

    @SerializedName("view_enable")
    public boolean viewEnable;

    @SerializedName("participate_enable")
    public boolean participateEnable;

    @SerializedName("platform")
    public int platform;

    @SerializedName("biz_id")
    public String bizId;
    @SerializedName("ai_intro_enable")
    public boolean aiInfoEnable;
    @SerializedName("ai_info")
    public AiInfo aiInfo;
    @SerializedName("share_info")
    public ArticleShareInfo articleShareInfo;

    /**
     * Each child built by parseFrom gets this item's id, item_type and recoid copied into
     * aggregatedId, aggregateType and recoid.
     */
    @SerializedName("sub_items")
    public List<ArticleItem> sub_items;

    /**
     * Neither parseFrom nor serializeTo in this class reads or writes this value, so it does not
     * survive a serialize and parse round trip.
     */
    public long cacheTime;

    /**
     * Source list for the grouped lookups; getTagItemsWithType treats an empty or null list as
     * having no groups at all.
     */
    @SerializedName("tag_items")
    public List<ArticleItem> tagItems;

    @SerializedName("tabs")
    public List<TabInfo> tabs;

    @SerializedName("marks")
    public List<OpMark> marks;

    /**
     * 推荐语信息
     */
    @SerializedName("reco_reason")
    public RecoReason recoReason;

    @SerializedName("show_infos")
    public List<ArticleShowInfo> showInfos;

    /**
     * 服务端给的开关
     */
    @SerializedName("voice_play_rate_enable")
    public boolean voicePlayRateEnable;

    /**
     * 日历相关信息
     */
    @SerializedName("related_calendar")
    public RelatedCalendar relatedCalendar;

    /**
     * 每日一签
     */
    @SerializedName("daily_quote")
    public DailyQuote dailyQuote;

    @SerializedName("paid")
    public boolean paid;

    /**
     * 商品属性
     */
    @SerializedName("product")
    public ArticleItem product;

    @SerializedName("simple_marks")
    public List<OpMark> simpleMarks;

    /**
     * Cache of tagItems grouped by type key, kept in tagItems order within each group. It is
     * filled by classifyTagItem and emptied when tag_items is reparsed or when tagItems is found
     * empty.
     */
    private SparseArray<List<ArticleItem>> tagItemArray;

    /**
     * The cache is created here so that parse, parseFrom and the getters never meet a null map. It
     * starts with zero capacity because many items have no tag items.
     */
    public ArticleItem() {
        tagItemArray    = new SparseArray<>(0);
    }

    /**
     * Adds one tag item to the group for its type. Items that are null or have no jump infos are
     * left out of every group, though they stay in tagItems.
     */
    private void classifyTagItem(ArticleItem item) {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17193")) {
            change.ipc$dispatch("17193", new Object[]{this, item});
            return;
        }

        if (item == null) {
            return;
        }
        if (CollectionUtil.isEmpty(item.jumpInfos)) {
            return;
        }

        // Only the first jump info decides the group, and specificType 0 and 1 share key 1. For
        // example, 3 goes to key 3, 0 goes to key 1 and 1 goes to key 1.
        int type = 0;
        int specificType = item.jumpInfos.get(0).getSpecificType();
        if (specificType != 0 && specificType != 1) {
            type = specificType;
        } else {
            type = 1;
        }
        // SparseArray.get returns null for an unseen key, so the first item of a type creates that
        // type's list.
        List<ArticleItem> items = tagItemArray.get(type);
        if (items == null) {
            items = new ArrayList();
            tagItemArray.put(type, items);
        }
        items.add(item);
    }

    /**
     * Always returns a non-null item. For a null json it returns a fresh item with default field
     * values and an empty tag cache.
     */
    public static ArticleItem parse(JSONObject json) {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17330")) {
            return (ArticleItem) change.ipc$dispatch("17330", new Object[]{json});
        }

        ArticleItem item = new ArticleItem();
        if (json == null) {
            return item;
        }
        item.parseFrom(json);
        return item;
    }

    /**
     * Returns "" when extension is null. After parseFrom, extension is always a new Extension, so
     * the result is whatever partId that object holds.
     */
    public String getArticlePartId() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16987")) {
            return (String) change.ipc$dispatch("16987", new Object[]{this});
        }
        return extension == null ? "" : extension.partId;
    }

    /**
     * Key 1 collects tag items whose first jump info has specificType 0 or 1.
     */
    public List<ArticleItem> getLightTagItems() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17065")) {
            return (List) change.ipc$dispatch("17065", new Object[]{this});
        }

        return getTagItemsWithType(1);
    }

    /**
     * 从tagItems列表中按首个跳转信息的specificType分类取出
     */
    public List<ArticleItem> getTagItemsWithType(int type) {
        // Results are served from tagItemArray. Grouping over all of tagItems runs only when the
        // cache is completely empty, which covers tagItems assigned without going through
        // parseFrom.
        IpChange change    = $ipChange;
        if (AndroidInstantRuntime.support(change, "17106")) {
            return (List) change.ipc$dispatch("17106", new Object[]{this, Integer.valueOf(type)});
        }
        // Clearing here drops groups that no longer match an emptied tagItems, so callers get null
        // rather than old items.
        if (CollectionUtil.isEmpty(tagItems)) {
            tagItemArray.clear();
            return null;
        } else {
            List<ArticleItem> tagList = tagItemArray.get(type);
            if (!CollectionUtil.isEmpty(tagList)) {
                return tagList;
            } else if (tagItemArray.size() > 0) {
                return null;
            } else {
                // If no tag item has jump infos, the cache stays empty and this loop runs again on
                // every call, returning null each time.
                for (ArticleItem item : tagItems) {
                    classifyTagItem(item);
                }
            }
            return tagItemArray.get(type);
        }
    }

    @Override
    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "17171")) {
            return (String) $ipChange.ipc$dispatch("17171", new Object[]{this});
        }
        return title;
    }

    @Override
    public String getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "17181")) {
            return (String) $ipChange.ipc$dispatch("17181", new Object[]{this});
        }
        return url;
    }

    public boolean isComplaintEnabled() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17228")) {
            return ((Boolean) change.ipc$dispatch("17228", new Object[]{this})).booleanValue();
        }
        return extension != null && extension.complaintEnable;
    }

    public boolean isMooc() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17234")) {
            return ((Boolean) change.ipc$dispatch("17234", new Object[]{this})).booleanValue();
        }
        boolean mooc = false;
        if (bizIdentifier != null && bizIdentifier.mooc) {
            mooc = true;
        }
        return mooc;
    }

    /**
     * Reads every field from the given object with org.json opt* calls. A missing string becomes
     * "", a missing number 0, and a missing boolean the stated default or false. A null json
     * leaves all fields unchanged.
     */
    @Override
    public void parseFrom(JSONObject json) {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17368")) {
            change.ipc$dispatch("17368", new Object[]{this, json});
        } else if (json != null) {
            // The parent's fields are parsed first because the sub_items and tag_items loops below
            // copy id, item_type and recoid into each child.
            super.parseFrom(json);
            title = json.optString("title");
            sub_title = json.optString("sub_title");

            op_mark = json.optString("op_mark");
            op_mark_icolor = json.optInt("op_mark_icolor");
            url = json.optString("url");

            desc = json.optString("desc");

            op_mark_iurl = json.optString("op_mark_iurl");


            view_cnt = json.optInt("view_cnt");
            participate_cnt = json.optInt("participate_cnt");
            share_cnt = json.optInt("share_cnt");

            JSONObject siteLogo = json.optJSONObject("site_logo");
            site_logo = SiteLogo.parse(siteLogo);

            // These nested objects are created even when their key is absent. After parseFrom they
            // are never null, so serializeTo always writes them.
            display_info = new DisplayInfo();
            display_info.parseFrom(json.optJSONObject("display_info"));

            publish_time = json.optString("publish_time");
            showTime = json.optString("show_time");
            final_audit_time = json.optString("final_audit_time");
            status = json.optInt("status");

            extension = new Extension();
            extension.parseFrom(json.optJSONObject("extension"));

            op_mark_v2 = new OpMark();
            op_mark_v2.parseFrom(json.optJSONObject("op_mark_v2"));

            label = new OpMark();
            label.parseFrom(json.optJSONObject("label"));


            // These list parsers receive the whole item object, not a nested array, so each parser
            // picks its own key.
            thumbnails = Thumbnail.parseList(json);

            leafLogInfo = LeafLogInfo.parseList(json);

            nonTransLogInfo = NonTranLeafLogInfo.parseList(json);

            images = ImageBean.parseList(json);

            videos = Video.parseList(json);

            signLanguageVideos = Video.parseSignLanguageList(json);

            wmAuthors = WeMediaDataUtil.parseList(json, "wm_authors");

            wmInfos = WeMediaDataUtil.parseList(json, "wm_infos");

            authorInfo = new AuthorInfo();
            authorInfo.parseFrom(json.optJSONObject("author_info"));

            hyperlinks = HyperLink.parseList(json);
            jumpInfos = JumpInfo.parseList(json);
            subsetTabs = SubsetTab.parseList(json);

            files = File.parseList(json);

            commentEnabled = json.optBoolean("cmtEnabled", true);
            commentImgEnabled = json.optBoolean("cmt_image_enabled", false);
            commentReadEnabled = json.optBoolean("cmt_read_enable", false);
            playable = json.optBoolean("playable", false);
            autoPlayable = json.optBoolean("auto_playable", false);

            commentCount = json.optInt("commentCnt");

            likeCount = json.optInt("like_count");
            likeEnable = json.optBoolean("like_enable", false);
            shareEnable = json.optBoolean("share_enable", false);
            shareUrl = json.optString("share_url");

            favEnable = json.optBoolean("fav_enable", true);

            content = json.optString("content");
            ugcImmersiveContent = json.optString("ugc_immer_content");
            ugcBackupTitle = json.optString("ugc_backup_title");

            ugcAuthorInfo = new UGCAuthorInfo();
            ugcAuthorInfo.parseFrom(json.optJSONObject("ugc_author_info"));

            bizIdentifier = new BizIdentifier();
            bizIdentifier.parseFrom(json.optJSONObject("biz_identifier"));

            anchorInfoList = AnchorInfo.parseList(json);

            immersionInfo = new ImmersionInfo();
            immersionInfo.parseFrom(json.optJSONObject("immersion_info"));

            liveRoom = new LiveRoom();
            // Unlike the other nested objects, liveRoom reads from the whole item object rather
            // than from a "live_room" sub-object.
            liveRoom.parseFrom(json);

            pageInfo = json.optString("page_info");
            performers = json.optString("performers");
            summary = json.optString("summary");
            coreReason = json.optString("core_reason");

            voices = VoiceItem.parseList(json);

            audios = AudioItem.parseList(json);

            playCnt = json.optInt("play_cnt");
            visitCnt = json.optInt("visit_cnt");

            viewEnable = json.optBoolean("view_enable");
            participateEnable = json.optBoolean("participate_enable");

            platform = json.optInt("platform");

            bizId = json.optString("biz_id");

            aiInfoEnable = json.optBoolean("ai_intro_enable");
            aiInfo = new AiInfo();
            aiInfo.parseFrom(json.optJSONObject("ai_info"));
            articleShareInfo = ArticleShareInfo.parse(json.optJSONObject("share_info"));


            // sub_items is replaced only when the array is present and non-empty; otherwise the
            // previous list is kept. A null entry in the array still yields a default child,
            // because parseFrom(null) does nothing.
            JSONArray subItems = json.optJSONArray("sub_items");
            if (subItems != null && subItems.length() > 0) {
                sub_items = new ArrayList();
                for (int i = 0; i < subItems.length(); i++) {
                    ArticleItem subItem = new ArticleItem();
                    subItem.parseFrom(subItems.optJSONObject(i));
                    subItem.aggregatedId = id;
                    subItem.aggregateType = item_type;
                    subItem.recoid = recoid;
                    sub_items.add(subItem);
                }
            }

            // When tag_items is missing or empty, tagItems and the tag cache keep whatever they
            // held before this call.
            JSONArray tagItemJson = json.optJSONArray("tag_items");
            if (tagItemJson != null && tagItemJson.length() > 0) {
                tagItems = new ArrayList();
                // The cache is emptied before regrouping so that groups from an earlier parse do
                // not mix with the new items.
                tagItemArray.clear();
                for (int i = 0, size = tagItemJson.length(); i < size; i++) {
                    ArticleItem subItem = new ArticleItem();
                    // A tag item that throws while parsing is still added to tagItems with
                    // whatever fields were set. Because classifyTagItem comes after parseFrom in
                    // the same try, it is not put into any group, so getTagItemsWithType never
                    // returns it.
                    try {
                        subItem.parseFrom(tagItemJson.optJSONObject(i));
                        classifyTagItem(subItem);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // These three assignments are outside the try, so even a tag item that failed
                    // to parse carries this item's id, type and recoid.
                    subItem.aggregatedId = id;
                    subItem.aggregateType = item_type;
                    subItem.recoid = recoid;
                    tagItems.add(subItem);
                }
            }

            tabs = TabInfo.pasrseList(json);

            marks = OpMark.parseList(json);

            articleTitle = json.optString("article_title");

            recoReason = new RecoReason();
            recoReason.parseFrom(json.optJSONObject("reco_reason"));

            showInfos = ArticleShowInfo.parseList(json);

            relatedCalendar = new RelatedCalendar();
            relatedCalendar.parseFrom(json.optJSONObject("related_calendar"));

            dailyQuote = DailyQuote.parse(json.optJSONObject("daily_quote"));

            paid = json.optBoolean("paid", false);
            // product is set whenever parsing does not throw. If "product" is absent,
            // optJSONObject returns null, that nested parseFrom does nothing, and product is an
            // empty default item. This also stops the recursion at one level.
            ArticleItem articleItem = new ArticleItem();
            try {
                articleItem.parseFrom(json.optJSONObject("product"));
                product = articleItem;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            simpleMarks = OpMark.parseList(json, "simple_marks");

            formatShowTime = json.optString("format_show_time");

            voicePlayRateEnable = json.optBoolean("voice_play_rate_enable", true);
        }
    }

    /**
     * Starts from the parent's JSON and adds this item's fields. A nested object or list is
     * written only when its field is non-null.
     */
    @Override
    public JSONObject serializeTo() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17406")) {
            return (JSONObject) change.ipc$dispatch("17406", new Object[]{this});
        }
        // Writes onto the parent's object, so a key used by both the parent and this class ends up
        // with this class's value.
        JSONObject json = super.serializeTo();
        try {
            // With org.json, putting a null value removes the key. Null strings such as title are
            // therefore left out of the output rather than written as JSON null.
            json.put("title", title);
            json.put("article_title", articleTitle);
            json.put("sub_title", sub_title);
            json.put("url", url);
            json.put("desc", desc);
            json.put("view_cnt", view_cnt);
            json.put("participate_cnt", participate_cnt);
            json.put("share_cnt", share_cnt);
            json.put("op_mark", op_mark);
            json.put("op_mark_icolor", op_mark_icolor);
            json.put("op_mark_iurl", op_mark_iurl);
            json.put("publish_time", publish_time);
            json.put("show_time", showTime);
            json.put("final_audit_time", final_audit_time);
            json.put("status", status);
            json.put("platform", platform);
            json.put("paid", paid);
            json.put("ai_intro_enable", aiInfoEnable);

            // After parseFrom these three objects are never null, so their keys are always present
            // for a parsed item. For an item built with new and filled by hand, they are present
            // only when the fields were set.
            if (extension != null) {
                json.put("extension", extension.serializeTo());
            }

            if (op_mark_v2 != null) {
                json.put("op_mark_v2", op_mark_v2.serializeTo());
            }

            if (label != null) {
                json.put("label", label.serializeTo());
            }

            if (extension != null) {
                json.put("wm_card_type", extension.serializeTo());
                json.put("live_room_ext", extension.serializeTo());
                json.put("hide_unaudited_comment", extension.serializeTo());
                json.put("allow_negative_feedback", extension.serializeTo());
                json.put("like_resource_package_url", extension.serializeTo());
                json.put("like_resource_package_id", extension.serializeTo());
                json.put("like_resource_package_sign", extension.serializeTo());
                json.put("region_op_mark_v2", extension.serializeTo());
                json.put("tip_region_op_mark_v2", extension.serializeTo());
            }

            json.put("cmtEnabled", commentEnabled);
            json.put("cmt_image_enabled", commentImgEnabled);
            json.put("cmt_read_enable", commentReadEnabled);

            json.put("playable", playable);
            json.put("auto_playable", autoPlayable);

            json.put("commentCnt", commentCount);
            json.put("like_count", likeCount);
            json.put("like_enable", likeEnable);
            json.put("share_enable", shareEnable);
            json.put("fav_enable", favEnable);
            json.put("page_info", pageInfo);

            if (liveRoom != null) {
                json.put("live_room", liveRoom.serializeTo());
            }

            json.put("performers", performers);
            json.put("summary", summary);
            json.put("core_reason", coreReason);

            if (articleShareInfo != null) {
                json.put("share_info", articleShareInfo.serializeTo());
            }
            if (bizIdentifier != null) {
                json.put("biz_identifier", bizIdentifier.serializeTo());
            }

            json.put("play_cnt", playCnt);
            json.put("visit_cnt", visitCnt);

            json.put("view_enable", viewEnable);
            json.put("participate_enable", participateEnable);

            //文章内容
            json.put("content", content);
            json.put("ugc_immer_content", ugcImmersiveContent);
            json.put("ugc_backup_title", ugcBackupTitle);
            //播放倍速开关
            json.put("voice_play_rate_enable", voicePlayRateEnable);

            // The explicit null checks on bizId and formatShowTime give the same result as the
            // bare put calls above, which already drop null values.
            if (bizId != null) {
                json.put("biz_id", bizId);
            }
            if (ugcAuthorInfo != null) {
                json.put("ugc_author_info", ugcAuthorInfo.serializeTo());
            }

            if (immersionInfo != null) {
                json.put("immersion_info", immersionInfo.serializeTo());
            }

            if (aiInfo != null) {
                json.put("ai_info", aiInfo.serializeTo());
            }

            if (anchorInfoList != null) {
                json.put("anchor_info", DataParserHelper.toJSONArray(anchorInfoList));
            }

            if (thumbnails != null) {
                json.put("thumbnails", DataParserHelper.toJSONArray(thumbnails));
            }

            if (leafLogInfo != null) {
                json.put("log_infos", DataParserHelper.toJSONArray(leafLogInfo));
            }

            if (nonTransLogInfo != null) {
                json.put("non_trans_log_infos", DataParserHelper.toJSONArray(nonTransLogInfo));
            }

            if (images != null) {
                json.put("images", DataParserHelper.toJSONArray(images));
            }
            if (videos != null) {
                json.put("videos", DataParserHelper.toJSONArray(videos));
            }
            if (signLanguageVideos != null) {
                json.put("sign_language_videos", DataParserHelper.toJSONArray(signLanguageVideos));
            }
            if (site_logo != null) {
                json.put("site_logo", site_logo.serializeTo());
            }

            if (display_info != null) {
                json.put("display_info", display_info.serializeTo());
            }

            if (wmAuthors != null) {
                json.put("wm_authors", DataParserHelper.toJSONArray(wmAuthors));
            }

            if (wmInfos != null) {
                json.put("wm_infos", DataParserHelper.toJSONArray(wmInfos));
            }

            if (authorInfo != null) {
                json.put("author_info", authorInfo.serializeTo());
            }

            if (hyperlinks != null) {
                json.put("hyperlinks", DataParserHelper.toJSONArray(hyperlinks));
            }

            if (jumpInfos != null) {
                json.put("jump_infos", DataParserHelper.toJSONArray(jumpInfos));
            }


            //子Items
            if (sub_items != null) {
                json.put("sub_items", DataParserHelper.toJSONArray(sub_items));
            }

            if (tagItems != null) {
                json.put("tag_items", DataParserHelper.toJSONArray(tagItems));
            }

            if (voices != null) {
                // voices and audios are stored as the text of a JSON array, not as a nested array
                // like the other lists.
                json.put("voices", DataParserHelper.toJSONArray(voices).toString());
            }

            if (audios != null) {
                json.put("audios", DataParserHelper.toJSONArray(audios).toString());
            }

            if (files != null) {
                json.put("files", DataParserHelper.toJSONArray(files));
            }

            if (marks != null) {
                json.put("marks", DataParserHelper.toJSONArray(marks));
            }

            if (recoReason != null) {
                json.put("reco_reason", recoReason.serializeTo());
            }

            if (showInfos != null) {
                json.put("show_infos", DataParserHelper.toJSONArray(showInfos));
            }

            if (relatedCalendar != null) {
                json.put("related_calendar", relatedCalendar.serializeTo());
            }

            if (dailyQuote != null) {
                json.put("daily_quote", dailyQuote.serializeTo());
            }

            // product is an ArticleItem, so this relies on DataParserHelper to turn it into an
            // object; its own tag items and sub items are handled there.
            if (product != null) {
                json.put("product", DataParserHelper.toJSONObject(product));
            }

            if (simpleMarks != null) {
                json.put("simple_marks", DataParserHelper.toJSONArray(simpleMarks));
            }

            if (formatShowTime != null) {
                json.put("format_show_time", formatShowTime);
            }


        } catch (JSONException e) {
            // On a JSONException the trace is printed and AssertUtil.fail is called with the
            // message. If that call returns, the method goes on.
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }

        // The returned object holds every key written before any exception, so after a failure it
        // may be only partly filled.
        return json;
    }
}
