/*
 * Holds a conference room's id, host id, title, duration and newRTC flag. It is filled and read
 * only through plain setters and getters, with no checks, so unset fields keep Java's defaults of
 * null, 0 and false.
 */
package com.alibaba.android.teleconf.data;

public class VideoConfRoomInfoObject {
    private boolean newRTC;
    private String conferenceId;
    private long hostId;
    private String title;
    private long duration;

    public String getConferenceId() {
        return conferenceId;
    }

    public long getDuration() {
        return duration;
    }

    public long getHostId() {
        return hostId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNewRTC() {
        return newRTC;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public void setNewRTC(boolean newRTC) {
        this.newRTC = newRTC;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
