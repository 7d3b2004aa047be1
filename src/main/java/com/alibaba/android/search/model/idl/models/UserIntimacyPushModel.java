/*
 * Per-user entry of a pushed intimacy update, holding user id, score, modification time, profile
 * and organisation details, version and mobile number. decode maps ids 1 to 11 onto these fields
 * in declaration order by casting each value.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

public class UserIntimacyPushModel implements com.selrovel.idl.Marshal {

    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Double score;
    @FieldId(3)
    public Long modifidTime;
    @FieldId(4)
    public String nick;
    @FieldId(5)
    public Long orgId;
    @FieldId(6)
    public String empName;
    @FieldId(7)
    public String orgName;
    @FieldId(8)
    public String depName;
    @FieldId(9)
    public String avatar;
    @FieldId(10)
    public Long version;
    @FieldId(11)
    public String mobile;

    @Override
    public void decode(int index, Object value) {
        // The switch has no default, so ids outside 1 to 11 change nothing. Numeric fields need
        // Long or Double objects; for example, an Integer value for uid throws ClassCastException.
        switch (index) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                score = (Double) value;
                break;
            case 3:
                modifidTime = (Long) value;
                break;
            case 4:
                nick = (String) value;
                break;
            case 5:
                orgId = (Long) value;
                break;
            case 6:
                empName = (String) value;
                break;
            case 7:
                orgName = (String) value;
                break;
            case 8:
                depName = (String) value;
                break;
            case 9:
                avatar = (String) value;
                break;
            case 10:
                version = (Long) value;
                break;
            case 11:
                mobile = (String) value;
                break;
        }
    }
}
