/*
 * Holds one custom button decoded from IDL data. The Marshal framework fills it one field at a
 * time through decode, passing a field number that matches the @FieldId annotations. A button can
 * carry its own subMenu list of further buttons, so a menu forms a tree of these models.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 自定义按钮模型
 */

public final class CustomButtonModel implements Marshal {
    private static transient IpChange $ipChange;

    public CustomButtonModel() {}

    /** 按钮显示名称，显示在按钮上的名称 */
    @FieldId(1)
    public String label;

    /** 类型 */
    @FieldId(2)
    public Integer type;

    /** 按钮动作数据 */
    @FieldId(3)
    public String actionData;

    /**
     * 子菜单列表
     */
    @FieldId(4)
    public List<CustomButtonModel> subMenu;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // Reads the static handler once. When AndroidInstantRuntime.support accepts it for this
        // key, the call is forwarded with this, identifier and value, and the switch is skipped.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78344")){
            ipChange$$.ipc$dispatch("78344",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field label
                this.label = (String) value;
                break;
            case 2: //field type
                this.type = (Integer) value;
                break;
            case 3: //field actionData
                this.actionData = (String) value;
                break;
            case 4: //field subMenu
                // The list cast is unchecked, so a wrong element type fails only when an element
                // is read.
                this.subMenu = (List<CustomButtonModel>) value;
                break;
        }
    }
}
