/*
 * Holds one entry's valid flag, text and uri in mutable fields and turns them into a JSON object
 * with the keys valid, content and uri; toString gives the same JSON text.
 */
package com.alibaba.dingtalk.telebase.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting of the "ding sim card" entry: whether it is valid, its text and the uri it opens.
 */
public class DingSimCardBaseSetting {
    private boolean valid;
    private String content;
    private String uri;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("valid", valid);
            json.put("content", content);
            // org.json's put with a null value removes the key, so a null content or uri is left
            // out of the JSON.
            json.put("uri", uri);
        } catch (JSONException e) {
            // A JSONException from put gives an empty object instead of a partly filled one.
            return "{}";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
