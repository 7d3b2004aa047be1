/*
 * Runs a recorded video through UgcVideoProcessor and, on success, closes the record page,
 * broadcasts the result, finishes the activity and saves the recording to the gallery. The save
 * runs on a ThreadManager worker. On Android Q and later it writes through MediaStore into
 * DCIM/Camera and then prunes week-old files next to the source. Older versions copy the file into
 * the public DCIM/Camera folder and ask the media scanner to index it. Save errors are traced and
 * passed to AssertUtil.fail, and they are not reported back to the caller.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Description: 处理录制的视频，并保存到系统相册
 */
public class UgcRecordsProcessorHelper {
    /**
     * Deletes each entry of dir whose last-modified time is more than seven days before the time
     * from AndTools.getLwpOrSystemTime.
     */
    private static void deleteExpiredFiles(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // 删除比七天前还要久的文件
                return pathname.lastModified() < (AndTools.getLwpOrSystemTime() - 1000 * 60 * 60 * 24 * 7);
            }
        });

        // listFiles returns null when dir is not a readable directory, and an empty array when
        // nothing is old enough; both end the method.
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            FileUtils.delete(files[i]);
        }
    }


    private static void saveVideoToDcim(@NonNull String filePath) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File oldPath = new File(filePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        final ContentResolver resolver = Foundation.getApplication().getContentResolver();
                        ContentValues contentValues = buildMediaValues(oldPath.getName());
                        // With IS_PENDING set to 1 the new entry stays hidden from other apps
                        // while bytes are written; setting it back to 0 after the copy publishes
                        // it.
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        OutputStream os = null;
                        if (uri != null) {
                            try {
                                os = resolver.openOutputStream(uri);
                                FileUtils.copyStream(new FileInputStream(oldPath), os);
                                contentValues.clear();
                                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                resolver.update(uri, contentValues, null, null);
                                // Cleanup of old files next to the source runs only on this path,
                                // after a successful publish; the just-recorded source is recent,
                                // so the filter keeps it.
                                deleteExpiredFiles(new File(filePath).getParentFile());
                            } catch (Exception ignore) {
                                // Removes the partly written entry, so no pending row is left in
                                // the media store.
                                resolver.delete(uri, null, null);
                                UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.Handle").setInvokeInfo("UgcRecordsCompressHelper", "saveRecordsVideoToDCIM_1").setMsg(ignore.getLocalizedMessage()).build());
                                AssertUtil.fail(ignore);
                            } finally {
                                IOUtil.safeClose(os);
                            }
                        } else {
                            // A null Uri means the insert failed; this IOException goes to the
                            // outer catch and is traced under the second tag.
                            throw new IOException("ugc video insert to media store fail!!!");
                        }
                    } else {
                        // Before Q the public DCIM/Camera folder is written directly, and the
                        // folder is created if missing.
                        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        File newPath = new File(folder, oldPath.getName());

                        FileUtils.copyFile(oldPath, newPath);
                        // The scan broadcast lets the media store index the new copy so it appears
                        // in the gallery.
                        Intent value = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        value.setData(Uri.fromFile(newPath));
                        Foundation.getApplication().sendBroadcast(value);
                    }
                } catch (IOException ignore) {
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.Handle").setInvokeInfo("UgcRecordsCompressHelper", "saveRecordsVideoToDCIM_2").setMsg(ignore.getLocalizedMessage()).build());
                    AssertUtil.fail(ignore);
                }
            }

            private ContentValues buildMediaValues(String displayName) {
                ContentValues cv = new ContentValues();
                String folder = Environment.DIRECTORY_DCIM + "/Camera";
                cv.put(MediaStore.Video.Media.RELATIVE_PATH, folder);
                cv.put(MediaStore.Video.Media.TITLE, displayName);
                cv.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // DATE_ADDED is in seconds, hence the divide by 1000; DATE_TAKEN is in milliseconds.
                int dateSecond = (int) (System.currentTimeMillis() / 1000);
                cv.put(MediaStore.Video.Media.DATE_ADDED, dateSecond);
                cv.put(MediaStore.Video.Media.DATE_TAKEN, dateSecond * 1000L);
                return cv;
            }
        });
    }

    /**
     * filePath and kvInfo configure the UgcVideoProcessor, and videoPath is the video processed
     * and later saved. The progress and exception callbacks are empty, so a failed process
     * produces no action here.
     */
    public static final void process(@NonNull final Activity context,
                                     String filePath,
                                     String videoPath,
                                     Bundle kvInfo) {
        UgcVideoProcessor processor = new UgcVideoProcessor(filePath, kvInfo);
        processor.process(context, videoPath, new Callback<PhotoPickResult>() {
            @Override
            public void onProgress(PhotoPickResult data, int progress) {

            }

            @Override
            public void onSuccess(PhotoPickResult data) {
                // Order on success: notify that the record page should close, broadcast the
                // result, finish the activity, then start the gallery save. The save captures only
                // videoPath, so it does not depend on the finished activity.
                ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast").setMethod("closeRecordPage").build());
                ArrayList<PhotoPickResult> results = new ArrayList<PhotoPickResult>(2);
                results.add(data);
                Intent intent;
                intent = new Intent("action_feeds_ugc_shoot_video");
                // The list holds the single result and is sent under this extra key with
                // action_feeds_ugc_shoot_video through LocalBroadcastManager.
                intent.putExtra("com.workapp.choose.pictire.from.album.results", results);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                context.finish();
                saveVideoToDcim(videoPath);
            }

            @Override
            public void onException(String errCode, String reason) {

            }
        });
    }
}
