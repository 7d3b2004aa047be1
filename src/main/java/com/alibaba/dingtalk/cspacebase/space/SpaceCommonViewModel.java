/*
 * Holds a title and URL pair through plain getters and setters, with no validation or defaults.
 */
package com.alibaba.dingtalk.cspacebase.space;

public class SpaceCommonViewModel {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
