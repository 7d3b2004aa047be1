/*
 * Runs the one-key cache cleanup screen: when it opens, it either scans the disk caches of several
 * modules and shows their total, or joins a clear that is already running. The show* methods
 * switch between four states (scanning, size found, clearing, result) by toggling the same views
 * and the action button. TaskService is a process-wide singleton that owns the clearing flag and
 * the current callback. The activity hands it callbacks, and it posts progress and results back on
 * the main looper. onDestroy only detaches the callback, so a clear keeps running and a reopened
 * screen joins it again through onCreate.
 */
package com.alibaba.android.user.settings.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.sync.SyncService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.prefetcher.kotlin.PreFetcher;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;
import com.uc.webview.export.WebStorage;

/**
 * 一键清理页面
 */
public class OneKeyTurboActivity extends UserBaseActivity {

    /**
     * Each method below checks this first: when AndroidInstantRuntime reports support for the
     * method's id, the arguments go to this object and the local body is skipped. The same pattern
     * repeats in every nested class.
     */
    private static transient IpChange $ipChange;
    private TextView guideTitleView; // 清理指导提示

    private View loadingView; // 扫描中小菊花
    private TextView spaceSizeView; // 扫描到的垃圾大小
    private View clearDoneView; // 清理完成图片
    private TextView freeSizeView; // 清理掉的垃圾大小提示
    private TextView actionButton; // 清理按钮

    /**
     * Points at the shared TaskService obtained in onCreate. The activity keeps this object even
     * after TaskService resets its singleton, so the back checks still read its clearing flag.
     */
    private TaskService taskService; // 清理任务
    /**
     * Bytes found by the last scan, written on the main thread by startScan's callback. clear
     * reuses it to restore the size on failure and to report the freed amount on success. It stays
     * 0 when the screen joins a running clear without scanning.
     */
    private long cacheSize; // 缓存大小

    /**
     * 清理click
     */
    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "76722")) {
                $ipChange.ipc$dispatch("76722", new Object[]{this, view});
            } else {
                // Records the tap and then starts the clear, which disables this button until the
                // clear finishes or fails.
                UserTraceUtil.clickStatistics("setting_general_clean_onkeyclick_click ");

                clear();
            }
        }
    };

    /**
     * 完成click
     */
    private final View.OnClickListener finishClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "76728")) {
                $ipChange.ipc$dispatch("76728", new Object[]{this, view});
            } else {
                // Only showClearResult sets this as the button's listener, so after a successful
                // clear the same button closes the screen.
                finish();
            }
        }
    };

    /**
     * Runs the light synchronous cleanups first, each behind a remote dictionary switch whose
     * default is the third argument. It then switches to the clearing view and hands the heavy
     * work to TaskService. onCreate also calls it when a clear is already running; the synchronous
     * steps then run again, while clearCache only swaps in the new callback.
     */
    private void clear() {
        if (AndroidInstantRuntime.support($ipChange, "76827")) {
            $ipChange.ipc$dispatch("76827", new Object[]{this});
            return;
        }
        // H5 prefetch cleaning stays off unless the config enables it, while the switches below
        // default to on.
        if (AguaEntry.getInstance().getDictValue("h5_perf_config_v2", "enable", false)) {
            PreFetcher.Companion.getInstance().clean();
        }

        if (AguaEntry.getInstance().getDictValue("flutter_cache_config", "enable", true)) {
            // Notifies listeners through ServiceHub's internal broadcast instead of calling a
            // cache directly.
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                    .setService("internal.broadcast")
                    .setMethod("onCacheClean")
                    .build());
        }
        if (AguaEntry.getInstance().getDictValue("live_room_emotion_config", "clear_cache_enable", true)) {
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                    .setService("internal.broadcast")
                    .setMethod("onClearEmotionCacheClean")
                    .build());
        }
        if (AguaEntry.getInstance().getDictValue("scene_knife", "enable", true)) {
            // Empties the whole preferences file named http_over_lwp_gray, not selected keys.
            PreferencesUtils.getInstance("http_over_lwp_gray").edit().clear().apply();
        }
        // The view switches to the clearing state before the web storage wipe and the async clear.
        // This disables the button, so a second tap cannot start another pass.
        showClearing();
        WebStorage.getInstance().deleteAllData();
        // Captured here so the success statistic covers the whole async clear. When the screen
        // joins a running clear, it counts only from the moment of joining.
        final long startTime = System.currentTimeMillis();
        if (AguaEntry.getInstance().getDictValue("im_conv_list_update", "enable", true)) {
            // Sets the sync service's update flag when the switch is on and traces the change.
            SyncService.getInstance().setUpdateFlag(true);
            TraceUtils.trace("OneKeyClear", "click clear btn, updateFlag: true");
        }
        // TaskService delivers these callbacks from runnables posted on the main looper, which is
        // why they touch the views directly.
        taskService.clearCache(DoraemonTools.newCallback(new Callback<Void>() {
            private static transient IpChange $ipChange;

            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "76747")) {
                    $ipChange.ipc$dispatch("76747", new Object[]{this, code, reason});
                    return;
                }
                // A clear failure shows the scanned size again, so the clear can be started again.
                showCacheSize(cacheSize);
            }

            public void onProgress(Void data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "76749")) {
                    $ipChange.ipc$dispatch("76749", new Object[]{this, data, Integer.valueOf(progress)});
                    return;
                }
                // Builds the title from the clearing text, the progress divided by 100 with two
                // decimals, and a percent sign; for example, a progress of 250 shows as 2.50
                // followed by %.
                guideTitleView.setText(StringUtils.getAppendString(getString(R.string.dt_one_key_turbo_clear_doing), String.format("%.2f", Double.valueOf(((double) progress) / 100.0d)), "%"));
            }

            public void onSuccess(Void data) {
                if (AndroidInstantRuntime.support($ipChange, "76751")) {
                    $ipChange.ipc$dispatch("76751", new Object[]{this, data});
                    return;
                }
                // Milliseconds elapsed since the clear started, logged together with the scanned
                // size.
                long duration = System.currentTimeMillis() - startTime;
                UserTraceUtil.clickStatistics("setting_general_clean_onkeyclick_success_click",
                        "size=%1$s,time=%2$s",
                        String.valueOf(cacheSize),
                        String.valueOf(duration));
                // The scanned size is shown as the freed amount; the clear reports no measured
                // figure of its own.
                showClearResult(cacheSize);
            }
        }, Callback.class, this));
    }

    /**
     * 垃圾清理结果
     */
    private void showClearResult(long size) {
        if (AndroidInstantRuntime.support($ipChange, "76819")) {
            $ipChange.ipc$dispatch("76819", new Object[]{this, Long.valueOf(size)});
            return;
        }
        guideTitleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        spaceSizeView.setVisibility(View.GONE);
        clearDoneView.setVisibility(View.VISIBLE);
        freeSizeView.setVisibility(View.VISIBLE);

        // If the formatted size is empty, the result falls back to a fixed 0MB text with no
        // coloring.
        String readableSize = FileUtil.getFormattedFileSize(size);
        if (!TextUtils.isEmpty(readableSize)) {
            SpannableString text = SpannableString.valueOf(getString(R.string.dt_one_key_turbo_clear_result, readableSize));
            // Colors readableSize.length() characters starting at index 5 of the formatted result,
            // so it lines up only while the resource's placeholder sits at that offset. For 1.50MB
            // the span covers indexes 5 to 11.
            text.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_red_color)), 5, readableSize.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            freeSizeView.setText(text);
        } else {
            freeSizeView.setText(getString(R.string.dt_one_key_turbo_clear_result, "0MB"));
        }

        // Re-enables the button and swaps its listener to finish, so the next tap closes the
        // screen instead of clearing again.
        actionButton.setText(R.string.dt_one_key_turbo_clear_complete);
        actionButton.setEnabled(true);
        actionButton.setAlpha(1f);
        actionButton.setOnClickListener(finishClickListener);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The check is inverted here: the local body runs when no dispatch is supported. These
        // lookups must run after setContentView and before any show* call, or the view fields stay
        // null.
        if (!AndroidInstantRuntime.support($ipChange, "76830")) {
            guideTitleView = ((TextView) findViewById(R.id.guide_title));

            loadingView = findViewById(R.id.loading);
            spaceSizeView = ((TextView) findViewById(R.id.space_size));

            clearDoneView = findViewById(R.id.clear_done);
            freeSizeView = ((TextView) findViewById(R.id.free_size));
            actionButton = ((TextView) findViewById(R.id.action_button));
            // The action button uses the typeface from TypeFaceUtil, while the two tip labels get
            // TypefaceManager's default font.
            Typeface typeface = TypeFaceUtil.createFZTEYS(this);
            actionButton.setTypeface(typeface);

            TextView tipTV = (TextView) findViewById(R.id.tv_one_key_turbo_clear_tip1);
            TypefaceManager.setTextViewDefaultFont(tipTV);
            tipTV = (TextView) findViewById(R.id.tv_one_key_turbo_clear_tip2);
            TypefaceManager.setTextViewDefaultFont(tipTV);
            return;
        }
        $ipChange.ipc$dispatch("76830", new Object[]{this});
    }

    /**
     * 显示正在清理中
     */
    private void showClearing() {
        if (AndroidInstantRuntime.support($ipChange, "76821")) {
            $ipChange.ipc$dispatch("76821", new Object[]{this});
            return;
        }
        // Shows 0% until the first progress callback replaces the text.
        guideTitleView.setVisibility(View.VISIBLE);
        guideTitleView.setText(getString(R.string.dt_one_key_turbo_clear_doing) + "0%");

        loadingView.setVisibility(View.VISIBLE);
        spaceSizeView.setVisibility(View.GONE);

        clearDoneView.setVisibility(View.GONE);
        freeSizeView.setVisibility(View.GONE);
        actionButton.setText(R.string.dt_one_key_turbo_clear_action);
        // The button is disabled and dimmed but keeps its current listener. While TaskService
        // reports clearing, back and home are blocked separately.
        actionButton.setEnabled(false);
        actionButton.setAlpha(0.5f);
    }

    /**
     * 显示缓存尺寸
     */
    private void showCacheSize(long size) {
        if (AndroidInstantRuntime.support($ipChange, "76824")) {
            $ipChange.ipc$dispatch("76824", new Object[]{this, Long.valueOf(size)});
            return;
        }
        guideTitleView.setVisibility(View.VISIBLE);
        guideTitleView.setText(R.string.dt_one_key_turbo_clear_content);

        loadingView.setVisibility(View.GONE);
        spaceSizeView.setVisibility(View.VISIBLE);
        String readableSize = FileUtil.getFormattedFileSize(size);
        spaceSizeView.setText(readableSize);

        clearDoneView.setVisibility(View.GONE);
        freeSizeView.setVisibility(View.GONE);
        // A size of zero or less leaves the button disabled, with the no-need text and no listener
        // attached here. This covers every scan under the threshold and any failed scan.
        if (size <= 0) {
            actionButton.setText(R.string.dt_one_key_turbo_no_need_clear_action);
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
        } else {
            actionButton.setText(R.string.dt_one_key_turbo_clear_action);
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
            // Only a positive size wires the clear action onto the button.
            actionButton.setOnClickListener(clearClickListener);
        }
    }

    /**
     * 显示扫描中
     */
    private void showScanning() {
        if (AndroidInstantRuntime.support($ipChange, "76825")) {
            $ipChange.ipc$dispatch("76825", new Object[]{this});
            return;
        }
        // Same layout as the clearing state but with the scan text and no percentage. The button
        // stays disabled until showCacheSize decides.
        guideTitleView.setVisibility(View.VISIBLE);
        guideTitleView.setText(R.string.dt_one_key_turbo_scan);

        loadingView.setVisibility(View.VISIBLE);
        spaceSizeView.setVisibility(View.GONE);

        clearDoneView.setVisibility(View.GONE);
        freeSizeView.setVisibility(View.GONE);

        actionButton.setText(R.string.dt_one_key_turbo_clear_action);
        actionButton.setEnabled(false);
        actionButton.setAlpha(0.5f);
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        if (AndroidInstantRuntime.support($ipChange, "76838")) {
            $ipChange.ipc$dispatch("76838", new Object[]{this});
            return;
        }
        // The scanning view is shown before the worker thread starts, so the button stays disabled
        // for the whole scan.
        showScanning();
        taskService.scanCache(DoraemonTools.newCallback(new Callback<Long>() {
            private static transient IpChange $ipChange;

            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "76741")) {
                    $ipChange.ipc$dispatch("76741", new Object[]{this, code, reason});
                    return;
                }
                // A failed scan is treated as a null result, so the screen shows the no-need state
                // instead of an error.
                onSuccess(null);
            }

            // Scan progress is ignored; scanCache reports only through onSuccess.
            public void onProgress(Long data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "76742")) {
                    $ipChange.ipc$dispatch("76742", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }

            public void onSuccess(final Long size) {
                if (AndroidInstantRuntime.support($ipChange, "76744")) {
                    $ipChange.ipc$dispatch("76744", new Object[]{this, size});
                    return;
                }
                // scanCache calls back from its worker thread, so the field and the views are
                // updated on the main looper.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "76737")) {
                            $ipChange.ipc$dispatch("76737", new Object[]{this});
                        } else if (size != null) {
                            cacheSize = size.longValue();
                            showCacheSize(size.longValue());
                        } else {
                            // A null size, as sent by onException, resets the stored size to 0.
                            cacheSize = 0;
                            showCacheSize(0L);
                        }
                    }
                });
            }
        }, Callback.class, this));
    }

    public void onBackPressed() {
        if (!AndroidInstantRuntime.support($ipChange, "76831")) {
            // Leaving is allowed when there is no service or nothing is being cleared. During a
            // clear, a toast repeats the clearing text and the screen stays open.
            if (taskService == null || !taskService.isClearing()) {
                super.onBackPressed();
            } else {
                AndTools.showToast(R.string.dt_one_key_turbo_clear_doing);
            }
        } else {
            $ipChange.ipc$dispatch("76831", new Object[]{this});
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "76833")) {
            $ipChange.ipc$dispatch("76833", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_one_key_turbo);

        initView();

        // instance() returns the running service if a clear from an earlier screen is still going.
        // In that case clear() joins it instead of starting a scan.
        taskService = TaskService.instance();
        if (taskService.isClearing()) {
            clear();
        } else {
            startScan();
        }
        UserTraceUtil.clickStatistics("setting_general_clean_click");
    }

    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "76834")) {
            $ipChange.ipc$dispatch("76834", new Object[]{this});
            return;
        }
        // Only detaches the callback; the clear keeps running on the shared instance, so a later
        // screen can join it.
        TaskService.delInstance();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "76835")) {
            return ((Boolean) $ipChange.ipc$dispatch("76835", new Object[]{this, item})).booleanValue();
        } else if (item.getItemId() != android.R.id.home || taskService == null || !taskService.isClearing()) {
            return super.onOptionsItemSelected(item);
        } else {
            AndTools.showToast(R.string.dt_one_key_turbo_clear_doing);
            return true;
        }
    }

    /**
     * Runs one clear at a time. clearing guards against a second start, callback is the attached
     * screen's listener, and sharedInstance is reset to null after each clear ends so the next
     * instance() starts fresh.
     */
    public static class TaskService {
        private static transient IpChange $ipChange;
        /**
         * Volatile for the double-checked creation in instance().
         */
        private volatile static TaskService sharedInstance = null;

        /**
         * Replaced on every clearCache call and nulled by delInstance. The callbacks read it at
         * delivery time, so results go to whichever screen is attached at that moment.
         */
        private Callback<Void> callback = null;
        private boolean clearing = false;
        /**
         * The three Doraemon artifacts are fetched once, when the service is built, and reused by
         * both scan and clear.
         */
        private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        private AudioMagician audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        private Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        public static void delInstance() {
            if (AndroidInstantRuntime.support($ipChange, "76799")) {
                $ipChange.ipc$dispatch("76799", new Object[0]);
            } else if (sharedInstance != null) {
                // The instance and its clearing state are kept, so a running clear is not
                // cancelled.
                sharedInstance.callback = null;
            }
        }

        public static TaskService instance() {
            if (AndroidInstantRuntime.support($ipChange, "76801")) {
                return (TaskService) $ipChange.ipc$dispatch("76801", new Object[0]);
            } else if (sharedInstance == null) {
                // Checked again under the class lock, so two threads racing past the first check
                // create only one instance.
                synchronized (TaskService.class) {
                    if (sharedInstance == null) {
                        sharedInstance = new TaskService();
                    }
                }
            }
            return sharedInstance;
        }

        private TaskService() {
        }

        public void clearCache(Callback<Void> callback2) {
            if (AndroidInstantRuntime.support($ipChange, "76795")) {
                $ipChange.ipc$dispatch("76795", new Object[]{this, callback2});
                return;
            }
            // The callback is swapped before the clearing check, which lets a screen that joins a
            // running clear receive the results of a clear it did not start.
            this.callback = callback2;
            if (!this.clearing) {
                // Set before the async work, so isClearing turns true at once. It goes back to
                // false only inside the posted runnables at the end of the success path or the
                // failure path.
                this.clearing = true;
                // An offline timer and an online timer measure the message phase; both end on
                // either outcome.
                final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                statistics.startOffLineDurationStatistics("turbo_clean_message");
                statistics.startDurationStatistics("DD", "turbo_clean_message", "totalTime");

                // Phase one clears inactive conversations. The disk caches are touched only after
                // it succeeds, so a failure here leaves them in place.
                IMEngine.getIMService(ConversationService.class).clearInactiveConversations(new Callback<Void>() {
                    private static transient IpChange $ipChange;

                    public void onException(final String code, final String reason) {
                        if (AndroidInstantRuntime.support($ipChange, "76784")) {
                            $ipChange.ipc$dispatch("76784", new Object[]{this, code, reason});
                            return;
                        }
                        statistics.endOffLineDurationStatistics("turbo_clean_message");
                        statistics.endDurationStatistics("DD", "turbo_clean_message", "totalTime");
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "76773")) {
                                    $ipChange.ipc$dispatch("76773", new Object[]{this});
                                    return;
                                }
                                if (callback != null) {
                                    callback.onException(code, reason);
                                }
                                clearing = false;
                            }
                        });
                        // The singleton is dropped at once, before the posted runnable resets
                        // clearing, so the next instance() call creates a new service.
                        sharedInstance = null;
                    }

                    public void onProgress(Void data, final int progress) {
                        if (AndroidInstantRuntime.support($ipChange, "76787")) {
                            $ipChange.ipc$dispatch("76787", new Object[]{this, data, Integer.valueOf(progress)});
                        } else if (callback != null) {
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "76776")) {
                                        $ipChange.ipc$dispatch("76776", new Object[]{this});
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.onProgress(null, progress);
                                    }
                                }
                            });
                        }
                    }

                    public void onSuccess(Void data) {
                        if (AndroidInstantRuntime.support($ipChange, "76790")) {
                            $ipChange.ipc$dispatch("76790", new Object[]{this, data});
                            return;
                        }
                        statistics.endOffLineDurationStatistics("turbo_clean_message");
                        statistics.endDurationStatistics("DD", "turbo_clean_message", "totalTime");

                        // Phase two timing starts as soon as message clearing ends.
                        statistics.startOffLineDurationStatistics("turbo_clean_cache");
                        statistics.startDurationStatistics("DD", "turbo_clean_cache", "totalTime");

                        // The disk clears run in sequence on a new single worker thread, keeping
                        // them off the callback's thread.
                        AndTools.createThread(getClass().getName(), 1).start(new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "76768")) {
                                    $ipChange.ipc$dispatch("76768", new Object[]{this});
                                    return;
                                }
                                imageMagician.clearDiskCache();
                                audioMagician.clearDiskCache();
                                cache.clear();
                                LightAppRuntimeReverseInterface.getInterfaceImpl().clearCache();
                                UCFeedsInterface.getInterfaceImpl().clearCache();
                                SpaceInterface.getInterfaceImpl().clearDiskCache();
                                IMInterface.getInterfaceImpl().clearVideoDiskCache();

                                // Dropped before the main-thread post, so instance() can build a
                                // fresh service while this one's callback is still pending.
                                sharedInstance = null;

                                MainLooperHandler.instance().post(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    public void run() {
                                        if (AndroidInstantRuntime.support($ipChange, "76760")) {
                                            $ipChange.ipc$dispatch("76760", new Object[]{this});
                                            return;
                                        }
                                        statistics.endOffLineDurationStatistics("turbo_clean_cache");
                                        statistics.endDurationStatistics("DD", "turbo_clean_cache", "totalTime");
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                        // Reset only after the callback has been delivered.
                                        clearing = false;
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }

        public void scanCache(final Callback<Long> listener) {
            if (!AndroidInstantRuntime.support($ipChange, "76808")) {
                // Sizes are read on a worker thread, and the listener is called from that same
                // thread, so switching threads is left to the caller.
                AndTools.createThread(getClass().getName(), 1).start(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "76755")) {
                            $ipChange.ipc$dispatch("76755", new Object[]{this});
                            return;
                        }
                        long cacheSize = 0;
                        // Sums the image, audio, generic cache, feed video cache and mini app
                        // package sizes.
                        cacheSize = (imageMagician.getDiskCacheSize() + 0 + audioMagician.getDiskCacheSize()) +
                                cache.getCacheSize() +
                                UCFeedsInterface.getInterfaceImpl().getVideoCacheSize() +
                                LightAppRuntimeReverseInterface.getInterfaceImpl().getAllMiniAppPackageSize();
                        // 小于1MB时视为无需清理
                        if (listener != null) {
                            // The comparison is strict: exactly 1048576 bytes reports 0, while
                            // 1048577 passes through unchanged.
                            listener.onSuccess(cacheSize > 1048576 ? cacheSize : 0);
                        }
                    }
                });
            } else {
                $ipChange.ipc$dispatch("76808", new Object[]{this, listener});
            }
        }

        /**
         * The activity reads this in onCreate to decide whether to join a running clear, and in
         * back handling to decide whether to block leaving.
         */
        public boolean isClearing() {
            if (AndroidInstantRuntime.support($ipChange, "76805")) {
                return ((Boolean) $ipChange.ipc$dispatch("76805", new Object[]{this})).booleanValue();
            }
            return this.clearing;
        }
    }
}
