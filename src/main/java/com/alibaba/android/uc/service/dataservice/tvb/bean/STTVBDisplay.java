/*
 * Describes the display proportions offered for a station. parseFrom fills mProportions from the
 * "proportions" array and reads "default_type" into mType, and serializeTo writes both back under
 * the same keys, so the pair round-trips through STTVBStation's "display_proportions" entry.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STTVBDisplay implements IJSONSerializable, STTVBJsonConst {

    /**
     * Stays an empty list, never null, when the JSON has no proportions.
     */
    public List<STTVBProportion> mProportions = new ArrayList<>();
    public int mType;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("proportions");
        if (jsonArray != null && jsonArray.length() > 0) {
            DataParserHelper.jsonArray2List(jsonArray, mProportions, STTVBProportion.class);
            // Sorting happens only when the parsed list is non-empty and
            // AguaUtils.enableTvDisplaySort() allows it; otherwise entries keep their JSON order.
            // With sorting on, types 3, 1, 2 come out as 1, 2, 3.
            if (!CollectionUtil.isEmpty(mProportions) && AguaUtils.enableTvDisplaySort()) {
                Collections.sort(mProportions, new Comparator<STTVBProportion>() {
                    @Override
                    public int compare(STTVBProportion o1, STTVBProportion o2) {
                        return o1.mType <= o2.mType ? -1 : 1;
                    }
                });
            }
        }
        mType = jsonObject.optInt("default_type");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("proportions", DataParserHelper.toJSONArray(mProportions));
        jsonObject.put("default_type", mType);
        return jsonObject;
    }
}
