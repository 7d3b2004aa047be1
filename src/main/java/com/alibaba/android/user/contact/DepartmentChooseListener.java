package com.alibaba.android.user.contact;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

/**
 * Told when a department is picked or unpicked in the department selector.
 */
public interface DepartmentChooseListener {

    void choose(OrgNodeItemObject dept);

    void unChoose(OrgNodeItemObject dept);
}
