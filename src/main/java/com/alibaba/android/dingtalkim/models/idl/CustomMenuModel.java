/*
 * Holds a custom menu decoded from IDL data: a list of CustomButtonModel buttons plus validity,
 * version and display flags. The Marshal framework fills it by calling decode once per field
 * number, matching the @FieldId values, and each of the five numbers sets one field.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 自定义菜单模型
 */

public final class CustomMenuModel implements Marshal {
    private static transient IpChange $ipChange;

    public CustomMenuModel() {}

    /** 菜单列表 */
    @FieldId(1)
    public List<CustomButtonModel> menu;

    /** 菜单有效期，单位为秒 */
    @FieldId(2)
    public Integer validSecondTime;

    /** 菜单列表最新版本号 */
    @FieldId(3)
    public Long latestVersion;

    /** 是否优先显示菜单 */
    @FieldId(4)
    public Boolean showMenuFirst;

    /** 是否启用输入框 */
    @FieldId(5)
    public Boolean enableInput;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // If the static IpChange handler is set and AndroidInstantRuntime.support accepts this
        // key, the call is forwarded with this, identifier and value, and no field is set here.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78347")){
            ipChange$$.ipc$dispatch("78347",new Object[]{this, identifier, value});
            return;
        }
        // Numbers outside 1 to 5 fall through with no effect. A value of the wrong type throws
        // ClassCastException.
        switch (identifier) {
            case 1: //field menu
                this.menu = (List<CustomButtonModel>) value;
                break;
            case 2: //field validSecondTime
                this.validSecondTime = (Integer) value;
                break;
            case 3: //field latestVersion
                this.latestVersion = (Long) value;
                break;
            case 4: //field showMenuFirst
                this.showMenuFirst = (Boolean) value;
                break;
            case 5: //field enableInput
                this.enableInput = (Boolean) value;
                break;
        }
    }
}
