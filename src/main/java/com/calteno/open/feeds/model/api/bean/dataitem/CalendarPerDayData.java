/*
 * Describes one day cell of a calendar: its timestamp, the date text to show, and whether it has
 * data or is selected. It carries two mappings that must stay in step: Gson annotations for
 * reflective binding and hand-written org.json parseFrom/serializeTo, both using the same
 * snake_case keys. Renaming a key in one place but not the other would break only one of the two
 * paths.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPerDayData implements IJSONSerializable, InfoFlowJsonConstDef {

    //日期时间
    @SerializedName("date_time")
    public long dateTime;

    //展示的日期
    @SerializedName("show_date_str")
    public String showDateStr;

    //是否有数据
    @SerializedName("has_data")
    public boolean hasData;

    //是否被选中状态
    @SerializedName("is_selected")
    public boolean isSelected;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        // A null object leaves the previous values in place; absent keys give 0, an empty string
        // or false.
        if (jsonObject != null) {
            this.dateTime = jsonObject.optLong("date_time");
            this.showDateStr = jsonObject.optString("show_date_str");
            this.hasData = jsonObject.optBoolean("has_data");
            this.isSelected = jsonObject.optBoolean("is_selected");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("date_time",dateTime);
        jsonObject.put("show_date_str",showDateStr);
        jsonObject.put("has_data",hasData);
        jsonObject.put("is_selected",isSelected);

        return jsonObject;
    }
}
