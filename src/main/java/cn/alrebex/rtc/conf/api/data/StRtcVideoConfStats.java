/*
 * Groups three plain statistics holders: call-wide totals, local video figures and figures for
 * each remote video track. Each nested class is static and exposes public mutable fields with no
 * accessors, and whoever fills an instance assigns its fields one by one. A new instance starts
 * with every number at zero and every string null. Each toString lists every field in declaration
 * order for log lines.
 */
package cn.alrebex.rtc.conf.api.data;

/**
 * 相关状态信息
 */
public class StRtcVideoConfStats {

    /**
     * 音视频统计信息
     */
    public static class RtcStats {

        /**
         * 应用的 CPU 使用率（%）
         */
        public float appCpuRate;

        /**
         * 系统 CPU 使用率（%）
         */
        public float systemCpuRate;

        /**
         * 发送的字节数(byte)
         */
        public long txBytes;

        /**
         * 接收的字节数(byte)
         */
        public long rxBytes;

        /**
         * 音视频发送码率（Kbps）
         */
        public long txKBitrate;

        /**
         * 音视频接收码率（Kbps）
         */
        public long rxKBitrate;

        /**
         * 发送视频码率（Kbps）
         */
        public long txVideoKBitrate;

        /**
         * 接收视频码率（Kbps）
         */
        public long rxVideoKBitrate;

        /**
         * 上行网络丢包率（%）
         */
        public long txPacketLossRate;

        /**
         * 下行网络丢包率（%）
         */
        public long rxPacketLossRate;

        /**
         * 通话时长
         */
        public long callDuration;

        /**
         * 客户端网络延迟
         */
        public long lastMileDelay;

        /**
         * The constructor is empty, so every figure stays 0 until it is assigned, and a zero can
         * mean either "not yet reported" or a real zero reading.
         */
        public RtcStats() {

        }

        @Override
        public String toString() {
            // Prints all twelve fields. The two CPU rates print as floats, for example 12.5, and
            // the long fields, including both packet loss rates, print as whole numbers.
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
     * 本地的视频统计信息
     */
    public static class LocalVideoStats {

        /**
         * 视频轨道标识
         */
        public String trackLabel;

        /**
         * 编码宽
         */
        public int encodeWidth;

        /**
         * 编码高
         */
        public int encodeHeight;

        /**
         * 捕获宽
         */
        public int captureWidth;

        /**
         * 捕获高
         */
        public int captureHeight;

        /**
         * 发送给远端的视频比特率
         */
        public int sentBitrate;

        /**
         * 相机捕获视频的帧率
         */
        public int captureFps;

        /**
         * 本地发送视频的帧率
         */
        public int sentFps;

        /**
         * 本地编码视频的帧率
         */
        public int encodeFps;

        /**
         * 本地渲染视频的帧率,即本地回显流每秒钟渲染的帧数
         */
        public int renderFps;

        /**
         * This constructor is also empty, so trackLabel stays null and the sizes and rates stay 0
         * until assigned. The encode and capture sizes can only be compared after both have been
         * filled.
         */
        public LocalVideoStats() {

        }

        @Override
        public String toString() {
            // Quotes trackLabel, so a missing label prints as 'null', then lists the four sizes,
            // the bitrate and the four frame rates.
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
     * 远端视频状态统计
     */
    public static class RemoteVideoStats {

        /**
         * 会议用户ID
         */
        public String userId;

        /**
         * 远端视频流唯一标识
         */
        public String trackLabel;

        /**
         * 视频宽度
         */
        public int width;

        /**
         * 视频高度
         */
        public int height;

        /**
         * 接收到的比特率
         */
        public int receiveBitrate;

        /**
         * 解码帧率
         */
        public int decodeFps;

        /**
         * 渲染帧率
         */
        public int renderFps;

        /**
         * 视频卡顿时间累计值
         */
        public int frozenTime;

        /**
         * 视频丢包率
         */
        public int packetLossRate;

        /**
         * Also empty: one instance holds the figures for the track named by userId and trackLabel,
         * and both stay null until assigned.
         */
        public RemoteVideoStats() {

        }

        @Override
        public String toString() {
            // Quotes both identifiers, then prints the other seven int fields. packetLossRate is
            // an int here, unlike the long loss rates in RtcStats.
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
