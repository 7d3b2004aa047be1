/*
 * Places a call to an organization contact chosen by corpId and uid, and reports only completion.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface CallIService extends IdlService {

    /**
     * 拨打组织通讯录通话
     */
    public void callOrgContacts(String corpId, String uid, IdlCallback<Void> callback);

}
