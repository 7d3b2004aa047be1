/*
 * Carries one request's parameters in three maps: required and optional query values stored as
 * strings, and body values kept as objects. It also holds a host and a free extra field. Put
 * methods ignore null values, getters fall back to a default, and the map getters return the live
 * maps that FeedsNetHelper merges into a query string. getEmpty hands out one shared instance for
 * absent parameters.
 */
package com.calteno.open.feeds.model.api.network.api;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class FeedsParams {
    private static transient IpChange $ipChange;

    /**
     * Created on the first getEmpty call and returned to every later caller, so entries put into
     * it are seen by all of them.
     */
    private static FeedsParams empty = null;

    /**
     * Public; no method here reads or writes it.
     */
    public Object extra;

    private Map<String, String> requiredParams = new HashMap();
    private Map<String, String> optionalParams = new HashMap();
    private Map<String, Object> bodyParams = new HashMap();
    private String host;

    public void putRequiredParams(String key, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "31057")) {
            $ipChange.ipc$dispatch("31057", new Object[]{this, key, value});
        } else if (value != null) {
            // toString runs at insertion, so later changes to the object do not reach the stored
            // string. A null value leaves any existing entry for the key unchanged.
            this.requiredParams.put(key, value.toString());
        }
    }

    public String getRequiredParams(String key, String defaultValue) {
        String value;
        // Returns the stored value when present, otherwise defaultValue, or "" when defaultValue
        // is also null, so the result is never null.
        return AndroidInstantRuntime.support($ipChange, "31002") ? (java.lang.String) $ipChange.ipc$dispatch("31002", new Object[]{this, key, defaultValue}) : (!this.requiredParams.containsKey(key) || (value = this.requiredParams.get(key)) == null) ? defaultValue == null ? "" : defaultValue : value;
    }

    public Map<String, String> getRequiredParamsMap() {
        return AndroidInstantRuntime.support($ipChange, "31013") ? (java.util.Map) $ipChange.ipc$dispatch("31013", new Object[]{this}) : this.requiredParams;
    }

    public void putOptionalParams(String key, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "31027")) {
            $ipChange.ipc$dispatch("31027", new Object[]{this, key, value});
        } else if (value != null) {
            this.optionalParams.put(key, value.toString());
        }
    }

    public String getOptionalParams(String key, String defaultValue) {
        String value;
        // Same fallback as getRequiredParams: the stored value, else defaultValue, else "".
        return AndroidInstantRuntime.support($ipChange, "30888") ? (java.lang.String) $ipChange.ipc$dispatch("30888", new Object[]{this, key, defaultValue}) : (value = this.optionalParams.get(key)) != null ? value : defaultValue == null ? "" : defaultValue;
    }

    public Map<String, String> getOptionalParamsMap() {
        return AndroidInstantRuntime.support($ipChange, "30951") ? (java.util.Map) $ipChange.ipc$dispatch("30951", new Object[]{this}) : this.optionalParams;
    }

    public void putBodyParams(String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "31022")) {
            $ipChange.ipc$dispatch("31022", new Object[]{this, key, value});
        } else if (value != null) {
            // Only String values enter through this method, though the Object-typed map lets
            // entries added through getBodyParamsMap hold other types.
            this.bodyParams.put(key, value);
        }
    }

    public <T> T getBodyParams(String key, T defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "30815")) {
            return (T) $ipChange.ipc$dispatch("30815", new Object[]{this, key, defaultValue});
        } else {
            // The stored value is cast to T without a check, so asking for a type other than the
            // stored one fails with ClassCastException where the caller assigns the result.
            return valueOrDefault(this.bodyParams.get(key), defaultValue);
        }
    }

    private <T> T valueOrDefault(Object value, T defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "30975")) {
            return (T) $ipChange.ipc$dispatch("30975", new Object[]{this, value, defaultValue});
        } else {
            return (T) (value == null ? defaultValue : value);
        }
    }

    public Map<String, Object> getBodyParamsMap() {
        // Returns the live map; changes made through it bypass the null filtering in
        // putBodyParams.
        return AndroidInstantRuntime.support($ipChange, "30834") ? (java.util.Map) $ipChange.ipc$dispatch("30834", new Object[]{this}) : this.bodyParams;
    }

    public static FeedsParams getEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "30857")) {
            return (com.calteno.open.feeds.model.api.network.api.FeedsParams) $ipChange.ipc$dispatch("30857", new Object[0]);
        } else {
            if (empty == null) {
                empty = new FeedsParams();
            }
            return empty;
        }
    }

    public String getHost() {
        // Not read when FeedsNetHelper builds the query string.
        return AndroidInstantRuntime.support($ipChange, "30868") ? (java.lang.String) $ipChange.ipc$dispatch("30868", new Object[]{this}) : this.host;
    }

    public void setHost(String host) {
        if (AndroidInstantRuntime.support($ipChange, "31098")) {
            $ipChange.ipc$dispatch("31098", new Object[]{this, host});
        } else {
            this.host = host;
        }
    }
}
