/*
 * Filled field by field through decode, which maps each sequence number to the field carrying the
 * same FieldId. It is Serializable, so a decoded score can be handed on as one object.
 */
package com.alibaba.android.user.xuexi.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

public final class ScoreModel implements Marshal, Serializable {
    @FieldId(1)
    public Long userId;
    @FieldId(2)
    public Integer scoreTypeId;
    @FieldId(3)
    public String scoreTypeName;
    @FieldId(4)
    public double score;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public String scoreV2;


    @Override
    public void decode(int seq, Object value) {
        switch (seq) {
            case 1:
                this.userId = (Long) value;
                break;
            case 2:
                this.scoreTypeId = (Integer) value;
                break;
            case 3:
                this.scoreTypeName = (String) value;
                break;
            // score is a primitive double, so the value is unboxed here and must be a non-null
            // Double, or a NullPointerException is thrown.
            case 4:
                this.score = (Double) value;
                break;
            case 5:
                this.time = (Long) value;
                break;
            case 6:
                this.scoreV2 = (String) value;
                break;
        }
    }
}
