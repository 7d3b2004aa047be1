/*
 * Holds a feed data source as a numeric id and an integer type, read from and written to the
 * source_id and source_type JSON keys, so a serialized value parses back the same.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSource implements IJSONSerializable {
    /**
     * 数据源
     */
    private static final String SOURCE_ID = "source_id";
    private static final String SOURCE_TYPE = "source_type";

    public static DataSource parse(JSONObject jsonObject) {
        // Null input yields null rather than a source with zero fields.
        if (jsonObject == null) {
            return null;
        }
        DataSource s = new DataSource();
        s.parseFrom(jsonObject);
        return s;
    }

    public long getSourceId() {
        return sourceId;
    }


    public int getSourceType() {
        return sourceType;
    }

    private long sourceId;
    private int sourceType;

    @Override
    public void parseFrom(JSONObject dataJson) {
        // Null input leaves the fields unchanged, and absent keys read as 0.
        if (dataJson != null) {
            sourceId = dataJson.optLong(SOURCE_ID);
            sourceType = dataJson.optInt(SOURCE_TYPE);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SOURCE_ID, sourceId);
        json.put(SOURCE_TYPE, sourceType);
        return json;
    }
}
