/*
 * Records a user id, a score and a time value, each set by decode from its field number; an
 * unknown number changes nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The model of user score change.
 */
public final class UserScoreChangeModel implements Marshal {
    /** The id of the user. */
    @FieldId(1) public Long uid;

    /**
     * The score is kept as a String, so case 2 throws ClassCastException when given a numeric
     * value.
     */
    @FieldId(2) public String score;

    @FieldId(3) public Long time;

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                uid = (Long)value;
                break;
            case 2:
                score = (String)value;
                break;
            case 3:
                time = (Long)value;
                break;
        }
    }
}
