package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.Plugin;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Plugin {

    /**
     * Channel keys accepted for destChannelStyle. This set is wider than the units built in
     * initShareAppCustomDDList, so membership alone does not guarantee a button.
     */
    private static final HashSet<String> SHARE_DEVICES = new HashSet<String>() {
        {
            add("dd"); // 学习
            add("dingding");
            add("wxhy"); // 微信朋友
            add("wxpyq"); // 微信朋友圈
            add("xlwb"); // 新浪微博
            add("zfbhy");
            add("sms"); // 短信
            add("qqhy");
            add("qqkj");
        }
    };

    private Uri mCaptureUri;

    private static transient IpChange $ipChange;

    private String mAttachmentParentId;
    private String mAttachmentSpaceId;
    private boolean mFromImage;
    private String mUploadAttachmentCallbackName;
    private boolean mIsCaptureCompress;
    private boolean mImageBroadCastInit;
    private boolean mIsShuiyin;
    private List<BaseShareUnit> mShareList;
    private ShareReverseInterface mShareInterface;
    private int mJsapiStatus;
    private boolean mSaveImageToLocal;
    private boolean mIsGetThumbnail;
    private int mUploadMethod;
    private String mMediaType;
    private String mVideoQuality;
    private boolean mShowProgress;

    /**
     * share() refreshes the web view after a custom share, and clean() has nothing to release.
     */
    public class RefreshShareListener implements ShareListener {
        private static transient IpChange $ipChange;

        RefreshShareListener() {}

        @Override
        public void share(ShareInfo info) {
            // When $ipChange supports this id, the call is handed to it and the body below does
            // not run. Every method here follows the same pattern with its own id.
            if (AndroidInstantRuntime.support($ipChange, "69820")) {
                $ipChange.ipc$dispatch("69820", new Object[]{this, info});
                return;
            }
            refreshWebView();
        }

        @Override
        public void clean() {
            if (AndroidInstantRuntime.support($ipChange, "69818")) {
                $ipChange.ipc$dispatch("69818", new Object[]{this});
                return;
            }
        }
    }

    /*
     * 根据H5传入的参数初始化要显示的分享按钮
     */
    private void initShareAppCustomDDList(JSONObject destObj, List<ShareInfo> shareInfo,
        ShareInfo defaultShareInfo) {
        // mShareInterface and mShareList must be set and defaultShareInfo must be non-null,
        // because all three are dereferenced. With no context, the method returns and leaves the
        // existing list untouched. The caller's shareInfo list is appended to, never cleared.
        if (AndroidInstantRuntime.support($ipChange, "70048")) {
            $ipChange.ipc$dispatch("70048", new Object[]{this, destObj, shareInfo, defaultShareInfo});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mShareList.clear();
        // LinkedHashMap keeps insertion order, which is the display order whenever no usable order
        // is given.
        Map<String, BaseShareUnit> units = new LinkedHashMap();
        units.put("dd", mShareInterface.newXueXiFriendShareUnit(context));
        units.put("dingding", mShareInterface.newDingDingFriendShareUnit(context));
        units.put("wxhy", mShareInterface.newWeixinFriendShareUnit(context));
        units.put("wxpyq", mShareInterface.newWeixinGroupShareUnit(context));
        units.put("xlwb", mShareInterface.newSinaWeiboShareUnit(context));
        units.put("sms", mShareInterface.newSmsShareUnit(context));

        // Each channel gets its own ShareInfo copied from the default, so a custom override for
        // one channel does not change the others.
        Map<String, ShareInfo> shareInfoMap = new HashMap();
        for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
            String channel = entry.getKey().toString();
            ShareInfo info = initShareInfo(defaultShareInfo.getTitle(), defaultShareInfo.getContent(),
                defaultShareInfo.getLinkUrl(), defaultShareInfo.getPictureUrl());
            info.setShareKey(channel);
            shareInfoMap.put(channel, info);
        }
        if (destObj.has("custom")) {
            JSONObject customJson = destObj.optJSONObject("custom");
            if (customJson != null) {
                for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
                    String channel = entry.getKey().toString();
                    JSONObject customInfos = customJson.optJSONObject(channel);
                    if (customInfos == null) {
                        continue;
                    }
                    ShareInfo info = shareInfoMap.get(channel);
                    // Every key in units was filled above, so this branch only runs if the two
                    // loops stop using the same map.
                    if (info == null) {
                        info = new ShareInfo();
                        shareInfoMap.put(channel, info);
                    }
                    info.setShareKey(channel);

                    String content = customInfos.optString("content");
                    // optString returns "" for a missing key, so empty or missing custom fields
                    // keep the default value.
                    if (!TextUtils.isEmpty(content)) {
                        info.setContent(content);
                    }
                    String link = customInfos.optString("url");
                    if (!TextUtils.isEmpty(link)) {
                        info.setLinkUrl(link);
                    }
                    String picUrl = customInfos.optString("image");
                    if (!TextUtils.isEmpty(picUrl)) {
                        info.setPictureUrl(picUrl);
                    }
                    String title = customInfos.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        info.setTitle(title);
                    }
                }
            }

        }

        // When onlyShare is true, the favorite and custom units are left off the list.
        boolean refresh = destObj.optBoolean("onlyShare");

        boolean isDefaultOrder = false;
        JSONArray shareOrderArr = new JSONArray();
        // destChannelStyle takes precedence over "order" and shows only that one channel. For
        // example, destChannelStyle "wxhy" with order ["dd","sms"] shows only wxhy. A style that
        // is in SHARE_DEVICES but has no entry in units, such as "qqhy", matches nothing, so the
        // full default list is shown.
        if (destObj.has("destChannelStyle")) {
            String destChannelStyle = destObj.optString("destChannelStyle");
            if (!TextUtils.isEmpty(destChannelStyle) && SHARE_DEVICES.contains(destChannelStyle)) {
                shareOrderArr.put(destChannelStyle);
                isDefaultOrder = true;
            }
        }

        if (!isDefaultOrder && destObj.has("order")) {
            // optJSONArray returns null when "order" is not an array. initShareAppWithShareInfo
            // checks for null and falls back to all units.
            shareOrderArr = destObj.optJSONArray("order");
        }
        initShareAppWithShareInfo(context, refresh, shareInfoMap, shareInfo, shareOrderArr, units);

    }

    /**
     * Fixed list with no "dd" unit that touches no ShareInfo. As in the other builders, nothing
     * changes when the context is null.
     */
    private void initShareAppExceptDDList() {
        if (AndroidInstantRuntime.support($ipChange, "70055")) {
            $ipChange.ipc$dispatch("70055", new Object[]{this});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mShareList.clear();
        mShareList.add(mShareInterface.newDingDingFriendShareUnit(context));
        mShareList.add(mShareInterface.newWeixinFriendShareUnit(context));
        mShareList.add(mShareInterface.newWeixinGroupShareUnit(context));
        mShareList.add(mShareInterface.newSinaWeiboShareUnit(context));
        mShareList.add(mShareInterface.newSmsShareUnit(context));
        mShareList.add(mShareInterface.newFavoriteUnit(context, null));
        mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
    }

    /**
     * Appends to mShareList and shareInfo and never clears them, so callers clear mShareList
     * first. Order entries are deduplicated and keys without a unit are skipped. For example,
     * ["sms","sms","xx","dd"] gives sms, then dd. If nothing matches, every unit is added in the
     * insertion order of units. Favorite and custom units go last unless isRefresh is true.
     */
    private void initShareAppWithShareInfo(Context context, boolean isRefresh, Map<String, ShareInfo> shareInfoMap,
        List<ShareInfo> shareInfo,
        JSONArray shareOrderArr, Map<String, BaseShareUnit> units) {
        if (AndroidInstantRuntime.support($ipChange, "70059")) {
            $ipChange.ipc$dispatch("70059",
                new Object[]{this, context, isRefresh, shareInfoMap, shareInfo, shareOrderArr, units});
            return;
        }

        if (shareOrderArr != null && shareOrderArr.length() > 0) {
            List<String> orderList = new ArrayList<>();
            for (int i = 0; i < shareOrderArr.length(); i++) {
                try {
                    Object obj = shareOrderArr.get(i);
                    String deviceId = "";
                    if (obj != null) {
                        deviceId = obj.toString();
                    }
                    if (!TextUtils.isEmpty(deviceId) && !orderList.contains(deviceId)) {
                        if (units.containsKey(deviceId)) {
                            orderList.add(deviceId);
                            mShareList.add(units.get(deviceId));
                        }
                        if (shareInfoMap.containsKey(deviceId)) {
                            shareInfo.add(shareInfoMap.get(deviceId));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mShareList.size() == 0) {
            for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
                String key = entry.getKey();
                mShareList.add(entry.getValue());
                if (shareInfoMap.containsKey(key)) {
                    shareInfo.add(shareInfoMap.get(key));
                }
            }
        }

        if (!isRefresh) {
            mShareList.add(mShareInterface.newFavoriteUnit(context, null));
            mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
        }
    }

    /**
     * The parameter order is title, content, link, picture, which differs from the order of the
     * setters.
     */
    private ShareInfo initShareInfo(String title, String content, String link, String picUrl) {
        if (AndroidInstantRuntime.support($ipChange, "70065")) {
            return (ShareInfo)$ipChange.ipc$dispatch("70065", new Object[]{this, title, content, link, picUrl});
        }

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setPictureUrl(picUrl);
        shareInfo.setLinkUrl(link);
        return shareInfo;
    }

    /**
     * chatType 1 uses the unit with the invite title, and any other value uses the plain unit. The
     * custom unit is always appended last.
     */
    private void initShareToDDList(int chatType) {
        if (AndroidInstantRuntime.support($ipChange, "70068")) {
            $ipChange.ipc$dispatch("70068", new Object[]{this, chatType});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mShareList.clear();
        if (chatType == 1) {
            mShareList.add(
                mShareInterface.newXueXiFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_dingtalk)));
        } else {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(getContext()));
        }
        mShareList.add(mShareInterface.newCustomShareUnit(getContext(), new RefreshShareListener()));
    }

    /**
     * On Android 6.0 and above, camera and storage permissions are requested before the camera is opened.
     */
    private void nav2Camera(final JSONObject params, final boolean mFromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70078")) {
            $ipChange.ipc$dispatch("70078", new Object[]{this, params, mFromImage});
            return;
        }

        if (!(getContext() instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            nav2CameraInternal(params, mFromImage);
            return;
        }

        PermissionCompat.checkRequestPermissions((Activity)getContext(), 1025,
            new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE},
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69085")) {
                        $ipChange.ipc$dispatch("69085", new Object[]{this});
                        return;
                    }
                    nav2CameraInternal(params, mFromImage);
                }
            });
    }

    /**
     * With params null, compression is on, the back camera is used and the media type is "image".
     * Without mFromImage, an empty spaceId fails with error 3 before anything opens.
     */
    private void nav2CameraInternal(JSONObject params, boolean mFromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70083")) {
            $ipChange.ipc$dispatch("70083", new Object[]{this, params, mFromImage});
            return;
        }

        TraceUtils.trace("lightapp", "nav2Camera", "params: " + (params == null ? "" : params.toString()));

        mImageBroadCastInit = true;
        this.mFromImage = mFromImage;
        mIsCaptureCompress = params == null ? true : params.optBoolean("compression", true);

        // Any cameraDevice above 0 selects the front camera, and 0 or a negative value selects the
        // back camera.
        boolean useFrontCamera = params == null ? false : params.optInt("cameraDevice", 0) > 0;
        mAttachmentSpaceId = params == null ? null : params.optString("spaceId");
        mAttachmentParentId = params == null ? null : params.optString("folderId");
        mSaveImageToLocal = (params == null ? false : params.optBoolean("saveLocal"));
        // Only the value "1" turns thumbnails on. optString also turns a number 1 into "1".
        mIsGetThumbnail = TextUtils.equals(params == null ? null : params.optString("thumbnail"), "1");
        mMediaType = params == null ? "image" : params.optString("mediaType", "image");
        mVideoQuality = params == null ? "high" : params.optString("videoQuality", "high");
        mShowProgress = (params == null ? false : params.optBoolean("progress", false));
        if (!mFromImage && TextUtils.isEmpty(mAttachmentSpaceId)) {
            fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
        } else {
            // Only the exact value "video" records video, and a present but empty mediaType stays
            // as it is. Video always requests a thumbnail and returns before the camera path.
            if (!mFromImage && TextUtils.equals(mMediaType, "video")) {
                mIsGetThumbnail = true;
                if (IMInterface.getInterfaceImpl().isVideoRecordingSupport()) {
                    IMInterface.getInterfaceImpl().startVideoRecording((Activity) getContext(), 6, 2, 1, Integer.MAX_VALUE, 3000, genQualityForVideoRecording());
                } else {
                    fail(buildErrorResult(3, "video record not support"), mUploadAttachmentCallbackName);
                }
                return;
            }

            JSONObject aJSONObject = null != params ? params.optJSONObject("stickers") : null;
            if (null != aJSONObject) {
                aJSONObject.optString("time");
                aJSONObject.optString("dateWeather");
                aJSONObject.optString("username");
                aJSONObject.optString("address");
                aJSONObject.optInt("i18nlogo", 0);
            }

            mIsShuiyin = false;

            mCaptureUri = openCamera((Activity) getContext(), 1, useFrontCamera);
        }

    }

    /**
     * A context that is not an Activity returns without opening anything and without calling fail.
     * The picker opens only after storage permissions are granted.
     */
    private void nav2File(final JSONObject file) {
        if (AndroidInstantRuntime.support($ipChange, "70091")) {
            $ipChange.ipc$dispatch("70091", new Object[]{this, file});
            return;
        }

        if (!(getContext() instanceof Activity)) {
            return;
        }

        PermissionCompat.checkRequestPermissions((Activity) getContext(),
            1,
            Constants.STORAGE_PERMISSIONS,
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69615")) {
                        $ipChange.ipc$dispatch("69615", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2FileInternal(file);
                }
            });
    }

    /**
     * A null object or an empty spaceId fails with error 3. A missing "max" passes a select size
     * of 0.
     */
    private void nav2FileInternal(JSONObject miniFile) {
        if (AndroidInstantRuntime.support($ipChange, "70095")) {
            $ipChange.ipc$dispatch("70095", new Object[]{this, miniFile});
            return;
        }

        if (miniFile != null) {
            mAttachmentSpaceId = miniFile.optString("spaceId");
            mAttachmentParentId = miniFile.optString("folderId");
            mIsGetThumbnail = TextUtils.equals(miniFile.optString("thumbnail"), "1");
            if (TextUtils.isEmpty(mAttachmentSpaceId)) {
                fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
            } else {
                int selectSize = miniFile.optInt("max");
                MainModuleInterface.getInterfaceImpl().nav2FilePage((Activity) getContext(), getContext().getPackageName(), null, selectSize);
            }
        } else {
            fail(buildErrorResult(3, "file object can't be null"), mUploadAttachmentCallbackName);
        }
    }

    private void nav2Image(final JSONObject imageObj, final int maxSelectSize, final boolean fromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70100")) {
            $ipChange.ipc$dispatch("70100", new Object[]{this, imageObj, maxSelectSize, fromImage});
            return;
        }

        nav2Image(imageObj, maxSelectSize, fromImage, false);
    }

    /**
     * With imageObj null, the picker opens for a single image with pre-compress on, no crop, the
     * back camera and quality 85. Without fromImage, a non-empty spaceId is required, otherwise
     * error 3 is returned through mUploadAttachmentCallbackName.
     */
    private void nav2ImageInternal(JSONObject imageObj, int maxSelectSize, boolean fromImage,
        boolean isContainVideo) {
        if (AndroidInstantRuntime.support($ipChange, "70111")) {
            $ipChange.ipc$dispatch("70111",
                new Object[]{this, imageObj, maxSelectSize, fromImage, isContainVideo});
            return;
        }

        TraceUtils.trace("lightapp", "nav2Image", "params: " + (imageObj == null ? "" : imageObj.toString()));

        mImageBroadCastInit = true;
        this.mFromImage = fromImage;
        boolean fromSingle = imageObj == null ? true : !imageObj.optBoolean("multiple", false);
        boolean needPreCompress = imageObj == null ? true : imageObj.optBoolean("compression", true);
        boolean canCrop = imageObj == null ? false : imageObj.optBoolean("crop", false);
        mAttachmentSpaceId = imageObj == null ? null : imageObj.optString("spaceId");
        mAttachmentParentId = imageObj == null ? null : imageObj.optString("folderId");
        mIsGetThumbnail = TextUtils.equals(imageObj == null ? null : imageObj.optString("thumbnail"), "1");
        boolean showOrigin = imageObj == null ? false : imageObj.optBoolean("origin", false);
        boolean showFrontCamera = imageObj == null ? false : imageObj.optInt("cameraDevice", 0) > 0;
        int quality = imageObj == null ? 85 : imageObj.optInt("quality", 85);
        if (!fromImage && TextUtils.isEmpty(mAttachmentSpaceId)) {
            fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
        } else {
            int outPutWidth = imageObj == null ? 0 : imageObj.optInt("cropWidth", 0);
            int outPutHeight = imageObj == null ? 0 : imageObj.optInt("cropHeight", 0);
            int aspectXRatio = imageObj == null ? 0 : imageObj.optInt("aspectX", 0);
            int aspectYRatio = imageObj == null ? 0 : imageObj.optInt("aspectY", 0);
            boolean nGriffiti = imageObj == null ? false : imageObj.optBoolean("hideGriffiti", false);
            mMediaType = imageObj == null ? null : imageObj.optString("mediaType");
            // An absent or empty mediaType becomes "all" when isContainVideo is true, otherwise
            // "image".
            if (TextUtils.isEmpty(mMediaType)) {
                mMediaType = isContainVideo ? "all" : "image";
            }
            mVideoQuality = imageObj == null ? "high" : imageObj.optString("videoQuality", "high");
            mShowProgress = (imageObj == null ? false : imageObj.optBoolean("progress", false));
            Bundle extras = new Bundle();
            extras.putBoolean("send_origin_picture", showOrigin);
            extras.putBoolean("album_single", fromSingle);
            extras.putBoolean("album_need_crop", canCrop);
            extras.putInt("album_choose_num", maxSelectSize);
            extras.putBoolean("album_need_pre_compress", needPreCompress);
            extras.putBoolean("album_need_pre_decode", true);
            extras.putBoolean("front_camera", showFrontCamera);
            // When hideGriffiti is false, the edit flag is not put at all, so the album's own
            // default applies.
            if (nGriffiti) {
                extras.putBoolean("album_allow_edit_picture", false);
            }
            extras.putInt("outputX", outPutWidth);
            extras.putInt("outputY", outPutHeight);

            extras.putInt("aspectX", aspectXRatio);
            extras.putInt("aspectY", aspectYRatio);
            extras.putInt("album_compress_quality", quality);

            // Upload method 2 or a media type of "all" or "video" turns on the video album. In
            // single mode the album is switched to multi-select with a limit of 1. For example,
            // "multiple": false with mediaType "all" gives album_single false and album_choose_num
            // 1.
            if (mUploadMethod == 2 || TextUtils.equals(mMediaType, "all") || TextUtils.equals(mMediaType, "video")) {
                extras.putBoolean("video_compress", true);
                extras.putBoolean("album_show_video", true);
                extras.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());
                if (fromSingle) {
                    extras.putInt("album_choose_num", 1);
                    extras.putBoolean("album_single", false);
                }
                if (TextUtils.equals(mMediaType, "video")) {
                    mIsGetThumbnail = true;
                    extras.putInt("album_mode", 2);
                    extras.putBoolean("album_hide_function_button", true);
                    extras.putBoolean("allow_check_origin_origin_picture", false);
                } else {
                    extras.putInt("album_mode", 1);
                }
            }
            try {
                if (null != imageObj) {
                    JSONObject aJSONObject = imageObj.optJSONObject("stickers");
                    if (null != aJSONObject) {
                        String _time = aJSONObject.optString("time");
                        String _dateWeather = aJSONObject.optString("dateWeather");
                        String _userName = aJSONObject.optString("username");
                        String _address = aJSONObject.optString("address");
                        extras.putString("time", _time);
                        extras.putString("dateWeather", _dateWeather);
                        extras.putString("username", _userName);
                        extras.putString("address", _address);
                    }
                    // 增加上传文件大小限制
                    long sizeLimit = imageObj.optLong("image_upload_file_size_limit", -1);
                    String sizeExceedTips = imageObj.optString("image_upload_file_size_exceed_tips", null);
                    // The size limit is passed on only when the limit is positive and the tip text
                    // is non-empty. The -1 default and a missing tip both disable it.
                    if (sizeLimit > 0 && StringUtil.isNotEmpty(sizeExceedTips)) {
                        extras.putLong("image_upload_file_size_limit", sizeLimit);
                        extras.putString("image_upload_file_size_exceed_tips", sizeExceedTips);
                    }
                }
            } catch (Exception e) {
                TraceUtils.trace("lightapp", "nav2Image", ("parse params err: " + CommonUtils.getStackMsg(e)));
                e.printStackTrace();
            }
            MainModuleInterface.getInterfaceImpl().nav2AlbumPage((Activity) getContext(), getContext().getPackageName(), extras);
            // Set only after the album is opened. The spaceId failure path leaves mJsapiStatus
            // unchanged.
            mJsapiStatus = 2;
        }
    }

    /**
     * Same flow as nav2File: nothing happens for a context that is not an Activity, and the rest
     * runs only after storage permissions are granted.
     */
    private void nav2Space(final JSONObject spaceObj) {
        if (AndroidInstantRuntime.support($ipChange, "70135")) {
            $ipChange.ipc$dispatch("70135", new Object[]{this, spaceObj});
            return;
        }

        if (!(getContext() instanceof Activity)) {
            return;
        }

        PermissionCompat.checkRequestPermissions(
            (Activity)getContext(),
            1,
            Constants.STORAGE_PERMISSIONS,
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69788")) {
                        $ipChange.ipc$dispatch("69788", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2SpaceInternal(spaceObj);
                }
            });
    }

}
