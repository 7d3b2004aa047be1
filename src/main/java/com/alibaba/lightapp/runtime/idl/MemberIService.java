/*
 * Resolves member models inside one corp, either from a list of user ids or from a list of staff
 * numbers. Both calls take a numeric corpId and return a List of MemberModel through the callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.MemberModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface MemberIService extends IdlService {

    /**
     * 通过corp下的内部成员id组获取成员模型 (Mark:内部成员ID等于用户ID)
     */
    public void getMemberByUids(long corpId, List<Long> uids, IdlCallback<List<MemberModel>> callback);

    /**
     * 通过corp下的工号成员组获取成员模型
     */
    public void getMemberByStaffIds(long corpId, List<String> staffIds, IdlCallback<List<MemberModel>> callback);

}
