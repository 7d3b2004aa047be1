/*
 * Helpers that fill file-transfer list rows: a file icon or thumbnail into an ImageView, and a
 * date and time into two TextViews. They also show a one-time mobile-data toast per user and open
 * the preview screen for a file. For video files, refreshFileIconByExtension hands off to
 * loadVideoAlbumView, which either loads a known thumbnail right away or asks SpaceRPC for media
 * info and loads the thumbnail when the reply arrives. The only shared state is the per-user toast
 * map, which clearWifiTipUserIdMap empties.
 */
package com.alibaba.dingtalk.cspace.file_transfer.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.request.RequestClient;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static; the class is used only through its static methods.
 */
public class FileTransferViewUtil {

    /**
     * Every method first asks AndroidInstantRuntime whether this field can take the call; if so
     * the call goes to it and the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String LOG_TAG = "FileTransferViewUtil";
    /**
     * 提示过流量的用户 id
     */
    private static final Map<Long, Boolean> wifiTipUserIds = new HashMap<>();

    /**
     * 刷新视频文件的预览图
     */
    private static void loadVideoAlbumView(final ImageView imageView, final DentryModel model, final Map<String, String> requestHeaders) {
        if (AndroidInstantRuntime.support($ipChange, "54896")) {
            $ipChange.ipc$dispatch("54896", new Object[]{imageView, model, requestHeaders});
            return;
        }
        // A missing view or model leaves the view as it is and only logs.
        if (imageView == null || model == null) {
            SpaceLogUtil.logD(LOG_TAG, "setVideoAlbumView param error");
            return;
        }
        // The authorized thumbnail id on the model wins; the album URL is used only when that id
        // is empty.
        String url = model.getAuthPicUrl();
        if (TextUtils.isEmpty(url)) {
            url = model.getDisplayAlbumUrl();
        }
        // A local file path passes through unchanged, while any other value is kept only if it is
        // a media id that converts to a URL with the SMALL album size; everything else becomes
        // null and falls through to the RPC branch.
        if (!FileUtils.isFromFileSystem(url)) {
            if (MediaIdManager.isMediaIdString(url)) {
                try {
                    url = MediaIdManager.convertToUrl(url);
                    url = RpcUrlHelper.instance().appendAlbumSize(url, SpaceAlbumModel.AlbumSize.SMALL);
                } catch (MediaIdEncodingException e) {
                    url = null;
                    SpaceLogUtil.logD(LOG_TAG, "setVideoAlbumView appendAlbumSize error: " + e);
                }
            } else {
                url = null;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // Auth parameters come from the space and server ids plus the model's thumbnail auth
            // code; the cookie is taken from the caller's token headers.
            final Map<String, String> params = IMUtils.buildAuthInfo("DINGDRIVE",
                    RpcUrlHelper.instance().getMediaAuthEntity(model.getSpaceId(), model.getServerId()),
                    model.getAuthPicCode(), null);
            final Map<String, String> cookie = RequestClient.getCookie(requestHeaders);
            ImageKnife.with(imageView.getContext()).url(url).requestHeaders(cookie).requestParams(params)
                    .placeholder(R.drawable.file_video).errorholder(R.drawable.file_video).into(imageView);
        } else {
            // The server id is stored as the view's tag before the request, so the reply can check
            // that the view still shows this file after being recycled.
            imageView.setTag(model.getServerId());
            Context context = imageView.getContext();
            // Called asynchronously with the media info for this file; nothing here runs until
            // SpaceRPC answers.
            ApiEventListener listener = new ApiEventListener<SpaceMediaInfoModel>(){

                @Override
                public void onDataReceived(final SpaceMediaInfoModel infoModel) {
                    if (AndroidInstantRuntime.support($ipChange, "54817")) {
                        $ipChange.ipc$dispatch("54817", new Object[]{this, infoModel});
                        return;
                    }
                    // A reply that arrives after the hosting activity is no longer active is
                    // dropped.
                    if (context instanceof Activity && !AndTools.isActivityActive((Activity)context)) {
                        return;
                    }
                    if (infoModel != null) {
                        if (imageView.getTag() instanceof String) {// 仅当视图仍对应该文件时才更新
                            if (TextUtils.equals(infoModel.fileId, (String) imageView.getTag())) {
                                // The model keeps the thumbnail id, its auth code and duration even if the id
                                // below is not a media id, so later calls read getAuthPicUrl
                                // directly.
                                model.setAuthPicUrl(infoModel.thumbnailAuthMediaId);
                                model.setAuthPicCode(infoModel.thumbnailAuthCode);
                                model.setDuration(infoModel.duration);
                                String url = infoModel.thumbnailAuthMediaId;
                                String code = infoModel.thumbnailAuthCode;
                                // If the thumbnail id is not a media id, only the model is updated
                                // and the view keeps the generic video icon.
                                if (!MediaIdManager.isMediaIdString(url)) {
                                    return;
                                }
                                try {
                                    url = MediaIdManager.convertToUrl(url);
                                } catch (Exception e) {
                                    url = null;
                                    SpaceLogUtil.logD(LOG_TAG, "setVideoAlbumView convertToUrl error: " + e);
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    final Map<String, String> params = IMUtils.buildAuthInfo("DINGDRIVE",
                                            RpcUrlHelper.instance().getMediaAuthEntity(model.getSpaceId(), model.getServerId()),
                                            code, null);
                                    final Map<String, String> cookie = RequestClient.getCookie(requestHeaders);
                                    // The SMALL size suffix is added only after the conversion
                                    // succeeds, matching the direct path above.
                                    url = RpcUrlHelper.instance().appendAlbumSize(url, SpaceAlbumModel.AlbumSize.SMALL);
                                    ImageKnife.with(imageView.getContext()).url(url).requestHeaders(cookie).requestParams(params)
                                            .placeholder(R.drawable.file_video).errorholder(R.drawable.file_video).into(imageView);
                                }
                            }
                        }
                    }

                }

                @Override
                public void onException(String errorCode, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "54830")) {
                        $ipChange.ipc$dispatch("54830", new Object[]{this, errorCode, reason});
                        return;
                    }
                    // A failed info request only logs, so the view keeps the video placeholder.
                    SpaceLogUtil.logD(LOG_TAG, "setVideoAlbumView infoMediaInfo error: " + errorCode + " , " + reason);
                }

                @Override
                public void onProgress(final Object data, int progress) {
                    // Progress updates are ignored apart from the dispatch check.
                    if (AndroidInstantRuntime.support($ipChange, "54835")) {
                        $ipChange.ipc$dispatch("54835", new Object[]{this, data, progress});
                    }
                }
            };
            // When the view belongs to an Activity, the listener is wrapped with
            // DoraemonTools.newCallback for that Activity before it is passed on.
            if (context instanceof Activity) {
                listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
            }
            // String space and server ids are converted to longs for the request.
            SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(model.getSpaceId()), ConvertVoUtil.toLong(model.getServerId()), listener);

        }
    }

    /**
     * 在移动网络下提示一次流量
     */
    public static void checkMobileWifi() {
        // The toast appears only when a network is available and it is not Wi-Fi.
        if (AndroidInstantRuntime.support($ipChange, "54861")) {
            $ipChange.ipc$dispatch("54861", new Object[0]);
            return;
        }
        Application application = DingtalkBase.getInstance().getApplication();
        boolean networkAvailable = AndTools.isNetworkAvailable(application);
        if (networkAvailable) {
            boolean wifi = AndTools.isWifi(application);
            if (!wifi) {
                long userId = UserEngine.getInstance().getCurrentUid();
                // A current uid of 0 gets no toast and is not recorded.
                if (userId == 0) {
                    return;
                }
                // The check and the put run under the map's lock so that two concurrent calls show
                // at most one toast per user. A recorded user sees no toast again until
                // clearWifiTipUserIdMap runs.
                synchronized (wifiTipUserIds) {
                    boolean readyTip = wifiTipUserIds.containsKey(userId);
                    if (!readyTip) {
                        AndTools.showToast(R.string.dt_cspace_upload_network_tip);
                        wifiTipUserIds.put(userId, Boolean.TRUE);
                    }
                }
            }
        }
    }

    /**
     * 清除提示流量的用户 id 缓存
     */
    public static void clearWifiTipUserIdMap() {
        if (AndroidInstantRuntime.support($ipChange, "54869")) {
            $ipChange.ipc$dispatch("54869", new Object[0]);
            return;
        }
        // After clearing, each user gets the mobile-data toast once more on the next
        // checkMobileWifi call.
        synchronized (wifiTipUserIds) {
            wifiTipUserIds.clear();
        }
    }

    /**
     * 跳转到预览界面
     */
    public static void navToPreviewActivity(final Context context, final DentryModel model) {
        if (AndroidInstantRuntime.support($ipChange, "54874")) {
            $ipChange.ipc$dispatch("54874", new Object[]{context, model});
            return;
        }
        // A null context only logs an error; no navigation is attempted.
        if (context == null) {
            SpaceLogUtil.logE(LOG_TAG, "navToPreviewActivity context is null");
            return;
        }
        SpaceLogUtil.logD(LOG_TAG, "navToPreviewActivity");
        // The navigator is fetched from Doraemon on every call and is not null-checked.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // The rewriter fills in the extras on the intent the navigator built for the preview page,
        // targeting the caller's own package.
        navigator.from(context).to("https://qr.example/space/preview.html", context.getPackageName(), new IntentRewriter() {

            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "54845")) {
                    return (Intent)$ipChange.ipc$dispatch("54845", new Object[]{this, intent});
                }
                // The preview screen receives the model itself along with fixed values for menu
                // mode, admin flag, source and space type.
                intent.putExtra("dentry_model", model);
                intent.putExtra("preview_menu_mode", 1);
                intent.putExtra("is_space_admin", false);
                intent.putExtra("space_transfer_src", "fileTransfer");
                intent.putExtra("space_type", 16);
                return intent;
            }
        });
    }

    /**
     * 刷新文件修改时间
     */
    public static void refreshFileDateTime(final TextView textViewDate, final TextView textViewTime, final long time) {
        if (AndroidInstantRuntime.support($ipChange, "54878")) {
            $ipChange.ipc$dispatch("54878", new Object[]{textViewDate, textViewTime, time});
            return;
        }
        // Two separate calendars are used, one for the file time and one for the current time, so
        // their fields can be compared.
        Calendar cal = CalendarProxy.getCalendar();
        cal.setTimeInMillis(time);
        // 文件时间的年月日时分
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // 当前时间的年月日时分
        Calendar cal1 = CalendarProxy.getCalendar();
        // "Now" comes from AndTools.getLwpOrSystemTime rather than directly from the system clock.
        cal1.setTimeInMillis(AndTools.getLwpOrSystemTime());
        int currentYear = cal1.get(Calendar.YEAR);
        int currentMonth = cal1.get(Calendar.MONTH) + 1;
        int currentDay = cal1.get(Calendar.DAY_OF_MONTH);
        final int currentHour = cal1.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = cal1.get(Calendar.MINUTE);

        // If formatting throws, both strings stay empty, so the views show blank text instead of
        // the call failing.
        String timeStr = "";
        String dateTimeStr = "";
        try {
            final Application application = DingtalkBase.getInstance().getApplication();
            // timeStr is a 24-hour time of day; dateTimeStr is a numeric date with the year.
            timeStr = DateUtils.formatDateTime(application, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
            int flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            dateTimeStr = DateUtils.formatDateTime(application, time, flag);
        } catch (Exception e) {
            SpaceLogUtil.logE(LOG_TAG, "refreshFileDateTime error: " + e);
        }
        // Calendar dates are compared field by field, so a file from yesterday at 23:59 counts as
        // not today even if it is only a minute old.
        if (year - currentYear == 0 && month - currentMonth == 0 && day - currentDay == 0) {// 当天
            // Minutes since midnight on each side are subtracted. For example, a file at 10:05
            // viewed at 10:06 gives 606 − 605 = 1, which shows "just now"; viewed at 10:08 it
            // gives 3, which shows "today" and the time.
            final int dvaluetime = (currentHour * 60 + currentMinute) - (hour * 60 + minute);
            if (dvaluetime < 2) {//小于2分钟
                textViewDate.setText(R.string.calendar_just_now);
                textViewTime.setText("");
            } else {
                textViewDate.setText(R.string.and_calendar_today);
                textViewTime.setText(timeStr);
            }
        } else {// 非当天
            // Other days show the full numeric date plus the time.
            textViewDate.setText(dateTimeStr);
            textViewTime.setText(timeStr);
        }
    }

    /**
     * 根据文件后缀刷新文件图标
     */
    public static void refreshFileIconByExtension(final ImageView imageView, final DentryModel model) {
        if (AndroidInstantRuntime.support($ipChange, "54887")) {
            $ipChange.ipc$dispatch("54887", new Object[]{imageView, model});
            return;
        }
        // A null view only logs; there is nothing to draw into.
        if (imageView == null) {
            SpaceLogUtil.logD(LOG_TAG, "refreshFileIconByExtension param error");
            return;
        }
        Context context = imageView.getContext();
        // Binding into a view whose activity is no longer active is skipped so that no image load
        // starts for it.
        if (context instanceof Activity && !AndTools.isActivityActive((Activity)context)) {
            SpaceLogUtil.logD(LOG_TAG, "refreshFileIconByExtension for a destroyed activity");
            return;
        }
        // The tag is reset on every bind, so a reply for the file this view showed earlier
        // no longer matches.
        imageView.setTag(null);
        // A null model gets the unknown-file icon and no further loading.
        if (model == null) {
            imageView.setImageResource(R.drawable.cspace_img_file_unknown);
            return;
        }

        // Clearing first cancels any Glide request still pending on this recycled view before the
        // type icon is loaded.
        Glide.with(imageView).clear(imageView);
        // The icon resource is chosen from the name, extension and type, and it also decides the
        // branch below: video, picture or plain icon.
        final int fileIconRes = MimeUtils.getFileIconByFileNameAndMineType(model.getName(), model.getExtension(), model.getType());
        Glide.with(imageView).load(fileIconRes).into(imageView);
        if (fileIconRes == R.drawable.file_video) {
            SpaceLogUtil.logD(LOG_TAG, "refreshFileIconByExtension file_video " + model.getExtension());
            // A dirty video model keeps the generic video icon and no thumbnail is fetched.
            if (model.isDirty()) {
                return;
            }
            // The token header comes from the access token for the file-transfer client id.
            loadVideoAlbumView(imageView, model, CSpaceUtils.getDentryTokenHeader(
                    AlimeiSDK.getAccountApi().getAccessToken(FileTransferTokenUtil.getFileTransferClientId())));
        } else if (fileIconRes == R.drawable.file_pic) {
            SpaceLogUtil.logD(LOG_TAG, "refreshFileIconByExtension file_pic " + model.getExtension());
            // A dirty picture is shown from its local URL with no auth cookie.
            if (model.isDirty()) {
                ImageKnife.with(imageView.getContext()).url(model.getLocalUrl()).placeholder(R.drawable.file_pic).errorholder(R.drawable.file_pic).into(imageView);
                return;
            }

            String url = null;
            // Encrypted pictures are read only from their decrypted local copy; other pictures use
            // a generated server preview URL and fall back to the local URL if that is empty.
            if (model.isCrypt()) {
                url = model.getCryptLocalUrl();
            } else {
                url = RpcUrlHelper.instance().generateDentryImageViewUrl(
                        null, model.getSpaceId(), SpaceNavigator.getSpaceServerId(model),
                        MimeUtils.getExpectedPicExtension(model.getName(), model.getExtension()), 256, 256, 60);
                if(TextUtils.isEmpty(url)){
                    url = model.getLocalUrl();
                }
            }
            // With no usable URL the view keeps the picture icon set above.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The same file-transfer token header as the video path is turned into a cookie for
            // the image request.
            final Map<String, String> cookie = RequestClient.getCookie(CSpaceUtils.getDentryTokenHeader(
                    AlimeiSDK.getAccountApi().getAccessToken(FileTransferTokenUtil.getFileTransferClientId())));
            ImageKnife.with(imageView.getContext()).url(url).requestHeaders(cookie).placeholder(R.drawable.file_pic).errorholder(R.drawable.file_pic).into(imageView);

        }
    }
}
