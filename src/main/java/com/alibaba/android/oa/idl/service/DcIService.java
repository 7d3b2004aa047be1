/*
 * Declares remote calls that bind a tag to a sub-app, unbind it, list those mappings, and fetch
 * one user's attendance detail; each call returns nothing directly and delivers its result through
 * the IdlCallback it is given.
 */
package com.alibaba.android.oa.idl.service;

import com.selrovel.idl.AppName;

import unnamed.AttendanceDetailModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface DcIService extends IdlService {
    /**
     * Bind and unbind take identical arguments and both report a Boolean.
     */
    void bindTagToSubApp(String tagId, String ownerCorpId, Long subAppId, String subAppCode, IdlCallback<Boolean> idlCallback);

    void getPersonalAttendanceDetail(Long userId, String corpId, String date, String queryStr, Long subDay, IdlCallback<AttendanceDetailModel> idlCallback);

    void queryAllTagSubAppMapping(String tagId, Long subAppId, IdlCallback<Object> idlCallback);

    void unbindTagFromSubApp(String tagId, String ownerCorpId, Long subAppId, String subAppCode, IdlCallback<Boolean> idlCallback);
}
