/*
 * Holds one poster's url, type, width and height. parseFrom fills them from a JSON object, and
 * serializeTo writes them back under the same four keys. Like the other beans here, each method
 * first offers the call to the static $ipChange hook and runs its own body only when that hook
 * does not take the method's key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class Poster implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * Static hook checked at the start of every method with that method's own string key.
     */
    private static transient IpChange $ipChange;
    /**
     * Width and height are plain ints. parseFrom sets each to 0 when its key is missing or not
     * numeric.
     */
    private int    height;
    private String type;
    private String url;
    private int    width;

    
    public int getHeight() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26988")) {
            return ((Integer) localIpChange.ipc$dispatch("26988", new Object[]{this}));
        }
        return this.height;
    }

    
    public String getType() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26996")) {
            return ((String) localIpChange.ipc$dispatch("26996", new Object[]{this}));
        }
        return this.type;
    }

    
    public String getUrl() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27000")) {
            return ((String) localIpChange.ipc$dispatch("27000", new Object[]{this}));
        }
        return this.url;
    }

    
    public int getWidth() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27011")) {
            return ((Integer) localIpChange.ipc$dispatch("27011", new Object[]{this}));
        }
        return this.width;
    }

    /**
     * Reads url, type, width and height. A null object returns at once and keeps the old values,
     * while missing keys overwrite them with an empty string or 0.
     */
    @Override
    public void parseFrom(JSONObject obj) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "27025")) {
            localIpChange.ipc$dispatch("27025", new Object[]{this, obj});
            return;
        }
        if (obj == null) {
            return;
        }
        // optString returns an empty string rather than null for a missing key, so getUrl is
        // non-null after any parse of a non-null object.
        this.url = obj.optString("url");
        this.type = obj.optString("type");
        // A numeric string such as "640" is coerced to 640 by optInt, while a value like "wide"
        // gives 0.
        this.width = obj.optInt("width");
        this.height = obj.optInt("height");
    }

    
    /**
     * Setters assign without checks, so zero or negative sizes are stored as given.
     */
    public void setHeight(int height) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27047")) {
            localIpChange.ipc$dispatch("27047", new Object[]{this, Integer.valueOf(height)});
            return;
        }
        this.height = height;
    }

    
    public void setType(String type) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27058")) {
            localIpChange.ipc$dispatch("27058", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    
    public void setUrl(String url) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27067")) {
            localIpChange.ipc$dispatch("27067", new Object[]{this, url});
            return;
        }
        this.url = url;
    }

    
    public void setWidth(int width) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27069")) {
            localIpChange.ipc$dispatch("27069", new Object[]{this, Integer.valueOf(width)});
            return;
        }
        this.width = width;
    }

    /**
     * Writes the four fields under the keys parseFrom reads. Width and height always appear, while
     * a null url or type is left out, because put with a null value removes the key.
     */
    @Override
    public JSONObject serializeTo()
            throws JSONException {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27039")) {
            return ((JSONObject) localIpChange.ipc$dispatch("27039", new Object[]{this}));
        }
        JSONObject json = new JSONObject();
        json.put("url", this.url);
        json.put("type", this.type);
        json.put("width", this.width);
        json.put("height", this.height);
        return json;
    }
}
