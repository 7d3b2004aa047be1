/*
 * Carries one market entry for a corp's workbench: its icon, link, text, section and whether it is
 * shown, with a version number. fromJSON fills or refreshes an instance from a JSON object and
 * tags it with the corp it belongs to.
 */
package com.alibaba.dingtalk.oabase.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class MarketInfoObject implements Serializable {
    @Expose
    public long mVersion;

    @Expose
    public String mIcon;

    @Expose
    public boolean mIsShow;

    @Expose
    public String mUrl;

    @Expose
    public String mText;

    @Expose
    public int mSectionId;

    public String corpId;

    /**
     * Merges into the given instance, or into a new one when app is null, and returns it; a key
     * missing from the JSON keeps the previous value.
     */
    public static MarketInfoObject fromJSON(MarketInfoObject app, JSONObject json, String corpId) {
        // A null JSON object yields null even when an existing app was passed in, so callers must
        // not assume they get their argument back.
        if (json == null) {
            return null;
        }

        if (app == null) {
            app = new MarketInfoObject();
        }
        // corpId is always overwritten, even with null, unlike the other fields.
        app.corpId = corpId;
        app.mVersion = json.optLong("version", app.mVersion);
        app.mIcon = json.optString("icon", app.mIcon);
        app.mUrl = json.optString("url", app.mUrl);
        app.mIsShow = json.optBoolean("show", app.mIsShow);
        app.mText = json.optString("text", app.mText);
        app.mSectionId = json.optInt("sectionId", app.mSectionId);
        return app;
    }
}
