/*
 * Holds one bar entry as three strings: an id, an image and a handler. Each starts as an empty
 * string rather than null, and TitleBarConfig and ToolBarConfig keep lists of these.
 */
package com.calteno.open.hybrid.style.model.config;

public class BarItemConfig {
    private String id = "";

    private String image = "";

    private String handler = "";

    public String getHandler() {
        return handler;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
