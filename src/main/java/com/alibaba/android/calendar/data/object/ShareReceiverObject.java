/*
 * Holds one receiver of a shared calendar, a user id plus the privilege they were given. It is
 * filled either through the setters or from a ShareReceiverModel by fromIDLModel.
 */
package com.alibaba.android.calendar.data.object;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.MessageUtil;
import unnamed.ShareReceiverModel;

public class ShareReceiverObject implements Serializable {

    private long mUid;
    private CalendarSharePrivilege mPrivilege;

    public void setUid(long uid) {
        mUid = uid;
    }

    public long getUid() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mUid;
    }

    public void setPrivilege(CalendarSharePrivilege privilege) {
        mPrivilege = privilege;
    }

    public CalendarSharePrivilege getPrivilege() {
        return mPrivilege;
    }

    /**
     * A null model gives null, not an empty object. The uid and privilege pass through
     * MessageUtil.getValue with 0L and 0 as the second argument, and the privilege int goes
     * through CalendarSharePrivilege.from.
     */
    public static ShareReceiverObject fromIDLModel(ShareReceiverModel model) {
        ShareReceiverObject object = null;
        if (model != null) {
            object = new ShareReceiverObject();
            object.mUid = MessageUtil.getValue(model.uid, 0L);
            object.mPrivilege = CalendarSharePrivilege.from(MessageUtil.getValue(model.privilege, 0));
        }
        return object;
    }
}
