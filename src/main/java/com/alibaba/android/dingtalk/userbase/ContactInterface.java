/*
 * Declares the contact and user service that the app's pages reach through getInterfaceImpl(), as
 * an abstract base whose methods give default answers (null, 0, false, "" or nothing) that the
 * implementation registered with InterfaceFactory overrides. Many methods first ask
 * AndroidInstantRuntime whether the dispatcher held in $ipChange supports their key; if it does,
 * the dispatcher receives the receiver and the arguments as an Object array, and its answer is
 * returned instead of the local body's. The running mode is class-wide state, read and written
 * only through synchronized static accessors and accepted only for the three MODE_* values. User
 * profile listeners live in a copy-on-write list that notifyUserProfileChanged walks in
 * registration order. The later shorthand block routes to the long-form methods, so overriding one
 * long form also serves its aliases, and toApiEventListener adapts DataCallback callers onto the
 * ApiEventListener forms.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.certify.CertifyTask;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.CreateNewOrgInfo;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactNewObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.NewFriendUnreadObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.QuotaObject;
import com.alibaba.android.dingtalk.userbase.model.SearchKeywordResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.User;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract, so callers do not construct it; the object they use is whatever InterfaceFactory holds
 * for this class, and every instance method below runs on that object.
 */
public abstract class ContactInterface extends BaseInterface {

    /**
     * Static and transient: one dispatcher is shared by all instances and is kept out of
     * serialization. While it does not support a method's key, AndroidInstantRuntime.support
     * answers false and the method's own body runs.
     */
    private static transient IpChange $ipChange;

    public static final String ACTION_CHOOSE_GROUP_CONVERSATION = "action_choose_group_conversation";
    
    /**
     * DEV_DAILY has no initializer, so it holds Java's default 0 for a static int; the three
     * environment codes are therefore 0, 1 and 2, the same numbers as ENV_DAILY, ENV_PRE and
     * ENV_ONLINE further down.
     */
    public static int DEV_DAILY;
    public static int DEV_PREPUB = 1;
    public static int DEV_ONLINE = 2;
    
    /**
     * {zh}
     * 选人key， 最少选择人数 {zh_end}
     */
    public static final String INTENT_KEY_CHOOSE_COUNT_LEAST = "count_least";

    public static final int MEMEBER_MESSAGAE_WHAT_FAILED = 2;
    public static final int MEMEBER_MESSAGAE_WHAT_SUCCESS = 1;
    
    /**
     * {zh}
     * 测试模式 {zh_end}
     */
    public static int MODE_DEBUG = 1;
    
    /**
     * {zh}
     * 灰度模式 {zh_end}
     */
    public static int MODE_GRAY = 2;
    
    /**
     * {zh}
     * 发布模式 {zh_end}
     */
    public static int MODE_RELEASE = 4;
    
    public enum ManageStaffMode{
        /** {zh} 修改员工 {zh_end} **/
        EDIT_STAFF,
        /** {zh} 添加新员工 {zh_end} **/
        ADD_STAFF,
        ADD_EXISTED_STAFF
    }
    
    public enum ReportType {
        /** {zh} 群聊会话 {zh_end} */
        MTM_CONVERSATION,
        /** {zh} 单聊会话 {zh_end} */
        OTO_CONVERSATION,
        /** {zh} 用户 {zh_end} */
        USER,
        /** {zh} DING消息 {zh_end} */
        DING
    }

    /**
     * Starts at 0, which is none of the MODE_* values 1, 2 and 4, so getDebugMode() answers false
     * and getRunningMode() answers 0 until setRunningMode stores a valid mode.
     */
    private static int runningMode;

    /**
     * Synchronized on the class, the same lock getRunningMode and setRunningMode take, so a reader
     * sees the last mode stored by another thread. True only for MODE_DEBUG; gray and release both
     * give false.
     */
    public static synchronized boolean getDebugMode() {
        // When the dispatcher supports this key, its boxed Boolean answer replaces the local
        // comparison; the cast then unboxes it into the primitive result.
        if(AndroidInstantRuntime.support($ipChange,"15280")){
            return (Boolean) $ipChange.ipc$dispatch("15280", new Object[0]);
        }
        return runningMode == MODE_DEBUG;
    }

    /**
     * 是否为有效的运行模式
     */
    private static boolean isValidMode(int mode) {
        if(AndroidInstantRuntime.support($ipChange,"21968")){
            return (Boolean) $ipChange.ipc$dispatch("21968", new Object[]{mode});
        }
        return (mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE);
    }
    
    /**
     * Looks up the object registered for ContactInterface.class in the InterfaceFactory singleton;
     * getInstance() below returns the same lookup, so the two names are interchangeable.
     */
    public static ContactInterface getInterfaceImpl() {
        if(AndroidInstantRuntime.support($ipChange,"15575")){
            return (ContactInterface) $ipChange.ipc$dispatch("15575", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(ContactInterface.class);
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static ContactInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * The address of an organisation's home page (the environment's org page address, see the
     * developer settings, followed by the org id).
     */
    public String getOrgHomepageUrl(String orgId) {
        // Plain string concatenation with no separator added: the org id is appended right after
        // the configured page prefix, so the prefix must already end where the id belongs. A null
        // orgId appends the text "null", as Java string concatenation does.
        return com.alibaba.android.user.devset.DevSettingActivity.orgPageUrl + orgId;
    }

    /**
     * Returns 0 before any valid mode has been stored, a value that matches none of MODE_DEBUG,
     * MODE_GRAY or MODE_RELEASE.
     */
    public static synchronized int getRunningMode() {
        if(AndroidInstantRuntime.support($ipChange,"16620")){
            return (Integer) $ipChange.ipc$dispatch("16620", new Object[0]);
        }
        return runningMode;
    }

    /**
     * An invalid mode is dropped silently with no error: setRunningMode(3) keeps the previous
     * mode, while setRunningMode(4) stores MODE_RELEASE.
     */
    public static synchronized void setRunningMode(int newMode) {
        if(AndroidInstantRuntime.support($ipChange,"21137")){
            // A dispatched call returns right away, so the local validity check and the store
            // below are skipped for that call.
            $ipChange.ipc$dispatch("21137", new Object[]{newMode});
            return;
        }
        if (isValidMode(newMode)) {
            runningMode = newMode;
        }
    }
    
    /**
     * {zh}
     * 获取当前用户工作组列表 {zh_end}
     */
    @Nullable
    public JSONObject getCurrentUserCommonOrgList() {
        if(AndroidInstantRuntime.support($ipChange,"15113")){
            return (JSONObject) $ipChange.ipc$dispatch("15113", new Object[]{this});
        }
        // Unlike the empty default bodies around it, this one does real work: it reads the common
        // org list from the UserEngine singleton, and the answer may be null as the annotation
        // allows.
        return UserEngine.getInstance().getCommonOrgList();
    }

    /**
     * {zh}
     * 获取打开的开发环境 {zh_end}
     */
    public int getDevMode() {
        if(AndroidInstantRuntime.support($ipChange,"15357")){
            return (Integer) $ipChange.ipc$dispatch("15357", new Object[]{this});
        }
        // Defaults to DEV_ONLINE, which is 2. getEnvType() and getEnvironment() below both return
        // this method's value, so overriding it changes all three answers at once.
        return DEV_ONLINE;
    }
    
    /**
     * {zh}
     * 增加常用联系人 {zh_end}
     */
    public void addCommonContact(CommonContactObject contact, int position) {
        if(AndroidInstantRuntime.support($ipChange,"13517")){
            $ipChange.ipc$dispatch("13517", new Object[]{this, contact, position});
            return;
        }
    }
    
    @Deprecated
    public void addFriend(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"13586")){
            $ipChange.ipc$dispatch("13586", new Object[]{this, context});
            return;
        }
    }
    
    /**
     * {zh}
     * 添加联系人 {zh_end}
     */
    public void addFriend(FriendRequestObject friendRequestObject, ApiEventListener<Void> listener) {
        if(AndroidInstantRuntime.support($ipChange,"13616")){
            $ipChange.ipc$dispatch("13616", new Object[]{this, friendRequestObject, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 插入新号码到本地联系人 {zh_end}
     */
    @Deprecated
    public List<LocalContactNewObject> addNumbersToLocalContact( List<LocalContactNewObject> localContactObjects) {
        if(AndroidInstantRuntime.support($ipChange,"13683")){
            return (List<LocalContactNewObject>) $ipChange.ipc$dispatch("13683", new Object[]{this, localContactObjects});
        }
        // The base answers null rather than the list it was given, so a caller that uses the
        // return value must handle null.
        return null;
    }
    
    /**
     * {zh}
     * 增加org的信息到缓存 {zh_end}
     */
    public void addOrgInfo2Cache(long orgId, long uid, UserEmployeeInfoModel orgInfo) {
        if(AndroidInstantRuntime.support($ipChange,"13693")){
            $ipChange.ipc$dispatch("13693", new Object[]{this, orgId, uid, orgInfo});
            return;
        }
    }
    
    /**
     * {zh}
     * 增加org的名称到缓存 {zh_end}
     */
    @Deprecated
    public void addOrgName2Cache(long orgId, long uid, String orgName) {
        if(AndroidInstantRuntime.support($ipChange,"13795")){
            $ipChange.ipc$dispatch("13795", new Object[]{this, orgId, uid, orgName});
            return;
        }
    }
    
    /**
     * {zh}
     * 增加org的名称到数据库 {zh_end}
     */
    @Deprecated
    public void addOrgName2DB(long orgId, long uid, String orgName) {
        if(AndroidInstantRuntime.support($ipChange,"13844")){
            $ipChange.ipc$dispatch("13844", new Object[]{this, orgId, uid, orgName});
            return;
        }
    }
    
    /**
     * Uid-only form; the base records nothing, so getCommonContact(uid) still answers null
     * afterwards.
     */
    public void addToCommonlyContact(long uid) {
        if(AndroidInstantRuntime.support($ipChange,"13892")){
            $ipChange.ipc$dispatch("13892", new Object[]{this, uid});
            return;
        }
    }
    
    /**
     * {zh}
     * 将UserProfileObject加入到常用联系人 {zh_end}
     */
    public void addToCommonlyContact(UserProfileObject profileObject) {
        if(AndroidInstantRuntime.support($ipChange,"13919")){
            $ipChange.ipc$dispatch("13919", new Object[]{this, profileObject});
            return;
        }
    }

    /**
     * Org-scoped form carrying both the numeric orgId and the string corpId for the organisation;
     * the base body ignores all four values.
     */
    public void addToCommonlyContact(Context context, long orgId, String corpId, long uid) {
        if(AndroidInstantRuntime.support($ipChange,"13988")){
            $ipChange.ipc$dispatch("13988", new Object[]{this, context, orgId, corpId, uid});
            return;
        }
    }

    /**
     * Takes no arguments, so an implementation has to read the new locale itself; the base does
     * nothing.
     */
    public void applyLocaleChanged() {
        if(AndroidInstantRuntime.support($ipChange,"14039")){
            $ipChange.ipc$dispatch("14039", new Object[]{this});
            return;
        }
    }
    
    /**
     * The base body does not call listener, so a caller waiting on it for a login result gets no
     * answer from this class alone.
     */
    public void authorizeByAutoLogin(ApiEventListener<Void> listener) {
        if(AndroidInstantRuntime.support($ipChange,"14053")){
            $ipChange.ipc$dispatch("14053", new Object[]{this, listener});
            return;
        }
    }
    
    /**
     * The status arrives as an Integer through listener; the base sends none, so no status codes
     * are defined here.
     */
    public void certifyStatus(ApiEventListener<Integer> listener) {
        if(AndroidInstantRuntime.support($ipChange,"14065")){
            $ipChange.ipc$dispatch("14065", new Object[]{this, listener});
            return;
        }
    }

    /**
     * Takes the wire model QuotaModel, whereas QuotaChangedListener at the end of the class
     * receives the domain QuotaObject; the base notifies no listener.
     */
    public void changeQuotaCenter(QuotaModel model) {
        if(AndroidInstantRuntime.support($ipChange,"14107")){
            $ipChange.ipc$dispatch("14107", new Object[]{this, model});
            return;
        }
    }
    
    /**
     * {zh}
     * 校验模拟器类型 {zh_end}
     */
    public void checkSimulator(Context context, ApiEventListener<String> callbackListener) {
        // The result would arrive as a String through callbackListener; the base never calls it.
        if(AndroidInstantRuntime.support($ipChange,"14111")){
            $ipChange.ipc$dispatch("14111", new Object[]{this, context, callbackListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 清理config的switch服务里的内容 {zh_end}
     */
    public void clearConfigSwitchService(){
        // The base clears nothing, so later getConfigSwitch reads are unchanged by this call.
        if(AndroidInstantRuntime.support($ipChange,"14194")){
            $ipChange.ipc$dispatch("14194", new Object[]{this});
            return;
        }
    }

    public int clearDomainItems(String type) {
        if(AndroidInstantRuntime.support($ipChange,"14222")){
            return (Integer) $ipChange.ipc$dispatch("14222", new Object[]{this, type});
        }
        // The base answers 0 for any type, null included, and removes nothing.
        return 0;
    }
    
    public void clickContactMatchBlueGuideClose(){
        if(AndroidInstantRuntime.support($ipChange,"14248")){
            $ipChange.ipc$dispatch("14248", new Object[]{this});
            return;
        }
    }
    
    /**
     * The url only reaches the dispatcher; the base records no statistics.
     */
    public void clickStatisticsForNewUser(String url){
        if(AndroidInstantRuntime.support($ipChange,"14275")){
            $ipChange.ipc$dispatch("14275", new Object[]{this, url});
            return;
        }
    }
    
    /**
     * {zh}
     * 删除json文件内容 {zh_end}
     */
    public int deleteJsonContentByKey(String keyName) {
        // Works on the same key names as getJsonContentByKey and insertOrReplaceJson; the base
        // deletes nothing and answers 0.
        if(AndroidInstantRuntime.support($ipChange,"14313")){
            return (Integer) $ipChange.ipc$dispatch("14313", new Object[]{this, keyName});
        }
        return 0;
    }
    
    /**
     * {zh}
     * 删除用户指定key对应的value {zh_end}
     */
    public int deleteUserConfig(String keyName) {
        // Takes the same kind of key that getUserConfigByKey reads and
        // insertOrReplaceUserConfigJson writes; the base removes nothing and answers 0.
        if(AndroidInstantRuntime.support($ipChange,"14354")){
            return (Integer) $ipChange.ipc$dispatch("14354", new Object[]{this, keyName});
        }
        return 0;
    }
    
    /**
     * The dispatch branch has no return, but nothing follows it, so the method ends there either
     * way.
     */
    public void enableJsDebug(){
        if(AndroidInstantRuntime.support($ipChange,"14381")){
            $ipChange.ipc$dispatch("14381", new Object[]{this});
        }
    }

    /**
     * {zh}
     * 获取UserProfileObject的alias别名 {zh_end}
     */
    public String getAlias(UserProfileObject userProfileObject) {
        if(AndroidInstantRuntime.support($ipChange,"14435")){
            return (String) $ipChange.ipc$dispatch("14435", new Object[]{this, userProfileObject});
        }
        // Base answer null. getDisplayName below calls this first and then falls back to the
        // profile's own alias field and its nick, so overriding this changes display names.
        return null;
    }

    /**
     * {zh}
     * 获取UserProfileObject扩展信息alias的拼音别名 {zh_end}
     */
    public String getAliasPinyin(UserProfileObject userProfileObject) {
        if(AndroidInstantRuntime.support($ipChange,"14452")){
            return (String) $ipChange.ipc$dispatch("14452", new Object[]{this, userProfileObject});
        }
        // Null in the base. getSortKey below reads the profile's aliasPinyin field directly
        // instead of calling this, so an override here does not change sort keys.
        return null;
    }
    
    /**
     * {zh}
     * 获取userProfileModel列表中的全部别名Obj {zh_end}
     */
    public void getAllAliasByModels(List<UserProfileModel> userProfileModelList, ApiEventListener<List<UserProfileObject>> listener){
        // Takes wire models and answers with UserProfileObject entries; the base never calls
        // listener, even for an empty list.
        if(AndroidInstantRuntime.support($ipChange,"14470")){
            $ipChange.ipc$dispatch("14470", new Object[]{this, userProfileModelList, listener});
            return;
        }
    }

    /**
     * {zh}
     * 取出所有的本地联系人 {zh_end}
     */
    public List<LocalContactObject> getAllLocalContact() {
        if(AndroidInstantRuntime.support($ipChange,"14480")){
            return (List) $ipChange.ipc$dispatch("14480", new Object[]{this});
        }
        // Null rather than an empty list in the base, so callers must check before iterating.
        return null;
    }
    
    /**
     * {zh}
     * 获取认证任务 {zh_end}
     */
    public CertifyTask getCertifyTask(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"14491")){
            return (CertifyTask) $ipChange.ipc$dispatch("14491", new Object[]{this, activity});
        }
        // createCertifyTask below is a shorthand for this; the base yields null, so neither name
        // gives a task without an implementation.
        return null;
    }
    
    /**
     * {zh}
     * 获取常用联系人对象 {zh_end}
     */
    public CommonContactObject getCommonContact(long uid) {
        if(AndroidInstantRuntime.support($ipChange,"14514")){
            return (CommonContactObject) $ipChange.ipc$dispatch("14514", new Object[]{this, uid});
        }
        // Null in the base even after addCommonContact or addToCommonlyContact, since those store
        // nothing here.
        return null;
    }
    
    /**
     * {zh}
     * 获取config的switch {zh_end}
     */
    public boolean getConfigSwitch(String key,long orgId){
        if(AndroidInstantRuntime.support($ipChange,"14547")){
            return (Boolean) $ipChange.ipc$dispatch("14547", new Object[]{this, key,orgId});
        }
        // Org-scoped switch read by isOrgSwitchEnabled, isOrgSettingEnabled, isOrgFeatureEnabled
        // and isOrgConfigEnabled below; the base answers false for every key and org.
        return false;
    }
    
    /**
     * {zh}
     * 获取config的switch {zh_end}
     */
    public boolean getConfigSwitch(String key,long orgId,boolean userDefault){
        if(AndroidInstantRuntime.support($ipChange,"14612")){
            return (Boolean) $ipChange.ipc$dispatch("14612", new Object[]{this, key,orgId,userDefault});
        }
        // The base answers false even when userDefault is true, so the default value takes effect
        // only through an implementation.
        return false;
    }
    
    /**
     * {zh}
     * 获取config的switch {zh_end}
     */
    public boolean getConfigSwitch(String key){
        if(AndroidInstantRuntime.support($ipChange,"14692")){
            return (Boolean) $ipChange.ipc$dispatch("14692", new Object[]{this, key});
        }
        // Read by isSwitchOn(key), isFeatureOn, isConfigSwitchOn and isConfigEnabled below; the
        // base answers false.
        return false;
    }
    
    /**
     * {zh}
     * 获取config的switch {zh_end}
     */
    public boolean getConfigSwitch(String key,boolean userDefault){
        if(AndroidInstantRuntime.support($ipChange,"14767")){
            return (Boolean) $ipChange.ipc$dispatch("14767", new Object[]{this, key,userDefault});
        }
        // Target of getBooleanConfig, getConfigBoolean, getBooleanSwitch, getSwitch and
        // isSwitchOn(key, default); the base returns false whatever userDefault is.
        return false;
    }
    
    /**
     * {zh}
     * 获取config的switch {zh_end}
     */
    public boolean getConfigSwitch(String key,boolean openDefault,boolean closeDefault){
        if(AndroidInstantRuntime.support($ipChange,"14869")){
            return (Boolean) $ipChange.ipc$dispatch("14869", new Object[]{this, key,openDefault,closeDefault});
        }
        // Read by getBooleanConfig(key, open, close) and isGrayEnabled; the base ignores both
        // defaults and returns false.
        return false;
    }
    
    /**
     * {zh}
     * 根据联系人姓名获取联系人id {zh_end}
     */
    @Deprecated
    public long getContactIdFromName(String contactName){
        if(AndroidInstantRuntime.support($ipChange,"14881")){
            return (Long) $ipChange.ipc$dispatch("14881", new Object[]{this, contactName});
        }
        // The base answers 0L for any name, null included.
        return 0L;
    }
    
    /**
     * {zh}
     * 根据号码获取联系人姓名 {zh_end}
     */
    @Deprecated
    public List<String> getContactNameFromNumber(String number) {
        if(AndroidInstantRuntime.support($ipChange,"14932")){
            return (List<String>) $ipChange.ipc$dispatch("14932", new Object[]{this, number});
        }
        // Null in the base, not an empty list, so callers must check before reading names.
        return null;
    }
    
    /**
     * {zh}
     * 获取conversationId {zh_end}
     */
    public String getConversationId(long cid) {
        if(AndroidInstantRuntime.support($ipChange,"14943")){
            return (String) $ipChange.ipc$dispatch("14943", new Object[]{this, cid});
        }
        // Maps a numeric cid to its string id; null in the base.
        return null;
    }

    /**
     * 根据orgId获取corpId
     *
     * @param orgId 组织id
     * @return corpId
     */
    public String getCorpIdByOrgId(long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"14973")){
            return (String) $ipChange.ipc$dispatch("14973", new Object[]{this, orgId});
        }
        // Empty string rather than null when nothing answers. getOrgIdByCorpId is the reverse
        // lookup and answers 0 in the same situation.
        return "";
    }

    /**
     * {zh}
     * 获取当前用户在指定组织的员工扩展信息 {zh_end}
     */
    public OrgEmployeeExtensionObject getCurrentOrgEmployeeExtension(long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"15082")){
            return (OrgEmployeeExtensionObject) $ipChange.ipc$dispatch("15082", new Object[]{this, orgId});
        }
        // getOrgEmployeeExtension, both getOrgEmployeeInfo forms and isOrgAdmin below read through
        // this; a null answer makes isOrgAdmin skip that org and getOrgEmployeeInfo report an
        // error.
        return null;
    }
    
    /**
     * {zh}
     * 获取当前用户的主组织信息 {zh_end}
     */
    public OrgEmployeeExtensionObject getCurrentUserMainOrg() {
        if(AndroidInstantRuntime.support($ipChange,"15159")){
            return (OrgEmployeeExtensionObject) $ipChange.ipc$dispatch("15159", new Object[]{this});
        }
        // Backs getMainOrgEmployee, getCurrentOrgEmployee and isMainOrgNationCN; the base's null
        // makes isMainOrgNationCN answer true.
        return null;
    }
    
    /**
     * {zh}
     * 获取当前用户的组织列表 {zh_end}
     */
    public List<Long> getCurrentUserOrgIdList() {
        if(AndroidInstantRuntime.support($ipChange,"15164")){
            return (List) $ipChange.ipc$dispatch("15164", new Object[]{this});
        }
        // Null in the base. canCreateTeam treats null as no org and answers true; isOrgAdmin
        // treats it as not an admin and answers false.
        return null;
    }
    
    /**
     * {zh}
     * 获取当前用户的扩展信息 {zh_end}
     */
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        if(AndroidInstantRuntime.support($ipChange,"15193")){
            return (UserProfileExtensionObject) $ipChange.ipc$dispatch("15193", new Object[]{this});
        }
        // Backs getCurrentUserProfile, getCurrentUser and getSelfIndustry; the base's null makes
        // getSelfIndustry return null.
        return null;
    }
    
    /**
     * {zh}
     * 获取当前用户在组织的权限 {zh_end}
     */
    public int getCurrentUserRole(long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"15204")){
            return (Integer) $ipChange.ipc$dispatch("15204", new Object[]{this, orgId});
        }
        // The base answers 0. isOrgAdmin does not call this; it reads the role field of the
        // employee extension instead, where 1 and 2 count as admin.
        return 0;
    }
    
    /**
     * {zh}
     * 获取部门 {zh_end}
     */
    public void getDepts(long orgId, List<Long> departIds, ApiEventListener<List<OrgDeptObject>> listener) {
        // The base never calls listener, even for an empty departIds list.
        if(AndroidInstantRuntime.support($ipChange,"15311")){
            $ipChange.ipc$dispatch("15311", new Object[]{this, orgId, departIds, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 获取设备信息 {zh_end}
     */
    public String getDeviceInfo(){
        if(AndroidInstantRuntime.support($ipChange,"15402")){
            return (String) $ipChange.ipc$dispatch("15402", new Object[]{this});
        }
        // Null in the base for every caller.
        return null;
    }
    
    public Map<String, Integer> getDomainItemsLength(String type) {
        if(AndroidInstantRuntime.support($ipChange,"15412")){
            return (Map<String, Integer>) $ipChange.ipc$dispatch("15412", new Object[]{this, type});
        }
        // A String-to-Integer map for the given type; the base answers null, not an empty map.
        return null;
    }
    
    /**
     * {zh}
     * 获取好友申请页面URI {zh_end}
     */
    public String getFriendRequestPageUri() {
        if(AndroidInstantRuntime.support($ipChange,"15471")){
            return (String) $ipChange.ipc$dispatch("15471", new Object[]{this});
        }
        // Null in the base, so a caller building navigation from it needs its own fallback.
        return null;
    }
    
    /**
     * {zh}
     * 取出群成员的数据对象 {zh_end}
     */
    public GroupMembersViewObject getGroupMembersViewObject(long cid, long orgid) {
        if(AndroidInstantRuntime.support($ipChange,"15481")){
            return (GroupMembersViewObject) $ipChange.ipc$dispatch("15481", new Object[]{this, cid, orgid});
        }
        // Looked up by conversation cid and org id together; null in the base.
        return null;
    }
    
    /**
     * {zh}
     * 通讯录 {zh_end}
     */
    public AbsHomeContactFragment getHomeContactFragment(Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"15553")){
            return (AbsHomeContactFragment) $ipChange.ipc$dispatch("15553", new Object[]{this, bundle});
        }
        // Returns the abstract fragment type; null in the base, so a host must handle a missing
        // fragment.
        return null;
    }
    
    /**
     * {zh}
     * 获取json文件内容 {zh_end}
     */
    public String getJsonContentByKey(String keyName) {
        if(AndroidInstantRuntime.support($ipChange,"15588")){
            return (String) $ipChange.ipc$dispatch("15588", new Object[]{this, keyName});
        }
        // Reads what insertOrReplaceJson(originalJson, keyName) stores under keyName; the base
        // answers null.
        return null;
    }
    
    /**
     * {zh}
     * 获取最后一次新建的企业信息 {zh_end}
     */
    public CreateNewOrgInfo getLastNewCreateOrgInfo() {
        if(AndroidInstantRuntime.support($ipChange,"15606")){
            return (CreateNewOrgInfo) $ipChange.ipc$dispatch("15606", new Object[]{this});
        }
        // Null in the base, also right after a create-org page has been opened.
        return null;
    }
    
    /**
     * {zh}
     * 根据电话号码查询本地联系人 {zh_end}
     */
    public HashMap<String, LocalContactObject> getLocalContactFromPhoneNumber(List<String> phoneNumberList) {
        if(AndroidInstantRuntime.support($ipChange,"15612")){
            return (HashMap<String, LocalContactObject>) $ipChange.ipc$dispatch("15612", new Object[]{this, phoneNumberList});
        }
        // Result is keyed by String; the base answers null. queryLocalContactByPhoneNumbers
        // further down has the same signature and the same default.
        return null;
    }
    
    /**
     * {zh}
     * 从map中取出localContactObject {zh_end}
     */
    public LocalContactObject getLocalContactObjectFromMap(Map<String, String> map){
        if(AndroidInstantRuntime.support($ipChange,"15651")){
            return (LocalContactObject) $ipChange.ipc$dispatch("15651", new Object[]{this, map});
        }
        // Builds one contact from a String-to-String row map; parseLocalContact forwards here, so
        // one override serves both names.
        return null;
    }
    
    /** A phone contact from a search row (the local contact table's column names): the search pages' name for getLocalContactObjectFromMap. */
    public LocalContactObject parseLocalContact(Map<String, String> map) {
        return getLocalContactObjectFromMap(map);
    }

    /**
     * {zh}
     * 获取json中的 locale name {zh_end}
     */
    public String getLocaleNameByJson(String json) {
        if(AndroidInstantRuntime.support($ipChange,"15691")){
            return (String) $ipChange.ipc$dispatch("15691", new Object[]{this, json});
        }
        // Null in the base for any json text, malformed or not.
        return null;
    }
    
    /** The name a user is shown under: the alias the current user gave them, else their nick. */
    public String getUserDisplayName(UserProfileObject userProfileObject) {
        // Goes to the static helper rather than to getAlias, so an override of getAlias does not
        // change this answer; getDisplayName below does go through getAlias.
        return unnamed.ContactNameUtils.getDisplayName(userProfileObject);
    }

    /**
     * {zh}
     * 获得UserProfileObject的locale name {zh_end}
     */
    public String getLocaleNameByUserProfile(UserProfileObject userProfileObject) {
        if(AndroidInstantRuntime.support($ipChange,"15726")){
            return (String) $ipChange.ipc$dispatch("15726", new Object[]{this, userProfileObject});
        }
        // Null in the base.
        return null;
    }
    
    /**
     * {zh}
     * 获取组织邮箱配置 {zh_end}
     */
    public void getMailConfigByOrgID(long orgId,RequestCallback<OrgManageInfoModel> requestCallback) {
        // Uses a RequestCallback rather than an ApiEventListener; the base never calls it.
        if(AndroidInstantRuntime.support($ipChange,"15768")){
            $ipChange.ipc$dispatch("15768", new Object[]{this, orgId, requestCallback});
            return;
        }
    }
    
    /**
     * {zh}
     * 获取我的页面 {zh_end}
     */
    public Fragment getMineFragment(Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"15851")){
            return (Fragment) $ipChange.ipc$dispatch("15851", new Object[]{this, bundle});
        }
        // A plain Fragment, null in the base.
        return null;
    }
    
    /**
     * {zh}
     * 获取新朋友未读数 {zh_end}
     */
    public NewFriendUnreadObject getNewFriendUnreadCount(){
        if(AndroidInstantRuntime.support($ipChange,"15861")){
            return (NewFriendUnreadObject) $ipChange.ipc$dispatch("15861", new Object[]{this});
        }
        // Null in the base rather than an object with a zero count; resetNewFriendUnreadObject
        // further down is the matching reset.
        return null;
    }
    
    public String getNewUserLifeStyleGuideContent(String url){
        if(AndroidInstantRuntime.support($ipChange,"15869")){
            return (String) $ipChange.ipc$dispatch("15869", new Object[]{this, url});
        }
        // The url only reaches the dispatcher; the base answers null.
        return null;
    }
    
    /**
     * {zh}
     * 获取通知消息设置管理的接口 {zh_end}
     */
    public NotificationsSettingManagerInterface getNotificationsSettingManager(){
        if(AndroidInstantRuntime.support($ipChange,"15974")){
            return (NotificationsSettingManagerInterface) $ipChange.ipc$dispatch("15974", new Object[]{this});
        }
        // Null in the base, so callers get no settings manager without an implementation.
        return null;
    }
    
    /**
     * {zh}
     * 获取组织的讨论组 {zh_end}
     */
    public void getOrgConversations(long orgId, int startIndex, int size, ApiEventListener<List<OrgConversationModel>> listener){
        // Paged by startIndex and size; the base answers no page, so listener is not called.
        if(AndroidInstantRuntime.support($ipChange,"15984")){
            $ipChange.ipc$dispatch("15984", new Object[]{this, orgId, startIndex, size, listener});
            return;
        }
    }
    
    public void getOrgEmployeeProfileByMobile(String mobile, long orgId, ApiEventListener<OrgEmployeeObject> listener) {
        // Argument order is mobile then orgId; the base sends no answer to listener.
        if(AndroidInstantRuntime.support($ipChange,"16048")){
            $ipChange.ipc$dispatch("16048", new Object[]{this, mobile, orgId, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据corpId获取orgId {zh_end}
     */
    public long getOrgIdByCorpId(String corpId) {
        if(AndroidInstantRuntime.support($ipChange,"16130")){
            return (Long) $ipChange.ipc$dispatch("16130", new Object[]{this, corpId});
        }
        // 0 in the base. It is the reverse of getCorpIdByOrgId, which answers "" when nothing is
        // found.
        return 0;
    }
    
    /**
     * {zh}
     * 获取组织主管理员信息 {zh_end}
     */
    public void getOrgMainAdminInfo(long orgId, ApiEventListener<OrgEmployeeBaseObject> listener) {
        // fetchOrgEmployee below adapts a DataCallback onto this; the base never calls listener,
        // so that callback stays silent too.
        if(AndroidInstantRuntime.support($ipChange,"16174")){
            $ipChange.ipc$dispatch("16174", new Object[]{this, orgId, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 获取org名称 {zh_end}
     */
    public String getOrgNameFromCache(long orgId, long uid) {
        // First source tried by getOrgEmployee; a null or empty answer there makes it try
        // getOrgNameFromDB next.
        if(AndroidInstantRuntime.support($ipChange,"16209")){
            return (String) $ipChange.ipc$dispatch("16209", new Object[]{this, orgId, uid});
        }
        return null;
    }
    
    /**
     * {zh}
     * 获取org名称 {zh_end}
     */
    public String getOrgNameFromDB(long orgId, long uid) {
        // Second source tried by getOrgEmployee; when this is also null or empty, the QueryResult
        // goes out with no employee.
        if(AndroidInstantRuntime.support($ipChange,"16236")){
            return (String) $ipChange.ipc$dispatch("16236", new Object[]{this, orgId, uid});
        }
        return null;
    }
    
    /**
     * {zh}
     * 获取组织的拼音名称 {zh_end}
     */
    public String getOrgNamePinyinFromCache(long fragOrgId, long uid) {
        // Same org-then-user key pair as getOrgNameFromCache, with the first parameter named
        // fragOrgId; null in the base.
        if(AndroidInstantRuntime.support($ipChange,"16333")){
            return (String) $ipChange.ipc$dispatch("16333", new Object[]{this, fragOrgId, uid});
        }
        return null;
    }
    
    /**
     * {zh}
     * 取拼接的KEY {zh_end}
     */
    public String getOrgNodeKey(OrgNodeItemObject item) {
        if(AndroidInstantRuntime.support($ipChange,"16402")){
            return (String) $ipChange.ipc$dispatch("16402", new Object[]{this, item});
        }
        // Null in the base. loadOrgNode further down takes a node key of this kind and uses "" for
        // the root department.
        return null;
    }
    
    /**
     * {zh}
     * 获取子项的节点类型 {zh_end}
     */
    public int getOrgNodeKeyNode(OrgNodeItemObject item) {
        if(AndroidInstantRuntime.support($ipChange,"16446")){
            return (Integer) $ipChange.ipc$dispatch("16446", new Object[]{this, item});
        }
        // 0 in the base for any item, so no node type is told apart here.
        return 0;
    }
    
    /**
     * {zh}
     * 获取用户状态 {zh_end}
     */
    public PersonStatusObject getPersonStatusObject(UserProfileObject profileObject) {
        // Null in the base, as is the org-scoped overload that follows.
        if(AndroidInstantRuntime.support($ipChange,"16476")){
            return (PersonStatusObject) $ipChange.ipc$dispatch("16476", new Object[]{this, profileObject});
        }
        return null;
    }
    
    public PersonStatusObject getPersonStatusObject(UserProfileObject profileObject, long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"16482")){
            return (PersonStatusObject) $ipChange.ipc$dispatch("16482", new Object[]{this, profileObject, orgId});
        }
        return null;
    }
    
    /**
     * {zh}
     * 从Intent中获取已选用户列表 {zh_end}
     */
    public List<UserIdentityObject> getSelectedUserListFromIntent(Intent intent) {
        if(AndroidInstantRuntime.support($ipChange,"16652")){
            return (List<UserIdentityObject>) $ipChange.ipc$dispatch("16652", new Object[]{this, intent});
        }
        // Reading side of setSelectedUserListToIntent, though that one writes a Bundle and this
        // reads an Intent; null in the base even when the intent carries a list.
        return null;
    }
    
    /**
     * {zh}
     * 获取自己的所有部门 {zh_end}
     */
    public void getSelfDepts(long orgId, ApiEventListener<List<OrgDeptObject>> listener) {
        // The base never calls listener.
        if(AndroidInstantRuntime.support($ipChange,"16672")){
            $ipChange.ipc$dispatch("16672", new Object[]{this, orgId, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 获取对应的alias {zh_end}
     */
    public void getSingleAlias(UserProfileExtensionObject profileExtension, ApiEventListener<UserProfileObject> apiEventListener) {
        // Answers through apiEventListener with a UserProfileObject; the base sends nothing.
        if(AndroidInstantRuntime.support($ipChange,"16723")){
            $ipChange.ipc$dispatch("16723", new Object[]{this, profileExtension, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据corpId、uid获取staffId {zh_end}
     */
    public void getStaffIdByCorpIdAndUid(String corpId, long uid, ApiEventListener<String> apiEventListener) {
        // Inverse of getUidByCorpIdAndStaffId; the base sends nothing to either listener.
        if(AndroidInstantRuntime.support($ipChange,"16760")){
            $ipChange.ipc$dispatch("16760", new Object[]{this, corpId, uid, apiEventListener});
            return;
        }
    }
    
    public String getUTRealDebugKey(){
        if(AndroidInstantRuntime.support($ipChange,"16850")){
            return (String) $ipChange.ipc$dispatch("16850", new Object[]{this});
        }
        // Null in the base. getUtDebugKey further down reads the saved preference instead and
        // never returns null.
        return null;
    }
    
    /**
     * {zh}
     * 根据corpId、staffId获取uid {zh_end}
     */
    public void getUidByCorpIdAndStaffId(String corpId, String staffId, ApiEventListener<Long> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"16905")){
            $ipChange.ipc$dispatch("16905", new Object[]{this, corpId, staffId, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据corpId和staffId，获取uid、员工信息映射 {zh_end}
     */
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIdList, ApiEventListener<HashMap<Long, OrgEmployeeObject>> apiEventListener) {
        // The answer is keyed by uid; the four-argument overload adds an updateCache flag. Neither
        // form answers in the base.
        if(AndroidInstantRuntime.support($ipChange,"16945")){
            $ipChange.ipc$dispatch("16945", new Object[]{this, corpId, staffIdList, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 通过corp和staffId批量获取 {zh_end}
     */
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIdList, ApiEventListener<HashMap<Long, OrgEmployeeObject>> apiEventListener, boolean updateCache) {
        if(AndroidInstantRuntime.support($ipChange,"17001")){
            $ipChange.ipc$dispatch("17001", new Object[]{this, corpId, staffIdList, apiEventListener, updateCache});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据corpId、staffId获取uidList {zh_end}
     */
    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIdList, ApiEventListener<List<Long>> apiEventListener) {
        // getUidsByStaffIds further down adapts a DataCallback onto this; the base never calls
        // apiEventListener.
        if(AndroidInstantRuntime.support($ipChange,"17041")){
            $ipChange.ipc$dispatch("17041", new Object[]{this, corpId, staffIdList, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据orgId、staffId获取uidList {zh_end}
     */
    public void getUidListByOrgIdAndStaffId(long orgId, List<String> staffIdList, ApiEventListener<List<Long>> apiEventListener) {
        // The same lookup keyed by the numeric orgId instead of the string corpId.
        if(AndroidInstantRuntime.support($ipChange,"17048")){
            $ipChange.ipc$dispatch("17048", new Object[]{this, orgId, staffIdList, apiEventListener});
            return;
        }
    }
    
    /**
     * The answer maps uid to String; the base sends none.
     */
    public void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIdList, ApiEventListener<HashMap<Long, String>> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"17095")){
            $ipChange.ipc$dispatch("17095", new Object[]{this, corpId, staffIdList, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据key,获取用户指定value {zh_end}
     */
    public String getUserConfigByKey(String keyName) {
        if(AndroidInstantRuntime.support($ipChange,"17126")){
            return (String) $ipChange.ipc$dispatch("17126", new Object[]{this, keyName});
        }
        // getLocalData and getLocalConfig further down both read through this, so they also answer
        // null in the base.
        return null;
    }

    /**
     * {zh}
     * 获取用户的员工信息 {zh_end}
     */
    public void getUserEmployeeInfo(final long uid, long orgId, ApiEventListener<UserEmployeeInfoModel> callbackListener) {
        // Takes uid before orgId, while getUserEmployeeInfoProfile below takes orgId first;
        // neither answers in the base.
        if(AndroidInstantRuntime.support($ipChange,"17159")){
            $ipChange.ipc$dispatch("17159", new Object[]{this, uid, orgId, callbackListener});
            return;
        }
    }
    
    public void getUserEmployeeInfoProfile(long orgId, long uid, ApiEventListener<UserEmployeeInfoModel> listener) {
        if(AndroidInstantRuntime.support($ipChange,"17166")){
            $ipChange.ipc$dispatch("17166", new Object[]{this, orgId, uid, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 获取员工信息 {zh_end}
     */
    public void getUserEmployeeInfos(final List<Long> uids, long orgId, boolean ignoreQuit, boolean send, ApiEventListener<List<UserEmployeeInfoModel>> listener) {
        if(AndroidInstantRuntime.support($ipChange,"17195")){
            $ipChange.ipc$dispatch("17195", new Object[]{this, uids, orgId, ignoreQuit, send, listener});
            return;
        }
    }
    
    public void getUserEmployeeInfos(final List<Long> uids, long orgId, boolean ignoreQuit, boolean send,
                                     boolean chooseFromAll, ApiEventListener<List<UserEmployeeInfoModel>> callbackListener) {
        if(AndroidInstantRuntime.support($ipChange,"17283")){
            $ipChange.ipc$dispatch("17283", new Object[]{this, uids, orgId, ignoreQuit, send, chooseFromAll, callbackListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据corpId和uid获取员工信息 {zh_end}
     */
    public void getUserEmployeeInfosByCorpIdAndUids(String corpId, List<Long> uids, ApiEventListener<List<UserEmployeeInfoModel>> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"17385")){
            $ipChange.ipc$dispatch("17385", new Object[]{this, corpId, uids, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据userId获取UserIdentity {zh_end}
     */
    public UserIdentityObject getUserIdentityByContactId(String userId) {
        if(AndroidInstantRuntime.support($ipChange,"17435")){
            return (UserIdentityObject) $ipChange.ipc$dispatch("17435", new Object[]{this, userId});
        }
        // Takes a String userId, not a numeric uid; null in the base.
        return null;
    }
    
    /**
     * {zh}
     * getUserMobile {zh_end}
     */
    public void getUserMobile(List<Long> uids, ApiEventListener<Map<Long, String>> listener) {
        // The dispatch branch has no return, but it is the last statement; the base never calls
        // listener.
        if(AndroidInstantRuntime.support($ipChange,"17449")){
            $ipChange.ipc$dispatch("17449", new Object[]{this, uids, listener});
        }
    }
    
    /**
     * Synchronous form, null in the base. getCachedUserProfile does not use it; that reads through
     * getUserProfileFromCache.
     */
    public UserProfileObject getUserProfile(long uid) {
        if(AndroidInstantRuntime.support($ipChange,"17469")){
            return (UserProfileObject) $ipChange.ipc$dispatch("17469", new Object[]{this, uid});
        }
        return null;
    }
    
    /**
     * Copy-on-write so that notifyUserProfileChanged iterates a snapshot: a listener may add or
     * remove itself inside onEvent without a ConcurrentModificationException, and each add or
     * remove copies the backing array.
     */
    private final java.util.List<unnamed.EventBusEvents.EventListener> mProfileChangeListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Registers a listener told when user profiles change; null and repeats are ignored. */
    public void addUserProfileChangeListener(unnamed.EventBusEvents.EventListener listener) {
        // The duplicate check uses equals, so registering an equal listener a second time is
        // skipped; a null listener is refused.
        if (listener != null && !mProfileChangeListeners.contains(listener)) {
            mProfileChangeListeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; a listener that was never added, or null, is simply not found
     * and nothing changes.
     */
    public void removeUserProfileChangeListener(unnamed.EventBusEvents.EventListener listener) {
        mProfileChangeListeners.remove(listener);
    }

    /** Tells the registered listeners that the profiles of the given uids changed. */
    public void notifyUserProfileChanged(Object uids) {
        // One message named "user_profile_changed" carries uids exactly as given, with no copy or
        // type check, and the same message object goes to every listener.
        unnamed.EventBusEvents.EventMessage message = new unnamed.EventBusEvents.EventMessage("user_profile_changed", uids);
        // Listeners run on the caller's thread in registration order; an exception from one
        // propagates out of this loop, so the listeners after it are not called.
        for (unnamed.EventBusEvents.EventListener listener : mProfileChangeListeners) {
            listener.onEvent(message);
        }
    }

    /**
     * The org nickname of a user in an organisation, from the cache and then the database, handed
     * to the callback as a QueryResult; an unknown employee gives a QueryResult without employee.
     */
    public void getOrgEmployee(long uid, long orgId, unnamed.DataCallback callback) {
        // The cache is tried first; the database is read only when the cache gives no usable name.
        String name = getOrgNameFromCache(orgId, uid);
        // isEmpty treats null and "" alike, so a cached empty name also falls through to the
        // database lookup.
        if (android.text.TextUtils.isEmpty(name)) {
            name = getOrgNameFromDB(orgId, uid);
        }
        // The result object is created even on a miss, so the callback receives a QueryResult with
        // orgEmployee left unset rather than a null result.
        unnamed.QueryResult result = new unnamed.QueryResult();
        if (!android.text.TextUtils.isEmpty(name)) {
            // Only uid, orgId and orgUserName are filled; the other model fields keep their
            // defaults. Example: uid 7, org 9 and a database name "x" give a model holding 7, 9
            // and "x".
            com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel model = new com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel();
            model.uid = uid;
            model.orgId = orgId;
            model.orgUserName = name;
            result.orgEmployee = model;
        }
        // A null callback is allowed: the lookup still runs but nothing is reported.
        if (callback != null) {
            callback.onDataReceived(result);
        }
    }

    /** getUserProfile for callers holding a DataCallback: the profile and the error are passed on. */
    public void getUserProfile(long uid, final unnamed.DataCallback<UserProfileObject> callback) {
        // Passes data and errors straight through. The callback is called without a null check,
        // unlike fetchUserProfile(uid, DataCallback) further down, which turns a null callback
        // into a null listener.
        getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }
        });
    }

    /**
     * The base sends no answer, so the DataCallback wrapper above and the fetchUserProfile
     * shorthands report nothing without an implementation.
     */
    public void getUserProfile(long uid, ApiEventListener<UserProfileObject> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"17459")){
            $ipChange.ipc$dispatch("17459", new Object[]{this, uid, apiEventListener});
        }
    }
    
    /**
     * {zh}
     * 获取 UserProfileExtensionObject {zh_end}
     */
    public void getUserProfileExtension(long orgId, long uid, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        // orgId first, then uid; the base never calls apiEventListener.
        if(AndroidInstantRuntime.support($ipChange,"17524")){
            $ipChange.ipc$dispatch("17524", new Object[]{this, orgId, uid, apiEventListener});
        }
    }
    
    /**
     * {zh}
     * 通过手机号获取 {zh_end}
     */
    public void getUserProfileExtensionByMobile(String mobile, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"17596")){
            $ipChange.ipc$dispatch("17596", new Object[]{this, mobile, apiEventListener});
        }
    }
    
    /**
     * Whether the signed-in user has passed the real-name check: their cached profile carries the
     * real name that the check records (false while the profile is not cached).
     */
    public boolean isRealNameVerified() {
        // Consults only the cache for the base context's current uid. The base
        // getUserProfileFromCache answers null, so this answers false until an implementation
        // fills that cache.
        UserProfileObject self = getUserProfileFromCache(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        // isEmpty covers both a null and an empty realName.
        return self != null && !TextUtils.isEmpty(self.realName);
    }

    /**
     * {zh}
     * 在缓存中获取用户信息 {zh_end}
     */
    public UserProfileObject getUserProfileFromCache(long uid) {
        // Backs getCachedUserProfile and isRealNameVerified; null in the base.
        if(AndroidInstantRuntime.support($ipChange,"17608")){
            return (UserProfileObject) $ipChange.ipc$dispatch("17608", new Object[]{this, uid});
        }
        return null;
    }
    
    
    /**
     * {zh}
     * 获取用户信息 {zh_end}
     */
    public void getUserProfileList(List<Long> userProfileUids, ApiEventListener<List<UserProfileObject>> listener) {
        // Target of fetchUserProfiles(uids, listener), its DataCallback form, getUserProfiles and
        // fetchUsers; the base never answers, so the callbacks of those never fire either.
        if(AndroidInstantRuntime.support($ipChange,"17616")){
            $ipChange.ipc$dispatch("17616", new Object[]{this, userProfileUids, listener});
            return;
        }
    }
    
    /**
     * useRpc is passed through by fetchUserProfiles(uids, callback, useRpc); the base sends no
     * answer.
     */
    public void getUserProfileList(List<Long> userProfileUids, ApiEventListener<List<UserProfileObject>> listener, boolean useRpc) {
        if(AndroidInstantRuntime.support($ipChange,"17649")){
            $ipChange.ipc$dispatch("17649", new Object[]{this, userProfileUids, listener, useRpc});
            return;
        }
    }
    
    /**
     * The flag comes first here, unlike the useRpc overload; targeted by both
     * fetchUserProfiles(boolean, ...) forms and by the DataCallback overload at the end of the
     * class.
     */
    public void getUserProfileList(boolean checkCacheOnly, final List<Long> userProfileUids,
                                   final ApiEventListener<List<UserProfileObject>> listener) {
        if(AndroidInstantRuntime.support($ipChange,"17682")){
            $ipChange.ipc$dispatch("17682", new Object[]{this, checkCacheOnly, userProfileUids, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 远程获取数据集合 {zh_end}
     */
    public void getUserProfileListRemote(final List<Long> uids, ApiEventListener<List<UserProfileObject>> apiEventListener, List<UserProfileObject> localProfileList) {
        // Carries the profiles already found locally alongside the uids to fetch; the base sends
        // no answer.
        if(AndroidInstantRuntime.support($ipChange,"17731")){
            $ipChange.ipc$dispatch("17731", new Object[]{this, uids, apiEventListener, localProfileList});
        }
    }
    
    public void getUserProfileListWithThreads(final List<Long> userProfileUids, final ApiEventListener<List<UserProfileObject>> listener,final boolean runInThread) {
        // runInThread only reaches the dispatcher; the base sends no answer.
        if(AndroidInstantRuntime.support($ipChange,"17770")){
            $ipChange.ipc$dispatch("17770", new Object[]{this, userProfileUids, listener, runInThread});
        }
    }
    
    /**
     * {zh}
     * getUserProfileLocalizationConverter {zh_end}
     */
    public UserProfileLocalizationConverter getUserProfileLocalizationConverter() {
        if(AndroidInstantRuntime.support($ipChange,"17802")){
            return (UserProfileLocalizationConverter) $ipChange.ipc$dispatch("17802", new Object[]{this});
        }
        // Null in the base.
        return null;
    }
    
    /**
     * {zh}
     * getUserProfileObjectFromMap {zh_end}
     */
    public UserProfileObject getUserProfileObjectFromMap(Map<String, String> map){
        if(AndroidInstantRuntime.support($ipChange,"17935")){
            return (UserProfileObject) $ipChange.ipc$dispatch("17935", new Object[]{this, map});
        }
        // Row-map form like getLocalContactObjectFromMap, but building a user profile; null in the
        // base.
        return null;
    }
    
    public void getUserProfilesByEmails(List<String> emails, ApiEventListener<List<UserProfileObject>> listApiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"18022")){
            $ipChange.ipc$dispatch("18022", new Object[]{this, emails, listApiEventListener});
        }
    }
    
    public Map<String, UserProfileObject.UserTitleConfig> getUserTitleConfig(UserProfileObject userProfileObject) {
        if(AndroidInstantRuntime.support($ipChange,"18052")){
            return (Map<String, UserProfileObject.UserTitleConfig>) $ipChange.ipc$dispatch("18052", new Object[]{this, userProfileObject});
        }
        // Null in the base rather than an empty map.
        return null;
    }
    
    public void getVerifyCode(VerifyCodeParamModel param, ApiEventListener<VerifyCodeModel> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"18070")){
            $ipChange.ipc$dispatch("18070", new Object[]{this, param, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 初始化常用联系人 {zh_end}
     */
    public void initCommonContact(){
        // The base does nothing, so getCommonContact still answers null afterwards.
        if(AndroidInstantRuntime.support($ipChange,"18090")){
            $ipChange.ipc$dispatch("18090", new Object[]{this});
            return;
        }
    }
    
    public void initDevice(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"18097")){
            $ipChange.ipc$dispatch("18097", new Object[]{this, context});
            return;
        }
    }
    
    /**
     * {zh}
     * initSearchEngine {zh_end}
     */
    public void initSearchEngine(){
        // A no-op in the base, like startSearchEngine and resetSearchEngine; none of the three
        // keeps state here, so their calling order has no effect in this class.
        if(AndroidInstantRuntime.support($ipChange,"18112")){
            $ipChange.ipc$dispatch("18112", new Object[]{this});
        }
    }
    
    /**
     * {zh}
     * 插入一条json内容 {zh_end}
     */
    public int insertOrReplaceJson(String originalJson,String keyName) {
        // The key comes second here but first in insertOrReplaceUserConfigJson; the base stores
        // nothing and answers 0.
        if(AndroidInstantRuntime.support($ipChange,"18129")){
            return (Integer) $ipChange.ipc$dispatch("18129", new Object[]{this, originalJson, keyName});
        }
        return 0;
    }
    
    /**
     * {zh}
     * 插入用户指定的key和value {zh_end}
     */
    public int insertOrReplaceUserConfigJson(String keyName, String value) {
        // Writing side used by putLocalData, saveLocalConfig and grantContactMatchPermission; all
        // three drop the int it returns.
        if(AndroidInstantRuntime.support($ipChange,"18138")){
            return (Integer) $ipChange.ipc$dispatch("18138", new Object[]{this, keyName, value});
        }
        return 0;
    }
    
    /**
     * {zh}
     * 是否为管理员 {zh_end}
     */
    public boolean isAdmin(long orgId) {
        // Per-org check answering false in the base. isOrgAdmin further down does not use it; it
        // reads employee roles across the user's org list instead.
        if(AndroidInstantRuntime.support($ipChange,"18180")){
            return (Boolean) $ipChange.ipc$dispatch("18180", new Object[]{this, orgId});
        }
        return false;
    }
    
    /**
     * False in the base for every orgId.
     */
    public boolean isConcern(long orgId){
        if(AndroidInstantRuntime.support($ipChange,"18200")){
            return (Boolean) $ipChange.ipc$dispatch("18200", new Object[]{this, orgId});
        }
        return false;
    }
    
    /**
     * checkHasFriends further down adapts a DataCallback onto this; the base never calls listener.
     */
    public void isCurrentUserHasFriends(ApiEventListener<Boolean> listener) {
        if(AndroidInstantRuntime.support($ipChange,"18265")){
            $ipChange.ipc$dispatch("18265", new Object[]{this, listener});
            return;
        }
    }
    
    public boolean isInYourMainOrg(UserProfileObject userProfileObject) {
        if(AndroidInstantRuntime.support($ipChange,"18301")){
            return (Boolean) $ipChange.ipc$dispatch("18301", new Object[]{this, userProfileObject});
        }
        return false;
    }

    /**
     * {zh}
     * 是否为主组织同事 {zh_end}
     */
    public boolean isMainOrgWorkmate(UserProfileObject userProfile) {
        if(AndroidInstantRuntime.support($ipChange,"18360")){
            return (Boolean) $ipChange.ipc$dispatch("18360", new Object[]{this, userProfile});
        }
        return false;
    }
    
    /**
     * {zh}
     * 获取local theme {zh_end}
     */
    public boolean isOpenThemeLocal(){
        if(AndroidInstantRuntime.support($ipChange,"18418")){
            return (Boolean) $ipChange.ipc$dispatch("18418", new Object[]{this});
        }
        return false;
    }
    
    /**
     * {zh}
     * 是否展现H5新建企业页 {zh_end}
     */
    public boolean isShowCreateOrgNewFrowH5() {
        if(AndroidInstantRuntime.support($ipChange,"18426")){
            return (Boolean) $ipChange.ipc$dispatch("18426", new Object[]{this});
        }
        return false;
    }
    
    /**
     * {zh}
     * 是否为超级管理员 {zh_end}
     */
    public boolean isSuperAdmin(){
        // Takes no orgId, unlike isAdmin; false in the base.
        if(AndroidInstantRuntime.support($ipChange,"18433")){
            return (Boolean) $ipChange.ipc$dispatch("18433", new Object[]{this});
        }
        return false;
    }
    
    /**
     * {zh}
     * 是否同事 {zh_end}
     */
    public boolean isWorkmate(UserProfileObject userProfile) {
        if(AndroidInstantRuntime.support($ipChange,"18440")){
            return (Boolean) $ipChange.ipc$dispatch("18440", new Object[]{this, userProfile});
        }
        return false;
    }
    
    /**
     * {zh}
     * 导航至帐号与安全 {zh_end}
     */
    public void nav2AccountSafeActivity(Context context){
        // Opens nothing in the base.
        if(AndroidInstantRuntime.support($ipChange,"18448")){
            $ipChange.ipc$dispatch("18448", new Object[]{this, context});
            return;
        }
    }
    
    /**
     * {zh}
     * 加入组织 {zh_end}
     */
    public void nav2Add2OrgActivity(Activity activity, long orgId, String from) {
        if(AndroidInstantRuntime.support($ipChange,"18456")){
            $ipChange.ipc$dispatch("18456", new Object[]{this, activity, orgId, from});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转添加通讯录页面 {zh_end}
     */
    public void nav2AddContactActivity(Context context){
        if(AndroidInstantRuntime.support($ipChange,"18461")){
            $ipChange.ipc$dispatch("18461", new Object[]{this, context});
            return;
        }
    }
    
    /**
     * {zh}
     * 组织的新建员工页-添加新员工 {zh_end}
     */
    public void nav2AddEmployee(Activity activity, Bundle bundle) {
        // Opens nothing in the base. addOrgEmployee further down goes to navToOrgInvite, not here.
        if(AndroidInstantRuntime.support($ipChange,"18475")){
            $ipChange.ipc$dispatch("18475", new Object[]{this, activity, bundle});
            return;
        }
    }
    
    /**
     * {zh}
     * 组织的新建员工页-添加新员工 {zh_end}
     */
    public void nav2AddEmployee(Activity activity, OrgNodeItemObject orgNodeItem, long orgId, String orgName){
        // The dispatch branch has no return, but it is the only statement, so the method ends
        // there either way.
        if(AndroidInstantRuntime.support($ipChange,"18465")){
            $ipChange.ipc$dispatch("18465", new Object[]{this, activity, orgNodeItem, orgId, orgName});
        }
    }
    
    /**
     * {zh}
     * 跳转添加好友 {zh_end}
     */
    public void nav2AddFriendPage(Context context, Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"18482")){
            $ipChange.ipc$dispatch("18482", new Object[]{this, context, bundle});
            return;
        }
    }

    public void nav2AddStaffWithOrgChoise(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"18490")){
            $ipChange.ipc$dispatch("18490", new Object[]{this, activity});
            return;
        }
    }

    public void nav2AddStaffWithOrgId(Activity activity, long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"18670")){
            $ipChange.ipc$dispatch("18670", new Object[]{this, activity, orgId});
            return;
        }
    }

    /**
     * The three nav2AppStore overloads add appId and then enterContent; none opens anything in the
     * base, and they do not call one another.
     */
    public void nav2AppStore(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"18736")){
            $ipChange.ipc$dispatch("18736", new Object[]{this, context});
            return;
        }
    }
    
    public void nav2AppStore(Context context, String appId){
        if(AndroidInstantRuntime.support($ipChange,"18741")){
            $ipChange.ipc$dispatch("18741", new Object[]{this, context, appId});
        }
    }

    public void nav2AppStore(Context context, String appId, String enterContent) {
        if(AndroidInstantRuntime.support($ipChange,"18747")){
            $ipChange.ipc$dispatch("18747", new Object[]{this, context, appId, enterContent});
            return;
        }
    }

    /**
     * {zh}
     * 跳转城市选择页面 {zh_end}
     */
    public void nav2CityChooserPage(Activity activity, Bundle bundle) {
        // startRegionSelectActivity and showRegionPicker further down both forward here with their
        // options bundle.
        if(AndroidInstantRuntime.support($ipChange,"18755")){
            $ipChange.ipc$dispatch("18755", new Object[]{this, activity, bundle});
            return;
        }
    }
    
    public void nav2ConcenList(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"18799")){
            $ipChange.ipc$dispatch("18799", new Object[]{this, activity});
            return;
        }
    }
    
    /**
     * {zh}
     * nav2ContactPermissionActivity {zh_end}
     */
    public void nav2ContactPermission(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"18807")){
            $ipChange.ipc$dispatch("18807", new Object[]{this, activity});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转创建组织页面 {zh_end}
     */
    public void nav2CreateOrgPage(Activity activity, Bundle extra) {
        // startCreateOrg and openCreateOrgPage further down forward here; the boolean, V1,
        // V1Legacy, V2 and V4 forms are separate entries that this base does not link.
        if(AndroidInstantRuntime.support($ipChange,"18840")){
            $ipChange.ipc$dispatch("18840", new Object[]{this, activity, extra});
        }
    }

    public void nav2CreateOrgPage(Activity activity, Bundle extra, boolean v2) {
        if(AndroidInstantRuntime.support($ipChange,"18865")){
            $ipChange.ipc$dispatch("18865", new Object[]{this, activity, extra, v2});
            return;
        }
    }

    public void nav2CreateOrgPageV1(Activity activity, Bundle extra) {
        if(AndroidInstantRuntime.support($ipChange,"18881")){
            $ipChange.ipc$dispatch("18881", new Object[]{this, activity, extra});
            return;
        }
    }
    
    public void nav2CreateOrgPageV1Legacy(Activity activity, Bundle extra) {
        if(AndroidInstantRuntime.support($ipChange,"18889")){
            $ipChange.ipc$dispatch("18889", new Object[]{this, activity, extra});
            return;
        }
    }
    
    /**
     * {zh}
     * 创建组织v2实现 {zh_end}
     */
    public void nav2CreateOrgPageV2(Context context, Bundle bundle){
        if(AndroidInstantRuntime.support($ipChange,"18895")){
            $ipChange.ipc$dispatch("18895", new Object[]{this, context, bundle});
            return;
        }
    }
    
    public void nav2CreateOrgPageV4(Context context, Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"18961")){
            $ipChange.ipc$dispatch("18961", new Object[]{this, context, bundle});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转好友申请页面 {zh_end}
     */
    public void nav2FriendRequestPage(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"18972")){
            $ipChange.ipc$dispatch("18972", new Object[]{this, context});
            return;
        }
    }
    
    public void nav2FriendRequestPage(Context context, Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"18979")){
            $ipChange.ipc$dispatch("18979", new Object[]{this, context, bundle});
            return;
        }
    }
    
    public void nav2Home(Activity activity) {
        // skipJoinTeam and startNextStep call this before finishing their activity; in the base it
        // opens nothing, so those pages close without a home screen being started.
        if(AndroidInstantRuntime.support($ipChange,"19016")){
            $ipChange.ipc$dispatch("19016", new Object[]{this, activity});
            return;
        }
    }

    public void nav2InviteStaffWithOrgChoise(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"19021")){
            $ipChange.ipc$dispatch("19021", new Object[]{this, activity});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转到邀请成员的界面 {zh_end}
     */
    public void nav2InviteStaffWithOrgId(Activity activity, long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"19056")){
            $ipChange.ipc$dispatch("19056", new Object[]{this, activity, orgId});
            return;
        }
    }
    
    public void nav2ManagerOrgScore(Context context, long orgId, String orgName) {
        if(AndroidInstantRuntime.support($ipChange,"19063")){
            $ipChange.ipc$dispatch("19063", new Object[]{this, context, orgId, orgName});
            return;
        }
    }
    
    /**
     * {zh}
     * 打开我的二维码 {zh_end}
     */
    @Deprecated
    public void nav2MyQRCodePage(Activity activity) {
        if(AndroidInstantRuntime.support($ipChange,"19072")){
            $ipChange.ipc$dispatch("19072", new Object[]{this, activity});
            return;
        }
    }
    
    /**
     * {zh}
     * 打开我的二维码页面 {zh_end}
     */
    public void nav2MyQrCode(Activity context) {
        // openMyQrCode forwards here; the deprecated nav2MyQRCodePage above is a separate entry.
        if(AndroidInstantRuntime.support($ipChange,"19096")){
            $ipChange.ipc$dispatch("19096", new Object[]{this, context});
            return;
        }
    }
    
    /**
     * {zh}
     * 组织申请列表入口 {zh_end}
     */
    public void nav2OrgApplyList(Activity activity) {
        // showApplyList forwards here.
        if(AndroidInstantRuntime.support($ipChange,"19240")){
            $ipChange.ipc$dispatch("19240", new Object[]{this, activity});
            return;
        }
    }
    
    /**
     * {zh}
     * nav2OrgContactActivity {zh_end}
     */
    public void nav2OrgContactActivity(Context context,long orgId){
        if(AndroidInstantRuntime.support($ipChange,"19452")){
            $ipChange.ipc$dispatch("19452", new Object[]{this, context, orgId});
            return;
        }
    }
    
    /**
     * {zh}
     * 组织主页 {zh_end}
     */
    public void nav2OrgHome(Activity activity, AuthOrgObject orgObject) {
        if(AndroidInstantRuntime.support($ipChange,"19475")){
            $ipChange.ipc$dispatch("19475", new Object[]{this, activity, orgObject});
            return;
        }
    }

    public void nav2OrgHome(Activity activity, AuthOrgObject orgObject, String enterContent) {
        if(AndroidInstantRuntime.support($ipChange,"19487")){
            $ipChange.ipc$dispatch("19487", new Object[]{this, activity, orgObject, enterContent});
            return;
        }
    }

    /**
     * {zh}
     * nav2OrgHome {zh_end}
     */
    public void nav2OrgHome(Activity activity, String orgId, String orgName, String orgLogo) {
        // openOrgHome passes the org id here as decimal text together with a null orgLogo.
        if(AndroidInstantRuntime.support($ipChange,"19493")){
            $ipChange.ipc$dispatch("19493", new Object[]{this, activity, orgId, orgName, orgLogo});
            return;
        }
    }
    
    public void nav2OrgScore(Context context, long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"19505")){
            $ipChange.ipc$dispatch("19505", new Object[]{this, context, orgId});
            return;
        }
    }

    public void nav2PrivateSettingPage(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"19515")){
            $ipChange.ipc$dispatch("19515", new Object[]{this, context});
            return;
        }
    }
    
    public void nav2ReportPage(Context context, long chatId) {
        // startReport forwards here with the same chat id.
        if(AndroidInstantRuntime.support($ipChange,"19630")){
            $ipChange.ipc$dispatch("19630", new Object[]{this, context, chatId});
            return;
        }
    }

    /**
     * {zh}
     * 跳转安全中心页面 {zh_end}
     */
    public void nav2SecurityCenterActivity(Context context, long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"19636")){
            $ipChange.ipc$dispatch("19636", new Object[]{this, context, orgId});
            return;
        }
    }
    
    public void nav2SelectDeptAndUserResultActivity(Activity activity, int requestCode, int resultCode,
                                           ArrayList<UserIdentityObject> selectedUsers,
                                           ArrayList<OrgDeptObject> selectedDepts, String forWhat) {
        if(AndroidInstantRuntime.support($ipChange,"19767")){
            $ipChange.ipc$dispatch("19767", new Object[]{this, activity, requestCode, resultCode, selectedUsers, selectedDepts, forWhat});
            return;
        }
    }

    public void nav2SelectedContactsActivity(Activity activity, SelectedContactsRequest request) {
        if(AndroidInstantRuntime.support($ipChange,"19890")){
            $ipChange.ipc$dispatch("19890", new Object[]{this, activity, request});
            return;
        }
    }
    
    /**
     * {zh}
     * 导航到发送好友申请界面 {zh_end}
     */
    public void nav2SendFriendRequestActivity(Activity activity, long uid, int fromType){
        if(AndroidInstantRuntime.support($ipChange,"19897")){
            $ipChange.ipc$dispatch("19897", new Object[]{this, activity, uid, fromType});
            return;
        }
    }
    
    public void nav2WebLogin(Activity activity,String url) {
        if(AndroidInstantRuntime.support($ipChange,"19909")){
            $ipChange.ipc$dispatch("19909", new Object[]{this, activity, url});
            return;
        }
    }

    public void nav2WebLogin(Activity context, Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"19913")){
            $ipChange.ipc$dispatch("19913", new Object[]{this, context, bundle});
            return;
        }
    }
    
    public void navToActiveInvite(Activity activity, Bundle bundle) {
        if(AndroidInstantRuntime.support($ipChange,"19921")){
            $ipChange.ipc$dispatch("19921", new Object[]{this, activity, bundle});
            return;
        }
    }
    
    /**
     * {zh}
     * 导航到选人 {zh_end}
     */
    public void navToChoosePage(Activity activity,String forWhat,int choosedUid,int orgId,int choosedFiltedUid,boolean isGroupCreate,Bundle bundle){
        // Ids are int here, not long, so an id above Integer.MAX_VALUE (2147483647) cannot be
        // passed through this overload.
        if(AndroidInstantRuntime.support($ipChange,"19967")){
            $ipChange.ipc$dispatch("19967", new Object[]{this, activity, forWhat, choosedUid, orgId, choosedFiltedUid, isGroupCreate, bundle});
            return;
        }
    }

    public void navToChoosePage(Activity activity, int requestCode, int orgId,
                                String forWhat, String title, int indexStart,
                                List<? extends Parcelable> seclectedUserList, boolean isMultipleCheckEnable,
                                boolean isOwnerSelectable) {
        if(AndroidInstantRuntime.support($ipChange,"20127")){
            $ipChange.ipc$dispatch("20127", new Object[]{this, activity, requestCode, orgId, forWhat, title, indexStart, seclectedUserList, isMultipleCheckEnable, isOwnerSelectable});
            return;
        }
    }

    public void navToChoosePage(Activity activity, Bundle bundle) {
        // Target of showOrgContacts and the Bundle picker aliases further down; opens nothing in
        // the base.
        if(AndroidInstantRuntime.support($ipChange,"20146")){
            $ipChange.ipc$dispatch("20146", new Object[]{this, activity, bundle});
        }
    }

    public void navToChoosePage(Activity activity, ContactChooseRequest request) {
        // Target of chooseContacts(activity, request), pick and openContactChoose.
        if(AndroidInstantRuntime.support($ipChange,"20151")){
            $ipChange.ipc$dispatch("20151", new Object[]{this, activity, request});
        }
    }

    public void navToConversationQRCodePage(Activity activity, String cid) {
        if(AndroidInstantRuntime.support($ipChange,"20156")){
            $ipChange.ipc$dispatch("20156", new Object[]{this, activity, cid});
            return;
        }
    }

    public void navToConversationQRCodePage(Activity activity, String cid, String url) {
        if(AndroidInstantRuntime.support($ipChange,"20160")){
            $ipChange.ipc$dispatch("20160", new Object[]{this, activity, cid, url});
            return;
        }
    }

    /**
     * {zh}
     * 导航至创建密码界面 {zh_end}
     */
    public void navToCreatePwd(Activity activity,Bundle extraBundle){
        if(AndroidInstantRuntime.support($ipChange,"20164")){
            $ipChange.ipc$dispatch("20164", new Object[]{this, activity, extraBundle});
        }
    }
    
    /**
     * {zh}
     * 进入部门选择界面 {zh_end}
     */
    public void navToDeptChoose(Activity activity, Bundle extras){
        if(AndroidInstantRuntime.support($ipChange,"20169")){
            $ipChange.ipc$dispatch("20169", new Object[]{this, activity, extras});
        }
    }
    
    /**
     * {zh}
     * 导航至锁屏密码设置界面 {zh_end}
     */
    public void navToLockPwdSetting(Context context){
        if(AndroidInstantRuntime.support($ipChange,"20365")){
            $ipChange.ipc$dispatch("20365", new Object[]{this, context});
        }
    }
    
    /**
     * {zh}
     * 跳转锁屏页面 {zh_end}
     */
    public void navToLockScreen(Context context, String from) {
        if(AndroidInstantRuntime.support($ipChange,"20384")){
            $ipChange.ipc$dispatch("20384", new Object[]{this, context, from});
            return;
        }
    }
    
    public void navToMyProfilePage(Context context, Bundle extras) {
        if(AndroidInstantRuntime.support($ipChange,"20422")){
            $ipChange.ipc$dispatch("20422", new Object[]{this, context, extras});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转自定义组织管理页 {zh_end}
     */
    public void navToOrgCustomizeManagePage(Activity activity, Bundle bundle){
        if(AndroidInstantRuntime.support($ipChange,"20433")){
            $ipChange.ipc$dispatch("20433", new Object[]{this, activity, bundle});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据 orgId 跳转邀请成员页 {zh_end}
     */
    public void navToOrgInvite(Activity activity, long orgId, boolean isSensitive){
        // addOrgEmployee further down calls this with isSensitive set to false.
        if(AndroidInstantRuntime.support($ipChange,"20436")){
            $ipChange.ipc$dispatch("20436", new Object[]{this, activity, orgId, isSensitive});
            return;
        }
    }
    
    public void navToOrgInviteQrcodePage(Activity activity, Bundle extras){
        if(AndroidInstantRuntime.support($ipChange,"20439")){
            $ipChange.ipc$dispatch("20439", new Object[]{this, activity, extras});
            return;
        }
    }

    /**
     * {zh}
     * 跳转到实名认证界面 {zh_end}
     */
    public void navToPersionCertifyPage(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"20440")){
            $ipChange.ipc$dispatch("20440", new Object[]{this, context});
            return;
        }
    }

    public void navToPersionCertifyPage(Context context, String type) {
        if(AndroidInstantRuntime.support($ipChange,"20443")){
            $ipChange.ipc$dispatch("20443", new Object[]{this, context, type});
            return;
        }
    }
    
    /**
     * {zh}
     * 导航至隐私保护页面 {zh_end}
     */
    public void navToPrivacyPage(Activity activity, int privacyType){
        if(AndroidInstantRuntime.support($ipChange,"20445")){
            $ipChange.ipc$dispatch("20445", new Object[]{this, activity, privacyType});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转通用搜索的入口 {zh_end}
     */
    public void navToSearchGlobal(Context context, boolean showRecentContacts){
        if(AndroidInstantRuntime.support($ipChange,"20450")){
            $ipChange.ipc$dispatch("20450", new Object[]{this, context, showRecentContacts});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转通用搜索的入口 {zh_end}
     */
    public void navToSearchGlobal(Context context, boolean syncPersonalBottomMenu, int hideOrg, int hideChat, String dotNotice) {
        if(AndroidInstantRuntime.support($ipChange,"20454")){
            $ipChange.ipc$dispatch("20454", new Object[]{this, context, syncPersonalBottomMenu, hideOrg, hideChat, dotNotice});
        }
    }
    
    /**
     * {zh}
     * 导航至设置界面 {zh_end}
     */
    public void navToSettingPage(Activity activity){
        if(AndroidInstantRuntime.support($ipChange,"20459")){
            $ipChange.ipc$dispatch("20459", new Object[]{this, activity});
        }
    }
    
    /**
     * {zh}
     * 新手任务 {zh_end}
     */
    public void navToUserGuideTask(Activity activity, String url) {
        if(AndroidInstantRuntime.support($ipChange,"20462")){
            $ipChange.ipc$dispatch("20462", new Object[]{this, activity, url});
            return;
        }
    }
    
    public void navToUserProfile(Activity activity, long uid){
        // showUserProfile, openUserProfile and showBotProfile further down forward here, so an
        // override of this overload serves all three.
        if(AndroidInstantRuntime.support($ipChange,"20464")){
            $ipChange.ipc$dispatch("20464", new Object[]{this, activity, uid});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转个人页 {zh_end}
     */
    public void navToUserProfile(Activity activity, long uid, int sourceType, boolean add2ContactButtonHide){
        if(AndroidInstantRuntime.support($ipChange,"20466")){
            $ipChange.ipc$dispatch("20466", new Object[]{this, activity, uid, sourceType, add2ContactButtonHide});
            return;
        }
    }

    /**
     * orgId is an int here but a long in the overload that also takes enterType.
     */
    public void navToUserProfile(Activity activity, long userProfileUid, int orgId, boolean showOrgNav, boolean hasWatermark) {
        if(AndroidInstantRuntime.support($ipChange,"20468")){
            $ipChange.ipc$dispatch("20468", new Object[]{this, activity, userProfileUid, orgId, showOrgNav, hasWatermark});
            return;
        }
    }
    
    /**
     * {zh}
     * nav2UserProfile {zh_end}
     */
    public void navToUserProfile(Activity activity,long uid,long orgId,String enterType,int enterUserOrgId){
        if(AndroidInstantRuntime.support($ipChange,"20492")){
            $ipChange.ipc$dispatch("20492", new Object[]{this, activity, uid, orgId, enterType, enterUserOrgId});
            return;
        }
    }
    
    public void navToUserProfile(Activity activity, long uid, String source, String imGroupMemberExtendContext, String enterType, boolean isFocusTab) {
        if(AndroidInstantRuntime.support($ipChange,"20484")){
            $ipChange.ipc$dispatch("20484", new Object[]{this, activity, uid, source, imGroupMemberExtendContext, enterType, isFocusTab});
            return;
        }
    }

    public void navToUserProfile(Activity activity, long uid, String source, String userProfileExtend, boolean actionHide) {
        if(AndroidInstantRuntime.support($ipChange,"20479")){
            $ipChange.ipc$dispatch("20479", new Object[]{this, activity, uid, source, userProfileExtend, actionHide});
            return;
        }
    }

    public void navToUserProfile(Activity activity, long uid, String source, boolean actionHide) {
        if(AndroidInstantRuntime.support($ipChange,"20475")){
            $ipChange.ipc$dispatch("20475", new Object[]{this, activity, uid, source, actionHide});
            return;
        }
    }

    public void navToUserProfile(Activity activity, long uid, boolean showOrgNav) {
        if(AndroidInstantRuntime.support($ipChange,"20472")){
            $ipChange.ipc$dispatch("20472", new Object[]{this, activity, uid, showOrgNav});
            return;
        }
    }
    
    /**
     * {zh}
     * 跳转用户详情页 {zh_end}
     */
    public void navToUserProfile(Activity activity, UserProfileObject profile) {
        if(AndroidInstantRuntime.support($ipChange,"20488")){
            $ipChange.ipc$dispatch("20488", new Object[]{this, activity, profile});
            return;
        }
    }

    public void navToUserProfile(Activity activity, UserProfileObject profile, boolean showOrgNav) {
        if(AndroidInstantRuntime.support($ipChange,"20490")){
            $ipChange.ipc$dispatch("20490", new Object[]{this, activity, profile, showOrgNav});
            return;
        }
    }

    public void navToUserProfile(Activity activity, String corpId, String staffId) {
        if(AndroidInstantRuntime.support($ipChange,"20477")){
            $ipChange.ipc$dispatch("20477", new Object[]{this, activity, corpId, staffId});
            return;
        }
    }

    /**
     * {zh}
     * 跳转到个人详情页面 {zh_end}
     */
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject profile, String conversationId){
        if(AndroidInstantRuntime.support($ipChange,"20497")){
            $ipChange.ipc$dispatch("20497", new Object[]{this, activity, profile, conversationId});
        }
    }
    public void navToUserProfileFromConversation(Activity activity, UserProfileObject profile, String conversationId, boolean isGroup) {
        if(AndroidInstantRuntime.support($ipChange,"20501")){
            $ipChange.ipc$dispatch("20501", new Object[]{this, activity, profile, conversationId, isGroup});
        }
    }
    
    /**
     * {zh}
     * 别名变化时回调 {zh_end}
     */
    public void onAliasChanged(List<User> list){
        if(AndroidInstantRuntime.support($ipChange,"20504")){
            $ipChange.ipc$dispatch("20504", new Object[]{this, list});
        }
    }
    
    /**
     * {zh}
     * 点击单/群会话 {zh_end}
     */
    public void onConversationClick(Conversation conversation){
        if(AndroidInstantRuntime.support($ipChange,"20508")){
            $ipChange.ipc$dispatch("20508", new Object[]{this, conversation});
        }
    }
    
    /**
     * {zh}
     * 进入服务号列表页 {zh_end}
     */
    public void openServiceCenterPage(Context context){
        if(AndroidInstantRuntime.support($ipChange,"20512")){
            $ipChange.ipc$dispatch("20512", new Object[]{this, context});
        }
    }
    
    /**
     * {zh}
     * 本地组织发生切换的回调处理 {zh_end}
     */
    public void orgChangeHandler(){
        if(AndroidInstantRuntime.support($ipChange,"20514")){
            $ipChange.ipc$dispatch("20514", new Object[]{this});
            return;
        }
    }

    /**
     * Returns a boolean although defaultValue is a String; false in the base.
     */
    public boolean parseCloudSetting(String groupKey, String subKey, String defaultValue) {
        if(AndroidInstantRuntime.support($ipChange,"20518")){
            return (Boolean) $ipChange.ipc$dispatch("20518", new Object[]{this, groupKey, subKey, defaultValue});
        }
        return false;
    }
    
    /**
     * {zh}
     * parse config switch data {zh_end}
     */
    public void parseConfigSwitchData(){
        if(AndroidInstantRuntime.support($ipChange,"20522")){
            $ipChange.ipc$dispatch("20522", new Object[]{this});
            return;
        }
    }

    public String parsePrivacyAgreement(Context context, String src) {
        if(AndroidInstantRuntime.support($ipChange,"20526")){
            return (String) $ipChange.ipc$dispatch("20526", new Object[]{this, context, src});
        }
        return null;
    }

    /**
     * {zh}
     * 根据本地联系人的 id 查询本地联系人 {zh_end}
     */
    public LocalContactObject queryLocalContact(long id){
        // Looked up by the local contact id; null in the base.
        if(AndroidInstantRuntime.support($ipChange,"20531")){
            return (LocalContactObject) $ipChange.ipc$dispatch("20531", new Object[]{this, id});
        }
        return null;
    }
    
    /**
     * {zh}
     * 根据指定名称查询本地联系人列表 {zh_end}
     */
    public List<LocalContactObject> queryLocalContact(long orgId,String name){
        // Looked up by org and name; null in the base rather than an empty list.
        if(AndroidInstantRuntime.support($ipChange,"20529")){
            return (List<LocalContactObject>) $ipChange.ipc$dispatch("20529", new Object[]{this, orgId, name});
        }
        return null;
    }
    
    /**
     * Same signature and same null default as getLocalContactFromPhoneNumber.
     */
    public HashMap<String, LocalContactObject> queryLocalContactByPhoneNumbers(List<String> phoneNumberList) {
        if(AndroidInstantRuntime.support($ipChange,"20535")){
            return (HashMap<String, LocalContactObject>) $ipChange.ipc$dispatch("20535", new Object[]{this, phoneNumberList});
        }
        return null;
    }
    
    /**
     * {zh}
     * 根据corpId和staffId获取UserIdentityObject列表 {zh_end}
     */
    public void queryUserIdentityObjectList(String corpId, List<String> staffIdList, ApiEventListener<List<UserIdentityObject>> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"20545")){
            $ipChange.ipc$dispatch("20545", new Object[]{this, corpId, staffIdList, apiEventListener});
            return;
        }
    }
    
    /**
     * {zh}
     * 按需重新加载用户扩展信息 {zh_end}
     */
    public void reLoadUserExtensionIfNeed(long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"20609")){
            $ipChange.ipc$dispatch("20609", new Object[]{this, orgId});
            return;
        }
    }
    
    /**
     * No-argument form paired with unregisterContactListener(); the listener-taking overloads near
     * the end are separate and also keep nothing.
     */
    public void registerContactListener() {
        if(AndroidInstantRuntime.support($ipChange,"20615")){
            $ipChange.ipc$dispatch("20615", new Object[]{this});
        }
    }

    /**
     * Takes an EventCenterAPI listener, a different type from the ones kept in
     * mProfileChangeListeners; the base stores nothing, so notifyUserProfileChanged does not reach
     * these.
     */
    public void registerOrgMemberListener(EventCenterAPI.EventListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"20653")){
            $ipChange.ipc$dispatch("20653", new Object[]{this, listener});
        }
    }

    /**
     * Not connected to addUserProfileChangeListener: this takes an EventCenterAPI listener and the
     * base keeps it nowhere.
     */
    public void registerUserProfileListener(EventCenterAPI.EventListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"20666")){
            $ipChange.ipc$dispatch("20666", new Object[]{this, listener});
        }
    }

    /**
     * {zh}
     * 删除好友，删除联系人 {zh_end}
     */
    public void removeFriend(long uid) {
        // The base removes nothing; the dispatch branch is the last statement.
        if(AndroidInstantRuntime.support($ipChange,"20716")){
            $ipChange.ipc$dispatch("20716", new Object[]{this, uid});
        }
    }
    
    /**
     * {zh}
     * 以本地联系人替换 {zh_end}
     */
    public void replaceLocalContact(List<UserProfileObject> userProfileList){
        if(AndroidInstantRuntime.support($ipChange,"20752")){
            $ipChange.ipc$dispatch("20752", new Object[]{this, userProfileList});
            return;
        }
    }
    
    public void replaceWithLocalContact(ArrayList<UserProfileObject> rpcUserList, HashMap<String, String> rpcNetList, ApiEventListener listener){
        if(AndroidInstantRuntime.support($ipChange,"20764")){
            $ipChange.ipc$dispatch("20764", new Object[]{this, rpcUserList, rpcNetList, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 重置新朋友未读数 {zh_end}
     */
    public void resetNewFriendUnreadObject(){
        if(AndroidInstantRuntime.support($ipChange,"20843")){
            $ipChange.ipc$dispatch("20843", new Object[]{this});
            return;
        }
    }
    
    /**
     * {zh}
     * 重置搜索引擎 {zh_end}
     */
    public void resetSearchEngine(){
        if(AndroidInstantRuntime.support($ipChange,"20849")){
            $ipChange.ipc$dispatch("20849", new Object[]{this});
            return;
        }
    }
    
    /**
     * {zh}
     * 根据关键字搜索 {zh_end}
     */
    public void searchUserProfileByKeyword(String keyword, ApiEventListener<UserProfileObject> apiEventListener){
        if(AndroidInstantRuntime.support($ipChange,"20857")){
            $ipChange.ipc$dispatch("20857", new Object[]{this, keyword, apiEventListener});
        }
    }
    
    public void searchUserProfileByKeywordNoUid(String keyword, ApiEventListener<SearchKeywordResultObject> apiEventListener){
        if(AndroidInstantRuntime.support($ipChange,"20964")){
            $ipChange.ipc$dispatch("20964", new Object[]{this, keyword, apiEventListener});
        }
    }
    
    public void searchUserProfileByMobile(String corpId, String mobile, int scene, ApiEventListener<UserProfileObject> apiEventListener) {
        if(AndroidInstantRuntime.support($ipChange,"21010")){
            $ipChange.ipc$dispatch("21010", new Object[]{this, corpId, mobile, scene, apiEventListener});
            return;
        }
    }
    
    public void searchUserProfileByMobile(String corpName, String mobile, ApiEventListener<UserProfileObject> listener) {
        if(AndroidInstantRuntime.support($ipChange,"20970")){
            $ipChange.ipc$dispatch("20970", new Object[]{this, corpName, mobile, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 设置配额变化监听 {zh_end}
     */
    public void setQuotaCenterListener(final QuotaChangedListener listener){
        // Stores nothing in the base, so onQuotaChanged is not called by this class.
        if(AndroidInstantRuntime.support($ipChange,"21089")){
            $ipChange.ipc$dispatch("21089", new Object[]{this, listener});
            return;
        }
    }
    
    /**
     * {zh}
     * 设置已选人的列表 {zh_end}
     */
    public void setSelectedUserListToIntent(Bundle extra, List<UserIdentityObject> selectedUserList) {
        // Writes into a Bundle, whereas getSelectedUserListFromIntent reads from an Intent.
        if(AndroidInstantRuntime.support($ipChange,"21147")){
            $ipChange.ipc$dispatch("21147", new Object[]{this, extra, selectedUserList});
            return;
        }
    }
    
    /**
     * {zh}
     * 判断是否展示eapp入口 {zh_end}
     */
    public boolean showEappEntry(){
        if(AndroidInstantRuntime.support($ipChange,"21164")){
            return (Boolean) $ipChange.ipc$dispatch("21164", new Object[]{this});
        }
        return false;
    }
    
    public boolean showShoppingMemberEntry(){
        if(AndroidInstantRuntime.support($ipChange,"21194")){
            return (Boolean) $ipChange.ipc$dispatch("21194", new Object[]{this});
        }
        return false;
    }
    
    /**
     * {zh}
     * 弹窗提示用户不是好友 {zh_end}
     */
    public void showUserNotFriendDialog(Activity activity, UserIdentityObject userIdentityObject){
        if(AndroidInstantRuntime.support($ipChange,"21218")){
            $ipChange.ipc$dispatch("21218", new Object[]{this, activity, userIdentityObject});
        }
    }
    
    /**
     * {zh}
     * 启动搜索引擎 {zh_end}
     */
    public void startSearchEngine(){
        if(AndroidInstantRuntime.support($ipChange,"21234")){
            $ipChange.ipc$dispatch("21234", new Object[]{this});
        }
    }
    
    /**
     * {zh}
     * 同步黑名单数据 {zh_end}
     */
    public void syncBlacklistData(){
        if(AndroidInstantRuntime.support($ipChange,"21308")){
            $ipChange.ipc$dispatch("21308", new Object[]{this});
        }
    }
    
    /**
     * {zh}
     * 同步关注的人列表 {zh_end}
     */
    public void syncConcernData(){
        if(AndroidInstantRuntime.support($ipChange,"21315")){
            $ipChange.ipc$dispatch("21315", new Object[]{this});
        }
    }
    
    public void syncFriends(long timestamp){
        // The timestamp only reaches the dispatcher; the base syncs nothing.
        if(AndroidInstantRuntime.support($ipChange,"21368")){
            $ipChange.ipc$dispatch("21368", new Object[]{this, timestamp});
        }
    }
    
    public void trackSeerUserCenterClick(){
        if(AndroidInstantRuntime.support($ipChange,"21459")){
            $ipChange.ipc$dispatch("21459", new Object[]{this});
        }
    }
    
    public void trackSeerUserSettingClick(){
        if(AndroidInstantRuntime.support($ipChange,"21470")){
            $ipChange.ipc$dispatch("21470", new Object[]{this});
        }
    }
    
    public void uidOrgValidation(long orgId, ApiEventListener<Boolean> listener) {
        if(AndroidInstantRuntime.support($ipChange,"21554")){
            $ipChange.ipc$dispatch("21554", new Object[]{this, orgId, listener});
        }
    }
    
    public void unRegisterOrgMemberListener(EventCenterAPI.EventListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"21682")){
            $ipChange.ipc$dispatch("21682", new Object[]{this, listener});
        }
    }
    
    public void unRegisterUserProfileListener(EventCenterAPI.EventListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"21689")){
            $ipChange.ipc$dispatch("21689", new Object[]{this, listener});
        }
    }
    
    public void unregisterContactListener() {
        if(AndroidInstantRuntime.support($ipChange,"21735")){
            $ipChange.ipc$dispatch("21735", new Object[]{this});
        }
    }

    /** Hands each contact change (name, avatar) to the listener; the base keeps none. */
    public void registerContactListener(unnamed.EventMessages.Listener listener) {
    }

    /**
     * Empty like its register pair, so calling it with any listener has no effect.
     */
    public void unregisterContactListener(unnamed.EventMessages.Listener listener) {
    }

    /** Hands typed contact notifications (type 1: contacts changed) to the listener; the base keeps none. */
    public void registerListener(unnamed.MessageBus.Listener listener) {
    }

    /**
     * Empty like registerListener, so there is nothing to remove.
     */
    public void unregisterListener(unnamed.MessageBus.Listener listener) {
    }

    public void upMergeMoustTouchedContact2Server(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"21742")){
            $ipChange.ipc$dispatch("21742", new Object[]{this, context});
        }
    }
    
    /**
     * {zh}
     * 更新新朋友和群会话未读数 {zh_end}
     */
    public void updateNewFriendAndGroupUnreadCount() {
        if(AndroidInstantRuntime.support($ipChange,"21747")){
            $ipChange.ipc$dispatch("21747", new Object[]{this});
        }
    }
    
    public void updateNewFriendAndGroupUnreadCount(Conversation friendConvo, Conversation groupConvo) {
        // Takes the two conversations directly; the base updates no count.
        if(AndroidInstantRuntime.support($ipChange,"21757")){
            $ipChange.ipc$dispatch("21757", new Object[]{this, friendConvo, groupConvo});
        }
    }
    
    /**
     * {zh}
     * 更新新朋友和群会话未读数 {zh_end}
     */
     @Deprecated
    public void updateNewFriendAndGroupUnreadCount(List<Conversation> conversations) {
        if(AndroidInstantRuntime.support($ipChange,"21752")){
            $ipChange.ipc$dispatch("21752", new Object[]{this, conversations});
        }
    }
    
    @Deprecated
    public void updateNewFriendOrGroupUnreadCount(Conversation friendConvo) {
        if(AndroidInstantRuntime.support($ipChange,"21759")){
            $ipChange.ipc$dispatch("21759", new Object[]{this, friendConvo});
        }
    }
    
    /**
     * {zh}
     * 更新新朋友未读数 {zh_end}
     */
     @Deprecated
    public void updateNewFriendUnreadCount(Context context) {
        if(AndroidInstantRuntime.support($ipChange,"21764")){
            $ipChange.ipc$dispatch("21764", new Object[]{this, context});
        }
    }
    
    @Deprecated
    public void updateNewFriendUnreadCount(Conversation conversation) {
        if(AndroidInstantRuntime.support($ipChange,"21766")){
            $ipChange.ipc$dispatch("21766", new Object[]{this, conversation});
        }
    }
    
    /**
     * {zh}
     * 更新用户信息版本号 {zh_end}
     */
    public void updateUserProfileVersion(long uid, long version) {
        // The base ignores both uid and version.
        if(AndroidInstantRuntime.support($ipChange,"21912")){
            $ipChange.ipc$dispatch("21912", new Object[]{this, uid, version});
        }
    }

    /**
     * Callback type for setQuotaCenterListener; it receives the domain QuotaObject rather than the
     * wire QuotaModel.
     */
    public interface QuotaChangedListener {
        void onQuotaChanged(QuotaObject quota);
    }

    // ---------------------------------------------------------------------------------------
    // Shorthands that callers reach through getInstance(). Each one hands on to the method of
    // this interface that does the work, so an implementation that overrides the long form
    // serves these as well.
    // ---------------------------------------------------------------------------------------

    /**
     * Environment codes as read by getEnvType()/getEnvironment(); the same values as DEV_*.
     */
    public static final int ENV_DAILY = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_ONLINE = 2;

    /**
     * Returns getDevMode(), so the base answers 2, which equals ENV_ONLINE.
     */
    public int getEnvType() {
        return getDevMode();
    }

    /**
     * Same value as getEnvType; both follow any override of getDevMode.
     */
    public int getEnvironment() {
        return getDevMode();
    }

    /**
     * The name to show for a user: the alias the current user gave them, else their nick.
     */
    public String getDisplayName(UserProfileObject profile) {
        // A null profile yields "" rather than null, so callers can show or compare the result
        // directly.
        if (profile == null) {
            return "";
        }
        // getAlias goes through any override first, so an implementation's alias lookup wins over
        // the field on the profile.
        String alias = getAlias(profile);
        if (alias != null && alias.length() > 0) {
            return alias;
        }
        // Second choice is the alias already stored on the profile; an empty string counts as
        // absent, the same as null.
        if (profile.alias != null && profile.alias.length() > 0) {
            return profile.alias;
        }
        // Example: getAlias null, profile.alias "" and nick "n1" give "n1"; with profile.alias
        // "a1" the answer is "a1"; with every field null it is "".
        return profile.nick == null ? "" : profile.nick;
    }

    /**
     * Both this and getCurrentUser return the extension object from
     * getCurrentUserProfileExtentionObject, not a UserProfileObject.
     */
    public UserProfileExtensionObject getCurrentUserProfile() {
        return getCurrentUserProfileExtentionObject();
    }

    public UserProfileExtensionObject getCurrentUser() {
        return getCurrentUserProfileExtentionObject();
    }

    public UserProfileObject getCachedUserProfile(long uid) {
        // Reads through getUserProfileFromCache, whose base answer is null.
        return getUserProfileFromCache(uid);
    }

    public void fetchUserProfile(long uid, ApiEventListener<UserProfileObject> listener) {
        getUserProfile(uid, listener);
    }

    public void fetchUserProfile(long uid, final unnamed.DataCallback<UserProfileObject> callback) {
        // A null callback becomes a null listener through toApiEventListener.
        getUserProfile(uid, toApiEventListener(callback));
    }

    public void fetchUserProfiles(List<Long> uids, ApiEventListener<List<UserProfileObject>> listener) {
        getUserProfileList(uids, listener);
    }

    public void fetchUserProfiles(List<Long> uids, unnamed.DataCallback<List<UserProfileObject>> callback) {
        getUserProfileList(uids, toApiEventListener(callback));
    }

    /** Fetches the users of uids and answers them as identities (a List of UserIdentityObject). */
    public void fetchUsers(List<Long> uids, final unnamed.UserCardEvents.CardCallback callback) {
        getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                // A fresh list is built per answer. Null entries and a null list both lead to
                // fewer, possibly zero, identities rather than an error; for example [p1, null,
                // p3] gives two identities.
                List<UserIdentityObject> users = new java.util.ArrayList<>();
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        if (profile != null) {
                            users.add(UserIdentityObject.getUserIdentityObject(profile));
                        }
                    }
                }
                // The callback takes the list as a plain Object, which fetchUserIdentities casts
                // back.
                callback.onDataReceived(users);
            }

            @Override
            public void onException(String code, String reason) {
                // The throwable argument is null because ApiEventListener delivers only a code and
                // a message.
                callback.onException(code, reason, null);
            }
        });
    }

    /** Answer of fetchUserIdentities: the users found (empty when none). */
    public interface IGetContactCallback {
        void onResult(List<UserIdentityObject> users);
    }

    /** Fetches the users of uids as identities. */
    public void fetchUserIdentities(List<Long> uids, final IGetContactCallback callback) {
        fetchUsers(uids, new unnamed.UserCardEvents.CardCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataReceived(Object users) {
                // The unchecked cast holds because fetchUsers hands over the ArrayList of
                // UserIdentityObject it built.
                callback.onResult((List<UserIdentityObject>) users);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                // Errors are flattened: the caller receives an empty list and cannot tell a
                // failure from finding no users.
                callback.onResult(new java.util.ArrayList<UserIdentityObject>());
            }
        });
    }

    /** Opens the app's download page (asked for when the server wants a newer client). */
    public void openDownloadPage(android.app.Activity activity) {
        // A null activity returns before the web-view service is looked up.
        if (activity == null) {
            return;
        }
        // Opens the page through the web-view interface's registered implementation rather than an
        // intent, with a fixed page address and null as the third argument.
        com.alibaba.dingtalk.runtimebase.web.WebViewInterface.getInterfaceImpl()
                .nav2WebView(activity, "https://h5.alrebex.cn/page/download.html", null);
    }

    /** Fetches the profiles of uids; useRpc asks the server even when they are cached. */
    public void fetchUserProfiles(List<Long> uids, unnamed.DataCallback<List<UserProfileObject>> callback, boolean useRpc) {
        getUserProfileList(uids, toApiEventListener(callback), useRpc);
    }

    public void fetchUserProfiles(boolean checkCacheOnly, List<Long> uids,
                                  ApiEventListener<List<UserProfileObject>> listener) {
        // Routes to the boolean-first getUserProfileList, not the useRpc overload.
        getUserProfileList(checkCacheOnly, uids, listener);
    }

    public void fetchUserProfiles(boolean checkCacheOnly, List<Long> uids,
                                  unnamed.DataCallback<List<UserProfileObject>> callback) {
        // The DataCallback form of the call above; a null callback becomes a null listener.
        getUserProfileList(checkCacheOnly, uids, toApiEventListener(callback));
    }

    /** The key a user is sorted and indexed by in member lists: the alias's pinyin, else the name's, else the name. */
    public String getSortKey(UserProfileObject user) {
        if (user == null) {
            return "";
        }
        // Reads the field directly, not getAliasPinyin, so an override of that method does not
        // change sort keys; null and "" both fall through.
        if (user.aliasPinyin != null && user.aliasPinyin.length() > 0) {
            return user.aliasPinyin;
        }
        if (user.nickPinyin != null && user.nickPinyin.length() > 0) {
            return user.nickPinyin;
        }
        // Example: aliasPinyin "", nickPinyin "p1" and nick "n1" give "p1"; with both pinyin
        // fields empty the key is "n1", and with nick also null it is "".
        return user.nick != null ? user.nick : "";
    }

    public void getUserProfiles(List<Long> uids, unnamed.DataCallback<List<UserProfileObject>> callback) {
        // Same route as fetchUserProfiles(uids, callback).
        getUserProfileList(uids, toApiEventListener(callback));
    }

    private static <T> ApiEventListener<T> toApiEventListener(final unnamed.DataCallback<T> callback) {
        // Null in, null out, so the long-form methods receive a null listener when the caller
        // passed no callback.
        if (callback == null) {
            return null;
        }
        // Each returned adapter holds the callback and forwards data, errors and progress one to
        // one, without changing codes or messages.
        return new ApiEventListener<T>() {
            @Override
            public void onDataReceived(T data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }

            @Override
            public void onProgress(Object data, int progress) {
                // Progress is forwarded too, with its Object payload and int value untouched.
                callback.onProgress(data, progress);
            }
        };
    }

    public void showUserProfile(Activity activity, long uid) {
        // Same route as openUserProfile: both go to navToUserProfile(activity, uid).
        navToUserProfile(activity, uid);
    }

    public void openUserProfile(Activity activity, long uid) {
        navToUserProfile(activity, uid);
    }

    public void startCreateOrg(Activity activity, Bundle extras) {
        // Same route as openCreateOrgPage: both reach nav2CreateOrgPage(activity, extras).
        nav2CreateOrgPage(activity, extras);
    }

    public void openCreateOrgPage(Activity activity, Bundle extras) {
        nav2CreateOrgPage(activity, extras);
    }

    public void openMyQrCode(Activity activity) {
        nav2MyQrCode(activity);
    }

    public void showApplyList(Activity activity) {
        nav2OrgApplyList(activity);
    }

    /** The org's contact list with the caller's extras (display_enterprise_oid, title, bread_node_name). */
    public void showOrgContacts(Activity activity, Bundle bundle) {
        navToChoosePage(activity, bundle);
    }

    /** Adds a new employee to the org: the org's invite page. */
    public void addOrgEmployee(Activity activity, long orgId) {
        // isSensitive is fixed to false, so this alias cannot request the sensitive form of the
        // invite page.
        navToOrgInvite(activity, orgId, false);
    }

    public OrgEmployeeExtensionObject getOrgEmployeeExtension(long orgId) {
        return getCurrentOrgEmployeeExtension(orgId);
    }

    public OrgEmployeeExtensionObject getOrgEmployeeInfo(long orgId) {
        return getCurrentOrgEmployeeExtension(orgId);
    }

    /**
     * The record of an org member by staff id, for the member pages that carry a staff id: the
     * user's own record in that org when the id is the user's.
     */
    public void getOrgEmployeeInfo(long orgId, String staffId, unnamed.DataCallback<OrgEmployeeExtensionObject> callback) {
        // The own record is looked up before the null-callback check, so the lookup runs even when
        // no one will receive the answer.
        OrgEmployeeExtensionObject own = getOrgEmployeeInfo(orgId);
        if (callback == null) {
            return;
        }
        // Matches only the user's own staff id in that org. Example: own orgStaffId "s1"; asking
        // for "s1" gets the record, asking for "s2" or null gets code "-1".
        if (own != null && staffId != null && staffId.equals(own.orgStaffId)) {
            callback.onDataReceived(own);
        } else {
            // The message embeds both ids, e.g. "no member s2 in org 5".
            callback.onException("-1", "no member " + staffId + " in org " + orgId);
        }
    }

    public OrgEmployeeExtensionObject getMainOrgEmployee() {
        return getCurrentUserMainOrg();
    }

    public OrgEmployeeExtensionObject getCurrentOrgEmployee() {
        return getCurrentUserMainOrg();
    }

    public List<Long> getOrgIds() {
        return getCurrentUserOrgIdList();
    }

    public List<Long> getOrgIdList() {
        return getCurrentUserOrgIdList();
    }

    /** Whether the user may create a team: one who is in no org yet. */
    public boolean canCreateTeam() {
        List<Long> orgIds = getCurrentUserOrgIdList();
        // Null and empty both count as having no org, so the base, whose org list is null, answers
        // true.
        return orgIds == null || orgIds.isEmpty();
    }

    public CertifyTask createCertifyTask(Activity activity) {
        return getCertifyTask(activity);
    }

    /**
     * Config switches under their other names; all read getConfigSwitch.
     */
    public boolean getBooleanConfig(String key, boolean defaultValue) {
        // The single-default switch forms that follow all end in getConfigSwitch(key,
        // defaultValue) or getConfigSwitch(key); none adds its own default handling.
        return getConfigSwitch(key, defaultValue);
    }

    public boolean getBooleanConfig(String key, boolean openDefault, boolean closeDefault) {
        return getConfigSwitch(key, openDefault, closeDefault);
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        return getConfigSwitch(key, defaultValue);
    }

    public boolean getBooleanSwitch(String key, boolean defaultValue) {
        return getConfigSwitch(key, defaultValue);
    }

    public boolean getSwitch(String key, boolean defaultValue) {
        return getConfigSwitch(key, defaultValue);
    }

    public boolean isSwitchOn(String key) {
        return getConfigSwitch(key);
    }

    public boolean isSwitchOn(String key, boolean defaultValue) {
        return getConfigSwitch(key, defaultValue);
    }

    public boolean isGrayEnabled(String key, boolean openDefault, boolean closeDefault) {
        return getConfigSwitch(key, openDefault, closeDefault);
    }

    public boolean isFeatureOn(String key) {
        return getConfigSwitch(key);
    }

    public boolean isConfigSwitchOn(String key) {
        return getConfigSwitch(key);
    }

    public boolean isConfigEnabled(String key) {
        return getConfigSwitch(key);
    }

    public boolean isOrgSwitchEnabled(String key, long orgId) {
        // The org forms that follow all end in getConfigSwitch(key, orgId), so they share one
        // org-scoped answer.
        return getConfigSwitch(key, orgId);
    }

    public boolean isOrgSettingEnabled(String key, long orgId) {
        return getConfigSwitch(key, orgId);
    }

    public boolean isOrgFeatureEnabled(String key, long orgId) {
        return getConfigSwitch(key, orgId);
    }

    public boolean isOrgConfigEnabled(String key, long orgId) {
        return getConfigSwitch(key, orgId);
    }

    /**
     * Contact picker under its other names; a Bundle carries the picker options, a
     * ContactChooseRequest the built request.
     */
    public void startChoosePeople(Activity activity, Bundle options) {
        // Every Bundle picker alias from here to pickContacts and chooseContacts(activity,
        // options) ends in navToChoosePage(activity, bundle).
        navToChoosePage(activity, options);
    }

    public void startChoose(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void startContactChoose(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void startContactChooser(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void openContactChooser(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void startChooseMembers(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void chooseMembers(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void choosePeople(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void selectMembers(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void pickContacts(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void chooseContacts(Activity activity, Bundle options) {
        navToChoosePage(activity, options);
    }

    public void chooseContacts(Activity activity, ContactChooseRequest request) {
        navToChoosePage(activity, request);
    }

    public void pick(Activity activity, ContactChooseRequest request) {
        navToChoosePage(activity, request);
    }

    /**
     * The picker needs an activity; from any other context nothing opens.
     */
    public void openContactChoose(Context context, ContactChooseRequest request) {
        // instanceof is also false for null, so a null context opens nothing as well.
        if (context instanceof Activity) {
            navToChoosePage((Activity) context, request);
        }
    }

    public void startAddFriend(Context context) {
        // Routes to the deprecated addFriend(Context).
        addFriend(context);
    }

    public void startReport(Context context, long chatId) {
        nav2ReportPage(context, chatId);
    }

    public void startRegionSelectActivity(Activity activity, Bundle options) {
        nav2CityChooserPage(activity, options);
    }

    public void showRegionPicker(Activity activity, Bundle options) {
        nav2CityChooserPage(activity, options);
    }

    public void openOrgHome(Context context, long orgId, String orgName) {
        if (context instanceof Activity) {
            // The org id goes as decimal text, e.g. 42 becomes "42", and the logo is passed as
            // null.
            nav2OrgHome((Activity) context, String.valueOf(orgId), orgName, null);
        }
    }

    public void checkHasFriends(unnamed.DataCallback<Boolean> callback) {
        // A null callback becomes a null listener through toApiEventListener.
        isCurrentUserHasFriends(toApiEventListener(callback));
    }

    public void getUidsByStaffIds(String corpId, List<String> staffIds, unnamed.DataCallback<List<Long>> callback) {
        // A null callback becomes a null listener; staff ids are passed on unchanged.
        getUidListByCorpIdAndStaffId(corpId, staffIds, toApiEventListener(callback));
    }

    /**
     * Per-user local values, kept in the user config store.
     */
    public String getLocalData(String key) {
        // getLocalData and getLocalConfig both read getUserConfigByKey, so they return the same
        // value for a key.
        return getUserConfigByKey(key);
    }

    public String getLocalConfig(String key) {
        return getUserConfigByKey(key);
    }

    public void putLocalData(String key, String value) {
        // The int result of insertOrReplaceUserConfigJson is not passed back, so the caller learns
        // nothing about the write.
        insertOrReplaceUserConfigJson(key, value);
    }

    public void saveLocalConfig(String key, String value) {
        insertOrReplaceUserConfigJson(key, value);
    }

    /**
     * Leaves the join-team page for the home screen without joining a team.
     */
    public void skipJoinTeam(Activity activity) {
        // A null activity returns before any navigation.
        if (activity == null) {
            return;
        }
        // Home is requested first and only then is this activity finished, so going back does not
        // return to the join page.
        nav2Home(activity);
        activity.finish();
    }

    /**
     * Opens the contacts of an external-contact organisation; the implementation shows the screen.
     */
    public void openExternalContactOrg(Activity activity, long orgId, String orgName) {
        // Goes to openOrgHome, which opens nothing when the activity is null, since instanceof is
        // false for null.
        openOrgHome(activity, orgId, orgName);
    }

    /**
     * Opens the page that adds the given person to the org's external contacts. The page answers
     * with a broadcast carrying the identify string. Shown by the implementation.
     */
    public void addOrgExternalContact(Activity activity, long orgId, OrgEmployeeExtensionObject employee, String activityIdentify) {
    }

    /** Key in the user config store under which the contact-match grant is kept. */
    public static final String CONFIG_KEY_CONTACT_MATCH_GRANTED = "contact_match_permission_granted";

    /**
     * Records that the user allowed matching call records against contacts.
     */
    public void grantContactMatchPermission() {
        // Stores the current epoch milliseconds as decimal text under the key; calling it again
        // overwrites the value with the later time.
        insertOrReplaceUserConfigJson(CONFIG_KEY_CONTACT_MATCH_GRANTED, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Opens the profile of a robot template; shown by the implementation.
     */
    public void showBotTemplateProfile(Activity activity, long templateId, Bundle extras) {
    }

    /**
     * True when the current user is an administrator (role 1 or 2) of any of their organisations.
     */
    public boolean isOrgAdmin() {
        List<Long> orgIds = getCurrentUserOrgIdList();
        // A null org list means no admin role anywhere, so the answer is false.
        if (orgIds == null) {
            return false;
        }
        for (Long orgId : orgIds) {
            // Entries are boxed Longs; a null entry is skipped because unboxing it for
            // getCurrentOrgEmployeeExtension would throw a NullPointerException.
            if (orgId == null) {
                continue;
            }
            OrgEmployeeExtensionObject employee = getCurrentOrgEmployeeExtension(orgId);
            // Role 1 or 2 counts; 0 and other values do not. The loop stops at the first match:
            // orgs [5, 8] with roles 0 and 2 return true after checking 8.
            if (employee != null && (employee.role == 1 || employee.role == 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the burn-after-reading chat settings; shown by the implementation.
     */
    public void startBurnChatSetting(Activity activity) {
    }

    /**
     * The industry the current user gave in their profile, or null when none is set.
     */
    public com.alibaba.android.dingtalk.userbase.model.IndustryObject getSelfIndustry() {
        UserProfileExtensionObject profile = getCurrentUserProfileExtentionObject();
        // Null only when both are unset, code 0 and a null or empty name; a profile with code 0
        // but a name, or a code without a name, still yields an object.
        if (profile == null || (profile.industryCode == 0 && android.text.TextUtils.isEmpty(profile.industry))) {
            return null;
        }
        // A new object per call, copying code and name, so callers may change it without touching
        // the profile.
        com.alibaba.android.dingtalk.userbase.model.IndustryObject industry = new com.alibaba.android.dingtalk.userbase.model.IndustryObject();
        industry.code = profile.industryCode;
        industry.name = profile.industry;
        return industry;
    }

    /**
     * The main administrator of an organisation, handed to the callback.
     */
    public void fetchOrgEmployee(long orgId, unnamed.DataCallback<OrgEmployeeBaseObject> callback) {
        getOrgMainAdminInfo(orgId, toApiEventListener(callback));
    }

    /**
     * Shows the QR code that invites people to the org's channel, for sharing; shown by the
     * implementation.
     */
    public void showQrShare(Context context, String corpId) {
    }

    /**
     * A certificate photo task for a web page (photo, encrypted upload, answer by broadcast
     * ACTION_OUT_CERTIFY); null when the request has no public key.
     */
    public unnamed.VerifyTask createVerifyTask(unnamed.VerifyRequest request) {
        // A null request and a null or empty publicKey both give null before any task is built.
        if (request == null || android.text.TextUtils.isEmpty(request.publicKey)) {
            return null;
        }
        return new unnamed.VerifyTask(request);
    }

    /**
     * The breadcrumb path (from the top) to the node named by keyword of the given type in an
     * organisation; the implementation asks the server.
     */
    public void getParentNodeList(String keyword, int keyType, long orgId, OrgNodeItemObject node, unnamed.DataCallback<List<OrgNodeItemObject>> callback) {
        // The base reports failure with code "-1" right away on the caller's thread; with a null
        // callback it does nothing.
        if (callback != null) {
            callback.onException("-1", "not supported");
        }
    }

    /**
     * One page of the nodes of a department (nodeKey; "" the root department) of an organisation;
     * the implementation asks the server.
     */
    public void loadOrgNode(String nodeKey, long orgId, ApiEventListener<com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject> listener) {
        // Same immediate "-1" failure as getParentNodeList, sent to the listener when there is
        // one.
        if (listener != null) {
            listener.onException("-1", "not supported");
        }
    }

    /** Profiles of uids (only the cached ones when checkCacheOnly), handed to the callback. */
    public void getUserProfileList(boolean checkCacheOnly, List<Long> uids, unnamed.DataCallback<List<UserProfileObject>> callback) {
        // The DataCallback overload of the boolean-first getUserProfileList; a null callback
        // becomes a null listener.
        getUserProfileList(checkCacheOnly, uids, toApiEventListener(callback));
    }

    /** Opens the profile of a robot; a robot has a user uid of its own. */
    public void showBotProfile(Activity activity, long botUid, Bundle extras) {
        // Robot profiles reuse the user profile page by uid; extras are dropped.
        navToUserProfile(activity, botUid);
    }

    /** True when the organisation of the user's main org is in mainland China (also when unknown). */
    public boolean isMainOrgNationCN() {
        OrgEmployeeExtensionObject mainOrg = getCurrentUserMainOrg();
        // An unknown main org or org detail counts as mainland China, so the answer is true.
        if (mainOrg == null || mainOrg.orgDetail == null) {
            return true;
        }
        // equalsIgnoreCase makes "cn" match as well, while a null nation answers false.
        return "CN".equalsIgnoreCase(mainOrg.orgDetail.getNation());
    }

    /** Opens the list of burn-after-reading chats. */
    public void navToBurnChatSessionList(Activity activity) {
        // A null activity returns before any intent is built.
        if (activity == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        // The target is named by a string, so this class needs no compile-time reference to it; if
        // no activity of that name is declared, startActivity throws ActivityNotFoundException.
        intent.setClassName(activity, "com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity");
        activity.startActivity(intent);
    }

    /** Asks the server to give the current user the new DingTalk id. */
    public void applyNewDingtalkId(String dingtalkId, unnamed.DataCallback<Void> callback) {
        // A null callback becomes a null listener, which the ApiEventListener overload checks
        // before reporting.
        applyNewDingtalkId(dingtalkId, toApiEventListener(callback));
    }

    /** Asks the server to give the current user the new DingTalk id; sent by the implementation. */
    public void applyNewDingtalkId(String dingtalkId, ApiEventListener<Void> listener) {
        // The base reports failure with code "-1" immediately; a null listener gets nothing.
        if (listener != null) {
            listener.onException("-1", "not supported");
        }
    }

    /**
     * Leaves a sign-up guide page (such as the contact permission page) for the next step: the
     * home screen.
     */
    public void startNextStep(Activity activity) {
        // A null activity returns before any navigation.
        if (activity == null) {
            return;
        }
        // Home is requested before this activity finishes, the same order as skipJoinTeam, so
        // going back does not return to the guide page.
        nav2Home(activity);
        activity.finish();
    }

    /** The statistics real-time debug key the developer saved in the dev settings, or "". */
    public String getUtDebugKey() {
        // The null check maps any null read to "", so callers always get a non-null key.
        String key = unnamed.PreferenceHelper.getString("pref_key_ut_real_debug", "");
        return key == null ? "" : key;
    }

    /** The current user's preference key of the flag below. */
    public static final String PREF_KEY_SUBSCRIBE_GUIDE_DISABLED = "pref_key_subscribe_guide_disabled";

    /**
     * Whether the subscribe guide (the mail subscription red dot) is turned off for the current
     * user; the cloud setting dt_user/subscribe_guide_disabled sets it.
     */
    public boolean isSubscribeGuideDisabled() {
        // Read from per-user preferences with false as the default, so a user with no stored value
        // has the guide enabled.
        return com.alibaba.android.dingtalkbase.utils.PreferenceUtils.getUserBoolean(PREF_KEY_SUBSCRIBE_GUIDE_DISABLED, false);
    }

    /** True when the signed-in user's account is not activated yet, which limits the mail features. */
    public static boolean isLimitedUser() {
        // Static, so it reads through the UserEngine singleton rather than through an override of
        // this interface.
        com.alibaba.android.dingtalk.userbase.model.UserProfileObject profile =
                com.alibaba.android.dingtalk.userbase.UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // Only an explicit FALSE counts: isActive null or TRUE gives false, as does a missing
        // profile, and Boolean.FALSE.equals avoids unboxing a null.
        return profile != null && Boolean.FALSE.equals(profile.isActive);
    }

    /** Opens the page where the user picks a new DingTalk id (which names the DingTalk mailbox). */
    public void openChangeDingTalkIdPage(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.alibaba.android.user.profile.v2.DingTalkIdSettingActivity");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
