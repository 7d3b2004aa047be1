/*
 * Serves light-app plugin actions for a money-request flow. They look up user profiles by uid,
 * open a contact-and-group chooser or a group member chooser with picked, required and disabled
 * users preloaded, load conversation titles and icons, and return the current uid. The
 * asynchronous actions return a further response at once and later call success or fail with the
 * request's callbackId. Pick results come back as local broadcasts carrying a callbackId; the
 * receiver registered in onCreate answers them, and onDestroy unregisters it.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.money.ChooseResultHandler;
import com.alibaba.lightapp.runtime.money.ConversationResultHandler;
import com.alibaba.lightapp.runtime.money.RequestMoneyConversation;
import com.alibaba.lightapp.runtime.money.RequestMoneyUser;
import com.alibaba.lightapp.runtime.util.JSONFormatter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMoney extends Plugin {
    /**
     * Shared by every method's opening guard: while it is null or reports no support for a
     * method's id, that method runs its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Null whenever no receiver is registered; registerReceiver and unregisterReceiver test it, so
     * repeated calls neither register twice nor unregister a receiver that is gone.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @PluginAction
    public ActionResponse contactswithUids(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        // When the dispatcher supports this id, the call is handed to ipc$dispatch with this and
        // the arguments, and its result replaces the body below; every method and callback here
        // opens with the same guard under its own id.
        if (AndroidInstantRuntime.support(ipChange, "74040")) {
            return (ActionResponse) ipChange.ipc$dispatch("74040", new Object[]{this, req});
        }
        List<Long> userIds = JSONFormatter.jsonToLongList(req.args, "uids");
        ApiEventListener listener = new ApiEventListener<List<UserProfileObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserProfileObject> row) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74007")) {
                    ipChange.ipc$dispatch("74007", new Object[]{this, row});
                    return;
                }
                // Starts empty, so a null profile list still produces a reply of {"users": []}.
                List users = new ArrayList();
                if (row != null) {
                    for (UserProfileObject profile : row) {
                        // Null profiles are skipped, so the reply can hold fewer users than uids
                        // were asked for.
                        if (profile != null) {
                            RequestMoneyUser user = new RequestMoneyUser();
                            user.uid = profile.uid;
                            user.nick = profile.nick;
                            try {
                                // Turns the avatar media id into an http URL; when encoding fails
                                // the raw media id is kept, so avatarURL is still filled.
                                user.avatarURL = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
                            } catch (MediaIdEncodingException e) {
                                user.avatarURL = profile.avatarMediaId;
                            }
                            users.add(user);
                        }
                    }
                }
                JSONObject result = new JSONObject();
                try {
                    // The users are written to a string by FastJson and parsed back into an
                    // org.json array because the result object is org.json; if parsing fails the
                    // error is only traced and success still fires, without a "users" key.
                    result.put("users", new JSONArray(FastJsonProxy.toJSONString(users)));
                } catch (JSONException e2) {
                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e2.getMessage()));
                }
                RequestMoney.this.success(result, req.callbackId);
            }

            @Override
            public void onException(String errCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74014")) {
                    ipChange.ipc$dispatch("74014", new Object[]{this, errCode, errorMessage});
                    return;
                }
                // The same text built from the error code and reason is both traced and passed to
                // fail, so the page sees what the log records.
                String errorResult = StringUtils.getAppendString("RequestMoney getUserProfileList failed, code=", errCode, ", reason=", errorMessage);
                TraceUtils.trace("lightapp", null, errorResult);
                RequestMoney.this.fail(errorResult, req.callbackId);
            }

            @Override
            public void onProgress(Object object, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74016")) {
                    ipChange.ipc$dispatch("74016", new Object[]{this, object, Integer.valueOf(progress)});
                }
            }
        };
        // Bind the callback to the activity lifecycle only when the context is an Activity
        ApiEventListener callback = getContext() instanceof Activity
                ? DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) getContext()) : listener;
        // One lookup for all requested uids; the answer reaches the page only through the callback
        // above.
        ContactInterface.getInterfaceImpl().getUserProfileList(userIds, callback);
        return ActionResponse.furtherResponse();
    }

    @PluginAction
    public ActionResponse showContactAndGroupPick(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74063")) {
            return (ActionResponse) ipChange.ipc$dispatch("74063", new Object[]{this, req});
        } else if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "req or args is null"));
        } else {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "showContactAndGroupPick context is not Activity"));
            }
            final Activity activity = (Activity) getContext();
            // optInt yields 0, optString an empty string and optBoolean false when a key is
            // missing, so absent options fall back to these values.
            final int maxUsers = req.args.optInt("maxUsers");
            String title = req.args.optString("title");
            String limitTips = req.args.optString("limitTips");
            boolean showFriendPick = req.args.optBoolean("showFriendPick");
            boolean showUsualContactPick = req.args.optBoolean("showUsualContactPick");
            boolean showMobileContactPick = req.args.optBoolean("showMobileContactPick");
            boolean showExistingGroupPick = req.args.optBoolean("showExistingGroupPick");
            final List<Long> pickedUIds = JSONFormatter.jsonToLongList(req.args, "pickedUIds");
            final List<Long> requiredUIds = JSONFormatter.jsonToLongList(req.args, "requiredUIds");
            final List<Long> disabledUIds = JSONFormatter.jsonToLongList(req.args, "disabledUIds");
            // Fixed choices: groups shown, face-to-face group creation off, the current user
            // choosable, choose mode 0. Both handlers carry the callbackId, and the conversation
            // handler also gets maxUsers. The builder is final so the profile callback can add the
            // preset users before build.
            final ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder().setTitle(title).setChooseLimitTips(limitTips).setChooseCountLimit(maxUsers).setShowGroup(true).setShowF2FCreateGroup(false).setCanChooseCurrentUser(true).setShowFriends(showFriendPick).setShowLocalFriends(showMobileContactPick).setShowCommonFriends(showUsualContactPick).setShowChooseExistedGroup(showExistingGroupPick).setChooseMode(0).setChooseResultHandler(new ChooseResultHandler(req.callbackId)).setChooseConversationHandler(new ConversationResultHandler(maxUsers, req.callbackId));
            // All three lists are merged into one request, so a single profile lookup covers them;
            // a uid listed twice is requested twice.
            List<Long> uids = new ArrayList(pickedUIds);
            uids.addAll(requiredUIds);
            uids.addAll(disabledUIds);
            ContactInterface.getInterfaceImpl().getUserProfileList(uids, DoraemonTools.newCallback(new ApiEventListener<List<UserProfileObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73973")) {
                        ipChange.ipc$dispatch("73973", new Object[]{this, s, s1});
                        return;
                    }
                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney getUserProfileList failed, code=", s, ", reason=", s1));
                    // A failed lookup still opens the chooser, only without the preset users.
                    ContactInterface.getInterfaceImpl().navToChoosePage(activity, builder.build());
                }

                @Override
                public void onDataReceived(List<UserProfileObject> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73970")) {
                        ipChange.ipc$dispatch("73970", new Object[]{this, list});
                        return;
                    }
                    ArrayList<UserIdentityObject> uids = new ArrayList();
                    ArrayList<UserIdentityObject> requiredUids = new ArrayList();
                    ArrayList<UserIdentityObject> disableds = new ArrayList();
                    if (list != null) {
                        for (UserProfileObject profile : list) {
                            if (profile != null) {
                                UserIdentityObject user = UserIdentityObject.getUserIdentityObject(profile);
                                // The checks run in the order picked, required, disabled, and a
                                // uid lands only in the first list that holds it: uid 7 in both
                                // pickedUIds and disabledUIds ends up selected, not disabled.
                                if (pickedUIds.contains(user.uid)) {
                                    uids.add(user);
                                } else if (requiredUIds.contains(user.uid)) {
                                    requiredUids.add(user);
                                } else if (disabledUIds.contains(user.uid)) {
                                    disableds.add(user);
                                }
                                // Runs after each non-null profile; when the list is null or holds
                                // no non-null profile these setters are never called.
                                builder.setSelectedUserList(uids).setRequestUserList(requiredUids).setUnCheckUserList(disableds);
                            }
                        }
                    }
                    // The chooser opens only after the lookup returns, on either path, so the page
                    // waits on the profile request.
                    ContactInterface.getInterfaceImpl().navToChoosePage(activity, builder.build());
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73975")) {
                        ipChange.ipc$dispatch("73975", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }
            }, ApiEventListener.class, activity));
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction
    public ActionResponse showGroupMemberPick(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74067")) {
            return (ActionResponse) ipChange.ipc$dispatch("74067", new Object[]{this, req});
        } else if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "req or args is null"));
        } else {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "showGroupMemberPick context is not Activity"));
            }
            final Activity activity = (Activity) getContext();
            final int maxUsers = req.args.optInt("maxUsers");
            // A missing "cId" gives an empty string, which is passed to the member page as it is.
            final String cId = req.args.optString("cId");
            String title = req.args.optString("title");
            String limitTips = req.args.optString("limitTips");
            final List<Long> pickedUIds = JSONFormatter.jsonToLongList(req.args, "pickedUIds");
            final List<Long> requiredUIds = JSONFormatter.jsonToLongList(req.args, "requiredUIds");
            final List<Long> disabledUIds = JSONFormatter.jsonToLongList(req.args, "disabledUIds");
            // The Bundle is final so both profile callbacks can add to it and pass it on.
            final Bundle bundle = new Bundle(16);
            bundle.putInt("choose_mode", 0);
            bundle.putInt("count_limit", maxUsers);
            bundle.putString("key_pick_member_title", title);
            bundle.putString("count_limit_tips", limitTips);
            bundle.putBoolean("can_choose_current_user", true);
            // The handler holding the callbackId travels in the Bundle as a Serializable, so the
            // member page can report the pick for this request.
            bundle.putSerializable("intent_key_group_selection_do_logic", new ChooseResultHandler(req.callbackId));
            List<Long> uids = new ArrayList(pickedUIds);
            uids.addAll(requiredUIds);
            uids.addAll(disabledUIds);
            ContactInterface.getInterfaceImpl().getUserProfileList(uids, DoraemonTools.newCallback(new ApiEventListener<List<UserProfileObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73991")) {
                        ipChange.ipc$dispatch("73991", new Object[]{this, s, s1});
                        return;
                    }
                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney getUserProfileList failed, code=", s, ", reason=", s1));
                    // On failure the page opens with only the options set above and no preset
                    // users.
                    IMInterface.getInterfaceImpl().navToConversationMemberPage(activity, cId, bundle);
                }

                @Override
                public void onDataReceived(List<UserProfileObject> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73985")) {
                        ipChange.ipc$dispatch("73985", new Object[]{this, list});
                        return;
                    }
                    ArrayList<UserIdentityObject> uids = new ArrayList();
                    ArrayList<UserIdentityObject> requiredUids = new ArrayList();
                    ArrayList<UserIdentityObject> disableds = new ArrayList();
                    if (list != null) {
                        for (UserProfileObject profile : list) {
                            if (profile != null) {
                                UserIdentityObject user = UserIdentityObject.getUserIdentityObject(profile);
                                // Same precedence as the contact chooser: picked, then required,
                                // then disabled, one list per uid.
                                if (pickedUIds.contains(user.uid)) {
                                    uids.add(user);
                                } else if (requiredUIds.contains(user.uid)) {
                                    requiredUids.add(user);
                                } else if (disabledUIds.contains(user.uid)) {
                                    disableds.add(user);
                                }
                            }
                        }
                    }
                    // These three keys are set only on success; a null profile list still sets
                    // them, to empty lists.
                    bundle.putSerializable("key_request_select_user_list", requiredUids);
                    bundle.putSerializable("seleced_members", uids);
                    bundle.putSerializable("unchecked_users", disableds);
                    IMInterface.getInterfaceImpl().navToConversationMemberPage(activity, cId, bundle);
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73994")) {
                        ipChange.ipc$dispatch("73994", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }
            }, ApiEventListener.class, activity));
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction
    public ActionResponse loadConversations(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74046")) {
            return (ActionResponse) ipChange.ipc$dispatch("74046", new Object[]{this, req});
        } else if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "req or args is null"));
        } else {
            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "loadConversations context is not Activity"));
            }
            List<String> cIds = new ArrayList();
            try {
                // getJSONArray throws when "cIds" is missing or not an array; the exception is
                // only traced, which leaves cIds empty and leads to the error return below.
                JSONArray cIdsArray = req.args.getJSONArray("cIds");
                for (int idx = 0; idx < cIdsArray.length(); idx++) {
                    String cId = cIdsArray.optString(idx);
                    // Empty or missing entries are dropped, so ["a", "", "b"] keeps two ids.
                    if (!TextUtils.isEmpty(cId)) {
                        cIds.add(cId);
                    }
                }
            } catch (JSONException e) {
                TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney getJSONArray failed, error=", e.getMessage()));
            }
            if (cIds.isEmpty()) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "loadConversations cids is empty"));
            }
            Callback callback = new Callback<List<Conversation>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "74022")) {
                        ipChange.ipc$dispatch("74022", new Object[]{this, s, s1});
                        return;
                    }
                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney getUserProfileList failed, code=", s, ", reason=", s1));
                    RequestMoney.this.fail(StringUtils.getAppendString("RequestMoney getUserProfileList failed, code=", s, ", reason=", s1), req.callbackId);
                }

                @Override
                public void onSuccess(List<Conversation> datas) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "74024")) {
                        ipChange.ipc$dispatch("74024", new Object[]{this, datas});
                    } else if (datas == null || datas.isEmpty()) {
                        TraceUtils.trace("lightapp", null, "conversations is null or empty");
                        RequestMoney.this.fail("conversations is null or empty", req.callbackId);
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (Conversation data : datas) {
                            if (data != null) {
                                String str = data.title();
                                // The icon is first fetched as a media id and converted below;
                                // when conversion fails the raw value from getConversationIcon
                                // stays as the icon.
                                String str2 = IMInterface.getInterfaceImpl().getConversationIcon(data);
                                try {
                                    str2 = MediaIdManager.transferToHttpUrl(str2);
                                } catch (MediaIdEncodingException e) {
                                }
                                // If either put fails the error is traced and the object is still
                                // appended, so an entry can lack title or icon.
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("title", str);
                                    object.put("icon", str2);
                                } catch (JSONException e2) {
                                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e2.getMessage()));
                                }
                                // Null conversations are skipped, so the array can be shorter than
                                // the ids requested.
                                jsonArray.put(object);
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("conversations", jsonArray);
                        } catch (JSONException e3) {
                            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e3.getMessage()));
                        }
                        RequestMoney.this.success(jsonObject, req.callbackId);
                    }
                }

                @Override
                public void onProgress(List<Conversation> datas, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "74023")) {
                        ipChange.ipc$dispatch("74023", new Object[]{this, datas, Integer.valueOf(progress)});
                    }
                }
            };
            Callback wrappedCallback = getContext() instanceof Activity
                    ? DoraemonTools.newCallback(callback, Callback.class, (Activity) getContext()) : callback;
            // The ids are passed in their filtered order; the result reaches the page only through
            // the callback.
            IMEngine.getIMService(ConversationService.class).getConversations(wrappedCallback, cIds);
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction(async = false)
    public ActionResponse currentUid(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74044")) {
            return (ActionResponse) ipChange.ipc$dispatch("74044", new Object[]{this, actionRequest});
        }
        long uid = UserEngine.getInstance().getCurrentUid();
        JSONObject result = new JSONObject();
        try {
            // If put fails, the error is traced and an empty object is returned with status OK.
            result.put("result", uid);
        } catch (JSONException e) {
            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    /**
     * Reports a password check to the request's callbackId as {"result": 1} through success or
     * {"result": 2} through fail.
     */
    private void notifyVerifyPwdResult(ActionRequest req, boolean isSuccessful) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74047")) {
            ipChange.ipc$dispatch("74047", new Object[]{this, req, Boolean.valueOf(isSuccessful)});
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", isSuccessful ? 1 : 2);
            if (isSuccessful) {
                success(result, req.callbackId);
            } else {
                fail(result, req.callbackId);
            }
        } catch (JSONException e) {
            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e.getMessage()));
        }
    }

    // Listens for the pick results of the contact and conversation choosers
    private void registerReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74058")) {
            ipChange.ipc$dispatch("74058", new Object[]{this});
        } else if (this.mBroadcastReceiver == null) {
            this.mBroadcastReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "74032")) {
                        ipChange.ipc$dispatch("74032", new Object[]{this, context, intent});
                        return;
                    }
                    // Both values are read before anything is sent, because every answer is keyed
                    // by the callbackId the broadcast carries.
                    String action = intent.getAction();
                    String callbackId = IntentUtils.getString(intent, "extra_callback_id");
                    // Broadcasts without an action or callbackId are dropped without a reply.
                    if (TextUtils.isEmpty(action) || TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    if (action.equals("action_request_money_pick_result_contact")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The serialized contact list is cast to ArrayList, written by
                            // FastJson and parsed into an org.json array under "users"; a parse
                            // failure is traced and success fires without "users".
                            jsonObject.put("users", new JSONArray(FastJsonProxy.toJSONString((ArrayList) IntentUtils.getSerializable(intent, "extra_contact_list"))));
                        } catch (JSONException e) {
                            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e.getMessage()));
                        }
                        RequestMoney.this.success(jsonObject, callbackId);
                    } else if (action.equals("action_request_money_pick_result_conversation")) {
                        JSONObject jSONObject2 = null;
                        try {
                            // The whole conversation object becomes the reply; if parsing fails
                            // jSONObject2 stays null and success is called with null.
                            jSONObject2 = new JSONObject(FastJsonProxy.toJSONString((RequestMoneyConversation) IntentUtils.getSerializable(intent, "extra_conversation")));
                        } catch (JSONException e2) {
                            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("RequestMoney JSONObject failed, error=", e2.getMessage()));
                        }
                        RequestMoney.this.success(jSONObject2, callbackId);
                    }
                }
            };
            // One receiver listens for both pick-result actions, and onReceive tells them apart by
            // action.
            IntentFilter filter = new IntentFilter("action_request_money_pick_result_contact");
            filter.addAction("action_request_money_pick_result_conversation");
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mBroadcastReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74071")) {
            ipChange.ipc$dispatch("74071", new Object[]{this});
        } else if (this.mBroadcastReceiver != null) {
            // The field is cleared after unregistering, so a later registerReceiver can register a
            // fresh receiver.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
        }
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74052")) {
            ipChange.ipc$dispatch("74052", new Object[]{this});
            return;
        }
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74057")) {
            ipChange.ipc$dispatch("74057", new Object[]{this});
            return;
        }
        super.onDestroy();
        unregisterReceiver();
    }
}
