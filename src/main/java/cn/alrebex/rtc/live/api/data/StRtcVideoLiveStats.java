/*
 * Plain containers for engine statistics in three groups: call-wide figures, figures for each
 * local video track, and figures for each remote user and track. The nested classes are static, so
 * instances need no outer object. Fields are public, with no accessors or validation, and each
 * toString prints every field, for logging.
 */
package cn.alrebex.rtc.live.api.data;

public class StRtcVideoLiveStats {

    /**
     * Mixes two kinds of value: txBytes, rxBytes and callDuration keep growing across reports,
     * while the bitrate and loss fields describe only the latest report. Read rates per report and
     * do not add them up. For example, txKBitrate 800 is about 100 KB of uplink per second (800 /
     * 8), whatever txBytes has reached.
     */
    public static class RtcStats {
        public float appCpuRate;            // app占用的cpu,百分数，小数点后2位：21.35代表21.35 %
        public float systemCpuRate;         // 系统总cpu，百分数，小数点后2位：21.35代表21.35 %
        public long txBytes;                // 上行总流量:  累计值, 即开始通话到现在的上行总流量(包含了信令和sdk内部的统计信息)，单位:byte
        public long rxBytes;                // 下行总流量：  累计值，即开始通话到现在的下行总流量(包含了信令和sdk内部的统计信息)，单位:byte
        /**
         * Includes signalling and SDK-internal traffic, so it can exceed txVideoKBitrate even when
         * video is the only media sent; the difference is everything that is not video.
         */
        public long txKBitrate;             // 上行带宽(包含了信令和sdk内部的统计信息)，单位：Kbit/s
        public long rxKBitrate;             // 下行带宽(包含了信令和sdk内部的统计信息)，单位：Kbit/s
        public long txVideoKBitrate;        // 视频上行带宽，单位：Kbit/s
        public long rxVideoKBitrate;        // 视频下行带宽，单位：Kbit/s
        public long txPacketLossRate;       // 上行丢包率：     此次统计信息的上行丢包率
        public long rxPacketLossRate;       // 下行丢包率：     此次统计信息的下行丢包率
        public long callDuration;           // 总时长，累计值
        public long lastMileDelay;          // 网络延迟(上一次网络质量回调数值)，单位: ms

        @Override
        public String toString() {
            return "RtcStats{" +
                    "appCpuRate=" + appCpuRate +
                    ", systemCpuRate=" + systemCpuRate +
                    ", txBytes=" + txBytes +
                    ", rxBytes=" + rxBytes +
                    ", txKBitrate=" + txKBitrate +
                    ", rxKBitrate=" + rxKBitrate +
                    ", txVideoKBitrate=" + txVideoKBitrate +
                    ", rxVideoKBitrate=" + rxVideoKBitrate +
                    ", txPacketLossRate=" + txPacketLossRate +
                    ", rxPacketLossRate=" + rxPacketLossRate +
                    ", callDuration=" + callDuration +
                    ", lastMileDelay=" + lastMileDelay +
                    '}';
        }
    }

    /**
     * One instance describes one local track, named by trackLabel. Comparing the frame rates shows
     * where frames fall away: capture 20, encode 20 and sent 15 means 5 fewer frames per second
     * are sent than are encoded.
     */
    public static class LocalVideoStats {

        public String trackLabel;             // 流的标记 比如 mainStream, screenStream
        public int encodeWidth;               // 视频编码宽度 单位：px
        public int encodeHeight;              // 视频编码高度 单位：px
        /**
         * Capture size can differ from encode size; the encode size follows the encoder
         * configuration that StRtcVideoLiveCameraImpl sets from its media profile.
         */
        public int captureWidth;              // 视频采集宽度 单位：px
        public int captureHeight;             // 视频采集高度 单位：px
        public int sentBitrate;               // 视频的码率 单位: Kbps
        public int captureFps;                // 视频采集帧率
        public int sentFps;                   // 视频发送帧率
        public int encodeFps;                 // 视频编码帧率
        public int renderFps;                 // 视频渲染帧率

        @Override
        public String toString() {
            return "LocalVideoStats{" +
                    "trackLabel='" + trackLabel + '\'' +
                    ", encodeWidth=" + encodeWidth +
                    ", encodeHeight=" + encodeHeight +
                    ", captureWidth=" + captureWidth +
                    ", captureHeight=" + captureHeight +
                    ", sentBitrate=" + sentBitrate +
                    ", captureFps=" + captureFps +
                    ", sentFps=" + sentFps +
                    ", encodeFps=" + encodeFps +
                    ", renderFps=" + renderFps +
                    '}';
        }
    }

    /**
     * One instance describes one remote stream. Unlike LocalVideoStats, width and height here are
     * the encoded size only, and no capture size is given.
     */
    public static class RemoteVideoStats {

        /**
         * userId together with trackLabel identifies the stream, since one user can appear with
         * more than one track label, such as a main stream and a screen stream.
         */
        public String userId;

        /**
         * 流的标记 比如 mainStream, screenStream
         */
        public String trackLabel;

        /**
         * 编码视频宽度
         */
        public int width;
        /**
         * 编码视频高度
         */
        public int height;

        /**
         * 视频的码率
         */
        public int receiveBitrate;

        /**
         * 解码的帧数
         */
        public int decodeFps;

        /**
         * 渲染的帧数
         */
        public int renderFps;

        /**
         * 视频流发生的卡顿时间
         */
        public int frozenTime;

        /**
         * 视频丢包率
         */
        public int packetLossRate;

        @Override
        public String toString() {
            return "RemoteVideoStats{" +
                    "userId='" + userId + '\'' +
                    ", trackLabel='" + trackLabel + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", receiveBitrate=" + receiveBitrate +
                    ", decodeFps=" + decodeFps +
                    ", renderFps=" + renderFps +
                    ", frozenTime=" + frozenTime +
                    ", packetLossRate=" + packetLossRate +
                    '}';
        }
    }
}
