package com.alibaba.alimei.contact.api;

import com.alibaba.alimei.contact.db.entry.CallLog;
import com.alibaba.alimei.contact.model.BlackContactModel;
import com.alibaba.alimei.contact.model.CompanyContactModel;
import com.alibaba.alimei.contact.model.ContactModel;
import com.alibaba.alimei.contact.model.DepartmentGroupModel;
import com.alibaba.alimei.contact.model.SearchContactModel;
import com.alibaba.alimei.contact.model.SearchContactResultModel;
import com.alibaba.alimei.contact.model.UserSelfContactModel;

import java.util.List;

import unnamed.ApiCallback;

/**
 * Contact operations for one account. Queries and writes that take an ApiCallback deliver their
 * result or failure through it, not through a return value. Methods without a callback give the
 * caller no result. Local queries read the database, while the FromServer and sync methods go to
 * the server. queryLocalContact is overloaded by local id and by email address.
 * getDepartmentChildrenFromServer has one form with an explicit limit and one without. The
 * blacklist methods take lists of addresses, and the update action code is passed through as
 * given. searchContactsFromServer pages with cursor and direction.
 */
public interface ContactApi{
    /**
     * 获取全部本地通讯录
     *
     * @param callback 回调
     */

    void queryAllLocalContacts(ApiCallback<List<ContactModel>> callback);
    /**
     * 获取全部黑名单本地通讯录
     *
     * @param callback 回调
     */

    void queryAllLocalBlackContacts(ApiCallback<List<BlackContactModel>> callback);

    /**
     * 获取全部本地邮箱通讯录
     *
     * @param callback 回调
     */

    void queryAllEmailContacts(ApiCallback<List<ContactModel>> callback);

    /**
     * 从本地数据库查询根据联系人id查询联系人
     *
     * @param localContactId 联系人id
     * @param callback       回调
     */
    void queryLocalContact(long localContactId, ApiCallback<ContactModel> callback);

    /**
     * 根据邮箱地址查询联系人
     *
     * @param contactEmail 联系人邮箱地址
     * @param callback     回调
     */
    void queryLocalContact(String contactEmail, ApiCallback<ContactModel> callback);

    /**
     * 添加一个新联系人， 并保存到数据库
     *
     * @param localContact 本地联系人
     * @param callback     回调
     */
    void saveContact(ContactModel localContact, ApiCallback<ContactModel> callback);

    /**
     * 删除联系人
     *
     * @param localId  联系人id
     * @param callback 回调
     */
    void deleteContact(long localId, ApiCallback<Boolean> callback);

    /**
     * 获取用户个人信息
     *
     * @param callback 回调
     */
    void getUserSelfContact(ApiCallback<UserSelfContactModel> callback);

    /**
     * 从服务器获取用户个人信息
     *
     * @param callback 回调
     */
    void getUserSelfContactFromServer(ApiCallback<UserSelfContactModel> callback);

    /**
     * 从本地获取用户个人信息
     *
     * @param callback 回调
     */
    void getUserSelfContactFromLocal(ApiCallback<UserSelfContactModel> callback);

    /**
     * 修改用户自己的名字
     *
     * @param name 名字
     */
    void updateUserSelf(String name);

    /**
     * 修改用户头像
     *
     * @param avatarUrl  地址url
     * @param avatarSize 头像大小
     */
    void updateUserAvatar(String avatarUrl, int avatarSize);

    /**
     * 修改用户个人信息,包括用户个人英文名和显示邮箱地址
     *
     * @param name  名字
     * @param email 邮箱地址
     */
    void updateSelfInfo(String name, String email, ApiCallback<Boolean> callback);

    /**
     * 更新黑名单表
     *
     * @param action 操作类型
     * @param names  名字
     */
    void updateBlackContacts(int action, List<String> names);

    /**
     * 删除黑名单表
     *
     * @param emails 邮箱地址
     */
    void deleteBlackUser(List<String> emails);

    /**
     * 增加黑名单联系人
     *
     * @param emails 邮箱地址
     */
    void addBlackUser(List<String> emails);

    /**
     * 搜索本地联系人
     *
     * @param key 搜索关键词
     */
    void searchContactsOnLocal(String key, ApiCallback<List<SearchContactModel>> callback);

    /**
     * 判断邮箱地址是否已存在黑名单里面
     *
     * @param emails 邮箱地址
     */
    void isBlackUser(List<String> emails, ApiCallback<Boolean> callback);

    /**
     * 同步通讯录
     *
     * @param isFullSync 是都是全部重新同步
     */
    void startSyncContacts(boolean isFullSync);

    /**
     * 同步黑名单地址列表
     */
    void startSyncBlackContacts();

    /**
     * 同步用户信息
     */
    void startSyncUserSelf();

    /**
     * 从服务器搜索联系人
     */
    void searchContactsFromServer(String key, int cursor, int direction, ApiCallback<SearchContactResultModel> callback);

    /**
     * recent call log
     */
    void saveCallLog(CallLog callLog);

    /**
     * 获取部门列表
     *
     * @param departmentId
     * @param cursor
     * @param limit
     * @param callback
     */
    void getDepartmentChildrenFromServer(String departmentId, int cursor, int limit, ApiCallback<DepartmentGroupModel> callback);

    /**
     * 获取部门列表
     *
     * @param departmentId
     * @param cursor
     * @param callback
     */
    void getDepartmentChildrenFromServer(String departmentId, int cursor, ApiCallback<DepartmentGroupModel> callback);

    /**
     * 获取单个部门的信息
     *
     * @param departmentId
     * @param callback
     */
    void getCompanyInfoFromServer(String departmentId, ApiCallback<CompanyContactModel> callback);
}
