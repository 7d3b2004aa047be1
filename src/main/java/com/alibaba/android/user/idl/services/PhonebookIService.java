/*
 * Declares calls that upload local contacts as UpPhonebookIdl lists, with or without matching,
 * read the matched list in pages, and check or stop matching.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.PhonebookListIdl;
import unnamed.UpPhonebookIdl;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 上传同步通讯录服务
 */

@AppName("DD")
public interface PhonebookIService extends IdlService {

    /**
     * Filters by a Long matchStatus and limits each page by pageSize.
     */
    void getPhonebookList(Long matchStatus, Integer pageSize, IdlCallback<PhonebookListIdl> idlCallback);

    void stopPhonebookMatch(IdlCallback<Void> idlCallback);

    /**
     * Takes the same list as uploadPhonebookList and delivers a PhonebookListIdl as well.
     */
    void uploadPhonebookListWithoutMatch(List<UpPhonebookIdl> localContactInfoList, IdlCallback<PhonebookListIdl> idlCallback);

    void uploadPhonebookList(List<UpPhonebookIdl> localContactInfoList, IdlCallback<PhonebookListIdl> idlCallback);

    void checkPhonebookMatch(IdlCallback<Boolean> idlCallback);
}
