package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.VideoRecordResult;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.util.LauncherUtil;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Util For Biz
 */
public class Util extends Plugin {
    private static transient IpChange $ipChange;

    private static final String TAG = "biz.Util";

    /**
     * The first alternative also matches the empty string, which replaceAll turns into nothing, so
     * in effect every whitespace character is removed. For example, "a = 1, b=2" becomes
     * "a=1,b=2".
     */
    public static Pattern p = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * The callback id, parent id and space id for the current attachment upload, read when files
     * are sent to the space.
     */
    private String mUploadAttachmentCallbackName;
    private String mAttachmentParentId;
    private String mAttachmentSpaceId;

    private BroadcastReceiver mChoosePictureReceiver;
    private BroadcastReceiver mScanReceiver;
    private BroadcastReceiver mPreviewReceiver;
    private BroadcastReceiver mSpaceReceiver;
    private BroadcastReceiver mFileReceiver;
    private BroadcastReceiver mScanCardReceiver;
    private BroadcastReceiver mShareReceiver;

    /**
     * Queue of paths still to upload, results collected so far, and progress per path, all for the
     * current batch.
     */
    private LinkedList<String> mFileUrls;
    private List<SpaceDo> mFileSpaceDos;
    private Map<String, Integer> mFileProgressMap;
    private boolean mShowProgress;
    private boolean mIsGetThumbnail;
    private boolean mFromImage;
    JsapiMethod mUploadImageCallbackName;
    private Bitmap mParentBitmap;

    private void shareImageInternal(final Context context,
            boolean isScreenshot,
            final String url,
            final ActionRequest req,
            final String dataStream,
            final View view) {
        // When AndroidInstantRuntime reports support for this method key, the call is handed to
        // $ipChange and the body below is skipped. The same check opens every method here.
        if (AndroidInstantRuntime.support($ipChange, "70312")) {
            $ipChange.ipc$dispatch("70312", new Object[]{this, context, Boolean.valueOf(isScreenshot), url, req, dataStream, view});
            return;
        }
        // The view must be captured on the main looper. Sharing then runs on a separate "bizUtil"
        // thread so the bitmap work stays off the UI thread.
        if (isScreenshot) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "69472")) {
                        $ipChange.ipc$dispatch("69472", new Object[]{this});
                        return;
                    }
                    // The capture is kept in a field and read by the worker thread, so a later
                    // screenshot request replaces it.
                    mParentBitmap = captureWebView(view);
                    AndTools.createThread("bizUtil").start(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69122")) {
                                $ipChange.ipc$dispatch("69122",
                                        new Object[] { this });
                                return;
                            }
                            // context must be an Activity here and in every branch below, or the
                            // cast throws ClassCastException.
                            shareBitmap(mParentBitmap, req, (Activity) context);
                        }
                    });
                }
            });
        } else if (!TextUtils.isEmpty(dataStream)) {
            try {
                Bitmap bitmap = base64ToBitmap(dataStream);
                // The limit is 35 * 1024 = 35840 bytes of decoded pixel data, not the length of
                // the Base64 text. A 100x100 ARGB_8888 bitmap holds 40000 bytes, so it goes to
                // shareBigPic.
                if (bitmap != null && bitmap.getByteCount() > 35 * 1024) {
                    shareBigPic(bitmap, req, (Activity) context);
                } else {
                    shareBitmap(bitmap, req, (Activity) context);
                }
                // Success is reported as soon as the share call returns, not when the user
                // finishes sharing.
                success(req.callbackId);
            } catch (IllegalArgumentException exception) {
                fail(buildErrorResult(6, "Base64 decode failed"), req.callbackId);
                TraceUtils.trace("lightapp", "biz.Util", "base64 decode failed");
            }
        } else {
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            // The URL doubles as the cache key, so repeated shares of the same URL can be served
            // from the request cache.
            request.setCacheable(true).setCacheKey(url).setRequestUrl(url).setPerfTag(TAG)
                    .setResponseReceiver(new ResponseReceiver() {
                        private static transient IpChange $ipChange;

                        public void onRequestStarted(Request request) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69490")) {
                                $ipChange.ipc$dispatch("69490",
                                        new Object[] { this, request });
                            }
                        }

                        public void onProgressChange(Request req, long current, long total) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69480")) {
                                $ipChange.ipc$dispatch("69480",
                                        new Object[] { this, req, current, total });
                            }
                        }

                        public void onRequestFinsh(Request request, Response response) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69484")) {
                                $ipChange.ipc$dispatch("69484",
                                        new Object[] { this, request, response });
                                return;
                            }
                            // A missing or failed response is reported with code 6, the same code
                            // used when Base64 decoding fails.
                            if (response == null || !response.isSuccess()) {
                                fail(buildErrorResult(6, "Download image error"), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util",
                                        "Fetch image err " + (response == null ? null : response.getErrorDescription()));
                                return;
                            }
                            try {
                                RequestInputStream stream = response.getResponseBody();
                                // A random UUID name keeps concurrent downloads from overwriting
                                // each other in DCIM/Camera.
                                String fileName = UUID.randomUUID().toString() + ".jpg";
                                String bigPicPath = Environment.getExternalStorageDirectory().toString()
                                        + "/DCIM/Camera/" + fileName;
                                boolean isWriteSuccess = com.alibaba.lightapp.runtime.core.util.FileUtil
                                        .write2File(stream, new File(bigPicPath));
                                if (isWriteSuccess) {
                                    String compressPath = Compressor.getInstance()
                                            .compressImageForH5(bigPicPath, 1.0f, 1.0f);
                                    if (!TextUtils.isEmpty(compressPath)) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(compressPath);
                                        shareBitmap(bitmap, req, (Activity) context);
                                    } else {
                                        fail(buildErrorResult(3, "Compress image error"), req.callbackId);
                                        TraceUtils.trace("lightapp", "biz.Util", "Compress image err");
                                    }
                                } else {
                                    fail(buildErrorResult(3, "Save image error"), req.callbackId);
                                    TraceUtils.trace("lightapp", "biz.Util", "Save image err");
                                }
                            } catch (Exception e) {
                                fail(buildErrorResult(2, e.getMessage()), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util", "Share image err " + CommonUtils.getStackMsg(e));
                            }
                        }
                    });
            request.start();
        }
    }

    private Map stringToMap(String encodeString) {
        if (AndroidInstantRuntime.support($ipChange, "70322")) {
            return (Map) $ipChange.ipc$dispatch("70322", new Object[]{this, encodeString});
        }
        // Returns null for null or empty input. Entries without "=" are skipped, "a=b=c" maps a to
        // b, and with duplicate keys the later value wins. For example, "k1 = v1, k2=v2" gives
        // {k1=v1, k2=v2}.
        Map map = null;
        if (!TextUtils.isEmpty(encodeString)) {
            String tempString = "";
            Matcher decodeMatcher = p.matcher(encodeString);
            tempString = decodeMatcher.replaceAll("");
            String[] appInfo = tempString.split(",");
            if (appInfo != null && appInfo.length > 0) {
                map = new HashMap();
                for (String setting : appInfo
                        ) {
                    String[] tmpArr = setting.split("=");
                    if (tmpArr != null && tmpArr.length >= 2) {
                        map.put(tmpArr[0], tmpArr[1]);
                    }
                }
            }
        }
        return map;
    }

    private void unregisterReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "70343")) {
            $ipChange.ipc$dispatch("70343", new Object[]{this});
            return;
        }
        // Each receiver is unregistered and then nulled, so a repeated call skips it.
        if (mChoosePictureReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mChoosePictureReceiver);
            mChoosePictureReceiver = null;
        }

        if (mScanReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mScanReceiver);
            mScanReceiver = null;
        }

        if (mPreviewReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPreviewReceiver);
            mPreviewReceiver = null;
        }

        if (mFileReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mFileReceiver);
            mFileReceiver = null;
        }

        if (mSpaceReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mSpaceReceiver);
            mSpaceReceiver = null;
        }

        if (mScanCardReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScanCardReceiver);
            mScanCardReceiver = null;
        }

        if (mShareReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShareReceiver);
        }
    }

    /**
     * urls must not be null. In image mode the URLs go to the stored image callback, and are
     * dropped if no callback is stored. Otherwise they go to the attachment handler.
     */
    private void updaloadImageListSuccess(List<String> urls) {
        if (AndroidInstantRuntime.support($ipChange, "70348")) {
            $ipChange.ipc$dispatch("70348", new Object[]{this, urls});
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : urls
                ) {
            array.put(s);
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG,
                        StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, array.toString()));
                callback(new ActionResponse(ActionResponse.Status.OK, array),
                        mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    /**
     * 上传文件到空间
     */
    private void upload2Space() {
        if (AndroidInstantRuntime.support($ipChange, "70352")) {
            $ipChange.ipc$dispatch("70352", new Object[]{this});
            return;
        }
        // Without a context nothing more can be uploaded, so whatever was collected so far is
        // reported and the loading dialog is closed.
        if (getContext() == null) {
            handleSpaceResult(mFileSpaceDos);
            ProgressDialogMagician.dismissLoadingDialog();
            return;
        }
        boolean haveNext = false;
        if (mFileUrls != null) {
            // Uploads run one at a time. Each onSuccess or onError calls upload2Space again, which
            // polls the next path, so the queue order is the upload order.
            final String localPath = mFileUrls.pollFirst();
            if (!TextUtils.isEmpty(localPath)) {
                haveNext = true;
                SpaceUploadListener callback = DoraemonTools.newCallback(new SpaceUploadListener() {
                    private static transient IpChange $ipChange;

                    public void onProgress(long current, long total) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68950")) {
                            $ipChange.ipc$dispatch("68950",
                                    new Object[] { this, current, total });
                            return;
                        }
                        // Progress is forwarded only when the batch was started with mShowProgress
                        // set.
                        if (!mShowProgress) {
                            return;
                        }

                        handleSpaceProgress(localPath, current, total);
                    }

                    public void onSuccess(SpaceDo spaceDo) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68954")) {
                            $ipChange.ipc$dispatch("68954",
                                    new Object[] { this, spaceDo });
                            return;
                        }
                        if (spaceDo != null) {
                            if (mFileSpaceDos == null) {
                                mFileSpaceDos = new ArrayList<SpaceDo>();
                            }

                            mFileSpaceDos.add(spaceDo);
                        }
                        upload2Space();
                    }

                    // An error only shows a toast and moves on to the next file. The batch is
                    // never aborted.
                    public void onError(String errorCode, String errorMessage) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68946")) {
                            $ipChange.ipc$dispatch("68946",
                                    new Object[] { this, errorCode, errorMessage });
                            return;
                        }
                        if (TextUtils.isEmpty(errorCode)) {
                            AndTools.showToast(errorMessage);
                        } else {
                            AndTools.showErrorToast(errorCode, errorMessage);
                        }
                        upload2Space();
                    }
                }, SpaceUploadListener.class, (Activity) getContext());
                SpaceFileUploadParam param = new SpaceFileUploadParam();
                param.setSpaceId(mAttachmentSpaceId);
                param.setParentId(mAttachmentParentId);
                param.setNeedThumbnail(mIsGetThumbnail);
                param.setLocalPath(localPath);
                SpaceInterface.getInterfaceImpl().
                        uploadFile2Space(getContext(), param, callback);
            }
        }

        // This is reached with the queue empty and no upload started, so the collected results are
        // delivered once. Files that failed are absent from mFileSpaceDos rather than marked.
        if (!haveNext && (mFileUrls == null || mFileUrls.size() == 0)) {
            handleSpaceResult(mFileSpaceDos);
        }
    }

    private void uploadDDResImageListSuccess(List<String> urls) {
        if (AndroidInstantRuntime.support($ipChange, "70360")) {
            $ipChange.ipc$dispatch("70360", new Object[]{this, urls});
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : urls
                ) {
            array.put(s);
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG,
                        StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, array.toString()));
                callback(new ActionResponse(ActionResponse.Status.OK, array),
                        mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    private void uploadFile(List<String> filePaths) {
        if (AndroidInstantRuntime.support($ipChange, "70364")) {
            $ipChange.ipc$dispatch("70364", new Object[]{this, filePaths});
            return;
        }
        // A null or empty list does nothing: no dialog is shown and no callback is made.
        if (filePaths != null && filePaths.size() > 0) {
            // With progress enabled, a progress dialog starting at 0 is shown. Otherwise a plain
            // loading dialog is shown.
            if (mShowProgress) {
                ProgressDialogMagician.showUploadProgressDialog(getContext(), 0);
            } else {
                ProgressDialogMagician.showLoadingDialog(getContext());
            }
            // Starting a batch replaces the queue, the results and the progress map. A batch
            // started while another is running takes over that state. Duplicate paths stay twice
            // in the queue but share one progress entry.
            mFileSpaceDos = new ArrayList<SpaceDo>(filePaths.size());
            mFileUrls = new LinkedList<>();
            mFileProgressMap = new HashMap<>(filePaths.size());

            for (String s :
                    filePaths) {
                mFileUrls.add(s);
                mFileProgressMap.put(s, 0);
            }

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "app");
            // The statistics event records the number of requested files. For three paths, "num"
            // is "3".
            paramsMap.put("num", Integer.toString(filePaths.size()));
            DoraemonTools.getStatistics().ctrlClicked("space_upload_success_click", paramsMap);

            upload2Space();
        }
    }

    /**
     * urls may be null. In image mode only a fixed failure message reaches the callback. In
     * attachment mode the array, possibly empty, is passed on.
     */
    private void uploadImageListFail(List<String> urls, String desc) {
        if (AndroidInstantRuntime.support($ipChange, "70375")) {
            $ipChange.ipc$dispatch("70375", new Object[]{this, urls, desc});
            return;
        }
        JSONArray array = new JSONArray();
        if (urls != null) {
            for (String s : urls
                    ) {
                array.put(s);
            }
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, desc));
                fail("doUploadFile fail", mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    private void uploadVideoToSpace(VideoRecordResult videoRecordResult) {
        if (AndroidInstantRuntime.support($ipChange, "70381")) {
            $ipChange.ipc$dispatch("70381", new Object[]{this, videoRecordResult});
            return;
        }
        // A null result or empty path fails with code 3 on the attachment callback. A missing file
        // or empty name returns without any callback.
        if (videoRecordResult == null || TextUtils.isEmpty(videoRecordResult.tempVideoPath)) {
            fail(buildErrorResult(3, "uploadVideoToSpace: videoRecordResult or its path is null"),
                    mUploadAttachmentCallbackName);
            return;
        }
        File videoFile = new File(videoRecordResult.tempVideoPath);
        if (!videoFile.exists()) {
            return;
        }
        String filename = videoFile.getName();
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        // A timestamp is inserted before the last extension. With time 12345, "rec.mp4" becomes
        // "rec_12345.mp4", "a.b.mp4" becomes "a.b_12345.mp4", and "rec" becomes "rec_12345.mp4".
        int index = filename.lastIndexOf(".");
        String newPath = filename;
        if (index < 0) {
            newPath = StringUtils.getAppendString(filename, "_", String.valueOf(System.currentTimeMillis()), ".mp4");
        } else {
            newPath = StringUtils.getAppendString(filename.substring(0, index), "_",
                    String.valueOf(System.currentTimeMillis()), filename.substring(index));
        }
        String dir = videoFile.getParent();
        if (!TextUtils.isEmpty(dir)) {
            newPath = StringUtils.getAppendString(dir, File.separator, newPath);
        }
        // If the rename fails, the original path is uploaded instead.
        String path = videoFile.renameTo(new File(newPath)) ? newPath : videoRecordResult.tempVideoPath;
        uploadFile(Collections.singletonList(path));
    }

    @Deprecated
    @PluginAction(async = true)
    public ActionResponse addDesktopShortcuts(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69849")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69849", new Object[]{this, request});
        }
        final String callbackId = request.callbackId;
        final String corpId = request.args.optString("corpId");
        final long appId = request.args.optLong("appId");
        final String title = request.args.optString("name");
        // corpId and name must be non-empty and appId non-zero, otherwise the call fails with code
        // 3 before any work starts.
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(title) || appId == 0) {
            fail(buildErrorResult(3, "parameter invalid"), callbackId);
            return ActionResponse.furtherResponse();
        }
        Aether.getThreadPool().start(TAG, new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "69061")) {
                    $ipChange.ipc$dispatch("69061", new Object[]{this});
                    return;
                }
                Intent actionIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // Both branches pick the same drawable, so appId does not change the icon.
                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        (appId == 158 ? Intent.ShortcutIconResource.fromContext(getContext(),
                                com.alibaba.lightapp.runtime.R.drawable.shortcut_attendance_icon) : Intent.ShortcutIconResource
                                .fromContext(getContext(), com.alibaba.lightapp.runtime.R.drawable.shortcut_attendance_icon)));

                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                actionIntent.putExtra("duplicate", false);


                //设计跳转的intent对象
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                shortcutIntent.setPackage(getContext().getPackageName());
                shortcutIntent.setData(Uri.parse(
                        MainModuleInterface.getInterfaceImpl().getBokuiTransferSchema()));
                shortcutIntent.addCategory(
                        MainModuleInterface.getInterfaceImpl().getIntentCategoryTransfer());
                shortcutIntent.putExtra("corp_id", corpId);
                shortcutIntent.putExtra("intent_key_transfer_type", "transfer_type_shortcut");
                shortcutIntent.putExtra("intent_key_app_id", appId);
                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                // An existing shortcut with this title and intent fails with code -1 and nothing
                // is broadcast. Otherwise success is reported before the install broadcast is
                // sent.
                if (LauncherUtil.isShortCutExist(getContext(), title, shortcutIntent)) {
                    fail(buildErrorResult(-1, "shortcut exist"), callbackId);
                } else {
                    success(callbackId);
                    getContext().sendBroadcast(actionIntent);
                }
            }

        });

        // The result is delivered later through callbackId, so only a further-response marker is
        // returned here.
        return ActionResponse.furtherResponse();

    }


    /**
     * Avatar Decode
     */
    @PluginAction(async = false)
    public ActionResponse avatarDecode(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69853")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69853", new Object[]{this, request});
        }

        // The status is always OK. Whatever Feeds.syncFeedApiCall returns is passed back
        // unchanged.
        JSONObject ret = Feeds.syncFeedApiCall(request);

        return new ActionResponse(ActionResponse.Status.OK, ret);
    }


    /**
     * Avatar Generate
     */
    @PluginAction(async = false)
    public ActionResponse avatarGenerate(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69855")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69855", new Object[]{this, request});
        }

        // The status is always OK, with the Feeds result passed back as is.
        JSONObject ret = Feeds.syncFeedApiCall(request);

        return new ActionResponse(ActionResponse.Status.OK, ret);
    }

    public Bitmap base64ToBitmap(String base64) {
        if (AndroidInstantRuntime.support($ipChange, "69856")) {
            return (Bitmap) $ipChange.ipc$dispatch("69856", new Object[]{this, base64});
        }
        Bitmap bitmap = null;
        try {
            // A data URI such as "data:image/png;base64,XXXX" keeps only the text after the first
            // comma. Any exception, including a null argument or bad Base64, is caught and yields
            // a null bitmap.
            if (base64.contains(",")) {
                base64 = base64.split(",")[1];
            }
            byte[] decodeByte = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Holds the callback id of a pending call. mParamJson always starts empty.
     */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            this.mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }

}
