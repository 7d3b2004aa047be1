/*
 * Exposes chat actions to a light-app runtime: opening a conversation with one user and sending a
 * text, link or card message; picking a group conversation; forwarding text with mentions; sending
 * up to nine messages to a staff member looked up by corp and staff id; selecting messages in a
 * conversation; and opening a chat that carries a floating link dialog. Async actions return a
 * further response at once and finish later on a stored callback id. That happens either from IM
 * and contact callbacks or from local broadcasts caught by the receivers that onCreate registers
 * and onDestroy releases. The callback-id fields and the stored transmit arguments are the state
 * that links an action to the code that completes it, so a second call of the same action replaces
 * the pending id. Most methods first ask a patch hook whether a replacement is registered for
 * them.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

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
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.SWFloatDialogDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods marked with PluginAction are the entry points called by the runtime; the async ones
 * depend on the receivers set up in onCreate or on IM callbacks to deliver their result.
 */
public class InternalChat extends Plugin {
    /**
     * Patch hook shared by the methods of this class: when AndroidInstantRuntime.support reports a
     * handler for a method's id string, the method forwards its arguments to ipc$dispatch and
     * returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * 跳转群选择器actionname *
     */
    private static String CHOOSE_GROUP_ACTION = "com.alibaba.android.rimet.internal_chat.choose_group";

    /**
     * 跳组转参数 *
     */
    private static final String CONVERSATION_NAME = "conversationName";
    /**
     * JSON key that makeResult uses for the conversation id; the title goes under
     * CONVERSATION_NAME, so a picked group comes back to the web side as an object with both keys.
     */
    private static final String CONVERSATION_ID = "cid";

    /**
     * Values of openConversation's type argument (0 text, 1 link, 2 card); openConversation
     * compares the same numbers as literals, so changing these alone has no effect there.
     */
    private static final int MSG_TYPE_CARD = 2;
    private static final int MSG_TYPE_LINK = 1;
    private static final int MSG_TYPE_TEXT = 0;
    /**
     * Biz types that pickGroupConversation accepts, 1 and 2; it also checks them as literals, and
     * ConversationGroupSelectorInjector does not report a picked group when the type is 2.
     */
    private static final int NORMAL_SELECT = 1;
    private static final int ROBOT_SELECT = 2;
    /**
     * Type strings recognised in each entry of the messages array of sendMultiMsges;
     * doSendMultiMsges compares the same literals, and entries with any other type are skipped.
     */
    private static final String STR_MSG_TYPE_LINK = "link";
    private static final String STR_MSG_TYPE_SCREENSHOT = "screenshot";
    private static final String STR_MSG_TYPE_TEXT = "text";

    /**
     * 跳转conversation callbacke
     */
    private String mChooseGroupCallbackId;

    /**
     * Callback id of the pending selectAndSendText call. It is cleared when the matching share
     * broadcast arrives, so a second broadcast with the same id is ignored, and it is cleared
     * again on each validation failure.
     */
    private String mSelectAndSendTextCallbackId;

    /**
     * Callback id of the last selectMessages call; every message_receivers broadcast is answered
     * on it, so a newer selectMessages call takes over the reply.
     */
    private String mReportCallbackId;
    /**
     * Callback id of the last transmitMsg call; it also serves as the contact picker's identify
     * flag, which lets mChoosePeopleReceiver accept only the picker result that belongs to this
     * call.
     */
    private String mTransmitMsgCallbackId;
    /**
     * Full argument object of the last transmitMsg call, read later by navToChat to fill the
     * floating dialog; while it is null, navToChat does nothing.
     */
    private JSONObject mTransmitMsgParams;

    /**
     * The four receivers are created lazily by initReceiver and released in onDestroy; a null
     * field means that receiver is not registered.
     */
    private BroadcastReceiver mChooseGroupReceiver;
    private BroadcastReceiver mSelectAndSendTextReceiver;
    private BroadcastReceiver mChoosePeopleReceiver;
    private BroadcastReceiver mSelectMessageReceiver;

    /**
     * Registers each receiver with LocalBroadcastManager only while its field is null, so calling
     * this again doesn't register a duplicate. Each receiver listens for one action and turns the
     * broadcast into a success or failure on the callback id stored by the action that started the
     * flow.
     */
    private void initReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67981")) {
            ipChange.ipc$dispatch("67981", new Object[]{this});
            return;
        }
        if (this.mChooseGroupReceiver == null) {
            this.mChooseGroupReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "67528")) {
                        String action = intent.getAction();
                        if (InternalChat.CHOOSE_GROUP_ACTION.equals(action)) {
                            // notifyResult in the injector adds the Conversation as a Serializable
                            // extra only when one was picked, so a missing extra here means
                            // nothing was chosen and the call fails with conversation null error.
                            Conversation conversation = (Conversation) intent.getSerializableExtra("conversation");
                            if (conversation != null) {
                                // makeResult returns null only when putting a value into the JSON
                                // throws, because the conversation was already checked for null.
                                JSONObject result = InternalChat.this.makeResult(conversation);
                                if (result == null) {
                                    InternalChat.this.fail(Plugin.buildErrorResult(3, "make json error"), InternalChat.this.mChooseGroupCallbackId);
                                    return;
                                }
                                InternalChat.this.success(result, InternalChat.this.mChooseGroupCallbackId);
                            } else {
                                InternalChat.this.fail(Plugin.buildErrorResult(3, "conversation null error"), InternalChat.this.mChooseGroupCallbackId);
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("67528", new Object[]{this, context, intent});
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CHOOSE_GROUP_ACTION);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mChooseGroupReceiver, intentFilter);
        }
        if (this.mSelectAndSendTextReceiver == null) {
            this.mSelectAndSendTextReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "67542")) {
                        String action = intent.getAction();
                        // The forward page answers on this action and carries back the callback id
                        // that selectAndSendText put into its bundle as im_share_callback_id.
                        if ("action_im_share_callback".equals(action)) {
                            String stringExtra = intent.getStringExtra("im_share_callback_id");
                            // Only the broadcast with the pending call's id is handled. Clearing
                            // the field before replying makes the callback fire at most once even
                            // if the page broadcasts again.
                            if (InternalChat.this.mSelectAndSendTextCallbackId != null && InternalChat.this.mSelectAndSendTextCallbackId.equals(stringExtra)) {
                                InternalChat.this.mSelectAndSendTextCallbackId = null;
                                // A result-code extra means the share failed. Codes 2 and 12 are
                                // passed through as the error code; any other value, including the
                                // -1 default, is reported as -1. For example code 12 gives error
                                // 12 and code 5 gives error -1, while a broadcast without the
                                // extra counts as success with no data.
                                if (intent.hasExtra("im_share_callback_result_code")) {
                                    int intExtra = intent.getIntExtra("im_share_callback_result_code", -1);
                                    if (intExtra == 2) {
                                        InternalChat.this.fail(Plugin.buildErrorResult(2, null), stringExtra);
                                        return;
                                    } else if (intExtra == 12) {
                                        InternalChat.this.fail(Plugin.buildErrorResult(12, null), stringExtra);
                                        return;
                                    } else {
                                        InternalChat.this.fail(Plugin.buildErrorResult(-1, null), stringExtra);
                                        return;
                                    }
                                } else {
                                    InternalChat.this.success((JSONObject) null, stringExtra);
                                }
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("67542", new Object[]{this, context, intent});
                    }
                }
            };
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("action_im_share_callback");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mSelectAndSendTextReceiver, intentFilter2);
        }
        if (this.mChoosePeopleReceiver == null) {
            this.mChoosePeopleReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "67554")) {
                        // Handled only while a transmitMsg call is pending, since
                        // mTransmitMsgCallbackId must be non-empty, and only for the contact
                        // picker's result action.
                        if (intent != null && !TextUtils.isEmpty(InternalChat.this.mTransmitMsgCallbackId) && "com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                            String stringExtra = intent.getStringExtra("activity_identify");
                            Bundle extras = intent.getExtras();
                            // The picker echoes the identify flag that transmitMsg set to its
                            // callback id, so results from pickers opened by other callers are
                            // ignored.
                            if (extras != null && InternalChat.this.mTransmitMsgCallbackId.equals(stringExtra)) {
                                List userIdentities = extras.getParcelableArrayList("choose_user_identities");
                                // transmitMsg asks for choose mode 1, so only the first returned
                                // identity is used; an empty or missing list does nothing and
                                // sends no callback.
                                if (userIdentities != null && userIdentities.size() > 0) {
                                    InternalChat.this.navToChatWithAttendance((UserIdentityObject) userIdentities.get(0), InternalChat.this.getContext());
                                }
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("67554", new Object[]{this, context, intent});
                    }
                }
            };
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("com.workapp.choose.people.from.contact");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mChoosePeopleReceiver, intentFilter3);
        }
        if (this.mSelectMessageReceiver == null) {
            this.mSelectMessageReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67565")) {
                        ipChange.ipc$dispatch("67565", new Object[]{this, context, intent});
                    } else if (intent != null) {
                        // The selection page returns its result as a JSON string in the result
                        // extra. It is logged, then parsed and passed unchanged to the web side on
                        // mReportCallbackId; if parsing throws, only the error is logged and no
                        // callback is sent.
                        if ("message_receivers".equals(intent.getAction())) {
                            String stringExtra = intent.getStringExtra("result");
                            TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setMsg("select result:" + stringExtra);
                            TraceUtilsV2.imInfo("IM", builder.build());
                            try {
                                InternalChat.this.success(new JSONObject(stringExtra), InternalChat.this.mReportCallbackId);
                            } catch (JSONException e) {
                                TraceUtilsV2.imError("IM", builder.setMsg("exception:" + e.getMessage()).build());
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter4 = new IntentFilter();
            intentFilter4.addAction("message_receivers");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mSelectMessageReceiver, intentFilter4);
        }
    }

    /**
     * Logic object handed to the group chooser page inside a Bundle, so it must be Serializable.
     * Its doLogic gets the page's Activity and parameters whose first element is an Intent with
     * the picked conversation. It answers by broadcasting CHOOSE_GROUP_ACTION, which
     * mChooseGroupReceiver turns into the pickGroupConversation callback.
     */
    public static class ConversationGroupSelectorInjector implements ActivityLogicInjecter {
        private static transient IpChange $ipChange;
        /**
         * Fixed serial version so the injector can still be read back after it travels through the
         * Bundle.
         */
        private static final long serialVersionUID = 5265228167383595024L;
        /**
         * Biz type copied from pickGroupConversation, always 1 or 2 because other values are
         * rejected before the injector is built.
         */
        private int mBizType;
        private long mTemplateId;

        public ConversationGroupSelectorInjector(int bizType, long templateId) {
            this.mBizType = bizType;
            this.mTemplateId = templateId;
        }

        /**
         * Sends the choice on CHOOSE_GROUP_ACTION, adding the conversation extra only when it
         * isn't null. It then broadcasts action_group_search_result_selected and finishes the
         * activity so the chooser closes. Both doLogic paths come through here, so the plugin's
         * receiver sees every pick that passes doLogic's checks, including an empty one.
         */
        private void notifyResult(Conversation conversation, DingtalkBaseActivity activity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67718")) {
                ipChange.ipc$dispatch("67718", new Object[]{this, conversation, activity});
                return;
            }
            Intent intent = new Intent(InternalChat.CHOOSE_GROUP_ACTION);
            if (conversation != null) {
                intent.putExtra("conversation", conversation);
            }
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_group_search_result_selected"));
                activity.finish();
            }
        }

        @Override
        public void doLogic(Activity activity, Object[] params) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67707")) {
                ipChange.ipc$dispatch("67707", new Object[]{this, activity, params});
            } else if (activity != null && (activity instanceof DingtalkBaseActivity) && params != null && params.length != 0 && (params[0] instanceof Intent)) {
                DingtalkBaseActivity originActivity = (DingtalkBaseActivity) activity;
                Conversation conversation = (Conversation) ((Intent) params[0]).getSerializableExtra("conversation");
                if (conversation != null) {
                    // For biz type 2 a picked group is not reported: the method records an
                    // assertion failure, traces it and does not call notifyResult.
                    if (this.mBizType == 2) {
                        AssertUtil.fail("No ROBOT!");
                        TraceUtils.trace("lightapp", Plugin.TAG, "No ROBOT!");
                        return;
                    }
                    notifyResult(conversation, originActivity);
                } else {
                    // Without a conversation the result is still broadcast, so the receiver can
                    // fail the pending call and the chooser page is closed.
                    notifyResult(null, originActivity);
                }
            }
        }

        @Override
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67726")) {
                ipChange.ipc$dispatch("67726", new Object[]{this});
            }
        }
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68038")) {
            ipChange.ipc$dispatch("68038", new Object[]{this});
            return;
        }
        super.onCreate();
        initReceiver();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68047")) {
            ipChange.ipc$dispatch("68047", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (this.mChooseGroupReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mChooseGroupReceiver);
            this.mChooseGroupReceiver = null;
        }
        if (this.mSelectAndSendTextReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mSelectAndSendTextReceiver);
            this.mSelectAndSendTextReceiver = null;
        }
        if (this.mChoosePeopleReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mChoosePeopleReceiver);
            this.mChoosePeopleReceiver = null;
        }
        if (this.mSelectMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mSelectMessageReceiver);
            this.mSelectMessageReceiver = null;
        }
    }

    @PluginAction(async = true)
    public ActionResponse openConversation(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68050")) {
            return (ActionResponse) ipChange.ipc$dispatch("68050", new Object[]{this, req});
        } else if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Empty arguments"));
        } else {
            String encodedUid = req.args.optString("uid");
            final String title = req.args.optString("title");
            final String text = req.args.optString("content");
            final String image = req.args.optString("image");
            final String url = req.args.optString("url");
            final int type = req.args.optInt("type", -1);
            // The uid arrives encoded; any value that decodes to zero or less is rejected before a
            // message is built.
            long uid = DigestUtils.decodeUid(encodedUid);
            if (uid <= 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Invalid parameters"));
            }
            final IMInterface.SendMessageObject msg = new IMInterface.SendMessageObject();
            // Type 0 sends content as plain text; content is not checked, so an empty text is
            // allowed.
            if (type == 0) {
                msg.messageType = 1;
                msg.messageData = text;
            } else if (type == 1) {
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                    RuntimeTrace.trace("openConversation", "", "openConversation", "link:openConversation parameters invalid");
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Invalid parameters"));
                }
                msg.messageType = 3;
                IMInterface.LinkMessageObject linkObj = new IMInterface.LinkMessageObject();
                linkObj.title = title;
                linkObj.picUrl = image;
                linkObj.text = text;
                linkObj.url = url;
                msg.messageData = linkObj;
            } else if (type == 2) {
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                    RuntimeTrace.trace("openConversation", "", "openConversation", "card:openConversation parameters invalid");
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Invalid parameters"));
                }
                // A card is a markdown message whose text shows the image followed by the title as
                // a level-four heading, with one button that opens url. For example image a.png
                // and title Hi give the text ![](a.png) then a newline and #### Hi.
                msg.messageType = 1201;
                IMInterface.RobotMarkdownExObject robotMarkdownExObject = new IMInterface.RobotMarkdownExObject();
                robotMarkdownExObject.title = title;
                robotMarkdownExObject.text = String.format("![](%s)\n#### %s", image, title);
                // The button label comes from a string resource, so it is set only when a context
                // is available.
                if (getContext() != null) {
                    robotMarkdownExObject.singleTitle = getContext().getString(R.string.dt_click_to_jump);
                }
                robotMarkdownExObject.singleBtnUrl = url;
                msg.messageData = robotMarkdownExObject;
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Invalid parameters"));
            }
            // Only the uid is given to createConversation; the title, icon and extra arguments are
            // null here, unlike doSendMultiMsges, which passes a nick and an icon.
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Conversation object, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67378")) {
                        ipChange.ipc$dispatch("67378", new Object[]{this, object, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67385")) {
                        ipChange.ipc$dispatch("67385", new Object[]{this, conversation});
                        return;
                    }
                    if (conversation == null) {
                        InternalChat.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Failed to create conversation")), req.callbackId);
                        return;
                    }
                    // Opening the chat page needs an Activity; with any other context the message
                    // is still sent, just without showing the chat.
                    if (InternalChat.this.getContext() instanceof Activity) {
                        IMInterface.getInterfaceImpl().navToConversationPage((Activity) InternalChat.this.getContext(), conversation, true);
                    }
                    IMInterface.getInterfaceImpl().sendCustomMessage(conversation, msg, new ApiEventListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataReceived(Object data) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67326")) {
                                ipChange.ipc$dispatch("67326", new Object[]{this, data});
                                return;
                            }
                            // OK is reported only after the IM layer confirms the send.
                            InternalChat.this.callback(new ActionResponse(ActionResponse.Status.OK), req.callbackId);
                        }

                        @Override
                        public void onProgress(Object object, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67345")) {
                                ipChange.ipc$dispatch("67345", new Object[]{this, object, Integer.valueOf(progress)});
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67336")) {
                                ipChange.ipc$dispatch("67336", new Object[]{this, code, reason});
                                return;
                            }
                            InternalChat.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, reason)), req.callbackId);
                        }
                    });
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67371")) {
                        ipChange.ipc$dispatch("67371", new Object[]{this, code, reason});
                        return;
                    }
                    InternalChat.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, reason)), req.callbackId);
                }
            }, null, null, null, 1, Long.valueOf(uid));
            // The real result is delivered later through callback() on req.callbackId.
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction(async = true)
    public ActionResponse pickGroupConversation(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68058")) {
            return (ActionResponse) ipChange.ipc$dispatch("68058", new Object[]{this, request});
        }
        this.mChooseGroupCallbackId = request.callbackId;
        if (request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
        }
        int bizType = request.args.optInt("bizType", -1);
        long templateId = request.args.optLong("templateId", 0);
        // Only biz types 1 and 2 are accepted; a missing bizType defaults to -1 and is rejected.
        if (bizType != 1 && bizType != 2) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
        } else if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
        } else {
            Activity activity = (Activity) getContext();
            Bundle params = new Bundle();
            // These flags turn on the injected logic and a search bar in the chooser, and the
            // injector object is carried along as a Serializable extra.
            params.putBoolean("intent_key_group_selection_do_logic", true);
            params.putBoolean("intent_key_group_selection_show_search_action_bar", true);
            params.putSerializable("choose_people_from_contact_logic", new ConversationGroupSelectorInjector(bizType, templateId));
            IMInterface.getInterfaceImpl().nav2ChooseGroupConversationPage(activity, params);
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction(async = true)
    public ActionResponse selectAndSendText(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68065")) {
            return (ActionResponse) ipChange.ipc$dispatch("68065", new Object[]{this, request});
        }
        // The id is set first and cleared on each validation failure, so a rejected call leaves no
        // id that a later broadcast could match.
        this.mSelectAndSendTextCallbackId = request.callbackId;
        if (request.args == null) {
            this.mSelectAndSendTextCallbackId = null;
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, " args is null"));
        }
        // atList must be present but may be empty, while content must not be empty; bizType is
        // passed on as given, possibly as an empty string.
        JSONArray atList = request.args.optJSONArray("atList");
        String text = request.args.optString("content");
        String bizType = request.args.optString("bizType");
        if (atList == null || TextUtils.isEmpty(text)) {
            this.mSelectAndSendTextCallbackId = null;
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, " atList or content is invalid"));
        }
        List<Long> longList = new ArrayList<>();
        // Each entry is decoded, and entries that decode to zero or less are dropped without an
        // error. For example, three entries with one that doesn't decode give two ids to mention.
        for (int index = 0; index < atList.length(); index++) {
            long id = DigestUtils.decodeUid(atList.optString(index));
            if (id > 0) {
                longList.add(Long.valueOf(id));
            }
        }
        // Copies the boxed ids into a primitive array for the Bundle; the list holds no nulls, so
        // count always ends equal to the array length.
        long[] atIdList = new long[longList.size()];
        int count = 0;
        for (int i = 0; i < longList.size(); i++) {
            Long atId = longList.get(i);
            if (atId != null) {
                atIdList[count] = atId.longValue();
                count++;
            }
        }
        Bundle params = new Bundle();
        params.putLongArray("im_at_id_list", atIdList);
        // The text travels under the standard Intent.EXTRA_TEXT key, and the page is opened with
        // ACTION_SEND and text/plain, like a system text share.
        params.putString("android.intent.extra.TEXT", text);
        params.putString("im_share_biz_type", bizType);
        params.putString("im_share_callback_id", request.callbackId);
        params.putBoolean("from_share", false);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(getContext(), params, "android.intent.action.SEND", "text/plain", 0);
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends one message to a conversation and reports OK, or an error built from the code and
     * detail, on callbackId. The listener is wrapped by the event butler together with the current
     * context, which is cast to Activity, so the caller must run with an Activity context.
     */
    private void doSendMessage(String callbackId, Conversation conversation, IMInterface.SendMessageObject msgObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67960")) {
            ipChange.ipc$dispatch("67960", new Object[]{this, callbackId, conversation, msgObject});
            return;
        }
        if (msgObject == null || conversation == null) {
            fail(Plugin.buildErrorResult(3, "msgObject or conversationObject is null"), callbackId);
        }
        ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object object, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67511")) {
                    ipChange.ipc$dispatch("67511", new Object[]{this, object, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onDataReceived(Object data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67497")) {
                    ipChange.ipc$dispatch("67497", new Object[]{this, data});
                    return;
                }
                InternalChat.this.callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
            }

            @Override
            public void onException(String errorCode, String errorDetail) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67505")) {
                    ipChange.ipc$dispatch("67505", new Object[]{this, errorCode, errorDetail});
                    return;
                }
                // The error text appends the code, a colon and the detail, for example code 500
                // with detail timeout gives 500:timeout.
                InternalChat.this.fail(Plugin.buildErrorResult(3, StringUtils.getAppendString(errorCode, ":", errorDetail)), callbackId);
            }
        }, ApiEventListener.class, (Activity) getContext());
        IMInterface.getInterfaceImpl().sendCustomMessage(conversation, msgObject, listener);
    }

    /**
     * Creates a conversation with one user, named by the profile's nick and with an icon derived
     * from a one-user list. If asked, it opens the chat and clears its unread count. It then turns
     * each entry of the messages array into an IM message and sends it through doSendMessage, all
     * on the same callback id.
     */
    private void doSendMultiMsges(final String callbackId, UserProfileObject userProfileObject, final JSONArray messageArrays, final boolean isOpenChat) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67968")) {
            ipChange.ipc$dispatch("67968", new Object[]{this, callbackId, userProfileObject, messageArrays, Boolean.valueOf(isOpenChat)});
        } else if (userProfileObject == null || messageArrays == null) {
            fail(Plugin.buildErrorResult(3, "userProfileObject or messagesArray is null"), callbackId);
        } else {
            List<UserProfileObject> list = new ArrayList<>(1);
            list.add(userProfileObject);
            String conversationIcon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(list, false);
            Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Conversation tag, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67453")) {
                        ipChange.ipc$dispatch("67453", new Object[]{this, tag, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67462")) {
                        ipChange.ipc$dispatch("67462", new Object[]{this, conversation});
                        return;
                    }
                    if (conversation == null) {
                        InternalChat.this.fail(Plugin.buildErrorResult(3, "Failed to create conversation"), callbackId);
                        return;
                    }
                    // The chat is opened only when openChat is true and the context is an
                    // Activity; the unread count is reset only in that case.
                    if (isOpenChat && InternalChat.this.getContext() instanceof Activity) {
                        IMInterface.getInterfaceImpl().navToConversationPage((Activity) InternalChat.this.getContext(), conversation, true);
                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }
                    }
                    for (int i = 0; i < messageArrays.length(); i++) {
                        try {
                            JSONObject jsonObject = (JSONObject) messageArrays.get(i);
                            if (jsonObject != null) {
                                // Mapping per entry: text becomes message type 1 with content;
                                // link becomes type 3 with title, image, content and url;
                                // screenshot becomes type 2 whose picture url is screenshotId.
                                // Missing fields default to empty strings.
                                String type = jsonObject.optString("type", "");
                                IMInterface.SendMessageObject msgObject = new IMInterface.SendMessageObject();
                                if ("text".equals(type)) {
                                    msgObject.messageType = 1;
                                    msgObject.messageData = jsonObject.optString("content", "");
                                } else if ("link".equals(type)) {
                                    msgObject.messageType = 3;
                                    IMInterface.LinkMessageObject linkObj = new IMInterface.LinkMessageObject();
                                    linkObj.title = jsonObject.optString("title", "");
                                    linkObj.picUrl = jsonObject.optString("image", "");
                                    linkObj.text = jsonObject.optString("content", "");
                                    linkObj.url = jsonObject.optString("url", "");
                                    msgObject.messageData = linkObj;
                                } else if ("screenshot".equals(type)) {
                                    msgObject.messageType = 2;
                                    IMInterface.PicMessageObject picObj = new IMInterface.PicMessageObject();
                                    picObj.url = jsonObject.optString("screenshotId", "");
                                    msgObject.messageData = picObj;
                                } else {
                                    // unsupported message types are skipped
                                    continue;
                                }
                                // Each message reports on the same callbackId, so the caller may
                                // receive one result per message sent rather than a single
                                // combined result.
                                InternalChat.this.doSendMessage(callbackId, conversation, msgObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onException(String errorCode, String errorDetail) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67445")) {
                        ipChange.ipc$dispatch("67445", new Object[]{this, errorCode, errorDetail});
                        return;
                    }
                    InternalChat.this.fail(Plugin.buildErrorResult(3, StringUtils.getAppendString(errorCode, ":", errorDetail)), callbackId);
                }
            }, Callback.class, (Activity) getContext());
            // The conversation is created with the profile's nick, the derived icon and the
            // profile's uid; the result arrives in the wrapped callback above.
            IMEngine.getIMService(ConversationService.class).createConversation(callback, userProfileObject.nick, conversationIcon, null, 1, Long.valueOf(userProfileObject.uid));
        }
    }

    @PluginAction(async = true)
    public ActionResponse sendMultiMsges(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68082")) {
            return (ActionResponse) ipChange.ipc$dispatch("68082", new Object[]{this, req});
        } else if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
        } else {
            final String userId = req.args.optString("userId", "");
            final String orgId = req.args.optString("corpId", "");
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid staffId or corpId"));
            }
            final JSONArray messagesArray = req.args.optJSONArray("messages");
            if (messagesArray == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid messages json array"));
            }
            // At most nine messages are allowed; an array of ten entries is rejected before any
            // lookup, while an empty array passes.
            if (messagesArray.length() > 9) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid messages json array, More than 9 messages"));
            }
            // openChat defaults to false, so by default messages are sent without showing the
            // chat.
            final boolean openChat = req.args.optBoolean("openChat", false);
            ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Long>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object tag, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67423")) {
                        ipChange.ipc$dispatch("67423", new Object[]{this, tag, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onDataReceived(Long data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67410")) {
                        ipChange.ipc$dispatch("67410", new Object[]{this, data});
                        return;
                    }
                    // A null or non-positive uid ends the call with a failure; the message text is
                    // shared with doSendMultiMsges' own null check.
                    if (data == null || data.longValue() <= 0) {
                        TraceUtils.trace("lightapp", Plugin.TAG, "Screenshot getUidByCorpIdAndStaffId uid is null !");
                        InternalChat.this.fail(Plugin.buildErrorResult(3, "userProfileObject or messagesArray is null"), req.callbackId);
                        return;
                    }
                    // If no profile is returned, doSendMultiMsges fails the call because the
                    // profile is null.
                    UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfile(data.longValue());
                    InternalChat.this.doSendMultiMsges(req.callbackId, userProfile, messagesArray, openChat);
                }

                @Override
                public void onException(String errorCode, String errorDetail) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67417")) {
                        ipChange.ipc$dispatch("67417", new Object[]{this, errorCode, errorDetail});
                        return;
                    }
                    TraceUtils.trace("lightapp", Plugin.TAG, StringUtils.getAppendString("getUidByCorpIdAndStaffId error code", errorCode, " ", errorDetail));
                    InternalChat.this.fail(Plugin.buildErrorResult(3, StringUtils.getAppendString(errorCode, ":", errorDetail)), req.callbackId);
                }
            }, ApiEventListener.class, (Activity) getContext());
            ContactInterface.getInterfaceImpl().getUidByCorpIdAndStaffId(orgId, userId, listener);
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction(async = true)
    public ActionResponse selectMessages(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68075")) {
            return (ActionResponse) ipChange.ipc$dispatch("68075", new Object[]{this, req});
        } else if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
        } else {
            this.mReportCallbackId = req.callbackId;
            String cid = req.args.optString("cid", "");
            int validTimeGap = req.args.optInt("validTime", 90);
            int maxSelection = req.args.optInt("maxCount", 100);
            boolean isSendSpaceEnable = req.args.optBoolean("spaceMessageEnable", true);
            if (TextUtils.isEmpty(cid)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
            } else if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, null));
            } else {
                IMInterface.getInterfaceImpl().nav2MsgSelectPage(getContext(), cid, validTimeGap, maxSelection, isSendSpaceEnable);
                return ActionResponse.furtherResponse();
            }
        }
    }

    /**
     * Builds an object holding the conversation title and id under the two keys above; returns
     * null for a null conversation or when a put throws, and the receiver reports both cases as
     * make json error.
     */
    private JSONObject makeResult(Conversation conversationObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68000")) {
            return (JSONObject) ipChange.ipc$dispatch("68000", new Object[]{this, conversationObject});
        } else if (conversationObject == null) {
            return null;
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put(CONVERSATION_NAME, conversationObject.title());
                json.put(CONVERSATION_ID, conversationObject.conversationId());
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Opens the chat page through the navigator and adds a floating dialog filled from the stored
     * transmitMsg arguments (title, content, image, url, each defaulting to empty), plus the
     * conversation id and the to_chat target. setFlags replaces any flags already on the intent
     * with CLEAR_TOP.
     */
    private void navToChat(Context context, final String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68011")) {
            ipChange.ipc$dispatch("68011", new Object[]{this, context, cid});
            return;
        }
        // Does nothing until a transmitMsg call has stored its arguments, or when there is no
        // context.
        if (this.mTransmitMsgParams == null || context == null) {
            return;
        }
        final SWFloatDialogDo chatFloatDialogDo = new SWFloatDialogDo();
        chatFloatDialogDo.mTitle = this.mTransmitMsgParams.optString("title", "");
        chatFloatDialogDo.mDescription = this.mTransmitMsgParams.optString("content", "");
        chatFloatDialogDo.mIconUrl = this.mTransmitMsgParams.optString("image", "");
        chatFloatDialogDo.mPageUrl = this.mTransmitMsgParams.optString("url", "");
        chatFloatDialogDo.mIconResId = R.drawable.sw_float_dialog_icon;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.chat.example/app/home.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67647")) {
                    return (Intent) ipChange.ipc$dispatch("67647", new Object[]{this, intent});
                }
                intent.putExtra("chat_sw_float_dialog", chatFloatDialogDo);
                intent.putExtra("conversation_id", cid);
                intent.putExtra("to_page", "to_chat");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });
    }

    /**
     * Used when transmitMsg gives a staffId: it creates a conversation with the profile's nick and
     * derived icon, then opens it through navToChat. A null conversation or an error only shows a
     * toast, because transmitMsg has already answered OK.
     */
    private void navToChatWithAttendance(UserProfileObject userProfileObject, final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68022")) {
            ipChange.ipc$dispatch("68022", new Object[]{this, userProfileObject, context});
            return;
        }
        if (userProfileObject != null && context != null) {
            List<UserProfileObject> list = new ArrayList<>(1);
            list.add(userProfileObject);
            String conversationIcon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(list, false);
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Conversation tag, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67586")) {
                        ipChange.ipc$dispatch("67586", new Object[]{this, tag, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67592")) {
                        ipChange.ipc$dispatch("67592", new Object[]{this, conversation});
                        return;
                    }
                    // The chat opens before the unread count is reset; the reset happens only when
                    // there are unread messages.
                    if (conversation != null) {
                        InternalChat.this.navToChat(context, conversation.conversationId());
                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }
                    } else {
                        AndTools.showToast(InternalChat.this.getContext().getString(R.string.create_con_error));
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67579")) {
                        ipChange.ipc$dispatch("67579", new Object[]{this, code, reason});
                        return;
                    }
                    AndTools.showToast(InternalChat.this.getContext().getString(R.string.create_con_error));
                }
            }, userProfileObject.nick, conversationIcon, null, 1, Long.valueOf(userProfileObject.uid));
        }
    }

    /**
     * Used for the contact picker's result. It builds a minimal profile (uid, trimmed nick, avatar
     * media id) only to derive the conversation icon. The trimmed nick, or null when the identity
     * has none, is passed as the conversation name, and the rest matches the profile overload.
     */
    private void navToChatWithAttendance(UserIdentityObject user, final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68033")) {
            ipChange.ipc$dispatch("68033", new Object[]{this, user, context});
            return;
        }
        if (user != null && context != null) {
            UserProfileObject userProfileObject = new UserProfileObject();
            userProfileObject.uid = user.uid;
            String str = null;
            if (user.nick != null) {
                str = user.nick.trim();
                userProfileObject.nick = str;
            }
            userProfileObject.avatarMediaId = user.mediaId;
            List<UserProfileObject> list = new ArrayList<>(1);
            list.add(userProfileObject);
            String conversationIcon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(list, false);
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Conversation tag, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67617")) {
                        ipChange.ipc$dispatch("67617", new Object[]{this, tag, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67626")) {
                        ipChange.ipc$dispatch("67626", new Object[]{this, conversation});
                        return;
                    }
                    if (conversation != null) {
                        InternalChat.this.navToChat(context, conversation.conversationId());
                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }
                    } else {
                        AndTools.showToast(InternalChat.this.getContext().getString(R.string.create_con_error));
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67611")) {
                        ipChange.ipc$dispatch("67611", new Object[]{this, code, reason});
                        return;
                    }
                    AndTools.showToast(InternalChat.this.getContext().getString(R.string.create_con_error));
                }
            }, str, conversationIcon, null, 1, Long.valueOf(user.uid));
        }
    }

    @PluginAction(async = false)
    public ActionResponse transmitMsg(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68089")) {
            return (ActionResponse) ipChange.ipc$dispatch("68089", new Object[]{this, request});
        } else if (request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
        } else {
            String cropId = request.args.optString("corpId");
            if (TextUtils.isEmpty(cropId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(5, "corpId is empty!"));
            }
            // The corpId must map to a non-zero org id, which also limits the contact picker to
            // that organisation.
            long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(cropId);
            if (orgId == 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(5, "orgId is empty!"));
            } else if (TextUtils.isEmpty(request.args.optString("url"))) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "link url is null!"));
            } else {
                String pickerTitle = request.args.optString("pickerTitle");
                String userId = request.args.optString("staffId", "");
                // Stored only after validation succeeds, for mChoosePeopleReceiver and navToChat
                // to use later.
                this.mTransmitMsgCallbackId = request.callbackId;
                this.mTransmitMsgParams = request.args;
                // Without a staffId the user picks one contact (choose mode 1, the current user
                // allowed), optionally with a custom title. The choice returns through
                // mChoosePeopleReceiver, keyed by the callback id set as the identify flag.
                if (TextUtils.isEmpty(userId)) {
                    ContactChooseRequest.Builder chooseRequestBuilder = new ContactChooseRequest.Builder();
                    chooseRequestBuilder.setIdentifyFlag(request.callbackId);
                    chooseRequestBuilder.setChooseMode(1);
                    chooseRequestBuilder.setChooseOid(orgId);
                    chooseRequestBuilder.setCanChooseCurrentUser(true);
                    if (!TextUtils.isEmpty(pickerTitle)) {
                        chooseRequestBuilder.setTitle(pickerTitle);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_key_contact_choose_request", chooseRequestBuilder.build());
                    // The cast needs an Activity context; the picker request travels in the bundle
                    // as a Serializable.
                    ContactInterface.getInterfaceImpl().navToChoosePage((Activity) getContext(), bundle);
                } else {
                    ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Long>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onProgress(Object tag, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67684")) {
                                ipChange.ipc$dispatch("67684", new Object[]{this, tag, Integer.valueOf(progress)});
                            }
                        }

                        @Override
                        public void onDataReceived(Long data) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67666")) {
                                ipChange.ipc$dispatch("67666", new Object[]{this, data});
                            } else if (data == null || data.longValue() <= 0) {
                                TraceUtils.trace("lightapp", Plugin.TAG, "getUidByCorpIdAndStaffId uid is null !");
                            } else {
                                UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfile(data.longValue());
                                InternalChat.this.navToChatWithAttendance(userProfile, InternalChat.this.getContext());
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorDetail) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "67679")) {
                                ipChange.ipc$dispatch("67679", new Object[]{this, errorCode, errorDetail});
                                return;
                            }
                            TraceUtils.trace("lightapp", Plugin.TAG, StringUtils.getAppendString("getUidByCorpIdAndStaffId error code", errorCode, " ", errorDetail));
                        }
                    }, ApiEventListener.class, (Activity) getContext());
                    // The lookup runs asynchronously, and its result arrives in the wrapped
                    // listener above.
                    ContactInterface.getInterfaceImpl().getUidByCorpIdAndStaffId(cropId, userId, listener);
                }
                return new ActionResponse(ActionResponse.Status.OK);
            }
        }
    }
}
