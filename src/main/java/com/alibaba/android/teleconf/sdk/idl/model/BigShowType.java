package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.msgpacklite.PackEnum;

/**
 * What a full-screen conference notice (BigShowModel.type) asks the user to do: add the callee as
 * an external contact, open business calls for the organisation, or open a link.
 */
public enum BigShowType implements PackEnum {
    TYPE_ADD_EXTERNAL(1),
    TYPE_OPEN_BIZCALL(2),
    TYPE_GENERAL_URL_JUMP(3);

    private final int value;

    BigShowType(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }
}
