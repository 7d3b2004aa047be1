/*
 * Defines the service other modules use to look up, check and open an organisation's micro apps,
 * try-out suites and conversation apps; callers obtain it through getInstance from the
 * ServiceLocator. No method here is abstract: most lookups return null, false or Long.MAX_VALUE,
 * the methods that take a callback have empty bodies, and isAppEnabled returns true, so what
 * callers see depends on the subclass registered with the locator. getCorpId and getOrgDescription
 * are built on other methods of this class, so overriding getOrgApp or getCorpIdByOrg also changes
 * what they report.
 */
package com.alibaba.dingtalk.oabase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import unnamed.BaseService;
import unnamed.ServiceLocator;
import unnamed.VideoEncodeCallback;

public abstract class OAInterface extends BaseService {

    /**
     * Each call asks the ServiceLocator for the instance registered under OAInterface.class, so
     * the class type itself is the lookup key.
     */
    public static OAInterface getInstance() {
        return ServiceLocator.getInstance().getService(OAInterface.class);
    }

    @Deprecated
    public String buildDdUrl(long orgId, long appId, String ddCid, String ddAction, String from, String token) {
        return null;
    }

    @Deprecated
    public List<MicroAPPObject> listOrgAppsByScene(long orgId, int scene){
        return null;
    }

    public void refresh(){}

    public boolean isConversationSupported(String conversationId){
        return false;
    }

    @Deprecated
    public String buildDdUrlWithTitle(long orgId, long appId, String ddCid, String ddAction, String from, String token, String conversationTitle){
        return null;
    }

    @Deprecated
    public List<MicroAPPObject> listAppsByAgents(long orgId, List<Long> agents){
        return null;
    }

    /**
     * In this base class, this method and the load and check methods after it never invoke their
     * listener or callback, so a caller waiting on one gets no answer unless a subclass overrides
     * it.
     */
    public void updateAppVisibility(long agentId, List<Long> deptVisibleScopes, List<String> userVisibleScopes, boolean isHidden, final VideoEncodeCallback<Boolean> listener) {

    }

    public void loadConversationTitle(String corpId, String conversationId, final VideoEncodeCallback<String> listener) {

    }

    public void checkAppEnabled(long orgId, long appId, final VideoEncodeCallback<Boolean> listener) {

    }

    public void loadTryOutSuites(Long orgId, Integer curPage, Integer pageSize, final VideoEncodeCallback<List<TryOutSuiteModel>> callback) {

    }

    public void loadTryOutSuite(String productCode, Long orgId, final VideoEncodeCallback<TryOutSuiteModel> callback) {

    }

    public void checkTryOutPermission(String productCode, String corpId, final Boolean allowContact, final VideoEncodeCallback<Boolean> callback) {

    }

    public void checkTryOutOrderPermission(String productCode, String orderId, String corpId, final Boolean allowContact, final VideoEncodeCallback<Boolean> callback) {

    }

    public List<OrgMicroAPPObject> listOrgsByApp(MicroAPPObject microAPPObject) {
        return null;
    }

    public boolean isDebugMode(){
        return false;
    }

    @Deprecated
    public String getAppDeepLink(Context context, long appId) {
        return null;
    }

    public void clearCache() {

    }

    public String getAppUrl(MicroAPPObject object) {
        return null;
    }

    public void updateUnreadCount(String conversationId, int count) {}

    public MicroAPPObject getAppBySender(long senderId) {
        return null;
    }

    public MicroAPPObject getAppByAgentId(String agentId) {
        return null;
    }

    public void startIntent(Context context, Bundle bundle, int intentFlag) {}

    @Deprecated
    public long getLastSyncTime(Context context){
        return 0l;
    }

    @Deprecated
    public List<MicroAPPObject> listAppsByScene(String cid, int scene) {
        return null;
    }

    public MicroAPPObject getAppById(String appId) {
        return null;
    }

    @Deprecated
    public List<MicroAPPObject> listAppsByScene(int scene) {
        return null;
    }

    public List<MicroAPPObject> listConversationApps(Context context, Conversation conversation){
        return null;
    }

    public boolean isOaEnabled() {
        return false;
    }

    public boolean isAppEnabled() {
        return true;
    }

    /**
     * Empty here as well: the listener is never called.
     */
    public void loadOrgApps(VideoEncodeCallback<List<OrgMicroAPPObject>> listener) {}

    public String getAppKey(MicroAPPObject microAPPObject){
        return null;
    }

    /**
     * 根据企业openId查询商应用信息
     */
    @Deprecated
    public OrgMicroAPPObject getOrgAppByCorpId(String corpId){
        return null;
    }

    public OrgMicroAPPObject getOrgApp(long orgId){
        return null;
    }

    @Deprecated
    public MicroAPPObject getAppByScene(long orgId, long appId, int scene) {
        return null;
    }

    @Deprecated
    public List<OrgMicroAPPObject> listOrgApps(){
        return null;
    }

    public void openAppPage(Activity fromActivity, String toUrl, String title){

    }

    public void openAppPageWithRewriter(Activity fromActivity, String toUrl, IntentRewriter reWriter, String title, MicroAPPObject microAPPObject, String corpId){

    }

    public MicroAPPObject getAppByUrl(String url) {
        return null;
    }

    @Deprecated
    public String getCorpIdByOrg(long orgId){
        return null;
    }

    /** The same as {@link #getCorpIdByOrg(long)}, under the name other callers use. */
    public String getCorpId(long orgId) {
        // In the base class both this and getCorpIdByOrg return null, and overriding
        // getCorpIdByOrg changes both results.
        return getCorpIdByOrg(orgId);
    }

    /** The org the user currently works in (0 when none is chosen). */
    public long getCurrentOrgId(Context context) {
        // Unlike the other lookups this does not depend on overrides; it reads the id from the
        // AppContextHolder instance, and the context argument is not used.
        return unnamed.AppContextHolder.getInstance().getCurrentOrgId();
    }

    public String getCorpAppUrl(String corpId, long appId) {
        return null;
    }

    /**
     * Both agent lookups default to Long.MAX_VALUE rather than 0, so a caller testing for the
     * default has to compare against that value.
     */
    public long findAgentId(String cid, long senderId){
        return Long.MAX_VALUE;
    }

    public long findAgentIdByCorp(String corpId, long agentId){
        return Long.MAX_VALUE;
    }

    public MicroAPPObject getAppByCorpAndId(String corpId, String appId){
        return null;
    }

    public String getSafeUrl(String rawUrl, String corpId) {
        return null;
    }

    public boolean isSafeUrl(String rawUrl) {
        return false;
    }

    @Deprecated
    public boolean isCidBound(String cid){
        return false;
    }

    public MicroAppType getAppType(MicroAPPObject microAPPObject) {
        return null;
    }

    /**
     * One line about an organisation's workbench for the debug info: its corpId and how many
     * micro apps it has, e.g. "corpId=ding123, apps=5"; "corpId=, apps=0" when nothing is known.
     */
    public String getOrgDescription(long orgId) {
        OrgMicroAPPObject orgApp = getOrgApp(orgId);
        // The org app's own corpId takes precedence; getCorpIdByOrg is asked only when the org app
        // or its corpId is null.
        String corpId = orgApp != null && orgApp.corpId != null ? orgApp.corpId : getCorpIdByOrg(orgId);
        // A null org app and a null app list both count as zero, so a workbench holding five apps
        // gives apps=5 and an unknown org gives apps=0.
        int apps = orgApp != null && orgApp.microAPPList != null ? orgApp.microAPPList.size() : 0;
        // A null corpId is printed as empty text instead of the word null that string
        // concatenation would produce.
        return "corpId=" + (corpId == null ? "" : corpId) + ", apps=" + apps;
    }
}
