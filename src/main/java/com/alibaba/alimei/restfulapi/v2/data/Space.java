package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A space (project) of the v2 sync API: id, name, type and owner.
 */
public class Space extends ItemV2 {

    public String id;
    public String name;
    public int type;
    public Creator creator;
    public long createTime;
    public long modifiedTime;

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
