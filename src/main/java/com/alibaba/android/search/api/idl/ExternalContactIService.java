/*
 * Declares an IDL service for external contacts: a paged keyword search, and a listing by
 * organisation id with a query object. Both deliver ContactModel through a callback.
 */
package com.alibaba.android.search.api.idl;

import com.selrovel.idl.AppName;

import unnamed.ContactModel;
import unnamed.ContactQueryIdl;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName(value = "DD")
public interface ExternalContactIService extends IdlService {
    public void multiSearchContacts(String keyword, Integer pageNum, Integer pageSize, IdlCallback<ContactModel> callback);
    public void listContacts(long orgId,ContactQueryIdl extInfoQueryIdl,IdlCallback<ContactModel> callback);
}
