/*
 * Handles three H5 bridge actions for a mini app page: it consumes the toolbar's shareFriend menu
 * tap, answers startShare with a fixed reply, and carries out shareToChannel. For shareToChannel
 * it fills a MiniAppDo with the app's icon and name. The share image comes either from the
 * caller's imageUrl or from a page screenshot that a worker thread crops, saves and uploads before
 * shareMiniApp runs. shareMiniApp copies title, link and description from the params and,
 * depending on config switches, opens an in-app friend share, an external share box built by
 * buildShareInfo, or the IM forward page. A DelayedTask shows a progress dialog if the upload is
 * slow, and the delayedTask and progressDialog fields are shared between the main thread and the
 * upload callbacks.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.ImageSaver;
import unnamed.ConfigSwitch;
import unnamed.HashUtils;
import unnamed.LoadingResourceIds;
import com.alibaba.android.dingtalkbase.utils.FileUtil;
import unnamed.MediaUploader;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.ServiceLocator;
import unnamed.StringUtils2;
import unnamed.TaskExecutor;
import unnamed.MainHandler;
import unnamed.UploadCallback;
import unnamed.UploadResult;

public class MiniappSharePlugin extends MiniBasePlugin {

    /**
     * Created by the delayed callback on the main thread. It is reset to null at the start of each
     * screenshot share, and onSuccess reads it to decide whether the share still goes ahead.
     */
    DDProgressDialog progressDialog;

    /**
     * The pending "show progress" task of the current screenshot share. Any earlier task is
     * cancelled before a new one is scheduled, and each upload outcome cancels and clears it.
     */
    DelayedTask delayedTask;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5ToolbarMenuBt");
        filter.addAction("startShare");
        filter.addAction("shareToChannel");
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        H5Page h5Page = null;

        // Only page targets are considered; an event with any other target passes through
        // untouched.
        if (event.getTarget() instanceof H5Page) {
            h5Page = (H5Page) event.getTarget();
        }
        if (h5Page != null && "h5ToolbarMenuBt".equals(event.getAction())) {
            String tag = H5Utils.getString(event.getParam(), "tag");
            if ("shareFriend".equals(tag)) {
                // swallow the toolbar's shareFriend menu event
                return true;
            }
        }
        // Every other action, and every other toolbar tag, is not intercepted.
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        String action = event.getAction();
        // startShare does no sharing. It replies at once with a fixed success payload whose
        // channelName and bizType values are the literal key names.
        if ("startShare".equals(action)) {
            JSONObject param = new JSONObject();
            param.put("channelName", "channelName");
            param.put("shareResult", true);
            param.put("bizType", "bizType");
            h5BridgeContext.sendBridgeResult(param);
        } else if ("shareToChannel".equals(action)) {
            if (event == null) {
                return true;
            }
            JSONObject param = event.getParam();
            // A call without params is reported as handled but gets no bridge result.
            if (param == null) {
                return true;
            }

            MiniAppDo miniAppDo = new MiniAppDo();

            // 图标名称

            if (event.getTarget() != null && ((H5PageImpl) event.getTarget()).getParams() != null){

                String miniAppId =((H5PageImpl) event.getTarget()).getParams().getString("appId");

                H5AppProvider h5AppProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
                if (h5AppProvider != null) {
                    AppInfo appInfo = h5AppProvider.getAppInfo(miniAppId);
                    if (appInfo != null) {
                        miniAppDo.miniAppIcon = appInfo.icon_url;
                        miniAppDo.miniAppName = appInfo.name;
                    }
                }
            }

            final String appId = getMiniAppId(event, h5BridgeContext);

            // A caller-supplied imageUrl skips the screenshot, the upload and the progress dialog,
            // and goes straight to shareMiniApp.
            if (param.containsKey("imageUrl")) {
                //使用外部url作为分享截图地址
                miniAppDo.miniAppImg = param.getString("imageUrl");
                shareMiniApp(getEventContext(event), appId, miniAppDo, param);
            } else {


                //截图生成分享图片并上传
                Activity activity = event.getActivity();
                // Without an activity nothing is captured and nothing is shared, yet the call
                // still returns true.
                if (activity != null) {
                    // Clearing the old reference lets onSuccess treat "no dialog created yet" as a
                    // share still in progress.
                    progressDialog = null;
                    if (delayedTask != null) {
                        delayedTask.cancel();
                    }
                    // The callback posts to the main handler so the dialog is created on the UI
                    // thread. A failure to show it is only printed.
                    delayedTask = new DelayedTask(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                            MainHandler.getInstance()
                                    .post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                                            if (activity instanceof Activity) {
                                                try {
                                                    progressDialog = DDProgressDialog.show(activity, null,
                                                            activity.getString(LoadingResourceIds.string.dt_miniapp_share_sharing), false, true);
                                                } catch (Throwable t) {
                                                    t.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                        }
                    });
                    delayedTask.schedule();
                    // The whole window is drawn here, status bar and title bar included; the
                    // worker thread crops it afterwards.
                    final Bitmap bitmap = captureView(activity.getWindow()
                            .getDecorView());
                    // A failed capture cancels the pending dialog so it never appears, and ends
                    // the call with no share and no error.
                    if (bitmap == null) {
                        delayedTask.cancel();
                        delayedTask = null;
                        return true;
                    }

                    TaskExecutor.newThread("MiniappSharePlugin").start(new Runnable() {

                        @Override
                        public void run() {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);

                            // The crop is a 16:9 strip directly below the status bar and title
                            // bar, clamped to the captured bitmap. Example: a 1080-wide screen
                            // gives a height of 607. With a 72 px status bar and a 144 px title
                            // bar, top is 216, so a 1080x2160 capture yields a 1080x607 strip
                            // starting at row 216.
                            int width = TaskExecutor.getScreenWidth(activity);
                            int height = (int) (width * 0.5625f);
                            int statusbarHeight = H5StatusBarUtils.getStatusBarHeight(activity);
                            int titlebarHeight = ScreenUtil.getCustomizedToolbarHeight(activity);

                            // Clamping top to height minus one keeps bitmap.getHeight() - top at
                            // least 1, so the crop keeps a row even when the bars are taller than
                            // the capture.
                            int top = Math.min(statusbarHeight+titlebarHeight, bitmap.getHeight() - 1);
                            width = Math.min(width, bitmap.getWidth());
                            height = Math.min(height, bitmap.getHeight() - top);
                            final Bitmap resultBitmap = Bitmap.createBitmap(
                                    bitmap, 0, top, width, height);

                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

                            // The cropped image is saved as JPEG, and both upload outcomes delete
                            // this file afterwards.
                            final String filePath = ImageSaver.saveBitmap(resultBitmap, activity, compressFormat, false);
                            MediaUploader.getInstance().upload(filePath, new UploadCallback() {

                                @Override
                                public final void onProgress(long bytesWritten, long bytesTotal, int progress) {}

                                @Override
                                public final void onSuccess(Object st) {
                                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                                    UploadResult result = (UploadResult) st;
                                    // Cancelling first stops the dialog from popping up after the
                                    // upload has already finished.
                                    if (delayedTask != null) {
                                        delayedTask.cancel();
                                        delayedTask = null;
                                    }
                                    // The share goes ahead only when no dialog was ever created or
                                    // the dialog is still showing. If the dialog appeared and was
                                    // closed before the upload ended, the share is dropped, though
                                    // the file is still deleted.
                                    if (progressDialog == null || (progressDialog != null && progressDialog.isShowing())) {
                                        MainHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });

                                        // A result with no URL ends with the dialog dismissed and
                                        // nothing shared.
                                        if (result != null) {
                                            String mediaUrl = result.url;
                                            if (!TextUtils.isEmpty(mediaUrl)) {
                                                // The uploaded URL becomes the message image, so the
                                                // share shows the cropped screenshot.
                                                miniAppDo.miniAppImg = mediaUrl;
                                                shareMiniApp(getEventContext(event), appId, miniAppDo, param);
                                            }
                                        }
                                    }
                                    FileUtil.deleteFile(filePath);
                                }

                                @Override
                                public final void onException(int code, String msg) {
                                    // On failure the pending dialog is cancelled, any shown dialog
                                    // is dismissed on the main thread, and the file is removed.
                                    // The code and message go to showError, and no share takes
                                    // place.
                                    if (delayedTask != null) {
                                        delayedTask.cancel();
                                        delayedTask = null;
                                    }
                                    MainHandler.getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            });
                                    FileUtil.deleteFile(filePath);
                                    TaskExecutor.showError(String.valueOf(code), msg);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Every action reaching this point is reported as handled, including one that neither
        // branch matches.
        return true;
    }

    /**
     * Mutates the given MiniAppDo in place. Title, url and desc are copied only when their keys
     * exist, so an absent key leaves the earlier value, or null.
     */
    private void shareMiniApp(Context context, String miniappId,  MiniAppDo miniAppDo, JSONObject param) {

        if (param.containsKey("funcName")) {
            param.getString("funcName");
        }

        if (param.containsKey("title")) {
            String title = param.getString("title");
            miniAppDo.miniAppTitle = title;
        }

        if (param.containsKey("url")) {
            String url = param.getString("url");
            miniAppDo.miniAppLink = url;
        }

        if (param.containsKey("desc")) {
            String desc = param.getString("desc");
            miniAppDo.miniAppContent = desc;
        }

        miniAppDo.mdVersion = 2;

        // An empty image falls back to a fixed media id, which the switch branch below may turn
        // into a URL.
        if (TextUtils.isEmpty(miniAppDo.miniAppImg)) {
            miniAppDo.miniAppImg = "@lALPBbCc1ZiCOUnNAQrNAeA";
        }

        ConfigSwitch.getInstance();
        // When this switch is on, the share goes through the share service; when it is off, the
        // message goes to the IM forward page.
        if (ConfigSwitch.isEnabled("f_lightapp_new_other_app_share", true)) {
            // Only strings recognised as media ids are converted. If conversion throws, the id
            // itself stays as the image.
            if (MediaIdManager.isMediaIdString(miniAppDo.miniAppImg)) {
                try {
                    miniAppDo.miniAppImg = MediaIdManager.convertToUrl(miniAppDo.miniAppImg);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            String otherAppUrl = H5Utils.getString(param, "otherAppUrl");
            // With no otherAppUrl only an in-app friend share is offered, and it needs an Activity
            // context; otherwise the attempt is logged and dropped.
            if (TextUtils.isEmpty(otherAppUrl)) {
                if (context == null) {
                    MiniLogger.logWithModule("mini_api", "MiniappSharePlugin",
                                 new Object[]{"otherAppUrl is null in newShareAfterGetImageUrl",
                                 "context is null"});
                    return;
                }

                if (!(context instanceof Activity)) {
                    MiniLogger.logWithModule("mini_api", "MiniappSharePlugin",
                                 new Object[]{"otherAppUrl is null in newShareAfterGetImageUrl",
                                 "context is not instanceof Activity"});
                    return;
                }
                ShareReverseInterface mShareReverseInterface = ServiceLocator.getInstance().getService(ShareReverseInterface.class);
                mShareReverseInterface.shareMiniAppToFriend((Activity) context, miniAppDo);
            } else {
                // A null context logs and drops the external share before anything is posted.
                if (context == null || miniAppDo == null) {
                    MiniLogger.logWithModule("mini_api", "MiniappSharePlugin",
                                 new Object[]{"newShareAfterGetImageUrl", "context is null or miniAppDo is null"});
                    return;
                }
                // These final copies are what the posted runnable captures; otherAppUrl is
                // captured as it stands.
                final Context activity = context;
                final String appId = miniappId;
                final MiniAppDo minidoI = miniAppDo;
                MainHandler.getInstance()
                        .post(new Runnable() {
                            @Override
                            public final void run() {
                                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                                ShareReverseInterface mShareReverseInterface =
                                        ServiceLocator.getInstance()
                                                .getService(ShareReverseInterface.class);

                                // Four channels are offered in this fixed order, and all of them
                                // get the one ShareInfo built below.
                                List<BaseShareUnit> shareUnits = new ArrayList<BaseShareUnit>();

                                // 钉钉好友
                                shareUnits.add(mShareReverseInterface.newXueXiMiniAppFriendShareUnit(activity));

                                // 微信好友
                                shareUnits.add(mShareReverseInterface.newWeixinFriendShareUnit(activity));

                                // 微信朋友圈
                                shareUnits.add(mShareReverseInterface.newWeixinGroupShareUnit(activity));

                                shareUnits.add(mShareReverseInterface.newAliPayFriendShareUnit(activity));

                                ShareInfo shareInfo =
                                        buildShareInfo(activity, appId, minidoI, otherAppUrl);
                                ServiceLocator.getInstance()
                                        .getService(ShareReverseInterface.class)
                                        .showShareActionBox(activity, shareUnits, shareInfo);

                            }
                        });
            }
        } else {
            // The MiniAppDo travels as a parcelable under a fixed key. The two calls below differ
            // only in whether the event's context or the application context opens the page.
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent_key_for_miniapp_msg", miniAppDo);
            ConfigSwitch.getInstance();
            if (ConfigSwitch.isEnabled("f_lightapp_mini_share_im_new_api", true)) {
                IMInterface.getInstance().nav2MsgForwardPage(context, bundle, null, null, 0);
            } else {
                // the older entry: the same forward page, opened from the application context
                IMInterface.getInstance().nav2MsgForwardPage(AppContextHolder.getInstance().getContext(), bundle, null, null, 0);
            }
        }
    }

    /**
     * Draws a view into an RGB_565 bitmap of the view's current size. A null view returns null. An
     * OutOfMemoryError is logged and swallowed, and null is returned if the allocation itself
     * failed. At two bytes per pixel, a 1080x2160 capture takes 4,665,600 bytes.
     */
    private static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view == null) {
            return bitmap;
        }
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            MiniLogger.log("MiniappSharePlugin", "genBitmapFromView", "oom =>", e.getMessage());
        }
        return bitmap;
    }


    /**
     * Builds the external share payload. The title is the localized prefix, ": " and the app name;
     * the content is the description; and the picture is the app icon, not the screenshot. The
     * extension map carries title, icon, link and image.
     */
    private static ShareInfo buildShareInfo(Context activity, String miniappId, MiniAppDo minidoI, String otherAppUrl) {
        ShareInfo shareInfo = new ShareInfo();
        String dtShareTitle = activity.getString(LoadingResourceIds.string.dt_miniapp_share_external_title);
        String shareTitle = StringUtils2.concat(dtShareTitle, ": ", minidoI.miniAppName);
        shareInfo.setTitle(shareTitle);
        shareInfo.setContent(minidoI.miniAppContent);
        shareInfo.setPictureUrl(minidoI.miniAppIcon);
        // Only URLs containing the placeholder get a token: the hash of appId_uid_salt,
        // URI-encoded, replaces every occurrence of the placeholder. If any step throws, the URL
        // keeps the placeholder unchanged.
        if (otherAppUrl != null && otherAppUrl.contains("$secMiniAppId$")) {
            try {

                //格式:miniappId_userId_SALT
                String appId = miniappId;
                String uid = String.valueOf(MainModuleInterface.getInstance().getUid());
                String salt = "SHARE_SALT_PLACEHOLDER";

                String temp = StringUtils2.concat(appId, "_", uid, "_", salt);
                String token = HashUtils.hash(temp);
                String encodeToken = Uri.encode(token);

                otherAppUrl = otherAppUrl.replace("$secMiniAppId$", encodeToken);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        shareInfo.setLinkUrl(otherAppUrl);

        Map<String, String> extension = new HashMap<String, String>();
        extension.put("miniAppTitle", minidoI.miniAppTitle);
        extension.put("miniAppIcon", minidoI.miniAppIcon);
        extension.put("miniAppUrl", minidoI.miniAppLink);
        extension.put("miniAppImg", minidoI.miniAppImg);
        shareInfo.setExtention(extension);
        return shareInfo;
    }

    /**
     * A one-shot delayed runnable on the main handler. schedule marks it active and posts it after
     * delayMillis, while cancel removes the posting and clears the flag. The volatile flag makes a
     * run that was already dequeued do nothing once cancel has cleared it.
     */
    final class DelayedTask implements Runnable {
        private volatile boolean active = false;
        private long delayMillis = 1500;  //1.5秒没有完成截图则提示
        private Runnable callback;

        DelayedTask(Runnable callback) {
            this.callback = callback;
        }

        final void schedule() {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            // Synchronizing with cancel keeps the flag and the posting consistent when cancel is
            // called from another thread.
            synchronized (this) {
                this.active = true;
                MainHandler.getInstance()
                        .postDelayed(this, this.delayMillis);
            }
        }

        final synchronized void cancel() {
            MainHandler.getInstance()
                    .removeCallbacks(this);
            this.active = false;
        }

        @Override
        public final void run() {
            // The callback fires only while active, so a task that was cancelled or never
            // scheduled does nothing.
            if (this.active && this.callback != null) {
                this.callback.run();
            }
        }
    }
}
