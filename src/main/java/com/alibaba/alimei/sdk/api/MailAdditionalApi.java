package com.alibaba.alimei.sdk.api;

import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.model.FrequentContactModel;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;

import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.MailMemberPage;

/**
 * 扩展SDK邮件相关接口
 *
 */
public interface MailAdditionalApi {

    /***
     * 根据邮件ID来获取邮件的收件人，发件人和抄送人
     * @param mailId 邮件服务器ID
     * @param includeBcc 是否包含密送人
     * @param callback 结果的结构是key:from/to/cc/bcc value:联系人列表
     */
    public void queryMailParticipantsMap(String mailId,boolean includeBcc, ApiCallback<Map<String, List<MailParticipantsModel>>> callback);

    /***
     * 根据邮件ID来从缓存中获取邮件参与者
     */
    public void queryMailParticipantsMapFromCache(String mailId,boolean includeBcc, ApiCallback<Map<String, List<MailParticipantsModel>>> callback);

    /***
     * 根据邮件ID来获取邮件的收件人，发件人和抄送人
     * @param mailId 邮件ID
     * @param callback 查询结果
     */
    public void getMailInfoByMail(String mailId, ApiCallback<Map<String,List<MailParticipantsModel>>> callback);

    /***
     * 根据邮件ID集合来批量获取邮件的收件人，发件人和抄送人
     * @param mails 邮件服务ID列表
     * @param callback 查询结果
     */
    public void getMailInfoByMail(List<String> mails,ApiCallback<Map<String,MailParticipantsModel>> callback);

    /***
     * 查询所有撤回邮件的状态
     * @param callback   接口回调
     */
    void queryAllRevokeMailStatus(ApiCallback<Map<String, RevokeStatusModel>> callback);
    /**
     * Starts the revoke for one mail id, and the outcome is reported as a Boolean. The later state
     * of that mail can be read back with queryRevokeMailStatus. Use queryAllRevokeMailStatus when
     * the status of every revoked mail is wanted at once.
     */
    void revokeMail(String mailId,ApiCallback<Boolean> callback);
    /**
     * Single-mail counterpart of queryAllRevokeMailStatus. It returns one RevokeStatusModel
     * instead of a map keyed by mail id, which avoids loading every entry when only one mail
     * matters.
     */
    void queryRevokeMailStatus(String mailId, ApiCallback<RevokeStatusModel> callback);

    /***
     * 给指定的邮件增加标签
     * @param mailId 邮件ID
     * @param tagType 标签的类型
     * @param callback
     */
    void addMailTag(String mailId, String tagType, ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * 给指定的邮件集合增加标签
     * @param mailIds 邮件ID
     * @param tag 标签
     * @param callback
     */
    void addMailTags(List<String> mailIds, String tag, ApiCallback<ApiCallback.VoidResult> callback);

    /***
     * 给指定的邮件添加和删除标签
     * @param mailId 邮件ID
     * @param addTags   要添加的标签
     * @param removeTags  要删除的标签
     * @param callback
     */
    void addAndRemoveMailTags(List<String> mailId, List<String> addTags, List<String> removeTags, ApiCallback<ApiCallback.VoidResult> callback);



    /***
     * 给指定的邮件删除标签
     * @param mailId 邮件ID
     * @param tagType 标签的类型
     * @param callback
     */
    void removeMailTag(String mailId, String tagType, ApiCallback<ApiCallback.VoidResult> callback);

    /***
     * 给指定的邮件集合删除标签
     * @param mailIds 邮件ID
     * @param tag 标签
     * @param callback
     */
    void removeMailTags(List<String> mailIds, String tag, ApiCallback<ApiCallback.VoidResult> callback);

    /***
     * 加载指定文件夹的推送设置
     */
    void getFoldersPushSettings(List<Folder> folders, ApiCallback<GetFolderPushSettingsResult> callback);

    /**
     * 设置文件夹推送
     */
    void setFoldersPushSettings(List<SetPushFoldersRequestData.FolderPushSetting> foldersPushSettings, boolean reset, ApiCallback<SetFolderPushSettingsResult> callback);

    /** 根据关键字查询常用联系人
     * @param keyword
     * @param limit
     * @param involveMailGroup
     * @param callback
     */
    void queryFrequentContacts(String keyword, int limit, boolean involveMailGroup, ApiCallback<List<FrequentContactModel>> callback);
    /**
     * 查询指定邮件的阅读状态
     * @param mailId
     * @param userId
     * @param Callback
     */
    void queryMailReadStatus(String mailId, long userId, ApiCallback<MailReadStatusModel> Callback);

    /***
     * 根据用户输入的关键字来查询本地的发件人列表，支持分页
     *
     * @param keyword
     * @param page
     */
    @Deprecated
    void blurredLookUpQuery(String keyword, int page, ApiCallback<List<RecipientLookup>> callback);

    /**
     * 修改指定邮件的标签
     * @param mailId
     * @param tags
     * @param callback
     */
    void changeMailTags(String mailId, List<String> tags, ApiCallback<Boolean> callback);

    /**
     * 批量修改标签
     * @param mailIds
     * @param tag
     * @param add
     */
    void changeMailTags(List<String> mailIds, String tag, boolean add);

    /***
     * 查询群组内的所有成员
     * @param mailListId
     * @param keyword  根据关键字过滤
     * @param pageSize 组员页数
     * @param callback 查询的结果
     */
    void queryMailParticipantsInMailList(String mailListId, String keyword, int pageSize, ApiCallback<MailMemberPage> callback);

    /***
     * 查询群组内的所有成员 按页取
     * @param mailList_EID
     * @param pageNo 分页页数
     * @param callback 查询的结果
     */
    void queryMailMembersInMailListByPage(String mailList_EID, int pageNo, ApiCallback<MailMemberPage> callback);

    /***
     * 校验是否需要删除常用联系人，并执行删除
     * @param allowmaxSize
     * @param deletenumber
     * @param callback
     */
    void checkAndDeleteFrequentContactsWhenOver(int allowmaxSize,int deletenumber,ApiCallback<ApiCallback.VoidResult> callback);
}
