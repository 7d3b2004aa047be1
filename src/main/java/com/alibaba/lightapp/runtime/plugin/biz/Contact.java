/*
 * Bridges JavaScript calls from a web page to native contact, department and organization pickers.
 * Each @PluginAction method checks the request's corpId against the page session and resolves it
 * to an orgId. Where the arguments name users by staffId, it resolves them to uids and profiles
 * through nested asynchronous lookups. It then opens a picker through ContactInterface and returns
 * a deferred response. The picker's result comes back later as a local broadcast, and the receiver
 * registered in onCreate routes it by action and source tag to a *Callback method. That method
 * builds JSON and answers the callbackId that the starting action stored in a field, so onCreate
 * must run before any action and onDestroy undoes both steps.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.SelectedContactsRequest;
import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.MemoryFileHelper;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.UserProfileProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Plugin, which supplies callback, fail, getContext, runOnUiThread, buildErrorResult and
 * TAG as used here. Error codes in this class: 2 means no request or args, 3 means a JSON or
 * context failure, 4 means a remote lookup failure, 5 means an unknown corpId or bad start
 * department, 8 means a corpId rejected by the session check, and 9 means no users chosen. A
 * successful action returns ActionResponse.furtherResponse() and answers later through callback
 * with the stored id.
 */
public class Contact extends Plugin {

  /**
   * Each method declared directly in this class first asks AndroidInstantRuntime.support whether
   * this field handles the method's string key. If it does, the arguments (with this first for
   * instance methods) go to ipc$dispatch, its result is returned, and the rest of the body is
   * skipped. The anonymous listeners and receivers inside the methods do not make this check.
   */
  private static transient IpChange $ipChange;

  /**
   * Compared with the activity_identify extra of incoming broadcasts. The group-member branch, one
   * from.contact branch and the external-contact update, add and delete branches act only when the
   * intent carries exactly this value.
   */
  public static final String ACTIVITY_IDENTIFY_MAIL_DETAIL = "CONTACT_PLUGIN";

  /**
   * Source tag matched against org_request_from_source_type in the from.contact branch. A result
   * carrying it is answered on mContactChooseCallbackName as a bare array that includes orgName.
   * No launch in this class tags a request with it; it appears only in the receiver and in
   * getCallbackIdFromSource.
   */
  private static final String INTERFACE_SOURCE_EXTERNAL_PICKER = "externalComplexPicke";

  /**
   * The source tags below are written into each picker request, through setFromSource or the
   * org_request_from_source_type Bundle key, and read back from the result broadcast. This is how
   * the receiver tells which pending JavaScript call a result belongs to, so the value that is
   * sent and the value that is matched must stay equal.
   */
  private static final String INTERFACE_SOURCE_COMPLEXCHOOSE = "ComplexChoose";

  private static final String INTERFACE_SOURCE_COMPLEXCHOOSE_V2 = "source_choose_contact";

  private static final String INTERFACE_SOURCE_SET_RULE = "source_set_rule";

  private static final String INTERFACE_SOURCE_CHOOSE = "choose";

  private static final String INTERFACE_SOURCE_CHOOSEFOLLOWER = "chooseFollower";

  private static final String INTERFACE_SOURCE_PICK_CUSTOMER = "source_choose_customer";

  private static final String INTERFACE_SOURCE_CHOOSE_DEPT = "source_choose_dept";
  private static final String INTERFACE_SOURCE_CHOOSE_MOBILE_CONTACTS =
      "source_choose_mobile_contacts";

  /**
   * Default for maxUsers in complexPicker, complexSelectedPicker, chooseMobileContacts and
   * setRule, and for max in complexChoose, whenever the argument is absent or not a number.
   */
  private static final int COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT = 1500;
  /**
   * Default for max in choose. It is also the fallback in nav2UserContactActivity when the limit
   * it receives is zero or negative, so max=-5 becomes 40 there.
   */
  private static final int CHOOSE_PEOPLE_MAX_LIMIT = 40;

  /**
   * Passed as the start type of pickers that should open at the organization's root department, as
   * the inline comment in navToComplexChoose states. navToSetRulePicker always uses it.
   */
  private static final int START_WITH_FOOT_DEPARTMENT = 0;
  /**
   * Default start value for choose, which accepts it next to 0 and -1 and hands it unchanged to
   * setStartType. navToComplexChoose and navToComplexSelectedPicker forward only 0 and -1, so -2
   * reaching them leaves the builder's own start type in place.
   */
  private static final int START_WITH_OTHER_DEPARTMENT = -2;
  private static final int START_WITH_MYSELF_DEPARTMENT = -1;

  /**
   * Created in onCreate and set to null in onDestroy. Every action that resolves a corpId calls
   * getOrgIdByCorpId on it directly, so those actions must run between the two lifecycle calls.
   */
  UserDataProxy mUserDataSource;
  /**
   * Each *CallbackName field holds the callbackId of the latest JavaScript request of one kind.
   * The matching callback method answers that id when a result broadcast arrives, so a newer
   * request of the same kind takes over the answer of an older one that is still open.
   */
  private String mChooseFriendCallbackName;
  private String mChooseGroupCallbackName;
  /**
   * Set by complexChoose and read by complexChooseCallback and getCallbackIdFromSource for the
   * ComplexChoose tag.
   */
  private String mComplexChooseCallbackName;
  private BroadcastReceiver mSelectUserReceiver;
  /**
   * Reused buffers for receiver branches. They are cleared and refilled before a callback, so they
   * hold only the contents of the latest broadcast that supplied them.
   */
  private List<UserIdentityObject> mProfiles = new ArrayList<>();
  private List<OrgDeptObject> mDepartments = new ArrayList<>();
  private String mSetRuleCallbackName;

  /**
   * Replaced on each setRule call by initRuleModel with the corpId, agentId, ruleId and ruleName
   * of that request.
   */
  private SetRuleModel mCurrentSetRuleModel;

  private String mFollowerChooseCallbackName;
  public static final String ACTION_START_ENTERPRISE_CHAT = "action_start_enterprise_chat";

  private String mCustomerChooseCallbackName;

  private String mChooseMobileContactsCallbackName;

  /**
   * Shared by complexPicker and departmentsPicker. It is answered for source_choose_contact, the
   * external-picker tag and source_choose_dept results, so one of these requests can take over the
   * answer of another that is still open.
   */
  private String mContactChooseCallbackName;

  /**
   * Shared by departmentsSelectedPicker and complexSelectedPicker. It is answered from the
   * action_selected_contacts_result broadcast by selectedContactsCallback or
   * selectedDeptsCallback, depending on the source tag.
   */
  private String mSelectedContactsCallbackName;

  private String mPickJobTitleCallbackName;

  /**
   * Holder for the identifiers of one setRule request. A new instance is built by initRuleModel
   * each time, rather than being mutated in place.
   */
  class SetRuleModel {
    String corpId;
    long agentId;
    long ruleId;
    String ruleName;
  }

  /**
   * Collects what the legacy choose and complexChoose flows must show as not selectable. The uid
   * list and the uid-to-employee map come from the staffId lookup, the departments come from the
   * request, and the profiles are filled later by chooseFriends. nav2UserContactActivity reads
   * only departmentDisabledList and profileDisabledList.
   */
  class DisabledItem {

    /**
     * Replaced by the key set of the disabled-staff lookup. chooseFriends uses its emptiness to
     * decide whether a disabled-profile fetch is needed, so an empty list means it opens the
     * picker without one.
     */
    List<Long> uidDisabledList = new ArrayList<>();
    List<OrgDeptObject> departmentDisabledList = new ArrayList<>();
    /**
     * Replaced wholesale by the lookup's map in choose and complexChoose. The result is assigned
     * as received, so the field can become null. chooseFriends uses it to copy staffId and
     * orgUserName onto disabled profiles.
     */
    HashMap<Long, OrgEmployeeObject> uidDisabledMap = new HashMap<>();
    /**
     * Filled by chooseFriends only when the disabled-profile fetch returns data. Otherwise it
     * stays the empty list created here.
     */
    List<UserIdentityObject> profileDisabledList = new ArrayList<>();

    public DisabledItem() {}
  }
  // 检测是否外企
  @PluginAction(async = false)
  public ActionResponse isForeignOrg(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66680")) {
      return (ActionResponse) $ipChange.ipc$dispatch("66680", new Object[] {this, request});
    }
    // Answers {isForeignOrg: bool} synchronously. The value is true only when three things hold:
    // the corpId maps to a positive orgId, the current user's extension object for that org
    // exists, and its orgDetail nation is not "CN". A null nation also counts as foreign, because
    // the test is !"CN".equals(...). An unknown corpId or missing org details give false rather
    // than an error.
    boolean isForeign = false;
    String corpId = request.args.optString("corpId");
    // optString gives "" for a missing corpId, so absent and empty values both end here with code
    // 5. This is the only non-JSON error this action returns.
    if (TextUtils.isEmpty(corpId)) {
      return new ActionResponse(
          ActionResponse.Status.ERROR, Plugin.buildErrorResult(5, "No corpId"));
    }
    // Goes through ContactInterface rather than mUserDataSource, so this action does not read the
    // field that onCreate sets.
    long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
    if (orgId > 0) {
      OrgEmployeeExtensionObject orgEmployeeExtensionObject =
          ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
      if (orgEmployeeExtensionObject != null) {
        OrgInfoObject orgInfoObject = orgEmployeeExtensionObject.orgDetail;
        // For example, a nation of "US" or null sets the flag, while "CN" leaves it false.
        if (orgInfoObject != null && !"CN".equals(orgInfoObject.getNation())) {
          isForeign = true;
        }
      }
    }

    ActionResponse actionResponse;
    JSONObject json = new JSONObject();
    // put with a literal key and a boolean value cannot fail in practice. The catch only satisfies
    // the checked exception and maps it to code 3.
    try {
      json.put("isForeignOrg", isForeign);
      actionResponse = new ActionResponse(ActionResponse.Status.OK, json);
    } catch (JSONException e) {
      actionResponse =
          new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }
    return actionResponse;
  }

  // 获取一部通讯录信息
  @PluginAction(async = false)
  public ActionResponse getMobileContact(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66594")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66594", new Object[] {this, request});
    }
    // Looks up a phone-book contact by primaryKey through UserProfileProxy and returns its name,
    // mobile, email and mediaId. A missing primaryKey is passed on as "" by optString. An unknown
    // key gives an OK response with an empty object, not an error.
    ActionResponse actionResponse;
    try {
      String primaryKey = request.args.optString("primaryKey");
      UserIdentityObject userIdentityObject =
          ProxyFactory2.get(UserProfileProxy.class).getUserIdentityByContactId(primaryKey);
      JSONObject jsonObject = new JSONObject();
      // JSONObject.put with a null value removes the key, so a contact lacking an email, for
      // example, yields an object with no email key at all rather than a null entry.
      if (userIdentityObject != null) {
        jsonObject.put("name", userIdentityObject.displayName);
        jsonObject.put("mobile", userIdentityObject.mobile);
        jsonObject.put("email", userIdentityObject.email);
        jsonObject.put("mediaId", userIdentityObject.mediaId);
      }
      actionResponse = new ActionResponse(ActionResponse.Status.OK, jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
      actionResponse =
          new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }
    return actionResponse;
  }
  //  多功能选人组件
  @PluginAction(async = true)
  public ActionResponse complexPicker(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66451")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66451", new Object[] {this, request});
    }
    // Opens the V2 contact picker. Its result broadcast is tagged source_choose_contact, and
    // contactChooseCallback answers it on mContactChooseCallbackName with {users, departments,
    // selectedCount}. Users named by staffId must be resolved first, first to uids and then to
    // full profiles, before the picker can show them as picked, disabled or required.
    if (request != null) {
      JSONObject data = request.args;
      if (data != null) {
        // getCorpId returns null when the page session has a corpId that differs from the
        // argument. For example, session "c1" with argument "c2" gives null, and TextUtils.isEmpty
        // turns that into code 8.
        String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId"));
        }
        // An orgId of 0 means the data source does not know the corpId. This is reported with code
        // 5 and the corpId appended to the message.
        final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
        if (orgId == 0) {
          return new ActionResponse(
              ActionResponse.Status.ERROR,
              Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
        }
        try {
          // Stored before any asynchronous work starts, so the result broadcast that follows the
          // later navigation, and the lookup failure below, reach this request's id.
          mContactChooseCallbackName = request.callbackId;
          int startWithDepartmentId = request.args.optInt("startWithDepartmentId", 0);
          final String title = request.args.optString("title");
          final boolean multiple = request.args.optBoolean("multiple");
          final String limitTips = request.args.optString("limitTips");
          // An absent or non-numeric maxUsers gives 1500.
          final int maxUsers = request.args.optInt("maxUsers", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
          // The responseUserOnly flag is carried under the name includeHiddenUsers and ends up in
          // setChangeDept in navToComplexChoose.
          final boolean includeHiddenUsers = request.args.optBoolean("responseUserOnly");
          final String appID = request.args.optString("appId");
          final String permissionType = request.args.optString("permissionType");
          final long labelId = request.args.optLong("labelId");
          final boolean showRootOrg = request.args.optBoolean("showRootOrg");
          final boolean enableAutoJumpDepart = request.args.optBoolean("enableAutoJumpDepart");
          final FilterObject filterObject;
          // A filter is built when either appId or permissionType is non-empty. Both fields are
          // copied as given, so one of them may be an empty string inside the filter.
          if (!TextUtils.isEmpty(appID) || !TextUtils.isEmpty(permissionType)) {
            filterObject = new FilterObject();
            filterObject.appId = appID;
            filterObject.type = permissionType;
          } else {
            filterObject = null;
          }

          final JSONArray pickedUsersArray = request.args.optJSONArray("pickedUsers");
          final JSONArray disabledUsersArray = request.args.optJSONArray("disabledUsers");
          final JSONArray requiredUsersArray = request.args.optJSONArray("requiredUsers");
          final JSONArray pickedDepartmentsArray = request.args.optJSONArray("pickedDepartments");
          final JSONArray disabledDepartmentsArray =
              request.args.optJSONArray("disabledDepartments");
          final JSONArray requiredDepartmentsArray =
              request.args.optJSONArray("requiredDepartments");

          // Departments need no remote lookup. getOrgDeptObjects builds them directly from the ids
          // in the arguments and tags each one with this orgId.
          final List<OrgDeptObject> pickedDepartmentList = getOrgDeptObjects(pickedDepartmentsArray, orgId);
          final List<OrgDeptObject> disabledDepartmentList = getOrgDeptObjects(disabledDepartmentsArray, orgId);
          final List<OrgDeptObject> requiredDepartmentList = getOrgDeptObjects(requiredDepartmentsArray, orgId);

          // getStaffIds returns a list even for a missing array, so the three role lists are
          // simply concatenated into one lookup query. A staffId listed under two roles appears
          // twice in that query.
          final List<String> pickedStaffIdList = getStaffIds(pickedUsersArray);
          final List<String> disabledStaffIdList = getStaffIds(disabledUsersArray);
          final List<String> requiredStaffIdList = getStaffIds(requiredUsersArray);
          List<String> allStaffIdList = new ArrayList<>();
          if (pickedStaffIdList != null) {
            allStaffIdList.addAll(pickedStaffIdList);
          }
          if (disabledStaffIdList != null) {
            allStaffIdList.addAll(disabledStaffIdList);
          }
          if (requiredStaffIdList != null) {
            allStaffIdList.addAll(requiredStaffIdList);
          }
          // With no staffIds at all, the picker opens at once with departments only. Otherwise it
          // opens only after both lookups below have completed.
          if (allStaffIdList.isEmpty()) {
            navToComplexChoose(
                orgId,
                startWithDepartmentId,
                labelId,
                title,
                multiple,
                limitTips,
                maxUsers,
                includeHiddenUsers,
                showRootOrg,
                enableAutoJumpDepart,
                filterObject,
                null,
                null,
                null,
                pickedDepartmentList,
                disabledDepartmentList,
                requiredDepartmentList
            );
          } else {
            final int finalStartWithDepartmentId = startWithDepartmentId;
            // The first lookup maps staffIds to uid-to-employee entries, and its onSuccess then
            // fetches full profiles for those uids. If this first lookup fails, the JavaScript
            // call gets code 4 and no picker opens.
            ProxyCallback2<HashMap<Long, OrgEmployeeObject>> listener =
                new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                  @Override
                  public void onSuccess(HashMap<Long, OrgEmployeeObject> uidEmployeeMap) {
                    // A null map is treated as no matches. The profile query then runs with an
                    // empty uid list.
                    final HashMap<Long, OrgEmployeeObject> employeeMap =
                        uidEmployeeMap != null ? uidEmployeeMap : new HashMap<>();
                    // 取到用户资料后按 staffId 分到已选、禁用和必选列表
                    ContactInterface.getInterfaceImpl().getUserProfileList(
                        new ArrayList<>(employeeMap.keySet()),
                        new ApiEventListener<List<UserProfileObject>>() {
                          @Override
                          public void onDataReceived(List<UserProfileObject> profiles) {
                            List<UserIdentityObject> pickedUsers = new ArrayList<>();
                            List<UserIdentityObject> disabledUsers = new ArrayList<>();
                            List<UserIdentityObject> requiredUsers = new ArrayList<>();
                            if (profiles != null) {
                              // Each profile becomes an identity that receives staffId and
                              // orgUserName from its employee entry. It is then added to every
                              // role list whose staffIds contain it. For example, a staffId "s1"
                              // given as both picked and required lands in both lists. Profiles
                              // whose uid is not a key of the map are dropped.
                              for (UserProfileObject object : profiles) {
                                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(object);
                                OrgEmployeeObject employee = employeeMap.get(identity.uid);
                                if (employee == null) {
                                  continue;
                                }
                                identity.staffId = employee.orgStaffId;
                                identity.orgUserName = employee.orgUserName;
                                // The role lists hold staffIds and are never null, because
                                // getStaffIds always returns a list, so contains is safe to call
                                // on all three.
                                if (pickedStaffIdList.contains(employee.orgStaffId)) {
                                  pickedUsers.add(identity);
                                }
                                if (disabledStaffIdList.contains(employee.orgStaffId)) {
                                  disabledUsers.add(identity);
                                }
                                if (requiredStaffIdList.contains(employee.orgStaffId)) {
                                  requiredUsers.add(identity);
                                }
                              }
                            }
                            navToComplexChoose(
                                orgId,
                                finalStartWithDepartmentId,
                                labelId,
                                title,
                                multiple,
                                limitTips,
                                maxUsers,
                                includeHiddenUsers,
                                showRootOrg,
                                enableAutoJumpDepart,
                                filterObject,
                                pickedUsers,
                                disabledUsers,
                                requiredUsers,
                                pickedDepartmentList,
                                disabledDepartmentList,
                                requiredDepartmentList
                            );
                          }

                          @Override
                          public void onException(String code, String message) {
                            // If the profile fetch fails, the picker still opens. It shows no
                            // pre-set users, but the department lists are kept.
                            navToComplexChoose(
                                orgId,
                                finalStartWithDepartmentId,
                                labelId,
                                title,
                                multiple,
                                limitTips,
                                maxUsers,
                                includeHiddenUsers,
                                showRootOrg,
                                enableAutoJumpDepart,
                                filterObject,
                                null,
                                null,
                                null,
                                pickedDepartmentList,
                                disabledDepartmentList,
                                requiredDepartmentList
                            );
                          }

                          @Override
                          public void onProgress(Object data, int progress) {}
                        },
                        false);
                  }

                  @Override
                  public void onException(String code, String message) {
                    // Uses request.callbackId captured from the request rather than the field, so
                    // a newer complexPicker call does not redirect this error.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), request.callbackId);
                  }
                };
            // Called with a fourth argument of false. complexSelectedPicker calls the
            // three-argument form of the same lookup.
            mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(corpId, allStaffIdList, listener,false);
          }
          // Returned on both branches. The real result is sent later through callback with the
          // stored id, or is never sent if the picker opens and nothing comes back.
          return ActionResponse.furtherResponse();
        } catch (JSONException e) {
          e.printStackTrace();
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
        }
      }
    }
    // Reached only when the request or its args are null, and answered with code 2.
    return new ActionResponse(
        ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
  }

  // 选择手机通讯录联系人
  @PluginAction(async = true)
  public ActionResponse chooseMobileContacts(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66420")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66420", new Object[] {this, request});
    }
    if (request != null) {
      JSONObject data = request.args;
      if (data != null) {
        // Opens the phone-book fragment of the choose page through a Bundle. The result broadcast
        // is tagged source_choose_mobile_contacts, and chooseMobileContactsCallback answers it
        // with name, mobile and mediaId entries.
        final String title = request.args.optString("title");
        // multiple defaults to true here, whereas complexPicker defaults it to false.
        final boolean multiple = request.args.optBoolean("multiple", true);
        final String limitTips = request.args.optString("limitTips");
        final int maxUsers = request.args.optInt("maxUsers", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
          bundle.putString("title", title);
        }

        // choose_mode 0 is sent for multiple selection and 1 for single selection, the same pair
        // the builder-based pickers use through setChooseMode.
        if (multiple) {
          bundle.putInt("choose_mode", 0);
        } else {
          bundle.putInt("choose_mode", 1);
        }
        bundle.putInt("count_limit", maxUsers);
        // The limit tip is the contact_choose_limit format filled with maxUsers, so 1500 is
        // substituted when the argument is absent. A non-empty limitTips replaces it.
        String countTips = getContext().getString(R.string.contact_choose_limit, maxUsers);
        bundle.putString("count_limit_str", TextUtils.isEmpty(limitTips) ? countTips : limitTips);
        bundle.putString("org_request_from_source_type", INTERFACE_SOURCE_CHOOSE_MOBILE_CONTACTS);
        bundle.putString("fragment_key", "LocalContactFragment");
        mChooseMobileContactsCallbackName = request.callbackId;
        ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), bundle);
        return ActionResponse.furtherResponse();
      }
    }
    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
  }

  // 组件化部门选择
  @PluginAction(async = true)
  public ActionResponse departmentsPicker(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66544")) {
      return (ActionResponse) $ipChange.ipc$dispatch("66544", new Object[]{this, request});
    }
    // Opens the Bundle-based department picker. Its source_choose_dept result is answered by
    // deptChooseCallback with {departments, departmentsCount, userCount} on
    // mContactChooseCallbackName.
    String title = request.args.optString("title");
    String corpId = getCorpId(request);
    boolean multiple = request.args.optBoolean("multiple");
    String limitTips = request.args.optString("limitTips");
    // An absent maxDepartments gives 0. That 0 is passed on unchanged as count_limit and is also
    // formatted into the default hint text.
    int maxDepartments = request.args.optInt("maxDepartments");
    JSONArray pickedDepartmentsArray = request.args.optJSONArray("pickedDepartments");
    JSONArray disabledDepartmentsArray = request.args.optJSONArray("disabledDepartments");
    JSONArray requiredDepartmentsArray = request.args.optJSONArray("requiredDepartments");
    String appID = request.args.optString("appId");
    String permissionType = request.args.optString("permissionType");

    if (TextUtils.isEmpty(corpId)) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(8, "invalid corpId"));
    }

    // The same session and org checks as the other actions apply: code 8 for a session mismatch or
    // an empty corpId, and code 5 for an unknown corpId.
    final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
    if (orgId == 0) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
    }

    FilterObject filterObject = null;
    if (!TextUtils.isEmpty(appID) || !TextUtils.isEmpty(permissionType)) {
      filterObject = new FilterObject();
      filterObject.appId = appID;
      filterObject.type = permissionType;
    }

    try {
      navToChooseDept(title, orgId, multiple, limitTips, maxDepartments, filterObject,
          getOrgDeptObjects(pickedDepartmentsArray, orgId),
          getOrgDeptObjects(disabledDepartmentsArray, orgId),
          getOrgDeptObjects(requiredDepartmentsArray, orgId)
      );
    } catch (JSONException e) {
      e.printStackTrace();

      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }

    // Stored only after the picker has been requested. An early error return therefore leaves the
    // previous request's id in place.
    mContactChooseCallbackName = request.callbackId;
    return ActionResponse.furtherResponse();
  }

  // selector组件化部门选择
  @PluginAction(async = true)
  public ActionResponse departmentsSelectedPicker(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66558")) {
      return (ActionResponse) $ipChange.ipc$dispatch("66558", new Object[]{this, request});
    }
    // mode defaults to 2 and is handed to SelectedContactsRequest.setMode. Otherwise this mirrors
    // departmentsPicker, but it opens the selected-contacts screen, and its
    // action_selected_contacts_result broadcast is answered by selectedDeptsCallback on
    // mSelectedContactsCallbackName.
    int flags = request.args.optInt("mode", 2);
    String title = request.args.optString("title");
    String corpId = getCorpId(request);
    boolean multiple = request.args.optBoolean("multiple");
    String limitTips = request.args.optString("limitTips");
    int maxDepartments = request.args.optInt("maxDepartments");
    JSONArray pickedDepartmentsArray = request.args.optJSONArray("pickedDepartments");
    JSONArray disabledDepartmentsArray = request.args.optJSONArray("disabledDepartments");
    JSONArray requiredDepartmentsArray = request.args.optJSONArray("requiredDepartments");
    String appID = request.args.optString("appId");
    String permissionType = request.args.optString("permissionType");

    if (TextUtils.isEmpty(corpId)) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(8, "invalid corpId"));
    }

    final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
    if (orgId == 0) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
    }

    FilterObject filterObject = null;
    if (!TextUtils.isEmpty(appID) || !TextUtils.isEmpty(permissionType)) {
      filterObject = new FilterObject();
      filterObject.appId = appID;
      filterObject.type = permissionType;
    }

    try {
      // flags goes first here and ends up only in params.setMode, after the request has been
      // built.
      navToDeptSelectedPicker(flags, title, orgId, multiple, limitTips, maxDepartments, filterObject,
          getOrgDeptObjects(pickedDepartmentsArray, orgId),
          getOrgDeptObjects(disabledDepartmentsArray, orgId),
          getOrgDeptObjects(requiredDepartmentsArray, orgId)
      );
    } catch (JSONException e) {
      e.printStackTrace();

      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }

    // Stored after navigation on the success path only. An error return leaves the earlier id of
    // complexSelectedPicker or departmentsSelectedPicker in place.
    mSelectedContactsCallbackName = request.callbackId;
    return ActionResponse.furtherResponse();
  }

  //  多功能选人组件
  @PluginAction(async = true)
  public ActionResponse complexSelectedPicker(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66471")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66471", new Object[] {this, request});
    }
    if (request != null) {
      JSONObject data = request.args;
      if (data != null) {
        // Follows complexPicker's argument handling and staffId resolution, and adds mode (default
        // 2) and the delete-confirmation options. It does not read showRootOrg or
        // enableAutoJumpDepart. The result arrives as action_selected_contacts_result tagged
        // source_choose_contact and goes to selectedContactsCallback.
        int flags = data.optInt("mode", 2);
        String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId"));
        }
        final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
        if (orgId == 0) {
          return new ActionResponse(
              ActionResponse.Status.ERROR,
              Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
        }
        try {
          // Stored before the lookups, so the result broadcast that arrives after the asynchronous
          // navigation is answered on this request's id.
          mSelectedContactsCallbackName = request.callbackId;
          int startWithDepartmentId = request.args.optInt("startWithDepartmentId", 0);
          final String title = request.args.optString("title");
          final boolean multiple = request.args.optBoolean("multiple");
          final String limitTips = request.args.optString("limitTips");
          final int maxUsers = request.args.optInt("maxUsers", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
          final boolean includeHiddenUsers = request.args.optBoolean("responseUserOnly");
          final String appID = request.args.optString("appId");
          final String permissionType = request.args.optString("permissionType");
          final long labelId = request.args.optLong("labelId");
          // deleteNeedConfirm defaults to false. The title and description default to "" and are
          // passed to the builder even when empty.
          final boolean  deleteNeedConfirm = request.args.optBoolean("deleteNeedConfirm", false);
          final String  deleteConfirmTitle = request.args.optString("deleteConfirmTitle");
          final String  deleteConfirmDesc = request.args.optString("deleteConfirmDesc");

          final FilterObject filterObject;
          if (!TextUtils.isEmpty(appID) || !TextUtils.isEmpty(permissionType)) {
            filterObject = new FilterObject();
            filterObject.appId = appID;
            filterObject.type = permissionType;
          } else {
            filterObject = null;
          }

          final JSONArray pickedUsersArray = request.args.optJSONArray("pickedUsers");
          final JSONArray disabledUsersArray = request.args.optJSONArray("disabledUsers");
          final JSONArray requiredUsersArray = request.args.optJSONArray("requiredUsers");
          final JSONArray pickedDepartmentsArray = request.args.optJSONArray("pickedDepartments");
          final JSONArray disabledDepartmentsArray =
              request.args.optJSONArray("disabledDepartments");
          final JSONArray requiredDepartmentsArray =
              request.args.optJSONArray("requiredDepartments");

          final List<OrgDeptObject> pickedDepartmentList = getOrgDeptObjects(pickedDepartmentsArray, orgId);
          final List<OrgDeptObject> disabledDepartmentList = getOrgDeptObjects(disabledDepartmentsArray, orgId);
          final List<OrgDeptObject> requiredDepartmentList = getOrgDeptObjects(requiredDepartmentsArray, orgId);

          final List<String> pickedStaffIdList = getStaffIds(pickedUsersArray);
          final List<String> disabledStaffIdList = getStaffIds(disabledUsersArray);
          final List<String> requiredStaffIdList = getStaffIds(requiredUsersArray);
          List<String> allStaffIdList = new ArrayList<>();
          if (pickedStaffIdList != null) {
            allStaffIdList.addAll(pickedStaffIdList);
          }
          if (disabledStaffIdList != null) {
            allStaffIdList.addAll(disabledStaffIdList);
          }
          if (requiredStaffIdList != null) {
            allStaffIdList.addAll(requiredStaffIdList);
          }
          // As in complexPicker, having no staffIds at all means the picker opens immediately,
          // with department lists only and null user lists.
          if (allStaffIdList.isEmpty()) {
            navToComplexSelectedPicker(
                flags,
                orgId,
                startWithDepartmentId,
                labelId,
                title,
                multiple,
                limitTips,
                maxUsers,
                includeHiddenUsers,
                filterObject,
                null,
                null,
                null,
                pickedDepartmentList,
                disabledDepartmentList,
                requiredDepartmentList,
                deleteNeedConfirm,
                deleteConfirmTitle,
                deleteConfirmDesc
            );
          } else {
            final int finalStartWithDepartmentId = startWithDepartmentId;
            ProxyCallback2<HashMap<Long, OrgEmployeeObject>> listener =
                new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                  @Override
                  public void onSuccess(HashMap<Long, OrgEmployeeObject> uidEmployeeMap) {
                    final HashMap<Long, OrgEmployeeObject> employeeMap =
                        uidEmployeeMap != null ? uidEmployeeMap : new HashMap<>();
                    // 取到用户资料后按 staffId 分到已选、禁用和必选列表
                    ContactInterface.getInterfaceImpl().getUserProfileList(
                        new ArrayList<>(employeeMap.keySet()),
                        new ApiEventListener<List<UserProfileObject>>() {
                          @Override
                          public void onDataReceived(List<UserProfileObject> profiles) {
                            List<UserIdentityObject> pickedUsers = new ArrayList<>();
                            List<UserIdentityObject> disabledUsers = new ArrayList<>();
                            List<UserIdentityObject> requiredUsers = new ArrayList<>();
                            if (profiles != null) {
                              for (UserProfileObject object : profiles) {
                                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(object);
                                OrgEmployeeObject employee = employeeMap.get(identity.uid);
                                if (employee == null) {
                                  continue;
                                }
                                identity.staffId = employee.orgStaffId;
                                identity.orgUserName = employee.orgUserName;
                                if (pickedStaffIdList.contains(employee.orgStaffId)) {
                                  pickedUsers.add(identity);
                                }
                                if (disabledStaffIdList.contains(employee.orgStaffId)) {
                                  disabledUsers.add(identity);
                                }
                                if (requiredStaffIdList.contains(employee.orgStaffId)) {
                                  requiredUsers.add(identity);
                                }
                              }
                            }
                            navToComplexSelectedPicker(
                                flags,
                                orgId,
                                finalStartWithDepartmentId,
                                labelId,
                                title,
                                multiple,
                                limitTips,
                                maxUsers,
                                includeHiddenUsers,
                                filterObject,
                                pickedUsers,
                                disabledUsers,
                                requiredUsers,
                                pickedDepartmentList,
                                disabledDepartmentList,
                                requiredDepartmentList,
                                deleteNeedConfirm,
                                deleteConfirmTitle,
                                deleteConfirmDesc
                            );
                          }

                          @Override
                          public void onException(String code, String message) {
                            navToComplexSelectedPicker(
                                flags,
                                orgId,
                                finalStartWithDepartmentId,
                                labelId,
                                title,
                                multiple,
                                limitTips,
                                maxUsers,
                                includeHiddenUsers,
                                filterObject,
                                null,
                                null,
                                null,
                                pickedDepartmentList,
                                disabledDepartmentList,
                                requiredDepartmentList,
                                deleteNeedConfirm,
                                deleteConfirmTitle,
                                deleteConfirmDesc
                            );
                          }

                          @Override
                          public void onProgress(Object data, int progress) {}
                        },
                        false);
                  }

                  @Override
                  public void onException(String code, String message) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), request.callbackId);
                  }
                };
            // Uses the three-argument form of the lookup, while complexPicker passes an extra
            // false.
            mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(corpId, allStaffIdList, listener);
          }
          return ActionResponse.furtherResponse();
        } catch (JSONException e) {
          e.printStackTrace();
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
        }
      }
    }
    return new ActionResponse(
        ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
  }

  // 添加成员的信息
  @PluginAction(async = true)
  public ActionResponse addUserForm(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66322")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66322", new Object[] {this, request});
    }
    if (request != null) {
      JSONObject data = request.args;
      if (data != null) {
        // Opens the add-employee screen for the resolved org, pre-filling name and phone when they
        // are non-empty. The screen's employee.add broadcast is matched on the activity_identify
        // value set below and answered by addUserFormCallback.
        String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId"));
        }
        final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
        if (orgId == 0) {
          return new ActionResponse(
              ActionResponse.Status.ERROR,
              Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
        }
        String userName = request.args.optString("name");
        String mobile = request.args.optString("phone");
        // Stored before navigation, so the employee.add broadcast can be answered on this
        // request's id.
        mAddUserFormCallbackName = request.callbackId;
        Bundle bundle = new Bundle();
        // ordinal() stores the enum's position rather than its name, so the value read on the
        // other side depends on the declaration order of ManageStaffMode.
        bundle.putInt("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_STAFF.ordinal());
        bundle.putLong("org_id", orgId);
        // This string must equal the one the receiver compares in its employee.add branch.
        // Otherwise the result is ignored and the request is never answered.
        bundle.putString("activity_identify", "identity_from_jsapi_contact_add_user_form");
        if (!TextUtils.isEmpty(userName)) {
          bundle.putString("user_name", userName);
        }
        if (!TextUtils.isEmpty(mobile)) {
          bundle.putString("user_mobile", mobile);
        }
        ContactInterface.getInterfaceImpl().nav2AddEmployee((Activity) getContext(), bundle);
        return ActionResponse.furtherResponse();
      }
    }
    return new ActionResponse(
        ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
  }

  /**
   * Written by addUserForm and read by addUserFormCallback.
   */
  private String mAddUserFormCallbackName;

  // 选人组件
  @PluginAction(async = true)
  @Deprecated
  public ActionResponse choose(ActionRequest req) {
    if (AndroidInstantRuntime.support($ipChange, "66338")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66338", new Object[] {this, req});
    }
    // Stored before any validation, so even a request that is rejected below replaces the id that
    // an earlier, still open choose call would have been answered on.
    mChooseFriendCallbackName = req.callbackId;
    try {
      // Defaults to -2. Only 0, -1 and -2 pass the check below, and the accepted value reaches
      // setStartType unchanged through chooseFriends.
      int startWithDepartmentId = req.args.optInt("startWithDepartmentId", START_WITH_OTHER_DEPARTMENT);
      boolean multiple = req.args.optBoolean("multiple", false);
      final boolean isShowLocal = req.args.optBoolean("local", false);
      // The limit defaults to 40. A zero or negative value is later replaced by 40 in
      // nav2UserContactActivity.
      int maxChooseLimit = req.args.optInt("max", CHOOSE_PEOPLE_MAX_LIMIT);
      String title = req.args.optString("title");
      final String limitTips = req.args.optString("limitTips");
      JSONArray disabledUsersArray = req.args.optJSONArray("disabledUsers");
      final boolean isNeedSearch = req.args.optBoolean("isNeedSearch", false);

      JsapiPermissionManager.Session session =
          JsapiPermissionManager.getInstance().getSessionInfo(req.url);
      String corpId = null;
      if (session != null) {
        corpId = session.getCorpId();
      }
      // This is getCorpId's check done inline, except that a mismatch returns code 8 directly.
      // Without a session the argument is used as given, so a missing corpId becomes "", resolves
      // to orgId 0 and yields code 5.
      String paramCorpID = req.args.optString("corpId", "");
      if (corpId != null) {
        if (TextUtils.equals(corpId, paramCorpID)) {
          paramCorpID = corpId;
        } else {
          return new ActionResponse(
              ActionResponse.Status.ERROR,
              Plugin.buildErrorResult(8, "invalid corpId: " + paramCorpID));
        }
      }

      List<String> usersInList = new ArrayList<>();
      JSONArray usersArray = req.args.optJSONArray("users");
      if (usersArray != null) {
        int userCnt = usersArray.length();
        // getString coerces non-string elements, so 123 becomes "123". An element it cannot read
        // throws and aborts the whole call with code 3, unlike createGroup, which skips bad
        // elements.
        for (int i = 0; i < userCnt; i++) {
          String staffID = usersArray.getString(i);
          usersInList.add(staffID);
        }
      }

      List<String> disabledUsersInList = new ArrayList<>();
      if (disabledUsersArray != null) {
        int disableUsersCnt = disabledUsersArray.length();
        for (int i = 0; i < disableUsersCnt; i++) {
          String staffID = disabledUsersArray.getString(i);
          disabledUsersInList.add(staffID);
        }
      }
      // For choose, only the uid fields of this object get filled. departmentDisabledList stays
      // the empty list that DisabledItem creates.
      DisabledItem disabledItem = new DisabledItem();
      final long orgId = mUserDataSource.getOrgIdByCorpId(paramCorpID);
      if (orgId == 0) {
        return new ActionResponse(
            ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(5, "invalid corpId: " + paramCorpID));
      }
      // For example, startWithDepartmentId 5 is rejected here with code 5, while 0, -1 and the
      // default -2 pass.
      if ((startWithDepartmentId != 0 && startWithDepartmentId != START_WITH_MYSELF_DEPARTMENT
              && startWithDepartmentId != START_WITH_OTHER_DEPARTMENT)) {
        return new ActionResponse(
            ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(5, "invalid startWithDepartmentId: " + startWithDepartmentId));
      }

      final String finalCorpId = paramCorpID;
      // There are three paths. With no staffIds at all, the picker opens immediately. With only
      // disabled staffIds, one lookup runs. With selected staffIds, one lookup runs, plus a second
      // one for disabled staffIds when those are present.
      if (usersInList.isEmpty() && disabledUsersInList.isEmpty()) {
        // 都不需要使用staffID参数取uid，直接调用选人框架
        chooseFriends(multiple, maxChooseLimit, orgId, startWithDepartmentId, new ArrayList<>(), null, null,
            disabledItem, title, limitTips, isShowLocal, isNeedSearch, INTERFACE_SOURCE_CHOOSE, true);
      } else if (usersInList.isEmpty()) {
        // 只获取被禁用名单
        mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
            finalCorpId,
            disabledUsersInList,
            new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
              @Override
              public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
                // A null map becomes an empty uid list. chooseFriends then sees both lists empty
                // and opens the picker without fetching profiles.
                disabledItem.uidDisabledList = uidDisabledMap != null ?
                    new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
                disabledItem.uidDisabledMap = uidDisabledMap;
                chooseFriends(
                    multiple, maxChooseLimit, orgId, startWithDepartmentId, new ArrayList<>(),
                    null, null, disabledItem, title, limitTips,
                    isShowLocal, isNeedSearch, INTERFACE_SOURCE_CHOOSE, true);
              }

              @Override
              public void onException(String code, String message) {
                Log.e(TAG, message);
                callback(
                    new ActionResponse(
                        ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)),
                    req.callbackId);
              }
            });
      } else {
        // Selected users are resolved first. Disabled users are resolved only if present, and that
        // lookup is nested, so both maps are ready before chooseFriends runs. Any lookup failure
        // answers code 4, and nothing opens.
        mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
            finalCorpId,
            usersInList,
            new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
              @Override
              public void onSuccess(HashMap<Long, OrgEmployeeObject> uidEmployeeMap) {
                // The keys of the map become the selected uids. StaffIds that did not resolve are
                // simply absent, with no error.
                final List<Long> selectedUids = uidEmployeeMap != null
                    ? new ArrayList<>(uidEmployeeMap.keySet()) : new ArrayList<>();
                // With no disabled staffIds, the selected map is passed on at once and the method
                // returns so that the nested lookup does not run.
                if (disabledUsersInList.isEmpty()) {
                  chooseFriends(
                      multiple, maxChooseLimit, orgId, startWithDepartmentId, selectedUids,
                      null, uidEmployeeMap, disabledItem, title, limitTips,
                      isShowLocal, isNeedSearch, INTERFACE_SOURCE_CHOOSE, true);
                  return;
                }
                mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
                    finalCorpId,
                    disabledUsersInList,
                    new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                      @Override
                      public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
                        disabledItem.uidDisabledList = uidDisabledMap != null ?
                            new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
                        disabledItem.uidDisabledMap = uidDisabledMap;
                        chooseFriends(
                            multiple, maxChooseLimit, orgId, startWithDepartmentId, selectedUids,
                            null, uidEmployeeMap, disabledItem, title, limitTips,
                            isShowLocal, isNeedSearch, INTERFACE_SOURCE_CHOOSE, true);
                      }

                      @Override
                      public void onException(String code, String message) {
                        Log.e(TAG, message);
                        callback(
                            new ActionResponse(
                                ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)),
                            req.callbackId);
                      }
                    });
              }

              @Override
              public void onException(String code, String message) {
                Log.e(TAG, message);
                callback(
                    new ActionResponse(
                        ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)),
                    req.callbackId);
              }
            });
      }
      return ActionResponse.furtherResponse();
    } catch (JSONException e) {
      e.printStackTrace();
      return new ActionResponse(
          ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }
  }

  /**
   * Turns a JavaScript department array into OrgDeptObjects tagged with orgId. Elements may be
   * objects with id or deptId, name and number fields, numeric strings, or integers. For example,
   * ["12", 7, {"id":3,"name":"A"}] yields deptIds 12, 7 and 3. A null array yields an empty list.
   */
  @NonNull
  private List<OrgDeptObject> getOrgDeptObjects(JSONArray departmentArray, long orgId) throws JSONException {
    if (AndroidInstantRuntime.support($ipChange, "66601")) {
      return (List<OrgDeptObject>) $ipChange.ipc$dispatch("66601", new Object[]{this, departmentArray, orgId});
    }

    // The result always has one entry per input element, because failures inside the loop are
    // caught per element and the object is still added.
    List<OrgDeptObject> resultList = new ArrayList<>();
    if (departmentArray != null) {
      int length = departmentArray.length();
      for (int i = 0; i < length; i++) {
        // opt never throws within range. A JSON null element arrives as JSONObject.NULL and falls
        // through to the int cast below.
        Object obj = departmentArray.opt(i);
        OrgDeptObject object = new OrgDeptObject();
        object.orgId = orgId;
        // A string that is not a number makes parseLong throw. Any non-Integer value, such as a
        // Long above int range, a Double like 12.5 or JSONObject.NULL, makes the int cast throw.
        // Both errors are caught, printed and leave deptId at the OrgDeptObject's default.
        try {
          JSONObject department = null;
          if (obj instanceof JSONObject) {
            department = (JSONObject) obj;
          } else if (obj instanceof String) {
            object.deptId = Long.parseLong((String) obj);
          } else {
            // Only an Integer element survives this cast. org.json parses whole numbers within int
            // range as Integer, so 7 works but 3000000000 does not.
            object.deptId = (int) obj;
          }
          if (department != null) {
            // "id" takes precedence over "deptId". Both are read with optLong, so a missing or
            // non-numeric value gives 0, like the plain-string branch above, which parses a full long.
            if (department.has("id")) {
              object.deptId = department.optLong("id");
            } else {
              object.deptId = department.optLong("deptId");
            }
            object.deptName = department.optString("name");
            object.memberCount = department.optInt("number");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The object is added even after a failed parse, with orgId set and the other fields left
        // at their defaults.
        resultList.add(object);
      }
    }
    return resultList;
  }

  private List<OrgDeptObject> getOrgDeptObjectsByDeptIds(List<Long> deptIds) {
    if (AndroidInstantRuntime.support($ipChange, "66613")) {
      return (List<OrgDeptObject> )
          $ipChange.ipc$dispatch("66613", new Object[] {this, deptIds});
    }
    // Builds bare OrgDeptObjects from ids and skips null entries. orgId, name and member count are
    // left unset.
    List<OrgDeptObject> orgDeptObjects = new ArrayList<>();
    if (deptIds != null && !deptIds.isEmpty()) {
      int departmentCount = deptIds.size();
      for (int i = 0; i < departmentCount; i++) {
        Long deptId = deptIds.get(i);
        if (deptId != null) {
          OrgDeptObject object = new OrgDeptObject();
          object.deptId = deptId;
          orgDeptObjects.add(object);
        }
      }
    }
    return orgDeptObjects;
  }

  // 多功能选人组件
  @PluginAction(async = true)
  @Deprecated
  public ActionResponse complexChoose(ActionRequest req) {
    if (AndroidInstantRuntime.support($ipChange, "66430")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66430", new Object[] {this, req});
    }
    // Legacy multi-select picker for users plus departments. It always passes true for multiple
    // and tags requests ComplexChoose, so results come back through complexChooseCallback on
    // mComplexChooseCallbackName.
    mComplexChooseCallbackName = req.callbackId;
    try {
      // Defaults to -1. Only 0 and -1 are accepted below, unlike choose, which also takes -2.
      int startWithDepartmentId = req.args.optInt("startWithDepartmentId", START_WITH_MYSELF_DEPARTMENT);
      String title = req.args.optString("title");
      int maxChooseLimit = req.args.optInt("max", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
      final String limitTips = req.args.optString("limitTips");
      JSONArray selectedUsersArray = req.args.optJSONArray("selectedUsers");
      JSONArray disabledUsersArray = req.args.optJSONArray("disabledUsers");
      JSONArray selectedDepartmentsArray = req.args.optJSONArray("selectedDepartments");
      JSONArray disabledDepartmentsArray = req.args.optJSONArray("disabledDepartments");
      final boolean isShowLocal = req.args.optBoolean("local", false);
      final boolean isNeedSearch = req.args.optBoolean("isNeedSearch", false);
      String paramCorpID = getCorpId(req);
      if (TextUtils.isEmpty(paramCorpID)) {
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId"));
      }

      final long orgId = mUserDataSource.getOrgIdByCorpId(paramCorpID);
      if (orgId == 0) {
        return new ActionResponse(ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(5, "invalid corpId: " + paramCorpID));
      }
      // For example, startWithDepartmentId -2, which choose accepts, is rejected here with code 5.
      if (startWithDepartmentId != START_WITH_FOOT_DEPARTMENT && startWithDepartmentId != START_WITH_MYSELF_DEPARTMENT) {
        return new ActionResponse(ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(5, "invalid startWithDepartmentId: " + startWithDepartmentId));
      }

      // getStaffIds accepts both plain staffId strings and objects carrying emplId, whereas choose
      // reads only plain strings.
      List<String> usersInList = getStaffIds(selectedUsersArray);
      List<String> disabledUsersInList = getStaffIds(disabledUsersArray);

      final DisabledItem disabledItem = new DisabledItem();

      // Selected departments travel as a separate argument, while disabled departments are stored
      // in DisabledItem, which is where nav2UserContactActivity reads them from.
      List<OrgDeptObject> selectedDepartmentList = getOrgDeptObjects(selectedDepartmentsArray, orgId);
      List<OrgDeptObject> disabledDepartmentList = getOrgDeptObjects(disabledDepartmentsArray, orgId);
      disabledItem.departmentDisabledList = disabledDepartmentList;

      // The branch structure is the same as in choose. The last argument, false, is passed where
      // choose passes true, and it reaches setChangeDept.
      if (usersInList.isEmpty() && disabledUsersInList.isEmpty()) {
        chooseFriends(true, maxChooseLimit, orgId, startWithDepartmentId, new ArrayList<>(), selectedDepartmentList,
            null, disabledItem, title, limitTips, isShowLocal, isNeedSearch, INTERFACE_SOURCE_COMPLEXCHOOSE, false);
      } else if (usersInList.isEmpty()) {
        // With only disabled staffIds, the selected users stay an empty list, and the selected
        // departments still go to the picker.
        mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
            paramCorpID,
            disabledUsersInList,
            new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
              @Override
              public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
                disabledItem.uidDisabledList = uidDisabledMap != null ?
                    new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
                disabledItem.uidDisabledMap = uidDisabledMap;
                chooseFriends(
                        true, maxChooseLimit, orgId, startWithDepartmentId, new ArrayList<>(),
                        selectedDepartmentList, null, disabledItem, title, limitTips,
                        isShowLocal, isNeedSearch, INTERFACE_SOURCE_COMPLEXCHOOSE, false);
              }

              @Override
              public void onException(String code, String message) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), req.callbackId);
              }
            });
      } else {
        // As in choose, a failure of either the selected or the disabled lookup answers code 4 on
        // req.callbackId, and no picker opens.
        mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
                paramCorpID,
                usersInList,
                new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                  @Override
                  public void onSuccess(HashMap<Long, OrgEmployeeObject> uidEmployeeMap) {
                    final List<Long> selectedUids = uidEmployeeMap != null
                        ? new ArrayList<>(uidEmployeeMap.keySet()) : new ArrayList<>();
                    if (disabledUsersInList.isEmpty()) {
                      chooseFriends(true, maxChooseLimit, orgId, startWithDepartmentId, selectedUids,
                          selectedDepartmentList, uidEmployeeMap, disabledItem, title, limitTips,
                          isShowLocal, isNeedSearch, INTERFACE_SOURCE_COMPLEXCHOOSE, false);
                      return;
                    }
                    mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(
                        paramCorpID,
                        disabledUsersInList,
                        new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                          @Override
                          public void onSuccess(HashMap<Long, OrgEmployeeObject> uidDisabledMap) {
                            disabledItem.uidDisabledList = uidDisabledMap != null ?
                                new ArrayList<>(uidDisabledMap.keySet()) : new ArrayList<>();
                            disabledItem.uidDisabledMap = uidDisabledMap;
                            chooseFriends(true, maxChooseLimit, orgId, startWithDepartmentId, selectedUids,
                                selectedDepartmentList, uidEmployeeMap, disabledItem, title, limitTips,
                                isShowLocal, isNeedSearch, INTERFACE_SOURCE_COMPLEXCHOOSE, false);
                          }

                          @Override
                          public void onException(String code, String message) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), req.callbackId);
                          }
                        });
                  }

                  @Override
                  public void onException(String code, String message) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), req.callbackId);
                  }
                });
      }
      return ActionResponse.furtherResponse();
    } catch (JSONException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
    }
  }

  // 发起企业群
  @PluginAction(async = true)
  public ActionResponse createGroup(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66508")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66508", new Object[] {this, request});
    }
    // Opens the create-conversation picker. The new conversation's id arrives in a create.group
    // broadcast, and createGroupCallback answers it on mChooseGroupCallbackName.
    mChooseGroupCallbackName = request.callbackId;
    String corpId;
    final JsapiPermissionManager.Session session =
        JsapiPermissionManager.getInstance().getSessionInfo(request.url);
    if (session != null) {
      corpId = session.getCorpId();
    } else {
      corpId = null;
    }
    // With a session corpId, the argument must match it or the call returns code 8. Without a
    // session, the argument is used as given, including "".
    String orgCorpId = request.args.optString("corpId", "");
    if (corpId != null) {
      if (!TextUtils.equals(corpId, orgCorpId)) {
        return new ActionResponse(
            ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(8, "invalid corpId: " + orgCorpId));
      }
    }

    // Collects the staffIds of the members to pre-select.
    List<String> usersInList = new ArrayList<>();
    JSONArray usersArray = request.args.optJSONArray("users");
    if (usersArray != null) {
      int userCnt = usersArray.length();
      for (int i = 0; i < userCnt; i++) {
        // Each element is read in its own try, so one unreadable element is skipped while the
        // others are kept.
        try {
          String userID = usersArray.getString(i);
          usersInList.add(userID);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // An unresolved corpId does not fail at once. Instead, the current user's own organizations
    // decide which org the conversation is created for.
    long orgId = mUserDataSource.getOrgIdByCorpId(orgCorpId);

    if (orgId == 0) {
      final UserProfileExtensionObject u =
          ProxyFactory2.get(UserProfileProxy.class).getCurrentUserProfileExtentionObject();
      // When the profile extension or its org list is missing, the deferred response is returned
      // and nothing is opened.
      if (u == null || u.orgEmployees == null) {
        return ActionResponse.furtherResponse();
      }
      // An empty org list gives code 5. Exactly one org is used directly. Several orgs trigger a
      // single-choice dialog that is built on the UI thread.
      if (u.orgEmployees.size() <= 0) {
        return new ActionResponse(
            ActionResponse.Status.ERROR,
            Plugin.buildErrorResult(5, "invalid corpId: " + orgCorpId));
      } else if (u.orgEmployees.size() == 1) {
        createGroupBeforeTransfer(u.orgEmployees.get(0).orgId, orgCorpId, usersInList);
      } else {
        final String finalCorpID = orgCorpId;
        // Dialogs must be created on the UI thread, while this action may run elsewhere, hence the
        // hand-off.
        runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                List<String> orgNameList = new ArrayList<>();
                for (OrgEmployeeExtensionObject employee : u.orgEmployees) {
                  orgNameList.add(employee.orgName);
                }
                final String[] orgNames = new String[orgNameList.size()];

                // A one-element array, so the click listener inside the anonymous class can update
                // the choice. It starts at 0 to match the dialog's initially checked item, so
                // pressing OK without tapping picks the first org.
                final int[] currentSelected = {0};

                new DDAppCompatAlertDialog.Builder(getContext())
                    .setTitle(R.string.st_light_contact_choose_kit_select_org)
                    .setSingleChoiceItems(
                        orgNameList.toArray(orgNames),
                        0,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            currentSelected[0] = which;
                          }
                        })
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(
                        R.string.sure,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // Indexes the same u.orgEmployees list that the names came from, so
                            // item position which maps to that org.
                            long orgID = u.orgEmployees.get(currentSelected[0]).orgId;
                            createGroupBeforeTransfer(orgID, finalCorpID, usersInList);
                          }
                        })
                    .show();
              }
            });
      }
    } else {
      createGroupBeforeTransfer(orgId, orgCorpId, usersInList);
    }
    return ActionResponse.furtherResponse();
  }

  private void createGroupCallback(String conversationId) {
    if (AndroidInstantRuntime.support($ipChange, "66536")) {
      $ipChange.ipc$dispatch("66536", new Object[] {this, conversationId});
      return;
    }
    // Opens the new conversation when the context is an Activity, then answers {id} on
    // mChooseGroupCallbackName. A null conversationId makes put remove the key, so the reply is
    // {}.
    JSONObject resultArgs = new JSONObject();
    try {
      Context context = getContext();
      // The answer is still sent when the context is not an Activity; only the navigation is
      // skipped.
      if (context != null && context instanceof Activity) {
        IMInterface.getInterfaceImpl()
            .navToConversationPage((Activity) context, conversationId, false);
      }
      resultArgs.put("id", conversationId);
      callback(new ActionResponse(ActionResponse.Status.OK, resultArgs), mChooseGroupCallbackName);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void createGroupBeforeTransfer(
      final long orgID, String paramCorpID, List<String> usersInList) {
    if (AndroidInstantRuntime.support($ipChange, "66527")) {
      $ipChange.ipc$dispatch("66527", new Object[] {this, orgID, paramCorpID, usersInList});
      return;
    }
    // Without staffIds, the picker opens with no pre-selected members. Otherwise the staffIds
    // become uids first, and a lookup failure answers code 4 on mChooseGroupCallbackName.
    if (usersInList.isEmpty()) {
      navigator2CreateGroup(orgID, null);
    } else {
      mUserDataSource.getUidListByCorpIdAndStaffId(
          paramCorpID,
          usersInList,
          new ProxyCallback2<List<Long>>() {
            @Override
            public void onSuccess(List<Long> uids) {
              createGroup(orgID, uids);
            }

            @Override
            public void onException(String code, String message) {
              callback(
                  new ActionResponse(
                      ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)),
                  mChooseGroupCallbackName);
            }
          });
    }
  }

  private void createGroup(long orgId, List<Long> uids) {
    if (AndroidInstantRuntime.support($ipChange, "66517")) {
      $ipChange.ipc$dispatch("66517", new Object[] {this, orgId, uids});
      return;
    }
    // Fetches the profiles of the resolved uids so they can be pre-selected. profileList is filled
    // only in onDataReceived, so on failure it is empty and navigator2CreateGroup omits the member
    // list.
    final List<UserIdentityObject> profileList = new ArrayList<>();
    final long finalOrgID = orgId;
    //     如果获取昵称失败，不能影响创建群聊，依旧传入创建
    ApiEventListener<List<UserProfileObject>> listener =
        new ApiEventListener<List<UserProfileObject>>() {
          @Override
          public void onDataReceived(List<UserProfileObject> data) {
            for (UserProfileObject object : data) {
              profileList.add(UserIdentityObject.getUserIdentityObject(object));
            }
            navigator2CreateGroup(finalOrgID, profileList);
          }

          @Override
          public void onProgress(Object data, int progress) {}

          @Override
          public void onException(String code, String message) {
            navigator2CreateGroup(finalOrgID, profileList);
          }
        };
    ContactInterface.getInterfaceImpl().getUserProfileList(uids, listener, true);
  }

  private void navigator2CreateGroup(
      long orgId, List<UserIdentityObject> profileList) { // 跳转到群的创建界面
    if (AndroidInstantRuntime.support($ipChange, "66879")) {
      $ipChange.ipc$dispatch("66879", new Object[] {this, orgId, profileList});
      return;
    }
    // Builds a Bundle for the multi-select choose page, bound to orgId and titled with the
    // create-conversation string, with from_jsapi set.
    Bundle bundle = new Bundle();
    bundle.putInt("choose_mode", 0);
    bundle.putString("title", getContext().getString(R.string.act_create_enterprise_conversation));
    bundle.putInt("choose_people_action", 1);
    bundle.putString("count_limit_tips", getContext().getString(R.string.create_conversation_choose_limit));
    bundle.putLong("choose_enterprise_oid", orgId);
    bundle.putBoolean("from_jsapi", true);
    // Members are pre-selected only when the list is non-empty. The cast holds because createGroup
    // passes the ArrayList it built.
    if (profileList != null && profileList.size() > 0) {
      bundle.putParcelableArrayList("seleced_members", (ArrayList<? extends Parcelable>) profileList);
    }
    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), bundle);
  }

  private void chooseFriendsCallback(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66413")) {
      $ipChange.ipc$dispatch("66413", new Object[] {this, profiles});
      return;
    }
    // Answers mChooseFriendCallbackName with an array of {name, avatar, emplId}. A null list
    // yields [].
    JSONArray choosed = initChooseFriendsCallbackValue(profiles);
    callback(new ActionResponse(ActionResponse.Status.OK, choosed), mChooseFriendCallbackName);
  }

  private void chooseMobileContactsCallback(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66425")) {
      $ipChange.ipc$dispatch("66425", new Object[] {this, profiles});
      return;
    }
    // Only a non-null list is answered. Each entry carries nick as name, plus mobile and the raw
    // mediaId, with "" for missing values.
    if (profiles != null) {
      JSONArray choosed = initChooseMobileContactsCallbackValue(profiles);
      callback(
          new ActionResponse(ActionResponse.Status.OK, choosed),
          mChooseMobileContactsCallbackName);
    }
  }

  private void complexChooseCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66444")) {
      $ipChange.ipc$dispatch("66444", new Object[] {this, profiles, departments});
      return;
    }
    // Sends {users, departments, selectedCount} on mComplexChooseCallbackName. Every caller checks
    // that at least one list is non-null first.
    JSONObject data = initComplexChooseCallbackValue(profiles, departments);
    callback(new ActionResponse(ActionResponse.Status.OK, data), mComplexChooseCallbackName);
  }

  private void contactChooseCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66492")) {
      $ipChange.ipc$dispatch("66492", new Object[] {this, profiles, departments});
      return;
    }
    // Answers with an object when either list is present. The one-list overloads below send a bare
    // array on the same id, so a JavaScript caller must accept both shapes.
    if (profiles != null || departments != null) {
      JSONObject data = initComplexChooseCallbackValue(profiles, departments);
      callback(new ActionResponse(ActionResponse.Status.OK, data), mContactChooseCallbackName);
    }
  }

  private void contactChooseCallback(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66498")) {
      $ipChange.ipc$dispatch("66498", new Object[] {this, profiles});
      return;
    }
    // Sends a bare array of {name, avatar, emplId}. It does nothing for a null list.
    if (profiles != null) {
      JSONArray choosed = initChooseFriendsCallbackValue(profiles);
      callback(new ActionResponse(ActionResponse.Status.OK, choosed), mContactChooseCallbackName);
    }
  }

  private void contactChooseCallback(List<UserIdentityObject> profiles, boolean isIncludeOrgName) {
    if (AndroidInstantRuntime.support($ipChange, "66501")) {
      $ipChange.ipc$dispatch("66501", new Object[] {this, profiles, isIncludeOrgName});
      return;
    }
    // Used for external-picker results. It adds orgName to each entry whose company is non-empty.
    if (profiles != null) {
      JSONArray choosed = initChooseFriendsCallbackValue(profiles, isIncludeOrgName);
      callback(new ActionResponse(ActionResponse.Status.OK, choosed), mContactChooseCallbackName);
    }
  }

  private void deptChooseCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66569")) {
      $ipChange.ipc$dispatch("66569", new Object[] {this, profiles, departments});
      return;
    }
    // Sends department data through initDeptChooseCallbackValue on mContactChooseCallbackName.
    // Nothing is sent when both lists are null.
    if (profiles != null || departments != null) {
      JSONObject data = initDeptChooseCallbackValue(profiles, departments);
      callback(new ActionResponse(ActionResponse.Status.OK, data), mContactChooseCallbackName);
    }
  }

  private void selectedContactsCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66904")) {
      $ipChange.ipc$dispatch("66904", new Object[] {this, profiles, departments});
      return;
    }
    // Answers the selected-contacts screen's user results on mSelectedContactsCallbackName. The
    // JSON shape is the same as contactChooseCallback's object form.
    if (profiles != null || departments != null) {
      JSONObject data = initComplexChooseCallbackValue(profiles, departments);
      callback(new ActionResponse(ActionResponse.Status.OK, data), mSelectedContactsCallbackName);
    }
  }

  private void selectedDeptsCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66909")) {
      $ipChange.ipc$dispatch("66909", new Object[]{this, profiles, departments});
      return;
    }
    // Answers the selected-contacts screen's department results on mSelectedContactsCallbackName,
    // in the same shape as deptChooseCallback.
    if (profiles != null || departments != null) {
      JSONObject data = initDeptChooseCallbackValue(profiles, departments);
      callback(new ActionResponse(ActionResponse.Status.OK, data), mSelectedContactsCallbackName);
    }
  }

  private void selectedJobTitleCallback(String jobTitleCode, String jobTitleName) {
    if (AndroidInstantRuntime.support($ipChange, "66915")) {
      $ipChange.ipc$dispatch("66915", new Object[] {this, jobTitleCode, jobTitleName});
      return;
    }

      // Builds {code, name}. Null values remove their keys, and the reply goes out even when both
      // are null.
      JSONObject json = new JSONObject();
      try {
          json.put("code", jobTitleCode);
          json.put("name", jobTitleName);
      }catch  (JSONException e) {
          e.printStackTrace();
      }

    callback(new ActionResponse(ActionResponse.Status.OK, json), mPickJobTitleCallbackName);
  }

  private void setRuleCallback(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66937")) {
      $ipChange.ipc$dispatch("66937", new Object[] {this, profiles, departments});
      return;
    }
    // When both lists are null, fail is called with code 9 on mSetRuleCallbackName.
    if (profiles == null && departments == null) {
      fail(buildErrorResult(9, "no users choosen"), mSetRuleCallbackName);
      return;
    }
    // Collects uids and deptIds into separate lists and skips null entries in either list.
    List<Long> userList = new ArrayList<>();
    if (profiles != null) {
      for (UserIdentityObject object : profiles) {
        if (object != null) {
          userList.add(object.uid);
        }
      }
    }
    List<Long> departmentList = new ArrayList<>();
    if (departments != null) {
      for (OrgDeptObject object : departments) {
        if (object != null) {
          departmentList.add(object.deptId);
        }
      }
    }
  }

  private JSONArray initChooseFriendsCallbackValue(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66619")) {
      return (JSONArray)
          $ipChange.ipc$dispatch("66619", new Object[] {this, profiles});
    }
    // Delegates with orgName turned off.
    return initChooseFriendsCallbackValue(profiles, false);
  }

  private JSONArray initChooseFriendsCallbackValue(List<UserIdentityObject> profiles, boolean isIncludeOrgName) {
    if (AndroidInstantRuntime.support($ipChange, "66624")) {
      return (JSONArray)
          $ipChange.ipc$dispatch("66624", new Object[] {this, profiles, isIncludeOrgName});
    }
    // Each entry is {name, avatar, emplId}. name is displayName, avatar is the mediaId converted
    // by mediaIdtoUrl or "" when it is null, and emplId is the staffId set by the lookup flows.
    JSONArray choosed = new JSONArray();
    if (profiles != null) {
      for (UserIdentityObject profile : profiles) {
        JSONObject item = new JSONObject();
        try {
          // A null displayName or staffId removes that key from the entry instead of storing null.
          item.put("name", profile.displayName);
          if (profile.mediaId != null) {
            item.put("avatar", mediaIdtoUrl(profile.mediaId));
          } else {
            item.put("avatar", "");
          }
          item.put("emplId", profile.staffId);
          // orgName is added only when it is requested and company is non-empty, so entries in one
          // array can differ in their keys.
          if (isIncludeOrgName && !TextUtils.isEmpty(profile.company)) {
            item.put("orgName", profile.company);
          }
          choosed.put(item);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return choosed;
  }

  private JSONArray initChooseMobileContactsCallbackValue(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66634")) {
      return (JSONArray)
          $ipChange.ipc$dispatch("66634", new Object[] {this, profiles});
    }
    // A JSONException on one item skips only that item, and the rest of the array is still built.
    JSONArray choosed = new JSONArray();
    if (profiles != null) {
      for (UserIdentityObject profile : profiles) {
        JSONObject item = new JSONObject();
        try {
          item.put("name", profile.nick);
          if (profile.mobile != null) {
            item.put("mobile", profile.mobile);
          } else {
            item.put("mobile", "");
          }
          if (profile.mediaId != null) {
            item.put("mediaId", profile.mediaId);
          } else {
            item.put("mediaId", "");
          }
          choosed.put(item);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return choosed;
  }

  private JSONObject initComplexChooseCallbackValue(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66646")) {
      return (JSONObject) $ipChange.ipc$dispatch("66646", new Object[]{this, profiles, departments});
    }

    // Combines users and departments in one object. A put failure is printed, and whatever had
    // been added before it is returned.
    JSONObject result = new JSONObject();
    try {
      // put users
      JSONArray users = initChooseFriendsCallbackValue(profiles);
      result.putOpt("users", users);
      // selectedCount starts as the number of user entries and then adds each department's
      // memberCount. For example, 2 users plus departments of 10 and 5 members give 17.
      int selectedCount = users.length();

      // put departments
      JSONArray selectedDepartments = new JSONArray();
      if (departments != null) {
        for (OrgDeptObject object : departments) {
          JSONObject item = new JSONObject();
          item.put("id", object.deptId);
          item.put("name", object.deptName);
          item.put("number", object.memberCount);
          // memberCount comes from the request's "number" field or from the picker. It is added as
          // is, with no check for duplicates.
          selectedCount += object.memberCount;
          selectedDepartments.put(item);
        }
      }
      result.putOpt("departments", selectedDepartments);
      result.putOpt("selectedCount", selectedCount);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  private JSONObject initDeptChooseCallbackValue(List<UserIdentityObject> profiles, List<OrgDeptObject> departments) {
    if (AndroidInstantRuntime.support($ipChange, "66657")) {
      return (JSONObject) $ipChange.ipc$dispatch("66657", new Object[]{this, profiles, departments});
    }

    // Unlike initComplexChooseCallbackValue, it sends no users array, only their count.
    JSONObject result = new JSONObject();
    try {
      // count users
      int userCount = profiles != null ? profiles.size() : 0;

      // put departments
      JSONArray selectedDepartments = new JSONArray();
      if (departments != null) {
        for (OrgDeptObject object : departments) {
          JSONObject item = new JSONObject();
          item.put("id", object.deptId);
          item.put("name", object.deptName);
          item.put("number", object.memberCount);
          userCount += object.memberCount;
          selectedDepartments.put(item);
        }
      }
      result.putOpt("departments", selectedDepartments);
      // For example, no users and departments of 4 and 6 members give departmentsCount 2 and
      // userCount 10.
      result.putOpt("departmentsCount", departments != null ? departments.size() : 0);
      result.putOpt("userCount", userCount);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Second stage of choose and complexChoose. It turns uids into full profiles, first the selected
   * and then the disabled ones, copies staffId and org name onto them from the lookup maps, and
   * opens the picker. Each path ends in one call to nav2ChoosePeoplePage, including the paths
   * where a fetch fails.
   */
  final void chooseFriends(
      boolean multiple,
      int maxChooseLimit,
      long orgId,
      int startWithDepartmentId,
      List<Long> uids,
      List<OrgDeptObject> selectedDepartments,
      HashMap<Long, OrgEmployeeObject> uidEmployeeMap,
      DisabledItem dItem,
      String title,
      final String tips,
      boolean showLocal,
      boolean isNeedSearch,
      String fromSource,
      boolean isCanAddSelectedDept) {
    if (AndroidInstantRuntime.support($ipChange, "66389")) {
      $ipChange.ipc$dispatch(
          "66389",
          new Object[] {
            this,
            multiple,
            maxChooseLimit,
            orgId,
            startWithDepartmentId,
            uids,
            selectedDepartments,
            uidEmployeeMap,
            dItem,
            title,
            tips,
            showLocal,
            isNeedSearch,
            fromSource,
            isCanAddSelectedDept
          });
      return;
    }
    // Both lists are final locals, so the listeners below can append to them. They are created
    // empty, so a failed fetch still hands the picker valid lists.
    final List<UserIdentityObject> profileList = new ArrayList<>();
    final List<UserIdentityObject> profileDisabledList = new ArrayList<>();
    // 取禁用人员的资料，补上 staffId 与企业内姓名后再跳转
    ApiEventListener<List<UserProfileObject>> disabledListener =
        new ApiEventListener<List<UserProfileObject>>() {
          // Shared by both branches that need disabled profiles. Enriched profiles are stored in
          // dItem before navigation, because nav2UserContactActivity reads profileDisabledList
          // from there.
          @Override
          public void onDataReceived(List<UserProfileObject> data) {
            if (data != null) {
              for (UserProfileObject object : data) {
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(object);
                OrgEmployeeObject orgEmployeeObject = dItem.uidDisabledMap.get(userIdentityObject.uid);
                if (dItem.uidDisabledMap != null && orgEmployeeObject != null) {
                  userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
                  userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
                }
                profileDisabledList.add(userIdentityObject);
              }
              dItem.profileDisabledList = profileDisabledList;
            }
            nav2ChoosePeoplePage(multiple, orgId, maxChooseLimit, startWithDepartmentId, profileList,
                selectedDepartments, dItem, title, tips, isNeedSearch, showLocal, fromSource,
                isCanAddSelectedDept);
          }

          @Override
          public void onException(String code, String message) {
            nav2ChoosePeoplePage(multiple, orgId, maxChooseLimit, startWithDepartmentId, profileList,
                selectedDepartments, dItem, title, tips, isNeedSearch, showLocal, fromSource,
                isCanAddSelectedDept);
          }

          @Override
          public void onProgress(Object data, int progress) {}
        };
    // With nothing to fetch, the picker opens immediately.
    if (uids.isEmpty() && dItem.uidDisabledList.isEmpty()) {
      nav2ChoosePeoplePage(multiple, orgId, maxChooseLimit, startWithDepartmentId, profileList,
          selectedDepartments, dItem, title, tips, isNeedSearch, showLocal, fromSource,
          isCanAddSelectedDept);
    } else if (uids.isEmpty()) {
      // Only disabled uids exist, so the selected list stays empty and the disabled fetch alone
      // leads to navigation.
      ContactInterface.getInterfaceImpl().getUserProfileList(dItem.uidDisabledList, disabledListener, false);
    } else {
      ContactInterface.getInterfaceImpl().getUserProfileList(
          uids,
          new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
              if (data != null) {
                for (UserProfileObject object : data) {
                  UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(object);
                  // uidEmployeeMap can be null, because some callers pass null. Profiles then lack
                  // staffId and orgUserName but are still added.
                  OrgEmployeeObject orgEmployeeObject =
                      uidEmployeeMap != null ? uidEmployeeMap.get(userIdentityObject.uid) : null;
                  if (orgEmployeeObject != null) {
                    userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
                    userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
                  }
                  profileList.add(userIdentityObject);
                }
              }
              // Disabled profiles are fetched only after the selected ones, so profileList is
              // complete by the time the shared disabledListener navigates.
              if (dItem.uidDisabledList.isEmpty()) {
                nav2ChoosePeoplePage(multiple, orgId, maxChooseLimit, startWithDepartmentId, profileList,
                    selectedDepartments, dItem, title, tips, isNeedSearch, showLocal, fromSource,
                    isCanAddSelectedDept);
              } else {
                ContactInterface.getInterfaceImpl().getUserProfileList(dItem.uidDisabledList, disabledListener, false);
              }
            }

            @Override
            public void onException(String code, String message) {
              nav2ChoosePeoplePage(multiple, orgId, maxChooseLimit, startWithDepartmentId, profileList,
                  selectedDepartments, dItem, title, tips, isNeedSearch, showLocal, fromSource,
                  isCanAddSelectedDept);
            }

            @Override
            public void onProgress(Object data, int progress) {}
          },
          false);
    }
  }

  private String getCallbackIdFromSource(String fromSource) {
    if (AndroidInstantRuntime.support($ipChange, "66578")) {
      return (String)
          $ipChange.ipc$dispatch("66578", new Object[] {this, fromSource});
    }
    // Maps a source tag to the field holding the pending callbackId. It is used only to report an
    // invalid context. Three tags share mContactChooseCallbackName.
    if (INTERFACE_SOURCE_COMPLEXCHOOSE.equals(fromSource)) {
      return this.mComplexChooseCallbackName;
    } else if (INTERFACE_SOURCE_CHOOSE.equals(fromSource)) {
      return this.mChooseFriendCallbackName;
    } else if (INTERFACE_SOURCE_COMPLEXCHOOSE_V2.equals(fromSource)) {
      return this.mContactChooseCallbackName;
    } else if (INTERFACE_SOURCE_EXTERNAL_PICKER.equals(fromSource)) {
      return this.mContactChooseCallbackName;
    } else if (INTERFACE_SOURCE_SET_RULE.equals(fromSource)) {
      return this.mSetRuleCallbackName;
    } else if (INTERFACE_SOURCE_CHOOSE_DEPT.equals(fromSource)) {
      return this.mContactChooseCallbackName;
    } else if (INTERFACE_SOURCE_CHOOSE_MOBILE_CONTACTS.equals(fromSource)) {
      return this.mChooseMobileContactsCallbackName;
    }
    // An unmapped tag, such as chooseFollower, gives "", and the caller then sends no error at
    // all.
    return "";
  }

  private String getCorpId(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66585")) {
      return (String)
          $ipChange.ipc$dispatch("66585", new Object[] {this, request});
    }
    // Returns the corpId argument when there is no session corpId or when it equals the session's,
    // and null on a mismatch. For example, session "c1" with argument "c1" gives "c1", session
    // "c1" with argument "c2" gives null, and no session with no argument gives "".
    String corpId = null;
    JsapiPermissionManager.Session session =
        JsapiPermissionManager.getInstance().getSessionInfo(request.url);
    if (session != null) {
      corpId = session.getCorpId();
    }
    String paramCorpID = request.args.optString("corpId", "");
    // A session without a corpId behaves like no session, so the argument is accepted unchecked.
    if (corpId != null) {
      if (TextUtils.equals(corpId, paramCorpID)) {
        paramCorpID = corpId;
      } else {
        return null;
      }
    }
    return paramCorpID;
  }

  // mediaId 转换 url
  private static String mediaIdtoUrl(String mediaId) {
    if (AndroidInstantRuntime.support($ipChange, "66686")) {
      return (String) $ipChange.ipc$dispatch("66686", new Object[] {mediaId});
    }
    // null and "" are returned as they are.
    if (TextUtils.isEmpty(mediaId)) {
      return mediaId;
    } else {
      // A media-id URI is converted to an HTTP URL. If the conversion throws, the original string
      // is returned. Any other string is returned unchanged.
      if (MediaIdManager.isMediaIdUri(mediaId)) {
        try {
          return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return mediaId;
    }
  }

  // 界面跳转专用方法
  final void nav2ChoosePeoplePage(
      boolean isMultiChoose,
      long orgId,
      int maxChooseLimit,
      int startType,
      List<UserIdentityObject> selectUserIdentityObjects,
      List<OrgDeptObject> selectedDepartments,
      DisabledItem disabledItem,
      String title,
      final String tips,
      boolean isNeedSearch,
      boolean showLocal,
      String fromSource,
      boolean isChangeDept) {
    if (AndroidInstantRuntime.support($ipChange, "66694")) {
      $ipChange.ipc$dispatch(
          "66694",
          new Object[] {
            this,
            isMultiChoose,
            orgId,
            maxChooseLimit,
            startType,
            selectUserIdentityObjects,
            selectedDepartments,
            disabledItem,
            title,
            tips,
            isNeedSearch,
            showLocal,
            fromSource,
            isChangeDept
          });
      return;
    }
    // Forwards to nav2UserContactActivity with orgId and maxChooseLimit in swapped positions, and
    // drops isNeedSearch.
    nav2UserContactActivity(
        isMultiChoose,
        maxChooseLimit,
        orgId,
        startType,
        selectUserIdentityObjects,
        selectedDepartments,
        disabledItem,
        title,
        tips,
        showLocal,
        fromSource,
        isChangeDept);
  }

  /**
   * Builds the picker request for the legacy flows. The source tag it carries, ComplexChoose or
   * choose, selects the receiver branch and callback when the result returns.
   */
  private void nav2UserContactActivity(
      boolean isMultiChoose,
      int maxChooseLimit,
      long nOrgID,
      int selectType,
      List<UserIdentityObject> selectUserIdentityObjects,
      List<OrgDeptObject> selectedDepartments,
      DisabledItem disabledItem,
      String nTitle,
      final String tips,
      boolean showLocal,
      String fromSource,
      boolean isChangeDept) {
    if (AndroidInstantRuntime.support($ipChange, "66714")) {
      $ipChange.ipc$dispatch(
          "66714",
          new Object[] {
            this,
            isMultiChoose,
            maxChooseLimit,
            nOrgID,
            selectType,
            selectUserIdentityObjects,
            selectedDepartments,
            disabledItem,
            nTitle,
            tips,
            showLocal,
            fromSource,
            isChangeDept
          });
      return;
    }
    // A non-Activity context cannot start the picker. The call is answered with code 3 on the id
    // that belongs to fromSource.
    if (!(getContext() instanceof Activity)) {
      String callbackId = getCallbackIdFromSource(fromSource);
      if (!TextUtils.isEmpty(callbackId)) {
        callback(
            new ActionResponse(
                ActionResponse.Status.ERROR,
                Plugin.buildErrorResult(3, "Invalid context")),
            callbackId);
      }
      return;
    }

    ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
    // For example, a limit of 0 becomes 40, while choose's default of 40 and complexChoose's
    // default of 1500 pass unchanged.
    maxChooseLimit = maxChooseLimit > 0 ? maxChooseLimit : CHOOSE_PEOPLE_MAX_LIMIT;
    builder.setChooseCountLimit(maxChooseLimit);
    builder.setChangeDept(isChangeDept);
    builder.setChooseAction(0);

    // The limit tip is built from the effective limit after the fallback, so a limit of 0 shows
    // 40.
    String countTips = getContext().getString(R.string.contact_choose_limit, maxChooseLimit);
    builder.setChooseLimitTips(TextUtils.isEmpty(tips) ? countTips : tips);
    // Fixed choices for the legacy flows: the current user is filtered out yet may be chosen,
    // friends and common friends are hidden, and phone-book friends follow showLocal.
    builder.setFilterMyself(true);
    builder.setShowFriends(false);
    builder.setShowLocalFriends(showLocal);
    builder.setShowCommonFriends(false);
    builder.setCanChooseCurrentUser(true);
    builder.setTitle(nTitle);
    // selectType is forwarded without mapping, so choose's default of -2 reaches the builder as
    // -2.
    builder.setStartType(selectType);
    builder.setChooseOid(nOrgID);
    builder.setDisplayOid(nOrgID);
    builder.setFromSource(fromSource);
    builder.setChooseMode(isMultiChoose ? 0 : 1);
    // The casts hold because every caller passes ArrayList instances or null. choose passes null
    // for departments, and that null is forwarded.
    builder.setSelectedDeptList((ArrayList<OrgDeptObject>) selectedDepartments);
    builder.setSelectedUserList((ArrayList<UserIdentityObject>) selectUserIdentityObjects);
    // For choose, the department list here is the empty one from DisabledItem. For complexChoose,
    // it is the list parsed from disabledDepartments.
    builder.setUnCheckDeptList((ArrayList<OrgDeptObject>) disabledItem.departmentDisabledList);
    builder.setUnCheckUserList((ArrayList<UserIdentityObject>) disabledItem.profileDisabledList);

    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), builder.build());
  }

  /**
   * Bundle-based department picker. The Bundle keys carry the same settings that
   * navToDeptSelectedPicker sets through the builder.
   */
  private void navToChooseDept(
      String nTitle,
      long nOrgID,
      boolean isMultiChoose,
      final String tips,
      int maxChooseLimit,
      FilterObject filterObject,
      List<OrgDeptObject> selectedDepartments,
      List<OrgDeptObject> disabledDepartments,
      List<OrgDeptObject> requiredDepartments
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66731")) {
      $ipChange.ipc$dispatch("66731", new Object[]{this, nTitle, nOrgID, isMultiChoose, tips, maxChooseLimit,
          filterObject, selectedDepartments, disabledDepartments, requiredDepartments});
      return;
    }
    Bundle choosePeopleBundle = new Bundle();

    // choose_mode 5 is sent for multiple selection and 6 for single selection, the same pair as
    // navToDeptSelectedPicker.
    if (isMultiChoose) {
      choosePeopleBundle.putInt("choose_mode", 5);
    } else {
      choosePeopleBundle.putInt("choose_mode", 6);
    }

    // An empty title falls back to the select-subset string resource.
    choosePeopleBundle.putString("title", TextUtils.isEmpty(nTitle)
        ? getContext().getString(R.string.st_light_contact_choose_kit_select_subset) : nTitle);
    choosePeopleBundle.putLong("choose_enterprise_oid", nOrgID);
    choosePeopleBundle.putLong("display_enterprise_oid", nOrgID);
    choosePeopleBundle.putInt("count_limit", maxChooseLimit);
    choosePeopleBundle.putBoolean("key_need_change_dept", false);

    // The hint takes the limit as text, so an absent maxDepartments shows "0".
    String countTips = getContext().getResources().getString(
        R.string.st_light_contact_choose_kit_select_subset_limit_hint, String.valueOf(maxChooseLimit));
    choosePeopleBundle.putString("count_limit_str", TextUtils.isEmpty(tips) ? countTips : tips);
    if (filterObject != null) {
      choosePeopleBundle.putSerializable("intent_key_filter_model", filterObject);
    }
    // 设置选中
    if (selectedDepartments != null && !selectedDepartments.isEmpty()) {
      // Each department list is put into the Bundle only when it is non-empty. An empty list
      // therefore leaves its key absent.
      choosePeopleBundle.putParcelableArrayList("seleced_departments",
          (ArrayList<? extends Parcelable>) selectedDepartments);
    }
    // 设置禁用
    if (disabledDepartments != null && !disabledDepartments.isEmpty()) {
      choosePeopleBundle.putParcelableArrayList("unchecked_departments",
          (ArrayList<? extends Parcelable>) disabledDepartments);
    }
    // 指定选中
    if (requiredDepartments != null && !requiredDepartments.isEmpty()) {
      choosePeopleBundle.putParcelableArrayList("key_request_select_dept_list",
          (ArrayList<? extends Parcelable>) requiredDepartments);
    }
    // Tags the request so that the result broadcast reaches deptChooseCallback.
    choosePeopleBundle.putString("org_request_from_source_type", INTERFACE_SOURCE_CHOOSE_DEPT);

    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), choosePeopleBundle);
  }

  /**
   * Builder-based version of navToChooseDept for the selected-contacts screen. It wraps the built
   * request in SelectedContactsRequest together with the mode flags.
   */
  private void navToDeptSelectedPicker(
      int flags,
      String nTitle,
      long nOrgID,
      boolean isMultiChoose,
      final String tips,
      int maxChooseLimit,
      FilterObject filterObject,
      List<OrgDeptObject> selectedDepartments,
      List<OrgDeptObject> disabledDepartments,
      List<OrgDeptObject> requiredDepartments
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66848")) {
      $ipChange.ipc$dispatch("66848", new Object[]{this, flags, nTitle, nOrgID, isMultiChoose, tips, maxChooseLimit,
          filterObject, selectedDepartments, disabledDepartments, requiredDepartments});
      return;
    }
    // Unlike the two complex pickers, this does not check whether getContext is an Activity before
    // casting.
    ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
    if (isMultiChoose) {
      builder.setChooseMode(5);
    } else {
      builder.setChooseMode(6);
    }
    if (TextUtils.isEmpty(nTitle)) {
      builder.setTitle(getContext().getString(R.string.st_light_contact_choose_kit_select_subset));
    } else {
      builder.setTitle(nTitle);
    }
    builder.setChooseOid(nOrgID);
    builder.setDisplayOid(nOrgID);
    builder.setChooseCountLimit(maxChooseLimit);
    builder.setChangeDept(false);
    if (TextUtils.isEmpty(tips)) {
      builder.setChooseLimitTips(getContext().getString(
          R.string.st_light_contact_choose_kit_select_subset_limit_hint, String.valueOf(maxChooseLimit)));
    } else {
      builder.setChooseLimitTips(tips);
    }
    if (filterObject != null) { // 筛选条件
      builder.setFilterObject(filterObject);
    }
    if (selectedDepartments != null && !selectedDepartments.isEmpty()) { // 设置选中
      builder.setSelectedDeptList((ArrayList<OrgDeptObject>) selectedDepartments);
    }
    if (disabledDepartments != null && !disabledDepartments.isEmpty()) { // 设置禁用
      builder.setUnCheckDeptList((ArrayList<OrgDeptObject>) disabledDepartments);
    }
    if (requiredDepartments != null && !requiredDepartments.isEmpty()) { // 设置指定
      builder.setRequestDeptList((ArrayList<OrgDeptObject>) requiredDepartments);
    }
    builder.setFromSource(INTERFACE_SOURCE_CHOOSE_DEPT);
    // The mode travels on the wrapper, not inside the ContactChooseRequest itself.
    SelectedContactsRequest params = new SelectedContactsRequest();
    params.setContactChooseRequest(builder.build());
    params.setMode(flags);
    ContactInterface.getInterfaceImpl().nav2SelectedContactsActivity((Activity) getContext(), params);
  }

  /**
   * Turns a JavaScript users array into staffIds. It returns an empty list for a null or empty
   * array, never null.
   */
  @NonNull
  private List<String> getStaffIds(JSONArray usersArray) {
    if (AndroidInstantRuntime.support($ipChange, "66617")) {
      return (List<String>) $ipChange.ipc$dispatch("66617", new Object[]{this, usersArray});
    }
    List<String> results = new ArrayList<>();
    if (usersArray != null && usersArray.length() > 0) {
      int cnt = usersArray.length();
      for (int i = 0; i < cnt; i++) {
        // optString turns any element into text, so a JSON object comes back as its serialized
        // form and is parsed again below.
        String sJson = usersArray.optString(i);
        try {
          // An object yields its emplId, and a plain string that is not JSON is kept as is. For
          // example, ["s1", {"emplId":"s2"}] gives ["s1", "s2"], and an object without emplId
          // gives "".
          JSONObject jsonObject = new JSONObject(sJson);
          results.add(jsonObject.optString("emplId"));
        } catch (JSONException e) {
          results.add(sJson);
        }
      }
    }
    return results;
  }

  /**
   * Adds a null fdWrapper and forwards to the full overload. complexPicker uses this form.
   */
  final void navToComplexChoose( // 复杂选人组件
      final long orgId, // 企业organizationId
      int flag, // startWithDepartmentId
      long labelId, // labelId
      String title, // 自定义标题
      boolean isMultiChoose, // 是否多选
      final String tips, // 自定义提示
      int maxChooseLimit, // 最多可选人员
      boolean includeHiddenUsers,
      boolean showRootOrg,
      boolean enableAutoJumpDepart,
      FilterObject filterObject, // 筛选条件
      List<UserIdentityObject> selectUserIdentityObjects, // 已选人员
      List<UserIdentityObject> disabledUserIdentityObjects, // 不可选人员
      List<UserIdentityObject> requiredUserIdentityObjects, // 指定选择员工
      List<OrgDeptObject> selectedDepartments, // 已选部门
      List<OrgDeptObject> disabledDepartments, // 不可选部门
      List<OrgDeptObject> requiredDepartments // 指定选择部门
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66736")) {
      $ipChange.ipc$dispatch(
          "66736",
          new Object[] {
            this,
            orgId,
            flag,
            labelId,
            title,
            isMultiChoose,
            tips,
            maxChooseLimit,
            includeHiddenUsers,
            showRootOrg,
            enableAutoJumpDepart,
            filterObject,
            selectUserIdentityObjects,
            disabledUserIdentityObjects,
            requiredUserIdentityObjects,
            selectedDepartments,
            disabledDepartments,
            requiredDepartments
          });
      return;
    }

    // The call resolves to the final overload because of the trailing MemoryFileHelper argument.
    navToComplexChoose(
        orgId,
        flag,
        labelId,
        title,
        isMultiChoose,
        tips,
        maxChooseLimit,
        includeHiddenUsers,
        showRootOrg,
        enableAutoJumpDepart,
        filterObject,
        selectUserIdentityObjects,
        disabledUserIdentityObjects,
        requiredUserIdentityObjects,
        selectedDepartments,
        disabledDepartments,
        requiredDepartments,
        null
    );
  }

  /**
   * Forwards with labelId 0L. The full overload sets a label only when it is positive, so no label
   * is applied.
   */
  private void navToComplexChoose( // 复杂选人组件
      final long orgId, // 企业organizationId
      int flag, // startWithDepartmentId
      String title, // 自定义标题
      boolean isMultiChoose, // 是否多选
      final String tips, // 自定义提示
      int maxChooseLimit, // 最多可选人员
      boolean includeHiddenUsers,
      boolean showRootOrg,
      boolean enableAutoJumpDepart,
      FilterObject filterObject, // 筛选条件
      List<UserIdentityObject> selectUserIdentityObjects, // 已选人员
      List<UserIdentityObject> disabledUserIdentityObjects, // 不可选人员
      List<UserIdentityObject> requiredUserIdentityObjects, // 指定选择员工
      List<OrgDeptObject> selectedDepartments, // 已选部门
      List<OrgDeptObject> disabledDepartments, // 不可选部门
      List<OrgDeptObject> requiredDepartments // 指定选择部门
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66760")) {
      $ipChange.ipc$dispatch(
          "66760",
          new Object[] {
            this,
            orgId,
            flag,
            title,
            isMultiChoose,
            tips,
            maxChooseLimit,
            includeHiddenUsers,
            showRootOrg,
            enableAutoJumpDepart,
            filterObject,
            selectUserIdentityObjects,
            disabledUserIdentityObjects,
            requiredUserIdentityObjects,
            selectedDepartments,
            disabledDepartments,
            requiredDepartments
          });
      return;
    }

    navToComplexChoose(
        orgId,
        flag,
        0L,
        title,
        isMultiChoose,
        tips,
        maxChooseLimit,
        includeHiddenUsers,
        showRootOrg,
        enableAutoJumpDepart,
        filterObject,
        selectUserIdentityObjects,
        disabledUserIdentityObjects,
        requiredUserIdentityObjects,
        selectedDepartments,
        disabledDepartments,
        requiredDepartments,
        null
    );
  }

  /**
   * Builds and launches the V2 contact picker. The result broadcast carries source_choose_contact
   * and is answered by contactChooseCallback.
   */
  final void navToComplexChoose( // 复杂选人组件
                                 final long orgId, // 企业organizationId
                                 int flag, // startWithDepartmentId
                                 long labelId, // labelId
                                 String title, // 自定义标题
                                 boolean isMultiChoose, // 是否多选
                                 final String tips, // 自定义提示
                                 int maxChooseLimit, // 最多可选人员
                                 boolean includeHiddenUsers,
                                 boolean showRootOrg,
                                 boolean enableAutoJumpDepart,
                                 FilterObject filterObject, // 筛选条件
                                 List<UserIdentityObject> selectUserIdentityObjects, // 已选人员
                                 List<UserIdentityObject> disabledUserIdentityObjects, // 不可选人员
                                 List<UserIdentityObject> requiredUserIdentityObjects, // 指定选择员工
                                 List<OrgDeptObject> selectedDepartments, // 已选部门
                                 List<OrgDeptObject> disabledDepartments, // 不可选部门
                                 List<OrgDeptObject> requiredDepartments, // 指定选择部门
                                 MemoryFileHelper.FileDescriptorWrapper fdWrapper
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66777")) {
      $ipChange.ipc$dispatch(
          "66777",
          new Object[] {
                  this,
                  orgId,
                  flag,
                  labelId,
                  title,
                  isMultiChoose,
                  tips,
                  maxChooseLimit,
                  includeHiddenUsers,
                  showRootOrg,
                  enableAutoJumpDepart,
                  filterObject,
                  selectUserIdentityObjects,
                  disabledUserIdentityObjects,
                  requiredUserIdentityObjects,
                  selectedDepartments,
                  disabledDepartments,
                  requiredDepartments,
                  fdWrapper
          });
      return;
    }
    // A non-Activity context is answered with code -1 on mContactChooseCallbackName, but only when
    // that id is non-empty.
    if (!(getContext() instanceof Activity)) {
      if (!TextUtils.isEmpty(mContactChooseCallbackName)) {
        callback(
                new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, "Invalid context")),
                mContactChooseCallbackName);
      }
      return;
    }
    // The configuration resembles navToComplexSelectedPicker. Differences are the choice between
    // display org and root, the auto-jump flag, and the two-argument setSelectedUserList.
    ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
    if (isMultiChoose) {
      builder.setChooseMode(0);
    } else {
      builder.setChooseMode(1);
    }

    builder.setChooseAction(0);
    builder.setChooseCountLimit(maxChooseLimit);
    if (TextUtils.isEmpty(tips)) {
      String countTips = getContext().getString(R.string.contact_choose_limit, maxChooseLimit);
      builder.setChooseLimitTips(countTips);
    } else {
      builder.setChooseLimitTips(tips);
    }
    if (TextUtils.isEmpty(title)) {
      builder.setTitle(getContext().getString(R.string.ding_create_select_user));
    } else {
      builder.setTitle(title);
    }
    builder.setFromSource(INTERFACE_SOURCE_COMPLEXCHOOSE_V2);
    // Both branches set the choose org. Only when showRootOrg is false is the display org also
    // pinned to orgId, so true leaves the display org at the builder's default.
    if (showRootOrg) {
      builder.setChooseOid(orgId);
    } else {
      builder.setChooseOid(orgId);
      builder.setDisplayOid(orgId);
    }
    builder.setEnableAutoJumpDepart(enableAutoJumpDepart);
    builder.setShowFriends(false);
    builder.setShowLocalFriends(false);
    builder.setShowCrmCustom(false);
    builder.setShowCommonFriends(false);
    builder.setCanChooseCurrentUser(true);
    // Receives the responseUserOnly argument as read in complexPicker.
    builder.setChangeDept(includeHiddenUsers);
    builder.setFilterMyself(true);
    // Only -1 and 0 are forwarded. Any other value, such as startWithDepartmentId 123, leaves the
    // builder's own start type.
    if (flag == START_WITH_MYSELF_DEPARTMENT) { // 从自己所在部门开始选择
      builder.setStartType(START_WITH_MYSELF_DEPARTMENT);
    } else if (flag == START_WITH_FOOT_DEPARTMENT) { // 从企业的根部门开始选择
      builder.setStartType(START_WITH_FOOT_DEPARTMENT);
    }
    // labelId 0, which is the default and also what the no-label overload passes, sets no label.
    if (labelId > 0) {
      builder.setLabelId(labelId);
    }
    if (filterObject != null) { // 筛选条件
      builder.setFilterObject(filterObject);
    }
    if (selectUserIdentityObjects != null && !selectUserIdentityObjects.isEmpty()) { // 设置选中
      // Each user and department list is applied only when it is non-empty. The selected users go
      // through the two-argument form with true.
      builder.setSelectedUserList((ArrayList<UserIdentityObject>) selectUserIdentityObjects, true);
    }
    if (disabledUserIdentityObjects != null && !disabledUserIdentityObjects.isEmpty()) { // 设置禁用
      builder.setUnCheckUserList((ArrayList<UserIdentityObject>) disabledUserIdentityObjects);
    }
    if (requiredUserIdentityObjects != null && !requiredUserIdentityObjects.isEmpty()) { // 设置指定
      builder.setRequestUserList((ArrayList<UserIdentityObject>) requiredUserIdentityObjects);
    }
    if (selectedDepartments != null && !selectedDepartments.isEmpty()) { // 设置选中
      builder.setSelectedDeptList((ArrayList<OrgDeptObject>) selectedDepartments);
    }
    if (disabledDepartments != null && !disabledDepartments.isEmpty()) { // 设置禁用
      builder.setUnCheckDeptList((ArrayList<OrgDeptObject>) disabledDepartments);
    }
    if (requiredDepartments != null && !requiredDepartments.isEmpty()) { // 设置指定
      builder.setRequestDeptList((ArrayList<OrgDeptObject>) requiredDepartments);
    }
    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), builder.build());
  }

  /**
   * Builds the same contact-picker request as navToComplexChoose, adds the delete-confirmation
   * settings, and launches it through nav2SelectedContactsActivity with the given mode.
   */
  final void navToComplexSelectedPicker(
      int flags,
      final long orgId,
      int startWithDepartmentId,
      long labelId,
      String title,
      boolean isMultiChoose,
      final String tips,
      int maxChooseLimit,
      boolean includeHiddenUsers,
      FilterObject filterObject,
      List<UserIdentityObject> selectUserIdentityObjects,
      List<UserIdentityObject> disabledUserIdentityObjects,
      List<UserIdentityObject> requiredUserIdentityObjects,
      List<OrgDeptObject> selectedDepartments,
      List<OrgDeptObject> disabledDepartments,
      List<OrgDeptObject> requiredDepartments,
      boolean  deleteNeedConfirm,
      String  deleteConfirmTitle,
      String  deleteConfirmDesc
  ) {
    if (AndroidInstantRuntime.support($ipChange, "66819")) {
      $ipChange.ipc$dispatch(
          "66819",
          new Object[] {
              this,
              flags,
              orgId,
              startWithDepartmentId,
              labelId,
              title,
              isMultiChoose,
              tips,
              maxChooseLimit,
              includeHiddenUsers,
              filterObject,
              selectUserIdentityObjects,
              disabledUserIdentityObjects,
              requiredUserIdentityObjects,
              selectedDepartments,
              disabledDepartments,
              requiredDepartments,
              deleteNeedConfirm,
              deleteConfirmTitle,
              deleteConfirmDesc
          });
      return;
    }
    // Here a non-Activity context returns without sending anything, unlike navToComplexChoose,
    // which answers with code -1.
    if (!(getContext() instanceof Activity)) {
      return;
    }

    ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
    if (isMultiChoose) {
      builder.setChooseMode(0);
    } else {
      builder.setChooseMode(1);
    }

    builder.setChooseAction(0);
    builder.setChooseCountLimit(maxChooseLimit);
    if (TextUtils.isEmpty(tips)) {
      String countTips = getContext().getString(R.string.contact_choose_limit, maxChooseLimit);
      builder.setChooseLimitTips(countTips);
    } else {
      builder.setChooseLimitTips(tips);
    }
    if (TextUtils.isEmpty(title)) {
      builder.setTitle(getContext().getString(R.string.ding_create_select_user));
    } else {
      builder.setTitle(title);
    }
    builder.setFromSource(INTERFACE_SOURCE_COMPLEXCHOOSE_V2);

    // Display and choose org are always both pinned to orgId, because this path has no root
    // option.
    builder.setChooseOid(orgId);
    builder.setDisplayOid(orgId);

    builder.setShowFriends(false);
    builder.setShowLocalFriends(false);
    builder.setShowCrmCustom(false);
    builder.setShowCommonFriends(false);
    builder.setCanChooseCurrentUser(true);
    builder.setChangeDept(includeHiddenUsers);
    builder.setFilterMyself(true);
    if (startWithDepartmentId == START_WITH_MYSELF_DEPARTMENT) { // 从自己所在部门开始选择
      builder.setStartType(START_WITH_MYSELF_DEPARTMENT);
    } else if (startWithDepartmentId == START_WITH_FOOT_DEPARTMENT) { // 从企业的根部门开始选择
      builder.setStartType(START_WITH_FOOT_DEPARTMENT);
    }
    if (labelId > 0) {
      builder.setLabelId(labelId);
    }
    if (filterObject != null) { // 筛选条件
      builder.setFilterObject(filterObject);
    }
    if (selectUserIdentityObjects != null && !selectUserIdentityObjects.isEmpty()) { // 设置选中
      builder.setSelectedUserList((ArrayList<UserIdentityObject>) selectUserIdentityObjects);
    }
    if (disabledUserIdentityObjects != null && !disabledUserIdentityObjects.isEmpty()) { // 设置禁用
      builder.setUnCheckUserList((ArrayList<UserIdentityObject>) disabledUserIdentityObjects);
    }
    if (requiredUserIdentityObjects != null && !requiredUserIdentityObjects.isEmpty()) { // 设置指定
      builder.setRequestUserList((ArrayList<UserIdentityObject>) requiredUserIdentityObjects);
    }
    if (selectedDepartments != null && !selectedDepartments.isEmpty()) { // 设置选中
      builder.setSelectedDeptList((ArrayList<OrgDeptObject>) selectedDepartments);
    }
    if (disabledDepartments != null && !disabledDepartments.isEmpty()) { // 设置禁用
      builder.setUnCheckDeptList((ArrayList<OrgDeptObject>) disabledDepartments);
    }
    if (requiredDepartments != null && !requiredDepartments.isEmpty()) { // 设置指定
      builder.setRequestDeptList((ArrayList<OrgDeptObject>) requiredDepartments);
    }
    // The delete-confirmation options are set unconditionally, including empty strings.
    builder.setDeleteNeedConfirm(deleteNeedConfirm);
    builder.setDeleteConfirmTitle(deleteConfirmTitle);
    builder.setDeleteConfirmDesc(deleteConfirmDesc);
    // flags, which is the mode argument with default 2, travels on the wrapper alongside the built
    // request.
    SelectedContactsRequest params = new SelectedContactsRequest();
    params.setContactChooseRequest(builder.build());
    params.setMode(flags);
    ContactInterface.getInterfaceImpl().nav2SelectedContactsActivity((Activity) getContext(), params);
  }

  /**
   * Bundle-based picker for setRule. It always starts at the root department, and its
   * source_set_rule tag routes the result to setRuleCallback.
   */
  private void navToSetRulePicker(
      long orgId,
      String title,
      boolean isMultiChoose,
      final String tips,
      int maxChooseLimit,
      FilterObject filterObject,
      List<UserIdentityObject> selectUserIdentityObjects,
      List<OrgDeptObject> selectedDepartments) {
    if (AndroidInstantRuntime.support($ipChange, "66864")) {
      $ipChange.ipc$dispatch(
          "66864",
          new Object[] {
            this,
            orgId,
            title,
            isMultiChoose,
            tips,
            maxChooseLimit,
            filterObject,
            selectUserIdentityObjects,
            selectedDepartments
          });
      return;
    }
    // choose_mode 0 is sent for multiple selection and 1 for single selection, as in the other
    // pickers.
    Bundle choosePeopleBundle = new Bundle();
    if (isMultiChoose) {
      choosePeopleBundle.putInt("choose_mode", 0);
    } else {
      choosePeopleBundle.putInt("choose_mode", 1);
    }
    choosePeopleBundle.putInt("choose_people_action", 0);
    choosePeopleBundle.putInt("count_limit", maxChooseLimit);
    String countTips = getContext().getString(R.string.contact_choose_limit, maxChooseLimit);
    choosePeopleBundle.putString(
        "count_limit_str",
        TextUtils.isEmpty(tips) ? countTips : tips);
    choosePeopleBundle.putString(
        "title",
        TextUtils.isEmpty(title) ? getContext().getString(R.string.ding_create_select_user) : title);
    choosePeopleBundle.putString(
        "org_request_from_source_type", INTERFACE_SOURCE_SET_RULE);
    choosePeopleBundle.putLong(
        "choose_enterprise_oid", orgId);
    choosePeopleBundle.putLong(
        "display_enterprise_oid", orgId);
    choosePeopleBundle.putBoolean(
        "key_need_change_dept", false);

    if (filterObject != null) { // 筛选条件
      choosePeopleBundle.putSerializable(
          "intent_key_filter_model", filterObject);
    }

    choosePeopleBundle.putBoolean(
        "show_friends", false);
    choosePeopleBundle.putBoolean(
        "show_local_contact", false);
    choosePeopleBundle.putBoolean(
        "show_crm_customer", false);
    choosePeopleBundle.putBoolean(
        "show_common_friends", false);
    choosePeopleBundle.putBoolean(
        "can_choose_current_user", true);
    choosePeopleBundle.putBoolean(
        "filter_myself", true);
    // Always starts at the root, whatever the request asked.
    choosePeopleBundle.putInt(
        "org_start_type", START_WITH_FOOT_DEPARTMENT);
    // 设置选中
    if (selectedDepartments != null && !selectedDepartments.isEmpty()) {
      choosePeopleBundle.putParcelableArrayList(
          "seleced_departments",
          (ArrayList<? extends Parcelable>) selectedDepartments);
    }
    if (selectUserIdentityObjects != null && !selectUserIdentityObjects.isEmpty()) {
      choosePeopleBundle.putParcelableArrayList(
          "seleced_members",
          (ArrayList<? extends Parcelable>) selectUserIdentityObjects);
    }
    // setRule passes null for both lists, so no pre-selection keys are written.
    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), choosePeopleBundle);
  }

  // 注册广播
  private void registerReceiver() {
    if (AndroidInstantRuntime.support($ipChange, "66898")) {
      $ipChange.ipc$dispatch("66898", new Object[] {this});
      return;
    }
    // One receiver handles every picker result through LocalBroadcastManager, so only broadcasts
    // sent in-process through that manager arrive here. It dispatches on the action first, then on
    // org_request_from_source_type or activity_identify.
    mSelectUserReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Group-member results count only when they carry CONTACT_PLUGIN, and they are
            // answered as the choose result.
            if ("com.workapp.choose.people.from.group.member".equals(action)) {
              String identity = intent.getStringExtra("activity_identify");
              if (ACTIVITY_IDENTIFY_MAIL_DETAIL.equals(identity)) {
                ArrayList<UserIdentityObject> identityObjects =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                if (identityObjects != null) {
                  mProfiles.clear();
                  mProfiles.addAll(identityObjects);
                  chooseFriendsCallback(mProfiles);
                }
              }
            } else if ("com.workapp.choose.people.from.contact".equals(action)) {
              // Within from.contact, the type tests come first and the identity test sits between
              // them. A broadcast tagged ComplexChoose, choose, V2 or the external picker never
              // reaches the identity branch, whereas one carrying CONTACT_PLUGIN with the
              // set-rule, dept or mobile tag goes to the identity branch.
              String identity = intent.getStringExtra("activity_identify");
              String type = intent.getStringExtra("org_request_from_source_type");
              if (INTERFACE_SOURCE_COMPLEXCHOOSE.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                if (contacts != null || depts != null) {
                  complexChooseCallback(contacts, depts);
                }
              } else if (INTERFACE_SOURCE_CHOOSE.equals(type)) {
                ArrayList<UserIdentityObject> identityObjects =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                if (identityObjects != null) {
                  mProfiles.clear();
                  mProfiles.addAll(identityObjects);
                  chooseFriendsCallback(mProfiles);
                }
              } else if (INTERFACE_SOURCE_COMPLEXCHOOSE_V2.equals(type)) {
                // 人员较多时通过共享内存传递
                int memoryFileDescriptor = intent.getIntExtra("memory_file_descriptor", 0);
                List<UserIdentityObject> contacts;
                // A positive descriptor means the list is read from a memory file of
                // memory_file_size bytes, and the parcelable extra is ignored.
                // contactChooseCallback sends nothing when both lists end up null.
                if (memoryFileDescriptor > 0) {
                  contacts = (List<UserIdentityObject>) MemoryFileHelper.readMemoryFile(
                      memoryFileDescriptor, intent.getIntExtra("memory_file_size", 0));
                } else {
                  contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                }
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                // Departments always come from the parcelable extra, even when users arrive
                // through the memory file.
                contactChooseCallback(contacts, depts);
              } else if (INTERFACE_SOURCE_EXTERNAL_PICKER.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                if (contacts != null) {
                  for (UserIdentityObject object : contacts) {
                    // A non-null contact with a non-empty orgUserName gets it as its nick before
                    // the array with orgName is built.
                    if (object != null && !TextUtils.isEmpty(object.orgUserName)) {
                      object.nick = object.orgUserName;
                    }
                  }
                }
                contactChooseCallback(contacts, true);
              } else if (ACTIVITY_IDENTIFY_MAIL_DETAIL.equals(identity)) {
                // Reached only for from.contact broadcasts whose type did not match the four
                // earlier tags.
                ArrayList<UserIdentityObject> identityObjects =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                if (identityObjects != null) {
                  mProfiles.clear();
                  mProfiles.addAll(identityObjects);
                  chooseFriendsCallback(mProfiles);
                }
              } else if (INTERFACE_SOURCE_SET_RULE.equals(type)) {
                ArrayList<UserIdentityObject> profiles = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                setRuleCallback(profiles, depts);
              } else if (INTERFACE_SOURCE_CHOOSE_DEPT.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                deptChooseCallback(contacts, depts);
              } else if (INTERFACE_SOURCE_CHOOSE_MOBILE_CONTACTS.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                chooseMobileContactsCallback(contacts);
              }
            } else if ("com.workapp.choose.people.from.new.contact".equals(action)) {
              // In new.contact, only the type is consulted and activity_identify is not read.
              String type = intent.getStringExtra("org_request_from_source_type");
              if (INTERFACE_SOURCE_COMPLEXCHOOSE.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                // Each buffer is refilled only when its extra is present, so a list whose extra is
                // absent keeps its earlier content when the callback runs.
                if (contacts != null) {
                  mProfiles.clear();
                  mProfiles.addAll(contacts);
                }
                if (depts != null) {
                  mDepartments.clear();
                  mDepartments.addAll(depts);
                }
                // At least one extra must be present. Otherwise no answer is sent.
                if (contacts != null || depts != null) {
                  complexChooseCallback(mProfiles, mDepartments);
                }
              } else if (INTERFACE_SOURCE_CHOOSE.equals(type)) {
                ArrayList<UserIdentityObject> identityObjects =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                if (identityObjects != null) {
                  mProfiles.clear();
                  mProfiles.addAll(identityObjects);
                  chooseFriendsCallback(mProfiles);
                }
              } else if (INTERFACE_SOURCE_CHOOSEFOLLOWER.equals(type)) {
                ArrayList<UserIdentityObject> contactArrayList =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                // Only a non-null list is answered, and chooseFollowerCallback uses its first
                // entry.
                if (contactArrayList != null) {
                  chooseFollowerCallback(contactArrayList);
                }
              } else if (INTERFACE_SOURCE_COMPLEXCHOOSE_V2.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                contactChooseCallback(contacts, depts);
              } else if (INTERFACE_SOURCE_SET_RULE.equals(type)) {
                ArrayList<UserIdentityObject> profiles = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                setRuleCallback(profiles, depts);
              }
            } else if ("com.workapp.create.group.Action".equals(action)) {
              // A missing conversation_id arrives as null and yields an {} answer.
              String chatId = intent.getStringExtra("conversation_id");
              createGroupCallback(chatId);
            } else if ("com.workapp.choose.customer.from.mycustomer".equals(action)) {
              String type = intent.getStringExtra("org_request_from_source_type");
              if (INTERFACE_SOURCE_PICK_CUSTOMER.equals(type)) {
                // The JSON string extra takes precedence over the serialized object inside
                // chooseCustomerCallback.
                String retJsonStr = intent.getStringExtra("key_select_customer_ret_json");
                CrmCustomerObject object =
                    (CrmCustomerObject) intent.getSerializableExtra("key_select_customer_ret_object");
                chooseCustomerCallback(retJsonStr, object);
              }
            } else if ("com.workapp.org.external.update".equals(action)
                    || "com.workapp.org.external.added".equals(action)) {
              // Update and add share one handler, and both send the employee's details.
              String identity = intent.getStringExtra("activity_identify");
              if (ACTIVITY_IDENTIFY_MAIL_DETAIL.equals(identity)) {
                OrgEmployeeExtensionObject object =
                    (OrgEmployeeExtensionObject)
                        intent.getSerializableExtra("employee_info");
                externalEditFormCallback(object);
              }
            } else if ("com.workapp.org.external.delete".equals(action)) {
              String identity = intent.getStringExtra("activity_identify");
              if (ACTIVITY_IDENTIFY_MAIL_DETAIL.equals(identity)) {
                // Delete sends an empty object.
                externalEditFormCallback(null);
              }
            } else if ("com.workapp.org.employee.add".equals(action)) {
              String identity = intent.getStringExtra("activity_identify");
              // Must match the activity_identify that addUserForm puts in its Bundle.
              if ("identity_from_jsapi_contact_add_user_form".equals(identity)) {
                OrgEmployeeObject object =
                    (OrgEmployeeObject)
                        intent.getSerializableExtra("employee_info");
                addUserFormCallback(object);
              }
            } else if ("action_selected_contacts_result".equals(action)) {
              String type = intent.getStringExtra("org_request_from_source_type");
              // Both selected-contacts tags come from the two builder-based selected pickers, and
              // both answer mSelectedContactsCallbackName.
              if (INTERFACE_SOURCE_COMPLEXCHOOSE_V2.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                selectedContactsCallback(contacts, depts);
              } else if (INTERFACE_SOURCE_CHOOSE_DEPT.equals(type)) {
                ArrayList<UserIdentityObject> contacts = intent.getParcelableArrayListExtra("choose_user_identities");
                ArrayList<OrgDeptObject> depts = intent.getParcelableArrayListExtra("choose_department_array");
                selectedDeptsCallback(contacts, depts);
              }
            } else if ("action_job_title_selected".equals(action)) {
              String code = intent.getStringExtra("intent_key_job_title_code");
              String name = intent.getStringExtra("intent_key_job_title_name");
              selectedJobTitleCallback(code, name);
            }
          }
        };
    // An action missing from this filter is never delivered, even if onReceive has a branch for
    // it, and an added branch needs its action listed here.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.workapp.choose.people.from.group.member");
    filter.addAction("com.workapp.choose.people.from.contact");
    filter.addAction("com.workapp.create.group.Action"); // 创建会话
    filter.addAction("com.workapp.choose.people.from.new.contact");
    // This action is registered, but onReceive has no branch for it, so such broadcasts fall
    // through all the comparisons.
    filter.addAction("com.workapp.choose.people.from.customer.follower"); // 选择负责人
    filter.addAction("com.workapp.choose.customer.from.mycustomer"); // 选择客户
    filter.addAction("com.workapp.org.external.update"); // 更新外部联系人
    filter.addAction("com.workapp.org.external.added"); // 添加外部联系人
    filter.addAction("com.workapp.org.external.delete"); // 删除外部联系人
    filter.addAction("com.workapp.org.employee.add"); // 添加员工
    filter.addAction("action_selected_contacts_result");
    filter.addAction("action_job_title_selected");
    // Registered against getContext(). unregisterReceiver uses the same manager, so the pair stays
    // symmetric.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSelectUserReceiver, filter);
  }

  private void chooseFollowerCallback(List<UserIdentityObject> profiles) {
    if (AndroidInstantRuntime.support($ipChange, "66378")) {
      $ipChange.ipc$dispatch("66378", new Object[] {this, profiles});
      return;
    }
    // Answers with the first profile as {title, avatarMediaId, tel, staffId}, where title is
    // orgUserName. An empty list gives an OK response with {}.
    ActionResponse response;
    JSONObject ret = new JSONObject();
    // The caller never passes null, so isEmpty alone covers the no-selection case.
    if (!profiles.isEmpty()) {
      try {
        UserIdentityObject obj = profiles.get(0);
        ret.put("title", obj.orgUserName);
        if (obj.mediaId != null) {
          ret.put("avatarMediaId", obj.mediaId);
        } else {
          ret.put("avatarMediaId", "");
        }
        ret.put("tel", obj.mobile);
        ret.put("staffId",obj.staffId);
        response = new ActionResponse(ActionResponse.Status.OK, ret);
      } catch (JSONException e) {
        e.printStackTrace();
        response =
            new ActionResponse(
                ActionResponse.Status.ERROR,
                Plugin.buildErrorResult(3, e.getMessage()));
      }
    } else {
      response = new ActionResponse(ActionResponse.Status.OK, ret);
    }
    callback(response, mFollowerChooseCallbackName);
  }

  // 从我的客户中选择客户
  private void chooseCustomerCallback(String retJsonStr, CrmCustomerObject retObject) {
    if (AndroidInstantRuntime.support($ipChange, "66358")) {
      $ipChange.ipc$dispatch("66358", new Object[] {this, retJsonStr, retObject});
      return;
    }
    // A non-empty JSON string is sent as is. Otherwise customerId and name are taken from the
    // object, or {} is sent when the object is null.
    try {
      // For example, "{\"customerId\":\"x\"}" is parsed and returned unchanged, while an
      // unparseable string goes to the catch.
      if (!TextUtils.isEmpty(retJsonStr)) {
        JSONObject empObj = new JSONObject(retJsonStr);
        callback(
            new ActionResponse(ActionResponse.Status.OK, empObj), mCustomerChooseCallbackName);
      } else {
        final JSONObject cusObj = new JSONObject();
        if (retObject != null) {
          cusObj.put("customerId", retObject.customerId);
          cusObj.put("name", retObject.name);
        }
        callback(
            new ActionResponse(ActionResponse.Status.OK, cusObj), mCustomerChooseCallbackName);
      }
    } catch (JSONException e) {
      // The error payload here is a plain string rather than a buildErrorResult object.
      callback(
          new ActionResponse(ActionResponse.Status.ERROR, "json err"), mCustomerChooseCallbackName);
      e.printStackTrace();
    }
  }

  // 更新外部联系人
  private void externalEditFormCallback(OrgEmployeeExtensionObject employeeObject) {
    if (AndroidInstantRuntime.support($ipChange, "66573")) {
      $ipChange.ipc$dispatch("66573", new Object[] {this, employeeObject});
      return;
    }
    // A null employee, as sent for a delete, yields {}. Any failure while filling the fields is
    // printed, and the partial object is still sent.
    final JSONObject caseObj = new JSONObject();
    if (employeeObject != null) {
      try {
        caseObj.put("emplId", employeeObject.orgStaffId);
        caseObj.put("name", employeeObject.orgUserName);
        caseObj.put("mobile", employeeObject.orgUserMobile);
        caseObj.put("companyName", employeeObject.companyName);
        caseObj.put("deptName", employeeObject.deptName);
        caseObj.put("job", employeeObject.orgTitle);
        caseObj.put("remark", employeeObject.remark);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    callback(new ActionResponse(ActionResponse.Status.OK, caseObj), mExternalEditFormCallbackName);
  }

  /**
   * Read by externalEditFormCallback as the id that receives external-contact results.
   */
  private String mExternalEditFormCallbackName;

  // 添加成员的信息
  private void addUserFormCallback(OrgEmployeeObject employeeObject) {
    if (AndroidInstantRuntime.support($ipChange, "66330")) {
      $ipChange.ipc$dispatch("66330", new Object[] {this, employeeObject});
      return;
    }
    // Null fields become "" so that every key is present. A null employee still gets an OK
    // response with {}.
    final JSONObject caseObj = new JSONObject();
    if (employeeObject != null) {
      try {
        caseObj.put("staffId", employeeObject.orgStaffId == null ? "" : employeeObject.orgStaffId);
        caseObj.put(
            "userName", employeeObject.orgUserName == null ? "" : employeeObject.orgUserName);
        caseObj.put(
            "mobile", employeeObject.orgUserMobile == null ? "" : employeeObject.orgUserMobile);
        caseObj.put("job", employeeObject.orgTitle == null ? "" : employeeObject.orgTitle);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    callback(new ActionResponse(ActionResponse.Status.OK, caseObj), mAddUserFormCallbackName);
  }

  private void unregisterReceiver() {
    if (AndroidInstantRuntime.support($ipChange, "66947")) {
      $ipChange.ipc$dispatch("66947", new Object[] {this});
      return;
    }
    // The null check and the reset make repeated calls harmless. Only the first call unregisters.
    if (mSelectUserReceiver != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSelectUserReceiver);
      mSelectUserReceiver = null;
    }
  }

  @Override
  public void onCreate() {
    if (AndroidInstantRuntime.support($ipChange, "66889")) {
      $ipChange.ipc$dispatch("66889", new Object[] {this});
      return;
    }
    // The data source is created before the receiver, so a broadcast that arrives immediately can
    // be handled by callbacks that need the plugin set up.
    super.onCreate();
    mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
    // Every result path depends on this registration. Without it, the actions open pickers whose
    // results are never answered.
    registerReceiver();
  }

  @Override
  public void onDestroy() {
    if (AndroidInstantRuntime.support($ipChange, "66892")) {
      $ipChange.ipc$dispatch("66892", new Object[] {this});
      return;
    }
    // The field is cleared before the receiver is removed. An action that starts after this point
    // fails on the null data source.
    mUserDataSource = null;
    unregisterReceiver();
    super.onDestroy();
  }

  @PluginAction(async = true)
  public ActionResponse setRule(ActionRequest request) {
    if (AndroidInstantRuntime.support($ipChange, "66923")) {
      return (ActionResponse)
          $ipChange.ipc$dispatch("66923", new Object[] {this, request});
    }
    // Stores the rule identifiers and opens the set-rule picker only when selectRuledUsers is
    // false. The result comes back tagged source_set_rule and reaches setRuleCallback.
    if (request != null) {
      JSONObject data = request.args;
      if (data != null) {
        String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId"));
        }
        final long orgId = mUserDataSource.getOrgIdByCorpId(corpId);
        if (orgId == 0) {
          return new ActionResponse(
              ActionResponse.Status.ERROR,
              Plugin.buildErrorResult(5, "invalid corpId: " + corpId));
        }

        try {
          // Stored before the getLong calls below, so a request rejected for a missing agentId
          // still replaces an earlier id.
          mSetRuleCallbackName = request.callbackId;
          final String title = request.args.optString("title");
          // multiple defaults to true here, and maxUsers defaults to 1500.
          final boolean isMultiChoose = request.args.optBoolean("multiple", true);
          final String tips = request.args.optString("limitTips");
          final int maxChooseLimit = request.args.optInt("maxUsers", COMPLEX_CHOOSE_PEOPLE_MAX_LIMIT);
          final String appID = request.args.optString("appId");
          final String permissionType = request.args.optString("permissionType");
          final FilterObject filterObject;

          if (!TextUtils.isEmpty(appID) || !TextUtils.isEmpty(permissionType)) {
            filterObject = new FilterObject();
            filterObject.appId = appID;
            filterObject.type = permissionType;
          } else {
            filterObject = null;
          }
          // getLong throws when agentId or ruleId is missing or not numeric, which returns code 3.
          // A numeric string such as "12" is coerced to 12.
          initRuleModel(
              corpId,
              request.args.getLong("agentId"),
              request.args.getLong("ruleId"),
              request.args.optString("ruleName"));

          // selectRuledUsers defaults to true. In that case no picker is opened, and the deferred
          // response is returned after the model is stored.
          if (!request.args.optBoolean("selectRuledUsers", true)) {
            navToSetRulePicker(
                orgId,
                title,
                isMultiChoose,
                tips,
                maxChooseLimit,
                filterObject,
                null,
                null);
          }
          return ActionResponse.furtherResponse();
        } catch (JSONException e) {
          e.printStackTrace();
          return new ActionResponse(
              ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
        }
      }
    }
    return new ActionResponse(
        ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
  }

  /**
   * Stores a fresh SetRuleModel for the current request, replacing any earlier one.
   */
  private void initRuleModel(
      String corpId, long agentId, long ruleId, String ruleName) {
    if (AndroidInstantRuntime.support($ipChange, "66668")) {
      $ipChange.ipc$dispatch("66668", new Object[] {this, corpId, agentId, ruleId, ruleName});
      return;
    }
    // The corpId stored is the value that has already passed the session check in setRule.
    SetRuleModel setRuleModel = new SetRuleModel();
    setRuleModel.corpId = corpId;
    setRuleModel.agentId = agentId;
    setRuleModel.ruleId = ruleId;
    setRuleModel.ruleName = ruleName;
    mCurrentSetRuleModel = setRuleModel;
  }
}
