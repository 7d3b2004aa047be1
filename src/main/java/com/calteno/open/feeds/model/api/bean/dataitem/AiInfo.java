/*
 * Holds an AI mark, tip and title, with Gson names and org.json parse and write methods that use
 * the same keys.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AiInfo {
    @SerializedName("ai_mark")
    private OpMark aiMark;
    @SerializedName("ai_tip")
    private String aiTip;
    @SerializedName("ai_title")
    private String aiTitle;

    public OpMark getAiMark() {
        return aiMark;
    }

    public String getAiTip() {
        return aiTip;
    }

    public String getAiTitle() {
        return aiTitle;
    }

    /**
     * A missing or non-object ai_mark leaves aiMark unchanged, so it stays null on a fresh
     * instance. The tip and title become empty strings when absent.
     */
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        aiTip = json.optString("ai_tip");
        aiTitle = json.optString("ai_title");
        if (json.optJSONObject("ai_mark") != null) {
            aiMark = new OpMark();
            aiMark.parseFrom(json.optJSONObject("ai_mark"));
        }
    }

    public JSONObject serializeTo() {
        JSONObject json = new JSONObject();
        try {
            // The nested mark is written only when set, while the title and tip are always put.
            if (aiMark != null) {
                json.put("ai_mark", aiMark.serializeTo());
            }
            json.put("ai_title", aiTitle);
            json.put("ai_tip", aiTip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setAiMark(OpMark aiMark) {
        this.aiMark = aiMark;
    }

    public void setAiTip(String aiTip) {
        this.aiTip = aiTip;
    }

    public void setAiTitle(String aiTitle) {
        this.aiTitle = aiTitle;
    }
}
