package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.safe.ShareRemoteParams;
import com.alibaba.lightapp.runtime.safe.ShareUrlIdentify;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alibaba.lightapp.runtime.util.PikerMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a JS API plugin in which each PluginAction method is one entry point. A direct OK or
 * ERROR answers at once, whereas furtherResponse means the result is delivered later through
 * success or fail with the request's callback id.
 */
public class Util extends Plugin {

    private String mShareCallbackName;
    private String mUploadAttachmentCallbackName;

    private boolean mIsDDResName;
    private int mUploadMethod;
    /**
     * This holds the method built by buildUploadImageMethod, or null when none was built.
     */
    JsapiMethod mUploadImageCallbackName;

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * This keeps the screen on, or lets it sleep, and sets window brightness. It fails with error
     * 2 only when args is null.
     */
    @PluginAction(async = false)
    public ActionResponse setScreenBrightnessAndKeepOn(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70296")) {
            return (ActionResponse) ipChange.ipc$dispatch("70296", new Object[]{this, request});
        }
        final JSONObject args = request.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        final boolean isKeep = args.optBoolean("isKeep", true);
        // The brightness is clamped to the range 0.1 to 1.0, and defaults to 0.8 when absent. For
        // example, 1.5 becomes 1.0, and 0.05 or any negative value becomes 0.1.
        double doubleBrightness = args.optDouble("brightness",0.8f);
        if(doubleBrightness < 0.1f){
            doubleBrightness = 0.1f;
        }else if(doubleBrightness > 1.d){
            doubleBrightness = 1.d;
        }
        final float finalBrightness = (float) doubleBrightness;

        // Window brightness must be changed on the main thread. The Activity check is repeated
        // inside run. For a non-Activity context nothing changes, yet OK is still returned.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69669")) {
                    ipChange.ipc$dispatch("69669", new Object[]{this});
                } else if (getContext() instanceof Activity) {
                    AndTools.setScreenBrightnessAndKeepOn((Activity) getContext(), isKeep, finalBrightness);
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * type 1 -> link   type 2 -> image  type 3 -> image&text type 4 -> text
     */
    @PluginAction(async = false)
    public ActionResponse share(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70299")) {
            return (ActionResponse) ipChange.ipc$dispatch("70299", new Object[]{this, req});
        }
        // With no network, the call returns after the toast and before any share check runs.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT);
            return ActionResponse.furtherResponse();
        }

        // A non-null feed result ends the call with OK before the remote share check.
        if (Feeds.syncFeedApiCall(req) != null) {
            return new ActionResponse(ActionResponse.Status.OK);
        }
        // Only the latest share callback id is kept. A new share call overwrites it.
        mShareCallbackName = req.callbackId;

        // A "custom" key forces type 4 whatever "type" says. Without either key, optInt yields 0.
        final int type = req.args.has("custom") ? 4 : req.args.optInt("type");

        ShareUrlIdentify.remoteCheckShare(ShareRemoteParams.buildFromJsArgs(req.args, false), new ShareUrlIdentify.OnShareIdentifyCallback() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAllow() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68636")) {
                    ipChange.ipc$dispatch("68636", new Object[]{this});
                    return;
                }
                RLog.i("H5","share","share with token allow");
                doShare(req, type);
                // Success is reported as soon as doShare is called, not when the user finishes
                // sharing.
                success(req.callbackId);
            }

            @Override
            public void onDeny(String code, String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68640")) {
                    ipChange.ipc$dispatch("68640", new Object[]{this, code, message});
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("code", code);
                } catch (JSONException e) {
                    AssertUtil.fail(e);
                }
                // A denial is reported through success, not fail, so the page has to read "code"
                // to tell a denial from a completed share.
                success(jsonObject, req.callbackId);

                // Code "-2" gets the network toast. Every other deny code gets the generic
                // share-failed toast.
                if("-2".equals(code)){
                    ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT);
                }else{
                    ToastManager.getInstance().showToast("分享失败", Toast.LENGTH_SHORT);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Shares the captured page, a base64 bitmap or an image url, after the storage permission is granted.
     */
    @PluginAction(async = false)
    public ActionResponse shareImage(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70309")) {
            return (ActionResponse) ipChange.ipc$dispatch("70309", new Object[]{this, req});
        }
        final boolean autoCapture = req.args.optBoolean("autoCapture", false);
        final String imageUrl = req.args.optString("image");
        final String byte64Str = req.args.optString("bitmapPic");
        String bitmapPicMd5 = req.args.optString("bitmapPicMd5");
        String md5 = Md5Utils.getMD5(byte64Str);
        // The digest check runs only when the caller sends bitmapPicMd5 and a digest was computed.
        // A mismatch rejects the call before any other parameter is checked.
        if(!TextUtils.isEmpty(bitmapPicMd5) && !TextUtils.isEmpty(md5) && !bitmapPicMd5.equals(md5)){
            LightLogUtil.d("biz.Util", "shareImage " + " bitmapPicMd5 = " + bitmapPicMd5 + "   md5 = " + md5);
            LightLogUtil.d("biz.Util", "shareImage " + " bitmapPic = " + byte64Str);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "bitmapPicMd5 check is fail"));
        }
        // With autoCapture set, the call may omit both image and bitmapPic. Otherwise at least one
        // of them must be present.
        if (!autoCapture && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(byte64Str)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }

        final Context context = getContext();
        final View view = getParentView();
        // A parent view and an Activity are needed for every source, not only for capture, because
        // the permission request needs the Activity.
        if (view == null || !(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
        PermissionCompat.checkRequestPermissions((Activity) context,
            1,
            Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69111")) {
                        ipChange.ipc$dispatch("69111", new Object[]{this});
                    } else {
                        Logger.d("biz.Util", "grant");
                        shareImageInternal(context, autoCapture, imageUrl, req, byte64Str, view);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69113")) {
                        ipChange.ipc$dispatch("69113", new Object[]{this});
                        return;
                    }
                    // Denied, never-ask and rationale all end the call with error 7, so the page
                    // cannot tell them apart.
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69115")) {
                        ipChange.ipc$dispatch("69115", new Object[]{this});
                        return;
                    }
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69117")) {
                        ipChange.ipc$dispatch("69117", new Object[]{this});
                        return;
                    }
                    super.showRation();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse stickPage(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70320")) {
            return (ActionResponse) ipChange.ipc$dispatch("70320", new Object[]{this, request});
        }
        JSONObject args = request.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        String url = args.optString("url");
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "link url is null!"));
        }
        String title = args.optString("title", "");

        // Broadcast the page to be stuck to the top
        Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(getContext()).to("https://qr.dingtalk.com/ding/home.html", new IntentRewriter() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "69813")) {
                    intent.putExtra("to_page", "to_session");
                    // setFlags replaces any flags the intent already had with NEW_TASK and
                    // CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
                return (Intent) ipChange.ipc$dispatch("69813", new Object[]{this, intent});
            }
        });

        // The task is moved back only for an Activity context. Otherwise the navigation still
        // happens.
        if (getContext() instanceof Activity) {
            MultiTaskManager.moveTaskToBack((Activity) this.getContext(), false, true);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * type 1 link (not supported), 2 images, 3 images with title, 4 text
     */
    @PluginAction(async = false)
    public ActionResponse systemShare(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70327")) {
            return (ActionResponse) ipChange.ipc$dispatch("70327", new Object[]{this, req});
        }

        if (null == req || null == req.args || !(getContext() instanceof Activity)) {
            TraceUtils.trace("lightapp", "biz.Util", "system share param is invalid context=" + (getContext() instanceof Activity));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }

        int type = req.args.optInt("type");
        if (type == 1) {
            TraceUtils.trace("lightapp", "biz.Util", "system share link type is not support");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(5, "Android not support link type"));
        }

        if (type == 4) {
            String shareText = req.args.optString("title");
            // optString returns "" rather than null for a missing key. After trimming, the
            // emptiness check rejects both missing and blank titles.
            if (shareText != null) {
                shareText = shareText.trim();
            }
            if (TextUtils.isEmpty(shareText)) {
                TraceUtils.trace("lightapp", "biz.Util", "system share param title is null");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "param title must be not null"));
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                ((Activity) getContext()).startActivity(intent);
            } catch (Throwable throwable) {
                TraceUtils.trace("lightapp", "biz.Util", "system share text fail: " + CommonUtils.getStackMsg(throwable));
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param title must be not null"));
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        if (type == 2 || type == 3) {
            JSONArray images = req.args.optJSONArray("images");
            if (null == images || images.length() == 0) {
                TraceUtils.trace("lightapp", "biz.Util", "share param images is empty type:" + type);
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "param images array must be not empty"));
            }

            final int count = images.length();
            String[] shareImages = new String[count];

            for (int i = 0; i < count; i++) {
                // optString turns non-string entries into text and null entries into "".
                shareImages[i] = images.optString(i);
            }
            String title = null;
            // Only type 3 carries a title. Type 2 passes null.
            if (type == 3) {
                title = req.args.optString("title");
            }
            final Activity context = (Activity) getContext();
            ShareReverseInterface.getInterfaceImpl().systemShareMultiNetImage(context, shareImages, title, DoraemonTools.getEventButler().newCallback(new ApiEventListener<Boolean>() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean aBoolean) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "69547")) {
                        // A null Boolean goes through convertBoolean and is treated like a failed
                        // download, reported as error 6.
                        if (ConvertVoUtil.convertBoolean(aBoolean)) {
                            success(req.callbackId);
                        } else {
                            TraceUtils.trace("lightapp", "biz.Util", "system share download image fail");
                            fail(buildErrorResult(6, "system share download image fail"), req.callbackId);
                        }
                    } else {
                        ipChange.ipc$dispatch("69547", new Object[]{this, aBoolean});
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "69555")) {
                    } else {
                        ipChange.ipc$dispatch("69555", new Object[]{this, o, new Integer(i)});
                    }
                }

                @Override
                public void onException(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69552")) {
                        ipChange.ipc$dispatch("69552", new Object[]{this, code, message});
                        return;
                    }
                    TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("system share fail code: ", code, " reason: ", message));
                    // The code and message from the share layer are passed to the page unchanged.
                    fail(buildErrorResult(code, message), req.callbackId);
                }
            }, ApiEventListener.class, context));

        } else {
            TraceUtils.trace("lightapp", "biz.Util", "share param type is invalid: " + type);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "share type is invalid"));
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse timepicker(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70333")) {
            return (ActionResponse) ipChange.ipc$dispatch("70333", new Object[]{this, req});
        }

        JSONObject args = req.args;
        final String format = args.optString("format");
        final String value = args.optString("value");
        final int hourOfDay = PikerMagician.parseTimeForHour(value);
        final int minuteOfHour = PikerMagician.parseTimeForMinute(value);

        // The picker opens only when both hour and minute parse to non-negative values.
        if (hourOfDay >= 0 && minuteOfHour >= 0) {
            // The dialog must be created on the UI thread, whereas this action runs
            // asynchronously.
            runOnUiThread(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68811")) {
                        ipChange.ipc$dispatch("68811", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickTime(getContext(), format, hourOfDay, minuteOfHour, new PikerMagician.PickCallback() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void pickCallback(String data) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68803")) {
                                ipChange.ipc$dispatch("68803", new Object[]{this, data});
                                return;
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("value", data);
                                success(jsonObject, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
        }

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse timestamp(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70339")) {
            return (ActionResponse) ipChange.ipc$dispatch("70339", new Object[]{this, request});
        }

        long time = LWP.currentServerTime();
        boolean hit = false;
        // A non-positive server time means it is unavailable, so the local clock is used.
        if (0 >= time) {
            // server time unavailable, fall back to the local clock
            hit = true;
            time = System.currentTimeMillis();
        }

        JSONObject timeStamp = new JSONObject();
        try {
            timeStamp.put("timestamp", time);
            // "local" is stored as the string "true" or "false", not as a JSON boolean.
            timeStamp.put("local", String.valueOf(hit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, timeStamp);
    }

    /**
     * 上传单个或多个附件
     */
    @PluginAction(async = false)
    public ActionResponse uploadAttachment(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70356")) {
            return (ActionResponse) ipChange.ipc$dispatch("70356", new Object[]{this, request});
        }
        // A null request gets a deferred response with no callback at all.
        if (request != null) {
            // The callback id is kept in a field, so the last call's id is used by every later
            // fail or upload result.
            mUploadAttachmentCallbackName = request.callbackId;
            final JSONObject args = request.args;
            if (args != null) {
                JSONArray types = args.optJSONArray("types");
                // A missing or empty types array fails with error 3, while the call itself still
                // returns a deferred response.
                if (types == null || types.length() <= 0) {
                    fail(buildErrorResult(3, "types can't be null"), mUploadAttachmentCallbackName);
                } else {
                    final CharSequence[] items = getAttachmentItems(types);
                    if (items == null || items.length <= 0) {
                        fail(buildErrorResult(3, "types paramters wrong"), mUploadAttachmentCallbackName);
                    } else if (items.length == 1) {
                        final String typeItem = items[0].toString();
                        runOnUiThread(new Runnable() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "69795")) {
                                    ipChange.ipc$dispatch("69795", new Object[]{this});
                                    return;
                                }
                                handleSingleAttachment(args, typeItem);
                            }
                        });
                        return ActionResponse.furtherResponse();
                    } else {
                        runOnUiThread(new Runnable() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void run(){
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "69807")) {
                                    ipChange.ipc$dispatch("69807", new Object[]{this});
                                    return;
                                }
                                final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                                builder.setCancelable(true);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    private static transient /* synthetic */ IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "69800")) {
                                            ipChange.ipc$dispatch("69800", new Object[]{this, dialog, new Integer(which)});
                                            return;
                                        }
                                        CharSequence selectedItem = items[which];
                                        String itemStr = selectedItem.toString();
                                        handleSingleAttachment(args, itemStr);
                                        // The dialog is dismissed only after the chosen type has
                                        // been handled.
                                        if (builder != null) {
                                            builder.dismiss();
                                        }
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                }
            } else {
                fail(buildErrorResult(3, "param is null"), mUploadAttachmentCallbackName);
            }
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse uploadImage(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70369")) {
            return (ActionResponse) ipChange.ipc$dispatch("70369", new Object[]{this, request});
        }
        // These fields are set before the picker opens, so later upload handling reads this
        // request's mode and callback. A new call replaces the previous values.
        mUploadMethod = 1;
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        // When no method can be built, no picker opens and no callback is sent.
        if (mUploadImageCallbackName != null) {
            mIsDDResName = false;
            TraceUtils.trace("lightapp", "biz.Util", "request uploadImage " + mUploadImageCallbackName);
            int maxNumberOfPhotos;
            // The default of 9 applies only when args is null. When args exists without "max",
            // optInt yields 0.
            if (request.args == null) {
                maxNumberOfPhotos = 9;
            } else {
                maxNumberOfPhotos = request.args.optInt("max");
            }

            if (request.args != null) {
                try {
                    // This is 20 * 1024 * 1024 = 20971520 bytes. The limit and its tip text are
                    // written into the request args themselves, so nav2Image receives them with
                    // the rest of the arguments.
                    request.args.put("image_upload_file_size_limit",
                            20971520);
                    request.args.put("image_upload_file_size_exceed_tips",
                            ResHelper.getString(com.alibaba.lightapp.runtime.R.string.upload_img_jsapi_file_size_limit_tips));
                } catch (JSONException e) {
                    AssertUtil.fail(e);
                }
            }
            nav2Image(request.args, maxNumberOfPhotos, true);
        }

        return ActionResponse.furtherResponse();
    }

}
