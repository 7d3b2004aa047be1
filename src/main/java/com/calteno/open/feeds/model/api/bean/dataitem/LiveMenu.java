/*
 * Describes one menu entry: a title, a numeric type matching the TYPE_ constants, a default flag,
 * introduction texts and URL, an optional LinkInfo and a list of LiveScene objects. parseFrom
 * fills these from one JSON object, handing link_info to LinkInfo.parseFrom and live_scenes to
 * DataParserHelper.jsonArray2List. serializeTo rebuilds the object from the fields, except that
 * the live scenes are written from the raw array kept at parse time, not from the LiveScene list.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMenu implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIVE_MULTIPATH = 2;
    public static final int TYPE_LINK = 3;
    public static final int TYPE_INTRODUCTION = 4;
    public static final int TYPE_SPEECH = 5;
    public static final int TYPE_INTRODUCTION_TEXT = 6;
    public static final int TYPE_PROGRAM = 7;
    private String title;
    private int type;
    private boolean isDefault;
    private String introductionUrl;
    private String introductionTitle;
    private String introduction;
    private LinkInfo linkInfo;
    /**
     * Parsed form of "live_scenes". It stays null when that array is missing or empty, so callers
     * of getLiveScenes must handle null.
     */
    private ArrayList<LiveScene> liveScenes;
    /**
     * Because serializeTo writes this array rather than liveScenes, edits made to the list
     * returned by getLiveScenes never reach the serialized output.
     */
    private JSONArray scenesArray;

    public LiveMenu() {
    }

    public String getIntroduction() {
        if (AndroidInstantRuntime.support($ipChange, "24690")) {
            return (String) $ipChange.ipc$dispatch("24690", new Object[]{this});
        } else {
            return introduction;
        }
    }

    public String getIntroductionTitle() {
        if (AndroidInstantRuntime.support($ipChange, "24695")) {
            return (String) $ipChange.ipc$dispatch("24695", new Object[]{this});
        } else {
            return introductionTitle;
        }
    }

    public String getIntroductionUrl() {
        if (AndroidInstantRuntime.support($ipChange, "24721")) {
            return (String) $ipChange.ipc$dispatch("24721", new Object[]{this});
        } else {
            return introductionUrl;
        }
    }

    public LinkInfo getLinkInfo() {
        if (AndroidInstantRuntime.support($ipChange, "24757")) {
            return (LinkInfo) $ipChange.ipc$dispatch("24757", new Object[]{this});
        } else {
            return linkInfo;
        }
    }

    public ArrayList<LiveScene> getLiveScenes() {
        if (AndroidInstantRuntime.support($ipChange, "24764")) {
            return (ArrayList) $ipChange.ipc$dispatch("24764", new Object[]{this});
        } else {
            return liveScenes;
        }
    }

    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "24769")) {
            return (String) $ipChange.ipc$dispatch("24769", new Object[]{this});
        } else {
            return title;
        }
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "24796")) {
            return ((Integer) $ipChange.ipc$dispatch("24796", new Object[]{this})).intValue();
        } else {
            return type;
        }
    }

    public boolean isDefault() {
        if (AndroidInstantRuntime.support($ipChange, "24861")) {
            return ((Boolean) $ipChange.ipc$dispatch("24861", new Object[]{this})).booleanValue();
        } else {
            return isDefault;
        }
    }

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "24871")) {
            $ipChange.ipc$dispatch("24871", new Object[]{this, object});
        } else if (object != null) {
            title = object.optString("title");
            type = object.optInt("type");
            // optBoolean gives false when "is_default" is missing.
            isDefault = object.optBoolean("is_default");
            introductionUrl = object.optString("introduction_url");
            JSONObject obj = object.optJSONObject("link_info");
            if (obj != null) {
                linkInfo = new LinkInfo();
                linkInfo.parseFrom(obj);
            }
            // scenesArray is reassigned on every parse, even when the array is empty, but
            // liveScenes is replaced only when the array is non-empty. For "live_scenes": [] the
            // list stays as it was (null on a new menu), while serializeTo still writes the empty
            // array.
            scenesArray = object.optJSONArray("live_scenes");
            if (scenesArray != null && scenesArray.length() > 0) {
                // The capacity matches the array length; how each element becomes a LiveScene is
                // left to jsonArray2List.
                liveScenes = new ArrayList<>(scenesArray.length());
                DataParserHelper.jsonArray2List(scenesArray, liveScenes, LiveScene.class);
            }
            introductionTitle = object.optString("introduction_title");
            introduction = object.optString("introduction");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "24916")) {
            return (JSONObject) $ipChange.ipc$dispatch("24916", new Object[]{this});
        } else {
            JSONObject object = new JSONObject();
            object.putOpt("title", title);
            object.putOpt("type", type);
            // putOpt drops null values, so unset strings and a missing link are left out. The int
            // type and the boolean flag are always written.
            object.putOpt("is_default", isDefault);
            object.putOpt("introduction_url", introductionUrl);
            if (linkInfo != null) {
                object.putOpt("link_info", linkInfo.serializeTo());
            }
            if (scenesArray != null) {
                object.putOpt("live_scenes", scenesArray);
            }
            object.putOpt("introduction_title", introductionTitle);
            object.putOpt("introduction", introduction);
            return object;
        }
    }

    /**
     * Replaces any parsed LinkInfo with a new one that carries only the URL, so the link's title,
     * desc, type and style fall back to null and 0.
     */
    public void setLinkUrl(String linkUrl) {
        if (AndroidInstantRuntime.support($ipChange, "24920")) {
            $ipChange.ipc$dispatch("24920", new Object[]{this, linkUrl});
        } else {
            linkInfo = new LinkInfo();
            linkInfo.setLinkUrl(linkUrl);
        }
    }

    /**
     * Has no members and SOURCE retention, so it carries no values itself and does not exist at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuType {
    }
}
