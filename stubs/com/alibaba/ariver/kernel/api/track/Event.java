/*
 * Stand-in for com.alibaba.ariver.kernel.api.track.Event (Ariver, the maker's mini-app container SDK; not served): a tracked event; Stub marks
 * a point in time under a track id.
 */
package com.alibaba.ariver.kernel.api.track;

public abstract class Event {
    private String trackId;

    public String getTrackId() {
        return trackId;
    }

    public Event setTrackId(String trackId) {
        this.trackId = trackId;
        return this;
    }

    public static class Stub extends Event {
        private final long time;

        public Stub(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
