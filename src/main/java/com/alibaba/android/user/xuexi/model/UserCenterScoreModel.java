/*
 * Populated by decode, which takes one sequence number and value per call and stores the value in
 * the field whose FieldId matches. Calls may arrive in any order, and on a new object any field
 * never sent stays null.
 */
package com.alibaba.android.user.xuexi.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

public final class UserCenterScoreModel implements Marshal, Serializable {
    @FieldId(1)
    public Double score;
    @FieldId(2)
    public Integer rankAccumulateInCountry;
    @FieldId(3)
    public Integer level;
    @FieldId(4)
    public String scoreString;
    @FieldId(5)
    public String levelName;
    @FieldId(6)
    public Long userId;
    @FieldId(7)
    public Long time;

    @Override
    public void decode(int seq, Object value) {
        // Unlike ScoreModel, every field is boxed, so a null value just clears the field; unknown
        // numbers are skipped and mismatched types throw ClassCastException.
        switch (seq) {
            case 1:
                this.score = (Double) value;
                break;
            case 2:
                this.rankAccumulateInCountry = (Integer) value;
                break;
            case 3:
                this.level = (Integer) value;
                break;
            case 4:
                this.scoreString = (String) value;
                break;
            case 5:
                this.levelName = (String) value;
                break;
            case 6:
                this.userId = (Long) value;
                break;
            case 7:
                this.time = (Long) value;
                break;
        }
    }
}
