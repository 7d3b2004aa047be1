/*
 * Describes a page to load in a web container: a URL and title set by a factory or setters, a
 * lazily made extra map for other values, and its own WebSetting. The private constructor leaves
 * build as the only way to create one.
 */
package com.alibaba.android.uc.service.web.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class WebSource {

    private String url;
    private String title;

    private Map<String, Object> extra;

    private WebSetting webSetting = new WebSetting();

    private WebSource() {
    }

    public static WebSource build(String url, String title) {
        WebSource webSource = new WebSource();
        webSource.url = url;
        webSource.title = title;
        return webSource;
    }

    public static WebSource build(Bundle bundle) {
        WebSource webSource = new WebSource();
        if (bundle != null) {
            // Missing keys give null, and a null bundle also leaves url and title null.
            String url = bundle.getString("url", null);
            String title = bundle.getString("title", null);
            webSource.url = url;
            webSource.title = title;
        }
        return webSource;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, Object> getExtra() {
        // Created on first access so callers can put into the returned map directly.
        if (extra == null) {
            extra = new HashMap<>();
        }
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return this.url;
    }

    public WebSetting getWebSetting() {
        return webSetting;
    }
}
