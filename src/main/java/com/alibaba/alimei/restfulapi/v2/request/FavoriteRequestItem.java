package com.alibaba.alimei.restfulapi.v2.request;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

/**
 * One favorite to create (action 1), update (3) or delete (5): its server id, type and content.
 */
public class FavoriteRequestItem extends ItemV2 {

    private String id;

    private String type;

    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
