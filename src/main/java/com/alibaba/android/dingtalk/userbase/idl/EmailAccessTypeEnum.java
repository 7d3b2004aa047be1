package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.msgpacklite.PackEnum;

/**
 * How a mail account is reached: the own mail service (ALIMAIL) or a third-party protocol.
 */
public enum EmailAccessTypeEnum implements PackEnum {
    ALIMAIL(1),
    IMAP(2),
    POP3(3),
    EXCHANGE(4);

    private final int value;

    EmailAccessTypeEnum(int value) {
        this.value = value;
    }

    public static EmailAccessTypeEnum get(int value) {
        for (EmailAccessTypeEnum item : values()) {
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
