/*
 * Remote service interface tagged with app name DD; its single call delivers recommended jobs as
 * JobInfoModel entries through a ResultCallback.
 */
package com.alibaba.dingtalk.recruitment.data.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlService;
import unnamed.JobInfoModel;
import unnamed.ResultCallback;

@AppName("DD")
public interface RECRCandidateJobIService extends IdlService {

    /**
     * 获取职位推荐列表
     *
     * @param callback 获取职位推荐列表
     */
    void listRecommendJobs(ResultCallback<List<JobInfoModel>> callback);
}
