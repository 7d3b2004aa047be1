/*
 * Base model for user-management items that records which kind of click an item stands for, with
 * UserItem as the default. ClickType gives each constant a fixed int, which getValue returns and
 * valueOf maps back to a constant.
 */
package com.alibaba.android.userkit.usermanager.model;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 模型基类：人员管理功能
 */
public class BaseUserManagerModel {
    public static transient volatile IpChange $ipChange;

    public enum ClickType {
        AddButton(0),
        DeleteButton(1),
        UserItem(2),
        DeptItem(3)
        ;

        public static transient volatile IpChange $ipChange;

        /**
         * Holds codes 0 to 3 in declaration order, set once by the constructor and returned
         * unchanged by getValue.
         */
        private int mValue;

        ClickType(int value) {
            mValue = value;
        }

        public final int getValue() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? mValue : ((Number) ipChange.ipc$dispatch("getValue.()I", new Object[]{this})).intValue();
        }

        public static ClickType valueOf(int value) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (ClickType) ipChange.ipc$dispatch("valueOf.(I)Lcom/alibaba/android/userkit/usermanager/model/BaseUserManagerModel$ClickType;", new Object[]{new Integer(value)});
            }
            // Maps a code back to its constant. Any value outside 0 to 3, such as -1 or 7, falls
            // through to UserItem, so this switch never yields null.
            switch (value) {
                case 0:
                    return AddButton;
                case 1:
                    return DeleteButton;
                case 2:
                    return UserItem;
                case 3:
                    return DeptItem;
                default:
                    return UserItem;
            }
        }
    }

    /**
     * 点击类型
     */
    public ClickType clickType = ClickType.UserItem;
}
