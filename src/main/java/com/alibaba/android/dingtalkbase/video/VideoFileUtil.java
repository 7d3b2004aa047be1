/*
 * Provides static helpers for video files kept in the app cache. They resolve and create the cache
 * directory and its video subdirectory, build the mp4 temp path that VideoEncoder writes to, and
 * read duration, frame size and file size into a VideoInfo. They also delete files and check size
 * limits, and they keep no state.
 */
package com.alibaba.android.dingtalkbase.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoFileUtil {
    /**
     * Byte limits compared with File.length() in isSendLimited: 20 MiB for the encoded temp file
     * and 200 MiB for the unencoded source.
     */
    public static final long SEND_LIMITED = 20971520L;
    public static final long PRE_CHECK_SEND_LIMITED = 209715200L;

    public static final String VIDEO_TYPE = "mp4";
    public static final String VIDEO_EXTENSION = ".mp4";

    /**
     * Returns true when there is nothing to delete, that is a missing path or a directory. It
     * returns false only for a null path or a failed delete.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }

    public static File getCacheDir(String type) {
        File dir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (TextUtils.isEmpty(type)) {
            return dir;
        }

        //other dir
        File subDir = new File(dir, type);
        // If the subdirectory cannot be created, files go into the cache root instead.
        if (!subDir.exists()) {
            if (!subDir.mkdirs()) {
                return dir;
            }
        }

        return subDir;
    }

    public static File getVideoCacheDir() {
        return getCacheDir("video");
    }

    public static VideoInfo getVideoInfo(String videoPath) {
        long duration = 0;
        int width = 0;
        int height = 0;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Duration is truncated to whole seconds, so 90500 ms becomes 90. If the metadata is
            // missing, parseInt throws and the frame read is skipped, which leaves duration, width
            // and height all at 0.
            duration =
                    TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }

        VideoInfo videoInfo = new VideoInfo(duration, width, height);
        try {
            File videoFile = new File(videoPath);
            videoInfo.size = videoFile.length();
            videoInfo.fileName = videoFile.getName();
        } catch (Exception e) {
        }

        return videoInfo;
    }


    public static String getVideoTempFile(String fileName, String sourcePath) {
        String path;
        if (TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(sourcePath)) {
                int split = sourcePath.lastIndexOf("/");
                if (split != -1) {
                    fileName = sourcePath.substring(split + 1);
                }
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = "encode_temp_video.mp4";
            }
        }

        File dir = VideoFileUtil.getVideoCacheDir();

        // Only the last extension is stripped: clip.v2.mov becomes clip.v2, and then .mp4 is
        // appended.
        int fileNameEnd = fileName.lastIndexOf(".");
        if (fileNameEnd != -1) {
            fileName = fileName.substring(0, fileNameEnd);
        }

        path = StringUtils.getAppendString(dir.getPath(), File.separator, fileName, VideoFileUtil.VIDEO_EXTENSION);
        return path;
    }


    public static boolean isSendLimited(String filePath, boolean filterMode) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // In filter mode the encoded temp copy is checked against the smaller limit; otherwise the
        // source itself is checked against the larger one. A missing file is never limited.
        long limit = filterMode ? SEND_LIMITED : PRE_CHECK_SEND_LIMITED;
        String path = filePath;
        if (filterMode) {
            path = VideoFileUtil.getVideoTempFile(null, filePath);
        }

        File file = new File(path);
        return file.exists() && file.length() > limit;
    }
}
