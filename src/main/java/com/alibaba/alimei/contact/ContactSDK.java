/*
 * Static entry points that return the per-account contact or VoIP API. Each asks the
 * AccountManager singleton for the instance of the matching implementation class for the given
 * account name.
 */
package com.alibaba.alimei.contact;

import com.alibaba.alimei.contact.api.ContactApi;
import com.alibaba.alimei.contact.api.impl.ContactApiImpl;

import unnamed.AccountManager;
import unnamed.VoipApi;
import unnamed.VoipApiImpl;

public class ContactSDK {

    public static ContactApi getContactApi(String accountName) {
        return AccountManager.getInstance().getApiInstance(accountName, ContactApiImpl.class);
    }
    public static VoipApi getVoipApi(String accountName){
        return AccountManager.getInstance().getApiInstance(accountName, VoipApiImpl.class);
    }
}
