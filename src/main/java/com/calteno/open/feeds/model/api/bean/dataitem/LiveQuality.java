/*
 * Describes one selectable stream quality of a live item: a type code, a title, a URL, a drm code,
 * a format string and two default flags, one of them for casting. parseFrom copies each value from
 * a snake_case JSON key into a private field. The getters and setters read and replace the fields
 * one at a time. serializeTo writes them back under the same keys, so its output can be passed to
 * parseFrom again. No field is checked or derived from another.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain mutable bean; isDefault and isCastDefault are independent, and nothing here stops
 * several LiveQuality objects in one list from all being marked default.
 */
public class LiveQuality implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Integer code read from "type"; it is 0 when the key is absent.
     */
    private int type;

    private boolean isDefault;

    private String title;

    private String url;

    private int drm;

    private String format;

    private boolean isCastDefault;


    public int getDrm() {
        // Same guard as every method in this class: if the change object supports this key, the
        // value from ipc$dispatch is cast to the return type and returned, and the field is not
        // read.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25144")) {
            return (int) change.ipc$dispatch("25144" ,new Object[]{ this });
        }
        return drm;
    }

    public String getFormat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25162")) {
            return (String) change.ipc$dispatch("25162" ,new Object[]{ this });
        }
        return format;
    }

    public String getTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25189")) {
            return (String) change.ipc$dispatch("25189" ,new Object[]{ this });
        }
        return title;
    }

    public int getType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25196")) {
            return (int) change.ipc$dispatch("25196" ,new Object[]{ this });
        }
        return type;
    }

    public String getUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25207")) {
            return (String) change.ipc$dispatch("25207" ,new Object[]{ this });
        }
        return url;
    }

    public boolean isCastDefault() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25213")) {
            return (boolean) change.ipc$dispatch("25213" ,new Object[]{ this });
        }
        return isCastDefault;
    }

    public boolean isDefault() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25252")) {
            return (boolean) change.ipc$dispatch("25252" ,new Object[]{ this });
        }
        return isDefault;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25258")) {
            change.ipc$dispatch("25258" ,new Object[]{ this,jsonObject });
            return;
        }
        // A null object leaves every field as it was; otherwise all seven fields are overwritten,
        // with 0, false or an empty string for absent keys. For example,
        // {"title":"HD","is_default":true} sets title "HD", isDefault true, url "" and drm 0.
        if (jsonObject != null) {
            type = jsonObject.optInt("type");
            isDefault = jsonObject.optBoolean("is_default");
            title = jsonObject.optString("title");
            url = jsonObject.optString("url");
            drm = jsonObject.optInt("drm");
            format = jsonObject.optString("format");
            isCastDefault = jsonObject.optBoolean("is_cast_default");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25262")) {
            return (JSONObject) change.ipc$dispatch("25262" ,new Object[]{ this });
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("is_default", isDefault);
        jsonObject.put("title", title);
        jsonObject.put("url", url);
        jsonObject.put("drm", drm);
        jsonObject.put("format", format);
        jsonObject.put("is_cast_default", isCastDefault);
        return jsonObject;
    }

    /**
     * Sets only the cast default flag; isDefault is untouched.
     */
    public void setCastDefault(boolean castDefault) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25265")) {
            change.ipc$dispatch("25265" ,new Object[]{ this,castDefault });
            return;
        }
        isCastDefault = castDefault;
    }

    public void setDefault(boolean aDefault) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25268")) {
            change.ipc$dispatch("25268" ,new Object[]{ this,aDefault });
            return;
        }
        isDefault = aDefault;
    }

    public void setDrm(int drm) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25271")) {
            change.ipc$dispatch("25271" ,new Object[]{ this,drm });
            return;
        }
        this.drm = drm;
    }

    public void setFormat(String format) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25313")) {
            change.ipc$dispatch("25313" ,new Object[]{ this,format });
            return;
        }
        this.format = format;
    }

    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25323")) {
            change.ipc$dispatch("25323" ,new Object[]{ this,title });
            return;
        }
        this.title = title;
    }

    public void setType(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25329")) {
            change.ipc$dispatch("25329" ,new Object[]{ this,type });
            return;
        }
        this.type = type;
    }

    public void setUrl(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25336")) {
            change.ipc$dispatch("25336" ,new Object[]{ this,url });
            return;
        }
        this.url = url;
    }
}
