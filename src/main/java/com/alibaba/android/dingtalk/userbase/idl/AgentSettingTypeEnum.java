/*
 * Maps each mail server kind to the int it carries in packed IDL data; valueOf gives the int and
 * get turns it back.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.msgpacklite.PackEnum;

/**
 * Kind of mail server an agent setting points at.
 */
public enum AgentSettingTypeEnum implements PackEnum {
    IMAP(1),
    POP3(2),
    SMTP(3),
    EXCHANGE(4);

    private final int value;

    AgentSettingTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Any int other than 1 to 4 gives null.
     */
    public static AgentSettingTypeEnum get(int value) {
        for (AgentSettingTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int valueOf() {
        return value;
    }
}
