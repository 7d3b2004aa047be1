/*
 * Models a source logo together with a site title, link, and editor and creator names, read from
 * and written to org.json. parseFrom maps JSON keys onto fields: the title comes from "desc", the
 * image style from "style", and the image from "img", which Thumbnail parses. serializeTo writes
 * the same keys, so its output can be fed back into parseFrom. parse is a static shortcut that
 * creates an instance and calls parseFrom.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频源的Logo
 */
public class SiteLogo implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    public long id;

    public Thumbnail mImage;

    public int mImageStyle;

    public String mSiteTitle;

    public String mSiteLink;

    public String editorsName;

    public String mainEditorsName;

    public String creatorName;

    public String creatorDept;

    /*
        获取站点的名称信息
     */
    public String getSiteTitle(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27690")) {
            return (String) change.ipc$dispatch("27690", new Object[]{this});
        }

        return mSiteTitle;
    }

    @Override
    public void parseFrom(JSONObject json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27788")) {
            change.ipc$dispatch("27788", new Object[]{this, json});
            return;
        }

        if(json == null) return;

        // Through the opt accessors, missing numeric keys fall back to 0 and missing string keys
        // to the empty string.
        id = json.optLong("id");

        // After any non-null parse, mImage is a Thumbnail. Without an "img" object it stays empty,
        // with a null url and a size of zero.
        mImage = new Thumbnail();

        JSONObject imgJson = json.optJSONObject("img");

        if(imgJson != null) {
            mImage.parseFrom(imgJson);
        }

        mImageStyle = json.optInt("style");

        mSiteTitle = json.optString("desc");

        mSiteLink = json.optString("link");

        editorsName = json.optString("editors_name");

        mainEditorsName = json.optString("main_editors_name");

        creatorName = json.optString("creator_name");

        creatorDept = json.optString("creator_dept");
    }

    public static SiteLogo parse(JSONObject jsonObject){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27700")) {
            return (SiteLogo) change.ipc$dispatch("27700", new Object[]{jsonObject});
        }

        // A null argument yields a SiteLogo with all fields at their defaults, because parseFrom
        // returns early.
        SiteLogo logo = new SiteLogo();
        logo.parseFrom(jsonObject);
        return logo;
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27805")) {
            return (JSONObject) change.ipc$dispatch("27805", new Object[]{this});
        }

        JSONObject json = new JSONObject();

        json.put("id", id);

        // The image is written only when mImage exists. For the string fields, a null value passed
        // to put removes that key instead of storing JSON null.
        if(mImage != null)
            json.put("img",mImage.serializeTo());

        json.put("style", mImageStyle);

        json.put("desc", mSiteTitle);

        json.put("link", mSiteLink);

        json.put("editors_name", editorsName);

        json.put("main_editors_name", mainEditorsName);

        json.put("creator_name", creatorName);

        json.put("creator_dept", creatorDept);

        return json;
    }
}
