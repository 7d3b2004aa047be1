/*
 * Declares the state codes and callbacks for a monitor that records the setup stages of a live
 * session. The nested interface splits each stage into start and end time marks, a status setter
 * and, for most stages, an error counter, plus three upload calls that send what was gathered.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.biz;

public interface ILiveMonitor {
    /**
     * Status codes for the stage callbacks; the implementation treats 2 (SUCC) as success and 0
     * (INIT) as a stage that was never reported.
     */
    public @interface LiveState {
        public static final int FAILED = 3;
        public static final int INIT = 0;
        public static final int START = 1;
        public static final int SUCC = 2;
    }

    /**
     * The implementation stores 1 (RECONNECT) when a launch is uploaded with a join status but no
     * ready status.
     */
    public @interface ReconnectState {
        public static final int INIT = 0;
        public static final int RECONNECT = 1;
    }

    /**
     * The subscribe stage has no error counter, and the first-frame start mark lives only on the
     * implementation, so this interface alone cannot start a render measurement.
     */
    public interface ILiveBizMonitor extends ILiveMonitor {
        void monitorFirstRemoteVideoFrameDrawnEndTime();

        void monitorOpenMPUEndTime();

        void monitorOpenMPUErrorCountIncrease();

        void monitorOpenMPUStartTime();

        void monitorOpenMPUStatus(int i);

        void monitorSubscribeStreamEndTime();

        void monitorSubscribeStreamStartTime();

        void monitorSubscribeStreamStatus(int i);

        void monitorUserJoinEndTime();

        void monitorUserJoinErrorCountIncrease();

        void monitorUserJoinStartTime();

        void monitorUserJoinStatus(int i);

        void monitorUserPublishEndTime();

        void monitorUserPublishErrorCountIncrease();

        void monitorUserPublishStartTime();

        void monitorUserPublishStatus(int i);

        void monitorUserReadyEndTime();

        void monitorUserReadyErrorCountIncrease();

        void monitorUserReadyStartTime();

        void monitorUserReadyStatus(int i);

        void uploadLaunchData();

        void uploadLinkWheatData();

        void uploadSubscribeData();
    }
}
