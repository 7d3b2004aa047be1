/*
 * Bundles several V2SyncReqeustData entries into one object; the setter keeps the caller's list
 * itself and the getter returns that same list.
 */
package com.alibaba.alimei.restfulapi.v2.request;

import java.util.List;

public class V2SyncItemsReqeustData {
    private List<V2SyncReqeustData> sync;

    public List<V2SyncReqeustData> getSync() {
        return sync;
    }

    public void setSync(List<V2SyncReqeustData> sync) {
        this.sync = sync;
    }
}
