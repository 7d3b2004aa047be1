package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserProfileProxy;
import com.alibaba.lightapp.runtime.util.CommonPluginUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin behind several biz.util JS APIs. Each asynchronous flow keeps one receiver and one stored
 * callback name, and the result arrives later as a local broadcast. Only one callback name is held
 * per flow, so a second call before the first result arrives takes over the reply.
 */
public class Util extends Plugin {

    private static transient IpChange $ipChange;

    /**
     * 扫描二维码结果广播接收器
     */
    private BroadcastReceiver mScanReceiver;
    private String mScanCallbackName;

    /**
     * 扫描名片结果广播接收器
     */
    private BroadcastReceiver mScanCardReceiver;
    private String mScanCardCallbackName;
    private String mScanCardUrl;
    /**
     * 分享结果广播接收器
     */
    private BroadcastReceiver mShareReceiver;
    private String mShareCallbackName;

    private BroadcastReceiver mSpaceReceiver;

    private String mUploadAttachmentCallbackName;

    private void registerScanCardReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70260")) {
            change.ipc$dispatch("70260", new Object[]{this});
            return;
        }

        mScanCardReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "69078")) {
                    change.ipc$dispatch("69078", new Object[]{this, context, intent});
                    return;
                }

                String action = intent.getAction();
                String identifier = intent.getStringExtra("activity_identify");
                // Card results can be broadcast for other screens on the same action, so only
                // broadcasts tagged with the "biz.Util" identifier are answered here.
                if ("com.workapp.recognize.card.from.camera".equals(action) && "biz.Util".equals(identifier)) {
                    try {

                        String jsRecognizeCardResultStr = intent.getStringExtra("recognize_card_result");
                        JSONObject jsRecognizeCardResult;
                        // An empty or missing result string still yields an object, so the page
                        // always gets a reply with at least the IMAGE field tried below.
                        if (!TextUtils.isEmpty(jsRecognizeCardResultStr)) {

                            jsRecognizeCardResult = new JSONObject(jsRecognizeCardResultStr);
                        } else {

                            jsRecognizeCardResult = new JSONObject();
                        }
                        String mediaId = intent.getStringExtra("media_id");
                        // A media id that cannot be converted is only traced. The reply is still
                        // OK, just without the IMAGE key.
                        try {
                            jsRecognizeCardResult.put("IMAGE", MediaIdManager.transferToHttpUrl(mediaId));
                        } catch (MediaIdEncodingException e) {
                            TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("MediaIdEncodingException ", e.getMessage()));
                            e.printStackTrace();
                        }

                        // The URL and callback name are read when the broadcast arrives, not when
                        // scanning started. A later scanCard call therefore receives this result.
                        reportInvokeSuccess("JsApi", "biz.util.scanCard", mScanCardUrl);
                        callback( new ActionResponse(ActionResponse.Status.OK, jsRecognizeCardResult), mScanCardCallbackName);

                    } catch (JSONException e) {

                        e.printStackTrace();

                        reportInvokeFail("JsApi",
                               "biz.util.scanCard",
                                e.getMessage(),
                                mScanCardUrl);
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mScanCardCallbackName);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.recognize.card.from.camera");
        // LocalBroadcastManager delivers within this process only. The receiver stays registered
        // until it is explicitly unregistered.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mScanCardReceiver, intentFilter);
    }

    private void registerScanReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70262")) {
            change.ipc$dispatch("70262", new Object[]{this});
            return;
        }

        mScanReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68909")) {
                    change.ipc$dispatch("68909", new Object[]{this, context, intent});
                    return;
                }

                // The filter holds a single action, so every intent that reaches this receiver is
                // a QR result. A missing "qrcode_key" gives null, and org.json's put with a null
                // value leaves "text" out of the result rather than storing null.
                String qrResult = intent.getStringExtra("qrcode_key");
                JSONObject result = new JSONObject();

                try {
                    result.put("text", qrResult);
                    callback( new ActionResponse(ActionResponse.Status.OK, result), mScanCallbackName);
                } catch (JSONException e) {
                    e.printStackTrace();

                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mScanCallbackName);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.action.qrcode");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mScanReceiver, intentFilter);
    }

    /**
     * 监听分享结果，提供给前端
     */
    private void registerShareReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70264")) {
            change.ipc$dispatch("70264", new Object[]{this});
            return;
        }

        mShareReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "69071")) {
                    change.ipc$dispatch("69071", new Object[]{this, context, intent});
                    return;
                }

                String action = intent.getAction();


                JSONObject data = new JSONObject();
                // Result 1 means shared, with the share type taken from the "shareKey" extra.
                // Result 2 means cancelled, with an empty share type. Any other action gets no
                // reply.
                if ("intent.action.jsapi.share".equals(action)) {

                    try {
                        data.put("shareType", intent.getStringExtra("shareKey"));
                        data.put("result", 1);
                        callback( new ActionResponse(ActionResponse.Status.OK, data), mShareCallbackName);
                    } catch (JSONException e) {
                        callback( new ActionResponse(ActionResponse.Status.ERROR, e.getMessage()), mShareCallbackName);
                    }

                } else if ("intent.action.jsapi.share.cancel".equals(action)) {

                    try {
                        data.put("shareType", "");
                        data.put("result", 2);
                        callback( new ActionResponse(ActionResponse.Status.OK, data), mShareCallbackName);
                    } catch (JSONException e) {
                        callback( new ActionResponse(ActionResponse.Status.ERROR, e.getMessage()), mShareCallbackName);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.action.jsapi.share");
        intentFilter.addAction("intent.action.jsapi.share.cancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mShareReceiver, intentFilter);
    }

    private void registerSpaceReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70265")) {
            change.ipc$dispatch("70265", new Object[]{this});
            return;
        }

        mSpaceReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68936")) {
                    change.ipc$dispatch("68936", new Object[]{this, context, intent});
                    return;
                }

                // A null intent and foreign actions are ignored before the extras are read.
                if (intent == null || !"com.alibaba.ligthapp.choose.space".equals(intent.getAction())) {

                    return;
                }
                // With no uploadAttachment call waiting for a reply, a space selection is dropped
                // instead of being handled for nobody.
                if (TextUtils.isEmpty(mUploadAttachmentCallbackName)) {

                    return;
                }
                ArrayList entryList = intent.getParcelableArrayListExtra("msg_entity_list");
                handleSpaceResult(entryList);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.ligthapp.choose.space");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSpaceReceiver, intentFilter);

    }

    private void requetUserProfileList( List<Long> users, final String callbackId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70268")) {
            change.ipc$dispatch("70268", new Object[]{this, users, callbackId});
            return;
        }

        ProxyFactory2.get(UserProfileProxy.class).getUserProfileList(users, new ProxyCallback2<List<UserProfileObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68870")) {
                    change.ipc$dispatch("68870", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                Log.e("biz.Util", "getUserProfileList failed: " + errorCode + ", " + errorMsg);
            }

            @Override
            public void onSuccess(final List<UserProfileObject> result) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "68874")) {
                    change1.ipc$dispatch("68874", new Object[]{this, result});
                    return;
                }

                // A null profile list ends the flow quietly, and no conversation is created.
                if (result == null) {
                    return;
                }

                // The title and the icon are both derived from the same fetched profiles. The
                // boolean flags differ between the two calls and are passed as they stand.
                String convTitle = IMInterface.getInterfaceImpl().getConversationTitleFromUserList(result, true);
                String convIcon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(result, false);
                // The original id list is passed on, not the returned profiles, so conversation
                // members match the ids that were requested.
                createConversation(convTitle, convIcon, users, callbackId);
            }
        });
    }


    private void retryImageUpload( final List<String> mSuccessMediaIds,  final List<String> users, final AtomicInteger mTag, final String convName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70270")) {
            change.ipc$dispatch("70270", new Object[]{this, mSuccessMediaIds, users, mTag, convName});
            return;
        }

        AndTools.createThread("biz.Util", 1).start(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    private void saveBase64Bitmap(final Bitmap base64Bitmap, final Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70273")) {
            change.ipc$dispatch("70273", new Object[]{this, base64Bitmap, context});
            return;
        }
        // Encoding and writing the image run off the main thread. Only the toast is posted back to
        // the main looper, because UI calls must run there.
        ThreadManager.post(3, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "69694")) {
                    change1.ipc$dispatch("69694", new Object[]{this});
                    return;
                }
                boolean success = false;
                try {
                    //save to local
                    String dir = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    // A random UUID name keeps repeated saves of the same image from overwriting
                    // each other.
                    String fileName = UUID.randomUUID().toString() + ".jpg";
                    final String filePathLocal = BitmapUtils.saveJpeg(base64Bitmap, dir, fileName, Bitmap.CompressFormat.PNG);

                    //save to media path
                    String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filePathLocal, fileName, null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    // success is set only after the gallery insert and the scan broadcast have
                    // both returned. Any exception on the way leaves it false and shows the error
                    // toast.
                    success = filePathLocal != null;
                } catch (Exception e) {

                    AssertUtil.fail(e.getMessage());
                    TraceUtils.trace("lightapp", "biz.Util", "save image err:" + e.getMessage());
                }

                // The message is resolved on the worker thread, so the main-thread task only has
                // to show it.
                final String resultMsg = context.getString(success
                        ? com.alibaba.lightapp.runtime.R.string.dt_lightapp_webview_save_photo_success
                        : com.alibaba.lightapp.runtime.R.string.and_cspace_save_error);
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "69684")) {
                            change2.ipc$dispatch("69684", new Object[]{this});
                            return;
                        }
                        AndTools.showToast(resultMsg);
                    }
                });
            }
        });
    }

    private void saveImageByBase64(@NonNull String base64, Context context,  ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70279")) {
            change.ipc$dispatch("70279", new Object[]{this, base64, context, request});
            return;
        }
        Bitmap bitmap = null;

        // An empty string is rejected with code 6 before decoding is attempted.
        if (TextUtils.isEmpty(base64)) {
            fail(buildErrorResult(6, "Base64 str is empty"), request.callbackId);
            TraceUtils.trace("lightapp", "biz.Util", "Base64 str is empty");

            return;
        }

        try {
            // The page is told of success as soon as decoding works and the save has been queued.
            // Whether the file was actually written is shown to the user only by the toast, not
            // sent back to the page.
            bitmap = base64ToBitmap(base64);
            saveBase64Bitmap(bitmap, context);
            success(request.callbackId);
        } catch (IllegalArgumentException e) {
            fail(buildErrorResult(6, "Base64 decode failed"), request.callbackId);

            TraceUtils.trace("lightapp", "biz.Util", "base64 decode failed");
        }
    }

    /**
     * 根据图片url地址下载图片并保存到本地SDcard
     */
    private void saveImageByUrl(String url, final Context context, final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70286")) {
            change.ipc$dispatch("70286", new Object[]{this, url, context, req});
            return;
        }
        //request
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // The URL doubles as the cache key, so asking again for the same URL may be answered from
        // the cache without a new download.
        request.setCacheable(true)
                .setCacheKey(url).setRequestUrl(url)
                .setPerfTag("biz.Util")
                .setResponseReceiver(new ResponseReceiver() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onRequestFinsh(Request arg0, Response response) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "69580")) {
                            change1.ipc$dispatch("69580", new Object[]{this, arg0, response});
                            return;
                        }
                        // Error codes here: 6 for a failed or missing response, 3 when the body
                        // could not be written, and 2 for any exception while saving.
                        if (response == null || !response.isSuccess()) {
                            fail(buildErrorResult(6, "Download image error"), req.callbackId);

                            TraceUtils.trace("lightapp", "biz.Util", "Fetch image err " + (response == null ? null : response.getErrorDescription()));
                            return;
                        }
                        try {
                            RequestInputStream requestInputStream = response.getResponseBody();
                            // Each download gets a fresh UUID name, so saving the same URL twice
                            // produces two files.
                            String name = UUID.randomUUID().toString() + ".jpg";

                            //保存到Android默认的拍照目录
                            final String savePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + name;
                            File file = new File(savePath);
                            // The gallery entry is created only after the whole body has been
                            // written to the file.
                            if (com.alibaba.lightapp.runtime.core.util.FileUtil.write2File(requestInputStream, file)) {
                                BitmapUtils.insertIntoContent(context, savePath, "image/jpeg");

                                //提示用户已保存
                                MainLooperHandler.instance().post(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange change2 = $ipChange;
                                        if (AndroidInstantRuntime.support(change2, "69571")) {
                                            change2.ipc$dispatch("69571", new Object[]{this});
                                            return;
                                        }
                                        // The toast shows the full saved path appended to the
                                        // prefix string.
                                        AndTools.showToast(context.getString(R.string.save_to_phone) + savePath);
                                    }
                                });

                                // success is sent right after the toast is posted, without waiting
                                // for it to appear.
                                success(req.callbackId);
                            } else {
                                fail(buildErrorResult(3, "Save image error"), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util", "Save image err ");
                            }
                        } catch (Exception e) {
                            fail(buildErrorResult(2, e.getMessage()), req.callbackId);

                            TraceUtils.trace("lightapp", "biz.Util", "Save image err " + CommonUtils.getStackMsg(e));
                        }
                    }

                    @Override
                    public void onProgressChange(Request arg0, long arg1, long arg2) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "69577")) {
                            change.ipc$dispatch("69577", new Object[]{this, arg0, arg1, arg2});
                        }
                    }

                    @Override
                    public void onRequestStarted(Request arg0) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "69583")) {
                            change.ipc$dispatch("69583", new Object[]{this, arg0});
                        }
                    }
                });

        request.start();
    }

    /**
     * A null bitmap gives null, which the caller treats as a failed save. Files go into the app
     * cache directory under shareImageTemp with a UUID name, written at quality 100.
     */
    private static String saveShareBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70290")) {
            return (String) change.ipc$dispatch("70290", new Object[]{bitmap, context, format});
        }

        if (bitmap != null) {
            String dir = FileUtil.getCacheDir(context).getAbsolutePath() + "/shareImageTemp/";
            String fileName = UUID.randomUUID().toString() + ".jpg";
            BitmapUtils.saveBitmap(dir, fileName, bitmap, 100);
            return new File(dir, fileName).getAbsolutePath();
        }
        return null;
    }

    private void shareBigPic( final Bitmap base64Bitmap, final ActionRequest req,  final Activity context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70301")) {
            change.ipc$dispatch("70301", new Object[]{this, base64Bitmap, req, context});
            return;
        }
        ThreadManager.post(3, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "69715")) {
                    change1.ipc$dispatch("69715", new Object[]{this});
                    return;
                }
                try {
                    // The bitmap is written to a file first, so the share call below receives a
                    // path instead of the bitmap itself.
                    final String filePath = Util.saveShareBitmap(base64Bitmap, context, Bitmap.CompressFormat.PNG);
                    // An empty path means nothing was written. Code 2 is reported and no share is
                    // started.
                    if (TextUtils.isEmpty(filePath)) {

                        fail(buildErrorResult(2, "file save fail"), req.callbackId);

                        TraceUtils.trace("lightapp", "biz.Util", "Share image err file save fail");
                        return;
                    }

                    // The share call is posted separately, only after the file exists, so it never
                    // sees a missing path.
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change2 = $ipChange;
                            if (AndroidInstantRuntime.support(change2, "69705")) {
                                change2.ipc$dispatch("69705", new Object[]{this});
                                return;
                            }
                            ShareReverseInterface sri = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
                            // The listener reports the share outcome by broadcast, tied to this
                            // request.
                            IShareManager.ShareListener shareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), req);
                            sri.shareNativeBigImageWithSave(context, filePath, " ", true, shareListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shareBitmap(final Bitmap bitmap, final ActionRequest request, final Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70306")) {
            change.ipc$dispatch("70306", new Object[]{this, bitmap, request, activity});
            return;
        }

        // A null bitmap fails at once with code 3, before anything is posted to the main thread.
        if (bitmap == null) {
            fail(buildErrorResult(3, "No image to share"), request.callbackId);
            TraceUtils.trace("lightapp", "biz.Util","No bitmap to share");
        } else {
            // The share UI is started from the main looper.
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "69540")) {
                        change1.ipc$dispatch("69540", new Object[]{this});
                        return;
                    }
                    ShareReverseInterface sri = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
                    IShareManager.ShareListener shareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), request);

                    // check if the share is from gift
                    int ret;
                    // optString returns an empty string for a missing key, so extraData never
                    // holds null values.
                    String business = request.args.optString("business");
                    String imageUrl = request.args.optString("image");

                    Map<String, String> extraData = new HashMap<>();
                    extraData.put("business", business);
                    extraData.put("imageUrl", imageUrl);

                    // Only "giftShare" passes the extra business and image data. Every other
                    // business value uses the plain overload.
                    if ("giftShare".equals(business)) {
                        ret = sri.shareNativeImageWithSave(activity, bitmap, " ", true, extraData, shareListener);
                    } else {
                        ret = sri.shareNativeImageWithSave(activity, bitmap, " ", true, shareListener);
                    }

                    TraceUtils.trace("lightapp", "biz.Util", "Share result=" + ret);

                    // Return codes map to page errors: 0 gives code 4 (no app to share), -2 gives
                    // code 5 (share not supported), and any other value counts as success.
                    if (ret == 0) {
                        fail(buildErrorResult(4, "No app to share"), request.callbackId);
                    } else if (ret == -2) {
                        fail(buildErrorResult(5, "Not support share"), request.callbackId);
                    } else {
                        success(request.callbackId);
                    }
                }
            });
        }
    }

}
