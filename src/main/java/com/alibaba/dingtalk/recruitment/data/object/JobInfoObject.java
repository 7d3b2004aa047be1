package com.alibaba.dingtalk.recruitment.data.object;

import android.text.TextUtils;

import com.pnf.dex2jar8;

import java.io.Serializable;
import java.util.List;

import unnamed.ConvertUtils;
import unnamed.JobInfoModel;

/**
 * Serializable copy of JobInfoModel fields. Numeric levels, uid and video size are primitives, so
 * they are never null here.
 */
public final class JobInfoObject implements Serializable {

  /**
   * Changing this value makes previously serialized instances fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 219635025312406450L;
  //职位id
  private String jobId;
  private String corpId;
  //职位标题
  private String jobTitle;
  //招聘组织名称
  private String orgName;
  private int rightsLevel;
  private int authLevel;
  //薪酬
  private String salaryDesc;
  private String jobCategoryDesc;
  //工作描述
  private String jobDesc;
  //职位视频地址
  private String introduceVideoURL;
  //职位视频缩略图地址
  private String introduceVideoPosterURL;
  //职位图集
  private List<String> introduceImageList;
  //发布人id
  private long publisherUid;
  //发布人头像
  private String publisherAvatarMediaId;
  //发布人介绍
  private String publisherDesc;
  //响应速度
  private String responseRate;
  //职位活跃状态
  private String activeStatus;
  // 跳转到职位详情
  private String jobDetailURL;
  //视频宽
  private int videoWidth;
  // 视频高
  private int videoHeight;
  // slogan
  private String slogan;
  // 招聘组织图片
  private String orgIconURL;
  private String token;
  // 组织简称
  private String orgShortName;

  /**
   * 从JobInfoModel转成JobInfoObject
   */
  public static JobInfoObject fromModel(JobInfoModel job) {
    // A null model gives a null object, so callers must check the result.
    if (job == null) {
      return null;
    }
    // Every field is assigned below, so none keeps its default unless the model value itself is
    // null or converts to 0.
    JobInfoObject jobInfoObject = new JobInfoObject();
    jobInfoObject.jobId = job.jobId;
    jobInfoObject.corpId = job.corpId;
    jobInfoObject.jobTitle = job.jobTitle;
    jobInfoObject.orgName = job.orgName;
    // ConvertUtils.toInt receives 0 as the default argument for rightsLevel, authLevel, videoWidth
    // and videoHeight.
    jobInfoObject.rightsLevel = ConvertUtils.toInt(job.rightsLevel, 0);
    jobInfoObject.authLevel = ConvertUtils.toInt(job.authLevel, 0);
    jobInfoObject.salaryDesc = job.salaryDesc;
    jobInfoObject.jobCategoryDesc = job.jobCategoryDesc;
    jobInfoObject.jobDesc = job.jobDesc;
    jobInfoObject.introduceVideoURL = job.introduceVideoURL;
    jobInfoObject.introduceVideoPosterURL = job.introduceVideoPosterURL;
    // The list reference is shared with the model, not copied, so changes made through either one
    // are visible in both.
    jobInfoObject.introduceImageList = job.introduceImageList;
    // publisherUid is a long with 0L as the default argument, unlike the int fields above.
    jobInfoObject.publisherUid = ConvertUtils.toLong(job.publisherUid, 0L);
    jobInfoObject.publisherAvatarMediaId = job.publisherAvatarMediaId;
    jobInfoObject.publisherDesc = job.publisherDesc;
    jobInfoObject.responseRate = job.responseRate;
    jobInfoObject.activeStatus = job.activeStatus;
    jobInfoObject.jobDetailURL = job.jobDetailURL;
    jobInfoObject.videoWidth = ConvertUtils.toInt(job.videoWidth, 0);
    jobInfoObject.videoHeight = ConvertUtils.toInt(job.videoHeight, 0);
    jobInfoObject.slogan = job.slogan;
    jobInfoObject.orgIconURL = job.orgIconURL;
    jobInfoObject.token = job.token;
    jobInfoObject.orgShortName = job.orgShortName;
    return jobInfoObject;
  }

  /**
   * 获取jobId
   *
   * @return jobId jobId
   */
  public final String getJobId() {
    return jobId;
  }

  /**
   * 设置jobId
   *
   * @param jobId jobId
   */
  public final void setJobId(String jobId) {
    this.jobId = jobId;
  }

  /**
   * 获取corpId
   *
   * @return corpId corpId
   */
  public final String getCorpId() {
    return corpId;
  }

  /**
   * 设置corpId
   *
   * @param corpId corpId
   */
  public final void setCorpId(String corpId) {
    this.corpId = corpId;
  }

  /**
   * 获取jobTitle
   *
   * @return jobTitle jobTitle
   */
  public final String getJobTitle() {
    return jobTitle;
  }

  /**
   * 设置jobTitle
   *
   * @param jobTitle jobTitle
   */
  public final void setJobTitle(String jobTitle) {
    this.jobTitle = jobTitle;
  }

  /**
   * 获取orgName
   *
   * @return orgName orgName
   */
  public final String getOrgName() {
    return orgName;
  }

  /**
   * 设置orgName
   *
   * @param orgName orgName
   */
  public final void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  /**
   * 获取rightsLevel
   *
   * @return rightsLevel rightsLevel
   */
  public final int getRightsLevel() {
    return rightsLevel;
  }

  /**
   * 设置rightsLevel
   *
   * @param rightsLevel rightsLevel
   */
  public final void setRightsLevel(int rightsLevel) {
    this.rightsLevel = rightsLevel;
  }

  /**
   * 获取authLevel
   *
   * @return authLevel authLevel
   */
  public final int getAuthLevel() {
    return authLevel;
  }

  /**
   * 设置authLevel
   *
   * @param authLevel authLevel
   */
  public final void setAuthLevel(int authLevel) {
    this.authLevel = authLevel;
  }

  /**
   * 获取salaryDesc
   *
   * @return salaryDesc salaryDesc
   */
  public final String getSalaryDesc() {
    return salaryDesc;
  }

  /**
   * 设置salaryDesc
   *
   * @param salaryDesc salaryDesc
   */
  public final void setSalaryDesc(String salaryDesc) {
    this.salaryDesc = salaryDesc;
  }

  /**
   * 获取jobCategoryDesc
   *
   * @return jobCategoryDesc jobCategoryDesc
   */
  public final String getJobCategoryDesc() {
    return jobCategoryDesc;
  }

  /**
   * 设置jobCategoryDesc
   *
   * @param jobCategoryDesc jobCategoryDesc
   */
  public final void setJobCategoryDesc(String jobCategoryDesc) {
    this.jobCategoryDesc = jobCategoryDesc;
  }

  /**
   * 获取jobDesc
   *
   * @return jobDesc jobDesc
   */
  public final String getJobDesc() {
    return jobDesc;
  }

  /**
   * 设置jobDesc
   *
   * @param jobDesc jobDesc
   */
  public final void setJobDesc(String jobDesc) {
    this.jobDesc = jobDesc;
  }

  /**
   * 获取introduceVideoURL
   *
   * @return introduceVideoURL introduceVideoURL
   */
  public final String getIntroduceVideoURL() {
    return introduceVideoURL;
  }

  /**
   * 设置introduceVideoURL
   *
   * @param introduceVideoURL introduceVideoURL
   */
  public final void setIntroduceVideoURL(String introduceVideoURL) {
    this.introduceVideoURL = introduceVideoURL;
  }

  /**
   * 获取introduceVideoPosterURL
   *
   * @return introduceVideoPosterURL introduceVideoPosterURL
   */
  public final String getIntroduceVideoPosterURL() {
    return introduceVideoPosterURL;
  }

  /**
   * 设置introduceVideoPosterURL
   *
   * @param introduceVideoPosterURL introduceVideoPosterURL
   */
  public final void setIntroduceVideoPosterURL(String introduceVideoPosterURL) {
    this.introduceVideoPosterURL = introduceVideoPosterURL;
  }

  /**
   * 获取introduceImageList
   *
   * @return introduceImageList introduceImageList
   */
  public final List<String> getIntroduceImageList() {
    return introduceImageList;
  }

  /**
   * 设置introduceImageList
   *
   * @param introduceImageList introduceImageList
   */
  public final void setIntroduceImageList(List<String> introduceImageList) {
    this.introduceImageList = introduceImageList;
  }

  /**
   * 获取publisherUid
   *
   * @return publisherUid publisherUid
   */
  public final long getPublisherUid() {
    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
    return publisherUid;
  }

  /**
   * 设置publisherUid
   *
   * @param publisherUid publisherUid
   */
  public final void setPublisherUid(long publisherUid) {
    this.publisherUid = publisherUid;
  }

  /**
   * 获取publisherAvatarMediaId
   *
   * @return publisherAvatarMediaId publisherAvatarMediaId
   */
  public final String getPublisherAvatarMediaId() {
    return publisherAvatarMediaId;
  }

  /**
   * 设置publisherAvatarMediaId
   *
   * @param publisherAvatarMediaId publisherAvatarMediaId
   */
  public final void setPublisherAvatarMediaId(String publisherAvatarMediaId) {
    this.publisherAvatarMediaId = publisherAvatarMediaId;
  }

  /**
   * 获取publisherDesc
   *
   * @return publisherDesc publisherDesc
   */
  public final String getPublisherDesc() {
    return publisherDesc;
  }

  /**
   * 设置publisherDesc
   *
   * @param publisherDesc publisherDesc
   */
  public final void setPublisherDesc(String publisherDesc) {
    this.publisherDesc = publisherDesc;
  }

  /**
   * 获取responseRate
   *
   * @return responseRate responseRate
   */
  public final String getResponseRate() {
    return responseRate;
  }

  /**
   * 设置responseRate
   *
   * @param responseRate responseRate
   */
  public final void setResponseRate(String responseRate) {
    this.responseRate = responseRate;
  }

  /**
   * 获取activeStatus
   *
   * @return activeStatus activeStatus
   */
  public final String getActiveStatus() {
    return activeStatus;
  }

  /**
   * 设置activeStatus
   *
   * @param activeStatus activeStatus
   */
  public final void setActiveStatus(String activeStatus) {
    this.activeStatus = activeStatus;
  }

  /**
   * 获取jobDetailURL
   *
   * @return jobDetailURL jobDetailURL
   */
  public final String getJobDetailURL() {
    return jobDetailURL;
  }

  /**
   * 设置jobDetailURL
   *
   * @param jobDetailURL jobDetailURL
   */
  public final void setJobDetailURL(String jobDetailURL) {
    this.jobDetailURL = jobDetailURL;
  }

  /**
   * 获取videoWidth
   *
   * @return videoWidth videoWidth
   */
  public final int getVideoWidth() {
    return videoWidth;
  }

  /**
   * 设置videoWidth
   *
   * @param videoWidth videoWidth
   */
  public final void setVideoWidth(final int videoWidth) {
    this.videoWidth = videoWidth;
  }

  /**
   * 获取videoHeight
   *
   * @return videoHeight videoHeight
   */
  public final int getVideoHeight() {
    return videoHeight;
  }

  /**
   * 设置videoHeight
   *
   * @param videoHeight videoHeight
   */
  public final void setVideoHeight(final int videoHeight) {
    this.videoHeight = videoHeight;
  }

  /**
   * 获取slogan
   *
   * @return slogan slogan
   */
  public final String getSlogan() {
    return slogan;
  }

  /**
   * 设置slogan
   *
   * @param slogan slogan
   */
  public final void setSlogan(final String slogan) {
    this.slogan = slogan;
  }

  /**
   * 获取orgIconURL
   *
   * @return orgIconURL orgIconURL
   */
  public final String getOrgIconURL() {
    return orgIconURL;
  }

  /**
   * 设置orgIconURL
   *
   * @param orgIconURL orgIconURL
   */
  public final void setOrgIconURL(final String orgIconURL) {
    this.orgIconURL = orgIconURL;
  }

  /**
   * 获取token
   *
   * @return token token
   */
  public final String getToken() {
    return token;
  }

  /**
   * 设置token
   *
   * @param token token
   */
  public final void setToken(final String token) {
    this.token = token;
  }

  /**
   * 获取orgShortName
   *
   * @return orgShortName orgShortName
   */
  public final String getOrgShortName() {
    return orgShortName;
  }

  /**
   * 设置orgShortName
   *
   * @param orgShortName orgShortName
   */
  public final void setOrgShortName(final String orgShortName) {
    this.orgShortName = orgShortName;
  }

  /**
   * org展示文案
   */
  public final String getDisplayOrgName() {
    // TextUtils.isEmpty treats both null and "" as empty, so an empty short name falls back to
    // orgName. The result is null when both are unset.
    if (!TextUtils.isEmpty(orgShortName)) {
      return orgShortName;
    } else {
      return orgName;
    }
  }
}
