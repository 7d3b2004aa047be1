/*
 * Holds the fields shared by feed items and converts them to and from org.json objects under
 * snake_case keys such as item_type and aggregated_reco_id. parseFrom fills the fields from a
 * server object, and serializeTo writes them back under the same keys, so an item can be stored
 * and read again. The nested data source is handled by DataSource. getTitle and getUrl return
 * empty strings here and can be overridden.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractItem implements IJSONSerializable {

    public String recoid;
    public String id;
    public long grab_time;
    public DataSource dataSource;
    /**
     * These -1 defaults match the fallbacks passed to optInt in parseFrom, so item_type and the
     * aggregated fields read -1 when absent, both on a fresh instance and after parsing.
     */
    public int item_type = -1;
    public int aggregateType = -1;
    public int aggregatedStyle = -1;
    public String aggregatedId;
    public String aggregatedRecoId;
    public boolean onTop;

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }

        // optString gives an empty string, not null, for a missing key, so the parsed string
        // fields are non-null. A null json leaves every field as it was.
        id = json.optString("id");

        item_type = json.optInt("item_type", -1);

        recoid = json.optString("recoid");
        transfer_info = json.optString("transfer_info");

        grab_time = json.optLong("grab_time");

        aggregatedId = json.optString("aggregated_id");
        aggregateType = json.optInt("aggregated_type", -1);
        aggregatedStyle = json.optInt("aggregated_style", -1);

        onTop = json.optBoolean("on_top");

        // Unlike the -1 fields above, a missing style_type falls back to 0.
        style_type = json.optInt("style_type");

        dataSource = DataSource.parse(json.optJSONObject("data_source"));
        aggregatedRecoId = json.optString("aggregated_reco_id");
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("recoid", recoid);
            json.put("item_type", item_type);
            json.put("style_type", style_type);
            json.put("transfer_info", transfer_info);
            json.put("grab_time", grab_time);
            json.put("aggregated_id", aggregatedId);
            json.put("aggregated_type", aggregateType);
            json.put("aggregated_style", aggregatedStyle);
            json.put("on_top", onTop);
            json.put("aggregated_reco_id", aggregatedRecoId);
            // data_source is written only when present, so a missing source comes back as an
            // absent key.
            if (dataSource != null) {
                json.put("data_source", dataSource.serializeTo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getTitle() {
        return "";
    }

    public String transfer_info;

    public String getAggregatedRecoId() {
        return aggregatedRecoId;
    }

    public void setAggregatedRecoId(String recoid) {
        this.aggregatedRecoId = recoid;
    }

    public String getUrl() {
        return "";
    }

    public int style_type;
}
