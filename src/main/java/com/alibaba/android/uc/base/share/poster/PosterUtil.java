/*
 * Builds PosterInfo objects for the share poster and answers lookups on them. convertPosterInfo
 * reads JSON whose posterInfo entry carries the poster fields. It first resolves the head image,
 * which may need a base64 decode posted through ThreadManager, then fills the other fields and
 * hands the result to the callback. convertToPosterInfo maps circle header data synchronously with
 * two fixed buttons. fireTrace logs each diagnostic under poster_share.
 */
package com.alibaba.android.uc.base.share.poster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.share.model.PosterInfo;
import com.alibaba.android.uc.base.share.poster.constant.ShareActionType;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.circle.Circle;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;
import com.calteno.open.feeds.model.innermodel.circle.CircleShareInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterUtil {

    /**
     * Returns supportSaveImage of the first action whose actionType equals type, or false if none
     * matches. A null poster or empty list also gives false, after AssertUtil.fail and a trace.
     */
    public static boolean canSaveImageToDevice(PosterInfo posterInfo, @ShareActionType int type) {
        if (posterInfo == null || CollectionUtil.isEmpty(posterInfo.shareActions)) {
            AssertUtil.fail();
            fireTrace("canSaveImageToDevice失败，原始数据为空，posterInfo 是否为空 " + (posterInfo == null) +
                "shareActions 是否为空 " + (posterInfo != null && CollectionUtil.isEmpty(posterInfo.shareActions)));
            return false;
        }
        for (PosterInfo.ShareAction action : posterInfo.shareActions) {
            if (action.actionType == type) {
                return action.supportSaveImage;
            }
        }
        return false;
    }

    /**
     * The callback gets null when jsonObject or its posterInfo object is missing. Otherwise it may
     * run before this returns (URL or no head image), or later after a base64 decode, so the
     * result is not ready on return.
     */
    public static void convertPosterInfo(JSONObject jsonObject, @NonNull ConvertPosterInfoCallback callback) {
        if (jsonObject == null || jsonObject.optJSONObject("posterInfo") == null) {
            fireTrace("convertPosterInfo，jsonObject 是否为空 " + (jsonObject == null));
            callback.onConvertPosterInfo(null);
            return;
        }
        // The lambda captures this same instance, so the head image set first and the fields added
        // later end up on one object.
        PosterInfo posterInfo = new PosterInfo();
        JSONObject posterInfoJson = jsonObject.optJSONObject("posterInfo");
        generateHeadImage(posterInfo, posterInfoJson,
                hasHeadImg -> finishConvertPosterInfo(posterInfo, posterInfoJson, jsonObject, callback, hasHeadImg));
    }

    /**
     * PosterInfo由CircleHeadInfo转化而来，当circleHeadInfo为空时，说明转换失败
     */
    @Nullable
    public static PosterInfo convertToPosterInfo(CircleHeadInfo circleHeadInfo) {
        // Null input triggers AssertUtil.fail and a trace, and yields null.
        if (circleHeadInfo == null) {
            AssertUtil.fail("转换数据失败，请检查代码");
            fireTrace("convertToPosterInfo，circleHeadInfo 为空");
            return null;
        }
        PosterInfo posterInfo = new PosterInfo();
        // 邀请标题、内容、链接
        if (circleHeadInfo.invitingShareInfo != null) {
            // inviteInfo stays null when the circle has no inviting share info.
            PosterInfo.InviteInfo inviteInfo = new PosterInfo.InviteInfo();
            CircleShareInfo shareInfo = circleHeadInfo.invitingShareInfo;
            inviteInfo.shareContent = shareInfo.share_content;
            inviteInfo.shareTitle = shareInfo.share_title;
            inviteInfo.shareIcon = shareInfo.share_icon;
            inviteInfo.shareUrl = shareInfo.share_url;
            posterInfo.inviteInfo = inviteInfo;
        }
        // Circle posters always use style 1; JSON posters default to 0.
        posterInfo.posterStyle = 1;
        // 背景、圈子图标、圈子名称
        Circle circle = circleHeadInfo.circle;
        posterInfo.bgImageUrl = circle.background_image.url;
        posterInfo.headImageUrl = circle.circle_icon.url;
        posterInfo.headTitle = circle.circle_name;
        // 描述、二维码
        if (circleHeadInfo.homePageImageInfo != null) {
            // desc and the circle_id extra are set only when the current user's profile is
            // available. desc is the nick followed directly by share_content, with no separator.
            UserProfileObject mine = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (mine != null) {
                posterInfo.extraInfo.put("circle_id", String.valueOf(circleHeadInfo.circle.circle_id));
                posterInfo.desc = mine.nick + circleHeadInfo.homePageImageInfo.share_content;
            }
            PosterInfo.ShareInfo shareInfo = new PosterInfo.ShareInfo();
            CircleShareInfo circleShareInfo = circleHeadInfo.homePageImageInfo;
            // The same share_url serves as QR code text and as the link URL.
            posterInfo.qrCodeString = circleShareInfo.share_url;
            shareInfo.shareLinkTitle = circleShareInfo.share_title;
            shareInfo.shareLinkUrl = posterInfo.qrCodeString;
            shareInfo.shareLinkDesc = circleShareInfo.share_content;
            shareInfo.shareLinkIcon = circleShareInfo.share_icon;
            posterInfo.shareInfo = shareInfo;
        }
        // action分享图片
        PosterInfo.ShareAction shareImageAction = new PosterInfo.ShareAction(ResHelper.getString(R.string.st_circle_invite_share_pic), 0, 0xecedee, 0x191f25,
            true, new PosterInfo.ShareAction.StatInfo("pop_levitate_mdl", "circle_imgshare_btn", null));
        // action分享链接
        PosterInfo.ShareAction shareLinkAction = new PosterInfo.ShareAction(ResHelper.getString(R.string.st_circle_invite_share_link), 1, 0xe32416, 0xfafbfc, false,
            new PosterInfo.ShareAction.StatInfo("pop_levitate_mdl", "circle_linkshare_btn", null));
        // Order matters for lookups: the image action (type 0, saving allowed) comes first and the
        // link action (type 1, no saving) second. So canSaveImageToDevice(info, 0) is true and for
        // type 1 it is false.
        posterInfo.shareActions.add(shareImageAction);
        posterInfo.shareActions.add(shareLinkAction);
        return posterInfo;
    }

    @Nullable
    private static Bitmap decodeBase64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            // Keeps the segment after the first comma, so "data:image/png;base64,AAAA" becomes
            // "AAAA"; a string without a comma is decoded whole.
            if (base64.contains(",")) {
                base64 = base64.split(",")[1];
            }
            // Invalid base64 throws and is caught below, and bytes that are no image make
            // decodeByteArray return null; either way null is returned.
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch (Exception e) {
            fireTrace("base64ToBitmap出现异常，异常信息：" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Leaves descImage null and only traces when the JSON lacks a descImage object.
     */
    private static void generateDescImage(JSONObject posterInfoJson, PosterInfo posterInfo) {
        if (posterInfo == null || posterInfoJson == null) {
            fireTrace("生成描述图片失败，原始数据为空，posterInfo 是否为空 " + (posterInfo == null)
                + ",posterInfoJson 是否为空 " + (posterInfoJson == null));
            return;
        }
        if (posterInfoJson.optJSONObject("descImage") != null) {
            JSONObject descImageJson = posterInfoJson.optJSONObject("descImage");
            PosterInfo.DescImage descImage = new PosterInfo.DescImage();
            descImage.width = descImageJson.optInt("width");
            descImage.height = descImageJson.optInt("height");
            descImage.url = descImageJson.optString("url");
            posterInfo.descImage = descImage;
        }else {
            fireTrace("生成描述图片失败，下发数据结构不包含描述图片");
        }
    }

    /**
     * Reports false only for null arguments. A non-empty headImageUrl wins over base64 and is
     * reported at once. With only base64, decoding is posted through ThreadManager and the
     * callback follows it. With neither, it still reports true, and the trace says a fallback
     * image is shown.
     */
    private static void generateHeadImage(PosterInfo posterInfo, JSONObject posterInfoJson, @NonNull HeadImageGeneratedCallback callback) {
        if (posterInfo == null || posterInfoJson == null) {
            fireTrace("generateHeadImage,原始数据为空，posterInfo 是否为空 " + (posterInfo == null)
                + ",posterInfoJson 是否为空 " + (posterInfoJson == null));
            callback.onHeadImageGenerated(false);
            return;
        }
        String headImageUrl = posterInfoJson.optString("headImageUrl");
        String headImageBase64 = posterInfoJson.optString("headImageBase64");
        if (!StringUtil.isEmptyWithNull(headImageUrl)) {
            posterInfo.headImageUrl = headImageUrl;
            callback.onHeadImageGenerated(true);
        } else if (!StringUtil.isEmptyWithNull(headImageBase64)) {
            // notifyHeadImageReady always reports true, so a failed decode continues with
            // mHeadBase64Bitmap left null.
            ThreadManager.post(1, null, () -> setHeadBase64Bitmap(posterInfo, headImageBase64),
                    () -> notifyHeadImageReady(callback), true);
        }else {
            fireTrace("当前没有下发标题图片，走兜底图片展示，流程结束");
            callback.onHeadImageGenerated(true);
        }
    }

    private static void setHeadBase64Bitmap(PosterInfo posterInfo, String headImageBase64) {
        posterInfo.mHeadBase64Bitmap = decodeBase64ToBitmap(headImageBase64);
    }

    private static void notifyHeadImageReady(HeadImageGeneratedCallback callback) {
        callback.onHeadImageGenerated(true);
    }

    public static void fireTrace(String msg) {
        STFeedsTraceUtils.info("poster_share", TOCTrackerMsgBean.builder().setBizType("poster_share").setMsg(msg).build());
    }

    private static void generateLogo(PosterInfo posterInfo, JSONObject posterInfoJson) {
        if (posterInfo == null || posterInfoJson == null) {
            fireTrace("生成Logo失败，原始数据为空，posterInfo 是否为空 " + (posterInfo == null)
                + ",posterInfoJson 是否为空 " + (posterInfoJson == null));
            return;
        }
        // A missing logoImageUrl becomes an empty string, and a missing logoDesc falls back to a
        // string resource, replacing the field's initial text.
        posterInfo.logoImageUrl = posterInfoJson.optString("logoImageUrl");
        posterInfo.logoDesc = posterInfoJson.optString("logoDesc", ResHelper.getString(R.string.st_circle_invite_title));
    }

    /**
     * Returns the statInfo of the first action whose type matches, which may itself be null, and
     * null when nothing matches.
     */
    @Nullable
    public static PosterInfo.ShareAction.StatInfo getStatInfo(PosterInfo posterInfo, @ShareActionType int shareActionType) {
        if (posterInfo == null || CollectionUtil.isEmpty(posterInfo.shareActions)) {
            AssertUtil.fail("没有找到打点信息,当前shareActionType=" + shareActionType);
            return null;
        }
        for (PosterInfo.ShareAction action : posterInfo.shareActions) {
            if (action.actionType == shareActionType) {
                return action.statInfo;
            }
        }
        return null;
    }

    /**
     * Absent strings become empty strings, posterStyle defaults to 0 and disableHeadImageStroke to
     * false. headImageUrl is not touched here, so the value from generateHeadImage is kept.
     */
    private static void generatePosterMajorInfo(PosterInfo posterInfo, JSONObject posterInfoJson) {
        if (posterInfo == null || posterInfoJson == null) {
            fireTrace("generatePosterMajorInfo 原始数据为空，posterInfo 是否为空 " + (posterInfo == null)
                + ",posterInfoJson 是否为空 " + (posterInfoJson == null));
            return;
        }
        posterInfo.bgImageUrl = posterInfoJson.optString("bgImageUrl");
        posterInfo.posterStyle = posterInfoJson.optInt("posterStyle", 0);
        posterInfo.disableHeadImageStroke = posterInfoJson.optBoolean("disableHeadImageStroke");
        posterInfo.headTitle = posterInfoJson.optString("headTitle");
        posterInfo.desc = posterInfoJson.optString("desc");
        posterInfo.qrCodeString = posterInfoJson.optString("qrCodeString");
    }

    private static void generateShareActions(JSONObject posterInfoJson, PosterInfo posterInfo) {
        if (posterInfo == null || posterInfoJson == null) {
            fireTrace("生成分享按钮失败，原始数据为空，posterInfo 是否为空 " + (posterInfo == null)
                + ",jsonObject 是否为空 " + (posterInfoJson == null));
            return;
        }
        // finishConvertPosterInfo passes the outer JSON here, not its posterInfo entry.
        JSONArray actionJsonArray = posterInfoJson.optJSONArray("shareActions");
        if (actionJsonArray != null && actionJsonArray.length() > 0) {
            // At most the first three slots are read, and a slot that is not an object is skipped
            // but still uses one of them. For five entries with slot 1 a string, only slots 0 and
            // 2 become actions.
            for (int i = 0; i < Math.min(actionJsonArray.length(), 3); i++) {
                JSONObject actionJson = actionJsonArray.optJSONObject(i);
                if (actionJson == null) {
                    PosterUtil.fireTrace("生成分享按钮失败，下发数据结构不包含分享按钮的数据，准备循环到下一个获取");
                    continue;
                }
                String text = actionJson.optString("text");
                int actionType = actionJson.optInt("actionType", 0);
                // Missing colors default to the link button's values in convertToPosterInfo, and a
                // missing actionType defaults to 0.
                int textColor = actionJson.optInt("textColor", 0xfafbfc);
                int bgColor = actionJson.optInt("bgColor", 0xe32416);
                boolean supportSaveImage = actionJson.optBoolean("supportSaveImage", false);

                PosterInfo.ShareAction.StatInfo statInfo = null;
                if (actionJson.optJSONObject("statInfo") != null) {
                    JSONObject analyticJson = actionJson.optJSONObject("statInfo");
                    // statInfo stays null when the action has no statInfo object; a missing
                    // moduleName falls back to pop_levitate_mdl.
                    String moduleName = analyticJson.optString("moduleName", "pop_levitate_mdl");
                    String elementName = analyticJson.optString("elementName");
                    Map<String, String> bizArgsMap = new HashMap<>();
                    statInfo = new PosterInfo.ShareAction.StatInfo(moduleName, elementName, bizArgsMap);
                    JSONObject jsonObject = analyticJson.optJSONObject("bizArgs");
                    if (jsonObject != null) {
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            bizArgsMap.put(key, jsonObject.optString(key));
                        }
                    }
                }

                PosterInfo.ShareAction action = new PosterInfo.ShareAction(text, actionType, bgColor, textColor, supportSaveImage, statInfo);
                // Actions are appended in array order, the order in which type lookups scan them.
                posterInfo.shareActions.add(action);
            }
        }
    }

    /**
     * Expects non-null JSON, which convertPosterInfo has already checked. shareInfo stays null
     * when the object is absent, and a missing title falls back to a string resource.
     */
    private static void generateShareInfo(JSONObject posterInfoJson, PosterInfo posterInfo) {
        if (posterInfoJson.optJSONObject("shareInfo") != null) {
            JSONObject shareInfoJson = posterInfoJson.optJSONObject("shareInfo");
            PosterInfo.ShareInfo shareInfo = new PosterInfo.ShareInfo();
            shareInfo.shareLinkTitle = shareInfoJson.optString("shareLinkTitle", ResHelper.getString(R.string.st_circle_invite_title));
            shareInfo.shareLinkUrl = shareInfoJson.optString("shareLinkUrl");
            shareInfo.shareLinkDesc = shareInfoJson.optString("shareLinkDesc");
            shareInfo.shareLinkIcon = shareInfoJson.optString("shareLinkIcon");
            posterInfo.shareInfo = shareInfo;
        }else {
            PosterUtil.fireTrace("生成分享信息失败，下发数据结构不包含分享信息");
        }
    }

    private static void finishConvertPosterInfo(PosterInfo posterInfo, JSONObject posterInfoJson, JSONObject jsonObject,
                                                ConvertPosterInfoCallback callback, boolean hasHeadImg) {
        // hasHeadImg is false only for null input, which convertPosterInfo's checks already
        // exclude. Major fields, description image and logo come from the nested posterInfo
        // object; share info and actions come from the outer one.
        if (hasHeadImg) {
            generatePosterMajorInfo(posterInfo, posterInfoJson);
            generateDescImage(posterInfoJson, posterInfo);
            generateLogo(posterInfo, posterInfoJson);
            generateShareInfo(jsonObject, posterInfo);
            generateShareActions(jsonObject, posterInfo);
            callback.onConvertPosterInfo(posterInfo);
        }else {
            callback.onConvertPosterInfo(null);
        }
    }

    /**
     * true means conversion may continue, even with no head image at all; false means the inputs
     * were missing.
     */
    public interface HeadImageGeneratedCallback {
        void onHeadImageGenerated(boolean hasHeadImage);
    }

    public interface ConvertPosterInfoCallback {
        void onConvertPosterInfo(@Nullable PosterInfo posterInfo);
    }
}
