/*
 * Search request with a keyword, an id and an Integer type, plus filters for old space ids,
 * content types, extensions and uids. It also carries a folder id, an offset, a length and a
 * loadMoreId string. decode stores one field per tag, from 1 to 11.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceSearchParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String id;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public List<Long> oldSpaceIds;

    @FieldId(4)
    public String keyword;

    /**
     * offset and length are boxed Integers, so unlike CSpaceSearchByTypesParam they stay null when
     * unset, and a null value decodes without error.
     */
    @FieldId(5)
    public Integer offset;

    @FieldId(6)
    public Integer length;

    @FieldId(7)
    public List<String> contentTypes;

    @FieldId(8)
    public List<String> fileExtensions;

    @FieldId(9)
    public List<String> uids;

    @FieldId(10)
    public String folderId;

    @FieldId(11)
    public String loadMoreId;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56991")) {
            change.ipc$dispatch("56991", new Object[]{this, tag, object});
            return;
        }

        // The List casts check only the List type. A list with the wrong element type passes here
        // and fails later, when an element is read.
        switch (tag) {
            case 1:
                id = (String) object;
                break;
            case 2:
                type = (Integer) object;
                break;
            case 3:
                oldSpaceIds = (List<Long>) object;
                break;
            case 4:
                keyword = (String) object;
                break;
            case 5:
                offset = (Integer) object;
                break;
            case 6:
                length = (Integer) object;
                break;
            case 7:
                contentTypes = (List<String>) object;
                break;
            case 8:
                fileExtensions = (List<String>) object;
                break;
            case 9:
                uids = (List<String>) object;
                break;
            case 10:
                folderId = (String) object;
                break;
            case 11:
                loadMoreId = (String) object;
                break;
            // Unknown tags are dropped without changing any field.
            default:
                break;
        }
    }
}
