/*
 * Microphone on and off with a state query: open and close return a boolean, and a listener with
 * empty default bodies receives the open and close events.
 */
package cn.alrebex.rtc.conf.api;

import androidx.annotation.NonNull;

public interface StRtcVideoConfMic {

    boolean isMicOpen();
    boolean openMic();
    boolean closeMic();

    void setMicListener(MicListener listener);

    abstract class MicListener {
        public void onCloseMic(@NonNull StRtcVideoConf conf){};
        public void onOpenMic(@NonNull StRtcVideoConf conf){};
    }

}
