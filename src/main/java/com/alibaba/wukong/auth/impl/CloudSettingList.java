package com.alibaba.wukong.auth.impl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Cloud settings the server hands out with a registration, with the version they belong to.
 */
public final class CloudSettingList implements Marshal {

    @FieldId(1)
    public List<CloudSettingItem> items;

    @FieldId(2)
    public Long version;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                items = (List<CloudSettingItem>) value;
                break;
            case 2:
                version = (Long) value;
                break;
        }
    }
}
