/*
 * Holds a web page's security level and message read from a Marshal stream; decode puts field id 1
 * into level and id 2 into msg, and ignores any other id.
 */
package com.alibaba.dingtalk.launcherbase.model.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 网页安全级别
 */
public final class SecurityCheckUrlModel implements Marshal {
    @FieldId(1)
    public String level;

    @FieldId(2)
    public String msg;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.level = (String) o;
                break;
            case 2:
                this.msg = (String) o;
                break;
        }
    }
}
