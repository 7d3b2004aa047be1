/*
 * Holds the id, name and colour of a newly created tag as the server returned them, through plain
 * accessors; toString prints all three.
 */
package com.alibaba.alimei.restfulapi.response.data;

/**
 * The tag the server created: its id, name and colour.
 */
public class AddTagResult {

    /**
     * This is the id the server assigned, and it is what later updates or removals of the tag
     * carry.
     */
    private String id;

    private String name;

    private String color;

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

    @Override
    public String toString() {
        return "AddTagResult [id=" + id + ", name=" + name + ", color=" + color + "]";
    }
}
