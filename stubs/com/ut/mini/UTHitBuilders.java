/*
 * Stand-in for the UT hit builders: a hit is a map of fields, the page, the event id and the
 * three args in their UT field names, other properties as given.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static final String FIELD_PAGE = "PAGE";
    public static final String FIELD_EVENT_ID = "EVENTID";
    public static final String FIELD_ARG1 = "ARG1";
    public static final String FIELD_ARG2 = "ARG2";
    public static final String FIELD_ARG3 = "ARG3";

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                if (value == null) {
                    fields.remove(key);
                } else {
                    fields.put(key, value);
                }
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public String getProperty(String key) {
            return fields.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A custom event (UT event id 19999) named by the given event id. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put(FIELD_EVENT_ID, "19999");
            fields.put(FIELD_ARG1, eventLabel == null ? "" : eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                fields.put(FIELD_PAGE, page);
            }
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            fields.put(FIELD_ARG3, String.valueOf(duration));
            return this;
        }
    }
}
