/*
 * Represents an image by its URL, type, width and height, read from and written to org.json under
 * keys of the same names. parse builds one thumbnail from an object, and parseList builds a list
 * from a "thumbnails" array. isValid reports whether the image has a URL and a positive size. The
 * class is Serializable, and because the hook field is static it plays no part in Java
 * serialization.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缩略图
 */
public class Thumbnail implements IJSONSerializable,InfoFlowJsonConstDef,Serializable {
    private static transient IpChange $ipChange;

    public String url;

    public int width;

    public int height;

    public String type;

    @Override
    public void parseFrom(JSONObject jsonobject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28094")) {
            change.ipc$dispatch("28094", new Object[]{this, jsonobject});
            return;
        }

        if(jsonobject == null) {
            return;
        }

        // Missing keys give the empty string for url and type and 0 for width and height, and that
        // makes isValid false.
        url = jsonobject.optString("url");
        type = jsonobject.optString("type");
        width = jsonobject.optInt("width");
        height = jsonobject.optInt("height");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28141")) {
            return (JSONObject) change.ipc$dispatch("28141", new Object[]{this});
        }

        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("type", type);
        json.put("width",width);
        json.put("height",height);
        return json;
    }

    public static Thumbnail parse(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28071")) {
            return (Thumbnail) change.ipc$dispatch("28071", new Object[]{jsonObject});
        }

        // A null argument yields a thumbnail with a null url and zero size, which isValid rejects.
        Thumbnail img = new Thumbnail();
        img.parseFrom(jsonObject);
        return img;
    }

    public static List<Thumbnail> parseList(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28112")) {
            return (List) change.ipc$dispatch("28112", new Object[]{jsonObject});
        }

        // Returns null when "thumbnails" is absent or empty, and jsonObject itself must not be
        // null. Entries that are not objects are dropped, so the list can be shorter than the
        // array; for example, three entries of which one is a string give two thumbnails.
        List<Thumbnail> poster_list = null;

        JSONArray arr_poster = jsonObject.optJSONArray("thumbnails");
        if(arr_poster != null && arr_poster.length() > 0) {
            poster_list = new ArrayList<>();
            for(int i = 0; i < arr_poster.length(); i++) {
                Thumbnail img = new Thumbnail();
                JSONObject posterJson = arr_poster.optJSONObject(i);
                if (posterJson != null) {
                    img.parseFrom(posterJson);
                    poster_list.add(img);
                }
            }
        }

        return poster_list;
    }

    public String getUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28046")) {
            return (String) change.ipc$dispatch("28046", new Object[]{this});
        }

        return url;
    }
	
	public boolean isValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28052")) {
            return (Boolean) change.ipc$dispatch("28052", new Object[]{this});
        }

		// True only when url is non-empty and both sides are above 0. For example, a set url with
		// width 640 and height 0 gives false.
		return !TextUtils.isEmpty(url) && width > 0 && height > 0;
	}
}
