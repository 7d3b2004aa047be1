/*
 * Keeps a working directory in the app's cache for recorded video and a cover-image path inside
 * it. It also pulls a video's first frame into a JPEG cover and records that frame's size. The
 * constructor resolves both paths through initPath. saveBitmapsFromVideo writes the cover to
 * jpegPath and sets videoWidth and videoHeight. Those fields stay 0 until a frame has been
 * decoded, and they keep their old values when decoding fails.
 */
package cn.alrebex.android.videorecorder.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderHelper {

    private String fileDir = null;
    private String jpegPath = null;
    private int videoWidth;
    private int videoHeight;

    public RecorderHelper(Context context) {
        initPath(context.getApplicationContext());
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getJpegPath() {
        return jpegPath;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void initPath(Context context) {

        // External cache is null when shared storage is unavailable, so the internal cache is used
        // instead; either way the cover sits at <cache>/taorecorder_video/temp_cover.jpg.
        if (context.getExternalCacheDir() == null) {
            fileDir = context.getCacheDir().getAbsolutePath() + File.separator + "taorecorder_video";
            this.jpegPath = context.getCacheDir().getAbsolutePath() + File.separator + "taorecorder_video" + "/temp_cover.jpg";
        } else {
            fileDir = context.getExternalCacheDir().getAbsolutePath() + File.separator + "taorecorder_video";
            this.jpegPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "taorecorder_video" + "/temp_cover.jpg";
        }
        FileUtils.isDirExist(fileDir);
    }

    public void saveBitmapsFromVideo(String filePath) {

        FileOutputStream fos = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            mmr.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            releaseRetriever(mmr);
            return;
        }
        // OPTION_CLOSEST decodes the frame nearest time 0 rather than snapping to a sync frame.
        Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        releaseRetriever(mmr);
        if (bitmap == null)
            return;
        videoWidth = bitmap.getWidth();
        videoHeight = bitmap.getHeight();

        try {
            // Each call overwrites the same cover file.
            fos = new FileOutputStream(jpegPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Pixel memory is freed once the JPEG is written, so the bitmap cannot be reused
        // afterwards.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * Release errors are printed and swallowed so cleanup never throws to the caller.
     */
    private void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
