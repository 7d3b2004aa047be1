/*
 * Holds the reading progress for one item as five strings that Gson fills from the @SerializedName
 * keys or that the setters assign. toMap returns them under the same keys, and BookItem.toMap
 * nests that map under "progress_info". Each value stays text, and nothing here parses or checks
 * it. Each method first lets the $ipChange hook take the call through ipc$dispatch before touching
 * a field.
 */
package com.calteno.open.book.bookshelf.model.bean;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ProgressInfo {

    private static transient IpChange $ipChange;
    /**
     * None of the five fields has a default, so any key missing from the JSON and never set stays
     * null.
     */
    @SerializedName(value = "duration")
    private String duration;
    @SerializedName(value = "ext_info")
    private String extInfo;
    @SerializedName(value = "item_id")
    private String itemId;
    @SerializedName(value = "position")
    private String position;
    @SerializedName(value = "progress")
    private String progress;

    public String getDuration() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1463") ? (String) ipChange
            .ipc$dispatch("1463", new Object[]{this}) : duration;
    }

    public String getExtInfo() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1476") ? (String) ipChange
            .ipc$dispatch("1476", new Object[]{this}) : extInfo;
    }

    public String getItemId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1589") ? (String) ipChange
            .ipc$dispatch("1589", new Object[]{this}) : itemId;
    }

    public String getPosition() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1706") ? (String) ipChange
            .ipc$dispatch("1706", new Object[]{this}) : position;
    }

    public String getProgress() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1779") ? (String) ipChange
            .ipc$dispatch("1779", new Object[]{this}) : progress;
    }

    /**
     * The setters store whatever they are given, including null. When hooked, the new value
     * travels as the second element of the argument array and the field is left unchanged.
     */
    public void setDuration(String duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1834")) {
            ipChange.ipc$dispatch("1834", new Object[]{this, duration});
        } else {
            this.duration = duration;
        }
    }

    public void setExtInfo(String extInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1891")) {
            ipChange.ipc$dispatch("1891", new Object[]{this, extInfo});
        } else {
            this.extInfo = extInfo;
        }
    }

    public void setItemId(String itemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1961")) {
            ipChange.ipc$dispatch("1961", new Object[]{this, itemId});
        } else {
            this.itemId = itemId;
        }
    }

    public void setPosition(String position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2032")) {
            ipChange.ipc$dispatch("2032", new Object[]{this, position});
        } else {
            this.position = position;
        }
    }

    public void setProgress(String progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2110")) {
            ipChange.ipc$dispatch("2110", new Object[]{this, progress});
        } else {
            this.progress = progress;
        }
    }

    /**
     * Reads the fields directly rather than through the getters, so hooks on the getters do not
     * change the map. The five keys are always present, and null fields stay as null values, which
     * HashMap accepts. A fresh ProgressInfo gives duration, ext_info, item_id, position and
     * progress, all mapped to null.
     */
    public Map<String, Object> toMap() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2303")) {
            return (Map) ipChange.ipc$dispatch("2303", new Object[]{this});
        }
        Map<String, Object> map = new HashMap();
        map.put("duration", this.duration);
        map.put("ext_info", this.extInfo);
        map.put("item_id", this.itemId);
        map.put("position", this.position);
        map.put("progress", this.progress);
        return map;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2379")) {
            return (String) ipChange.ipc$dispatch("2379", new Object[]{this});
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProgressInfo{duration='");
        stringBuilder.append(this.duration);
        stringBuilder.append('\'');
        stringBuilder.append(", extInfo='");
        stringBuilder.append(this.extInfo);
        stringBuilder.append('\'');
        stringBuilder.append(", itemId='");
        stringBuilder.append(this.itemId);
        stringBuilder.append('\'');
        stringBuilder.append(", position='");
        stringBuilder.append(this.position);
        stringBuilder.append('\'');
        stringBuilder.append(", progress='");
        stringBuilder.append(this.progress);
        // Closes the quote left open after progress, then the brace.
        return stringBuilder.append('\'').append('}').toString();
    }
}
