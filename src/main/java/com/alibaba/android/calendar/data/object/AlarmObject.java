/*
 * Serializable alarm value holding a time and a type, converted to the remote AlarmModel by
 * toIDLModel and back by fromIDLModel.
 */
package com.alibaba.android.calendar.data.object;

import java.io.Serializable;

import unnamed.AlarmModel;
import unnamed.MessageUtil;

public class AlarmObject implements Serializable {

    /**
     * Changing this id makes previously serialized alarms fail to deserialize.
     */
    private static final long serialVersionUID = -2707470597553363573L;

    private long mTime;
    private int mType;

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public AlarmModel toIDLModel() {
        AlarmModel model = new AlarmModel();
        model.time = mTime;
        model.type = mType;
        return model;
    }

    /**
     * A null model gives a null object rather than an empty one; otherwise each field is read
     * through MessageUtil with 0 passed as the fallback.
     */
    public static AlarmObject fromIDLModel(AlarmModel model) {
        AlarmObject object = null;
        if (model != null) {
            object = new AlarmObject();
            object.mTime = MessageUtil.toLong(model.time, 0L);
            object.mType = MessageUtil.toInt(model.type, 0);
        }

        return object;
    }

    @Override
    public String toString() {
        return "AlarmObject{" +
                "mTime=" + mTime +
                ", mType=" + mType +
                '}';
    }
}
