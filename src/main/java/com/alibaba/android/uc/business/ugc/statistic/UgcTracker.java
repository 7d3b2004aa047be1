/*
 * Builds and sends click-tracking events for the UGC posting flow, and attaches page-level
 * arguments to an activity. Callers pass the page and element name strings held in BizPage and
 * Element. Most public click overloads fill in a module name and pass -1 for values they don't
 * use, then all go through trackUgcClick, which turns scene, type with source id, and tag id into
 * a string map of business args before sending. trackSelectTopic and the two-argument ugcBtnClick
 * build their events directly instead. Page args reuse the ext_content_info JSON shape that
 * toExtContentInfoJson produces for click events.
 */
package com.alibaba.android.uc.business.ugc.statistic;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class UgcTracker {

    public static final class BizPage {
        // UGC页
        public static final String UGC_DYNAMIC_PAGE = "ugc_home_page";
        // UGC选择封面页面
        public static final String UGC_SELECT_COVER_PAGE = "ugc_select_cover_page";
        // UGC预览页面
        public static final String UGC_PREVIEW_PAGE = "ugc_preview_page";
        // UGC视频上传页
        public static final String UGC_VIDEO_PAGE = "ugc_video_upload_page";
    }

    public static final class Element {
        // 关闭按钮
        public static final String UGC_RETURN_BTN = "ugc_return_btn";
        // 发送叮叮按钮
        public static final String UGC_PUBLISH_BTN = "ugc_publish_btn";
        // 添加照片快捷按钮
        public static final String UGC_ADDPIC_BTN = "ugc_addpic_btn";
        // 图片预览按钮
        public static final String UGC_PICPRE_BTN = "ugc_picpre_btn";
        // 图片删除按钮
        public static final String UGC_PICDELETE_BTN = "ugc_picdelete_btn";
        // 话题选择按钮
        public static final String UGC_TOPIC_SELECT_BTN = "ugc_topic_select_btn";
        // 取消发布弹框-取消按钮
        public static final String UGC_CANCEL_BTN = "ugc_cancel_btn";
        // 取消发布弹框-确定按钮
        public static final String UGC_CONFIRM_BTN = "ugc_confirm_btn";

        public static final String UGC_SELECT_COVER_SLIDER_BTN = "ugc_select_cover_slider_btn";
        public static final String UGC_SELECT_COVER_ALBUM_BTN = "ugc_select_cover_album_btn";
        public static final String UGC_SELECT_COVER_SURE_BTN = "ugc_select_cover_sure_btn";

        /*--------------✨上传入口✨------------------*/
        // 权限授权弹窗-取消按钮
        public static final String UGC_CANCEL_UPLOAD_BTN = "ugc_cancel_upload_btn";
        // 权限授权弹窗-确定按钮
        public static final String UGC_RETRY_UPLOAD_BTN = "ugc_retry_upload_btn";

        /*--------------✨视频上传页面✨------------------*/
        // 视频上传入口-拍摄按钮
        public static final String UGC_TAKE_SHORT_VIDEO_BTN = "ugc_take_shortvideo_btn";
        // 视频上传入口-选择封面按钮
        public static final String UGC_SELECT_COVER_BTN = "ugc_select_cover_btn";

        /*--------------✨预览页面✨------------------*/
        // 取消发布弹框-确定按钮
        public static final String UGC_PREVIEW_CONFIRM_BTN = "ugc_preview_confirm_btn";
        // 取消发布弹框-删除按钮
        public static final String UGC_PREVIEW_DELETE_BTN = "ugc_preview_delete_btn";

        /*-------------❗❗❗ 下面是入口相关的element ❗❗❗---------*/
        // STATISTIC: UGC入口
        public static final String UGC_UPLOAD_ENTRANCE_BTN = "ugc_upload_entrance_btn";
        // STATISTIC: 图片上传入口
        public static final String UGC_FROM_PHOTO_BTN = "ugc_from_photo_btn";
        // STATISTIC: UGC动态入口
        public static final String UGC_DYNAMIC_ENTRANCE_BTN = "ugc_trends_entrance_btn";
        // STATISTIC: 权限授权弹窗 - 去授权
        public static final String UGC_AUTHORIZATION_BTN = "ugc_authorization_btn";
        // STATISTIC: 视频入口
        public static final String UGC_VIDEO_ENTRANCE_BTN = "ugc_video_entrance_btn";
        // 入口按钮
        public static final String UGC_ENTRANCE_BTN = "ugc_entrance_btn";
    }

    // Negative scene or type means the corresponding biz arg is left out.
    private static void trackUgcClick(String module, @NonNull String element, int scene,
                                      int type, @Nullable String sourceId, @Nullable String refTagsId) {
        ClickEvent event = new ClickEvent();
        Map<String, String> map = new HashMap<>(1);
        // For example, type 2 with sourceId "abc" adds ext_content_info as a JSON object holding
        // source_type "2" and source_id "abc".
        if (type >= 0) {
            map.put("ext_content_info", toExtContentInfoJson(type, sourceId));
        }
        if (scene >= 0) {
            map.put("scene", String.valueOf(scene));
        }
        // A null or empty tag id is dropped entirely, whereas a null sourceId above is still sent
        // as an empty string.
        if (StringUtil.isNotEmpty(refTagsId)) {
            map.put("ref_tags_id", refTagsId);
        }
        // The setters are chained, so each returns the event itself; the module may be whatever
        // the caller passed.
        event.setModule(module)
                .setElement(element)
                .setBizArgs(map);
        Seer.getTracker().click(event);
    }

    /**
     * source_id is always present in the JSON, because a null sourceId is replaced with an empty
     * string.
     */
    private static String toExtContentInfoJson(int type, @Nullable String sourceId) {
        Map map = new HashMap<String, String>(2);
        map.put("source_type", String.valueOf(type));
        map.put("source_id", sourceId == null ? "" : sourceId);
        return GsonUtil.toJson(map);
    }

    /**
     * Stores the JSON under the same ext_content_info key that click events use, so page data and
     * clicks carry matching source details.
     */
    public static void putPageArgsExtInfo(@NonNull Activity activity, int type, @NonNull String sourceId) {
        String json = toExtContentInfoJson(type, sourceId);
        TrackerHelper.putPageArgs(activity, "ext_content_info", json);
    }

    /**
     * The scene is stored as its decimal string with no range check, so a negative value is
     * recorded as is, unlike in trackUgcClick where it is skipped.
     */
    public static void putPageArgsScene(@NonNull Activity activity, int scene) {
        TrackerHelper.putPageArgs(activity, "scene", String.valueOf(scene));
    }

    /**
     * Unlike trackUgcClick, this puts refTagsId into the args without checking, so a null or empty
     * id is still sent.
     */
    public static void trackSelectTopic(String refTagsId) {
        ClickEvent event = new ClickEvent();
        event.setModule("ugc_tools_mdl");
        event.setElement("ugc_topic_confirm_btn");
        Map<String, String> map = new HashMap<>(1);
        map.put("ref_tags_id", refTagsId);
        event.setBizArgs(map);
        Seer.getTracker().click(event);
    }

    public static void ugcBtnClick(@NonNull String element) {
        ugcBtnClick(element, null);
    }

    /**
     * Sends no business args at all; the position is attached only when it is non-null and
     * non-empty.
     */
    public static void ugcBtnClick(@NonNull String element, @Nullable String elementPosition) {
        ClickEvent event = new ClickEvent();
        event.setModule("ugc_tools_mdl")
                .setElement(element);
        if (!StringUtil.isEmpty(elementPosition)) {
            event.setElementPosition(elementPosition);
        }
        Seer.getTracker().click(event);
    }

    /**
     * Uses the dialog module and always omits scene; passing a negative type also omits the
     * ext_content_info entry, leaving no business args.
     */
    public static void ugcDialogBtnClick(@NonNull String element, int type, @Nullable String sourceId) {
        trackUgcClick("ugc_pop_mdl", element, -1, type, sourceId, null);
    }

    /**
     * The caller picks the module and only the scene can be sent; a negative scene yields an event
     * with an empty args map.
     */
    public static void ugcBtnClick(@NonNull String module, @NonNull String element, int scene) {
        trackUgcClick(module, element, scene, -1, null, null);
    }

    /**
     * The fullest form: a negative scene or type skips that entry, and the tag id is sent only
     * when non-empty.
     */
    public static void ugcBtnClick(@NonNull String element, int scene, int type, @Nullable String sourceId, @Nullable String refTagsId) {
        trackUgcClick("ugc_tools_mdl", element, scene, type, sourceId, refTagsId);
    }

    /**
     * Same as the full form with scene left out and no tag id, so only ext_content_info can be
     * sent.
     */
    public static void ugcBtnClick(@NonNull String element, int type, @Nullable String sourceId) {
        trackUgcClick("ugc_tools_mdl", element, -1, type, sourceId, null);
    }

}
