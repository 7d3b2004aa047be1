/*
 * Keeps deployment voice records per user under files/deploy_records/<uid>, one subdirectory per
 * order id, and drives their upload and recovery. The constructor builds the store and helpers and
 * registers LifecycleReceiver for app background, foreground and home-resumed broadcasts. On
 * foreground, that receiver offers every non-empty order directory to the upload helper and falls
 * back to uploadRecord with retries. On home resume, it reads the metadata InCallReceiver saved
 * when a recording was cut off and offers to reopen its page. Both receivers read and write the
 * public fields as shared state.
 */
package com.alibaba.android.dingtalkim.session.header.deploy_expert;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ContextUtils;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.JsonConverter;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceHelper;
import unnamed.RecordTaskHelper;
import unnamed.RecordTaskHelperImpl;
import unnamed.RecordUploadHelper;
import unnamed.RecordUploadHelperImpl;
import unnamed.ResourceIds3;
import unnamed.StringUtils2;
import unnamed.UrlRouter;
import unnamed.ValueUtils;
import unnamed.VoiceRecordStore;
import unnamed.VoiceRecordStoreImpl;

public final class VoiceRecordManager {
    /**
     * Order id that InCallReceiver checks for an active recording and puts into its stop
     * broadcast.
     */
    public long currentOrderId;
    /**
     * Metadata of the recording to resume. InCallReceiver serializes it, and
     * tryShowRecordInterruptedDialog overwrites it with what it parses from preferences.
     */
    public VoiceMetaData voiceMetaData;
    public VoiceRecordStore voiceRecordStore;
    RecordUploadHelper recordUploadHelper;
    public RecordTaskHelper recordTaskHelper;
    public Statistics statistics;
    /**
     * Absolute root of this user's records; the foreground scan treats each child directory name
     * as an order id.
     */
    final String recordDir;
    public BroadcastReceiver lifecycleReceiver;
    public BroadcastReceiver inCallReceiver;
    public Activity activity;

    public VoiceRecordManager(Activity activity) {
        this.activity = ContextUtils.getActivity(activity);
        // Built from the passed activity's files directory plus the current uid, e.g. uid 42 gives
        // <files>/deploy_records/42, and created before the store uses it.
        recordDir =
            StringUtils2.concat(activity.getFilesDir().getAbsolutePath(), File.separator, "deploy_records",
                File.separator, String.valueOf(MainModuleInterface.getInstance().getUid()));
        FileUtils.createDirectory(recordDir);
        voiceRecordStore = new VoiceRecordStoreImpl(activity, recordDir);
        recordTaskHelper = new RecordTaskHelperImpl();
        recordUploadHelper = new RecordUploadHelperImpl(this.activity.getApplicationContext());
        statistics = CallbackFactory.getStatistics();

        // Registered on the application context through the local broadcast helper; the receiver
        // holds this manager and reaches the activity through it.
        if (lifecycleReceiver == null) {
            lifecycleReceiver = new LifecycleReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.android.rimet.background");
            filter.addAction("com.alibaba.android.rimet.foreground");
            filter.addAction("com.alibaba.android.rimet.home.resumed");
            LocalBroadcastHelper.getInstance(this.activity.getApplicationContext()).registerReceiver(
                lifecycleReceiver, filter);
        }
    }

    /**
     * 上传录音
     * 
     * @param orderId 录音id
     * @param force true : 强制上传，false : wifi下上传
     * @param maxTryTimes 失败后重试次数
     * @param voiceRecord voiceRecordStore
     */
    public void uploadRecord(final long orderId, final boolean force, final int maxTryTimes,
        final VoiceRecordStore voiceRecord) {
        final boolean canUpload = true;
        AppLogger2.log("im", "VoiceRecordManager", StringUtils2.concat("uploadRecord, orderId:",
            String.valueOf(orderId), ", force:", Boolean.toString(force), ", maxTryTimes:",
            Integer.toString(maxTryTimes), ", canUpload:", Boolean.toString(canUpload)));
        // An attempt runs only while tries remain and either force is set or the device is on
        // Wi-Fi. Each failure calls this method again with one try fewer, so maxTryTimes 3 gives
        // at most three uploads (at 3, 2 and 1), and 0 stops here. The Wi-Fi check repeats before
        // each retry, so a non-forced chain ends once Wi-Fi is lost.
        if (maxTryTimes > 0 && (force || NetworkUtils.isWifi(this.activity))) {
            DataCallback listener = new DataCallback() {
                // Success needs no action; only failures drive the retry.
                @Override
                public void onDataReceived(Object o) {
                }

                @Override
                public void onProgress(Object object, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    AppLogger2.log("im", "VoiceRecordManager", "reason," + reason);

                    if (maxTryTimes > 0) {
                        uploadRecord(orderId, force, maxTryTimes - 1, voiceRecord);
                    }
                }
            };
            DataCallback createCallbackProxy = CallbackFactory.createCallbackProxy(listener, DataCallback.class,
                    this.activity);
            // The store passed in performs the upload, not necessarily this manager's
            // voiceRecordStore; the foreground scan passes a fresh one.
            voiceRecord.upload(orderId, createCallbackProxy);
        }
    }

    /**
     * Result codes for deployment recording; getStatusCode turns the number into a string, so
     * PERMISSION_DENIED yields "4".
     */
    public static enum DeploymentRecordStatus {
        SUCCESS(0), INVALID_PARAM(2),
        UNKNOWN(3), // 无法录音因为其它未知原因
        PERMISSION_DENIED(4); // 没有权限录音

        int code;

        DeploymentRecordStatus(int code) {
            this.code = code;
        }

        public final String getStatusCode() {
            return String.valueOf(code);
        }
    }

    /**
     * Minimal record of an interrupted recording: the page url to reopen and its order id. It
     * round-trips through JSON between InCallReceiver and tryShowRecordInterruptedDialog, using
     * the Gson from createGson and the type from voiceMetaDataType on both sides.
     */
    public static final class VoiceMetaData {
        @Expose
        final String url;
        @Expose
        private final long orderId;

        public VoiceMetaData(String url, long orderId) {
            this.url = (url);
            this.orderId = orderId;
        }

        @Override
        public final String toString() {
            return StringUtils2.concat("VoiceMetaData{", "url='", this.url, "'", ", orderId=",
                String.valueOf(this.orderId), "}");
        }
    }

    /**
     * Serializing and parsing both take the Gson from the app component, so the saved and read
     * formats match.
     */
    static Gson createGson() {
        return AppContextHolder.getInstance().getComponent().getGson();
    }

    Type voiceMetaDataType() {
        return new TypeToken<VoiceMetaData>() {}.getType();
    }

    /**
     * Unregisters from the application context, not the local broadcast helper. The field is
     * cleared so a second call does nothing. Any throwable, such as from a receiver never
     * registered there, is logged and swallowed.
     */
    public void unregisterInCallReceiver() {
        try {
            if (inCallReceiver != null) {
                activity.getApplicationContext().unregisterReceiver(inCallReceiver);
                inCallReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger2.log("im", "VoiceRecordManager", e.getMessage());
        }
    }
     /**
      * Handles app lifecycle broadcasts for one manager: it forwards background and foreground to
      * the store, scans for pending uploads on foreground and checks for an interrupted recording
      * when home resumes.
      */
     private static final class LifecycleReceiver extends BroadcastReceiver {
        final VoiceRecordManager recordManager;

        LifecycleReceiver(VoiceRecordManager recordManager) {
            this.recordManager = recordManager;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.alibaba.android.rimet.background".equals(action)) {
                AppLogger2.log("im", "VoiceRecordManager", "onEnterBackground");
                recordManager.voiceRecordStore.onEnterBackground();
            } else if ("com.alibaba.android.rimet.foreground".equals(action)) {
                AppLogger2.log("im", "VoiceRecordManager", "onEnterForeground");
                recordManager.voiceRecordStore.onEnterForeground();
                // The scan and uploads run only when the upload helper allows it.
                if (recordManager.recordUploadHelper.canUpload()) {
                    // Each sub directory of the record directory is named by its order id
                    List<String> recordOrderIdList = null;
                    File[] files = FileUtils.listFiles(recordManager.recordDir);
                    if (!(files == null || files.length == 0)) {
                        recordOrderIdList = new ArrayList<>();
                        for (File file : files) {
                            if (file == null) {
                                continue;
                            }
                            File[] listFiles = FileUtils.listFiles(file.getAbsolutePath());
                            // An order directory is queued unless its listing is empty; for
                            // example, children 12 with one file and 34 with none give the list
                            // [12].
                            if (listFiles == null || listFiles.length > 0) {
                                recordOrderIdList.add(file.getName());
                            }
                        }
                    }

                    // The statistic with type 0 is logged once per scan, not once per order.
                    if (recordOrderIdList != null && !recordOrderIdList.isEmpty()) {
                        Map<String, String> recordEntity = new HashMap<>();
                        recordEntity.put("type", "0");
                        recordManager.statistics.ctrlClicked("VoiceRecordManager",
                                "deploy_expert_record_upload_click", recordEntity);
                        for (String recordOrderId : recordOrderIdList) {
                            if (TextUtils.isEmpty(recordOrderId)) {
                                continue;
                            }
                            long orderId = ValueUtils.parseLong(recordOrderId, -1L);
                            String recordPath = StringUtils2.concat(
                                    recordManager.recordDir, File.separator, recordOrderId);
                            // When the helper does not take the record, it goes through
                            // uploadRecord instead: not forced, so Wi-Fi only, with three tries
                            // and a new store on the same directory.
                            if (!recordManager
                                    .recordUploadHelper
                                    .tryUpload(orderId, recordPath, recordManager.activity)) {
                                recordManager.uploadRecord(orderId, false, 3,
                                        new VoiceRecordStoreImpl(recordManager.activity, recordManager.recordDir));
                            }
                        }
                        recordManager.recordUploadHelper.flush();
                    }
                }
            } else if ("com.alibaba.android.rimet.home.resumed".equals(action)) {
                // Only a true intent_key_im_home_resumed extra triggers the check; a missing extra
                // counts as false.
                boolean isResumed = intent.getBooleanExtra("intent_key_im_home_resumed", false);
                if (isResumed) {
                    tryShowRecordInterruptedDialog();
                }
            }
        }

        void tryShowRecordInterruptedDialog() {
            String metaDataString
                = PreferenceHelper.getString("pref_key_im_deploy_record_interrupted_v2", "");
            if (TextUtils.isEmpty(metaDataString)) {
                AppLogger2.log("im", "VoiceRecordManager", "voiceMetaData, isEmpty");
                return;
            }
            try {
                recordManager.voiceMetaData =
                    (VoiceMetaData) JsonConverter.fromJson(VoiceRecordManager.createGson(), metaDataString,
                        recordManager.voiceMetaDataType());
                AppLogger2.log("im", "VoiceRecordManager",
                    recordManager.voiceMetaData != null ? recordManager.voiceMetaData.toString()
                        : "voice meta from json ret null");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                AppLogger2.log("im", "VoiceRecordManager", throwable.getMessage());
                // A parse failure returns before the preference is removed, so the same text is
                // read again on the next home resume.
                return;
            }
            // A null parse result likewise leaves the preference in place and shows nothing.
            if (recordManager.voiceMetaData != null) {
                DialogHelper.Builder builder = new DialogHelper.Builder(recordManager.activity);
                builder.setMessage(ResourceIds3.StringIds.dt_record_interrupted);
                builder.setPositiveButton(ResourceIds3.StringIds.dt_record_continue_record,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recordManager.statistics.ctrlClicked("VoiceRecordManager",
                                "deploy_expert_record_continue_click", null);
                            // The url is read from the field when the button is tapped, opening
                            // the saved page.
                            UrlRouter.getInstance().openUrl(recordManager.activity,
                                recordManager.voiceMetaData.url, "");
                        }
                    });
                // Cancel only dismisses the dialog; the saved state is discarded either way by the
                // removal below.
                builder.setNegativeButton(ResourceIds3.StringIds.cancel, null);
                builder.show();

                AppLogger2.log("im", "VoiceRecordManager", "tryShowRecordInterruptedDialog, show");
                // Removed right after showing, so each interruption is offered once whether or not
                // the user continues.
                PreferenceHelper.remove("pref_key_im_deploy_record_interrupted_v2");
            }
        }
    }
}
