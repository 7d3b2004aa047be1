/*
 * One downloadable item: id, store type and URL, name, and a size held as a Long. decode assigns
 * each by @FieldId number and ignores ids outside 1 to 5.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceAuthDownloadModel implements Marshal {

    @FieldId(1)
    public String id;

    @FieldId(2)
    public Integer storeType;

    @FieldId(3)
    public String storeUrl;

    @FieldId(4)
    public String name;

    /**
     * Boxed, so null means the size was never set, not zero.
     */
    @FieldId(5)
    public Long size;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.id = (String) object;
            break;
        case 2:
            this.storeType = (Integer) object;
            break;
        case 3:
            this.storeUrl = (String) object;
            break;
        case 4:
            this.name = (String) object;
            break;
        case 5:
            this.size = (Long) object;
            break;
        }
    }
}
