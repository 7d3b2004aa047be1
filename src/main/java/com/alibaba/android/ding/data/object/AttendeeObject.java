/*
 * Mirrors an attendee model as a serializable object: fromAttendeeModel copies alias, uid, attend
 * status and address in, and toAttendeeModel copies the same four fields back out into a fresh
 * model.
 */
package com.alibaba.android.ding.data.object;

import com.alibaba.android.ding.base.objects.idl.AttendeeModel;
import com.pnf.dex2jar8;

import java.io.Serializable;

import unnamed.MessageUtil;

public class AttendeeObject implements Serializable {
    private static final long serialVersionUID = -6319635169074260119L;

    private String mAlias;
    private long   mUid;
    private int    mAttendStatus;
    private String mAddress;

    public AttendeeObject() {
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * Returns the primitive uid autoboxed, so the Long is never null and an unset uid reads as 0.
     */
    public Long getUid() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return mUid;
    }

    /**
     * Autoboxed like getUid, so it is never null and an unset status reads as 0.
     */
    public Integer getAttendStatus() {
        return mAttendStatus;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public void setAttendStatus(int attendStatus) {
        this.mAttendStatus = attendStatus;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * A null model yields null rather than an empty object; uid and attend status pass through
     * MessageUtil with 0 as the fallback, while alias and address are copied as they are.
     */
    public static AttendeeObject fromAttendeeModel(AttendeeModel model) {
        AttendeeObject object = null;
        if (model != null) {
            object = new AttendeeObject();
            object.setAlias(model.alias);
            object.setUid(MessageUtil.longValue(model.uid, 0L));
            object.setAttendStatus(MessageUtil.intValue(model.attendStatus, 0));
            object.setAddress(model.address);
        }
        return object;
    }

    /**
     * Builds a new model on every call, so edits to the returned model do not reach this object's
     * fields.
     */
    public AttendeeModel toAttendeeModel(){
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        AttendeeModel model = new AttendeeModel();
        model.alias = mAlias;
        model.uid = mUid;
        model.attendStatus = mAttendStatus;
        model.address = mAddress;
        return model;
    }

    @Override
    public String toString() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return "AttendeeObject{" +
                "mAlias='" + mAlias + '\'' +
                ", mUid=" + mUid +
                ", mAttendStatus=" + mAttendStatus +
                ", mAddress='" + mAddress + '\'' +
                '}';
    }
}
