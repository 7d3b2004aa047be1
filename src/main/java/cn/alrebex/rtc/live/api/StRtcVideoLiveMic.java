/*
 * Interface for switching the local microphone on and off and querying it, with a MicListener
 * whose callbacks default to empty.
 */
package cn.alrebex.rtc.live.api;

import androidx.annotation.NonNull;

public interface StRtcVideoLiveMic {

    abstract class MicListener {

        public void onOpenMic( @NonNull final StRtcVideoLive live ) {}
        public void onCloseMic( @NonNull final StRtcVideoLive live ) {}

    }

    void setMicListener( MicListener listener );
    boolean openMic();
    boolean closeMic();
    boolean isMicOpen();

}
