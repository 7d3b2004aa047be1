/*
 * Holds one jump entry of a feed item and converts it to and from org.json objects. parseList
 * takes the "jump_infos" array from a parent object and builds one instance per object element
 * through parseFrom. serializeTo writes the same keys back and adds "enhance_desc_infos" only when
 * that list is set. Every method first asks AndroidInstantRuntime.support whether $ipChange takes
 * over the call for its id string; if it does, the call goes to ipc$dispatch and that result is
 * returned in place of the local body. The @SerializedName keys match the keys parseFrom and
 * serializeTo use by hand.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * Shared by all instances; whenever support reports a handler for a method's id, that method's
     * own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Expected values of specific_type. A missing "specific_type" key also parses to 0 through
     * optInt, which reads the same as SPECIFIC_TYPE_LIGHT_OLD.
     */
    public static final int SPECIFIC_TYPE_LIGHT_OLD = 0;
    public static final int SPECIFIC_TYPE_LIGHT_NEW = 1;
    public static final int SPECIFIC_TYPE_TOPIC = 2;

    @SerializedName("item_id")
    private String item_id;
    @SerializedName("item_type")
    private int item_type;
    /**
     * 2级跳转类型
     * 0=light_old
     * 1=light_new
     * 2=话题
     */
    @SerializedName("specific_type")
    private int specific_type;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private int type;
    /**
     * Filled by EnhanceDescInfo.parseList on the whole item object, so the key it reads is decided
     * there; it may remain null.
     */
    @SerializedName("enhance_desc_infos")
    private List<EnhanceDescInfo> enhanceDesc;

    /**
     * Returns null, not an empty list, when "jump_infos" is missing, is not an array or is empty.
     * A null parent throws NullPointerException unless the call is dispatched.
     */
    public static List<JumpInfo> parseList(JSONObject parent) {
        if (AndroidInstantRuntime.support($ipChange, "24265")) {
            return (List<JumpInfo>) $ipChange.ipc$dispatch("24265", new Object[]{parent});
        }
        JSONArray arr = parent.optJSONArray("jump_infos");
        if (arr != null && arr.length() > 0) {
            List<JumpInfo> jumpInfos = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Elements that are not objects are skipped, so an array of [obj, "x", obj] gives
                // a list of two. If no element is an object, the result is an empty list rather
                // than null.
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    JumpInfo info = new JumpInfo();
                    info.parseFrom(item);
                    jumpInfos.add(info);
                }
            }
            return jumpInfos;
        }
        return null;
    }

    public String getDesc() {
        if (AndroidInstantRuntime.support($ipChange, "24181")) {
            return (String) $ipChange.ipc$dispatch("24181", new Object[]{this});
        } else {
            return desc;
        }
    }

    public List<EnhanceDescInfo> getEnhanceDesc() {
        if (AndroidInstantRuntime.support($ipChange, "24212")) {
            return (List<EnhanceDescInfo>) $ipChange.ipc$dispatch("24212", new Object[]{this});
        } else {
            return enhanceDesc;
        }
    }

    public String getItem_id() {
        if (AndroidInstantRuntime.support($ipChange, "24219")) {
            return (String) $ipChange.ipc$dispatch("24219", new Object[]{this});
        } else {
            return item_id;
        }
    }

    public int getItem_type() {
        if (AndroidInstantRuntime.support($ipChange, "24226")) {
            return ((Integer) $ipChange.ipc$dispatch("24226", new Object[]{this})).intValue();
        } else {
            return item_type;
        }
    }

    /**
     * specific_type and type have no setters, so after construction they change only through
     * parseFrom.
     */
    public int getSpecificType() {
        if (AndroidInstantRuntime.support($ipChange, "24233")) {
            return ((Integer) $ipChange.ipc$dispatch("24233", new Object[]{this})).intValue();
        } else {
            return specific_type;
        }
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "24241")) {
            return ((Integer) $ipChange.ipc$dispatch("24241", new Object[]{this})).intValue();
        } else {
            return type;
        }
    }

    public String getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "24248")) {
            return (String) $ipChange.ipc$dispatch("24248", new Object[]{this});
        } else {
            return url;
        }
    }

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "24258")) {
            $ipChange.ipc$dispatch("24258", new Object[]{this, object});
        } else if (object != null) {
            item_id = object.optString("item_id");
            item_type = object.optInt("item_type");
            specific_type = object.optInt("specific_type");
            desc = object.optString("desc");
            url = object.optString("url");
            type = object.optInt("type");
            enhanceDesc = EnhanceDescInfo.parseList(object);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "24274")) {
            return (JSONObject) $ipChange.ipc$dispatch("24274", new Object[]{this});
        } else {
            // put with a null value removes the key, so a desc, item_id or url that was never set
            // is left out. The three int fields are always written.
            JSONObject object = new JSONObject();
            object.put("item_id", item_id);
            object.put("item_type", item_type);
            object.put("specific_type", specific_type);
            object.put("desc", desc);
            object.put("url", url);
            object.put("type", type);
            if (enhanceDesc != null) {
                object.put("enhance_desc_infos", DataParserHelper.toJSONArray(enhanceDesc));
            }
            return object;
        }
    }

    public void setDesc(String desc) {
        if (AndroidInstantRuntime.support($ipChange, "24281")) {
            $ipChange.ipc$dispatch("24281", new Object[]{this, desc});
        } else {
            this.desc = desc;
        }
    }

    public void setItem_id(String item_id) {
        if (AndroidInstantRuntime.support($ipChange, "24286")) {
            $ipChange.ipc$dispatch("24286", new Object[]{this, item_id});
        } else {
            this.item_id = item_id;
        }
    }

    public void setItem_type(int item_type) {
        if (AndroidInstantRuntime.support($ipChange, "24291")) {
            $ipChange.ipc$dispatch("24291", new Object[]{this, Integer.valueOf(item_type)});
        } else {
            this.item_type = item_type;
        }
    }

    public void setUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "24298")) {
            $ipChange.ipc$dispatch("24298", new Object[]{this, url});
        } else {
            this.url = url;
        }
    }
}
