/*
 * Lets the user pick a video cover image from the album and hands the chosen path back through
 * LiveData. openCoverPicker registers a local broadcast receiver first, then opens the album page.
 * The album bundle names the broadcast action to send when picking completes, and carries
 * compression settings read from UgcConfigManager for the screen's config namespace. When that
 * broadcast arrives, the receiver publishes the first picked URL to selectedCoverPath, and
 * onCleared unregisters the receiver. EditResult is a lazily created holder for the cover choice,
 * which callers fill in themselves.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class UgcEditVideoCoverModel extends AndroidViewModel {
    /**
     * Observers receive the picked cover path here; the receiver updates it with setValue, so it
     * relies on the broadcast being delivered on the main thread.
     */
    private final MutableLiveData<String> selectedCoverPath = new MutableLiveData<>();

    private EditResult editResult;

    /**
     * Non-null only while registered, so registering again is skipped and unregistering with
     * nothing registered does nothing.
     */
    private BroadcastReceiver thumbnailReceiver;

    public UgcEditVideoCoverModel(@NonNull Application application) {
        super(application);
    }

    private void registerThumbnailReceiver(Context context) {
        // Repeated calls to openCoverPicker reuse the existing receiver, so one pick is not
        // delivered twice.
        if (thumbnailReceiver != null) {
            return;
        }
        thumbnailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Must match the action passed as "completed_back_to_target_action" in
                // openCoverPicker, otherwise the album's reply is ignored.
                if (!"action_feeds_ugc_video_thumbnail_select".equals(intent.getAction())) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                List<PhotoPickResult> pickResults = (List<PhotoPickResult>) bundle.getSerializable("com.workapp.choose.pictire.from.album.results");
                // The album is asked for one picture, so only the first result is read; an empty
                // list, a null first entry or an empty url leaves the current value unchanged.
                if (!CollectionUtil.isEmpty(pickResults) && (pickResults.get(0) != null) && !StringUtil.isEmpty(pickResults.get(0).url)) {
                    selectedCoverPath.setValue(pickResults.get(0).url);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_feeds_ugc_video_thumbnail_select");
        LocalBroadcastManager.getInstance(context).registerReceiver(thumbnailReceiver, intentFilter);
    }

    private void unregisterThumbnailReceiver(Context context) {
        if (thumbnailReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(thumbnailReceiver);
            thumbnailReceiver = null;
        }
    }

    @NonNull
    public EditResult getEditResultData() {
        // Created on first use and then kept, so every caller during the view model's life reads
        // and edits the same instance.
        if (editResult == null) {
            editResult = new EditResult();
        }

        return editResult;
    }

    public MutableLiveData<String> getSelectedCoverPath() {
        return selectedCoverPath;
    }

    @Override
    protected void onCleared() {
        // Removes the receiver so it stops updating this view model once the view model is
        // cleared.
        unregisterThumbnailReceiver(getApplication());
    }

    /**
     * 打开相册，选择封面
     *
     * @param activity Activity
     */
    public void openCoverPicker(@NonNull Activity activity, @NonNull String customBaseDir) {
        // Registered before navigating so the result broadcast cannot arrive with no receiver
        // listening.
        registerThumbnailReceiver(activity);
        final Bundle albumData = new Bundle();
        albumData.putString("completed_back_to_target_action", "action_feeds_ugc_video_thumbnail_select");
        albumData.putInt("album_choose_num", 1);
        albumData.putBoolean("send_origin_picture", false);
        albumData.putBoolean("album_need_pre_compress", true);
        albumData.putBoolean("album_need_save", true);
        albumData.putInt("album_compress_quality", 100);
        albumData.putBoolean("allow_check_origin_origin_picture", false);
        albumData.putBoolean("album_allow_edit_picture", false);

        // The namespace selects which UgcConfigManager values apply; a missing or empty extra
        // falls back to "short_content_config".
        String config_ns = activity.getIntent().getStringExtra("config_ns");
        if (StringUtil.isEmpty(config_ns)) {
            config_ns = "short_content_config";
        }
        albumData.putInt("album_picture_pick_short_edge_limit", UgcConfigManager.getCoverPickShortEdgeLimit(config_ns));

        CompressSettings config = new CompressSettings();
        // The one configured pixel size is used as both the high and the low compression pixel.
        int bigImagePixelSize = UgcConfigManager.getBigImagePixelSize(config_ns);
        config.setHighCompressPixel(bigImagePixelSize);
        config.setLowCompressPixel(bigImagePixelSize);

        // The one configured file size is used both as the quality-only compression size and as
        // the average maximum size.
        int bigImageFileSize = UgcConfigManager.getBigImageFileSize(config_ns);
        config.setJustCompressQualitySize(bigImageFileSize);
        config.setAvgMaxCompressSize(bigImageFileSize);

        config.setAspectRatio(10);
        config.setHighCompressLevel(1.0f);
        config.setLowCompressLevel(0.15F);

        config.setQualitySelfAdaption(UgcConfigManager.imgQualitySelfAdaption(config_ns));
        config.setForceCompressPixelSize(true);
        config.setCompressPixelSizeAxis(2);
        // Pictures in the listed formats are converted to JPEG, with
        // UgcTaskHelper.CONTENT_TRANS_TEMP_DIR given for the converted files.
        config.setForceTransToJpgFormats(".png,.heic,.heif,.gif,.webp,.bmp", UgcTaskHelper.CONTENT_TRANS_TEMP_DIR);

        config.setCustomBaseDir(customBaseDir);

        // The settings travel to the album page as a Serializable inside the bundle.
        albumData.putSerializable("album_compress_settings", config);

        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), albumData);
    }

    /**
     * 编辑结果
     */
    public static class EditResult {
        /**
         * 相册封面路径
         */
        private String albumThumbnailPath;
        /**
         * 帧封面时间位置
         */
        private long frameThumbnailPosition;
        /**
         * 封面类型
         */
        private String thumbnailType;

        /**
         * Package-private, so code outside this package obtains an instance through
         * getEditResultData.
         */
        EditResult() {
        }

        public String getAlbumThumbnailPath() {
            return albumThumbnailPath;
        }

        public long getFrameThumbnailPosition() {
            return frameThumbnailPosition;
        }

        public String getThumbnailType() {
            return thumbnailType;
        }

        public void setAlbumThumbnailPath(String albumThumbnailPath) {
            this.albumThumbnailPath = albumThumbnailPath;
        }

        public void setFrameThumbnailPosition(long frameThumbnailPosition) {
            this.frameThumbnailPosition = frameThumbnailPosition;
        }

        public void setThumbnailType(String thumbnailType) {
            this.thumbnailType = thumbnailType;
        }
    }
}
