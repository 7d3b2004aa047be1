package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.AbstractShareUnit;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.MessageSender;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.MessageNotificationProxy;
import com.alibaba.lightapp.runtime.util.CommonPluginUtil;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.upload.UploadParams;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Plugin {

    /**
     * Channel styles for which a flag-4 share with destChannelStyle goes straight to one channel
     * without the chooser.
     */
    private static final HashSet<String> SHARE_DEVICES = new HashSet<String>() {
        {
            add("dd");
            add("dingding");
            add("wxhy");
            add("wxpyq");
            add("xlwb");
            add("zfbhy");
            add("sms");
            add("qqhy");
            add("qqkj");
        }
    };

    /**
     * Holds a pending jsapi call's callback id and parameters. mParamJson starts empty, so every
     * has() check is false until it is filled.
     */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }

    private String mAttachmentSpaceId;

    private boolean mIsCaptureCompress;

    private void createConversation(final String title, String description, final List<Long> uids,
                                    final String callbackId) {
        // The size is taken once and reused both for the chat type and to size the member array.
        int uidSize = uids.size();
        // more than one member makes a group conversation
        int chatType = uidSize > 1 ? 2 : 1;

        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    // Navigation needs an Activity. Any other context reports error 3, and a null
                    // conversation reports error 6.
                    if (getContext() instanceof android.app.Activity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("to_page", "to_chat");
                        bundle.putString("conversation_id", conversation.conversationId());
                        bundle.putSerializable("conversation", conversation);
                        MainModuleInterface.getInterfaceImpl().nav2HomePage((Activity) getContext(), bundle);

                        // The unread count is cleared only when there is something to clear, after
                        // the chat page is opened.
                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }
                        ProxyFactory2.get(MessageNotificationProxy.class).cancelMessageNotification();
                        callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
                    } else {
                        callback(new ActionResponse(ActionResponse.Status.ERROR,
                                buildErrorResult(3, "invalid context")), callbackId);
                    }
                } else {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(6, "no conversation object")), callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Creation failure shows a toast and also reports error 6 with the service's
                // reason.
                AndTools.showToast(getContext().getString(com.alibaba.lightapp.runtime.R.string.create_con_error));
                callback(new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(6, reason)), callbackId);
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        }, title, description, null, chatType, (Long[]) uids.toArray(new Long[uidSize]));
    }

    private ActionResponse datetimeAndMonthPicker(final ActionRequest req, final boolean isOnlyChooseMonth) {
        JSONObject data = req.args;
        final String format = data.optString("format");
        final String value = data.optString("value");
        // A missing interval falls back to the INTERVAL_ONE value.
        final int interval = data.optInt("interval", DateTimePickDialogUtil.INTERVAL.INTERVAL_ONE.getValue());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null && context instanceof Activity) {
                    DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(context, format, value, DateTimePickDialogUtil.INTERVAL.fromValue(interval), isOnlyChooseMonth);
                    dialogUtil.setOnDateAndTimeChooseListener(new DateTimePickDialogUtil.OnDateAndTimeChooseListener() {
                        @Override
                        public void onChooseTime(String dateAndtimeString) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("value", dateAndtimeString);
                                success(result, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                            }
                        }

                        @Override
                        public void onCancel() {
                            fail(buildErrorResult(3, "cancel"), req.callbackId);
                        }

                    });
                    dialogUtil.dateTimePicKDialog();
                } else {
                    fail(buildErrorResult(3, "context is not activity"), req.callbackId);
                }
            }
        });
        // The result arrives later through success or fail on the same callbackId. Cancel and a
        // non-Activity context both report error 3.
        return ActionResponse.furtherResponse();
    }

    private ShareReverseInterface mShareInterface;
    private List<BaseShareUnit> mShareList;

    private void doShare(final ActionRequest req, final int flag) {
        String linkUrl = req.args.optString("url");
        String picUrl = req.args.optString("image");
        String title = req.args.optString("title");
        String content = req.args.optString("content");
        int pageType = req.args.optInt("style");

        final List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
        final ShareInfo commonShareInfo = initShareInfo(title, content, linkUrl, picUrl);

        // Any other flag leaves mShareList as it was from the previous call.
        switch (flag) {
            case 0:
                if (req.args.optBoolean("onlyShare")) {
                    initOnlyShareList(pageType);
                } else {
                    initAllShareList(pageType);
                }
                break;
            case 1:
                initShareToDDList(pageType);
                break;
            case 2:
                clearShareList();
                break;
            case 3:
                initShareAppExceptDDList();
                break;
            case 4:
                initShareAppCustomDDList(req.args, shareInfoList, commonShareInfo);
                break;
        }
        // Listeners are attached only to AbstractShareUnit entries, and only when the list has
        // entries.
        if (getContext() != null && mShareList != null && mShareList.size() > 0) {
            final IShareManager.ShareListener  broadcastShareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), req);
            for (final BaseShareUnit shareUnit : mShareList) {
                if (shareUnit instanceof  AbstractShareUnit) {
                    ((AbstractShareUnit) shareUnit).setShareListener(new com.alibaba.dingtalk.sharebase.ShareListener() {
                        @Override
                        public void share(ShareInfo shareInfo) {
                            String action = shareUnit.getmShareUnitInfo().getValue();
                            // A null shareInfo is reported with an empty URL.
                            String shareUrl = shareInfo != null ? shareInfo.getLinkUrl() : "";
                            broadcastShareListener.onShare(action, shareUrl);
                            // The refresh runs only for the DINGDING_REFRESH action while the
                            // config switch is on; the switch defaults to true.
                            if (AguaEntry.getInstance().getDictValue("share_fix_config", "fix_jsapi_refresh", Boolean.TRUE)
                                    && "DINGDING_REFRESH".equals(action)) {
                                refreshWebView();
                            }
                        }

                        @Override
                        public void clean() {

                        }
                    });
                }

            }
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getContext() != null) {
                    if (flag == 4) {
                        if (req.args.has("destChannelStyle")) {
                            String destChannelStyle = req.args.optString("destChannelStyle");
                            // A single-channel share happens only when the style is listed in
                            // SHARE_DEVICES and both lists have entries; it takes the first unit
                            // and first info. Otherwise the chooser opens.
                            if (shareInfoList.size() > 0 && mShareList.size() > 0 && SHARE_DEVICES.contains(destChannelStyle)) {
                                mShareInterface.doShare(getContext(), mShareList.get(0), shareInfoList.get(0));
                            } else {
                                mShareInterface.showShareActionBox(getContext(), mShareList, shareInfoList);
                            }
                        } else {
                            mShareInterface.showShareActionBox(getContext(), mShareList, shareInfoList);
                        }

                    } else {
                        // Every flag except 4 passes the chooser one freshly built ShareInfo from
                        // the same request fields, so shareInfoList stays empty for those flags.
                        mShareInterface.showShareActionBox(getContext(), mShareList,
                                initShareInfo(title, content, linkUrl, picUrl));
                    }
                }
            }
        });
    }

    private boolean mIsGetThumbnail;
    private boolean mFromImage;
    JsapiMethod mUploadImageCallbackName;

    private String compressUrl(String url) {
        String path = "";
        MessageSender proxy = PhotoMagician.getMessageSender();
        // The H5 compressor is used only when capture compression is on and the params hold resize
        // or quality. Both are percentages, and a missing one counts as 100; resize 50 with no
        // quality gives 0.5 and 1.0.
        if (mIsCaptureCompress && mUploadImageCallbackName != null && (mUploadImageCallbackName.mParamJson.has("resize")
                || mUploadImageCallbackName.mParamJson.has("quality"))) {
            float resize = mUploadImageCallbackName.mParamJson.optInt("resize", 100) / 100.0f;
            float quality = mUploadImageCallbackName.mParamJson.optInt("quality", 100) / 100.0f;
            path = Compressor.getInstance().compressImageForH5(url, resize, quality);
        } else {
            // Otherwise the sender compresses, with its flag the inverse of mIsCaptureCompress. A
            // null file yields "".
            File file = proxy.getCompressImageFile(url, !mIsCaptureCompress);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }

        return path;
    }

    private String mVideoQuality;

    // encoder quality levels: 1 high, 2 middle, 3 low
    private int genQualityForVideoEncoder() {
        // Null or any other string falls through to 1, the same as high.
        if (TextUtils.equals(mVideoQuality, "high")) {
            return 1;
        } else if (TextUtils.equals(mVideoQuality, "middle")) {
            return 2;
        } else if (TextUtils.equals(mVideoQuality, "low")) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Recording levels: high 0, middle 1, low 3. Unknown or null picks 3, the lowest, unlike the
     * encoder mapping, which falls back to high.
     */
    private int genQualityForVideoRecording() {
        if (TextUtils.equals(mVideoQuality, "high")) {
            return 0;
        } else if (TextUtils.equals(mVideoQuality, "middle")) {
            return 1;
        } else if (TextUtils.equals(mVideoQuality, "low")) {
            return 3;
        } else {
            return 3;
        }
    }

    private Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    private CharSequence[] getAttachmentItems(JSONArray sources) {
        // A null array returns null, while an array with no known sources returns an empty array.
        if (sources == null) {
            return null;
        }

        List<CharSequence> cs = new ArrayList<CharSequence>();
        for (int i = 0; i < sources.length(); i++) {
            try {
                Object s = sources.get(i);
                // Unknown source names are skipped, so positions in the result can differ from
                // positions in sources.
                switch (s.toString()) {
                    case "camera":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_camera));
                        break;
                    case "photo":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_image));
                        break;
                    case "file":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_file));
                        break;
                    case "space":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_space));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cs.toArray(new CharSequence[cs.size()]);
    }

    private String getDDResUrl(String mediaID) {
        if (!TextUtils.isEmpty(mediaID)) {
            return DDStringBuilderProxy.getDDStringBuilder().append("ddres://").append(mediaID).toString();
        }
        return "";
    }

    private TOCTrackerMsgBean getMsgBean(final String action) {
        return TOCTrackerMsgBean.builder().setMsg(action).build();
    }

    private String getRealFilePath(Uri uri) {

        if (uri == null) {
            TraceUtils.trace("lightapp", "biz.Util", "Shuiyin camera return null");
            return null;
        }
        String path = null;

        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            String[] filePathColumns = new String[]{MediaStore.Images.Media.DATA};
            // Content URIs need the context to be an Activity, since managedQuery is an Activity
            // method.
            Cursor cursor = ((Activity) getContext()).managedQuery(uri, filePathColumns, null, null, null);

            if (cursor != null) {
                try {
                    // An empty cursor makes moveToFirst return false and getString throw; the
                    // catch leaves path null.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
                    path = cursor.getString(columnIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Below API 14 the cursor is closed here; from 14 on it is left open for the
                    // Activity that manages it through managedQuery.
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    final String getRealMediaId(UploadParams.AuthType authType, String mediaId, String authMeadiaID) {
        // An empty mediaId always yields authMeadiaID. Otherwise authMeadiaID wins only for
        // TEMP_AUTH when it is non-empty. For example, ("", "a") gives "a", TEMP_AUTH ("m", "a")
        // gives "a", and other types give "m".
        return TextUtils.isEmpty(mediaId) ? authMeadiaID : authType == UploadParams.AuthType.TEMP_AUTH && !TextUtils.isEmpty(authMeadiaID) ? authMeadiaID : mediaId;
    }

    private JSONObject getSpaceObj(SpaceDo sd) {
        JSONObject result = new JSONObject();
        // A null SpaceDo yields an empty object, not null.
        if (sd == null) {
            return result;
        }
        try {
            // A spaceId set on the plugin overrides the one carried by the SpaceDo.
            if (!TextUtils.isEmpty(mAttachmentSpaceId)) {
                result.put("spaceId", mAttachmentSpaceId);
            } else {
                result.put("spaceId", sd.spaceId);
            }
            result.put("fileId", sd.fileId);
            result.put("fileName", sd.fileName);
            result.put("fileSize", sd.fileSize);
            result.put("fileType", sd.fileType);
            // Thumbnail data is added only when the caller asked for it.
            if (mIsGetThumbnail) {
                JSONObject thumbnail = new JSONObject();
                thumbnail.put("mediaId", sd.picUrl);
                thumbnail.put("authMediaId", sd.picAuthUrl);
                thumbnail.put("authCode", sd.picAuthCode);
                thumbnail.put("width", sd.picWidth);
                thumbnail.put("height", sd.picHeight);
                thumbnail.put("rotation", sd.rotation);
                result.put("thumbnail", thumbnail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    final UploadParams getUploadParams(String filePath) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        if (mUploadImageCallbackName != null && mUploadImageCallbackName.mParamJson.has("expiredTime")) {
            int expiredTime = mUploadImageCallbackName.mParamJson.optInt("expiredTime");
            // Only a positive expiredTime switches to temporary-auth V2 upload. Zero, negative or
            // missing leaves the params holding just the file path.
            if (expiredTime > 0) {
                uploadParams.setAuthType(UploadParams.AuthType.TEMP_AUTH);
                uploadParams.setExpiredTime(expiredTime);
                uploadParams.setAuth(true);
                uploadParams.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
                if (mUploadImageCallbackName.mParamJson.has("bizType")) {
                    String bizType = mUploadImageCallbackName.mParamJson.optString("bizType");
                    // An empty bizType is not set.
                    if (!TextUtils.isEmpty(bizType)) {
                        uploadParams.setBizType(bizType);
                    }
                }
            }
        }
        return uploadParams;
    }

    private void handleAttachmentResult(JSONArray attachs) {
        // The single-argument form always passes false.
        handleAttachmentResult(attachs, false);
    }

    private void handleChooseCropPicture(Intent data) {
        String ids = data.getStringExtra("choose_picture_ids");
        TraceUtils.trace("lightapp", "biz.Util", "crop img:" + ids);
        // Empty ids return before the loading dialog is shown.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        ProgressDialogMagician.showLoadingDialog(getContext());
        List<String> choosedPhotoIds = new ArrayList<String>();
        List<String> chooseDDResPhotoIds = new ArrayList<String>();
        if (mFromImage) {
            // A crop yields one picture, so the pending count starts at 1.
            AtomicInteger photoLoadCount = new AtomicInteger(1);
            uploadImage(ids, choosedPhotoIds, chooseDDResPhotoIds, photoLoadCount);
        } else {
            List<String> files = new ArrayList<String>();
            // When not from the image picker, the returned string is treated as one file path.
            files.add(ids);
            uploadFile(files);
        }
    }
}
