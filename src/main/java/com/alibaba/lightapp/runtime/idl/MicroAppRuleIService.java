/*
 * Links micro-app rules to users. The read call returns the users bound to a rule through a
 * LoadCallback. The bind call sends rule, app and bind data and returns a Long through an
 * IdlCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.RuleUser;
import unnamed.LoadCallback;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface MicroAppRuleIService extends IdlService {

    /**
     * 获取规则绑定的用户信息
     */
    public void getUserByRuleId(String corpId, Long appId, Long ruleId, LoadCallback<RuleUser> callback);

    /**
     * 绑定ruleId与用户
     */
    public void bindUserRuleId(String ruleName, Long ruleId, Long appId, String bindType, List<Long> bindIds, List<Long> bindNames, IdlCallback<Long> callback);

}
