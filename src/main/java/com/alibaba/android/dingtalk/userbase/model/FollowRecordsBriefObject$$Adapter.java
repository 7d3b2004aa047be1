/*
 * Gives index-based access to the two fields of FollowRecordsBriefObject through
 * NormalObjectAdapter: newInstance creates an empty object, fillField writes a value by index and
 * readField reads it back. Both methods use the same mapping, 0 for lastRecordDate and 1 for
 * totalCount, which is the alphabetical order of the field names.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;

import java.util.Date;

public class FollowRecordsBriefObject$$Adapter implements NormalObjectAdapter {
    public Object newInstance() {
        return new FollowRecordsBriefObject();
    }

    public void fillField(Object obj, int i, Object obj2) {
        FollowRecordsBriefObject followRecordsBriefObject = (FollowRecordsBriefObject) obj;
        switch (i) {
            case 0:
                followRecordsBriefObject.lastRecordDate = (Date) obj2;
                return;
            case 1:
                // Unboxes, so obj2 must be a non-null Integer here; any other index falls to
                // default and is ignored.
                followRecordsBriefObject.totalCount = ((Integer) obj2).intValue();
                return;
            default:
                return;
        }
    }

    public Object readField(Object obj, int i) {
        FollowRecordsBriefObject followRecordsBriefObject = (FollowRecordsBriefObject) obj;
        switch (i) {
            case 0:
                return followRecordsBriefObject.lastRecordDate;
            case 1:
                // Boxes the primitive count; indices other than 0 and 1 return null.
                return Integer.valueOf(followRecordsBriefObject.totalCount);
            default:
                return null;
        }
    }
}
