/*
 * Holds four push settings that decode fills one at a time. Each call maps a numeric field id to
 * the field whose @FieldId has the same number and casts the value to that field's type.
 */
package com.alibaba.dingtalk.runtimebase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class HpmPushModel implements Marshal {

    @FieldId(2)
    public Boolean allConf;
    @FieldId(3)
    public String testAppId;
    @FieldId(1)
    public Long hpmVersion;
    @FieldId(4)
    public Boolean hpmSwitch;

    @Override
    public void decode(int i, Object o) {
        // Ids other than 1 to 4 are ignored. A value of the wrong type throws ClassCastException,
        // and a null value clears the field.
        switch (i) {
            case 1:
                hpmVersion = (Long) o;
                break;
            case 2:
                allConf = (Boolean) o;
                break;
            case 3:
                testAppId = (String) o;
                break;
            case 4:
                hpmSwitch = (Boolean) o;
                break;
        }
    }
}
