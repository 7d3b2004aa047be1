/*
 * Wraps the canvas recorder with steps shared by its callers: configure and startRecord first
 * check free disk space against a configurable minimum and, if it is too low, report an error to
 * the listener and return without acting. configure builds a RecordParam whose destination path
 * comes from a newly generated video id, and stopRecord rewrites the returned file path into a
 * local-id URL. Static helpers delete a recording's local file and short-video record, and pick a
 * bitrate from resolution and frame rate.
 */
package com.alipay.mediaflow;

import android.text.TextUtils;

import com.alipay.mediaflow.adapter.CanvasRecorderAdapter;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

import java.io.File;

/**
 * Canvas视频录制的外部包装类,主要用于抽取在各行业中都会使用到的通用逻辑
 */
public class MFCanvasRecorderWrapper extends MFCanvasRecorder {


    public MFCanvasRecorderWrapper(IRecordListener mListener) {
        super(mListener);
    }

    /**
     * 配置录屏参数
     * @param dstWidth
     * @param dstHeight
     * @param fps
     * @param bitrate
     */
    public void configure(int dstWidth, int dstHeight, int fps, int bitrate){
        // Delegates with needAudio set to false, so recordings configured this way have no audio.
        configure(dstWidth, dstHeight, fps, bitrate, false);
    }

    /**
     * 配置录屏参数
     * @param dstWidth
     * @param dstHeight
     * @param fps
     * @param bitrate
     * @param needAudio
     */
    public void configure(int dstWidth, int dstHeight, int fps, int bitrate, boolean needAudio){
        // On failure the listener has already received the -1200 error, so the recorder is left
        // unconfigured and nothing more is reported here.
        if (!checkDiskSpaceOK()) return;
        RecordParam params = new RecordParam();
        params.dstWidth = dstWidth;
        params.dstHeight = dstHeight;
        params.fps = fps;
        params.bitrate = bitrate;
        params.needAudio = needAudio;
        // A new id is generated on every call, so each configure gets its own destination path
        // rather than reusing the previous one.
        String saveVideoId = CanvasRecorderAdapter.genVideoId("");

        String saveVideoPath = CanvasRecorderAdapter.generateVideoPath(saveVideoId);
        LogProxy.d("MFCanvasRecorder", "configure, videoId=" + saveVideoId + ", dstPath=" + saveVideoPath);

        params.dst = saveVideoPath;

        configure(params);
    }

    @Override
    public void startRecord() {
        // Start applies the same disk rule again, so a recorder that was configured with enough
        // space is still blocked if free space has since dropped below the minimum.
        if (!checkDiskSpaceOK()) return;

        super.startRecord();
    }

    @Override
    public RecordResult stopRecord() {
        RecordResult result = super.stopRecord();
        if(result != null){
            // The raw file path from the base recorder is encoded to a local id and then turned
            // into a URL; a null result is returned unchanged.
            result.path = CanvasRecorderAdapter.localIdToUrl(encodeToLocalId(result.path));
        }
        LogProxy.d("MFCanvasRecorder", "stopRecord, result=" + result);
        return result;
    }

    /**
     * 检测磁盘大小
     * @return
     */
    private boolean checkDiskSpaceOK() {
        // The default is 300 MB; a configured value of 0 or less turns the check off. The
        // threshold uses 1,000,000 bytes per MB, so 300 becomes 300,000,000.
        long minDiskSizeMB = ConfigUtils.getIntValue("mf_canvas_recorder_min_disk_size", 300);
        if(minDiskSizeMB > 0){
            long availableSize = CanvasRecorderAdapter.getAvailableSize();
            LogProxy.d("MFCanvasRecorder", "configure, availableSize=" + availableSize + ", minSupportSize=" + minDiskSizeMB);
            if(availableSize < minDiskSizeMB * 1000000L){
                LogProxy.e("MFCanvasRecorder", "startRecord, error for disk size not enough!!");
                if (mListener != null) {
                    // All three numeric arguments carry the same -1200 code for this failure.
                    mListener.onError(-1200, -1200, -1200, "Disk Size Too Small");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 删除APFile对应的本机文件及短视频记录
     * @param apFilePath
     */
    public static void deleteAPFilePath(String apFilePath) {
        LogProxy.d("MFCanvasRecorder", "deleteFile, apFilePath=" + apFilePath);
        if (TextUtils.isEmpty(apFilePath)) return;
        try {
            // Nothing is deleted unless a local id can be resolved from the path; any exception
            // along the way is caught and only logged.
            String localId = CanvasRecorderAdapter.getLocalId(apFilePath);
            LogProxy.d("MFCanvasRecorder", "deleteFile, localId=" + localId);
            if (!TextUtils.isEmpty(localId)) {
                String realFilePath = CanvasRecorderAdapter.decodeToPathIPC(localId);
                LogProxy.d("MFCanvasRecorder", "deleteFile, realPath=" + realFilePath);
                if (!TextUtils.isEmpty(realFilePath)) {
                    File file = new File(realFilePath);
                    if (file.exists() && file.isFile()) {
                        boolean del = file.delete();
                        LogProxy.d("MFCanvasRecorder", "deleteFile, call file.delete, del=" + del);
                    }
                }
            }
            // The short-video record is removed even when the real path is empty or the file is
            // already gone.
            if (!TextUtils.isEmpty(localId)) {
                CanvasRecorderAdapter.deleteShortVideo(localId);
            }
        } catch (Throwable t) {
            LogProxy.e("MFCanvasRecorder", t);
        }
    }

    public static String encodeToLocalId(String videoPath) {
        return CanvasRecorderAdapter.encodeToLocalId(videoPath);
    }

    /**
     * 根据视频分辨率/帧率，获取视频码率
     * @param width
     * @param height
     * @param fps
     * @return
     */
    public static int getBps(int width, int height, int fps) {
        LogProxy.d("MFCanvasRecorder", "getBps, width=" + width + ", height=" + height + ", fps=" + fps);
        int bps;
        // Tiers are chosen by pixel count, e.g. 1280x720 = 921,600 falls in the fourth tier and
        // gives 4,000,000.
        int dimension = width * height;
        if (dimension <= 360 * 270) {
            bps = 1500000;
        } else if (dimension <= 640 * 360) {
            bps = 2000000;
        } else if (dimension <= 960 * 540) {
            bps = 3000000;
        } else if (dimension <= 1280 * 720) {
            bps = 4000000;
        } else {
            bps = 6000000;
        }
        LogProxy.d("MFCanvasRecorder", "getBps, calculate form resolution, bps=" + bps);

        // Only rates above 30 fps scale the bitrate linearly: 720p at 60 fps gives 4,000,000 * 60
        // / 30 = 8,000,000, while 25 fps keeps 4,000,000.
        if (fps > 30) {
            bps = (int) (bps * 1.0f * fps / 30.0f);
        }
        LogProxy.d("MFCanvasRecorder", "getBps, calculate form fps, bps=" + bps);
        return bps;
    }
}
