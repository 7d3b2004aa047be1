package com.alibaba.android.livestream.alirtc.data;

/**
 * Holds no fields itself. It only groups three public static nested classes, which are created
 * without an outer instance.
 */
public class AliRtcLiveStreamStats {
    /**
     * Plain public fields with no checks. Bitrates are in Kbps while sent_bytes and rcvd_bytes are
     * byte totals, so they cannot be compared without conversion.
     */
    public static class LiveStreamRtcStats {
        /**
         * 上行网络实时编码码率 (码率，单位Kbps)
         */
        public long sent_kbitrate;
        /**
         * 下行网络平均接收码率 (码率，单位Kbps)
         */
        public long rcvd_kbitrate;
        /**
         * 发送的总字节(Bytes)
         */
        public long sent_bytes;
        /**
         * 接收的总字节(Bytes)
         */
        public long rcvd_bytes;
        /**
         * CPU占用率
         */
        public float cpu_usage;

        /**
         * 下行网络平均接收视频码率 (码率，单位Kbps)
         */
        public long video_rcvd_kbitrate;
        /**
         * 上行网络平均发送视频码率 (码率，单位Kbps)
         */
        public long video_sent_kbitrate;

        /**
         * 通话时长
         */
        public long call_duration;

        /**
         * 上行丢包率
         */
        public long sent_loss_rate;

        /**
         * 上行平均延迟
         */
        public long lastmile_delay;

        /**
         * 系统CPU使用率
         */
        public float system_cpu_usage;


        @Override
        public String toString() {
            return "LiveStreamRtcStats{" +
                    // 上行网络实时编码码率 (码率，单位Kbps)
                    "sent_kbitrate=" + sent_kbitrate +
                    // 下行网络平均接收码率 (码率，单位Kbps)
                    ", rcvd_kbitrate=" + rcvd_kbitrate +
                    // 发送的总字节(Byte)
                    ", sent_bytes=" + sent_bytes +
                    // 接收的总字节(Byte)
                    ", rcvd_bytes=" + rcvd_bytes +
                    // CPU占用率
                    ", cpu_usage=" + cpu_usage +
                    // 下行网络平均接收视频码率 (码率，单位Kbps)
                    ", video_rcvd_kbitrate=" + video_rcvd_kbitrate +
                    // 上行网络平均发送视频码率 (码率，单位Kbps)
                    ", video_sent_kbitrate=" + video_sent_kbitrate +
                    // 通话时长
                    ", call_duration=" + call_duration +
                    ", sent_loss_rate=" + sent_loss_rate +

                    // 上行平均延迟
                    ", lastmile_delay=" + lastmile_delay +
                    '}';
        }
    }

    /**
     * user_id and track_label may be null, which toString prints as the text null.
     */
    public static   class LiveStreamLocalVideoStats {
        /**
         * 用户ID
         */
        public String user_id;
        /**
         * tracklabel
         */
        public String track_label;
        /**
         * 本地视频发送码率(单位kbps)
         */
        public int sent_bitrate;
        /**
         * 本地视频发送帧率
         */
        public int sent_fps;
        /**
         * 本地视频编码帧率
         */
        public int encode_fps;

        /**
         * Label to compare with track_label. The local and remote classes use different strings,
         * so each check should use the constant of its own class.
         */
        public static final String TRACK_LABEL_SOPHON_VIDEO_CAMERA_LARGE = "sophon_video_camera_large";

        @Override
        public String toString() {
            return "LiveStreamLocalVideoStats{" +
                    "user_id=" + user_id +
                    ", track_label=" + track_label +
                    ", sent_bitrate=" + sent_bitrate +
                    ", sent_fps=" + sent_fps +
                    ", encode_fps=" + encode_fps +
                    '}';
        }
    }

    /**
     * 远端用户视频流统计信息
     */
    public static class LiveStreamRemoteVideoStats {

        /**
         * 用户ID
         */
        public String user_id;
        /**
         * track label
         */
        public String track_label;
        /**
         * 视频宽
         */
        public int width;
        /**
         * 视频高
         */
        public int height;
        /**
         * 视频解码帧率
         */
        public int decode_fps;
        /**
         * 视频渲染帧率
         */
        public int render_fps;
        /**
         * 视频卡顿次数
         */
        public int frozen_times;

        /**
         * 视频流
         */
        public static final String TRACK_LABEL_SOPHON_VIDEO_CAMERA = "sophon_video_camera";


        @Override
        public String toString() {
            // Unset int fields print as 0 and unset strings as null, the Java field defaults.
            return "LiveStreamRemoteVideoStats{" +
                    "user_id=" + user_id +
                    ", track_label=" + track_label +
                    ", width=" + width +
                    ", height=" + height +
                    ", decode_fps=" + decode_fps +
                    ", render_fps=" + render_fps +
                    ", frozen_times=" + frozen_times +
                    '}';
        }
    }

}
