/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): a tracked event (a behavior: its name, type, param and attributes; Stub marks
 * a point in time under a track id).
 */
package com.alibaba.ariver.kernel.api.track;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    protected final String name;
    protected final Map<String, Object> attrs = new LinkedHashMap<>();
    private String trackId;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public String getTrackId() {
        return trackId;
    }

    public Event setTrackId(String trackId) {
        this.trackId = trackId;
        return this;
    }

    public static class Behavior extends Event {
        private String type;
        private String param;

        public Behavior(String name) {
            super(name);
        }

        public Behavior setType(String type) {
            this.type = type;
            return this;
        }

        public Behavior setParam(String param) {
            this.param = param;
            return this;
        }

        public Behavior putAttr(String key, Object value) {
            attrs.put(key, value);
            return this;
        }

        public String getType() {
            return type;
        }

        public String getParam() {
            return param;
        }
    }

    public static class Stub extends Event {
        private final long time;

        public Stub(long time) {
            super("Stub");
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
