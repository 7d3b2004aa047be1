/*
 * Describes one link attached to content: ids, a target URL, title and description strings, and
 * numeric type, style, start and length values. parseFrom reads them from snake_case keys such as
 * "resource_id" and "link_url", and serializeTo writes the same keys back through putOpt. Apart
 * from the getters, only linkUrl has a setter, so every other field changes only through
 * parseFrom.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkInfo implements IJSONSerializable {
    private static transient IpChange $ipChange;
    /**
     * The TYPE_ and STYLE_ constants share numbers but apply to separate fields: type 2 means
     * TYPE_TOPIC, while style 2 means STYLE_ARROW_LINK. The value 3 exists only as a style.
     */
    public static final int STYLE_AVATAR_AND_TITLE = 1;
    public static final int TYPE_HIGHLIGHT = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int STYLE_ARROW_LINK = 2;
    public static final int STYLE_DESC_AND_TITLE = 3;
    public static final int TYPE_SUBSCRIBE_VIDEO = 4;
    public static final int STYLE_SUBSCRIBE_VIDEO_LINK = 4;
    private String desc;
    private int length;
    private String linkUrl;
    private String originalName;
    private String resourceId;
    private int start;
    private int style;
    private String title;
    private int type;

    public String getDesc() {
        if (AndroidInstantRuntime.support($ipChange, "24464")) {
            return (String) $ipChange.ipc$dispatch("24464", new Object[]{this});
        } else {
            return desc;
        }
    }

    public int getLength() {
        if (AndroidInstantRuntime.support($ipChange, "24467")) {
            return ((Integer) $ipChange.ipc$dispatch("24467", new Object[]{this})).intValue();
        } else {
            return length;
        }
    }

    public String getLinkUrl() {
        if (AndroidInstantRuntime.support($ipChange, "24470")) {
            return (String) $ipChange.ipc$dispatch("24470", new Object[]{this});
        } else {
            return linkUrl;
        }
    }

    /**
     * Returns originalName, which is read from the "original_name" key, even though the getter's
     * name differs from the field's.
     */
    public String getOriginName() {
        if (AndroidInstantRuntime.support($ipChange, "24480")) {
            return (String) $ipChange.ipc$dispatch("24480", new Object[]{this});
        } else {
            return originalName;
        }
    }

    public String getResourceId() {
        if (AndroidInstantRuntime.support($ipChange, "24488")) {
            return (String) $ipChange.ipc$dispatch("24488", new Object[]{this});
        } else {
            return resourceId;
        }
    }

    public int getStart() {
        if (AndroidInstantRuntime.support($ipChange, "24494")) {
            return ((Integer) $ipChange.ipc$dispatch("24494", new Object[]{this})).intValue();
        } else {
            return start;
        }
    }

    public int getStyle() {
        if (AndroidInstantRuntime.support($ipChange, "24499")) {
            return ((Integer) $ipChange.ipc$dispatch("24499", new Object[]{this})).intValue();
        } else {
            return style;
        }
    }

    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "24502")) {
            return (String) $ipChange.ipc$dispatch("24502", new Object[]{this});
        } else {
            return title;
        }
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "24505")) {
            return ((Integer) $ipChange.ipc$dispatch("24505", new Object[]{this})).intValue();
        } else {
            return type;
        }
    }

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "24509")) {
            $ipChange.ipc$dispatch("24509", new Object[]{this, object});
        } else if (object != null) {
            resourceId = object.optString("resource_id");
            linkUrl = object.optString("link_url");
            type = object.optInt("type");
            start = object.optInt("start");
            length = object.optInt("length");
            originalName = object.optString("original_name");
            style = object.optInt("style");
            title = object.optString("title");
            desc = object.optString("desc");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "24513")) {
            return (JSONObject) $ipChange.ipc$dispatch("24513", new Object[]{this});
        } else {
            // putOpt skips null values, so string fields that were never filled are omitted rather
            // than written as null, while the int fields always appear, 0 included. After
            // parseFrom the strings are at worst empty, so a parsed instance writes all nine keys.
            JSONObject object = new JSONObject();
            object.putOpt("resource_id", resourceId);
            object.putOpt("link_url", linkUrl);
            object.putOpt("type", type);
            object.putOpt("start", start);
            object.putOpt("length", length);
            object.putOpt("original_name", originalName);
            object.putOpt("style", style);
            object.putOpt("title", title);
            object.putOpt("desc", desc);
            return object;
        }
    }

    /**
     * LiveMenu.setLinkUrl calls this on a fresh instance, which leaves every other field at its
     * default of null or 0.
     */
    public void setLinkUrl(String linkUrl) {
        if (AndroidInstantRuntime.support($ipChange, "24517")) {
            $ipChange.ipc$dispatch("24517", new Object[]{this, linkUrl});
        } else {
            this.linkUrl = linkUrl;
        }
    }
}
