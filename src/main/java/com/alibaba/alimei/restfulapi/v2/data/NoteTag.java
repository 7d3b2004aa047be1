package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A tag put on a note: its server id and display name.
 */
public class NoteTag {

    private String id;
    private String name;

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
}
