package com.alibaba.dingtalk.recruitment.data.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlService;
import unnamed.SchoolRecruitBasePageModel;
import unnamed.ServiceCallback;

/**
 * Methods return void; the result arrives through the ServiceCallback passed as the last argument.
 */
@AppName("DD")
public interface ChannelIService extends IdlService {

    /**
     * 获取企业校招基地招聘页
     * @param corpId 企业ID
     * @param schoolId 招聘基地对应的schoolId
     * @param callback 企业校招基地招聘页
     */
    void getSchoolRecruitBasePage(String corpId, String schoolId,
                                  ServiceCallback<SchoolRecruitBasePageModel> callback);
}
