/*
 * Groups stations under an id and title. parseFrom reads "id" and "title", builds each "items"
 * entry as an STTVBStation, then copies the group's id onto every station so each station knows
 * its group. serializeTo writes the id and title.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STTVBStationGroup implements IJSONSerializable, STTVBJsonConst {
    public String groupId;
    public String groupTitle;

    public List<STTVBStation> items = new ArrayList<>();

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        groupId = jsonObject.optString("id");
        groupTitle = jsonObject.optString("title");

        // A missing or empty "items" array leaves items as an empty list.
        JSONArray itemsJsonArray = jsonObject.optJSONArray("items");
        if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
            DataParserHelper.jsonArray2List(itemsJsonArray, items, STTVBStation.class);
        }

        // Stamping must follow parsing, because STTVBStation.parseFrom never sets groupId. Since
        // groupId takes part in STTVBStation.equals, the same station under two groups compares
        // unequal.
        if (!CollectionUtil.isEmpty(items)) {
            for (STTVBStation item : items) {
                item.groupId = groupId;
            }
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", groupId);
        object.put("title", groupTitle);

        return object;
    }
}
