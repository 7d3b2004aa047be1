/*
 * Holds the comment-input state (a CommentInputBean) for one activity and links it to the album
 * picker, the image preview screen and the publish task through local broadcasts whose action
 * names end in the activity's hash code. The constructor creates the bean and registers one
 * receiver for the picture-selection, preview-deletion, gallery-deletion and publish events.
 * Picture events report the bean to OnPicUpdatedListener, and a publish-finish event calls
 * OnPubFinishedListener. showLoading schedules a delayed loading dialog and a second receiver that
 * dismisses it when publishing finishes, and onDismiss unregisters the first receiver.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.ugc.UgcPreviewActivity;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.preview.UgcPreviewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: comment input model logic, solely for input data model
 *
 */
public class UgcCommentInputModel {
    private final OnPicUpdatedListener picUpdateListener;
    private final OnPubFinishedListener pubFinishListener;
    /**
     * Receiver for the four per-instance actions; it is non-null while registered and reset to
     * null on unregister, so it can be registered again.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Receiver for publish events only; registerPubTaskEventReceiver creates it and cancelLoading
     * releases it.
     */
    private BroadcastReceiver pubTaskReceiver;
    private Dialog loadingDialog;
    /**
     * The delayed task that shows loadingDialog, kept so cancelPendingLoading can remove it before
     * it runs.
     */
    private Runnable showLoadingRunnable;

    // 图片选择完成实时action
    private final String selectPicAction;
    // 相册删除照片实时action
    private final String deletePicGalleryAction;
    // 预览删除照片实时action
    private final String deletePicPreviewAction;

    // 发布任务状态变更监听
    private final String pubTaskEventAction;

    // ugc相册页退出action
    private final String closeAlbumAction;

    // 评论输入实体
    private CommentInputBean inputBean;

    public UgcCommentInputModel(@NonNull final Activity activity, final OnPicUpdatedListener picUpdate, OnPubFinishedListener pubFinished) {
        // The activity's hash code is the suffix of every action string, so models built for
        // different activities get only their own broadcasts; initBean stores the same value in
        // the bean as contextHashCode.
        String uuid = String.valueOf(activity.hashCode());
        initBean(uuid);

        picUpdateListener = picUpdate;
        pubFinishListener = pubFinished;

        // create action string
        selectPicAction = String.format("action_feeds_comment_select_pic_%s", uuid);
        deletePicGalleryAction = String.format("action_feeds_comment_gallery_delete_pic_%s", uuid);
        deletePicPreviewAction = String.format("action_feeds_comment_preview_delete_pic_%s", uuid);
        pubTaskEventAction = String.format("action_feeds_comment_pub_task_event_%s", uuid);

        closeAlbumAction = String.format("action_feeds_close_album_activity_%s", uuid);

        // Registration comes last because the receiver reads the action fields assigned above.
        registerActionReceiver();
    }

    /**
     * Clear all previous cache files
     */
    public static void clearAllFileCache () {
        //clear official config folder
        clearFileCache(UgcCommentInputHelper.ugcCommentDir);

        // The temp dir is deleted on a ThreadManager task, so the caller does not wait for file
        // I/O; ugcCommentDir is handled the same way through clearFileCache.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                //clear temp dir
                FileUtils.delete(UgcCommentInputHelper.tempDir);
            }
        });
    }

    /**
     * clear cache files in this folder
     * @param dir folder to delete
     */
    public static void clearFileCache(final String dir) {
        // A null or empty path returns at once and nothing is deleted.
        if (StringUtil.isEmpty(dir)) {
            return;
        }

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                File root = new File(dir);
                if (root.exists()) {
                    FileUtils.delete(root);
                }
            }
        });
    }

    /**
     * 转换照片选择插件的返回值为engine可以识别的格式
     *
     * @param photoPickResults photo selection data
     * @return engine-recognizable data format
     */
    private List<UgcMediaContentItem> convertPickResults(List<PhotoPickResult> photoPickResults) {
        // Always returns a new list, which is empty for null or empty input; null results and
        // results without a url are skipped, and each other result becomes a type-0 item whose
        // file path is the url.
        List<UgcMediaContentItem> mediaContentItems = new ArrayList<>();

        if (CollectionUtil.isEmpty(photoPickResults)) {
            return mediaContentItems;
        }

        for (PhotoPickResult result : photoPickResults) {
            if (result == null) {
                continue;
            }

            if (!StringUtil.isEmpty(result.url)) {
                UgcMediaContentItem mediaContentItem = new UgcMediaContentItem();
                mediaContentItem.filePath = result.url;
                mediaContentItem.type = 0;

                mediaContentItems.add(mediaContentItem);
            }
        }

        return mediaContentItems;
    }

    /**
     * build photo selection parameters for gallery page
     *
     * @return bundle parameters
     */
    @NonNull
    private Bundle buildAlbumBundle() {
        Bundle bundle = new Bundle();

        // 相册选完图片通知返回消息
        bundle.putString("completed_back_to_target_action", selectPicAction);
        // 相册选择模式
        int albumMode = 0; // photoModeDefault
        // 相册最大可选数量
        int maxSelect = 1;// 默认单选
        // When more than one image is allowed, the picker limit is the room that is left: if
        // MAX_IMG_COUNT were 3 and two pictures were held, maxSelect would be 3 - 2 = 1, and with
        // no list yet it is the full maximum.
        if (UgcCommentInputConst.MAX_IMG_COUNT > 1) {
            if (inputBean.pictures == null) {
                maxSelect = UgcCommentInputConst.MAX_IMG_COUNT;
            } else {
                maxSelect = UgcCommentInputConst.MAX_IMG_COUNT - inputBean.pictures.size();
            }
        }

        // 外部关闭相册页的广播Action
        bundle.putString("close_by_outer_action", closeAlbumAction);
        //maxSelect
        bundle.putInt("album_choose_num", maxSelect);
        bundle.putBoolean("send_origin_picture", false);

        //is_need_pre_compress
        bundle.putBoolean("album_need_pre_compress", true);
        //is_need_save
        bundle.putBoolean("album_need_save", true);
        bundle.putInt("album_mode", albumMode);
        bundle.putInt("album_compress_quality", 100);

        //allow origin picture check
        bundle.putBoolean("allow_check_origin_origin_picture", false);
        //edit picture
        bundle.putBoolean("album_allow_edit_picture", false);
        bundle.putBoolean("album_hide_function_button", true);

        return bundle;
    }

    /**
     * cancel loading dialog
     */
    private void cancelLoading() {
        // The order matters: the unrun show task is removed first so it cannot open the dialog
        // after dismissal, then the publish receiver is released, and then a visible dialog is
        // dismissed.
        cancelPendingLoading();

        unregisterPubTaskReceiver();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * launch photo gallery page
     *
     * @param activity activity
     */
    private void launchAlbumPage(@NonNull Activity activity) {
        Bundle bundle = buildAlbumBundle();

        CompressSettings compressSettings = new CompressSettings();
        // read compress configs
        int pixelSize = UgcConfigManager.getBigImagePixelSize("ugc_comment_config");
        // The same configured pixel size is used for both the high and the low compress levels.
        compressSettings.setHighCompressPixel(pixelSize);
        compressSettings.setLowCompressPixel(pixelSize);
        int compressFileSize = UgcConfigManager.getBigImageFileSize("ugc_comment_config");
        // The configured file size serves both as the quality-only threshold and as the average
        // maximum size.
        compressSettings.setJustCompressQualitySize(compressFileSize);
        compressSettings.setAvgMaxCompressSize(compressFileSize);
        compressSettings.setAspectRatio(UgcConfigManager.getMaxImageAspectRatio("ugc_comment_config"));
        compressSettings.setHighCompressLevel(1f);
        compressSettings.setLowCompressLevel(0.15f);
        //qualitySelfAdaption
        compressSettings.setQualitySelfAdaption(UgcConfigManager.imgQualitySelfAdaption("ugc_comment_config"));

        compressSettings.setForceCompressPixelSize(true);
        compressSettings.setCompressPixelSizeAxis(2);

        //force these formats to jpg
        compressSettings.setForceTransToJpgFormats(".png,.heic,.heif,.gif,.webp,.bmp", UgcCommentInputHelper.tempDir);

        // custom compress base dir config
        if (StringUtil.isEmpty(inputBean.picturesBaseDir)) {
            // The base dir is set only once per bean, as ugcCommentDir/sendId, so every album
            // visit for that bean writes into one folder, and a bean given through setCommentBean
            // keeps its own dir if it has one.
            inputBean.picturesBaseDir = UgcCommentInputHelper.ugcCommentDir + File.separator + inputBean.sendId;
        }
        compressSettings.setCustomBaseDir(inputBean.picturesBaseDir);

        //custom settings
        bundle.putSerializable("album_compress_settings", compressSettings);

        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), bundle);
    }

    /**
     * Creates a bean only when none exists, with a fresh sendId from
     * UgcCommentInputHelper.generateUniqueId.
     */
    private void initBean(@NonNull String uuid) {
        // 初始化数据实体
        if (inputBean == null) {
            inputBean = new CommentInputBean();
            inputBean.sendId = UgcCommentInputHelper.generateUniqueId();
            inputBean.contextHashCode = uuid;
        }
    }

    /**
     * 注入图片加载器
     */
    private void injectImageLoader() {
        // Registers an ImageKnife-backed loader with the UgcEntry singleton so preview images can
        // be drawn; doOpenPreview calls this before every launch.
        UgcEntry.getInstance().injectImgLoader(new IUgcEntry.ImgLoader() {
            @Override
            public void load(@NonNull String url, @NonNull ImageView view) {
                ImageKnife.with(view.getContext())
                        .url(url)
                        .into(view);
            }
        });
    }

    /**
     * remove deleted pics from preview
     *
     * @param surplusComponentList items deleted in preview
     */
    private List<UgcMediaContentItem> removePreviewDeletedPics(List<UgcPreviewItem> surplusComponentList) {
        // sort , back to forward
        Collections.sort(surplusComponentList, new Comparator<UgcPreviewItem>() {
            @Override
            public int compare(UgcPreviewItem t, UgcPreviewItem t1) {
                // Sorts in place by descending order, so removing by index from the end keeps the
                // earlier indexes valid: orders 1 and 3 are removed as 3 first, then 1.
                return t1.order - t.order;
            }
        });

        // remove deleted picture from peniding list
        List<UgcMediaContentItem> components = inputBean.pictures;
        for (UgcPreviewItem preivewItem : surplusComponentList) {
            UgcMediaContentItem component = components.get(preivewItem.order);
            // An entry is removed only if the path at that index still matches the preview item,
            // so a list changed since the preview opened does not lose the wrong picture.
            if (StringUtil.equals(component.filePath, preivewItem.path)) {
                components.remove(preivewItem.order);
            }
        }

        // Returns the same list instance as inputBean.pictures, now changed in place.
        return components;
    }

    /**
     * action registration
     */
    private void registerActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent gives a null action, which matches no branch below.
                    final String action = intent == null ? null : intent.getAction();

                    if (selectPicAction.equals(action)) {
                        // 接收本地图片选择完成反馈广播，进行相关业务处理
                        List<PhotoPickResult> pickResults = (List<PhotoPickResult>) intent.getExtras().getSerializable(
                                "com.workapp.choose.pictire.from.album.results");
                        // With a single-image limit a new pick replaces the list; with a larger
                        // limit picks are appended, because buildAlbumBundle already capped the
                        // picker at the remaining room.
                        if (UgcCommentInputConst.MAX_IMG_COUNT == 1) {
                            inputBean.pictures = convertPickResults(pickResults);
                        } else if (UgcCommentInputConst.MAX_IMG_COUNT > 1) {
                            if (inputBean.pictures == null) {
                                inputBean.pictures = new ArrayList<>();
                            }
                            inputBean.pictures.addAll(convertPickResults(pickResults));
                        }

                        // model do business
                        if (picUpdateListener != null) {
                            picUpdateListener.onPicUpdated(inputBean);
                        }
                    } else if (deletePicPreviewAction.equals(action)) {
                        // model do business
                        List<UgcPreviewItem> component = intent.getParcelableArrayListExtra("ugc_preview_delete_data");

                        // Deletion relies on the order indexes that doOpenPreview assigned, so the
                        // pictures list must keep its order while the preview is open.
                        inputBean.pictures = removePreviewDeletedPics(component);

                        if (picUpdateListener != null) {
                            picUpdateListener.onPicUpdated(inputBean);
                        }
                    } else if (deletePicGalleryAction.equals(action)) {
                        // model do business
                        if (picUpdateListener != null) {
                            // A gallery deletion leaves bean.pictures unchanged here; the listener
                            // just receives the current bean.
                            picUpdateListener.onPicUpdated(inputBean);
                        }

                    } else if (pubTaskEventAction.equals(action)) {
                        // The same action also reaches pubTaskReceiver when it is registered, so
                        // one finish event both notifies the page and dismisses the loading
                        // dialog.
                        String event = intent.getStringExtra("pub_task_event");
                        if ("pub_task_event_finish".equals(event)) {
                            if (pubFinishListener != null) {
                                pubFinishListener.onPubFinished();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(selectPicAction);
            filter.addAction(deletePicPreviewAction);
            filter.addAction(deletePicGalleryAction);
            filter.addAction(pubTaskEventAction);

            // The receiver is registered on the application's LocalBroadcastManager, so it stays
            // active until onDismiss unregisters it, however long the activity lives.
            LocalBroadcastManager.getInstance(Foundation.getApplication()).registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * 取消待执行loading
     */
    private void cancelPendingLoading() {
        if (showLoadingRunnable != null) {
            // Clearing the field makes a second cancel a no-op.
            ThreadManager.removeRunnable(showLoadingRunnable);
            showLoadingRunnable = null;
        }
    }

    // for loading task
    private void showLoadingDialog(Context context) {
        // If the activity is no longer active when the delayed task fires, all loading state is
        // torn down and no dialog is shown.
        if (!ContextUtils.isActivityActive(context)) {
            cancelLoading();
            return;
        }

        // One dialog instance is created lazily and reused on later shows.
        if (loadingDialog == null) {
            loadingDialog = new UgcCommentLoadingDialog(context);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // local broadcast unregister
    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    private void unregisterPubTaskReceiver() {
        if (pubTaskReceiver != null) {
            LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(pubTaskReceiver);
            pubTaskReceiver = null;
        }
    }

    /**
     * select photo menu logic
     */
    public void doOpenPhotoAlbum(final Activity activity) {
        // A null activity triggers an assertion failure and returns without opening anything.
        if (activity == null) {
            AssertUtil.fail("UgcCommentInputModel doOpenPhotoAlbum with activity = null!");
            return;
        }

        // The album page opens only from grant(), after both storage permissions are held.
        PermissionCompat.checkRequestPermissions(
                activity,
                0,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallbackAdapter() {
                    @Override
                    public void grant() {
                        launchAlbumPage(activity);
                    }
                });

    }

    @SuppressWarnings("unchecked")
    public void doOpenPreview(final Activity activity, int pos) {
        // A preview needs at least one picture; otherwise it fails the assertion and returns.
        if (inputBean == null || !inputBean.hasPictures()) {
            AssertUtil.fail();
            return;
        }

        injectImageLoader();

        List<UgcMediaContentItem> components = inputBean.pictures;
        Intent intent = new Intent(activity, UgcPreviewActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("com.alibaba.android.category.XUEXI");

        // data
        ArrayList<UgcPreviewItem> previewDataList = new ArrayList<>(components.size());
        // Each preview item carries its list index as order, which removePreviewDeletedPics later
        // uses as the index to remove.
        for (int i = 0; i < components.size(); ++i) {
            final UgcMediaContentItem item = components.get(i);
            previewDataList.add(new UgcPreviewItem(i, item.type, item.filePath, null));
        }

        intent.putExtra("platform", 4);
        intent.putExtra("platform_id", "for_comment_input");
        intent.putExtra("ugc_preview_cur_item_index", pos);
        // Pictures deleted in the preview come back through deletePicPreviewAction and are handled
        // in the action receiver.
        intent.putExtra("back_to_target_action", deletePicPreviewAction);
        intent.putParcelableArrayListExtra("ugc_preview_data", previewDataList);

        activity.startActivity(intent);

    }

    @NonNull
    public CommentInputBean getCommentBean() {
        return inputBean;
    }

    /**
     * Only the action receiver is released here; pubTaskReceiver and any pending loading task are
     * released by cancelLoading.
     */
    public void onDismiss() {
        unregisterActionReceiver();
    }

    /**
     * register listener for pub task event
     */
    public void registerPubTaskEventReceiver() {
        // A second call while the receiver is registered does nothing, so there is never more than
        // one.
        if (pubTaskReceiver == null) {
            pubTaskReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent == null ? null : intent.getAction();
                    if (pubTaskEventAction.equals(action)) {
                        String event = intent.getStringExtra("pub_task_event");
                        if ("pub_task_event_finish".equals(event)) {
                            // cancelLoading also unregisters this receiver from inside its own
                            // onReceive, so the dialog is dismissed once per showLoading.
                            cancelLoading();
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(pubTaskEventAction);

            LocalBroadcastManager.getInstance(Foundation.getApplication()).registerReceiver(pubTaskReceiver, filter);
        }
    }

    /**
     * set the bean for input data
     */
    public void setCommentBean(@NonNull final Context context, CommentInputBean bean) {
        // A null bean is ignored; otherwise the bean is replaced and bound to the new context's
        // hash, while the action strings keep the constructor's hash.
        if (bean != null) {
            inputBean = bean;
            inputBean.contextHashCode = String.valueOf(context.hashCode());
        }
    }

    /**
     * show loading dialog after a configured delay
     *
     * @param context activity context
     */
    public void showLoading(final Context context) {
        // Cancelling first means repeated calls leave at most one pending show task and one
        // publish receiver.
        cancelLoading();

        registerPubTaskEventReceiver();

        showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(context);
            }
        };

        // The delay comes from the ugc_comment_config dictionary, with 2000 as the default when no
        // value is configured.
        long delay = AguaEntry.getInstance().getDictValue("ugc_comment_config", "show_loading_delay", 2000).intValue();
        ThreadManager.postDelayed(2, showLoadingRunnable, delay);
    }

    /**
     * 图片变更时回调接口
     */
    interface OnPicUpdatedListener {
        /**
         * Called with the whole bean after each picture selection, preview deletion or gallery
         * deletion.
         */
        void onPicUpdated(CommentInputBean commentBean);
    }

    /**
     * 发评回调给页面接口
     */
    interface OnPubFinishedListener {
        /**
         * Called when the publish task broadcasts its finish event.
         */
        void onPubFinished();
    }
}
