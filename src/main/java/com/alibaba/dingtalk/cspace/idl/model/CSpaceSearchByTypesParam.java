/*
 * Search request filtered by org ids, content types and file extensions, with int offset and
 * length. decode fills it one field per tag. Unlike most models here, the class is not final.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class CSpaceSearchByTypesParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<Long> orgIds;

    @FieldId(2)
    public List<String> contentTypes;

    @FieldId(3)
    public List<String> fileExtensions;

    /**
     * Primitive int, so it stays 0 when its tag is never decoded.
     */
    @FieldId(4)
    public int offset;

    @FieldId(5)
    public int length;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56986")) {
            change.ipc$dispatch("56986", new Object[]{this, tag, object});
        } else {
            switch (tag) {
                case 1:
                    orgIds = (List) object;
                    break;
                case 2:
                    contentTypes = (List) object;
                    break;
                case 3:
                    fileExtensions = (List) object;
                    break;
                case 4:
                    // Unboxing a null object throws NullPointerException here, while a null for
                    // the list fields just sets them to null.
                    offset = ((Integer) object).intValue();
                    break;
                case 5:
                    length = ((Integer) object).intValue();
                    break;
            }
        }
    }
}
