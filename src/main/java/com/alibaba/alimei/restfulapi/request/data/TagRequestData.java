package com.alibaba.alimei.restfulapi.request.data;

/**
 * A mail tag to add (no id), update or remove (with id): its name, colour and whether it is a
 * system box tag.
 */
public class TagRequestData extends RestfulBaseRequestData {

    private String id;

    private String name;

    private String color;

    private boolean beebox;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isBeebox() {
        return beebox;
    }

    public void setBeebox(boolean beebox) {
        this.beebox = beebox;
    }
}
