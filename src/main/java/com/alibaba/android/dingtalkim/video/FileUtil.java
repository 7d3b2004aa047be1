/*
 * Gives file helpers for sending video: it finds or creates the video cache directory, works out
 * the .mp4 cache path for an encoded copy of a source video, reads duration and frame size, checks
 * size limits, and decides whether a cached copy can be reused. getVideoTempFile holds the naming
 * rule, and isSendLimited and videoCacheExist both go through it, so both look at the same cache
 * path for a source. The overload of videoCacheExist that takes a listener runs the check on a new
 * thread and calls back on that thread.
 */
package com.alibaba.android.dingtalkim.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class FileUtil {
    public static final String VIDEO_TYPE = "mp4";
    public static final String VIDEO_EXTENSION = ".mp4";
    /**
     * 31,457,280 bytes, checked against the encoded copy in the cache.
     */
    public static final long SEND_LIMITED = 30 * 1024 * 1024; // 30M
    /**
     * 209,715,200 bytes.
     */
    public static final long PRE_CHECK_SEND_LIMITED = 200 * 1024 * 1024; // 注意 这里是压缩前的 200M

    /**
     * Deletes only the direct entries of the video cache directory and ignores each result. A
     * subdirectory that is not empty is not removed, because File.delete fails on it.
     */
    public static void clearDiskCache() {
        File cacheFile = getVideoCacheDir();
        if (null != cacheFile && cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true when there is nothing to delete, that is, the path is missing or is a
     * directory. It returns false only for a null path or a failed delete.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }

    /**
     * With an empty name the base cache directory is returned. If the named subdirectory can't be
     * created, it falls back to the base directory, so callers may get the parent.
     */
    public static File getCacheDir(String cacheDirName) {
        File cacheDir = com.alibaba.selrovel.photokit.utils.FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (TextUtils.isEmpty(cacheDirName)) {
            return cacheDir;
        }
        File targetDir = new File(cacheDir, cacheDirName);
        if (!targetDir.exists()) {
            return targetDir.mkdirs() ? targetDir : cacheDir;
        }
        return targetDir;
    }

    /**
     * The result includes the dot, for example "a.b.mp4" gives ".mp4". Because the index must be
     * above 0, a name like ".mp4" gives "".
     */
    public static String getFileNameSuffix(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index > 0) {
                return fileName.substring(index);
            }
        }
        return "";
    }

    /**
     * Keeps the trailing slash, for example "/sdcard/v/a.mp4" gives "/sdcard/v/". A path such as
     * "/a.mp4", whose only slash is at index 0, gives "".
     */
    public static String getFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf("/");
            if (index > 0) {
                return filePath.substring(0, index + 1);
            }
        }
        return "";
    }

    public static File getVideoCacheDir() {
        return getCacheDir("video");
    }

    /**
     * Swaps the extension for .mp4, for example "/x/clip.mov" gives "clip.mp4". An empty path
     * gives "encode_temp_video.mp4".
     */
    public static String getVideoFileName(String filePath) {
        String name;
        if (TextUtils.isEmpty(filePath)) {
            name = "encode_temp_video";
        } else {
            name = new File(filePath).getName();
        }
        int last = name.lastIndexOf(".");
        if (last != -1) {
            name = name.substring(0, last);
        }
        return StringUtils.getAppendString(name, VIDEO_EXTENSION);
    }

    /**
     * Returns the duration in whole seconds, truncated, so 2999 ms becomes 2, along with the size
     * of a frame read from the file. A failure at any step keeps the values reached so far. For
     * example, missing duration metadata makes parseInt throw before the frame is read, so all
     * three values are 0.
     */
    public static VideoInfo getVideoInfo(String path) {
        long duration = 0;
        int width = 0, height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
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
                e.printStackTrace();
            }
        }
        return new VideoInfo(duration, width, height);
    }

    /**
     * A non-empty targetName wins. Otherwise the last path segment of videoPath is used, and an
     * empty segment falls back to the default name. For example, a null target and "/dcim/a.mov"
     * give "<video cache>/a.mp4".
     */
    public static String getVideoTempFile(String targetName, String videoPath) {
        String name = "encode_temp_video";
        if (TextUtils.isEmpty(targetName)) {
            if (!TextUtils.isEmpty(videoPath)) {
                int position = videoPath.lastIndexOf("/");
                if (position != -1) {
                    name = videoPath.substring(position + 1);
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = "encode_temp_video";
            }
        } else {
            name = targetName;
        }
        File dir = getVideoCacheDir();
        int last = name.lastIndexOf(".");
        if (last != -1) {
            name = name.substring(0, last);
        }
        return StringUtils.getAppendString(dir.getPath(), File.separator, name, VIDEO_EXTENSION);
    }

    public static boolean isLocalUrl(String local) {
        if (TextUtils.isEmpty(local)) {
            return false;
        }
        return (local.toLowerCase().startsWith("file:") || local.toLowerCase().startsWith("/"));
    }

    /**
     * When compressed video is sent by default, the encoded copy in the cache is checked against
     * 30M. Otherwise the source file is checked against 200M. A missing file is never treated as
     * over the limit.
     */
    public static boolean isSendLimited(String filePath, boolean isDefaultSendUnzipVideo) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        long limitLoginSize = isDefaultSendUnzipVideo ? SEND_LIMITED : PRE_CHECK_SEND_LIMITED;
        String finalPath = isDefaultSendUnzipVideo ? getVideoTempFile(null, filePath) : filePath;
        File file = new File(finalPath);
        return file.exists() && file.length() > limitLoginSize;
    }

    /**
     * When the source no longer exists, the cached copy is taken as valid. Otherwise the copy is
     * reused only if both durations are equal in whole seconds. If metadata can't be read from
     * either file, both durations are 0 and count as equal.
     */
    public static boolean videoCacheExist(String videoPath, String targetName) {
        String targetPath = getVideoTempFile(targetName, videoPath);
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File file = new File(targetPath);
        if (file.exists()) {
            File video = new File(videoPath);
            if (!video.exists()) {
                return true;
            }
            VideoInfo targetVideoInfo = getVideoInfo(targetPath);
            VideoInfo sourceVideoInfo = getVideoInfo(videoPath);
            return targetVideoInfo.duration == sourceVideoInfo.duration;
        }
        return false;
    }

    /**
     * Starts a new thread on every call; the listener runs on that background thread, not the
     * caller's.
     */
    public static void videoCacheExist(final String videoPath, final String targetName, final ApiEventListener<Boolean> listener) {
        AndTools.createThread("Video").start(new Runnable() {
            @Override
            public void run() {
                boolean exist = videoCacheExist(videoPath, targetName);
                if (listener != null) {
                    listener.onDataReceived(exist);
                }
            }
        });
    }
}
