/*
 * Holds a live schedule as a list of days, each with its own list of timed program entries, and
 * converts the whole tree to and from org.json objects. LiveProgram.parseFrom reads the "days"
 * array and passes it with ProgramDayInfo.class to DataParserHelper.jsonArray2List. Each
 * ProgramDayInfo reads its "items" array into ProgramItemInfo entries in the same way. serializeTo
 * walks the same tree back out through DataParserHelper.toJSONArray using the same keys, so its
 * output has the shape parseFrom reads. The private key constants at the bottom of the outer class
 * are shared by both nested classes.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveProgram implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    public static final String LIVE_PROGRAM = "liveProgram";
    /**
     * Starts as an empty list so callers can iterate before or without a parse; parseFrom replaces
     * it only when "days" is present.
     */
    public List<ProgramDayInfo> programDayInfoList = new ArrayList<>();

    public static class ProgramDayInfo implements IJSONSerializable {
        private static transient IpChange $ipChange;
        @SerializedName("dayTime")
        public long dayTime;
        @SerializedName("title")
        public String title;

        public List<ProgramItemInfo> programItemInfoList = new ArrayList<>();

        @Override
        public void parseFrom(JSONObject jsonObject) {
            // When AndroidInstantRuntime.support reports that the change object handles this key,
            // the call is forwarded through ipc$dispatch with this and the argument, and the body
            // below is skipped; every method in these files opens with this check under its own
            // key.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24938")) {
                change.ipc$dispatch("24938", new Object[]{this, jsonObject});
                return;
            }
            if (jsonObject == null) {
                return;
            }
            // optLong yields 0 and optString yields an empty string when the key is absent, so a
            // partial object still leaves defined values.
            this.dayTime = jsonObject.optLong(PROGRAM_DAY_TIME);
            this.title = jsonObject.optString(PROGRAM_TITLE);
            JSONArray jsonArray = jsonObject.optJSONArray(PROGRAM_ITEMS);
            if (jsonArray != null) {
                // A new list sized to the array replaces the old one instead of appending to it,
                // so parsing twice does not duplicate entries; when "items" is absent the previous
                // list is kept.
                programItemInfoList = new ArrayList<>(jsonArray.length());
                DataParserHelper.jsonArray2List(jsonArray, programItemInfoList, ProgramItemInfo.class);
            }
        }

        @Override
        public JSONObject serializeTo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24985")) {
                return (JSONObject) change.ipc$dispatch("24985", new Object[]{this});
            }
            // A JSONException from put is caught and printed, and the object built so far is
            // returned, so callers never see the exception; a null title makes put drop that key.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PROGRAM_DAY_TIME, dayTime);
                jsonObject.put(PROGRAM_TITLE, title);
                jsonObject.put(PROGRAM_ITEMS, DataParserHelper.toJSONArray(programItemInfoList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * One program entry; the start and end times are kept as the numbers given in the JSON beside
     * a preformatted start string, and no conversion between them happens here.
     */
    public static class ProgramItemInfo implements IJSONSerializable {
        private static transient IpChange $ipChange;

        @SerializedName("startTime")
        public long startTime;
        @SerializedName("startTimeStr")
        public String startTimeStr;
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("title")
        public String title;

        @Override
        public void parseFrom(JSONObject jsonObject) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25028")) {
                change.ipc$dispatch("25028", new Object[]{this, jsonObject});
                return;
            }
            if (jsonObject == null) {
                return;
            }
            this.startTime = jsonObject.optLong(PROGRAM_START_TIME);
            this.startTimeStr = jsonObject.optString(PROGRAM_START_TIME_STR);
            this.endTime = jsonObject.optLong(PROGRAM_END_TIME);
            this.title = jsonObject.optString(PROGRAM_TITLE);
        }

        @Override
        public JSONObject serializeTo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25053")) {
                return (JSONObject) change.ipc$dispatch("25053", new Object[]{this});
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PROGRAM_START_TIME, startTime);
                jsonObject.put(PROGRAM_START_TIME_STR, startTimeStr);
                jsonObject.put(PROGRAM_END_TIME, endTime);
                jsonObject.put(PROGRAM_TITLE, title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Private to the outer class but read by both nested static classes, which Java allows inside
     * one top-level class.
     */
    private static final String PROGRAM_DATS = "days";
    private static final String PROGRAM_DAY_TIME = "dayTime";
    private static final String PROGRAM_TITLE = "title";
    private static final String PROGRAM_ITEMS = "items";
    private static final String PROGRAM_START_TIME_STR = "startTimeStr";
    private static final String PROGRAM_START_TIME = "startTime";
    private static final String PROGRAM_END_TIME = "endTime";


    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25072")) {
            change.ipc$dispatch("25072", new Object[]{this, jsonObject});
            return;
        }
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray(PROGRAM_DATS);
        if (jsonArray != null) {
            // For example, a "days" array of length 3 gives a new list with capacity 3 for
            // jsonArray2List to fill; input without "days" keeps the existing list, which is empty
            // on a fresh object.
            programDayInfoList = new ArrayList<>(jsonArray.length());
            DataParserHelper.jsonArray2List(jsonArray, programDayInfoList, ProgramDayInfo.class);
        }
    }

    @Override
    public JSONObject serializeTo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25081")) {
            return (JSONObject) change.ipc$dispatch("25081", new Object[]{this});
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Nested day and item objects come from toJSONArray, giving the form
            // {"days":[{"dayTime":..,"title":..,"items":[...]}]}.
            jsonObject.put(PROGRAM_DATS, DataParserHelper.toJSONArray(programDayInfoList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
