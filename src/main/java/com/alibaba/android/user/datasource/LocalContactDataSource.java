/*
 * Declares storage for contacts keyed by cid. It offers lookups by uid, mobile or phone number
 * (singly, with normalisation, or as a batch returned as a map), bulk merge and delete, uid
 * updates from org user identities, and updates from changed phonebook entries.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.model.PhonebookObject;

import java.util.HashMap;
import java.util.List;

public interface LocalContactDataSource {


    public int bulkMerge(List<LocalContactObject> contacts);

    public List<LocalContactObject> queryAll();

    public int deleteList(String[] cids);

    public LocalContactObject queryByCid(String cid);

    public List<Long> queryAllUid();

    public List<LocalContactObject> queryByMobile(String number);

    public void updateUid(List<UserIdentityObject> orgUserList);

    public List<LocalContactObject> queryByUid(long uid);

    public LocalContactObject queryByPhoneNumber(String phoneNumber);


    public LocalContactObject queryByPhoneNumberWithNormalization(String number);

    public HashMap<String,LocalContactObject> queryByPhoneNumbers(List<String> phoneNumbers);

    public void update(List<PhonebookObject> changedPhonebook);


    public int clearDingtalkOfficialContacts();
}
