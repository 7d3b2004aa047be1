/*
 * Carries a batch of items to update together with the id of the space they belong to. Any ItemV2
 * subtype, such as the dentry create, restore or transfer items, can fill the list.
 */
package com.alibaba.alimei.restfulapi.v2.request;

import com.alibaba.alimei.restfulapi.request.data.RestfulBaseRequestData;
import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

import java.util.List;

public class V2UpdateRequestData extends RestfulBaseRequestData {

    /**
     * The wildcard type accepts a list of any ItemV2 subtype. Items read back through getItems are
     * typed only as ItemV2.
     */
    public List<? extends ItemV2> items;
    public String spaceId;

    public List<? extends ItemV2> getItems() {
        return items;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setItems(List<? extends ItemV2> items) {
        this.items = items;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
