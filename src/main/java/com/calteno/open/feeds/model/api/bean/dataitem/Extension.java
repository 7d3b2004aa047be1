/*
 * Carries the per-item extension settings of a feed entry as public mutable fields: flags,
 * counters, URLs, opaque transfer strings, and nested OpMark and LiveRoomExt objects. It maps
 * these fields to and from a JSONObject. parseFrom reads each key with the org.json opt getters,
 * so absent keys fall back to "", 0, false or, for the scroll interval, -1; nested objects are
 * handed to their own parseFrom. serializeTo writes the same set of keys back, so a parsed
 * instance round-trips, except that keys absent on input come out holding their default values.
 * Both methods first defer to the $ipChange hook when it reports support for their key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Extension implements IJSONSerializable {
    private static transient IpChange $ipChange;
    /**
     * Key names shared by parseFrom and serializeTo. Some keys are written as string literals
     * instead, and scene_type, media_types, continue_scene and continue_selected have no constant
     * here at all.
     */
    public static final String ALLOW_NEGATIVE_FEEDBACK = "allow_negative_feedback";
    public static final String ALLOW_TIME_SHARING_REPORT = "allow_time_sharing_report";
    public static final String AUDIT_COMMENT_ENABLE = "hide_unaudited_comment";
    public static final String AUTO_SCROLL_TIME_INTERVAL = "auto_scroll_time_interval";
    public static final String COMPLAINT_ENABLE = "complaint_enable";
    public static final String C_MAX_ROW = "c_max_row";
    public static final String DESC_OP_MARK = "desc_op_mark";
    public static final String DOUBLE_COLUMN_RANK_BG_PIC = "double_column_rank_bg_pic";
    public static final String DOUBLE_COLUMN_RANK_HEAD_PIC = "double_column_rank_head_pic";
    public static final String FEED_ATTR = "feed_attr";
    public static final String FIRST_SUB_ID = "first_sub_id";
    public static final String GOOD_HALF_WEB_URL = "good_half_web_url";
    public static final String IMMERSION_TRANSFER_INFO = "immersion_transfer_info";
    public static final String LAST_SUB_ID = "last_sub_id";
    public static final String LIKE_RESOURCE_PACKAGE_ID = "like_resource_package_id";
    public static final String LIKE_RESOURCE_PACKAGE_SIGN = "like_resource_package_sign";
    public static final String LIKE_RESOURCE_PACKAGE_URL = "like_resource_package_url";
    public static final String LIVE_ROOM_EXT = "live_room_ext";
    public static final String PART_ID = "part_id";
    public static final String PART_TITLE = "part_title";
    public static final String PART_TYPE = "part_type";
    public static final String RECO_TRANSFER_INFO = "reco_transfer_info";
    public static final String REGION_OP_MARK_V2 = "region_op_mark_v2";
    public static final String SCREEN_DISPLAY_STYLE = "screen_display_style";
    public static final String SUBSCRIBE_URL = "subscribeUrl";
    public static final String SUBSET_INDEX = "subset_index";
    public static final String SUBSET_TAG = "subset_tag";
    public static final String TIP_REGION_OP_MARK_V2 = "tip_region_op_mark_v2";
    public static final String WM_CARD_TYPE = "wm_card_type";
    public boolean allowNegativeFeedBack;
    public boolean allowTimeSharingReport;
    public boolean auditCommentEnable;
    public int autoScrollTimeInterval;
    public int cMaxRow;
    public boolean complaintEnable;
    public int continueScene;
    public boolean continueSelected;
    public OpMark descOpMark;
    public String doubleColumnRankBgPic;
    public String doubleColumnRankHeadPic;
    public String feedAttrStr;
    public String firstSubId;
    public String goodHalfWebUrl;
    public String immersionTransferInfo;
    public String lastSubId;
    public String likeResourceDownLoadUrl;
    public String likeResourcePackageId;
    public String likeResourcePackageSign;
    public LiveRoomExt liveRoomExt;
    public List<Integer> mediaTypes;
    public String partId;
    public String partTitle;
    public int partType;
    public String recoTransferInfo;
    public OpMark regionOpMark;
    public int sceneType;
    public int screenDisplayStyle;
    public String subscribeUrl;
    public int subsetIndex;
    public boolean subsetTag;
    public OpMark tipRegionOpMark;
    public int wmCardType;

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22122")) {
            change.ipc$dispatch("22122", new Object[]{this, jSONObject});
            return;
        }
        // A null input returns before any field is touched, so an instance that was never parsed
        // keeps the Java defaults, including null object fields.
        if (jSONObject == null) {
            return;
        }
        this.wmCardType = jSONObject.optInt("wm_card_type");
        // liveRoomExt and descOpMark are always allocated and handed the nested object. That
        // object is null when the key is missing or not an object, yet after a non-null parse both
        // fields are non-null whatever the input held.
        this.liveRoomExt = new LiveRoomExt();
        this.liveRoomExt.parseFrom(jSONObject.optJSONObject("live_room_ext"));
        this.allowTimeSharingReport = jSONObject.optBoolean(ALLOW_TIME_SHARING_REPORT);
        // auditCommentEnable is read from the key "hide_unaudited_comment", so its value comes
        // from a key whose name differs from the field's name.
        this.auditCommentEnable = jSONObject.optBoolean(AUDIT_COMMENT_ENABLE);
        this.allowNegativeFeedBack = jSONObject.optBoolean(ALLOW_NEGATIVE_FEEDBACK);
        // likeResourceDownLoadUrl is filled from like_resource_package_url, so the field name and
        // the key name differ.
        this.likeResourceDownLoadUrl = jSONObject.optString(LIKE_RESOURCE_PACKAGE_URL);
        this.likeResourcePackageId = jSONObject.optString(LIKE_RESOURCE_PACKAGE_ID);
        this.likeResourcePackageSign = jSONObject.optString(LIKE_RESOURCE_PACKAGE_SIGN);
        this.immersionTransferInfo = jSONObject.optString("immersion_transfer_info");
        this.feedAttrStr = jSONObject.optString("feed_attr");
        this.partId = jSONObject.optString("part_id");
        this.partType = jSONObject.optInt("part_type");
        this.subscribeUrl = jSONObject.optString("subscribeUrl");
        this.sceneType = jSONObject.optInt("scene_type");
        this.partTitle = jSONObject.optString("part_title");
        // mediaTypes is whatever DataParserHelper.fromIntJsonArray returns for the array, or for
        // null when media_types is absent or not an array.
        this.mediaTypes = DataParserHelper.fromIntJsonArray(jSONObject.optJSONArray("media_types"));
        this.descOpMark = new OpMark();
        this.descOpMark.parseFrom(jSONObject.optJSONObject("desc_op_mark"));
        this.screenDisplayStyle = jSONObject.optInt("screen_display_style");
        // Unlike descOpMark, the two v2 marks are built only when their key holds an object.
        // Otherwise the field is left as it was: null on a fresh instance, or the earlier value
        // when the same instance is parsed twice.
        if (jSONObject.optJSONObject(REGION_OP_MARK_V2) != null) {
            this.regionOpMark = new OpMark();
            this.regionOpMark.parseFrom(jSONObject.optJSONObject(REGION_OP_MARK_V2));
        }
        if (jSONObject.optJSONObject(TIP_REGION_OP_MARK_V2) != null) {
            this.tipRegionOpMark = new OpMark();
            this.tipRegionOpMark.parseFrom(jSONObject.optJSONObject(TIP_REGION_OP_MARK_V2));
        }
        this.recoTransferInfo = jSONObject.optString(RECO_TRANSFER_INFO);
        this.complaintEnable = jSONObject.optBoolean(COMPLAINT_ENABLE);
        this.subsetTag = jSONObject.optBoolean("subset_tag");
        this.subsetIndex = jSONObject.optInt("subset_index");
        this.cMaxRow = jSONObject.optInt(C_MAX_ROW);
        this.goodHalfWebUrl = jSONObject.optString(GOOD_HALF_WEB_URL);
        this.firstSubId = jSONObject.optString(FIRST_SUB_ID);
        this.lastSubId = jSONObject.optString(LAST_SUB_ID);
        // Defaults to -1 rather than 0, so a missing interval can be told apart from an explicit
        // 0. serializeTo then writes that -1 back, so a later re-parse sees the key as present
        // with the value -1.
        this.autoScrollTimeInterval = jSONObject.optInt("auto_scroll_time_interval", -1);
        this.doubleColumnRankBgPic = jSONObject.optString("double_column_rank_bg_pic");
        this.doubleColumnRankHeadPic = jSONObject.optString("double_column_rank_head_pic");
        this.continueScene = jSONObject.optInt("continue_scene");
        this.continueSelected = jSONObject.optBoolean("continue_selected");
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22169")) {
            return (JSONObject) change.ipc$dispatch("22169", new Object[]{this});
        }
        JSONObject jSONObject = new JSONObject();
        // All puts share one try block. If one throws, the keys after it are missing, and the
        // partly filled object is still returned with the exception only printed.
        try {
            jSONObject.put("wm_card_type", this.wmCardType);
            // Nested objects and mediaTypes are written only when non-null, so a fresh,
            // never-parsed instance serializes without live_room_ext, media_types, desc_op_mark
            // and the two v2 marks.
            if (this.liveRoomExt != null) {
                jSONObject.put("live_room_ext", this.liveRoomExt.serializeTo());
            }
            jSONObject.put(ALLOW_TIME_SHARING_REPORT, this.allowTimeSharingReport);
            jSONObject.put(AUDIT_COMMENT_ENABLE, this.auditCommentEnable);
            jSONObject.put(ALLOW_NEGATIVE_FEEDBACK, this.allowNegativeFeedBack);
            // org.json put drops string fields that are null instead of writing null. After
            // parseFrom these fields hold "" from optString, so they are written as empty strings.
            jSONObject.put(LIKE_RESOURCE_PACKAGE_URL, this.likeResourceDownLoadUrl);
            jSONObject.put(LIKE_RESOURCE_PACKAGE_ID, this.likeResourcePackageId);
            jSONObject.put(LIKE_RESOURCE_PACKAGE_SIGN, this.likeResourcePackageSign);
            jSONObject.put("feed_attr", this.feedAttrStr);
            jSONObject.put("part_id", this.partId);
            jSONObject.put("part_type", this.partType);
            jSONObject.put("part_title", this.partTitle);
            jSONObject.put("subscribeUrl", this.subscribeUrl);
            jSONObject.put("scene_type", this.sceneType);
            jSONObject.put(RECO_TRANSFER_INFO, this.recoTransferInfo);
            jSONObject.put("immersion_transfer_info", this.immersionTransferInfo);
            if (this.mediaTypes != null) {
                jSONObject.put("media_types", DataParserHelper.toIntJSONArray(this.mediaTypes));
            }
            if (this.descOpMark != null) {
                jSONObject.put("desc_op_mark", this.descOpMark.serializeTo());
            }
            jSONObject.put("screen_display_style", this.screenDisplayStyle);
            if (this.regionOpMark != null) {
                jSONObject.put(REGION_OP_MARK_V2, this.regionOpMark.serializeTo());
            }
            if (this.tipRegionOpMark != null) {
                jSONObject.put(TIP_REGION_OP_MARK_V2, this.tipRegionOpMark.serializeTo());
            }
            jSONObject.put(COMPLAINT_ENABLE, this.complaintEnable);
            jSONObject.put("subset_tag", this.subsetTag);
            jSONObject.put("subset_index", this.subsetIndex);
            jSONObject.put(C_MAX_ROW, this.cMaxRow);
            jSONObject.put(GOOD_HALF_WEB_URL, this.goodHalfWebUrl);
            jSONObject.put(FIRST_SUB_ID, this.firstSubId);
            jSONObject.put(LAST_SUB_ID, this.lastSubId);
            jSONObject.put("auto_scroll_time_interval", this.autoScrollTimeInterval);
            jSONObject.put("double_column_rank_bg_pic", this.doubleColumnRankBgPic);
            jSONObject.put("double_column_rank_head_pic", this.doubleColumnRankHeadPic);
            jSONObject.put("continue_scene", this.continueScene);
            jSONObject.put("continue_selected", this.continueSelected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
