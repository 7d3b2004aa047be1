/*
 * Pairs a LiveProgram with its room status and a playing flag. All three are set only in the
 * constructor and read back through getters.
 */
package com.alibaba.android.uc.business.liveroom.model;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;

public class LiveProgramDataStatus {

    public LiveProgramDataStatus(LiveProgram liveProgram, @LiveRoomStatus  int liveRoomStatus, boolean playing) {
        this.liveProgram = liveProgram;
        this.liveRoomStatus = liveRoomStatus;
        this.playing = playing;
    }

    private final LiveProgram liveProgram;
    private final int liveRoomStatus;
    private boolean playing;

    /**
     * Returns the flag passed to the constructor, since no code in this class changes it
     * afterwards.
     */
    public boolean getIsPlaying() {
        return playing;
    }

    public LiveProgram getLiveProgram() {
        return liveProgram;
    }

    public int getLiveRoomStatus() {
        return liveRoomStatus;
    }
}
