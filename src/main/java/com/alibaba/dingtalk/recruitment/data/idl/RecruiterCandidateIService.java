package com.alibaba.dingtalk.recruitment.data.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlService;
import unnamed.ResumeModel;
import unnamed.ServiceCallback;

/**
 * getResumeForApp also takes an extension string between token and callback. All four leading
 * arguments are Strings, so their order must be kept.
 */
@AppName("DD")
public interface RecruiterCandidateIService extends IdlService {

  /**
   * 获取应聘者的简历信息
   *
   * @param corpId 公司id
   * @param cadidateId 该位应聘者唯一id
   * @param jobId 职位id
   * @param token 外部传入的token
   * @param callback 获取该应聘者简历信息
   */
  void getResumeForApp(String corpId, String cadidateId,
      String jobId, String token, String extension,
      ServiceCallback<ResumeModel> callback);

  /**
   * 获取该职位下的系统推荐人选列表
   * @param jobId 职位id
   * @param callback 职位下的推荐人选
   */
  void listRecommendStudents(String jobId, ServiceCallback<List<ResumeModel>> callback);
}
