/*
 * Models one corner mark of a feed item: a type code, text, int color codes and hex color strings
 * for the text, background, border and left and right icons, icon URLs and fonts, and a jump URL.
 * parseFrom fills every field from one JSON object, and serializeTo writes them back under the
 * same keys, so an object round-trips through the two. The static parseList methods turn a JSON
 * array under a parent key ("marks" by default) into a list by calling parseFrom on a fresh
 * instance for each element. Every method first checks the shared static $ipChange hook; when that
 * hook claims the method's key, it takes over the call instead of the body.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用角标实体类
 */
public class OpMark implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * Static hook shared by all instances and methods of this class. Each method passes it, with
     * the method's own string key, to AndroidInstantRuntime.support. When that check succeeds, the
     * method returns whatever ipc$dispatch yields.
     */
    private static transient IpChange $ipChange;
    /**
     * Numeric mark type from the "type" key, or 0 when that key is absent or not a number.
     */
    private int type;
    /**
     * Mark text from the "content" key. After parseFrom it is an empty string, not null, when the
     * key is missing.
     */
    private String content;
    /**     角标前景颜色     */
    private int color;
    /**    角标内容前景颜色    */
    @SerializedName("contentColor")
    private String contentColor;
    /**    角标内容前景颜色    */
    private String contentColorHex;
    /**    角标icon    */
    @SerializedName("icon_url")
    private String iconUrl;
    /**    角标icon字体资源    */
    private String iconFont;
    /**    角标icon前景颜色    */
    private int iconColor;
    /**    角标右边icon地址    */
    private String rightIconUrl;
    /**    角标右边icon字体资源    */
    private String rightIconFont;
    /**    角标右边icon字体颜色    */
    private int rightIconColor;
    /**    角标背景颜色    */
    private int backgroundColor;
    /**     角标背景颜色16进制字符串     */
    private String backgroundColorHex;
    /**     角标左边icon颜色16进制字符串     */
    private String iconColorHex;
    /**     角标右边icon颜色16进制字符串     */
    private String rightIconColorHex;
    /**     点击跳转地址     */
    private String jumpUrl;

    /**
     * Hex border color string from "border_color_hex". Unlike the other colors, it has no int
     * counterpart field.
     */
    private String borderColorHex;

    /**
     * Shortcut for parseList(parent, "marks"). It shares that method's null result for a missing
     * or empty array, and it also needs a non-null parent.
     */
    public static List<OpMark> parseList(JSONObject parent) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26685")) {
            return ((List) localIpChange.ipc$dispatch("26685", new Object[]{parent}));
        }
        return parseList(parent, "marks");
    }

    /**
     * Returns the int background color, as parsed from "background_color" or set by
     * setBackgroundColor. It is 0 when parsing found no number.
     */
    public int getBackgroundColor() {
        // This is the same guard as in every method here: support is asked with this method's own
        // string key, and only when it answers yes is the stored value bypassed.
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26409")) {
            // The dispatcher returns an Object, which is cast to Integer and auto-unboxed to int,
            // so it must return a non-null Integer for this key.
            return ((Integer) localIpChange.ipc$dispatch("26409", new Object[]{this}));
        }
        return this.backgroundColor;
    }

    public String getBackgroundColorHex() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26417")) {
            return ((String) localIpChange.ipc$dispatch("26417", new Object[]{this}));
        }
        return this.backgroundColorHex;
    }

    public String getBorderColorHex() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26423")) {
            return ((String) localIpChange.ipc$dispatch("26423", new Object[]{this}));
        }
        return this.borderColorHex;
    }

    /**
     * Returns the int color from the "color" key. It is held apart from the string colors in
     * contentColor and contentColorHex.
     */
    public int getColor() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26429")) {
            return ((Integer) localIpChange.ipc$dispatch("26429", new Object[]{this}));
        }
        return this.color;
    }

    public String getContent() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26471")) {
            return ((String) localIpChange.ipc$dispatch("26471", new Object[]{this}));
        }
        return this.content;
    }

    public String getContentColor() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26480")) {
            return ((String) localIpChange.ipc$dispatch("26480", new Object[]{this}));
        }
        return this.contentColor;
    }

    /**
     * Returns the string from "content_color_hex". It is a separate field from contentColor,
     * although both come from the same mark object.
     */
    public String getContentColorHex() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26483")) {
            return ((String) localIpChange.ipc$dispatch("26483", new Object[]{this}));
        }
        return this.contentColorHex;
    }

    /**
     * Returns the int from "icon_color". Its hex form is a separate field, iconColorHex, which
     * parseFrom fills from its own key.
     */
    public int getIconColor() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26487")) {
            return ((Integer) localIpChange.ipc$dispatch("26487", new Object[]{this}));
        }
        return this.iconColor;
    }

    public String getIconColorHex() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26497")) {
            return ((String) localIpChange.ipc$dispatch("26497", new Object[]{this}));
        }
        return this.iconColorHex;
    }

    public String getIconFont() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26502")) {
            return ((String) localIpChange.ipc$dispatch("26502", new Object[]{this}));
        }
        return this.iconFont;
    }

    public String getIconUrl() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26524")) {
            return ((String) localIpChange.ipc$dispatch("26524", new Object[]{this}));
        }
        return this.iconUrl;
    }

    /**
     * Returns the "jump_url" string. It is empty rather than null after a parseFrom that found no
     * such key.
     */
    public String getJumpUrl() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26563")) {
            return ((String) localIpChange.ipc$dispatch("26563", new Object[]{this}));
        }
        return this.jumpUrl;
    }

    public int getRightIconColor() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26576")) {
            return ((Integer) localIpChange.ipc$dispatch("26576", new Object[]{this}));
        }
        return this.rightIconColor;
    }

    public String getRightIconColorHex() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26585")) {
            return ((String) localIpChange.ipc$dispatch("26585", new Object[]{this}));
        }
        return this.rightIconColorHex;
    }

    public String getRightIconFont() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26639")) {
            return ((String) localIpChange.ipc$dispatch("26639", new Object[]{this}));
        }
        return this.rightIconFont;
    }

    public String getRightIconUrl() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26647")) {
            return ((String) localIpChange.ipc$dispatch("26647", new Object[]{this}));
        }
        return this.rightIconUrl;
    }

    /**
     * Returns the type code. parseFrom reads it with optInt, so a numeric string such as "3" also
     * yields 3.
     */
    public int getType() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26654")) {
            return ((Integer) localIpChange.ipc$dispatch("26654", new Object[]{this}));
        }
        return this.type;
    }

    /**
     * Copies every field from the given object by its JSON key, overwriting earlier values. A null
     * argument returns early and leaves all current values unchanged.
     */
    @Override
    public void parseFrom(JSONObject in) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "26667")) {
            localIpChange.ipc$dispatch("26667", new Object[]{this, in});
            return;
        }
        // Only a null object is skipped. An empty object still runs every assignment below,
        // resetting the ints to 0 and the strings to empty.
        if (in == null) {
            return;
        }
        // optInt never throws: a missing or non-numeric value gives 0, and a numeric string like
        // "12" is coerced to 12.
        this.type = in.optInt("type");
        this.content = in.optString("content");
        this.color = in.optInt("color");
        // This key is camelCase while its sibling content_color_hex is snake_case. serializeTo
        // writes the same spellings, so the two methods must change together.
        this.contentColor = in.optString("contentColor");
        this.contentColorHex = in.optString("content_color_hex");
        this.iconUrl = in.optString("icon_url");
        this.iconFont = in.optString("icon_font");
        this.iconColor = in.optInt("icon_color");
        this.rightIconUrl = in.optString("right_icon_url");
        this.rightIconFont = in.optString("right_icon_font");
        this.rightIconColor = in.optInt("right_icon_color");
        this.backgroundColor = in.optInt("background_color");
        this.backgroundColorHex = in.optString("background_color_hex");
        this.iconColorHex = in.optString("icon_color_hex");
        this.rightIconColorHex = in.optString("right_icon_color_hex");
        this.jumpUrl = in.optString("jump_url");
        this.borderColorHex = in.optString("border_color_hex");
    }

    /**
     * Setters only assign. They neither validate nor keep an int color and its hex string in step,
     * so callers must update both where both are read.
     */
    public void setBackgroundColor(int backgroundColor) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26811")) {
            // The primitive argument is boxed with Integer.valueOf because the dispatcher takes an
            // Object array.
            localIpChange.ipc$dispatch("26811", new Object[]{this, Integer.valueOf(backgroundColor)});
            return;
        }
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorHex(String backgroundColorHex) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26817")) {
            localIpChange.ipc$dispatch("26817", new Object[]{this, backgroundColorHex});
            return;
        }
        this.backgroundColorHex = backgroundColorHex;
    }

    public void setBorderColorHex(String borderColorHex) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26835")) {
            localIpChange.ipc$dispatch("26835", new Object[]{this, borderColorHex});
            return;
        }
        this.borderColorHex = borderColorHex;
    }

    public void setColor(int color) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26842")) {
            localIpChange.ipc$dispatch("26842", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        this.color = color;
    }

    public void setContent(String content) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26868")) {
            localIpChange.ipc$dispatch("26868", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setContentColor(String contentColor) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26874")) {
            localIpChange.ipc$dispatch("26874", new Object[]{this, contentColor});
            return;
        }
        this.contentColor = contentColor;
    }

    public void setIconColor(int iconColor) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26881")) {
            localIpChange.ipc$dispatch("26881", new Object[]{this, Integer.valueOf(iconColor)});
            return;
        }
        this.iconColor = iconColor;
    }

    public void setIconColorHex(String iconColorHex) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26892")) {
            localIpChange.ipc$dispatch("26892", new Object[]{this, iconColorHex});
            return;
        }
        this.iconColorHex = iconColorHex;
    }

    public void setIconFont(String iconFont) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26900")) {
            localIpChange.ipc$dispatch("26900", new Object[]{this, iconFont});
            return;
        }
        this.iconFont = iconFont;
    }

    public void setIconUrl(String iconUrl) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26907")) {
            localIpChange.ipc$dispatch("26907", new Object[]{this, iconUrl});
            return;
        }
        this.iconUrl = iconUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26912")) {
            localIpChange.ipc$dispatch("26912", new Object[]{this, jumpUrl});
            return;
        }
        this.jumpUrl = jumpUrl;
    }

    public void setRightIconColor(int rightIconColor) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26926")) {
            localIpChange.ipc$dispatch("26926", new Object[]{this, Integer.valueOf(rightIconColor)});
            return;
        }
        this.rightIconColor = rightIconColor;
    }

    public void setRightIconColorHex(String rightIconColorHex) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26934")) {
            localIpChange.ipc$dispatch("26934", new Object[]{this, rightIconColorHex});
            return;
        }
        this.rightIconColorHex = rightIconColorHex;
    }

    public void setRightIconFont(String rightIconFont) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26941")) {
            localIpChange.ipc$dispatch("26941", new Object[]{this, rightIconFont});
            return;
        }
        this.rightIconFont = rightIconFont;
    }

    public void setRightIconUrl(String rightIconUrl) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26948")) {
            localIpChange.ipc$dispatch("26948", new Object[]{this, rightIconUrl});
            return;
        }
        this.rightIconUrl = rightIconUrl;
    }

    public void setType(int type) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26952")) {
            localIpChange.ipc$dispatch("26952", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        this.type = type;
    }

    /**
     * Builds a new JSONObject with the same keys parseFrom reads, so parsing its output restores
     * the same values. Int fields are always written. A null string field is dropped, because
     * org.json's put with a null value removes the key instead of storing it.
     */
    @Override
    public JSONObject serializeTo()
            throws JSONException {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "26766")) {
            return ((JSONObject) localIpChange.ipc$dispatch("26766", new Object[]{this}));
        }
        JSONObject json = new JSONObject();
        json.put("type", this.type);
        json.put("content", this.content);
        json.put("color", this.color);
        json.put("contentColor", this.contentColor);
        json.put("content_color_hex", this.contentColorHex);
        json.put("icon_url", this.iconUrl);
        json.put("icon_font", this.iconFont);
        json.put("icon_color", this.iconColor);
        json.put("right_icon_url", this.rightIconUrl);
        json.put("right_icon_font", this.rightIconFont);
        json.put("right_icon_color", this.rightIconColor);
        json.put("background_color", this.backgroundColor);
        json.put("background_color_hex", this.backgroundColorHex);
        json.put("icon_color_hex", this.iconColorHex);
        json.put("right_icon_color_hex", this.rightIconColorHex);
        json.put("jump_url", this.jumpUrl);
        json.put("border_color_hex", this.borderColorHex);
        return json;
    }

    /**
     * Reads the array stored under key and parses each JSON object element into a new OpMark,
     * keeping the array order.
     */
    public static List<OpMark> parseList(JSONObject parent, String key) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "26716")) {
            return ((List) localIpChange.ipc$dispatch("26716", new Object[]{parent, key}));
        }
        // parent must be non-null, or this call throws a NullPointerException. optJSONArray gives
        // null when the key is absent or its value is not an array.
        JSONArray jarr = parent.optJSONArray(key);
        // Missing and empty arrays both return null rather than an empty list, so callers must
        // null-check the result.
        if ((jarr == null) || (jarr.length() <= 0)) {
            return null;
        }
        List<OpMark> opMarkList = new ArrayList();
        int i = 0;
        for (; i < jarr.length(); i++) {
            // optJSONObject gives null for elements that are not objects, and those elements are
            // skipped. For example, [{"type":1}, "x", {"type":2}] gives a two-item list, while
            // ["x"] alone gives an empty, non-null list.
            JSONObject child = jarr.optJSONObject(i);
            if (child != null) {
                OpMark opMark = new OpMark();
                opMark.parseFrom(child);
                opMarkList.add(opMark);
            }
        }
        return opMarkList;
    }
}
