/*
 * Holds one tracked event, with raw maps plus optional preformatted strings for the static
 * parameters and the log. Each getter returns the stored string or hash when present and otherwise
 * derives the value from the map. The table entry conversion reads the event through these
 * getters.
 */
package com.calteno.open.seer.tracker;

import android.text.TextUtils;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.util.GsonUtil;

import java.util.Collections;
import java.util.Map;

public class EventItem {
    public long id;
    public String eventId;
    public String staticParams; // static parameters
    /**
     * Starts as an empty immutable map, so the hash and JSON fallbacks do not see null unless a
     * caller assigns it.
     */
    public Map<String, String> staticParamsMap = Collections.emptyMap();
    public int staticParamsHashCode;
    public long time;
    public Map<String, String> logObject; // log object
    public String log; // log data
    public LogCategory category; // log category

    private String logObjectToJson() {
        // A null log map gives an empty string instead of JSON.
        if (logObject == null) {
            return "";
        }
        return GsonUtil.toJson(logObject);
    }

    public String getLog() {
        return TextUtils.isEmpty(log)
                ? logObjectToJson()
                : log;
    }

    public int getStaticParamsHashCode() {
        // Zero counts as unset, so the map's hash is computed instead, and an empty map also
        // hashes to 0.
        return staticParamsHashCode == 0 ? staticParamsMap.hashCode() : staticParamsHashCode;
    }

    public String getStaticParamsMap() {
        // A null or empty string falls back to serializing the map with GsonUtil.
        return TextUtils.isEmpty(staticParams)
                ? GsonUtil.toJson(staticParamsMap)
                : staticParams;
    }

    @Override
    public String toString() {
        return "EventId: " + eventId +
                "\n" +
                "StaticParams\n" +
                staticParamsMap +
                "\n" +
                "Log\n" +
                logObject +
                "\n";
    }
}
