/*
 * Parses and writes one page of an author feed: a reco id, the timestamp of the page's last item,
 * a list of authors and a transfer string. parseFrom builds a WeMediaAuthor for each array entry
 * and gives each one the page timestamp. serializeTo writes the same keys back out.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STWeMediaFeedsResponse implements IJSONSerializable{
    private static transient IpChange $ipChange;
    private static final String WM_FEEDS_RECO_ID = "reco_id";
    public static final String WM_FEEDS_LAST_ITEM_TIMESTAMP = "last_item_timestamp";

    private static final String WM_FEEDS_WM_AUTHORS = "wm_authors";

    private static final String WM_FEEDS_TRANSFER_INFO = "transfer_info";

    public String recoId;

    public long lastItemTimeStamp;

    public List<WeMediaAuthor> weMediaAuthors;

    public String transferInfo;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "95593")) {
            $ipChange.ipc$dispatch("95593", new Object[]{this, jsonObject});
            return;
        }

        // With a null object, all fields, including the author list, keep their earlier values.
        if (jsonObject == null) {
            return;
        }
        recoId = jsonObject.optString(WM_FEEDS_RECO_ID);
        lastItemTimeStamp = jsonObject.optLong(WM_FEEDS_LAST_ITEM_TIMESTAMP);
        JSONArray jsonArray = jsonObject.optJSONArray(WM_FEEDS_WM_AUTHORS);
        // The list is always replaced, so a missing or empty array gives an empty list rather than
        // null.
        weMediaAuthors = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                WeMediaAuthor weMediaAuthor = new WeMediaAuthor();
                // Entries that are not JSON objects are passed as null.
                weMediaAuthor.parseFrom(jsonArray.optJSONObject(i));
                // Set after the author's own parseFrom, so the page-level timestamp overrides any
                // value the author parse produced.
                weMediaAuthor.lastItemTimeStamp = lastItemTimeStamp;
                weMediaAuthors.add(weMediaAuthor);

            }
        }
        transferInfo = jsonObject.optString(WM_FEEDS_TRANSFER_INFO);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "95594")) {
            return (JSONObject)$ipChange.ipc$dispatch("95594", new Object[]{this});
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(WM_FEEDS_RECO_ID, recoId);
        jsonObject.put(WM_FEEDS_LAST_ITEM_TIMESTAMP, lastItemTimeStamp);
        // A null list leaves the key out entirely, while an empty list writes an empty array.
        if(weMediaAuthors != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0, size = weMediaAuthors.size(); i < size; i++) {
                // A JSONException from any author stops serialization and is passed to the caller.
                jsonArray.put(weMediaAuthors.get(i).serializeTo());
            }
            jsonObject.put(WM_FEEDS_WM_AUTHORS, jsonArray);
        }
        jsonObject.put(WM_FEEDS_TRANSFER_INFO,transferInfo);
        return jsonObject;
    }
}
