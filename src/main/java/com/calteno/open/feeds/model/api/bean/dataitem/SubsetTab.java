/*
 * Describes one subset tab by the ints start and num and the string content, and turns a
 * "subset_tabs" array into a list of such tabs. parseList walks the array, skips entries that are
 * not objects, and calls parseFrom on a new tab for each remaining entry. serializeTo emits the
 * same three keys. The fields are private and reached through getters and setters, and each of
 * these checks the runtime hook first, like every other method.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsetTab implements IJSONSerializable,InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    private int start;

    private String content;

    private int num;

    /**
     * jsonObject must not be null, because optJSONArray is called on it directly.
     */
    public static List<SubsetTab> parseList(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27905")) {
            return (List) change.ipc$dispatch("27905", new Object[]{jsonObject});
        }

        // Returns null rather than an empty list when the key is missing or the array is empty.
        // For example, for an array of three items whose middle item is a number, the result holds
        // two tabs.
        List<SubsetTab> subsetTabs = null;
        JSONArray arr_subsetTabs = jsonObject.optJSONArray("subset_tabs");
        if (arr_subsetTabs != null && arr_subsetTabs.length() > 0) {
            subsetTabs = new ArrayList<>();
            for (int i = 0; i < arr_subsetTabs.length(); i++) {
                JSONObject subsetTabsJson = arr_subsetTabs.optJSONObject(i);
                if (subsetTabsJson != null) {
                    SubsetTab subsetTab = new SubsetTab();
                    subsetTab.parseFrom(subsetTabsJson);
                    subsetTabs.add(subsetTab);
                }
            }
        }
        return subsetTabs;
    }

    public String getContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27832")) {
            return (String) change.ipc$dispatch("27832", new Object[]{this});
        }

        return content;
    }

    public int getNum() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27851")) {
            return (Integer) change.ipc$dispatch("27851", new Object[]{this});
        }

        return num;
    }

    public int getStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27864")) {
            return (Integer) change.ipc$dispatch("27864", new Object[]{this});
        }

        return start;
    }


    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27893")) {
            change.ipc$dispatch("27893", new Object[]{this, jsonObject});
            return;
        }

        // On null input the fields keep their previous values. On a non-null object, missing keys
        // reset start and num to 0 and content to the empty string.
        if(jsonObject != null){
            start = jsonObject.optInt("start");
            content = jsonObject.optString("content");
            num = jsonObject.optInt("num");
        }

    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27938")) {
            return (JSONObject) change.ipc$dispatch("27938", new Object[]{this});
        }

        JSONObject json = new JSONObject();
        json.put("start",start);
        // A null content removes the key from the output, and parseFrom then reads it back as the
        // empty string.
        json.put("content",content);
        json.put("num",num);
        return json;
    }

    /**
     * The setters do no checking; any int, and any string including null, is stored as given.
     */
    public void setContent(String content) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27970")) {
            change.ipc$dispatch("27970", new Object[]{this, content});
            return;
        }

        this.content = content;
    }

    public void setNum(int num) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27979")) {
            change.ipc$dispatch("27979", new Object[]{this, num});
            return;
        }

        this.num = num;
    }

    public void setStart(int start) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28007")) {
            change.ipc$dispatch("28007", new Object[]{this, start});
            return;
        }

        this.start = start;
    }

}
