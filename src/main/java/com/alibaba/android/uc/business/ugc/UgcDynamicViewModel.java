/*
 * Drives the short-content publishing page: it picks media, configures the shared media-edit
 * entry, opens the album or the video recorder, and publishes the finished task. Each step reads
 * the base class's task data pair, where first is the task id and second is the task root
 * directory, so that value must be set before any of these methods run. addMediaContent configures
 * the entry and registers the event receiver, then shows a popup whose choices lead to doOpenAlbum
 * or doOpenVideoRecord. Media limits come from config under the "short_content_config" namespace.
 * doPublish takes one of two paths depending on platform and item type.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.popwin.UgcAddMediaPopWin;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.video.UgcVideoPreviewWithAli;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoProcessor;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.config.UgcEditConfig;

import java.util.List;

public class UgcDynamicViewModel extends UgcBaseViewModel {
    public UgcDynamicViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onInit() {
        // Turns cover clipping on at the default ratio; doOpenAlbum copies both fields into the
        // video processor bundle.
        mNeedClipCover = true;
        mClipCoverRatio = UgcConstants.DEFAULT_CLIP_COVER_RATIO;
    }

    /**
     * The entry is reconfigured on every call, so it always points at the current task directory.
     * The video option appears only when video is allowed, recording is supported, and nothing has
     * been picked yet. For example, with one picture already chosen, only the album choice can
     * return video-free results.
     */
    public void addMediaContent(final Activity activity, final boolean allowVideo, final List<UgcMediaContentItem> mediaContents) {
        // configure ugc entry
        configureUgcEntry(getTaskData().getValue().second);
        // Registered before the popup is shown, so it is in place before either page opens.
        registerEventReceiver(activity);
        UgcAddMediaPopWin.show(
                activity,
                allowVideo && UgcConfigManager.supportRecordVideo() && CollectionUtil.isEmpty(mediaContents),
                new UgcAddMediaPopWin.OnItemClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSelectFromAlbumClick() {
                        // The album and shoot choices both go to the four-argument overload, with
                        // true for the album and false for shooting.
                        addMediaContent(true, activity, allowVideo, mediaContents);
                    }

                    @Override
                    public void onShootVideoClick() {
                        addMediaContent(false, activity, allowVideo, mediaContents);
                    }
                }
        );
    }

    private void configureUgcEntry(String taskRootDir) {
        // The entry is a process-wide instance, so the last configuration applied wins.
        IUgcEntry ugcEntry = UgcEntry.getInstance();
        // set config
        ugcEntry.setEditConfig(
                UgcEditConfig.builder()
                        .setTaskRootDir(taskRootDir)
                        .setImgThumbFileSize(UgcConfigManager.getThumbnailImageFileSize())
                        .setImgThumbPixelSize(UgcConfigManager.getThumbnailImagePixelSize())
                        .setVideoCoverEditable(UgcConfigManager.supportVideoCoverEdit())
                        .build()
        );

        // inject loader
        ugcEntry.injectImgLoader(new IUgcEntry.ImgLoader() {
            @Override
            public void load(@NonNull String path, @NonNull ImageView target) {
                Muses.with(ImageMagicianLoader.class).cacheStrategy(1)
                        .strategy(ImageMagicianStrategy.class).load(path).into(target).display();
            }
        });

        // inject video view factory
        ugcEntry.injectVideoViewFactory(new IUgcEntry.IVideoViewFactory() {
            @Override
            public IUgcEntry.IVideoView createVideoView(Context context) {
                return new UgcVideoPreviewWithAli(context);
            }
        });

        // inject tracer
        ugcEntry.injectTracer(new IUgcEntry.Tracer() {
            @Override
            public void onTrace(String traceTag, String traceMethodNane, String traceMsg) {
                // traceTag is ignored; every trace is reported as an error carrying the method
                // name and message.
                UgcFireTrace.error(
                        TOCTrackerMsgBean.builder()
                                .setInvokeInfo(traceMethodNane)
                                .setMsg(traceMsg)
                                .build()
                );
            }

            @Override
            public void onMonitor(String monitorTag, long costTime) {
                // monitorTag is ignored, so every cost time reported here is recorded as image
                // compression time.
                UgcMonitor.monitorImageCompress(costTime);
            }
        });
    }

    @Override
    protected void doOpenAlbum(@NonNull Activity activity, boolean allowVideo, List<UgcMediaContentItem> mediaContents) {
        // A null list counts as zero picks. The album then allows the rest of a nine-item limit,
        // for example three picked leaves six.
        int pickNum = mediaContents == null ? 0 : mediaContents.size();
        Bundle albumPageBundle = new Bundle();
        albumPageBundle.putString("completed_back_to_target_action", UgcConstants.BROADCAST_ACTION_UGC_SELECT_PIC);
        albumPageBundle.putInt("album_choose_num", 9 - pickNum);
        albumPageBundle.putBoolean("send_origin_picture", false);
        albumPageBundle.putBoolean("album_need_pre_compress", true);
        albumPageBundle.putBoolean("album_need_save", true);
        // Video mode, video compression and the compress worker share one condition: nothing is
        // picked yet and video is allowed. Otherwise the album is limited to pictures and the
        // worker is null.
        albumPageBundle.putInt("album_mode", pickNum == 0 && allowVideo ? 1 : 0);
        albumPageBundle.putBoolean("video_compress", pickNum == 0 && allowVideo);
        Bundle videoProcessorBundle = new Bundle();
        videoProcessorBundle.putBoolean("video_need_compress", true);
        videoProcessorBundle.putBoolean("need_clip_cover", mNeedClipCover);
        videoProcessorBundle.putFloat("cover_clip_ratio", mClipCoverRatio);
        videoProcessorBundle.putString(UgcConstants.INTENT_KEY_CONFIG_NS, "short_content_config");
        // The worker is built with the task root directory and the processor bundle, so clip
        // settings from onInit reach video processing.
        albumPageBundle.putSerializable("video_compress_worker", pickNum == 0 && allowVideo ? new UgcVideoProcessor(getTaskData().getValue().second, videoProcessorBundle) : null);
        albumPageBundle.putInt("album_compress_quality", 100);
        albumPageBundle.putBoolean("allow_check_origin_origin_picture", false);
        albumPageBundle.putBoolean("album_allow_edit_picture", false);

        CompressSettings compressSettings = new CompressSettings();
        int compressPixel = UgcConfigManager.getBigImagePixelSize("short_content_config");
        // The high and low settings get the same value, so the pixel limit and the size target do
        // not vary between levels.
        compressSettings.setHighCompressPixel(compressPixel);
        compressSettings.setLowCompressPixel(compressPixel);
        int compressFileSize = UgcConfigManager.getBigImageFileSize("short_content_config");
        compressSettings.setJustCompressQualitySize(compressFileSize);
        compressSettings.setAvgMaxCompressSize(compressFileSize);
        // These three setters are static, so the video limits apply to CompressSettings globally,
        // not just to this instance.
        CompressSettings.setVideoFileSizeMaxLimit(UgcConfigManager.getMaxVideoFileSize("short_content_config"));
        CompressSettings.setVideoFormatsLimit(UgcConfigManager.getVideoFormatSupported("short_content_config"));
        CompressSettings.setVideoDurationMinLimit(UgcConfigManager.getMinVideoDuration("short_content_config"));
        compressSettings.setAspectRatio(UgcConfigManager.getMaxImageAspectRatio("short_content_config"));
        compressSettings.setHighCompressLevel(1.0f);
        compressSettings.setLowCompressLevel(0.15f);
        compressSettings.setQualitySelfAdaption(UgcConfigManager.imgQualitySelfAdaption("short_content_config"));
        compressSettings.setForceCompressPixelSize(true);
        compressSettings.setCompressPixelSizeAxis(2);
        // Files with the listed extensions are forced to JPG in the shared temp directory, while
        // other output goes under the task directory set next.
        compressSettings.setForceTransToJpgFormats(".png,.heic,.heif,.gif,.webp,.bmp", UgcTaskHelper.CONTENT_TRANS_TEMP_DIR);
        compressSettings.setCustomBaseDir(getTaskData().getValue().second);
        albumPageBundle.putSerializable("album_compress_settings", compressSettings);
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), albumPageBundle);
    }

    @Override
    protected void doOpenVideoRecord(@NonNull Activity activity, @NonNull Intent shootVideoIntent) {
        shootVideoIntent.putExtra(UgcConstants.INTENT_KEY_CONFIG_NS, "short_content_config");
        // The recorder gets both the namespace and its record settings serialized as JSON.
        shootVideoIntent.putExtra(UgcConstants.INTENT_KEY_VIDEO_RECORD_CONFIG, GsonUtil.toJson(UgcConfigManager.getVideoRecordSetting("short_content_config")));
        activity.startActivity(shootVideoIntent);
    }

    @Override
    public void doPublish(@NonNull final Context context, @NonNull UgcTaskParamBean taskParam) {
        // The item type is derived from the media list, and the task id comes from the task data.
        // Both are copied into a rebuilt parameter bean.
        final int itemType = UgcUtils.getShortItemType(taskParam.getMediaContents());
        final UgcTaskParamBean ugcTaskParamBean =
                taskParam.getBuilder()
                        .setItemType(itemType)
                        .setTaskId(getTaskData().getValue().first)
                        .build();
        // For platform 3 with item type 67, the saved-task count is checked asynchronously before
        // publishing; all other cases publish at once.
        if (ugcTaskParamBean.getPlatform() == 3 && itemType == 67) {
            Services.get(IUgcTaskService.class).getTaskCount(taskParam.getPlatform(), taskParam.getPubChannel(), new DataCallback<Integer>() {
                @Override
                public void onDataCallback(Integer count) {
                    // The callback's Integer is unboxed here, so it must not be null. Once the
                    // count reaches the configured maximum, a tip is shown and nothing is
                    // published.
                    if (count >= UgcConfigManager.getMaxSaveTaskCount("short_content_config")) {
                        UgcDialogHelper.showTaskUncompletedTips(
                                context,
                                new UgcDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which, int clickId) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    } else {
                        // Publishes in mode 1, opens the publish records using the base class's
                        // platform and channel fields, and then finishes the page. Because of
                        // this, context must be an Activity.
                        UgcPublishService.doPublish(context, 1, ugcTaskParamBean);
                        UgcUtils.openPubRecords(context, mPlatform, mPubChannel);
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            // The loading state blocks a second publish while one is running; this method sets it
            // but never clears it.
            if (isLoading()) {
                return;
            }
            getLoadingState().setValue(true);
            UgcPublishService.doPublish(context, 0, ugcTaskParamBean);
        }
    }

}
