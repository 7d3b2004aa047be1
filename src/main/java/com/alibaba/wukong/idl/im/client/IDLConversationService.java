/*
 * Declares the conversation calls of the im client. They cover reading conversations, members,
 * roles and extensions, changing settings, titles, icons and owners, and group codes. Every method
 * returns void and passes its result through the RequestHandler, which is typed Void where nothing
 * comes back. Several changing calls also take a SendMessageModel next to their other arguments.
 * Five methods carry @AntRpcCache.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.AddMembersModel;
import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.CommonConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationExtModel;
import com.alibaba.wukong.idl.im.models.ConversationInfoModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.GroupNickModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.UpdateAtAllTypeModel;
import com.alibaba.wukong.idl.im.models.UpdateBanWordsBlacklistModel;
import com.alibaba.wukong.idl.im.models.UpdateBanWordsTypeModel;
import com.alibaba.wukong.idl.im.models.UpdateBanWordsWhitelistModel;
import com.alibaba.wukong.idl.im.models.UpdateRoleModel;
import com.alibaba.wukong.idl.im.models.UpdateShowHistoryTypeModel;
import com.alibaba.wukong.idl.im.models.UserBanModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;
import java.util.Map;

public interface IDLConversationService extends SClient {


    /**
     * Takes many conversation ids at once and answers with a list of ConversationModel.
     */
    @AntRpcCache
    void getByIds(List<String> conversationIds, RequestHandler<List<ConversationModel>> handler);

    /**
     * Takes a conversation id named dynamicId and a Long list. The handler gets a List<Long>, and
     * silently and message travel with the request.
     */
    void removeMembers(String dynamicId, List<Long> list, Boolean silently, SendMessageModel message, RequestHandler<List<Long>> handler);

    void updateTag(String conversationId, Long tagId, RequestHandler<Void> handler);

    void listUserBanModel(String conversationId, RequestHandler<List<UserBanModel>> handler);

    /**
     * Paged by a Long start id and an Integer count.
     */
    @AntRpcCache
    void listGroup(Long startId, Integer count, RequestHandler<List<ConversationModel>> handler);

    /**
     * The handler receives a String, the same type used for conversation ids elsewhere here.
     */
    void create(CreateConversationModel createConversation, SendMessageModel message, RequestHandler<String> handler);

    @AntRpcCache
    void getById(String conversationId, RequestHandler<ConversationModel> handler);

    @AntRpcCache
    void getByIdUnlimited(String conversationId, RequestHandler<ConversationModel> handler);

    /**
     * Takes everything in one AddMembersModel, where addMembers takes the id, member list and
     * SendMessageModel separately. Both answer with a List<Long>.
     */
    void addMembersV2(AddMembersModel addMembers, RequestHandler<List<Long>> handler);

    void addMembers(String conversationId, List<Long> members, SendMessageModel sendMessage, RequestHandler<List<Long>> handler);

    /**
     * The handler gets a Long, not Void, unlike most setters here.
     */
    void setTop(String conversationId, Boolean top, RequestHandler<Long> handler);

    /**
     * These four updates each take a single model and return Void.
     */
    void updateShowHistoryType(UpdateShowHistoryTypeModel model, RequestHandler<Void> handler);

    void updateBanWordsType(UpdateBanWordsTypeModel model, RequestHandler<Void> handler);

    void updateBanWordsBlacklist(UpdateBanWordsBlacklistModel model, RequestHandler<Void> handler);

    void updateBanWordsWhitelist(UpdateBanWordsWhitelistModel model, RequestHandler<Void> handler);
    /**
     * 所有者变更
     */
    void updateOwner(String conversationId, Long accountId, SendMessageModel message, RequestHandler<Void> handler);

    void updateInfo(ConversationInfoModel request, RequestHandler<Void> handler);

    /**
     * Takes a conversation id and Long account ids, and answers with MemberRoleModel items, the
     * same type that listMembers pages through.
     */
    void listRoles(String conversationId, List<Long> accountIds, RequestHandler<List<MemberRoleModel>> handler);

    /** Sets the role (2 admin, 3 member) of some members, with the system messages telling of it. */
    void updateRole(UpdateRoleModel model, RequestHandler<Void> handler);

    /**
     * Paged by Integer startId and pageSize, unlike listGroup's Long start.
     */
    @AntRpcCache
    void listMembers(String conversationId, Integer startId, Integer pageSize, RequestHandler<List<MemberRoleModel>> handler);

    void listNewestExt(Integer size, RequestHandler<ConversationExtModel> handler);

    /**
     * Adds a Long version before the size; both listNewestExt calls answer with one
     * ConversationExtModel.
     */
    void listNewestExtV2(Long version, Integer size, RequestHandler<ConversationExtModel> handler);

    /**
     * updateExtension and updateExtByKeys share one signature: a conversation id and a String map.
     */
    void updateExtension(String conversationId, Map<String, String> extension, RequestHandler<Void> handler);

    void updateExtByKeys(String conversationId, Map<String, String> extension, RequestHandler<Void> handler);

    /**
     * Takes a list of Long user ids and one String map.
     */
    void updateMemberExtension(String conversationId, List<Long> userIds, Map<String, String> extensions, RequestHandler<Void> handler);

    void updateTitle(String conversationId, String title, SendMessageModel message, RequestHandler<Void> handler);

    void updateIcon(String conversationId, String icon, SendMessageModel message, RequestHandler<Void> handler);

    void updateNotificationOff(String conversationId, Integer offStatus, RequestHandler<Void> handler);

    void updateGroupNick(String conversationId, String nick, RequestHandler<GroupNickModel> handler);

    void updateAuthority(String conversationId, Integer authority, RequestHandler<Void> handler);

    void updateGroupValidationInfo(String conversationId, GroupValidationInfoModel info, RequestHandler<Void> handler);

    void updateStatus(List<String> conversationIds, Integer status, RequestHandler<Void> handler);

    void disband(String conversationId, RequestHandler<Void> handler);

    void quitSilent(String conversationId, Boolean silently, SendMessageModel message, RequestHandler<Void> handler);

    void hides(List<String> conversationIds, RequestHandler<Void> handler);

    /**
     * getCode answers with a CodeModel. verifyCode and verifyCodeV2 answer with a
     * ConversationCardModel, from a String code or from a VerifyModel.
     */
    void getCode(String conversationId, RequestHandler<CodeModel> handler);

    void verifyCode(String code, RequestHandler<ConversationCardModel> handler);

    void verifyCodeV2(VerifyModel model, RequestHandler<ConversationCardModel> handler);

    /**
     * Takes Long user ids and answers with an AutomaticIconModel.
     */
    void genAutomaticIcon(List<Long> userIds, RequestHandler<AutomaticIconModel> handler);

    /**
     * Sends and receives an IconOptionModel; getIcon answers with a map of them keyed by String.
     */
    void updateIconOption(String conversationId, IconOptionModel model, SendMessageModel message, RequestHandler<IconOptionModel> handler);

    void updateAtAllType(UpdateAtAllTypeModel model, RequestHandler<Void> handler);

    void getIcon(List<String> list, RequestHandler<Map<String, IconOptionModel>> handler);

    /**
     * The two getCommon calls differ in their keys, Long tag ids or String conversation ids, and
     * share the result list type.
     */
    void getCommonByTags(List<Long> tagIds, RequestHandler<List<CommonConversationModel>> handler);

    void getCommonByIds(List<String> conversationIds, RequestHandler<List<CommonConversationModel>> handler);

    void clear(String conversationId, RequestHandler<Void> handler);
}
