/*
 * Declares the main IDL search service for app DD. It offers keyword searches over public
 * channels, conversations, friends, messages, micro apps, functions, departments, members,
 * organisations and contacts, plus fetches of intimacy data and a debug-log upload. Every method
 * returns void and hands its result to the IdlCallback given as its last argument. That callback's
 * type parameter fixes the result model, which is a plain Object for several calls. Paging comes
 * either as a page number with a page size, or as a single start number.
 */
package com.alibaba.android.search.api.idl;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModelList;
import com.alibaba.android.dingtalk.search.base.idl.model.SearchOrgResult;
import com.selrovel.idl.AppName;

import java.util.List;
import java.util.Map;

import unnamed.ConversationSearchResult;
import unnamed.ContactModel;
import unnamed.ContactSearchOption;
import unnamed.DeptSearchResult;
import unnamed.ExternalSearchResult;
import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.search.model.idl.models.GroupIntimacyPushModel;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.MemberSearchResult;
import unnamed.MessageSearchResult;
import unnamed.UserIntimacyData;
import unnamed.UserIntimacyPushItem;
import com.alibaba.android.search.model.idl.models.UserIntimacyPushModel;

/**
 * 搜索管理类Service
 */
@AppName(value = "DD")
public interface SearchIService extends IdlService {

    /**
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     */
    void searchPublic(String keywords, String corpId, Integer page, Integer limit,
                      IdlCallback<Object> callback);

    /*机构搜索接口
     * keyword 搜索关键词
     * corpId 搜索对应corpId
     * orgId 搜索对应orgId
     * pageNum 页码 0、1、2起
     * pageSize 页面容量
     * callback 返回类型ContactModel
     * 
     */
    void orgSearch(String keywords, String corpId,Long orgId,Integer pageNum, Integer pageSize,
                       IdlCallback<ContactModel> callback);

    /**
     * 搜索参数：关键字，分页参数
     * keywords = 搜索关键词
     * corpid = 公司id
     * pagenum = 页码 0、1、2、……起
     * pagesize = 页面容量
     */
    void searchConversation(String keywords, String corpid, Integer pagenum, Integer pagesize,
                            IdlCallback<Object> callback);

    /**
     * @param keywords 搜索关键词
     * @param type     搜索类型
     * @param corpid   公司id
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     */
    void searchChannelSquare(String keywords, Integer type, String corpid,
                             String blunder, Integer page, Integer limit, Integer flag,
                             IdlCallback<Object> callback);

    /**
     * 搜索好友
     */
    void searchFriend(String keyword, String corpId, Integer page, Integer limit,
                      IdlCallback<FriendModel> callback);


    /**
     * Extended message search with the same filters, in the same order, as searchMessage, plus a
     * Boolean myselfAll before the callback. Senders are filtered by numeric ids and conversations
     * by string ids. The time window is a pair of boxed Long values, and files are matched by a
     * fileTypes string and a fileName.
     */
    void searchMessageEx(String keywords, List<Long> senderIds, List<String> conversationIds,
                         Long beginTime, Long endTime, String fileTypes, String fileName,
                         Integer page, Integer limit, Boolean myselfAll, IdlCallback<MessageSearchResult> callback);


    /**
     * Message search without the myselfAll flag. Otherwise it matches searchMessageEx argument for
     * argument.
     */
    void searchMessage(String keywords, List<Long> senderIds, List<String> conversationIds,
                         Long beginTime, Long endTime, String fileTypes, String fileName,
                         Integer page, Integer limit, IdlCallback<MessageSearchResult> callback);

    /**
     * 搜索微应用
     *
     * @param key      关键字
     * @param corpId   企业Id
     * @param startNum 开始数
     */
    public void searchMicroApp(final String key, final String corpId, final String location,
                               final Integer startNum, IdlCallback<Object> callback);

    /**
     * Function search with the same key, corp id, location and start-number paging as
     * searchMicroApp, answered with an untyped Object.
     */
    public void searchFunction(final String key, final String corpId, final String location,
                               final Integer startNum, IdlCallback<Object> callback);

    /**
     * Department search with the same four inputs as searchFunction, but the callback is typed to
     * DeptSearchResult.
     */
    public void searchDept(final String key, final String corpId, final String location,
                           final Integer startNum, IdlCallback<DeptSearchResult> callback);

    /**
     * @param corpId   公司id
     * @param pageNum  页码 0、1、2、……起
     * @param pageSize 页面容量
     * @param callback ConversationSearchResult
     */
    public void searchConversationEX(final String keywords,
                                     final String corpId, Integer pageNum,
                                     Integer pageSize,
                                     IdlCallback<ConversationSearchResult> callback);

    /**
     * 搜索Public频道
     *
     * @param keywords 搜索关键词
     */
    public void searchPublicEX(final String keywords,
                               String corpId, Integer pageNum, Integer pageSize,
                               IdlCallback<ConversationSearchResult> callback);

    /**
     * @param keywords 搜索关键词
     */
    public void searchIntimacyConversation(final String keywords,
                                           String corpId, Integer pageNum, Integer pageSize,
                                           IdlCallback<ConversationSearchResult> callback);

    /**
     * Like searchMicroApp, with a list of integer content types inserted between the corp id and
     * the location.
     */
    public void searchMicroAppWithType(final String key, final String corpId,
                                       final List<Integer> contentType, final String location,
                                       final Integer startNum, IdlCallback<Object> callback);

    /**
     * External search scoped to one organisation. It adds a boxed Long orgId after the corp id,
     * pages by start number and returns ExternalSearchResult.
     */
    public void searchExternalByOrg(final String key,final String corpId,final Long orgId,final String location,
                                    final Integer startNum, IdlCallback<ExternalSearchResult> callback);

    /**
     * Micro template search shaped exactly like searchMicroApp: key, corp id, location and start
     * number, with an Object result.
     */
    public void searchMicroTemplate(final String key, final String corpId, final String location,
                                    final Integer startNum, IdlCallback<Object> callback);

    /**
     * Member search with the same inputs as searchDept, answered with a MemberSearchResult.
     */
    public void searchMember(final String key, final String corpId, final String location,
                             final Integer startNum, IdlCallback<MemberSearchResult> callback);

    /**
     * Organisation lookup by name for creation. It takes only the key and a location, with no corp
     * id or paging, and has the same shape and result type as searchOrgByNameForRegister.
     */
    public void searchOrgByNameForCreate(final String key, final String location, IdlCallback<SearchOrgResult> callback);

    /**
     * @param key 机构名称
     */
    public void searchOrgByNameForRegister(final String key, final String location, IdlCallback<SearchOrgResult> callback);

    /**
     * The keywords argument here is a Long rather than text, and paging is by page number alone.
     * The callback receives a list of strings.
     */
    public void externalOrgNameQp(final String corpId, final Long keywords, final Integer pageNum,
                                  final IdlCallback<List<String>> callback);

    /**
     * 外部联系人搜索
     */
    public void externalMultiSearchContacts(final String keywords, final String corpId, final Integer pageNum,
                                            final Integer pageSize,
                                            final IdlCallback<ContactModel> callback);

    /**
     * Same as externalMultiSearchContacts, with a boxed Long orgId added after the corp id to
     * restrict the search to one organisation.
     */
    public void externalSearchContactsByOrg(final String keywords, final String corpId, final Long orgId,
                                            final Integer pageNum,
                                            final Integer pageSize,
                                            final IdlCallback<ContactModel> callback);

    /*
     * keywords 搜索关键词
     * pageNum 页码 0.1.2..n-1  int
     * pageSize 页面容量  int
     * callback ContactModel
     */
    void searchList(String keywords, String bizType, Long orgId, Integer pageNum, Integer pageSize, ContactSearchOption options, IdlCallback<ContactModel> callback);

    /*
     * keywords 搜索关键词
     * pageSize 页面容量  int
     */
    void search(Integer categoryType, Long departId, String keywords, Long bizType, Integer pageSize, IdlCallback<Object> callback);

    /**
     * Declared with the same parameters, order and OrgContactModelList result as
     * contactSearchUnion in PartySearchIService. Because partyId and searchModel are primitives,
     * no null can be passed for them.
     */
    void contactSearchUnion(String keyword,
                               String bizType,
                               long partyId,
                               String keywordSource,
                               int searchModel,
                               ContactSearchOption mindcontrolInfo,
                               IdlCallback<OrgContactModelList> callback);

    /**
     * Corp-scoped counterpart of ContactIService.multiSearch: a corp id follows the keywords, and
     * the callback receives a list of ContactModel.
     */
    void multiSearch(String keywords, String corpId, Integer page, Integer limit, IdlCallback<List<ContactModel>> callback);

    /**
     * Corp-scoped counterpart of ContactIService.multiSearchV2, answered with a single
     * ContactModel.
     */
    void multiSearchV2(String keywords, String corpId, Integer page, Integer limit, IdlCallback<ContactModel> callback);

    /**
     * Corp-scoped counterpart of ContactIService.multiSearchV3, taking page number, page size and
     * a ContactSearchOption.
     */
    void multiSearchV3(String keywords, String corpId, Integer pageNum, Integer pageSize,
                       ContactSearchOption options, IdlCallback<ContactModel> callback);

    /**
     * 拉取用户的亲密度数据
     */
    public void getUserIntimacyData(final String deviceId, final String corpId, IdlCallback<UserIntimacyData> callback);

    /**
     * 获取用户亲密度信息
     */
    public void getUserIntimacyPushModelData(final Long conversationId, Boolean forceUpdate, IdlCallback<UserIntimacyPushModel> callback);

    /**
     * Intimacy lookup for several users in one call. It takes a map whose keys and values are both
     * Long, and the callback receives a single list of UserIntimacyPushItem.
     */
    public void getNewUserIntimacyPushModelData(final Map<Long, Long> uids, IdlCallback<List<UserIntimacyPushItem>> callback);

    /**
     * Group counterpart of getUserIntimacyPushModelData. It takes the same conversation id and
     * forceUpdate flag and is answered with a GroupIntimacyPushModel.
     */
    public void getGroupIntimacyPushModelData(final Long conversationId, Boolean forceUpdate, IdlCallback<GroupIntimacyPushModel> callback);

    /**
     * Sends a string-to-string map as a debug log; the callback receives a Boolean.
     */
    public void addDebugLog(final Map<String, String> log, IdlCallback<Boolean> callback);
}
