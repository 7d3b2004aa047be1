/*
 * Lets a caller pick exactly one image from the album page and receive it through Callback.
 * pickOne releases any earlier picker, stores a new one in the static instance and asks for
 * storage permissions. Once permission is granted, a local broadcast receiver and a lifecycle
 * listener are registered and the album is opened with single-choice and compression settings. The
 * album's result broadcast reaches onPhotosPicked, which turns the first result into a
 * UgcMediaContentItem, releases everything and posts the callback; release is also the exit on
 * empty results, on the host activity's destruction and when a new pick replaces this one.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.uc.business.ugc.UgcTaskHelper;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;

/**
 * 单选图片组件
 * 用于选择一张图片，选择完成后立刻关闭页面。
 *
 */
public final class AiCaptionImagePicker {
    /**
     * Receives the single chosen image; it is not called when the pick yields no usable result or
     * the picker is released first.
     */
    public interface Callback {
        void onPicked(@NonNull UgcMediaContentItem image);
    }

    /**
     * The picker currently in flight; pickOne releases the old one before replacing it, and
     * release clears this field only while it still points at itself.
     */
    private static AiCaptionImagePicker instance;
    private Callback callback;
    private final String customBaseDir;
    /**
     * Set to null by release, which is how a late permission grant detects that the pick was
     * abandoned.
     */
    private Activity activity;
    private BroadcastReceiver receiver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private AiCaptionImagePicker(@NonNull Activity activity, @Nullable String customBaseDir, @NonNull Callback callback) {
        this.activity = activity;
        this.customBaseDir = customBaseDir;
        this.callback = callback;
    }

    /**
     * The null check lets requestPermissions and the grant handler both call this without
     * registering the listener twice.
     */
    private void registerLifecycleCallbacks() {
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Only the host activity's destruction ends the pick; destruction of any other
                // activity in the app is ignored.
                if (activity == AiCaptionImagePicker.this.activity) {
                    AiCaptionImagePicker.this.release();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * A null or empty list, or a first entry with no url, ends the pick without calling back; only
     * the first entry is used, matching the choose count of one set in openAlbumPage.
     */
    private void onPhotosPicked(@Nullable List<PhotoPickResult> photoPickResults) {
        if (CollectionUtil.isEmpty(photoPickResults)) {
            release();
            return;
        }
        PhotoPickResult r = photoPickResults.get(0);
        if (r == null || StringUtil.isEmpty(r.url)) {
            release();
            return;
        }
        final UgcMediaContentItem item = new UgcMediaContentItem();
        item.filePath = r.url;
        item.type = 0;
        // The callback is copied before release because release nulls the field; the posted
        // runnable calls the copy.
        final Callback pending = callback;
        release();
        // The callback runs later through ThreadManager rather than inside the broadcast receiver,
        // after every registration has already been undone.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (pending != null) {
                    pending.onPicked(item);
                }
            }
        });
    }

    /**
     * The completion action set here is the same one the receiver filters on, so the album's
     * result comes back as that local broadcast.
     */
    private void openAlbumPage() {
        Bundle bundle = new Bundle();
        bundle.putString("completed_back_to_target_action", "action_feeds_ugc_ai_select_pic");
        bundle.putInt("album_choose_num", 1);
        bundle.putBoolean("send_origin_picture", false);
        bundle.putBoolean("album_need_pre_compress", true);
        bundle.putBoolean("album_need_save", true);
        bundle.putInt("album_mode", 0);
        bundle.putInt("album_compress_quality", 100);
        bundle.putBoolean("allow_check_origin_origin_picture", false);
        bundle.putBoolean("album_allow_edit_picture", false);

        // 设置压缩配置
        CompressSettings compressSettings = new CompressSettings();
        // The same configured pixel size is used for both high and low compression, and the same
        // file size for both size limits.
        int bigImagePixelSize = UgcConfigManager.getBigImagePixelSize("short_content_config");
        compressSettings.setHighCompressPixel(bigImagePixelSize);
        compressSettings.setLowCompressPixel(bigImagePixelSize);
        int bigImageFileSize = UgcConfigManager.getBigImageFileSize("short_content_config");
        compressSettings.setJustCompressQualitySize(bigImageFileSize);
        compressSettings.setAvgMaxCompressSize(bigImageFileSize);
        compressSettings.setAspectRatio(UgcConfigManager.getMaxImageAspectRatio("short_content_config"));
        compressSettings.setHighCompressLevel(1);
        compressSettings.setLowCompressLevel(0.15f);
        compressSettings.setQualitySelfAdaption(UgcConfigManager.imgQualitySelfAdaption("short_content_config"));
        compressSettings.setForceCompressPixelSize(true);
        compressSettings.setCompressPixelSizeAxis(2);
        // A non-empty customBaseDir overrides the base directory; a null or empty one leaves the
        // default in place.
        compressSettings.setForceTransToJpgFormats(".png,.heic,.heif,.gif,.webp,.bmp", UgcTaskHelper.CONTENT_TRANS_TEMP_DIR);
        if (!StringUtil.isEmpty(customBaseDir)) {
            compressSettings.setCustomBaseDir(customBaseDir);
        }
        bundle.putSerializable("album_compress_settings", compressSettings);
        bundle.putBoolean("send_results_without_anim", true);
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), bundle);
    }

    private void registerReceiver2() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent == null ? null : intent.getAction();
                if ("action_feeds_ugc_ai_select_pic".equals(action)) {
                    // A null result list goes on to onPhotosPicked, which treats it as empty.
                    List<PhotoPickResult> results = (List<PhotoPickResult>)intent.getExtras().getSerializable("com.workapp.choose.pictire.from.album.results");
                    onPhotosPicked(results);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_feeds_ugc_ai_select_pic");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * Can run more than once: each registration is removed only while its field is non-null and
     * cleared afterwards. Both unregister calls need activity, so it is nulled last.
     */
    private void release() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        callback = null;
        activity = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The lifecycle listener is registered before asking, so destroying the host while the
     * permission prompt is up still releases the picker. Only grant is handled here, so the album
     * opens only on that path.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        registerLifecycleCallbacks();
        PermissionCompat.checkRequestPermissions(activity, 0, permissions, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                if (activity == null) {
                    return;
                }
                // The receiver is registered before the album opens so no result broadcast can
                // arrive unheard. The receiver is registered only once permission is granted.
                registerReceiver2();
                registerLifecycleCallbacks();
                openAlbumPage();
            }
        });
    }

    /**
     * Starting a new pick releases the previous one first, so its callback is dropped and only the
     * newest callback can fire.
     */
    public static void pickOne(@NonNull Activity activity, @Nullable String customBaseDir, @NonNull Callback callback) {
        if (instance != null) {
            instance.release();
        }
        instance = new AiCaptionImagePicker(activity, customBaseDir, callback);
        instance.requestPermissions();
    }
}
