/*
 * Declares calls on temporary codes: generating one for organization creation, checking a code
 * string for a Boolean answer, and renewing or invalidating a code with no payload.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.TmpCodeModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OrgInviteIService extends IdlService {

    void invalidTmpCode(String tmpCode, IdlCallback<Void> idlCallback);

    void renewTmpCode(String tmpCode, IdlCallback<Void> idlCallback);

    void generateTmpCodeForCreateOrg(IdlCallback<TmpCodeModel> idlCallback);

    void checkTmpCode(String tmpCode, IdlCallback<Boolean> idlCallback);
}
