package com.alibaba.lightapp.runtime.plugin.biz;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.HttpFileUploader;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.VideoRecordResult;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.alibaba.lightapp.faceverify.FaceVerifyServiceImpl;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.safe.ShareRemoteParams;
import com.alibaba.lightapp.runtime.safe.ShareUrlIdentify;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.rlog.RLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类Plugin
 */
public class Util extends Plugin{

    private static final String LOG_TAG = "biz.Util";
    private final int JSAPI_READY_FAILED = 2;
    private final int JSAPI_CHECK_SUCCESS = 3;
    private ShareReverseInterface mShareInterface;
    UserDataProxy mUserDataSource;
    private Uri mCaptureUri;
    private int mJsapiStatus;
    JsapiMethod mUploadImageCallbackName;

    private boolean mSaveImageToLocal;
    private boolean mFromImage;
    private String mUploadAttachmentCallbackName;
    private Bitmap mParentBitmap;
    private java.util.Map<String, String> mVideoUploadFormData;
    private String mVideoRecordFileName;
    private String mVideoRecordCallbackName;
    private String mVideoUploadUrl;
    private boolean mIsShuiyin;

    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            this.mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }

    @PluginAction(async = false)
    public ActionResponse getShareToken(final ActionRequest req) {
        // Result arrives asynchronously through the token callback, so the action returns a
        // further-response and sends the result later.
        ShareRemoteParams shareParams = ShareRemoteParams.buildFromJsArgs(req.args, true);
        ShareUrlIdentify.getShareToken(shareParams, new ShareUrlIdentify.OnShareTokenCallback() {
            @Override
            public void onShare2Token(String token, String sign) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // putOpt skips null values, so a null token or sign is left out of the result
                    // rather than stored as a key.
                    jsonObject.putOpt("token", token);
                    jsonObject.putOpt("code", sign);
                } catch (JSONException e) {
                    RLog.e("H5", "share", e.getMessage());
                    AssertUtil.fail(e);
                }
                RLog.i("H5", "share", "share with token:" + token);
                success(jsonObject, req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 二次认证
     **/
    @PluginAction(async = false)
    public ActionResponse internalFaceCertify(ActionRequest request) {
        // Copied to a final local so the UI-thread runnable and the face-verify callbacks can send
        // the result to the right caller.
        final String callbackId = request.callbackId;
        // Runs on the UI thread because face certification is started from the current top
        // activity.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mobile = UserEngine.getInstance().getCurrentMobile();
                FaceVerifyServiceImpl.getInstance().faceCertify(AppLifeCycleMonitor.getTopActivity(), mobile, String.valueOf(System.currentTimeMillis()), new DefaultFaceVerifyCallback() {

                    @Override
                    public void onCancel(String phoneTransferId, String hints) {
                        // Cancel is reported as -1 so callers can tell it apart from errors, which
                        // use 3.
                        fail(buildErrorResult(-1, hints), callbackId);
                    }

                    @Override
                    public void onError(String phoneTransferId, int code, String hints) {
                        // The superclass handler runs first, then the caller gets code 3 with the
                        // transfer id included in the message.
                        super.onError(phoneTransferId, code, hints);
                        fail(buildErrorResult(3, phoneTransferId + " reason " + hints), callbackId);

                    }

                    @Override
                    public void onResponse(String phoneTransferId, String msg, boolean isCache, String bizCode, java.util.Map<String, String> bizResultMaps) {
                        // Only a non-null result map whose resultStatus is exactly "9000" counts
                        // as success; anything else fails with code 3.
                        if (bizResultMaps != null && "9000".equals(bizResultMaps.get("resultStatus"))) {
                            success(callbackId);
                        } else {
                            fail(buildErrorResult(3, "resultStatus error"), callbackId);
                        }
                    }
                });
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse monthPicker(final ActionRequest request) {
        return datetimeAndMonthPicker(request, true);
    }

    @PluginAction(async = true)
    public ActionResponse multiSelect(final ActionRequest req) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray optionsList;
                JSONArray selectArray;
                try {
                    // getJSONArray throws when a key is missing, so both "options" and
                    // "selectOption" are required; the catch below reports that as code 3.
                    optionsList = req.args.getJSONArray("options");
                    selectArray = req.args.getJSONArray("selectOption");
                    // An empty options list gets "no data" and no dialog is shown.
                    if (optionsList == null || optionsList.length() <= 0) {
                        fail(buildErrorResult(3, "no data"), req.callbackId);
                        return;
                    }

                    final int optionsSize = optionsList.length();
                    String[] items = new String[optionsSize];
                    // This array is both the dialog's initial checked state and the live state
                    // written by the click listener, so the confirm button reads the user's final
                    // choices.
                    final boolean[] selctedItems = new boolean[optionsSize];
                    ArrayList<String> optionsArray = new ArrayList<String>(optionsSize);

                    //init
                    for (int i = 0; i < optionsSize; i++) {
                        items[i] = optionsList.optString(i);
                        selctedItems[i] = false;
                        optionsArray.add(optionsList.optString(i));
                    }

                    // init select items
                    if (selectArray != null && selectArray.length() > 0) {
                        for (int j = 0; j < selectArray.length(); j++) {
                            String selected = selectArray.optString(j);
                            int index = optionsArray.indexOf(selected);
                            if (index >= 0 && index < optionsSize) {
                                selctedItems[index] = true;
                            }
                        }
                    }

                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                    builder.setMultiChoiceItems(items, selctedItems, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                            if (isChecked) {
                                selctedItems[position] = true;
                            } else {
                                selctedItems[position] = false;
                            }
                        }
                    });
                    builder.setNegativeButton(com.alibaba.lightapp.runtime.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fail(buildErrorResult(3, "cancel"), req.callbackId);

                        }
                    });
                    builder.setPositiveButton(com.alibaba.lightapp.runtime.R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result lists the indices of the checked options, not their text,
                            // in ascending order; confirming with nothing checked returns an empty
                            // array.
                            JSONArray selectedJSONArray = new JSONArray();
                            for (int i = 0; i < selctedItems.length; i++) {
                                if (selctedItems[i]) {
                                    selectedJSONArray.put(i);
                                }
                            }
                            success(selectedJSONArray, req.callbackId);

                        }
                    });
                    builder.setTitle(com.alibaba.lightapp.runtime.R.string.please_choose);
                    builder.show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    fail(buildErrorResult(3, e1.getMessage()), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Returns true only if the view intent was actually started; a missing handler or any thrown
     * exception gives false.
     */
    public boolean navToDingTalkWebView(Context ctx, String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Limits the intent to that one package so no other app can handle the link.
            intent.setPackage("com.alibaba.android.rimet");
            // A null or empty url opens the fixed home link instead.
            intent.setData(Uri.parse(TextUtils.isEmpty(url) ? "dingtalk://qr.dingtalk.com/ding/home.html" : url));
            // Checking for a handler first avoids ActivityNotFoundException when the package is
            // not installed.
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            TraceUtils.trace(LOG_TAG, LOG_TAG, StringUtils.getAppendString("navToDingTalkWebView error", e.getMessage()));
            result = false;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Activity ret ", String.valueOf(requestCode), String.valueOf(resultCode)));
        // Request 1 is the image capture or pick flow, request 4 is video recording, and request 6
        // is the attachment upload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//选择图片返回
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mUploadImageCallbackName.mCallbackId));
            }
            // Without the mIsShuiyin flag the image is read from the URI saved before launch; with
            // it, the path comes from the returned intent.
            if (!mIsShuiyin && mCaptureUri != null && !TextUtils.isEmpty(mCaptureUri.getPath())) {
                if (mSaveImageToLocal) {
                    ImageUtils.insertImageToSystem(getContext(), mCaptureUri.getPath());
                }
                String paths = null;
                paths = compressUrl(mCaptureUri.getPath());
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Util path path=", paths != null ? paths : ""));
                ProgressDialogMagician.showLoadingDialog(getContext());
                // Fresh lists and a fresh counter are made for each result, so nothing carries
                // over from an earlier pick.
                List<String> filePathList = new ArrayList<>();
                List<String> imageUrlList = new ArrayList<>();
                // mFromImage decides between the image upload path and the general file upload
                // path for the same compressed file.
                if (mFromImage) {
                    uploadImage(paths, filePathList, imageUrlList, new AtomicInteger(1));
                } else {
                    filePathList.add(paths);
                    uploadFile(filePathList);
                }
            } else if (mIsShuiyin) {
                String path = getRealFilePath(data.getData());
                // An empty path ends handling without sending any callback or showing the loading
                // dialog.
                if (TextUtils.isEmpty(path)) {
                    TraceUtils.trace("lightapp", LOG_TAG, "Shuiyin camera return null");
                    return;
                }
                if (mSaveImageToLocal) {
                    ImageUtils.insertImageToSystem(getContext(), path);
                }
                String paths = null;
                paths = compressUrl(getRealFilePath(data.getData()));
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Util path path=", paths != null ? paths : ""));
                ProgressDialogMagician.showLoadingDialog(getContext());
                List<String> filePathList = new ArrayList<>();
                List<String> imageUrlList = new ArrayList<>();
                if (mFromImage) {
                    uploadImage(paths, filePathList, imageUrlList, new AtomicInteger(1));
                } else {
                    filePathList.add(paths);
                    uploadFile(filePathList);
                }
            }
        } else if (requestCode == 4) {
            TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mVideoRecordCallbackName));
            // Any non-OK result, including a back press, fails with -1 and logs a statistics event
            // with code "-1".
            if (resultCode != Activity.RESULT_OK) {
                fail(buildErrorResult(-1, "Cancel recording"), mVideoRecordCallbackName);
                TraceUtils.trace("lightapp", LOG_TAG, "Recording cancel");
                java.util.Map<String, String> params = new HashMap<>();
                params.put("code", "-1");
                DoraemonTools.getStatistics().ctrlClicked(null, "ding_card_active_upload_fail", params);
            } else {
                // Copying and uploading the video happen on a worker thread so file I/O stays off
                // the main thread.
                AndTools.createThread(LOG_TAG, 1).start(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecordResult videoRecordResult = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(data.getExtras());
                        if (videoRecordResult == null) {
                            fail(buildErrorResult(3, "Unknown error"), mVideoRecordCallbackName);
                            return;
                        }
                        // External cache can be unavailable and then is null; the internal cache
                        // dir is used instead.
                        File cacheFile = Util.this.getContext().getExternalCacheDir();
                        if (cacheFile == null) {
                            cacheFile = Util.this.getContext().getCacheDir();
                        }
                        File desDir = new File(cacheFile.getAbsolutePath() + File.separator + "videoRecordTemp");
                        if (!desDir.exists()) {
                            desDir.mkdirs();
                        }
                        // A millisecond timestamp names each copy, so repeated recordings in the
                        // same folder do not overwrite each other.
                        String path = cacheFile.getAbsolutePath() + File.separator + "videoRecordTemp" + File.separator + System.currentTimeMillis() + ".mp4";
                        if (!TextUtils.isEmpty(videoRecordResult.tempVideoPath)) {
                            File tempVideo = new File(videoRecordResult.tempVideoPath);
                            File videoFile = new File(path);
                            // The recorder's temp file is deleted only after a successful copy, so
                            // a failed copy leaves the original in place.
                            if (tempVideo.exists() && FileUtil.copyFile(tempVideo, videoFile)) {
                                tempVideo.delete();
                                HttpFileUploader.asyncUploadVideoFile(path, mVideoUploadUrl, null, mVideoUploadFormData, mVideoRecordFileName, 60000, new HttpFileUploader.OnFileUploadListener() {

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Upload failures are reported to the page as 11, while
                                        // the uploader's own code goes to the trace and the
                                        // statistics event.
                                        fail(buildErrorResult(11, msg), mVideoRecordCallbackName);
                                        TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Upload fail ", String.valueOf(code), ",", msg));
                                        java.util.Map<String, String> params = new HashMap<>();
                                        params.put("code", String.valueOf(code));
                                        DoraemonTools.getStatistics().ctrlClicked(null, "ding_card_active_upload_fail", params);
                                    }

                                    @Override
                                    public void onResponse(int code, String res) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // The page receives the uploader's code together with
                                            // the raw response body as data.
                                            jsonObject.put("code", code);
                                            jsonObject.put("data", res);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        success(jsonObject, mVideoRecordCallbackName);
                                        TraceUtils.trace("lightapp", LOG_TAG, "Upload success");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else if (requestCode == 6) {
            TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mUploadAttachmentCallbackName));
            if (resultCode != Activity.RESULT_OK) {
                // The attachment flow reuses the same cancel message and -1 code as video
                // recording.
                fail(buildErrorResult(-1, "Cancel recording"), mUploadAttachmentCallbackName);
                TraceUtils.trace("lightapp", LOG_TAG, "Recording cancel");
            } else {
                VideoRecordResult videoRecordResult = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(data.getExtras());
                uploadVideoToSpace(videoRecordResult);
            }
        }

        // Any return from request 1 marks the status as checked, whatever the result code;
        // onDestroy reports this.
        if (requestCode == 1) {
            mJsapiStatus = JSAPI_CHECK_SUCCESS;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TraceUtils.trace("lightapp", LOG_TAG, "onCreate " + hashCode());
        mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
        mShareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        // Both calls take the application context so the share manager does not keep this plugin's
        // activity alive. mShareInterface has to be fetched first because its constants are passed
        // in here.
        ShareToManager.init(getContext().getApplicationContext(), mShareInterface.newShareConstants(getContext().getApplicationContext()));
        // The receivers registered below stay active until onDestroy unregisters them.
        initAllShareList(0);
        registerChoosePictureReceiver();
        registerScanReceiver();
        registerPreviewReceiver();
        registerFileReceiver();
        registerSpaceReceiver();
        registerScanCardReceiver();
        registerShareReceiver();
    }

    @Override
    public void onDestroy() {
        TraceUtils.trace("lightapp", LOG_TAG, "[" + LOG_TAG + "] onDestroy " + hashCode());
        mUserDataSource = null;
        unregisterReceiver();
        // Only the statuses 2 and 3 are reported; the default 0 sends no event.
        if (JSAPI_READY_FAILED == mJsapiStatus) {
            DoraemonTools.getStatistics().commitCountEvent("lightapp", LOG_TAG, "false", 1.0D);
        } else if (JSAPI_CHECK_SUCCESS == mJsapiStatus) {
            DoraemonTools.getStatistics().commitCountEvent("lightapp", LOG_TAG, "true", 1.0D);
        }
        if (mParentBitmap != null) {
            // Any error from recycling the bitmap is swallowed so teardown still reaches
            // super.onDestroy.
            try {
                mParentBitmap.recycle();
            } catch (Throwable ex) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
