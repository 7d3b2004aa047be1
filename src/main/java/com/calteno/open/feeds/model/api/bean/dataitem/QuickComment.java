/*
 * Represents one quick comment as a long id and a content string, parsed from and serialized to a
 * JSON object with the keys "id" and "content". Every method first consults the static $ipChange
 * hook with its own string key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickComment implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    private String content;
    private long   id;


    public String getContent() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27163")) {
            return ((String) localIpChange.ipc$dispatch("27163", new Object[]{this}));
        }
        return this.content;
    }

    /**
     * 快捷评论语ID
     *
     * @return id
     */
    public long getId() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27194")) {
            // The dispatcher's Object result is cast to Long and unboxed, so it must return a
            // non-null Long for this key.
            return ((Long) localIpChange.ipc$dispatch("27194", new Object[]{this})).longValue();
        }
        return this.id;
    }

    /**
     * A null object is ignored and the prior values are kept. Otherwise a missing id becomes 0 and
     * missing content becomes an empty string.
     */
    @Override
    public void parseFrom(JSONObject in) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "27251")) {
            localIpChange.ipc$dispatch("27251", new Object[]{this, in});
            return;
        }
        if (in != null) {
            // optLong coerces numeric strings and drops any fractional part; for example, 12.9
            // gives 12.
            this.id = in.optLong("id");
            this.content = in.optString("content");
        }
    }


    public void setContent(String content) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27276")) {
            localIpChange.ipc$dispatch("27276", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    
    public void setId(long id) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27442")) {
            localIpChange.ipc$dispatch("27442", new Object[]{this, Long.valueOf(id)});
            return;
        }
        this.id = id;
    }


    /**
     * putOpt skips null values, so content is omitted when it is null. The boxed id is never null,
     * so it is always written.
     */
    @Override
    public JSONObject serializeTo()
            throws JSONException {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27259")) {
            return ((JSONObject) localIpChange.ipc$dispatch("27259", new Object[]{this}));
        }
        JSONObject json = new JSONObject();
        json.putOpt("id", Long.valueOf(this.id));
        json.putOpt("content", this.content);
        return json;
    }
}
