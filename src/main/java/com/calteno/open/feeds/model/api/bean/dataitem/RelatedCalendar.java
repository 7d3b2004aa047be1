/*
 * Wraps a list of per-day calendar entries under the key "calendar_data" and converts it to and
 * from org.json. Both directions hand the list work to DataParserHelper.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedCalendar implements IJSONSerializable,InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    @SerializedName("calendar_data")
    public List<CalendarPerDayData> calendarData;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27617")) {
            change.ipc$dispatch("27617", new Object[]{this, jsonObject});
            return;
        }

        if (jsonObject == null) {
            return;
        }
        // A new list replaces any earlier one on each non-null parse, so repeated calls do not
        // pile up entries. jsonArray2List then fills it with CalendarPerDayData items built from
        // the array.
        this.calendarData = new ArrayList<>();
        DataParserHelper.jsonArray2List(jsonObject.optJSONArray("calendar_data"), this.calendarData, CalendarPerDayData.class);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27663")) {
            return (JSONObject) change.ipc$dispatch("27663", new Object[]{this});
        }

        JSONObject json = new JSONObject();
        // A null list leaves the key out rather than writing it. The list is null when parseFrom
        // never ran or only ever received null.
        if(calendarData != null){
            json.put("calendar_data",DataParserHelper.toJSONArray(calendarData));
        }

        return json;
    }
}
