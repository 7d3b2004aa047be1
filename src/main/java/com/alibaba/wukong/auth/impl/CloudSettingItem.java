/*
 * Wire form of one cloud setting. openId, effectScope and version are boxed, so a field that
 * decode never received stays null rather than zero.
 */
package com.alibaba.wukong.auth.impl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * One cloud setting as it travels to and from the server (CloudSettingI/updateCloudSettings and
 * the registration answer). effectScope holds CloudSetting.EffectScopeType.toValue().
 */
public final class CloudSettingItem implements Marshal {

    @FieldId(1)
    public String domain;

    @FieldId(2)
    public Long openId;

    @FieldId(3)
    public String moduleName;

    @FieldId(4)
    public String key;

    @FieldId(5)
    public String value;

    @FieldId(6)
    public Integer effectScope;

    /**
     * Server-assigned version; toCloudSetting turns it into a long on the converted setting.
     */
    @FieldId(7)
    public Long version;

    @Override
    public void decode(int fieldId, Object param) {
        // Cases match the FieldId numbers. An unknown id leaves every field unchanged, and a value
        // of the wrong type throws ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                domain = (String) param;
                break;
            case 2:
                openId = (Long) param;
                break;
            case 3:
                moduleName = (String) param;
                break;
            case 4:
                key = (String) param;
                break;
            case 5:
                value = (String) param;
                break;
            case 6:
                effectScope = (Integer) param;
                break;
            case 7:
                version = (Long) param;
                break;
        }
    }
}
