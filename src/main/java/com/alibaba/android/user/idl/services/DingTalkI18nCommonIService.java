/*
 * Declares one call that takes a language code string and delivers a TimezoneInfosModel through
 * its callback.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import com.alibaba.android.user.idl.models.TimezoneInfosModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface DingTalkI18nCommonIService extends IdlService {

    void getNewestTimezoneInfos(String languageCode, IdlCallback<TimezoneInfosModel> idlCallback);
}
