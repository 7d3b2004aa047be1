/*
 * Prepares image files for sending as chat messages and schedules sends on a worker thread.
 * getCompressImageFile checks the path and passes originals and GIFs through unchanged. For any
 * other image it trims the image memory cache, picks a quality from network conditions through
 * computeCompressConfig, and hands the file to PhotoRules for compression. The ImageMagician and
 * the thread both come from the Doraemon artifact registry.
 */
package com.alibaba.selrovel.photokit.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.TimingLogger;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.selrovel.photokit.MessageSender;
import com.alibaba.selrovel.photokit.rules.PhotoRules;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.im.Conversation;

import java.io.File;
import java.util.List;

public class MessageSenderImpl implements MessageSender {
    /**
     * Because it is static, every instance shares this one logger; getCompressImageFile resets it
     * on entry and dumps it on exit.
     */
    public static TimingLogger sTimingLogger = new TimingLogger("BitmapsFactory", "compress");
    private Context context;
    ImageMagician imageMagician;

    private class CompressConfig {
        public float quality;
        public int maxPixels;
    }

    public MessageSenderImpl(Context context) {
        this.context = context;
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    // Clears half of the image memory cache when heap usage passes 70% of the max heap.
    private void trimMemoryCache() {
        // Shifting right by 10 divides the max heap in bytes by 1024, giving the limit in
        // kilobytes.
        long limit = Runtime.getRuntime().maxMemory() >> 10;
        if (MemoryUtil.getHeapDalvik()[1] / limit > 0.7) {
            // The cache clear is posted to the UI thread rather than run on the calling thread.
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageSenderImpl.this.imageMagician.clearMemoryCache(0.5f);
                }
            });
        }
    }

    /**
     * Each call fetches a thread artifact and places it in a group named after the MessageSender
     * interface, with group concurrency 1 and immediate priority.
     */
    private Thread getSendThread() {
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(MessageSender.class.getSimpleName());
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    private CompressConfig computeCompressConfig() {
        int levW = 0;
        WifiInfo wifiInfo = ((WifiManager) this.context.getSystemService("wifi")).getConnectionInfo();
        // When no Wi-Fi info is available, levW stays 0, which is never below -70, so only the
        // mobile network type can pick the lower quality.
        if (wifiInfo != null) {
            levW = wifiInfo.getRssi();
        }
        PKLog.d("TestPicSize", "WIFI level = " + levW);
        String netInfo = AndTools.getNetInfo(this.context);
        CompressConfig cpc = new CompressConfig();
        // RSSI is in dBm, so a level of -75 is below -70 and selects quality 0.6, as does a 2g or
        // 3g network; anything else gets 0.75, and both branches cap at 1280 pixels.
        if ("2g".equals(netInfo) || "3g".equals(netInfo) || levW < -70) {
            cpc.quality = 0.6f;
            cpc.maxPixels = 1280;
        } else {
            cpc.quality = 0.75f;
            cpc.maxPixels = 1280;
        }
        return cpc;
    }

    @Override
    public File getCompressImageFile(String url, boolean local) {
        sTimingLogger.reset();
        PKLog.traceInfo("compressFile", "isSendOrigin=" + local + " url");
        // A null path, or a file whose reported size is zero or less, returns null before any
        // compression or timing output.
        if (url == null) {
            return null;
        }
        File originFile = new File(url);
        long fileSize = FileUtil.getFileSize(originFile);
        if (fileSize <= 0) {
            return null;
        }
        File sendFile;
        // Files marked local and GIFs are sent as the original file; GIF detection relies on
        // FileUtil.getImageType for the path.
        if (local || "gif".equals(FileUtil.getImageType(url))) {
            PKLog.traceInfo("compressFile", "send origin img:" + PKLog.getDesensitizationUrl(originFile.getAbsolutePath()));
            sendFile = originFile;
        } else {
            trimMemoryCache();
            CompressConfig cpc = computeCompressConfig();
            PKLog.traceInfo("compressFile", "CompressQuality: lev=" + cpc.quality + " pix=" + cpc.maxPixels);
            // Files up to 102400 bytes get quality-only re-encoding, so an 80,000-byte photo is
            // not scaled, while a 2,000,000-byte one is also scaled down toward cpc.maxPixels.
            if (fileSize <= 102400) {
                sendFile = PhotoRules.compressQualityDefault2(this.context, url, cpc.quality);
            } else {
                sendFile = PhotoRules.compressAndScaleDefault2(this.context, url, cpc.maxPixels, cpc.quality);
            }
        }
        // Compression can yield null; the log is still dumped and null is returned to the caller.
        if (sendFile != null) {
            PKLog.traceInfo("compressFile", "Compress suc:" + PKLog.getDesensitizationUrl(sendFile.getAbsolutePath()));
            sTimingLogger.addSplit("result: source size=" + originFile.length() + " compress size=" + sendFile.length());
        }
        sTimingLogger.dumpToLog();
        return sendFile;
    }

    @Override
    public void sendImage(final Conversation conversation, final List<String> imageIds, final boolean sendOri) {
        // Nothing is scheduled for a null or empty id list.
        if (!(imageIds == null || imageIds.isEmpty())) {
            Thread sendThread = getSendThread();
            sendThread.setPriority(Priority.IMMEDIATE);
            sendThread.start(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
