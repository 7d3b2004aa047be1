/*
 * Holds the auto-play-next settings for a video page: a has-next flag, a multi-screen state int,
 * and a list of event names to listen for. Callers register events with addInListenEventList and
 * check them later with containsEvent. The flag and the state are plain setters and getters with
 * no checks.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayNextHelper {

    public static final String STATE_PREPARE = "Prepare";
    public static final String STATE_PLAYING = "Playing";
    public static final String STATE_PAUSED = "Paused";
    public static final String STATE_STOPPED = "Stopped";
    public static final String STATE_COMPLETED = "Completed";

    public static final int IS_MULTI_SCREEN = 1;
    public static final int NO_MULTI_SCREEN = 0;

    /**
     * Starts as NO_MULTI_SCREEN (0); setIsMultiScreen stores any int it is given, not only the two
     * constants.
     */
    private int multiScreenState = NO_MULTI_SCREEN;
    private boolean hasNextFlag;
    private List<String> listenEvents = new ArrayList<>();

    public void addInListenEventList(String event){
        // Duplicates are ignored, so each event name appears once, in the order it was first
        // added.
        if(!listenEvents.contains(event)){
            listenEvents.add(event);
        }
    }

    public boolean containsEvent(String event){
        return listenEvents.contains(event);
    }

    public boolean hasNext() {
        return hasNextFlag;
    }

    public int isMultiScreen() {
        return multiScreenState;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNextFlag = hasNext;
    }

    public void setIsMultiScreen(int isMultiScreen) {
        new StringBuilder().append("setIsMultiScreen isMultiScreen = ").append(isMultiScreen);
        this.multiScreenState = isMultiScreen;
    }
}
