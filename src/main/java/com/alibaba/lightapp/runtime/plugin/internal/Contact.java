/*
 * Serves contact-related JS API actions for a light-app plugin: a combined people and department
 * picker, and an invite share. internalComplexPicker reads the request and resolves the
 * preselected users, either by uid or by staff id through the caller's corp. navToComplexChoose
 * then packs everything into a Bundle and opens the choose page. The result arrives later as a
 * local broadcast, caught by the receiver registered in onCreate, converted to JSON by
 * initComplexChooseCallbackValue and returned through callback. onCreate must run before any
 * action, because it sets mUserDataSource and mShareInterface and registers the receiver that
 * onDestroy removes.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEcAddressObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.MemoryFileHelper;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.sharebase.AbstractShareUnit;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.nebula.plugin.MiniAppH5JSApiBridge;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.util.CommonPluginUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends Plugin {
    /**
     * Patch hook checked at the top of the class's methods. When AndroidInstantRuntime.support
     * reports a replacement for a method's key, the arguments go to ipc$dispatch and the method's
     * own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Default for maxUsers when the request omits it. It becomes the picker's count_limit and is
     * formatted into the default limit text.
     */
    private static final int COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT = 1500;
    /**
     * Source tag written into the picker Bundle as org_request_from_source_type. The receiver only
     * accepts a contact-choose broadcast carrying this same tag, which ties a picker result back
     * to this plugin.
     */
    private static final String INTERFACE_SOURCE_COMPLEXCHOOSE_V2 = "internal_source_choose_contact";
    /**
     * Request key whose mere presence makes invite use share type 4, whatever its value and
     * whatever "type" says.
     */
    private static final String JSON_PARAM_KEY_SHARE_CUSTOM = "custom";
    /**
     * Numeric share type that invite treats as the custom share; invite compares against the
     * literal 4, which equals this value.
     */
    private static final int SHARE_STYPE_CUSTOM = 4;
    /**
     * Values of startWithDepartmentId. navToComplexChoose turns -1 and 0 into org_start_type and
     * sets nothing for any other value, including -2.
     */
    private static final int START_WITH_FOOT_DEPARTMENT = 0;
    private static final int START_WITH_MYSELF_DEPARTMENT = -1;
    private static final int START_WITH_OTHER_DEPARTMENT = -2;
    /**
     * Callback id of the latest internalComplexPicker request. A later request overwrites it, so a
     * broadcast result always goes to the most recent request.
     */
    private String mContactChooseCallbackName;
    /**
     * When set through setMiniAppCallback, callback results and getContext go through this bridge
     * instead of the base Plugin.
     */
    private MiniAppH5JSApiBridge mMiniAppH5JSApiBridge;
    private String mMobileContactChooseCallbackName;
    private String mOrgAddressChooseCallbackName;
    /**
     * Created and registered in onCreate, unregistered in onDestroy; it turns picker broadcasts
     * into callbacks.
     */
    private BroadcastReceiver mReceiver;
    private ShareReverseInterface mShareInterface;
    /**
     * Obtained in onCreate and cleared in onDestroy. internalComplexPicker calls it directly, so
     * the action only works between those two calls.
     */
    private UserDataProxy mUserDataSource;

    public Contact() {
    }

    /**
     * Answers a phone-contact pick through mMobileContactChooseCallbackName. Only the first
     * identity is used. An empty list, or a null first element, yields OK with an empty JSON
     * object. A JSONException from put yields ERROR code 3 with the exception message.
     */
    private void chooseMobileContactCallback(List<UserIdentityObject> list) {
        ActionResponse forResult;
        if (AndroidInstantRuntime.support($ipChange, "72876")) {
            $ipChange.ipc$dispatch("72876", new Object[]{this, list});
            return;
        }
        JSONObject jSONObject = new JSONObject();
        if (!list.isEmpty()) {
            try {
                UserIdentityObject userIdentityObject = list.get(0);
                if (userIdentityObject != null) {
                    jSONObject.put("name", userIdentityObject.displayName);
                    jSONObject.put("mobile", userIdentityObject.mobile);
                    jSONObject.put("email", userIdentityObject.email);
                    jSONObject.put("mediaId", userIdentityObject.mediaId);
                }
                forResult = new ActionResponse(ActionResponse.Status.OK, jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
                forResult = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
            }
        } else {
            forResult = new ActionResponse(ActionResponse.Status.OK, jSONObject);
        }
        callback(forResult, this.mMobileContactChooseCallbackName);
    }

    /**
     * Answers an org-address pick through mOrgAddressChooseCallbackName. It copies six address
     * fields into JSON. A null address gives OK with an empty object, and a JSONException gives
     * ERROR code 3.
     */
    private void chooseOrgAddressCallback(OrgEcAddressObject orgEcAddressObject) {
        ActionResponse forResult;
        if (AndroidInstantRuntime.support($ipChange, "72882")) {
            $ipChange.ipc$dispatch("72882", new Object[]{this, orgEcAddressObject});
            return;
        }
        JSONObject jSONObject = new JSONObject();
        if (orgEcAddressObject != null) {
            try {
                jSONObject.put("addressId", orgEcAddressObject.addressId);
                jSONObject.put("name", orgEcAddressObject.name);
                jSONObject.put("detailAddress", orgEcAddressObject.detailAddress);
                jSONObject.put("province", orgEcAddressObject.province);
                jSONObject.put("city", orgEcAddressObject.city);
                jSONObject.put("area", orgEcAddressObject.area);
                forResult = new ActionResponse(ActionResponse.Status.OK, jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
                forResult = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
            }
        } else {
            forResult = new ActionResponse(ActionResponse.Status.OK, jSONObject);
        }
        callback(forResult, this.mOrgAddressChooseCallbackName);
    }

    /**
     * Sends the picker result to the stored complex-choose callback. When both lists are null,
     * nothing is sent and the JS side gets no reply for that broadcast. When only one list is
     * null, initComplexChooseCallbackValue still produces empty arrays for it.
     */
    private void contactChooseCallback(List<UserIdentityObject> list, List<OrgDeptObject> list2) {
        if (!AndroidInstantRuntime.support($ipChange, "72885")) {
            if (list != null || list2 != null) {
                callback(new ActionResponse(ActionResponse.Status.OK, initComplexChooseCallbackValue(list, list2)), this.mContactChooseCallbackName);
            }
        } else {
            $ipChange.ipc$dispatch("72885", new Object[]{this, list, list2});
        }
    }

    /**
     * Inverse of encodeUid: it URL-decodes the string as UTF-8, parses it as a media id and
     * returns that id's sequence as the uid. Any exception in decoding or parsing gives null
     * rather than an error.
     */
    public static Long decodeUid(String str) {
        if (AndroidInstantRuntime.support($ipChange, "72888")) {
            return (Long) $ipChange.ipc$dispatch("72888", new Object[]{str});
        }
        Long l = null;
        try {
            l = MediaIdManager.transferToMediaIdObj(URLDecoder.decode(str, "UTF-8")).getSequence();
        } catch (Exception unused) {
        }
        return l;
    }

    /**
     * Entry point of the picker action. It returns furtherResponse at once, and the final answer
     * comes asynchronously, from the receiver after the page closes or from an error callback.
     * Null request or args gives ERROR code 2 "No params".
     */
    @PluginAction(async = true)
    public ActionResponse internalComplexPicker(final ActionRequest actionRequest) {
        if (AndroidInstantRuntime.support($ipChange, "72936")) {
            return (ActionResponse) $ipChange.ipc$dispatch("72936", new Object[]{this, actionRequest});
        }
        if (actionRequest != null && actionRequest.args != null) {
            // The corp id may be null when the session's corp differs from the requested one; see
            // getCorpId.
            String corpId = getCorpId(actionRequest);
            final long orgId = this.mUserDataSource.getOrgIdByCorpId(corpId);
            try {
                // Stored before any async work so the broadcast result can find this request's
                // callback.
                this.mContactChooseCallbackName = actionRequest.callbackId;
                final int deptId = actionRequest.args.optInt("startWithDepartmentId", 0);
                final String title = actionRequest.args.optString("title");
                final boolean multiple = actionRequest.args.optBoolean("multiple");
                final String limitTips = actionRequest.args.optString("limitTips");
                // Absent maxUsers means 1500. Zero or a negative value is passed through as given,
                // and it is one of the conditions for the memory-file handoff below.
                final int maxUsers = actionRequest.args.optInt("maxUsers", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
                final boolean responseUserOnly = actionRequest.args.optBoolean("responseUserOnly");
                String appId = actionRequest.args.optString("appId");
                String permissionType = actionRequest.args.optString("permissionType");
                final long labelId = actionRequest.args.optLong("labelId");
                final boolean showRootOrg = actionRequest.args.optBoolean("showRootOrg");
                final boolean enableAutoJumpDepart = actionRequest.args.optBoolean("enableAutoJumpDepart");
                final boolean showFriendPick = actionRequest.args.optBoolean("showFriendPick");
                final boolean showMobileContactPick = actionRequest.args.optBoolean("showMobileContactPick");
                final boolean showOrgRelationPick = actionRequest.args.optBoolean("showOrgRelationPick");
                final boolean showLabelPick = actionRequest.args.optBoolean("showLabelPick");
                final boolean showExtContactPick = actionRequest.args.optBoolean("showExtContactPick");
                boolean supportTwicePick = actionRequest.args.optBoolean("supportTwicePick", false);
                // Defaults to true, so the current user is selectable unless the request says
                // otherwise.
                final boolean canChooseSelf = actionRequest.args.optBoolean("canChooseSelf", true);
                final boolean showMyGroupPick = actionRequest.args.optBoolean("showMyGroupPicker", false);
                final boolean onlyFriendPicked = actionRequest.args.optBoolean("onlyFriendPicked", false);
                FilterObject filterObject = null;
                // A filter is only built when appId or permissionType is non-empty. Otherwise the
                // Bundle carries no filter model.
                if (!TextUtils.isEmpty(appId) || !TextUtils.isEmpty(permissionType)) {
                    filterObject = new FilterObject();
                    filterObject.appId = appId;
                    filterObject.type = permissionType;
                }
                final FilterObject filter = filterObject;
                JSONArray pickedUsers = actionRequest.args.optJSONArray("pickedUsers");
                JSONArray disabledUsers = actionRequest.args.optJSONArray("disabledUsers");
                JSONArray requiredUsers = actionRequest.args.optJSONArray("requiredUsers");
                JSONArray pickedDepartments = actionRequest.args.optJSONArray("pickedDepartments");
                JSONArray disabledDepartments = actionRequest.args.optJSONArray("disabledDepartments");
                JSONArray requiredDepartments = actionRequest.args.optJSONArray("requiredDepartments");
                // Departments need no lookup, so each of the three lists is ready here and reused
                // unchanged on every navigation path below.
                final List<OrgDeptObject> pickedDeptsList = getOrgDeptObjects(pickedDepartments, orgId);
                final List<OrgDeptObject> disabledDeptsList = getOrgDeptObjects(disabledDepartments, orgId);
                final List<OrgDeptObject> requiredDeptsList = getOrgDeptObjects(requiredDepartments, orgId);
                // The same JSON arrays are read twice: as staff ids here and as uids below. Which
                // set is used depends on supportTwicePick. A plain numeric string such as "456"
                // yields staff id "456" and also uid 456.
                final List<String> pickedStaffIds = getStaffIds(pickedUsers);
                final List<String> disabledStaffIds = getStaffIds(disabledUsers);
                final List<String> requiredStaffIds = getStaffIds(requiredUsers);
                // Picked, disabled and required ids go into one list so the server lookup happens
                // in a single request; the result is split back into the three groups afterwards.
                List<String> staffIdList = new ArrayList<>();
                if (!CollectionUtil.isEmpty(pickedStaffIds)) {
                    staffIdList.addAll(pickedStaffIds);
                }
                if (!CollectionUtil.isEmpty(disabledStaffIds)) {
                    staffIdList.addAll(disabledStaffIds);
                }
                if (!CollectionUtil.isEmpty(requiredStaffIds)) {
                    staffIdList.addAll(requiredStaffIds);
                }
                final List<Long> pickedUserUidList = getUidLists(pickedUsers);
                final List<Long> disabledUserUidList = getUidLists(disabledUsers);
                final List<Long> requiredUserUidList = getUidLists(requiredUsers);
                List<Long> uidList = new ArrayList<>();
                if (!CollectionUtil.isEmpty(pickedUserUidList)) {
                    uidList.addAll(pickedUserUidList);
                }
                if (!CollectionUtil.isEmpty(disabledUserUidList)) {
                    uidList.addAll(disabledUserUidList);
                }
                if (!CollectionUtil.isEmpty(requiredUserUidList)) {
                    uidList.addAll(requiredUserUidList);
                }
                // With supportTwicePick the users are identified by uid and fetched directly.
                // Without it they are identified by staff id, which must first be mapped to uids
                // through the corp, hence the extra call.
                if (supportTwicePick) {
                    if (uidList.isEmpty()) {
                        // No uids to resolve, so the page opens with department preselection only.
                        navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, null, null, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                    } else {
                        ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new ApiEventListener<List<UserProfileObject>>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(List<UserProfileObject> userProfileList) {
                                if (AndroidInstantRuntime.support($ipChange, "72791")) {
                                    $ipChange.ipc$dispatch("72791", new Object[]{this, userProfileList});
                                    return;
                                }
                                // A null profile list ends here without navigating or calling
                                // back, so the JS side receives no answer.
                                if (userProfileList != null) {
                                    List<UserIdentityObject> pickedUserList = new ArrayList<>();
                                    List<UserIdentityObject> disabledUserList = new ArrayList<>();
                                    List<UserIdentityObject> requiredUserList = new ArrayList<>();
                                    // Each user lands in only the first group that holds its uid,
                                    // checked in the order picked, disabled, required. A uid
                                    // listed as both picked and disabled is therefore only picked.
                                    for (UserProfileObject userProfileObject : userProfileList) {
                                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                                        if (userIdentityObject == null) {
                                            continue;
                                        }
                                        if (pickedUserUidList != null && pickedUserUidList.contains(userIdentityObject.uid)) {
                                            pickedUserList.add(userIdentityObject);
                                            continue;
                                        }
                                        if (disabledUserUidList != null && disabledUserUidList.contains(userIdentityObject.uid)) {
                                            disabledUserList.add(userIdentityObject);
                                            continue;
                                        }
                                        if (requiredUserUidList != null && requiredUserUidList.contains(userIdentityObject.uid)) {
                                            requiredUserList.add(userIdentityObject);
                                        }
                                    }
                                    // Large selections are handed over through a memory file instead of the bundle
                                    if (!Contact.this.isSelectLimitClosed() && maxUsers <= 0 && pickedUserList.size() > 1000) {
                                        MemoryFileHelper.FileDescriptorWrapper wrapper = MemoryFileHelper.writeMemoryFileForFd("select_members_input", pickedUserList);
                                        // The memory file is only used when it produced a positive
                                        // descriptor and length. Otherwise the same picked list
                                        // falls back to the Bundle.
                                        if (wrapper != null && wrapper.getFd() > 0 && wrapper.getLength() > 0) {
                                            Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked, wrapper);
                                        } else {
                                            Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, pickedUserList, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                                        }
                                    } else {
                                        Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, pickedUserList, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                                    }
                                }
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                if (AndroidInstantRuntime.support($ipChange, "72797")) {
                                    $ipChange.ipc$dispatch("72797", new Object[]{this, errorCode, errorMessage});
                                    return;
                                }
                                // A failed profile fetch is only traced. The picker still opens,
                                // but without any user preselection.
                                TraceUtils.trace("SW", errorCode, errorMessage);
                                Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, null, null, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                            }

                            @Override
                            public void onProgress(Object obj, int i) {
                                if (AndroidInstantRuntime.support($ipChange, "72802")) {
                                    $ipChange.ipc$dispatch("72802", new Object[]{this, obj, i});
                                }
                            }
                        });
                    }
                } else if (staffIdList.isEmpty()) {
                    // Without supportTwicePick and with no staff ids, there is nothing to look up.
                    navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, null, null, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                } else {
                    // Maps the collected staff ids to org employees keyed by uid. The lookup is
                    // scoped by the corp id resolved above.
                    this.mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(corpId, staffIdList, new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            if (AndroidInstantRuntime.support($ipChange, "72837")) {
                                $ipChange.ipc$dispatch("72837", new Object[]{this, errorCode, errorMessage});
                                return;
                            }
                            // Unlike the profile-fetch failures, a failed staff lookup ends the
                            // request with ERROR code 4 sent to the request's own callbackId, and
                            // no picker is opened.
                            TraceUtils.trace("SW", errorCode, errorMessage);
                            Contact.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), actionRequest.callbackId);
                        }

                        @Override
                        public void onSuccess(final HashMap<Long, OrgEmployeeObject> uidMap) {
                            if (AndroidInstantRuntime.support($ipChange, "72841")) {
                                $ipChange.ipc$dispatch("72841", new Object[]{this, uidMap});
                                return;
                            }
                            // An empty or null mapping skips the profile fetch and falls through
                            // to navigating without user preselection.
                            if (uidMap != null && !uidMap.isEmpty()) {
                                List<Long> uids = new ArrayList<>();
                                uids.addAll(uidMap.keySet());
                                // Fetches profiles for every uid the lookup returned. The map is
                                // kept so each profile can be given its staff id and org user
                                // name.
                                ContactInterface.getInterfaceImpl().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onException(String errorCode, String errorMessage) {
                                        if (AndroidInstantRuntime.support($ipChange, "72826")) {
                                            $ipChange.ipc$dispatch("72826", new Object[]{this, errorCode, errorMessage});
                                            return;
                                        }
                                        TraceUtils.trace("SW", errorCode, errorMessage);
                                        Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, null, null, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                                    }

                                    @Override
                                    public void onDataReceived(List<UserProfileObject> userProfileList) {
                                        if (AndroidInstantRuntime.support($ipChange, "72817")) {
                                            $ipChange.ipc$dispatch("72817", new Object[]{this, userProfileList});
                                            return;
                                        }
                                        // A null profile list ends here without navigating or
                                        // calling back.
                                        if (userProfileList != null) {
                                            List<UserIdentityObject> pickedUserList = new ArrayList<>();
                                            List<UserIdentityObject> disabledUserList = new ArrayList<>();
                                            List<UserIdentityObject> requiredUserList = new ArrayList<>();
                                            for (UserProfileObject userProfileObject : userProfileList) {
                                                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                                                if (userIdentityObject == null) {
                                                    continue;
                                                }
                                                // The staff id is copied from the employee record
                                                // before grouping, because the groups below are
                                                // matched by staff id, not uid. A profile with no
                                                // entry keeps whatever staffId the identity already
                                                // had.
                                                OrgEmployeeObject orgEmployeeObject = uidMap.get(userIdentityObject.uid);
                                                if (orgEmployeeObject != null) {
                                                    userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
                                                    userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
                                                }
                                                // Same first-match order as the uid path: picked,
                                                // then disabled, then required.
                                                if (pickedStaffIds != null && pickedStaffIds.contains(userIdentityObject.staffId)) {
                                                    pickedUserList.add(userIdentityObject);
                                                    continue;
                                                }
                                                if (disabledStaffIds != null && disabledStaffIds.contains(userIdentityObject.staffId)) {
                                                    disabledUserList.add(userIdentityObject);
                                                    continue;
                                                }
                                                if (requiredStaffIds != null && requiredStaffIds.contains(userIdentityObject.staffId)) {
                                                    requiredUserList.add(userIdentityObject);
                                                }
                                            }
                                            // Large selections are handed over through a memory file instead of the bundle
                                            if (!Contact.this.isSelectLimitClosed() && maxUsers <= 0 && pickedUserList.size() > 1000) {
                                                MemoryFileHelper.FileDescriptorWrapper wrapper = MemoryFileHelper.writeMemoryFileForFd("select_members_input", pickedUserList);
                                                if (wrapper != null && wrapper.getFd() > 0 && wrapper.getLength() > 0) {
                                                    Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked, wrapper);
                                                } else {
                                                    Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, pickedUserList, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                                                }
                                            } else {
                                                Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, pickedUserList, disabledUserList, requiredUserList, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object obj, int i) {
                                        if (AndroidInstantRuntime.support($ipChange, "72829")) {
                                            $ipChange.ipc$dispatch("72829", new Object[]{this, obj, i});
                                        }
                                    }
                                });
                                // Returns so the fallback navigation below runs only when the
                                // lookup found no users.
                                return;
                            }
                            Contact.this.navToComplexChoose(orgId, deptId, labelId, title, multiple, limitTips, maxUsers, responseUserOnly, showRootOrg, enableAutoJumpDepart, showFriendPick, showMobileContactPick, showOrgRelationPick, showLabelPick, showExtContactPick, canChooseSelf, showMyGroupPick, filter, null, null, null, pickedDeptsList, disabledDeptsList, requiredDeptsList, onlyFriendPicked);
                        }
                    });
                }
                // Every branch above finishes asynchronously or has already navigated, so the
                // bridge is told to wait for a later callback.
                return ActionResponse.furtherResponse();
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
    }

    /**
     * Synchronous invite/share action. Type 4, or the presence of "custom", starts a share and
     * returns furtherResponse. Every other type returns OK straight away without sharing.
     */
    @PluginAction(async = false)
    public ActionResponse invite(final ActionRequest actionRequest) {
        int i;
        if (AndroidInstantRuntime.support($ipChange, "72942")) {
            return (ActionResponse) $ipChange.ipc$dispatch("72942", new Object[]{this, actionRequest});
        }
        // When Feeds.syncFeedApiCall returns anything non-null, the call is traced and answered
        // OK, and nothing below runs.
        if (Feeds.syncFeedApiCall(actionRequest) != null) {
            TraceUtils.trace("PLUGIN", Plugin.TAG, "intercept internal.contact.invite, because jsonInfo NOT null");
            return new ActionResponse(ActionResponse.Status.OK);
        }
        String optString = actionRequest.args.optString("title");
        String optString2 = actionRequest.args.optString("content");
        String optString3 = actionRequest.args.optString("bizType");
        String optString4 = actionRequest.args.optString("contactPickerStyle");
        String optString5 = actionRequest.args.optString("url");
        String optString6 = actionRequest.args.optString("image");
        JSONObject optJSONObject = actionRequest.args.optJSONObject("ext");
        // Only String values of ext are copied; other value types are dropped. For example,
        // {"a":"x","n":1} keeps only a.
        Map<String, String> hashMap = new HashMap<>();
        if (optJSONObject != null) {
            Iterator<String> keys = optJSONObject.keys();
            while (keys.hasNext()) {
                Object next = keys.next();
                if (next instanceof String) {
                    String str2 = (String) next;
                    Object opt = optJSONObject.opt(str2);
                    if (opt instanceof String) {
                        hashMap.put(str2, (String) opt);
                    }
                }
            }
        }
        // These two keys are put after ext, so they replace any ext entries with the same names.
        hashMap.put("biztype", optString3);
        hashMap.put("contactPickerStyle", optString4);
        // The share info is built from title, content, url, image and the merged map. Its JSON
        // form is only used for tracing.
        final ShareInfo initShareInfo = CommonPluginUtil.initShareInfo(optString, optString2, optString5, optString6, hashMap);
        String json = GsonUtil.toJson(initShareInfo);
        TraceUtils.trace("PLUGIN", Plugin.TAG, json);
        if (actionRequest.args.has(JSON_PARAM_KEY_SHARE_CUSTOM)) {
            i = 4;
        } else {
            i = actionRequest.args.optInt("type");
        }
        if (i == 4) {
            // With no context the share is skipped silently, yet the method still returns
            // furtherResponse.
            if (getContext() != null) {
                final BaseShareUnit shareUnit = this.mShareInterface.newXueXiFriendShareUnit(getContext());
                // The share outcome is reported through this listener built from the request, not
                // through the return value.
                final IShareManager.ShareListener broadcastShareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), actionRequest);
                ((AbstractShareUnit) shareUnit).setShareListener(new ShareListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void share(ShareInfo shareInfo) {
                        if (AndroidInstantRuntime.support($ipChange, "72854")) {
                            $ipChange.ipc$dispatch("72854", new Object[]{this, shareInfo});
                            return;
                        }
                        // Forwards the share to the broadcast listener with the unit's value and
                        // the link url. A null ShareInfo sends an empty url.
                        broadcastShareListener.onShare(shareUnit.getmShareUnitInfo().getValue(), shareInfo != null ? shareInfo.getLinkUrl() : "");
                    }

                    @Override
                    public void clean() {
                        if (AndroidInstantRuntime.support($ipChange, "72851")) {
                            $ipChange.ipc$dispatch("72851", new Object[]{this});
                        }
                    }
                });
                // doShare is posted to the UI thread; the listener above must be set on the unit
                // before this runs.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "72861")) {
                            $ipChange.ipc$dispatch("72861", new Object[]{this});
                            return;
                        }
                        Contact.this.mShareInterface.doShare(Contact.this.getContext(), shareUnit, initShareInfo);
                    }
                });
            }
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Reads the flag select_members_limit_optimize_closed from AguaEntry's cs_gray_function
     * dictionary, passing false as the fallback. When true, the memory-file handoff for large
     * picked lists is never used.
     */
    final boolean isSelectLimitClosed() {
        if (AndroidInstantRuntime.support($ipChange, "72944")) {
            return ((Boolean) $ipChange.ipc$dispatch("72944", new Object[]{this})).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("cs_gray_function", "select_members_limit_optimize_closed", false).booleanValue();
    }

    /**
     * Registers with LocalBroadcastManager on the application context, so only broadcasts sent
     * inside this app reach it. The receiver handles three actions: phone contact, org address and
     * complex choose.
     */
    private void registerReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "72988")) {
            $ipChange.ipc$dispatch("72988", new Object[]{this});
            return;
        }
        this.mReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "72785")) {
                    $ipChange.ipc$dispatch("72785", new Object[]{this, context, intent});
                } else if (intent != null) {
                    String action = intent.getAction();
                    if ("com.workapp.choose.people.from.local.contact".equals(action)) {
                        // A broadcast without the identity list is ignored, so the phone-contact
                        // callback is not answered.
                        List parcelableArrayListExtra = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (parcelableArrayListExtra != null) {
                            Contact.this.chooseMobileContactCallback(parcelableArrayListExtra);
                        }
                    } else if ("action_selected_org_address_update".equals(action)) {
                        // The address extra may be absent; chooseOrgAddressCallback then answers
                        // OK with an empty object.
                        Contact.this.chooseOrgAddressCallback((OrgEcAddressObject) intent.getSerializableExtra("intent_key_selected_org_address"));
                    } else if ("com.workapp.choose.people.from.contact".equals(action) && Contact.INTERFACE_SOURCE_COMPLEXCHOOSE_V2.equals(intent.getStringExtra("org_request_from_source_type"))) {
                        // A descriptor of 0, or a missing descriptor, means the users came as a
                        // parcelable extra. A positive value means they must be read from the
                        // memory file with the sent size.
                        int intExtra = intent.getIntExtra("memory_file_descriptor", 0);
                        // Large selections arrive through a memory file instead of the intent extras
                        List users = intExtra > 0
                                ? (List) MemoryFileHelper.readMemoryFile(intExtra, intent.getIntExtra("memory_file_size", 0))
                                : intent.getParcelableArrayListExtra("choose_user_identities");
                        Contact.this.contactChooseCallback(users, intent.getParcelableArrayListExtra("choose_department_array"));
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.choose.people.from.local.contact");
        intentFilter.addAction("action_selected_org_address_update");
        // Needs a context at registration time, so this must run after the plugin has one;
        // onCreate calls it last.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(this.mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "72996")) {
            $ipChange.ipc$dispatch("72996", new Object[]{this});
        } else if (this.mReceiver != null) {
            // Uses the same application context as registration so the same LocalBroadcastManager
            // instance removes the receiver.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(this.mReceiver);
        }
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void callback(ActionResponse actionResponse, String str) {
        if (AndroidInstantRuntime.support($ipChange, "72873")) {
            $ipChange.ipc$dispatch("72873", new Object[]{this, actionResponse, str});
            return;
        }
        MiniAppH5JSApiBridge miniAppH5JSApiBridge = this.mMiniAppH5JSApiBridge;
        if (miniAppH5JSApiBridge != null) {
            miniAppH5JSApiBridge.onBridgeResult(actionResponse.getMessage().toString());
        } else {
            super.callback(actionResponse, str);
        }
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void onCreate() {
        if (AndroidInstantRuntime.support($ipChange, "72984")) {
            $ipChange.ipc$dispatch("72984", new Object[]{this});
            return;
        }
        super.onCreate();
        this.mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
        this.mShareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        registerReceiver();
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "72986")) {
            $ipChange.ipc$dispatch("72986", new Object[]{this});
            return;
        }
        unregisterReceiver();
        this.mUserDataSource = null;
        super.onDestroy();
    }

    /**
     * Setting a bridge changes both where callbacks are delivered and which context getContext
     * returns, and with it whether navToComplexChoose sees an Activity.
     */
    public void setMiniAppCallback(MiniAppH5JSApiBridge miniAppH5JSApiBridge) {
        if (AndroidInstantRuntime.support($ipChange, "72992")) {
            $ipChange.ipc$dispatch("72992", new Object[]{this, miniAppH5JSApiBridge});
            return;
        }
        this.mMiniAppH5JSApiBridge = miniAppH5JSApiBridge;
    }

    @NonNull
    private List<String> getStaffIds(JSONArray jSONArray) {
        if (AndroidInstantRuntime.support($ipChange, "72911")) {
            return (List) $ipChange.ipc$dispatch("72911", new Object[]{this, jSONArray});
        }
        ArrayList arrayList = new ArrayList();
        if (!(jSONArray == null || jSONArray.length() <= 0)) {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String optString = jSONArray.optString(i);
                try {
                    arrayList.add(new JSONObject(optString).optString("emplId"));
                } catch (JSONException unused) {
                    arrayList.add(optString);
                }
            }
        }
        return arrayList;
    }

    @NonNull
    private List<Long> getUidLists(JSONArray jSONArray) {
        if (AndroidInstantRuntime.support($ipChange, "72915")) {
            return (List) $ipChange.ipc$dispatch("72915", new Object[]{this, jSONArray});
        }
        ArrayList arrayList = new ArrayList();
        if (!(jSONArray == null || jSONArray.length() <= 0)) {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String optString = jSONArray.optString(i);
                try {
                    arrayList.add(Long.valueOf(new JSONObject(optString).optLong("uid")));
                } catch (JSONException unused) {
                    try {
                        arrayList.add(Long.valueOf(optString));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return arrayList;
    }

    @NonNull
    private List<OrgDeptObject> getOrgDeptObjects(JSONArray jSONArray, long j) throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "72902")) {
            return (List) $ipChange.ipc$dispatch("72902", new Object[]{this, jSONArray, Long.valueOf(j)});
        }
        ArrayList arrayList = new ArrayList();
        if (jSONArray != null) {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                Object opt = jSONArray.opt(i);
                OrgDeptObject orgDeptObject = new OrgDeptObject();
                orgDeptObject.orgId = j;
                JSONObject jSONObject = null;
                try {
                    if (opt instanceof JSONObject) {
                        jSONObject = (JSONObject) opt;
                    } else if (opt instanceof String) {
                        // Long.parseLong throws on non-numeric text, and the catch below turns
                        // that into skipping the element.
                        orgDeptObject.deptId = Long.parseLong((String) opt);
                    } else {
                        // A null element or a non-numeric type fails here with an exception that
                        // is caught below and skips the element.
                        orgDeptObject.deptId = ((Number) opt).longValue();
                    }
                    if (jSONObject != null) {
                        // "id" takes precedence over "deptId". Both are read as long.
                        if (jSONObject.has("id")) {
                            orgDeptObject.deptId = jSONObject.optLong("id");
                        } else {
                            orgDeptObject.deptId = jSONObject.optLong("deptId");
                        }
                        orgDeptObject.deptName = jSONObject.optString("name");
                        // number becomes memberCount, which initComplexChooseCallbackValue later
                        // adds to selectedCount.
                        orgDeptObject.memberCount = jSONObject.optInt("number");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                arrayList.add(orgDeptObject);
            }
        }
        return arrayList;
    }

    /**
     * Reconciles the corp id from the page's permission session with the corpId argument. With no
     * session corp, the argument is returned, or "" when absent. With equal values, the shared
     * value is returned. When they differ, null is returned; for example, session "c1" and
     * argument "c2" give null.
     */
    private String getCorpId(ActionRequest actionRequest) {
        if (AndroidInstantRuntime.support($ipChange, "72898")) {
            return (String) $ipChange.ipc$dispatch("72898", new Object[]{this, actionRequest});
        }
        JsapiPermissionManager.Session sessionInfo = JsapiPermissionManager.getInstance().getSessionInfo(actionRequest.url);
        String corpId = sessionInfo != null ? sessionInfo.getCorpId() : null;
        String optString = actionRequest.args.optString("corpId", "");
        if (corpId == null) {
            return optString;
        }
        if (TextUtils.equals(corpId, optString)) {
            return corpId;
        }
        return null;
    }

    /**
     * Default form of the user list, without orgName.
     */
    private JSONArray initChooseFriendsCallbackValue(List<UserIdentityObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "72921")) {
            return (JSONArray) $ipChange.ipc$dispatch("72921", new Object[]{this, list});
        }
        return initChooseFriendsCallbackValue(list, false);
    }

    /**
     * Builds one JSON object per user, with name from nick, encrypted and plain uid, avatar URL
     * and emplId. orgName is added only when z is true and company is non-empty. A user whose put
     * fails is logged and left out. A null list gives an empty array.
     */
    private JSONArray initChooseFriendsCallbackValue(List<UserIdentityObject> list, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "72925")) {
            return (JSONArray) $ipChange.ipc$dispatch("72925", new Object[]{this, list, Boolean.valueOf(z)});
        }
        JSONArray jSONArray = new JSONArray();
        if (list != null) {
            for (UserIdentityObject userIdentityObject : list) {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("name", userIdentityObject.nick);
                    jSONObject.put("encryptionUid", encodeUid(Long.valueOf(userIdentityObject.uid)));
                    jSONObject.put("uid", String.valueOf(userIdentityObject.uid));
                    if (userIdentityObject.mediaId != null) {
                        // A mediaId is converted to an http URL when possible; a user without one
                        // gets an empty avatar string.
                        jSONObject.put("avatar", mediaIdtoUrl(userIdentityObject.mediaId));
                    } else {
                        jSONObject.put("avatar", "");
                    }
                    jSONObject.put("emplId", userIdentityObject.staffId);
                    if (z && !TextUtils.isEmpty(userIdentityObject.company)) {
                        jSONObject.put("orgName", userIdentityObject.company);
                    }
                    jSONArray.put(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jSONArray;
    }

    /**
     * Builds the final picker result: users, departments and selectedCount. The count is the
     * number of users plus each department's memberCount. For example, 2 users and departments of
     * 10 and 5 members give 17. Null department entries are skipped, and a JSONException leaves a
     * partly filled object.
     */
    private JSONObject initComplexChooseCallbackValue(List<UserIdentityObject> list, List<OrgDeptObject> list2) {
        if (AndroidInstantRuntime.support($ipChange, "72932")) {
            return (JSONObject) $ipChange.ipc$dispatch("72932", new Object[]{this, list, list2});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray initChooseFriendsCallbackValue = initChooseFriendsCallbackValue(list);
            jSONObject.putOpt("users", initChooseFriendsCallbackValue);
            int length = initChooseFriendsCallbackValue.length() + 0;
            JSONArray jSONArray = new JSONArray();
            if (list2 != null) {
                for (OrgDeptObject orgDeptObject : list2) {
                    if (orgDeptObject != null) {
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("id", orgDeptObject.deptId);
                        jSONObject2.put("name", orgDeptObject.deptName);
                        jSONObject2.put("number", orgDeptObject.memberCount);
                        length += orgDeptObject.memberCount;
                        jSONArray.put(jSONObject2);
                    }
                }
            }
            jSONObject.putOpt("departments", jSONArray);
            jSONObject.putOpt("selectedCount", Integer.valueOf(length));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Wraps the uid as the sequence of a JPEG-typed MediaId, converts it to its string form and
     * URL-encodes it as UTF-8. Any exception gives "" instead. decodeUid reverses these steps.
     */
    public static String encodeUid(Long l) {
        if (AndroidInstantRuntime.support($ipChange, "72891")) {
            return (String) $ipChange.ipc$dispatch("72891", new Object[]{l});
        }
        try {
            MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
            mediaId.setSequence(l);
            return URLEncoder.encode(MediaIdManager.transferToMediaIdFrom(mediaId), "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns null or empty input unchanged. A media-id URI is converted to an http URL. Input
     * that is not a media id, or whose conversion throws, is returned as given.
     */
    private static String mediaIdtoUrl(String str) {
        if (AndroidInstantRuntime.support($ipChange, "72947")) {
            return (String) $ipChange.ipc$dispatch("72947", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return str;
        } else {
            if (MediaIdManager.isMediaIdUri(str)) {
                try {
                    return MediaIdManager.transferToHttpUrl(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return str;
        }
    }

    /**
     * Overload without a memory file; it passes null so the picked users, if any, travel in the
     * Bundle.
     */
    final void navToComplexChoose(long j, int i, long j2, String str, boolean z, String str2, int i2, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7, boolean z8, boolean z9, boolean z10, boolean z11, FilterObject filterObject, List<UserIdentityObject> list, List<UserIdentityObject> list2, List<UserIdentityObject> list3, List<OrgDeptObject> list4, List<OrgDeptObject> list5, List<OrgDeptObject> list6, boolean z12) {
        if (AndroidInstantRuntime.support($ipChange, "72949")) {
            $ipChange.ipc$dispatch("72949", new Object[]{this, Long.valueOf(j), Integer.valueOf(i), Long.valueOf(j2), str, Boolean.valueOf(z), str2, Integer.valueOf(i2), Boolean.valueOf(z2), Boolean.valueOf(z3), Boolean.valueOf(z4), Boolean.valueOf(z5), Boolean.valueOf(z6), Boolean.valueOf(z7), Boolean.valueOf(z8), Boolean.valueOf(z9), Boolean.valueOf(z10), Boolean.valueOf(z11), filterObject, list, list2, list3, list4, list5, list6, Boolean.valueOf(z12)});
            return;
        }
        navToComplexChoose(j, i, j2, str, z, str2, i2, z2, z3, z4, z5, z6, z7, z8, z9, z10, z11, filterObject, list, list2, list3, list4, list5, list6, z12, null);
    }

    /**
     * Opens the choose page. The caller's values map in order: z is multiple, i is the start
     * department, i2 is maxUsers, z2 is responseUserOnly, z3 is showRootOrg, z4 is
     * enableAutoJumpDepart, z5 to z9 are the friend, phone, org-relation, label and external pick
     * flags, z10 is canChooseSelf, z11 is showMyGroupPick and z12 is onlyFriendPicked.
     */
    final void navToComplexChoose(long j, int i, long j2, String str, boolean z, String str2, int i2, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7, boolean z8, boolean z9, boolean z10, boolean z11, FilterObject filterObject, List<UserIdentityObject> list, List<UserIdentityObject> list2, List<UserIdentityObject> list3, List<OrgDeptObject> list4, List<OrgDeptObject> list5, List<OrgDeptObject> list6, boolean z12, MemoryFileHelper.FileDescriptorWrapper fileDescriptorWrapper) {
        if (AndroidInstantRuntime.support($ipChange, "72962")) {
            $ipChange.ipc$dispatch("72962", new Object[]{this, Long.valueOf(j), Integer.valueOf(i), Long.valueOf(j2), str, Boolean.valueOf(z), str2, Integer.valueOf(i2), Boolean.valueOf(z2), Boolean.valueOf(z3), Boolean.valueOf(z4), Boolean.valueOf(z5), Boolean.valueOf(z6), Boolean.valueOf(z7), Boolean.valueOf(z8), Boolean.valueOf(z9), Boolean.valueOf(z10), Boolean.valueOf(z11), filterObject, list, list2, list3, list4, list5, list6, Boolean.valueOf(z12), fileDescriptorWrapper});
        } else if (!(getContext() instanceof Activity)) {
            String contactChooseCallbackName = this.mContactChooseCallbackName;
            if (!TextUtils.isEmpty(contactChooseCallbackName)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, "Invalid context")), contactChooseCallbackName);
            }
        } else {
            Bundle bundle = new Bundle();
            // multiple maps to choose_mode 0, and single choice to 1.
            if (z) {
                bundle.putInt("choose_mode", 0);
            } else {
                bundle.putInt("choose_mode", 1);
            }
            bundle.putInt("choose_people_action", 0);
            bundle.putInt("count_limit", i2);
            // Without limitTips, the text comes from the contact_choose_limit string formatted
            // with the limit, for example 1500 by default.
            bundle.putString("count_limit_str", !TextUtils.isEmpty(str2) ? str2 : getContext().getString(R.string.contact_choose_limit, Integer.valueOf(i2)));
            bundle.putString("title", TextUtils.isEmpty(str) ? getContext().getString(R.string.ding_create_select_user) : str);
            // This tag comes back in the result broadcast and is what the receiver filters on.
            bundle.putString("org_request_from_source_type", INTERFACE_SOURCE_COMPLEXCHOOSE_V2);
            // The org id is always set as the enterprise to choose from. display_enterprise_oid is
            // added only when showRootOrg is false.
            if (z3) {
                bundle.putLong("choose_enterprise_oid", j);
            } else {
                bundle.putLong("choose_enterprise_oid", j);
                bundle.putLong("display_enterprise_oid", j);
            }
            bundle.putBoolean("intent_key_enable_auto_jump_depart", z4);
            bundle.putBoolean("key_need_change_dept", z2);
            // canChooseSelf sets both filter_myself and can_choose_current_user to the same value.
            bundle.putBoolean("filter_myself", z10);
            bundle.putBoolean("can_choose_current_user", z10);
            // Only start values -1 and 0 set org_start_type. Any other value, such as -2 or a
            // department id, leaves it unset.
            if (i == -1) {
                bundle.putInt("org_start_type", -1);
            } else if (i == 0) {
                bundle.putInt("org_start_type", 0);
            }
            // labelId is read with optLong, so an absent label is 0 and is not sent.
            if (j2 > 0) {
                bundle.putLong("intent_key_label_id", j2);
            }
            if (filterObject != null) {
                bundle.putSerializable("intent_key_filter_model", filterObject);
            }
            // Lists are cast to ArrayList for the Bundle; every caller in this class passes
            // ArrayList instances or null. Empty lists are left out entirely.
            if (list != null && !list.isEmpty()) {
                bundle.putParcelableArrayList("seleced_members", (ArrayList) list);
            }
            if (list2 != null && !list2.isEmpty()) {
                bundle.putParcelableArrayList("unchecked_users", (ArrayList) list2);
            }
            if (list3 != null && !list3.isEmpty()) {
                bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList) list3);
            }
            if (list4 != null && !list4.isEmpty()) {
                bundle.putParcelableArrayList("seleced_departments", (ArrayList) list4);
            }
            if (list5 != null && !list5.isEmpty()) {
                bundle.putParcelableArrayList("unchecked_departments", (ArrayList) list5);
            }
            if (list6 != null && !list6.isEmpty()) {
                bundle.putParcelableArrayList("key_request_select_dept_list", (ArrayList) list6);
            }
            // The picked users may have been moved into a memory file; the descriptor and length
            // are sent so the page can read them.
            if (fileDescriptorWrapper != null) {
                bundle.putInt("memory_file_descriptor", fileDescriptorWrapper.getFd());
                bundle.putInt("memory_file_size", fileDescriptorWrapper.getLength());
            }
            bundle.putBoolean("show_friends", z5);
            // The key is negated: showExtContactPick true sends hide_org_external false.
            bundle.putBoolean("hide_org_external", !z9);
            bundle.putBoolean("show_local_contact", z6);
            bundle.putBoolean("show_org_relation_contact", z7);
            bundle.putBoolean("show_label_contact", z8);
            bundle.putBoolean("show_group", z11);
            // show_friends_only is only ever set to true; when onlyFriendPicked is false, the key
            // is left out.
            if (z12) {
                bundle.putBoolean("show_friends_only", true);
            }
            ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), bundle);
        }
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    protected Context getContext() {
        if (AndroidInstantRuntime.support($ipChange, "72896")) {
            return (Context) $ipChange.ipc$dispatch("72896", new Object[]{this});
        }
        MiniAppH5JSApiBridge miniAppH5JSApiBridge = this.mMiniAppH5JSApiBridge;
        if (miniAppH5JSApiBridge != null) {
            return miniAppH5JSApiBridge.getBridgeContext();
        }
        return super.getContext();
    }
}
