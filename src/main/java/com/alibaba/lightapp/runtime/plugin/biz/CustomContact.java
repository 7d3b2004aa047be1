/*
 * Lets a web page pick one or several contacts. choose and multipleChoose store the page's
 * callback id, then towerChoose checks the request's corpId against the page session and sends the
 * staff ids from users, selectedUsers and disabledUsers to UserDataProxy in one lookup. When the
 * lookup succeeds in an Activity context, it refills mUidStarffMap, the uid-to-staff-id map.
 * Picked contacts arrive separately as a local broadcast, caught by the receiver that onCreate
 * registers. That receiver routes them by choose_mode to chooseCallback or multiChooseCallback,
 * which serialize them with emplId taken from mUidStarffMap and answer the stored callback id.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomContact extends Plugin {
    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, that method hands
     * its arguments to ipc$dispatch and returns that result instead of running its own body; every
     * method here and in the anonymous classes starts with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Callback id of the latest choose request; a single-choice broadcast is answered to this id,
     * so a newer choose call overwrites where an older pending pick is reported.
     */
    private String mChooseCallbackName;
    /**
     * Callback id of the latest multipleChoose request, answered by multiChooseCallback when a
     * broadcast carries choose_mode 0.
     */
    private String mMultipleChooseCallbackName;
    /**
     * Assigned in onCreate and nulled in onDestroy; towerChoose calls it, so actions must run
     * between those two calls.
     */
    UserDataProxy mUserDataSource;
    /**
     * Null until the first successful lookup in an Activity context, then rebuilt from each such
     * lookup; initChooseFriendsCallbackValue reads it to attach emplId.
     */
    private HashMap<Long, String> mUidStarffMap;
    /**
     * Non-null only between registerReceiver and unregisterReceiver.
     */
    private BroadcastReceiver mSelectUserReceiver;

    /**
     * A null list means the broadcast had no identities extra and is reported as error -1
     * "Canceled"; otherwise the serialized contacts go back as OK.
     */
    private void chooseCallback(List<UserIdentityObject> objects) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67078")) {
            change.ipc$dispatch("67078", new Object[]{this, objects});
            return;
        }
        if (objects == null) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, "Canceled")), this.mChooseCallbackName);
            return;
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, this.initChooseFriendsCallbackValue(objects));
        callback(response, this.mChooseCallbackName);
    }

    /**
     * Each non-null identity becomes {name, avatar, emplId}, where avatar falls back to an empty
     * string and emplId appears only when mUidStarffMap knows the uid. Null entries are skipped
     * and an item whose put throws is logged and dropped, so the array can be shorter than the
     * input. E.g., two identities where only the first uid was in the last lookup give
     * [{name,avatar,emplId},{name,avatar}].
     */
    private JSONArray initChooseFriendsCallbackValue(List<UserIdentityObject> identities) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67082")) {
            return (JSONArray) change.ipc$dispatch("67082", new Object[]{this, identities});
        } else {
            JSONArray array = new JSONArray();

            for (UserIdentityObject identity : identities) {
                if (identity == null) {
                    continue;
                }
                JSONObject item = new JSONObject();

                try {
                    item.put("name", identity.displayName);
                    String mediaId = identity.mediaId;
                    if (mediaId != null) {
                        item.put("avatar", mediaId);
                    } else {
                        item.put("avatar", "");
                    }

                    // Testing get for null also skips uids whose stored staff id is null, not only
                    // unknown uids.
                    if (this.mUidStarffMap != null && this.mUidStarffMap.get(identity.uid) != null) {
                        item.put("emplId", this.mUidStarffMap.get(identity.uid));
                    }
                    array.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return array;
        }
    }

    /**
     * Same serialization and Canceled handling as chooseCallback, but answered to the
     * multipleChoose callback id.
     */
    private void multiChooseCallback(List<UserIdentityObject> objects) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67093")) {
            change.ipc$dispatch("67093", new Object[]{this, objects});
        } else {
            if (objects == null) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, "Canceled")), this.mMultipleChooseCallbackName);
                return;
            }
            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, this.initChooseFriendsCallbackValue(objects));
            callback(response, this.mMultipleChooseCallbackName);
        }
    }

    /**
     * Registers through LocalBroadcastManager for the single pick action, so only broadcasts sent
     * inside this app process reach the plugin.
     */
    private void registerReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67108")) {
            change.ipc$dispatch("67108", new Object[]{this});
        } else {
            mSelectUserReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "67057")) {
                        change.ipc$dispatch("67057", new Object[]{this, context, intent});
                    } else {
                        String action = intent.getAction();
                        if ("com.workapp.choose.people.from.new.contact".equals(action)) {
                            // A missing extra yields null, which the callbacks turn into the
                            // Canceled error.
                            ArrayList usersList = intent.getParcelableArrayListExtra("choose_user_identities");
                            // A missing choose_mode reads as 0 and so goes to the multiple-choice
                            // callback; any non-zero value goes to the single-choice one.
                            int chooseMode = intent.getIntExtra("choose_mode", 0);
                            if (chooseMode == 0) {
                                CustomContact.this.multiChooseCallback(usersList);
                            } else {
                                CustomContact.this.chooseCallback(usersList);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.people.from.new.contact");
            LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(mSelectUserReceiver, filter);
        }
    }

    /**
     * Shared by choose and multipleChoose. Parse errors, a corpId mismatch and an empty users list
     * return at once as ERROR responses. Otherwise it starts one async employee lookup and returns
     * furtherResponse, and the lookup's outcome is sent to req.callbackId.
     */
    private ActionResponse towerChoose(final ActionRequest req, final boolean isMulti) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67113")) {
            return (ActionResponse) change.ipc$dispatch("67113", new Object[]{this, req, isMulti});
        } else {
            try {
                String title = req.args.optString("title");
                boolean isShowCompName = req.args.optBoolean("isShowCompanyName");
                JSONArray users = req.args.optJSONArray("users");
                // Defaults to "" when absent; the session check below may replace it.
                String corpId = req.args.optString("corpId", "");
                int max = req.args.optInt("max", 0);
                JSONArray selectedUsers = req.args.optJSONArray("selectedUsers");
                JSONArray disabledUsers = req.args.optJSONArray("disabledUsers");

                String jsapiCorpId = null;
                // The session is looked up by page URL; with no session, or a session without a
                // corp id, the request's corpId is used as given.
                JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(req.url);
                if (session != null) {
                    jsapiCorpId = session.getCorpId();
                }

                // Optional staff id to display name map, copied into plain strings for use inside
                // the async callback.
                JSONObject userNameMap = req.args.optJSONObject("userNameMap");
                HashMap<String, String> userDisplayNameMap = new HashMap<>();
                if (userNameMap != null) {
                    for (Iterator<String> it = userNameMap.keys(); it.hasNext(); ) {
                        String staffId = it.next();
                        userDisplayNameMap.put(staffId, userNameMap.optString(staffId));
                    }
                }

                // E.g., session corp "A" with request corpId "B" returns error 8 "invalid corpId:
                // B"; an absent corpId is "" and fails the same way whenever the session has a
                // corp id.
                if (jsapiCorpId != null) {
                    if (!TextUtils.equals(jsapiCorpId, corpId)) {
                        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                    } else {
                        corpId = jsapiCorpId;
                    }
                }

                if (isShowCompName) {
                    mUserDataSource.getOrgIdByCorpId(corpId);
                }

                // allUsers is users, then selectedUsers, then disabledUsers, duplicates kept, so
                // one proxy call resolves all three groups.
                List<String> allUsers = new ArrayList<>();
                List<String> users_normal = new ArrayList<>();
                if (users != null) {
                    for (int i = 0, len = users.length(); i < len; i++) {
                        // Anything thrown while reading these arrays is caught below and returned
                        // as error 3 with the exception's message.
                        users_normal.add(users.getString(i));
                    }
                }
                allUsers.addAll(users_normal);

                List<String> users_selected = new ArrayList<>();
                if (selectedUsers != null) {
                    for (int i = 0, len = selectedUsers.length(); i < len; i++) {
                        users_selected.add(selectedUsers.getString(i));
                    }
                }
                allUsers.addAll(users_selected);

                List<String> users_disabled = new ArrayList<>();
                if (disabledUsers != null) {
                    for (int i = 0, len = disabledUsers.length(); i < len; i++) {
                        users_disabled.add(disabledUsers.getString(i));
                    }
                }
                allUsers.addAll(users_disabled);

                // Only users is required; if it is empty the call fails with error 3 even when
                // selected or disabled ids are given.
                if (users_normal.isEmpty()) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Empty user list"));
                }

                // Replies from this callback go to req.callbackId, not to the stored choose
                // callback names.
                ProxyCallback2<HashMap<Long, OrgEmployeeObject>> callback = new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(HashMap<Long, OrgEmployeeObject> employeObjectHashMap) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "67035")) {
                            change.ipc$dispatch("67035", new Object[]{this, employeObjectHashMap});
                        } else {
                            // A null or empty result is reported as error 3 "Empty employee list"
                            // and mUidStarffMap is not touched.
                            if (employeObjectHashMap == null || employeObjectHashMap.size() == 0) {
                                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Empty employee list")), req.callbackId);
                                return;
                            }

                            final Context context = getContext();
                            // The maps are rebuilt only for an Activity context; any other context
                            // gets error 3 "Invalid context" and the previous mUidStarffMap stays
                            // as it was.
                            if (context instanceof Activity) {
                                if (mUidStarffMap == null) {
                                    mUidStarffMap = new HashMap<>();
                                }
                                // Cleared on every rebuild so later pick results only carry
                                // emplIds from this lookup.
                                mUidStarffMap.clear();

                                HashMap<String, Long> staffIdUidMap = new HashMap<>();
                                HashMap<Long, String> specifiedNameMap = new HashMap<>();
                                for (OrgEmployeeObject employee : employeObjectHashMap.values()) {
                                    // If two employees share a staff id, the one iterated last
                                    // wins in staffIdUidMap.
                                    staffIdUidMap.put(employee.orgStaffId, employee.uid);
                                    mUidStarffMap.put(employee.uid, employee.orgStaffId);

                                    // A custom name is kept for a uid only when userNameMap gave a
                                    // non-empty one for its staff id.
                                    if (userDisplayNameMap != null && !TextUtils.isEmpty(userDisplayNameMap.get(employee.orgStaffId))) {
                                        specifiedNameMap.put(employee.uid, userDisplayNameMap.get(employee.orgStaffId));
                                    }
                                }

                                // Staff ids in users become uids in input order, with 0 for any id
                                // the lookup did not return. E.g., ["s1","s9"] with only s1
                                // resolved to 42 gives [42, 0].
                                long[] uids = new long[users_normal.size()];
                                for (int i = 0; i < users_normal.size(); i++) {
                                    Long uid = staffIdUidMap.get(users_normal.get(i));
                                    uids[i] = (uid != null ? uid : 0);
                                }

                                // selectedUsers and disabledUsers are converted the same way, each
                                // only when it is non-empty.
                                if (!users_selected.isEmpty()) {
                                    final long[] selecteds = new long[users_selected.size()];
                                    for (int i = 0; i < users_selected.size(); i++) {
                                        Long uid = staffIdUidMap.get(users_selected.get(i));
                                        selecteds[i] = (uid != null ? uid : 0);
                                    }
                                }

                                if (!users_disabled.isEmpty()) {
                                    final long[] disabled = new long[users_disabled.size()];
                                    for (int i = 0; i < users_disabled.size(); i++) {
                                        Long uid = staffIdUidMap.get(users_disabled.get(i));
                                        disabled[i] = (uid != null ? uid : 0);
                                    }
                                }
                            } else {
                                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Invalid context")), req.callbackId);
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String message) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "67029")) {
                            change.ipc$dispatch("67029", new Object[]{this, code, message});
                        } else {
                            // The proxy's error code is dropped; the page gets error 4 with the
                            // message only.
                            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, message)), req.callbackId);
                        }
                    }
                };
                // corpId here is the session's corp id when the session has one, otherwise the
                // request's value.
                mUserDataSource.getUidEmployeListMapByCorpIdAndStaffId(corpId, allUsers, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, ex.getMessage()));
            }

            // Reached only after the lookup was started; the real answer arrives later through
            // callback.
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * The null check makes repeated calls harmless, and nulling the field marks the receiver as
     * gone.
     */
    private void unregisterReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67140")) {
            change.ipc$dispatch("67140", new Object[]{this});
        } else {
            if (mSelectUserReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSelectUserReceiver);
                mSelectUserReceiver = null;
            }
        }
    }

    /**
     * The callback id is stored before the lookup so a later single-choice broadcast can answer
     * this request.
     */
    @PluginAction(async = true)
    public ActionResponse choose(ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67071")) {
            return (ActionResponse) change.ipc$dispatch("67071", new Object[]{this, req});
        } else {
            mChooseCallbackName = req.callbackId;
            return this.towerChoose(req, false);
        }
    }

    /**
     * The callback id is stored for multiChooseCallback; towerChoose is then run with isMulti
     * true.
     */
    @PluginAction(async = true)
    public ActionResponse multipleChoose(ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67100")) {
            return (ActionResponse) change.ipc$dispatch("67100", new Object[]{this, req});
        } else {
            mMultipleChooseCallbackName = req.callbackId;
            return this.towerChoose(req, true);
        }
    }

    /**
     * The proxy is obtained before the receiver is registered, so both are ready before any action
     * or broadcast is handled.
     */
    @Override
    public void onCreate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67103")) {
            change.ipc$dispatch("67103", new Object[]{this});
        } else {
            super.onCreate();

            mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
            registerReceiver();
        }
    }

    /**
     * The proxy is dropped and the receiver unregistered before super.onDestroy, so the local
     * broadcast manager no longer delivers picks to this plugin.
     */
    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67105")) {
            change.ipc$dispatch("67105", new Object[]{this});
        } else {
            mUserDataSource = null;
            unregisterReceiver();

            super.onDestroy();
        }
    }
}
