package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;
import java.util.List;

/**
 * Who was picked for an organisation's Wi-Fi: whole departments and single employees.
 */
public class SelectContactResult implements Serializable {
    public List<OrgDeptObject> depts;
    public List<UserIdentityObject> employees;
}
