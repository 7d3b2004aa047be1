/*
 * Loads the device's images and videos from MediaStore on worker threads, groups them into folders
 * for a picker, and hands results back through a Handler to the thread that built the model.
 * initFolders builds the folder list and reports it with onFoldersInit. initImages fills one
 * folder's list in batches of 20, each posted to the handler and merged by addItemsToFolder, which
 * keeps one shared ImageItem per content path and fires onDataUpdate. In V2 mixed mode, images and
 * videos load on two threads, and TempSaveData holds early batches until both kinds arrive.
 * Callers set the callback, start loads, read the getters, then call destroy.
 */
package com.alibaba.selrovel.photokit.picker.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumModel {
    /**
     * Shared hook checked at the top of every method here and in the nested classes. When
     * AndroidInstantRuntime.support accepts it for the method's string id, the call is handed to
     * ipc$dispatch with the receiver and arguments, and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Key of the folder that lists every image, and in video modes every video too. initImages and
     * the loaders use it both as a map key and to choose loadAllImages.
     */
    public static final String ALL_FOLDER_ID = "ALL";

    /**
     * Key of the video-only folder. initImages routes it to loadAllVideos(false, null), which adds
     * its batches here directly, without the image merge.
     */
    public static final String ALL_VIDEO_FOLDER_ID = "ALL_VIDEO";

    private final String tag = "AlbumModel";

    private final String logPrefix = "[AlbumModel]";

    /**
     * Read once from the feature switch in the constructor. When true, the all-items folder loads
     * videos on a second thread and buffers early batches in tempData; otherwise videos load after
     * images on the same thread.
     */
    private final boolean videoLoadUseV2;

    private Context context;
    /**
     * Item lists per folder id: ALL_FOLDER_ID, ALL_VIDEO_FOLDER_ID or a MediaStore bucket id.
     * initImages puts an empty list in before starting a load, and addItemsToFolder relies on that
     * list being there.
     */
    private Map<String, List<ImageItem>> imagesByFolder;
    /**
     * One ImageItem per content path across all folders. A file seen in two folders is therefore
     * the same object, and its selection state is shared. clearSelected, getSelectedItem and
     * getAllImageItems read from here.
     */
    private Map<String, ImageItem> imageItemsByPath;
    /**
     * Stays null until initFolders runs; the null check there makes folder loading happen once.
     * The list is filled later on the handler thread.
     */
    private List<AlbumFolder> folders;
    private LoadAlbumCallback loadCallback;
    /**
     * Every background task started by initFolders and initImages, kept so destroy can release
     * them.
     */
    private List<ReleaseAbleRunnable> runnables;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the model. Loaders post every result through it, and destroy sets it to null so later posts
     * are skipped.
     */
    private Handler handler;
    /**
     * 2 shows only the all-videos folder, 1 shows images and videos, and any other value shows
     * images only; see isShowVideo and isShowAllVideoOnly.
     */
    private int loadMode;

    /**
     * Static, so the statistics point is registered at most once per process, by the first model
     * constructed.
     */
    private static boolean statsRegistered;
    private Statistics statistics;

    /**
     * Buffers for the V2 mixed load; only used when videoLoadUseV2 is on and the mode shows video.
     */
    private TempSaveData tempData;

    public AlbumModel(Context context, int loadMode) {
        this.context = context;
        this.loadMode = loadMode;
        imagesByFolder = new HashMap<>();
        imageItemsByPath = new HashMap<>();
        runnables = new ArrayList<>();
        handler = new Handler();
        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        // registerStatistics sets the flag itself before registering, so models built later skip
        // this call.
        if (!statsRegistered) {
            registerStatistics();
        }

        videoLoadUseV2 = PhotoFeatureManager.getInstance().getPhotoFeature().isVideoLoadUseV2();
        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "loadVideoUse:", videoLoadUseV2 ? "V2" : "V1"));


        tempData = new TempSaveData();
    }

    /**
     * Merges a batch into the list for folderId, optionally re-sorts it, and notifies the
     * callback. initImages must already have put a list for folderId. An empty or null batch
     * returns early with no callback. Each item is looked up by content path: if the path is
     * already known, the existing instance is added and the new object is dropped. Every call site
     * runs from a runnable posted to handler, so the maps and lists change only on that thread.
     */
    private void addItemsToFolder(List<ImageItem> data, String folderId, boolean sort) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40124")) {
            ipChange.ipc$dispatch("40124", new Object[]{this, data, folderId, Boolean.valueOf(sort)});
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }

        List<ImageItem> folder = imagesByFolder.get(folderId);
        for (ImageItem imageItem : data) {
            if (imageItemsByPath.containsKey(imageItem.getContentPath())) {
                folder.add(imageItemsByPath.get(imageItem.getContentPath()));
            } else {
                imageItemsByPath.put(imageItem.getContentPath(), imageItem);
                folder.add(imageItem);
            }
        }

        // The comparator puts the newest date first and returns only the sign of the long
        // difference, since casting it to int could overflow. Example: dates 100 and 300 give 300
        // - 100 = 200 for (100, 300), so 1, and the item dated 300 comes first. The whole folder
        // is re-sorted, not just the new batch.
        if (sort) {
            Collections.sort(folder, new Comparator<ImageItem>() {
                private static transient IpChange $ipChange;

                @Override
                public int compare(ImageItem lhs, ImageItem rhs) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39564")) {
                        return ((Integer) ipChange2.ipc$dispatch("39564", new Object[]{this, lhs, rhs})).intValue();
                    }
                    long result = rhs.getDate() - lhs.getDate();
                    if (result < 0) {
                        return -1;
                    } else if (result == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        // Read once into a local, so the null check and the call use the same value.
        LoadAlbumCallback loadCallback = this.loadCallback;
        if (loadCallback != null) {
            loadCallback.onDataUpdate(folderId);
        }
    }

    /**
     * Handles one posted image batch for the all-items folder in modes that show video. V1 adds it
     * unsorted, because images arrive first and already newest first from the query. In V2, once
     * the buffered first batches have been released, each batch is sorted in. Until then it is
     * buffered in tempData, and the first time both kinds are present the merged buffer is added
     * and sorted as one list.
     */
    private void onImagesBatch(List<ImageItem> imageItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40146")) {
            ipChange.ipc$dispatch("40146", new Object[]{this, imageItems});
        } else if (videoLoadUseV2) {
            if (tempData.isHasTempJobDone()) {
                addItemsToFolder(imageItems, ALL_FOLDER_ID, true);
            } else {
                tempData.addImageItems(imageItems);
                if (tempData.hasImageAndVideo()) {
                    tempData.setHasTempJobDone(true);
                    addItemsToFolder(tempData.getMergedData(), ALL_FOLDER_ID, true);
                }
            }
        } else {
            addItemsToFolder(imageItems, ALL_FOLDER_ID, false);
        }
    }

    /**
     * Video counterpart of onImagesBatch. In V1 videos come after all images, so each batch must
     * be sorted into the all-items list to interleave with the images by date. V2 follows the same
     * buffer-then-merge path as images.
     */
    private void onVideosBatch(List<ImageItem> imageItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40174")) {
            ipChange.ipc$dispatch("40174", new Object[]{this, imageItems});
        } else if (videoLoadUseV2) {
            if (tempData.isHasTempJobDone()) {
                addItemsToFolder(imageItems, ALL_FOLDER_ID, true);
            } else {
                tempData.addVideoItems(imageItems);
                if (tempData.hasImageAndVideo()) {
                    tempData.setHasTempJobDone(true);
                    addItemsToFolder(tempData.getMergedData(), ALL_FOLDER_ID, true);
                }
            }
        } else {
            addItemsToFolder(imageItems, ALL_FOLDER_ID, true);
        }
    }

    /**
     * Sends one pkLoadPv2 record, with the count and total-time levels as dimensions and seven
     * durations in milliseconds as measures. The names must match those registered in
     * registerStatistics. A null info, as in the V2 path, sends nothing.
     */
    private void reportLoadPerformance(AlbumInitInfo albumInitInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40189")) {
            ipChange.ipc$dispatch("40189", new Object[]{this, albumInitInfo});
        } else if (albumInitInfo == null) {
        } else {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("speedLevel", albumInitInfo.getSpeedLevel());
            dimensionValueSet.setValue("imgCountLevel", albumInitInfo.getImageCountLevel());
            dimensionValueSet.setValue("videoCountLevel", albumInitInfo.getVideoCountLevel());

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue("pvTotalTime", MeasureValue.create(albumInitInfo.getTotalLoadTime()));

            measureValueSet.setValue("pvFolderImageTime", MeasureValue.create(albumInitInfo.getImageLoadTime()));
            measureValueSet.setValue("pvImageThumbTime", MeasureValue.create(albumInitInfo.getImageThumbLoadTime()));
            measureValueSet.setValue("pvImageFirstShowTime", MeasureValue.create(albumInitInfo.getImageFirstShowLoadTime()));

            measureValueSet.setValue("pvVideoTime", MeasureValue.create(albumInitInfo.getVideoLoadTime()));
            measureValueSet.setValue("pvVideoThumbTime", MeasureValue.create(albumInitInfo.getVideoThumbLoadTime()));
            measureValueSet.setValue("pvVideoFirstShowTime", MeasureValue.create(albumInitInfo.getVideoFirstShowLoadTime()));

            statistics.commit("photokit", "pkLoadPv2", dimensionValueSet, measureValueSet);
        }
    }

    /**
     * Releases whatever tempData holds if the merge has not happened yet, for example when one
     * kind has no items and never sends a batch. Example: 10 images and no videos give one image
     * batch, which addImageItems leaves unmerged; the posted flush then adds the 10 images sorted.
     * After the merge, a flush does nothing. The literal "ALL" is the same key as ALL_FOLDER_ID.
     */
    private void flushTempData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40249")) {
            ipChange.ipc$dispatch("40249", new Object[]{this});
        } else if (videoLoadUseV2 && !tempData.isHasTempJobDone()) {
            tempData.setHasTempJobDone(true);
            addItemsToFolder(tempData.getMergedData(), "ALL", true);
        }
    }

    /**
     * Declares the three dimensions and seven measures of the photokit/pkLoadPv2 point so that
     * later commits match them. The static flag is set first, so a second model skips this.
     */
    private void registerStatistics() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40281")) {
            ipChange.ipc$dispatch("40281", new Object[]{this});
            return;
        }

        statsRegistered = true;
        Statistics statistics1 = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("speedLevel");
        dimensionSet.addDimension("imgCountLevel");
        dimensionSet.addDimension("videoCountLevel");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("pvTotalTime");
        measureSet.addMeasure("pvFolderImageTime");
        measureSet.addMeasure("pvImageThumbTime");
        measureSet.addMeasure("pvImageFirstShowTime");
        measureSet.addMeasure("pvVideoTime");
        measureSet.addMeasure("pvVideoThumbTime");
        measureSet.addMeasure("pvVideoFirstShowTime");


        statistics1.register("photokit", "pkLoadPv2", dimensionSet, measureSet);
    }

    /**
     * A path counts only if the file exists and has a non-zero length; empty or missing files are
     * left out of every list.
     */
    private boolean isValidFile(@NonNull File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40289")) {
            return ((Boolean) ipChange.ipc$dispatch("40289", new Object[]{this, file})).booleanValue();
        }
        return file.exists() && file.length() > 0;
    }

    private boolean isShowAllVideoOnly() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40296")) {
            return ((Boolean) ipChange.ipc$dispatch("40296", new Object[]{this})).booleanValue();
        }
        return loadMode == 2;
    }

    private boolean isShowVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40300")) {
            return ((Boolean) ipChange.ipc$dispatch("40300", new Object[]{this})).booleanValue();
        }
        return loadMode == 1 || loadMode == 2;
    }

    /**
     * Worker-thread load of every external image into the all-items folder, newest first. For each
     * row with a valid file it looks up a MediaStore thumbnail and uses it as the cover only when
     * that file exists; otherwise the image itself is the cover. Items go out in batches of 20
     * posted to handler, then a remainder batch. In video modes it also records timings and posts
     * flushTempData, and in V1 it loads videos inline and reports performance.
     */
    private void loadAllImages() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40305")) {
            ipChange.ipc$dispatch("40305", new Object[]{this});
            return;
        }
        // Timings are only collected when videos are shown. In images-only mode albumInitInfo
        // stays null, and every timing call below is skipped.
        AlbumInitInfo albumInitInfo = null;
        if (isShowVideo()) {
            albumInitInfo = new AlbumInitInfo();
            // One timestamp starts both the total timer and the image-query timer.
            long currentTime = System.currentTimeMillis();
            albumInitInfo.setStartTotalTime(currentTime);
            albumInitInfo.setImageStartTime(currentTime);
            PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "startLoadAllImages"));
        }
        String[] projection = new String[]{"_data", MediaStore.Images.Media._ID, "date_modified"};
        Cursor query = null;
        try {
            // A failed query is printed and leaves query null. That skips the row loop, but the
            // flush and video steps below still run.
            query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumInitInfo != null) {
            albumInitInfo.setImageEndTime(System.currentTimeMillis());
            albumInitInfo.setImageThumbStartTime(System.currentTimeMillis());
        }
        String[] thumbnailColumns = new String[]{MediaStore.Images.Thumbnails.DATA};
        List<ImageItem> items = new ArrayList<>();
        if (query != null) {
            try {
                if (albumInitInfo != null) {
                    // getCount counts every row, including ones later skipped for invalid files;
                    // it feeds the image-count level.
                    albumInitInfo.setImageCount(query.getCount());
                }
                while (query.moveToNext()) {
                    String coverPath = null;
                    // Columns follow the projection order: 0 is the file path, 1 the row id used
                    // for the thumbnail lookup, 2 the modification date.
                    String path = query.getString(0);
                    long photoId = query.getLong(1);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (isValidFile(file)) {
                            Cursor thumbnail = null;
                            try {
                                // One extra thumbnail query per valid image. A failed query is
                                // printed, and the image itself becomes the cover.
                                thumbnail = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                        thumbnailColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=?"
                                        , new String[]{String.valueOf(photoId)}, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (thumbnail != null) {
                                try {
                                    if (thumbnail.moveToFirst()) {
                                        String thumbnailPath = thumbnail.getString(0);
                                        if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
                                            coverPath = thumbnailPath;
                                        }
                                    }
                                } finally {
                                    // Closed in finally, so the cursor is released even if reading
                                    // it throws.
                                    thumbnail.close();
                                }
                            }
                            if (coverPath == null) {
                                coverPath = path;
                            }
                            // The first argument is 0 for items from the image loaders; the video
                            // loader passes 1. The date comes from the date_modified column, which
                            // addItemsToFolder sorts on.
                            items.add(new ImageItem(0, path, coverPath, file.length(), query.getLong(2)));
                            // Once 20 items are gathered they are handed off. Example: 45 valid
                            // images post batches of 20 and 20 during the loop, and 5 after it.
                            if (items.size() >= 20) {
                                // The first-show time starts at 0 and is checked for 0, so only
                                // the first batch sets it.
                                if (albumInitInfo != null && albumInitInfo.getImageFirstShowTime() == 0) {
                                    albumInitInfo.setImageFirstShowTime(System.currentTimeMillis());

                                    PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endFirstLoadAllImages"));
                                }
                                Handler handler = this.handler;
                                if (handler != null) {
                                    // The batch is handed over by reference, and items is replaced
                                    // with a new list right after. The worker therefore never
                                    // appends to a list the handler thread is reading.
                                    final List<ImageItem> itemList = items;
                                    handler.post(new Runnable() {
                                        private static transient IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange2 = $ipChange;
                                            if (AndroidInstantRuntime.support(ipChange2, "39587")) {
                                                ipChange2.ipc$dispatch("39587", new Object[]{this});
                                            } else if (isShowVideo()) {
                                                onImagesBatch(itemList);
                                            } else {
                                                addItemsToFolder(itemList, ALL_FOLDER_ID, false);
                                            }
                                        }
                                    });
                                }
                                items = new ArrayList<>();
                            }
                        }
                    }
                }
                // Posts the last partial batch. With fewer than 20 valid images this is the only
                // batch, and it also sets the first-show time.
                if (!items.isEmpty()) {
                    if (albumInitInfo != null && albumInitInfo.getImageFirstShowTime() == 0) {
                        albumInitInfo.setImageFirstShowTime(System.currentTimeMillis());

                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endFirstLoadAllImages"));
                    }
                    Handler handler = this.handler;
                    if (handler != null) {
                        final List<ImageItem> finalItems = items;
                        handler.post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange2 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange2, "39606")) {
                                    ipChange2.ipc$dispatch("39606", new Object[]{this});
                                } else if (isShowVideo()) {
                                    onImagesBatch(finalItems);
                                } else {
                                    addItemsToFolder(finalItems, ALL_FOLDER_ID, false);
                                }
                            }
                        });
                    }
                }
            } finally {
                query.close();
            }
        }
        if (albumInitInfo != null) {
            albumInitInfo.setImageThumbEndTime(System.currentTimeMillis());
        }

        // Posted after every image batch, so on the handler thread the flush runs only after those
        // batches have been merged or buffered.
        if (handler != null) {
            if (isShowVideo()) {
                handler.post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "39624")) {
                            ipChange2.ipc$dispatch("39624", new Object[]{this});
                        } else {
                            flushTempData();
                        }
                    }
                });
            }
        }
        if (isShowVideo()) {
            PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endLoadAllImages"));
        }
        // V1 loads videos right here, on the same worker thread after the images. Total time
        // therefore covers both kinds, and the metrics are reported only after the video load
        // returns. V2 loads videos on a separate thread started in initImages and reports nothing.
        if (isShowVideo() && !videoLoadUseV2) {
            PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "startLoadVideoUseV1"));
            loadAllVideos(true, albumInitInfo);
            if (albumInitInfo != null) {
                albumInitInfo.setEndTotalTime(System.currentTimeMillis());
                reportLoadPerformance(albumInitInfo);
            }
        }
    }

    /**
     * Loads every external video. With isAfterImage true, batches feed the all-items folder
     * through onVideosBatch, and flushTempData is posted at the end. With false, they fill the
     * all-videos folder directly. Covers come from the MediaStore thumbnail table, or from a JPEG
     * written into the app cache when no stored thumbnail is usable. Batches of 20 are posted to
     * handler as in the image loader.
     */
    private void loadAllVideos(final boolean isAfterImage, AlbumInitInfo albumInitInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40320")) {
            ipChange.ipc$dispatch("40320", new Object[]{this, Boolean.valueOf(isAfterImage), albumInitInfo});
            return;
        }
        if (albumInitInfo != null) {
            albumInitInfo.setVideoStartTime(System.currentTimeMillis());
        }
        if (isAfterImage) {
            PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "startLoadAllVideo"));
        }
        String[] projection = new String[]{"_data", MediaStore.Images.Media._ID, "date_modified"};
        Cursor query = null;
        try {
            // Ordered newest first, so the all-videos folder stays in date order without sorting.
            query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumInitInfo != null) {
            albumInitInfo.setVideoEndTime(System.currentTimeMillis());
        }
        // isFirst and covCount only drive the log lines. covCount counts attempts that found no
        // usable stored thumbnail, so one video can add up to two.
        boolean isFirst = true;
        int covCount = 0;
        String[] thumbnailColumns = new String[]{MediaStore.Video.Thumbnails.DATA};
        List<ImageItem> items = new ArrayList<>();
        if (albumInitInfo != null) {
            albumInitInfo.setVideoThumbStartTime(System.currentTimeMillis());
        }
        if (query != null) {
            try {
                if (albumInitInfo != null) {
                    albumInitInfo.setVideoCount(query.getCount());
                }
                while (query.moveToNext()) {
                    String path = query.getString(0);
                    long photoId = query.getLong(1);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (isValidFile(file)) {
                            String coverPath = null;
                            String thumbnailPath;
                            // Attempt counter for the loop below. After two attempts with no
                            // cover, the item is added with a null or empty cover.
                            int i = 0;
                            // up to two attempts: query the thumbnail, otherwise generate one into the cache dir
                            while (true) {
                                // Trace for a video with no stored thumbnail: attempt 0 finds no
                                // row, so thumbnailPath is empty and a cache path is built. If
                                // that file already exists, the loop breaks and the cache path is
                                // the cover. Otherwise the cache path becomes coverPath, a
                                // MINI_KIND bitmap is fetched and written there, and attempt 1
                                // sees a non-empty coverPath and stops with it.
                                if (i < 2) {
                                    Cursor cursor;
                                    try {
                                        cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                                thumbnailColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?"
                                                , new String[]{String.valueOf(photoId)}, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        cursor = null;
                                    }

                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst()) {
                                                thumbnailPath = cursor.getString(0);
                                                if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
                                                    coverPath = thumbnailPath;
                                                }
                                            } else {
                                                thumbnailPath = null;
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    } else {
                                        thumbnailPath = null;
                                    }
                                    // Reached when no stored thumbnail row exists, or its file
                                    // does not exist, and no cache path has been set yet.
                                    if (TextUtils.isEmpty(coverPath)) {
                                        covCount++;
                                        // The cache path is built only when no stored path came
                                        // back at all. If a stored path exists but its file is
                                        // missing, the fetched bitmap is written to that stored
                                        // path instead, and the table is queried again.
                                        if (Doraemon.getContext() != null && TextUtils.isEmpty(thumbnailPath)) {
                                            // The name joins the video's file name with the MD5 of
                                            // its full path, so two videos with the same name in
                                            // different folders get different cache files.
                                            String fileName = StringUtils.getAppendString(FileUtil.getFileName(path), "_", Md5Utils.getMD5(path), ".jpg");
                                            thumbnailPath = StringUtils.getAppendString(FileUtil.getCacheDir(Doraemon.getContext()).getAbsolutePath(), "/", fileName);
                                            // A cache file left by an earlier run ends the loop at
                                            // once. thumbnailPath keeps the cache path and becomes
                                            // the cover, without fetching a new bitmap.
                                            if (FileUtils.isFileExists(thumbnailPath)) {
                                                break;
                                            }
                                            coverPath = thumbnailPath;
                                        }
                                        // The bitmap may be null, in which case nothing usable is
                                        // written and the next attempt queries again. It is
                                        // recycled after writing because only the file is used.
                                        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), photoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                                        if (!TextUtils.isEmpty(thumbnailPath)) {
                                            ImageUtils.writeBitmap(thumbnailPath, thumbnail);
                                        }
                                        if (thumbnail != null) {
                                            thumbnail.recycle();
                                        }
                                        i++;
                                        continue;
                                    }
                                }
                                // Reached when a cover was found or both attempts are used up. In
                                // the latter case thumbnailPath becomes coverPath, which is then
                                // null or empty.
                                thumbnailPath = coverPath;
                                break;
                            }
                            // Type 1 marks a video item here; its cover is whatever the loop left
                            // in thumbnailPath.
                            items.add(new ImageItem(1, path, thumbnailPath, file.length(), query.getLong(2)));
                            if (items.size() >= 20) {
                                if (albumInitInfo != null && albumInitInfo.getVideoFirstShowTime() == 0) {
                                    albumInitInfo.setVideoFirstShowTime(System.currentTimeMillis());
                                }
                                // isFirst makes the first-batch log line print once, with the
                                // number of cover misses so far.
                                if (isFirst) {
                                    isFirst = false;
                                    PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(covCount)));
                                }
                                Handler handler = this.handler;
                                if (handler != null) {
                                    // isAfterImage decides the consumer for every batch of this
                                    // load: the all-items merge or the all-videos folder.
                                    if (isAfterImage) {
                                        final List<ImageItem> finalItems2 = items;
                                        handler.post(new Runnable() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange ipChange2 = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange2, "39309")) {
                                                    ipChange2.ipc$dispatch("39309", new Object[]{this});
                                                } else {
                                                    onVideosBatch(finalItems2);
                                                }
                                            }
                                        });
                                    } else {
                                        final List<ImageItem> finalItems3 = items;
                                        handler.post(new Runnable() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void run() {
                                                IpChange ipChange2 = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange2, "39320")) {
                                                    ipChange2.ipc$dispatch("39320", new Object[]{this});
                                                } else {
                                                    addItemsToFolder(finalItems3, ALL_VIDEO_FOLDER_ID, false);
                                                }
                                            }
                                        });
                                    }
                                }

                                items = new ArrayList<>();
                            }
                        }
                    }
                }
                if (!items.isEmpty()) {
                    if (albumInitInfo != null && albumInitInfo.getVideoFirstShowTime() == 0) {
                        albumInitInfo.setVideoFirstShowTime(System.currentTimeMillis());
                    }
                    if (isFirst) {
                        isFirst = false;
                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(covCount)));
                    }
                    Handler handler = this.handler;
                    if (handler != null) {
                        if (isAfterImage) {
                            final List<ImageItem> finalItem4 = items;
                            handler.post(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange2 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange2, "39341")) {
                                        ipChange2.ipc$dispatch("39341", new Object[]{this});
                                    } else {
                                        onVideosBatch(finalItem4);
                                    }
                                }
                            });
                        } else {
                            final List<ImageItem> finalItem5 = items;
                            handler.post(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange2 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange2, "39364")) {
                                        ipChange2.ipc$dispatch("39364", new Object[]{this});
                                    } else {
                                        addItemsToFolder(finalItem5, ALL_VIDEO_FOLDER_ID, false);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                query.close();
            }
        }
        // Only the all-items path flushes the V2 buffer, since the all-videos folder never uses
        // tempData. If no batch was ever posted, the first-batch log line still prints here with
        // the miss count.
        if (isAfterImage) {
            if (isFirst) {
                PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(covCount)));
            }

            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "39382")) {
                            ipChange2.ipc$dispatch("39382", new Object[]{this});
                        } else {
                            flushTempData();
                        }
                    }
                });
            }
        }
        if (albumInitInfo != null) {
            albumInitInfo.setVideoThumbEndTime(System.currentTimeMillis());
        }
        if (isAfterImage) {
            PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "endLoadAllVideo"));
        }
    }

    /**
     * Loads one MediaStore bucket's images, filtered by bucket_id equal to folderId and newest
     * first, into that folder's list. It uses the same validity check, thumbnail fallback and
     * 20-item batching as loadAllImages, but has no timings, no video handling and no sorting.
     */
    private void loadFolderImages(String folderId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40397")) {
            ipChange.ipc$dispatch("40397", new Object[]{this, folderId});
            return;
        }
        String[] projection = new String[]{"_data", MediaStore.Images.Media._ID, "date_modified"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, "bucket_id=?", new String[]{folderId}, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] thumbnailColumns = new String[]{MediaStore.Images.Thumbnails.DATA};
        List<ImageItem> items = new ArrayList<>();
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    Cursor cursor = null;
                    String str = query.getString(0);
                    long photoId = query.getLong(1);
                    if (!TextUtils.isEmpty(str)) {
                        File file = new File(str);
                        if (isValidFile(file)) {
                            try {
                                cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                        thumbnailColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=?"
                                        , new String[]{String.valueOf(photoId)}, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The cover defaults to the image itself; the thumbnail replaces it
                            // only when its file exists.
                            String thumbnailPath = str;
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        String thumbnail = cursor.getString(0);
                                        if (!TextUtils.isEmpty(thumbnail) && new File(thumbnail).exists()) {
                                            thumbnailPath = thumbnail;
                                        }
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                            items.add(new ImageItem(0, str, thumbnailPath, file.length(), query.getLong(2)));
                            if (items.size() >= 20) {
                                Handler handler = this.handler;
                                if (handler != null) {
                                    final List<ImageItem> finalItem6 = items;
                                    handler.post(new Runnable() {
                                        private static transient IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange2 = $ipChange;
                                            if (AndroidInstantRuntime.support(ipChange2, "39646")) {
                                                ipChange2.ipc$dispatch("39646", new Object[]{this});
                                            } else {
                                                addItemsToFolder(finalItem6, folderId, false);
                                            }
                                        }
                                    });
                                }

                                items = new ArrayList<>();
                            }
                        }
                    }
                }
                if (!items.isEmpty()) {
                    Handler handler = this.handler;
                    if (handler != null) {
                        final List<ImageItem> finalItem7 = items;
                        handler.post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange2 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange2, "39669")) {
                                    ipChange2.ipc$dispatch("39669", new Object[]{this});
                                } else {
                                    addItemsToFolder(finalItem7, folderId, false);
                                }
                            }
                        });
                    }
                }
            } finally {
                query.close();
            }
        }
    }

    /**
     * Clears the flag on every known item across all folders. Folders share instances through
     * imageItemsByPath, so every folder sees the change.
     */
    public void clearSelected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40177")) {
            ipChange.ipc$dispatch("40177", new Object[]{this});
            return;
        }
        for (ImageItem item : imageItemsByPath.values()) {
            if (item.isSelected()) {
                item.setSelected(false, 0L);
            }
        }
    }

    /**
     * Releases every started task, so tasks not yet running do nothing. It also drops the handler
     * and callback, so loaders still running stop posting results. A task already running keeps
     * going on its thread. Loads started afterwards deliver nothing, because every post is guarded
     * by a handler null check.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40198")) {
            ipChange.ipc$dispatch("40198", new Object[]{this});
            return;
        }
        for (ReleaseAbleRunnable runnable : runnables) {
            runnable.release();
        }
        handler = null;
        loadCallback = null;
    }

    /**
     * Returns a new list of every known item in HashMap order, not date order. Changes to the
     * returned list do not affect the model.
     */
    public List<ImageItem> getAllImageItems() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40209")) {
            return (List) ipChange.ipc$dispatch("40209", new Object[]{this});
        }
        return new ArrayList<>(imageItemsByPath.values());
    }

    /**
     * Returns the live list, not a copy. It is null before initFolders, then empty until the
     * posted result is added on the handler thread.
     */
    public List<AlbumFolder> getFolders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40214")) {
            return (List) ipChange.ipc$dispatch("40214", new Object[]{this});
        }
        return folders;
    }

    public ImageItem getImageItem(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40222")) {
            return (ImageItem) ipChange.ipc$dispatch("40222", new Object[]{this, path});
        }
        return imageItemsByPath.get(path);
    }

    /**
     * Returns the live list for the folder, or null if initImages was never called for it. The
     * list grows as batches arrive, so read it after onDataUpdate.
     */
    public List<ImageItem> getImages(String folderId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40235")) {
            return (List) ipChange.ipc$dispatch("40235", new Object[]{this, folderId});
        }
        return imagesByFolder.get(folderId);
    }

    /**
     * Collects the selected items from all folders, each once since the map holds one instance per
     * path. They are sorted by selection time, earliest first, using only the sign of the long
     * difference. Example: times 50 and 20 give 50 - 20 = 30 for (50, 20), so 1, and the item
     * selected at 20 comes first.
     */
    public List<ImageItem> getSelectedItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40241")) {
            return (List) ipChange.ipc$dispatch("40241", new Object[]{this});
        }
        List<ImageItem> items = new ArrayList<>();
        for (ImageItem item : imageItemsByPath.values()) {
            if (item.isSelected()) {
                items.add(item);
            }
        }

        Collections.sort(items, new Comparator<ImageItem>() {
            private static transient IpChange $ipChange;

            @Override
            public int compare(ImageItem lhs, ImageItem rhs) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "39292")) {
                    return ((Integer) ipChange2.ipc$dispatch("39292", new Object[]{this, lhs, rhs})).intValue();
                }
                long result = lhs.getSelectedTime() - rhs.getSelectedTime();
                if (result < 0) {
                    return -1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return items;
    }

    /**
     * Builds the folder list once on a worker thread and reports it with onFoldersInit. In mixed
     * mode the all-items folder is at index 0, then the all-videos folder if any videos exist,
     * then one folder per image bucket. Video-only mode gives just the all-videos folder.
     * Images-only mode gives the all-images folder followed by the buckets.
     */
    public void initFolders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40261")) {
            ipChange.ipc$dispatch("40261", new Object[]{this});
        } else if (folders == null) {
            folders = new ArrayList<>();
            ReleaseAbleRunnable runnable = new ReleaseAbleRunnable(new Runnable() {
                private static transient IpChange $ipChange;

                // Filled on the worker, and copied into folders only on the handler thread in
                // notifyFoldersReady.
                private final List<AlbumFolder> folderList = new ArrayList<>();

                private String firstImagePath;

                private long firstImageDate;

                private int videoCount;

                private int imageCount;

                private String firstVideoPath;
                private long firstVideoDate;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39480")) {
                        ipChange2.ipc$dispatch("39480", new Object[]{this});
                        return;
                    }
                    // The counters and cover fields live on the runnable, so they are reset at the
                    // start of the run.
                    imageCount = 0;
                    firstImagePath = null;
                    firstImageDate = 0;

                    videoCount = 0;
                    firstVideoPath = null;
                    firstVideoDate = 0;

                    // Mode 2 also counts as showing video, so this check must come before
                    // isShowVideo.
                    if (isShowAllVideoOnly()) {
                        loadVideoCover();
                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "initFolders: showAllVideoOnly: true, videoCount: ", String.valueOf(videoCount)));
                        folderList.add(new AlbumFolder(1, ALL_VIDEO_FOLDER_ID, context.getString(R.string.chat_all_videos), firstVideoPath, videoCount));
                        notifyFoldersReady();
                        return;
                    }

                    loadImageFolderCover();

                    if (isShowVideo()) {
                        loadVideoCover();

                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "initFolders: showVideo: true, showAllVideoOnly: false, videoCount: ", String.valueOf(videoCount)));
                        if (videoCount > 0) {
                            folderList.add(new AlbumFolder(1, ALL_VIDEO_FOLDER_ID, context.getString(R.string.chat_all_videos), firstVideoPath, videoCount));
                        }
                        // The all-items count is images plus videos. Example: 300 images and 12
                        // videos give an all-items folder of 312 and an all-videos folder of 12.
                        imageCount = imageCount + videoCount;
                        // The cover goes to whichever kind is newer. Example: a newest image dated
                        // 1000 and a newest video dated 1200 give the video's thumbnail; on a tie
                        // the image is kept. An empty video thumbnail path never replaces the
                        // image cover.
                        if (firstVideoDate > firstImageDate && !TextUtils.isEmpty(firstVideoPath)) {
                            firstImagePath = firstVideoPath;
                        }
                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "initFolders: showVideo: true, showAllVideoOnly: false, imageCount: ", String.valueOf(imageCount)));
                        // Inserted at index 0 so it sits ahead of the all-videos folder added just
                        // above.
                        folderList.add(0, new AlbumFolder(0, ALL_FOLDER_ID, context.getString(R.string.chat_all_pics_and_videos), firstImagePath, imageCount));
                    } else {
                        PKLog.traceInfo(tag, StringUtils.getAppendString(logPrefix, "initFolders: showVideo: false, showAllVideoOnly: false, imageCount: ", String.valueOf(imageCount)));
                        folderList.add(new AlbumFolder(0, ALL_FOLDER_ID, context.getString(R.string.chat_all_pics), firstImagePath, imageCount));
                    }

                    loadBucketFolders();
                    notifyFoldersReady();
                }

                // Adds the total image row count and takes the newest row as cover: its thumbnail
                // when that file exists, else the image path. When the query fails or returns no
                // rows, the fields keep their reset values.
                private void loadImageFolderCover() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39420")) {
                        ipChange2.ipc$dispatch("39420", new Object[]{this});
                        return;
                    }
                    String[] projection = new String[]{"_data", "_id", "date_modified"};
                    Cursor query = null;
                    try {
                        query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, null, null, "date_modified DESC");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (query != null) {
                        try {
                            imageCount += query.getCount();
                            if (query.moveToFirst()) {
                                firstImagePath = query.getString(0);
                                firstImageDate = query.getLong(2);
                                Cursor cursor = null;
                                try {
                                    cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                            new String[]{MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                                            new String[]{String.valueOf(query.getLong(1))}, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            String path = cursor.getString(0);
                                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                                firstImagePath = path;
                                            }
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                }
                            }
                        } finally {
                            query.close();
                        }
                    }
                }

                // Counts all video rows and finds a cover for the newest one. Unlike the image
                // cover, this never falls back to the file itself; only a stored thumbnail path is
                // used. If the first query finds none, a MICRO_KIND thumbnail is requested and
                // discarded, and the table is queried again. The bitmap itself is never used.
                private void loadVideoCover() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39437")) {
                        ipChange2.ipc$dispatch("39437", new Object[]{this});
                        return;
                    }
                    Cursor query = null;
                    try {
                        query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID, "date_modified"}, null, null, "date_modified DESC");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (query != null) {
                        try {
                            // Assigned rather than added, unlike imageCount, because only one
                            // video query runs per pass.
                            videoCount = query.getCount();
                            if (query.moveToFirst()) {
                                firstVideoPath = null;

                                long id = query.getLong(0);
                                firstVideoDate = query.getLong(1);

                                for (int i = 0; i < 2; i++) {
                                    Cursor cursor = null;
                                    try {
                                        cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                                new String[]{String.valueOf(id)}, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst()) {
                                                String path = cursor.getString(0);
                                                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                                    firstVideoPath = path;
                                                }
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(firstVideoPath)) {
                                        break;
                                    }
                                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        } finally {
                            query.close();
                        }
                    }
                }

                // Adds one folder per image bucket, with its id, display name, a sample file path
                // as cover and its item count from count(_id). Together with the empty sort order,
                // the grouping in the selection yields one row per bucket name.
                private void loadBucketFolders() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39462")) {
                        ipChange2.ipc$dispatch("39462", new Object[]{this});
                        return;
                    }
                    String[] projection = new String[]{MediaStore.Images.ImageColumns.BUCKET_ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, "count(_id)"};

                    ContentResolver contentResolver = context.getContentResolver();
                    // the selection closes the WHERE clause early so the rows are grouped per bucket
                    String selection = " 0==0) group by bucket_display_name --(";
                    Cursor cursor = null;
                    try {
                        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null,
                                "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                String id = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));

                                String folderName = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                                String path = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                                // Column 3 is count(_id) from the projection, read by position
                                // because it has no plain column name.
                                int count = cursor.getInt(3);

                                folderList.add(new AlbumFolder(0, id, folderName, path, count));
                            }
                        } finally {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }

                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }

                // Posts the finished list to the handler thread, where folders is filled and the
                // callback is told. If destroy has already cleared handler, nothing is posted and
                // folders stays empty.
                private void notifyFoldersReady() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39408")) {
                        ipChange2.ipc$dispatch("39408", new Object[]{this});
                    } else if (handler != null) {
                        handler.post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange2 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange2, "39392")) {
                                    ipChange2.ipc$dispatch("39392", new Object[]{this});
                                    return;
                                }
                                // folders is only written here, on the handler thread; the worker
                                // never touches it.
                                folders.addAll(folderList);
                                if (loadCallback != null) {
                                    loadCallback.onFoldersInit();
                                }
                            }
                        });
                    }
                }
            });
            // Registered before it starts, so destroy can release it even if it has not run yet.
            runnables.add(runnable);
            // Each task asks Doraemon for its own THREAD artifact and starts it at IMMEDIATE
            // priority.
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setPriority(Priority.IMMEDIATE);
            thread.start(runnable);
        }
    }

    /**
     * Starts loading one folder unless a list already exists for it, so repeated calls for the
     * same id start nothing. The empty list is put in first, on the calling thread, so
     * addItemsToFolder finds it when batches arrive. ALL_FOLDER_ID loads all images,
     * ALL_VIDEO_FOLDER_ID loads only videos, and any other id is treated as a bucket id.
     */
    public void initImages(final String folderId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40268")) {
            ipChange.ipc$dispatch("40268", new Object[]{this, folderId});
        } else if (imagesByFolder.get(folderId) == null) {
            List<ImageItem> items = new ArrayList<>();
            imagesByFolder.put(folderId, items);
            ReleaseAbleRunnable runnable = new ReleaseAbleRunnable(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "39515")) {
                        ipChange2.ipc$dispatch("39515", new Object[]{this});
                    } else if (ALL_FOLDER_ID.equals(folderId)) {
                        loadAllImages();
                    } else if (ALL_VIDEO_FOLDER_ID.equals(folderId)) {
                        loadAllVideos(false, null);
                    } else {
                        loadFolderImages(folderId);
                    }
                }
            });

            runnables.add(runnable);
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setPriority(Priority.IMMEDIATE);
            thread.start(runnable);

            // V2 mixed mode loads videos on their own thread, in parallel with images. They feed
            // the same all-items list through onVideosBatch and tempData. No timing info is
            // passed, so this path reports no metrics.
            if (ALL_FOLDER_ID.equals(folderId) && isShowVideo() && videoLoadUseV2) {
                ReleaseAbleRunnable runnable2 = new ReleaseAbleRunnable(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "39543")) {
                            ipChange2.ipc$dispatch("39543", new Object[]{this});
                        } else {
                            loadAllVideos(true, null);
                        }
                    }
                });
                runnables.add(runnable2);
                com.alibaba.doraemon.threadpool.Thread thread2 = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread2.setPriority(Priority.IMMEDIATE);
                thread2.start(runnable2);
            }
        }
    }

    public void setLoadCallback(LoadAlbumCallback loadCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40420")) {
            ipChange.ipc$dispatch("40420", new Object[]{this, loadCallback});
            return;
        }
        this.loadCallback = loadCallback;
    }

    /**
     * Wraps a task so destroy can cancel it before it starts: release drops the inner task, and
     * run then does nothing. It does not stop a task that is already running.
     */
    public static class ReleaseAbleRunnable implements Runnable {
        private transient static IpChange $ipChange;

        private Runnable runnable;

        private ReleaseAbleRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public void release() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40011")) {
                ipChange2.ipc$dispatch("40011", new Object[]{this});
                return;
            }
            this.runnable = null;
        }

        @Override
        public void run() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40017")) {
                ipChange2.ipc$dispatch("40017", new Object[]{this});
                return;
            }
            Runnable runnable = this.runnable;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Holds System.currentTimeMillis timestamps from one V1 mixed-mode load and turns them into
     * durations and level strings for reportLoadPerformance. Each duration is an end time minus a
     * start time, and any timestamp never set stays 0.
     */
    public static class AlbumInitInfo {
        private transient static IpChange $ipChange;
        private int imageCount;
        private long imageEndTime;
        private long imageFirstShowTime;
        private long imageStartTime;
        private long imageThumbEndTime;
        private long imageThumbStartTime;
        private int videoCount;
        long endTotalTime;
        private long startTotalTime;
        private long videoEndTime;
        private long videoFirstShowTime;
        private long videoStartTime;
        private long videoThumbEndTime;
        private long videoThumbStartTime;

        private AlbumInitInfo() {
        }

        /**
         * Buckets the image row count into levels 0 to 7: 0 for none, then limits of 100, 200,
         * 300, 500, 1000 and 2000, and 7 above that. Example: 150 images give "2".
         */
        String getImageCountLevel() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39683")) {
                return (String) ipChange2.ipc$dispatch("39683", new Object[]{this});
            } else if (imageCount <= 0) {
                return "0";
            } else {
                if (imageCount <= 100) {
                    return "1";
                }
                if (imageCount <= 200) {
                    return "2";
                }
                if (imageCount <= 300) {
                    return "3";
                }
                if (imageCount <= 500) {
                    return "4";
                }
                if (imageCount <= 1000) {
                    return "5";
                }
                if (imageCount <= 2000) {
                    return "6";
                }
                return "7";
            }
        }

        /**
         * Buckets total load time in milliseconds into levels 0 to 6, with limits of 500, 1000,
         * 2000, 5000 and 10000; 0 or less gives "0". Example: 1500 ms gives "3".
         */
        String getSpeedLevel() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39742")) {
                return (String) ipChange2.ipc$dispatch("39742", new Object[]{this});
            }
            long cost = this.endTotalTime - this.startTotalTime;
            if (cost <= 0) {
                return "0";
            }
            if (cost <= 500) {
                return "1";
            }
            if (cost <= 1000) {
                return "2";
            }
            if (cost <= 2000) {
                return "3";
            }
            if (cost <= 5000) {
                return "4";
            }
            if (cost <= 10000) {
                return "5";
            }
            return "6";
        }

        /**
         * Buckets the video row count into levels 0 to 6, in steps of 20 up to 100. Example: 45
         * videos pass 40 but not 60, so the level is "3".
         */
        String getVideoCountLevel() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39756")) {
                return (String) ipChange2.ipc$dispatch("39756", new Object[]{this});
            } else if (videoCount <= 0) {
                return "0";
            } else {
                if (videoCount <= 20) {
                    return "1";
                }
                if (videoCount <= 40) {
                    return "2";
                }
                if (videoCount <= 60) {
                    return "3";
                }
                if (videoCount <= 80) {
                    return "4";
                }
                if (videoCount <= 100) {
                    return "5";
                }
                return "6";
            }
        }

        /**
         * Time from the start of the image query to the posting of the first image batch.
         */
        public long getImageFirstShowLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39696")) {
                return ((Long) ipChange2.ipc$dispatch("39696", new Object[]{this})).longValue();
            }
            return imageFirstShowTime - imageStartTime;
        }

        /**
         * Raw timestamp, 0 until set; the loaders test for 0 so that only the first batch sets it.
         */
        public long getImageFirstShowTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39700")) {
                return ((Long) ipChange2.ipc$dispatch("39700", new Object[]{this})).longValue();
            }
            return imageFirstShowTime;
        }

        /**
         * Duration of the image query call alone, before any row is read.
         */
        public long getImageLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39721")) {
                return ((Long) ipChange2.ipc$dispatch("39721", new Object[]{this})).longValue();
            }
            return imageEndTime - imageStartTime;
        }

        /**
         * Time spent walking image rows, looking up thumbnails and posting batches.
         */
        public long getImageThumbLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39725")) {
                return ((Long) ipChange2.ipc$dispatch("39725", new Object[]{this})).longValue();
            }
            return imageThumbEndTime - imageThumbStartTime;
        }

        /**
         * Whole load, including the inline V1 video load.
         */
        public long getTotalLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39735")) {
                return ((Long) ipChange2.ipc$dispatch("39735", new Object[]{this})).longValue();
            }
            return endTotalTime - startTotalTime;
        }

        /**
         * Time from the start of the video load to the posting of its first batch.
         */
        public long getVideoFirstShowLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39760")) {
                return ((Long) ipChange2.ipc$dispatch("39760", new Object[]{this})).longValue();
            }
            return videoFirstShowTime - videoStartTime;
        }

        public long getVideoFirstShowTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39769")) {
                return ((Long) ipChange2.ipc$dispatch("39769", new Object[]{this})).longValue();
            }
            return videoFirstShowTime;
        }

        /**
         * Duration of the video query call alone.
         */
        public long getVideoLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39774")) {
                return ((Long) ipChange2.ipc$dispatch("39774", new Object[]{this})).longValue();
            }
            return videoEndTime - videoStartTime;
        }

        /**
         * Time spent walking video rows, producing covers and posting batches.
         */
        public long getVideoThumbLoadTime() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39781")) {
                return ((Long) ipChange2.ipc$dispatch("39781", new Object[]{this})).longValue();
            }
            return videoThumbEndTime - videoThumbStartTime;
        }

        public void setEndTotalTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39788")) {
                ipChange2.ipc$dispatch("39788", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.endTotalTime = j;
        }

        public void setImageCount(int i) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39803")) {
                ipChange2.ipc$dispatch("39803", new Object[]{this, Integer.valueOf(i)});
                return;
            }
            this.imageCount = i;
        }

        public void setImageEndTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39810")) {
                ipChange2.ipc$dispatch("39810", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.imageEndTime = j;
        }

        public void setImageFirstShowTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39822")) {
                ipChange2.ipc$dispatch("39822", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.imageFirstShowTime = j;
        }

        public void setImageStartTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39836")) {
                ipChange2.ipc$dispatch("39836", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.imageStartTime = j;
        }

        public void setImageThumbEndTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39847")) {
                ipChange2.ipc$dispatch("39847", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.imageThumbEndTime = j;
        }

        public void setImageThumbStartTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39855")) {
                ipChange2.ipc$dispatch("39855", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.imageThumbStartTime = j;
        }

        public void setStartTotalTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39873")) {
                ipChange2.ipc$dispatch("39873", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.startTotalTime = j;
        }

        public void setVideoCount(int i) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39895")) {
                ipChange2.ipc$dispatch("39895", new Object[]{this, Integer.valueOf(i)});
                return;
            }
            this.videoCount = i;
        }

        public void setVideoEndTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39906")) {
                ipChange2.ipc$dispatch("39906", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.videoEndTime = j;
        }

        public void setVideoFirstShowTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39920")) {
                ipChange2.ipc$dispatch("39920", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.videoFirstShowTime = j;
        }

        public void setVideoStartTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39938")) {
                ipChange2.ipc$dispatch("39938", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.videoStartTime = j;
        }

        public void setVideoThumbEndTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39952")) {
                ipChange2.ipc$dispatch("39952", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.videoThumbEndTime = j;
        }

        public void setVideoThumbStartTime(long j) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "39966")) {
                ipChange2.ipc$dispatch("39966", new Object[]{this, Long.valueOf(j)});
                return;
            }
            this.videoThumbStartTime = j;
        }
    }

    /**
     * Both methods are called on the handler thread. onDataUpdate runs after each merge, with the
     * id of the folder that changed; onFoldersInit runs once, after folders is filled.
     */
    public interface LoadAlbumCallback {
        void onDataUpdate(String str);

        void onFoldersInit();
    }

    /**
     * Holds the first image and video batches in V2 mixed mode, so the first update shows both
     * kinds merged and sorted. The merge is released once both kinds have been seen. A kind that
     * has delivered three batches while the other has none marks the other as seen too, so a slow
     * or empty kind holds items back for at most three batches. The caller sets tempJobDone to
     * stop further buffering.
     */
    public class TempSaveData {
        private transient static IpChange $ipChange;
        private final int batchThreshold;
        private int imageBatches;

        private List<ImageItem> imageItems;

        private boolean hasImages;

        private boolean hasVideos;

        private List<ImageItem> videoItems;

        private int videoBatches;

        private boolean tempJobDone;

        public TempSaveData() {
            this.batchThreshold = 3;
            imageItems = new ArrayList<>();

            videoItems = new ArrayList<>();
            tempJobDone = false;
        }

        /**
         * Adds an image batch; an empty or null batch still counts as a batch. Example: three
         * image batches with no video yet set hasVideos, so hasImageAndVideo becomes true and
         * onImagesBatch releases the 60 buffered images.
         */
        public void addImageItems(List<ImageItem> items) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40040")) {
                ipChange2.ipc$dispatch("40040", new Object[]{this, items});
                return;
            }
            if (items != null && !items.isEmpty()) {
                imageItems.addAll(items);
            }
            hasImages = true;
            imageBatches++;
            if (imageBatches >= 3 && !hasVideos) {
                hasVideos = true;
            }
        }

        /**
         * Video mirror of addImageItems: three video batches with no images yet mark images as
         * seen.
         */
        public void addVideoItems(List<ImageItem> items) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40051")) {
                ipChange2.ipc$dispatch("40051", new Object[]{this, items});
                return;
            }
            if (items != null && !items.isEmpty()) {
                videoItems.addAll(items);
            }
            hasVideos = true;
            videoBatches++;
            if (videoBatches >= 3 && !hasImages) {
                hasImages = true;
            }
        }

        /**
         * Returns a new list of images followed by videos; the caller sorts it by date when adding
         * it. The buffers themselves are kept.
         */
        public List<ImageItem> getMergedData() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40056")) {
                return (List) ipChange2.ipc$dispatch("40056", new Object[]{this});
            }
            List<ImageItem> merged = new ArrayList<>(imageItems.size() + videoItems.size());
            merged.addAll(imageItems);
            merged.addAll(videoItems);
            return merged;
        }

        /**
         * True once each kind has delivered a batch, or has been marked as seen by the three-batch
         * rule.
         */
        public boolean hasImageAndVideo() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40062")) {
                return ((Boolean) ipChange2.ipc$dispatch("40062", new Object[]{this})).booleanValue();
            }
            return hasImages && hasVideos;
        }

        public boolean isHasTempJobDone() {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40068")) {
                return ((Boolean) ipChange2.ipc$dispatch("40068", new Object[]{this})).booleanValue();
            }
            return tempJobDone;
        }

        /**
         * Set by the caller just before the merged data is added, so the merge is released only
         * once.
         */
        public void setHasTempJobDone(boolean hasTempJobDone) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "40074")) {
                ipChange2.ipc$dispatch("40074", new Object[]{this, Boolean.valueOf(hasTempJobDone)});
                return;
            }
            this.tempJobDone = hasTempJobDone;
        }
    }
}
