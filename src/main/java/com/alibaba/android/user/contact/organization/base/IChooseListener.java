package com.alibaba.android.user.contact.organization.base;

import java.io.Serializable;

/**
 * @brief 员工选择部门回调接口
 */
public interface IChooseListener {
    /**
     * @param keepSearch 搜索完完成后是否保持搜索状态
     */
    void onChooseChange(boolean keepSearch);

    /**
     * 单选此人
     * @param value 需要单选的此人的信息
     */
    <T extends Serializable> void singleChoose(T value);
}
