/*
 * Lists the user's group conversations and turns a tap on a row into one of several actions,
 * chosen by the fragment arguments: toggling the row in a recipients bar, forwarding a message or
 * name card, sharing, handing the conversation to injected logic, or opening the chat.
 * onActivityCreated reads the arguments into flags, builds the adapter over the shared
 * conversations list, sets up the views and starts the first load. The click listener and the load
 * callbacks depend on all of those fields. loadConversations and search both refill that same list
 * in place and then post showContent to the main-thread handler. A local broadcast receiver
 * finishes the host activity when a multi-forward completes, and onDestroy unregisters it.
 */
package com.alibaba.android.dingtalkim.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.GroupConversationActivity;
import com.alibaba.android.dingtalkim.adapters.GroupAdapter;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fetcher.ConfirmFetcher;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.ForwardUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationComparator;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GroupConversationFragment extends DingtalkBaseFragment {

    public static final String TAG = GroupConversationFragment.class.getSimpleName();
    /**
     * Created in onActivityCreated with the no-argument constructor, so it is bound to the looper
     * of the thread running that callback. Background results are posted through it, so list and
     * view updates happen on that thread.
     */
    private Handler handler;

    private View progressView;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * The adapter receives this exact instance through setList, so both loaders clear and refill
     * it in place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
    private RimetListEmptyView emptyView;
    private boolean isMsgForward;
    private boolean isNameCardForward;

    private boolean isMultiSelectMode;
    private boolean isMultipleSend;

    private boolean isEnterpriseGroupChoose;

    private boolean isCooperativeGroupChoose;
    private long orgId;
    private long userId;
    /**
     * Read only when isEnterpriseGroupChoose is set, where true makes loadConversations call
     * listOwnGroup instead of listing local group conversations.
     */
    private boolean onlyShowMyGroup = true;

    private GroupAdapter adapter;

    private MessageRecipientsView recipientsView;
    /**
     * Maximum number of recipients in multi-select. onActivityCreated falls back to 9 when the
     * count_limit argument is missing, zero or negative.
     */
    private int countLimit = 9;

    private ConfirmFetcher confirmFetcher;
    /**
     * Conversation ids that cannot be picked in multi-select. It stays null when no
     * conversation_ids argument is given, which the click handler treats as no restriction.
     */
    private HashSet<String> disabledCids;
    /**
     * Copied unchanged into every forward broadcast built by forwardMessage.
     */
    private long menuSeed;

    /**
     * Compared only against 5 in forwardMessage. Any other value shows the forward confirmation
     * dialog first.
     */
    private int forwardMode;
    private boolean isGroupSelectionDoLogic;

    private IMInterface.ConversationFilter conversationFilter;

    /**
     * Recipients preselected through the conversation argument. initView adds them to the
     * recipients bar when the list is non-empty.
     */
    private ArrayList<MessageRecipientDataObject> initialRecipients;


    /**
     * Must run before initView hands the listener to the list view. Inside
     * GroupConversationActivity the first matching flag wins, in this order: multi-select, name
     * card, message forward, share, enterprise/cooperative/group logic, and otherwise opening the
     * chat. So a caller that sets both choose_mode 0 and msg_forward gets only the multi-select
     * toggle.
     */
    private void initItemClickListener () {
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DingtalkConversation conversation = adapter.getItem(position);
                if (getActivity() instanceof GroupConversationActivity) {
                    if (isMultiSelectMode) {
                        // recipientsView exists only when initView ran with multi-select inside
                        // GroupConversationActivity.
                        if (recipientsView == null || conversation == null) {
                            return;
                        }

                        Conversation mConversation = conversation.mConversation;
                        // The id comes from the wrapped Conversation when there is one. Otherwise
                        // it comes from the map's cid key, which loadConversations always fills.
                        // HashSet.contains(null) is false, so a null id is not blocked by the
                        // check below.
                        String conversationId = null;
                        if (mConversation != null) {
                            conversationId = mConversation.conversationId();
                        } else {
                            Map<String, String> mCons = conversation.mConversationMap;
                            if (mCons != null) {
                                conversationId = mCons.get("cid");
                            }
                        }
                        //选择内容是否处于限制列表中
                        if(disabledCids != null && disabledCids.contains(conversationId)) {
                            return;
                        }
                        // The row's holder is updated directly so the checkbox flips at once,
                        // without waiting for the adapter to redraw.
                        GroupAdapter.GroupHolder holder = (GroupAdapter.GroupHolder) view.getTag();

                        // Toggle: an id already in the bar is removed and unchecked. Otherwise the
                        // checkbox mirrors the boolean returned by addMessageRecipient, so a
                        // rejected add leaves the row unchecked.
                        boolean selected = false;
                        if (recipientsView.hasMessageRecipient(conversationId)) {
                            selected = false;
                            recipientsView.removeMessageRecipient(conversationId);
                            if (holder != null && holder.multiSelectCheckBox != null) {
                                holder.multiSelectCheckBox.setChecked(selected);
                            }
                        } else {
                            selected = recipientsView.addMessageRecipient(MessageRecipientDataObject.fromConversation(conversation));
                            if (holder != null && holder.multiSelectCheckBox != null) {
                                holder.multiSelectCheckBox.setChecked(selected);
                            }
                        }
                    } else if (isNameCardForward) {
                        showNameCardForwardDialog(conversation);
                    } else if (isMsgForward) {
                        // The message id is read from the arguments on each click and passed to
                        // forwardMessage.
                        String messageId = mFragmentArgs.getString("message_id");
                        forwardMessage(conversation, messageId);
                    } else if (mFragmentArgs.getBoolean("from_share", false)) {
                        // Share mode broadcasts the raw Conversation locally under action_share
                        // and closes the activity with no confirmation.
                        Intent intent = new Intent("action_share");
                        intent.putExtra("conversation", conversation.mConversation);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    } else if (isEnterpriseGroupChoose || isCooperativeGroupChoose || isGroupSelectionDoLogic) {
                        // The action string depends on the flag: enterprise or cooperative choice
                        // uses choose_enterprise_group_conversation, and group-selection logic
                        // uses intent_key_group_selection_do_logic. Without an
                        // ActivityLogicInjecter argument the activity simply finishes and no
                        // result is delivered.
                        final Serializable serializable = mFragmentArgs.getSerializable("choose_people_from_contact_logic");
                        if (serializable != null && serializable instanceof ActivityLogicInjecter) {
                            final Intent intent = new Intent(isEnterpriseGroupChoose || isCooperativeGroupChoose ? "choose_enterprise_group_conversation" : "intent_key_group_selection_do_logic");
                            intent.putExtra("conversation", conversation.mConversation);
                            ((ActivityLogicInjecter)serializable).doLogic(getActivity(), new Object[]{intent});
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        // A parent conversation opens its children list with the parent attached.
                        // Any other conversation has its unread count reset and opens the
                        // conversation page. In both cases the activity finishes afterwards.
                        if(conversation.mConversation.isParent()){
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(getActivity()).to("https://qr.im-app.example/im/children_list.html", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("p_conversation",conversation.mConversation);
                                    return intent;
                                }
                            });
                        } else {
                            conversation.mConversation.resetUnreadCount();
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(getActivity()).to("https://qr.im-app.example/page/conversation", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // The home-tab broadcast is sent from inside the rewrite
                                    // callback, so it goes out only when the navigator builds the
                                    // intent. FLAG_ACTIVITY_CLEAR_TOP clears any activities above
                                    // an existing instance of the target.
                                    LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("com.workapp.HOMETAB_CLICKED"));
                                    intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                                    intent.putExtra("conversation", conversation.mConversation);
                                    intent.putExtra("im_navigator_from", "contact_group");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    return intent;
                                }
                            });
                        }
                        getActivity().finish();
                    }
                }
                else {
                    // Outside GroupConversationActivity, the enterprise and cooperative choice
                    // broadcasts the DingtalkConversation wrapper itself rather than its raw
                    // Conversation, and the host is not finished.
                    if (isEnterpriseGroupChoose || isCooperativeGroupChoose) {
                        Intent intent = new Intent("choose_enterprise_group_conversation");
                        intent.putExtra("conversation", conversation);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    } else {
                        // With intent_key_use_external_logic the click goes to ContactInterface.
                        // Otherwise the chat page opens, and im_navigator_from is forwarded only
                        // when it is non-empty.
                        if (mFragmentArgs.getBoolean("intent_key_use_external_logic", false)) {
                            ContactInterface.getInterfaceImpl().onConversationClick(conversation.mConversation);
                        } else {
                            Bundle bundle = new Bundle();
                            String from = mFragmentArgs.getString("im_navigator_from");
                            if (!TextUtils.isEmpty(from)) {
                                bundle.putString("im_navigator_from", from);
                            }
                            IMInterface.getInterfaceImpl().navToConversationPage(getActivity(), conversation.mConversation.conversationId(), bundle, true);
                        }
                    }

                }
            }
        };
    }

    /**
     * Shows the progress overlay, starts timing, and asks the conversation service for groups. The
     * callback is created through the event butler together with the activity. Its success path
     * converts and filters the results on a pool thread, then hands the final list to the handler.
     */
    private void loadConversations() {
        showProgress();
        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineSubDurationStatistics("group_conversation",
                "list_conversations");
        Callback<List<Conversation>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> datas) {
                // Filtering and conversion run on a pool thread at IMMEDIATE priority, away from
                // the thread that delivers the callback.
                com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread.setPriority(Priority.IMMEDIATE);
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        statistics.endOffLineSubDurationStatistics("group_conversation",
                                "list_conversations");
                        statistics.startOffLineSubDurationStatistics("group_conversation",
                                "cast_to_display");
                        final ArrayList<DingtalkConversation> conversationList = new ArrayList<DingtalkConversation>();
                        try {
                            // The filter is called on datas before the loop and no return value is
                            // read, so only changes it makes to the list itself affect what is
                            // shown.
                            if(conversationFilter != null) {
                                conversationFilter.filter(datas);
                            }
                            // In message-forward mode a conversation is kept if it is not a parent
                            // and either its tag is neither 1 nor 6 or its enable_transmit
                            // extension equals "1". Without forwarding or enterprise/cooperative
                            // choice, every conversation is kept. For enterprise/cooperative
                            // choice it needs tag 2, status NORMAL or HIDE and no parent flag.
                            // Enterprise choice also needs orgId 0 or a matching owner org;
                            // cooperative choice passes only when orgId is 0. Example: when
                            // forwarding, a tag-6 group with enable_transmit "1" is kept, and
                            // without it the group is dropped.
                            for (Conversation conversation : datas) {
                                //有效的讨论组,或选择的群为企业群，且选择的是本企业群,或选择的是协同群
                                if (isMsgForward
                                        ? ((1L != conversation.tag() && 6L != conversation.tag()) || "1".equals(conversation.extension("enable_transmit"))) && !conversation.isParent()
                                        : !(isEnterpriseGroupChoose || isCooperativeGroupChoose)
                                        || (2L == conversation.tag() &&
                                        (isEnterpriseGroupChoose ? (orgId == 0 || ConversationUtils.getConversationOid(conversation) == orgId) : (!isEnterpriseGroupChoose&&isCooperativeGroupChoose ? (orgId!= 0 ? false : true):false)) &&
                                        (Conversation.ConversationStatus.NORMAL.equals(conversation.status()) || Conversation.ConversationStatus.HIDE.equals(conversation.status())) && !conversation.isParent())) {
                                    // castToDisplay can return null, and such items are skipped.
                                    // The map entries, especially cid, are what the click handler
                                    // falls back on when the wrapper lacks a Conversation.
                                    DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(conversation);
                                    if (dingtalkConversation != null) {
                                        dingtalkConversation.title = conversation.title();
                                        dingtalkConversation.mConversationMap = new HashMap<String, String>();
                                        dingtalkConversation.mConversationMap.put("memberCount", String.valueOf(conversation.totalMembers()));
                                        dingtalkConversation.mConversationMap.put("tag", String.valueOf(conversation.tag()));
                                        dingtalkConversation.mConversationMap.put("cid", conversation.conversationId());
                                        dingtalkConversation.mExtension = (HashMap) conversation.extension();
                                        dingtalkConversation.mLocalExtra = conversation.localExtras();
                                        conversationList.add(dingtalkConversation);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        statistics.endOffLineSubDurationStatistics("group_conversation",
                                "cast_to_display");
                        statistics.endOffLineDurationStatistics("group_conversation");
                        statistics.endDurationStatistics("DD",
                                "group_conversation",
                                "totalTime");
                        // The list is swapped on the handler's thread, so the adapter's data
                        // changes there, then sorted with ConversationComparator before
                        // showContent. The trace is ended in finally only if it was obtained.
                        handler.post(new Runnable() {
                            public void run() {
                                Trace trace = null;
                                try {
                                    conversations.clear();
                                    conversations.addAll(conversationList);
                                    Collections.sort(conversations, new ConversationComparator());
                                    showContent();
                                    trace = TraceUtils.getTrace("im", DingtalkBaseConsts.TRACE_TAG_LOAD_CONVERSATION);
                                    trace.info("load gp sz=" + conversationList.size());
                                } finally {
                                    if (trace != null) {
                                        trace.endTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onProgress(List<Conversation> list, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // isAdded guards the view updates after the fragment is detached. The offline
                // timing is dropped either way.
                if (isAdded()) {
                    showContent();
                    AndTools.showToast(reason);
                }
                statistics.removeOffLineDurationStatistics("group_conversation");
            }
        }, Callback.class, getActivity());

        // The own-group listing applies only to enterprise choice with onlyShowMyGroup. Every
        // other mode lists local group conversations. The numeric arguments are passed through as
        // given.
        if(isEnterpriseGroupChoose && onlyShowMyGroup) {
            // 仅请求个人拥有的群聊
            IMEngine.getIMService(ConversationService.class).listOwnGroup(callback, 0);
        } else {
            IMEngine.getIMService(ConversationService.class).listLocalGroupConversations(callback, 1000);
        }
    }

    /**
     * Registered in onActivityCreated for action_message_multi_forward_completed. It finishes the
     * host only while the activity still exists and AndTools reports it active.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                if (AndTools.isActivityActive(getActivity())) {
                    getActivity().finish();
                }
            }
        }
    };


    /**
     * Sends the full recipient list under the enterprise-choice action, echoes back the
     * activity_identify argument, and then closes the activity.
     */
    private void sendSelectedRecipients() {
        final Intent intent = new Intent("choose_enterprise_group_conversation");
        intent.putExtra("conversation", recipientsView.getRecipientList());
        intent.putExtra("activity_identify", mFragmentArgs.getString("activity_identify"));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * Returns true only when a dialog was actually shown. With no fetcher, an empty list, both
     * title and message empty, or any Throwable from the fetcher or the builder, it returns false
     * and the caller sends right away. A failing fetcher therefore never blocks confirmation.
     */
    private boolean showConfirmDialog(ArrayList<MessageRecipientDataObject> dataList) {
        if (confirmFetcher == null) {
            return false;
        }
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }

        try {
            String title = confirmFetcher.title(getContext(), dataList);
            String message = confirmFetcher.message(getContext(), dataList);

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                return false;
            }
            // The positive button sends the selection. The negative button has a null listener, so
            // it only dismisses the dialog.
            new DDAppCompatAlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmFetcher.positiveButton(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendSelectedRecipients();
                        }
                    })
                    .setNegativeButton(confirmFetcher.negativeButton(), null)
                    .show();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Expects the adapter built by onActivityCreated, since it is set on the list view here. The
     * recipients bar is shown and wired only for multi-select inside GroupConversationActivity.
     */
    private void initView() {
        initItemClickListener();
        progressView = mFragmentView.findViewById(R.id.rl_progress);
        listView = (ListView)mFragmentView.findViewById(R.id.group_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        emptyView = (RimetListEmptyView) mFragmentView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyImageResource(R.drawable.icon_no_conversation_list);
        emptyView.setEmptyTextContent(R.string.no_group_conversation);
        View btnEmptyAction = emptyView.findViewById(R.id.btn_empty_action);
        btnEmptyAction.setVisibility(View.GONE);

        if(isMultiSelectMode && getActivity() instanceof GroupConversationActivity){
            recipientsView = (MessageRecipientsView) mFragmentView.findViewById(R.id.message_recipients_view);
            recipientsView.setRecipientsLimitCount(countLimit);
            recipientsView.setVisibility(View.VISIBLE);
            recipientsView.allowEmptySelection(!isMultipleSend);
            recipientsView.setCallback(new MessageRecipientsView.Callback() {
                @Override
                public void onDataChanged(List<MessageRecipientDataObject> data) {
                    // Refreshing the list keeps row checkboxes in step when recipients are removed
                    // from the bar rather than from the list.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onConfirmButtonClicked() {
                    // In multiple-send mode the serialized forward handler gets the recipients.
                    // The activity is passed as null when it is not a DingtalkBaseActivity, and
                    // nothing happens if the handler argument is missing.
                    if (isMultipleSend) {
                        BaseForwardHandler forwardHandler = (BaseForwardHandler)mFragmentArgs.getSerializable("intent_key_message_forward_handler");
                        if (forwardHandler == null) {
                            return;
                        }

                        FragmentActivity activity = getActivity();
                        DingtalkBaseActivity dingtalkActivity = null;
                        if (activity instanceof DingtalkBaseActivity) {
                            dingtalkActivity = (DingtalkBaseActivity) activity;
                        }
                        ArrayList<MessageRecipientDataObject> dataList = recipientsView.getRecipientList();
                        forwardHandler.handle(dingtalkActivity, dataList);
                    } else {
                        // Outside multiple-send, confirmation goes through showConfirmDialog, and
                        // the list is sent directly whenever no dialog appears.
                        ArrayList<MessageRecipientDataObject> dataList = recipientsView.getRecipientList();
                        if (!showConfirmDialog(dataList)) {
                            sendSelectedRecipients();
                        }
                    }
                }

                @Override
                public void onSelectedRecipientsClicked() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("intent_key_message_recipients", recipientsView.getRecipientList());
                    IMInterface.getInterfaceImpl().navToMessageRecipientsSelectResult(getActivity(), bundle);
                }
            });

            if(initialRecipients != null && !initialRecipients.isEmpty() ) {
                recipientsView.addMessageRecipients(initialRecipients);
            }
            // Runs after the initial recipients are added, so empty selection ends up disallowed
            // whatever isMultipleSend is.
            recipientsView.allowEmptySelection(false);
            recipientsView.useCountStatusHintForActionButton(!isMultipleSend);
            // getInt returns 0 for a missing key, so only a positive count_limit replaces the
            // limit set earlier.
            if (mFragmentArgs.getInt("count_limit") > 0) {
                recipientsView.setRecipientsLimitCount(mFragmentArgs.getInt("count_limit"));
            }

            final Button btnSelectDone = (Button)recipientsView.findViewById(R.id.btn_finish_select);
            btnSelectDone.setText(R.string.sure);
            // Gives the adapter the bar so each row can show its selection state, then redraws
            // with it.
            adapter.setMultiSelectRecipientsView(recipientsView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. Flags and filters are read first, then the adapter is built over
        // conversations, then initView, which needs the adapter, and only then the load.
        super.onActivityCreated(savedInstanceState);
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        statistics.endOffLineSubDurationStatistics("group_conversation",
                "to_group_fragement");
        // The handler shows the content when it receives message code 1786.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1786) {
                    showContent();
                }
            }
        };
        isMsgForward = mFragmentArgs.getBoolean("msg_forward", false);
        isEnterpriseGroupChoose = mFragmentArgs.getBoolean("choose_enterprise_group_conversation", false);
        isCooperativeGroupChoose = mFragmentArgs.getBoolean("choose_cooperative_group_conversation", false);
        // orgId and userId are read only for enterprise or cooperative choice. Otherwise they stay
        // 0, which the filters treat as no org restriction and search sends as a null user.
        if (isEnterpriseGroupChoose || isCooperativeGroupChoose) {
            orgId = mFragmentArgs.getLong("org_id", 0);
            userId = mFragmentArgs.getLong("user_id", 0);
        }
        menuSeed = mFragmentArgs.getLong("intent_key_menu_seed", 0);
        isNameCardForward = mFragmentArgs.getBoolean("name_card_forward", false);
        onlyShowMyGroup = mFragmentArgs.getBoolean("intent_key_only_show_my_group", true);
        isGroupSelectionDoLogic = mFragmentArgs.getBoolean("intent_key_group_selection_do_logic", false);
        // Multi-select is on only when choose_mode is exactly 0. A missing key yields -1 and
        // leaves it off.
        isMultiSelectMode = (mFragmentArgs.getInt("choose_mode", -1) == 0);

        isMultipleSend = mFragmentArgs.getBoolean("intent_key_message_multiple_send");
        // May be null when the argument is absent. initView checks for that before adding.
        initialRecipients =  mFragmentArgs.getParcelableArrayList("conversation");
        forwardMode = mFragmentArgs.getInt("intent_key_im_forward_mode");
        /* 最大限制人数 */
        countLimit = mFragmentArgs.getInt("count_limit", 9);
        if (countLimit <= 0) {
            countLimit = 9;
        }

        // 读取限制选择的conversationId列表
        if (mFragmentArgs.containsKey("conversation_ids")) {
            String[] disabledCidArray = mFragmentArgs.getStringArray("conversation_ids");
            if (disabledCidArray != null && disabledCidArray.length > 0) {
                disabledCids = new HashSet<>();
                for (String cid : disabledCidArray) {
                    if (!TextUtils.isEmpty(cid)) {
                        disabledCids.add(cid);
                    }
                }
            }
            ArrayList<String> disabledCidList = mFragmentArgs.getStringArrayList("conversation_ids");
            if (disabledCidList != null && !disabledCidList.isEmpty()) {
                if (disabledCids == null) {
                    disabledCids = new HashSet<>();
                }
                disabledCids.addAll(disabledCidList);
            }
        }

        // 读取confirm dialogfetch，用于点击确定时显示确认对话框
        confirmFetcher = (ConfirmFetcher) mFragmentArgs.getSerializable("confirm_fetcher");
        // Both objects come from the arguments as Serializable casts. A null fetcher disables the
        // confirm dialog, and a null filter skips filtering.
        conversationFilter = (IMInterface.ConversationFilter)mFragmentArgs.getSerializable("conversation_filter");

        // The disabled set and the choose control are set before initView attaches the adapter to
        // the list.
        adapter = new GroupAdapter(getActivity());
        adapter.setDisableSelectCidSet(disabledCids);
        adapter.setList(conversations);
        IChooseControl chooseControl = (IChooseControl)mFragmentArgs.getSerializable("intent_key_choose_control");
        adapter.setChooseControl(chooseControl);

        initView();
        loadConversations();
        // Registered after loading starts. onDestroy is the matching unregister.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(finishReceiver, new IntentFilter("action_message_multi_forward_completed"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_conversation;
    }

    /**
     * A non-empty adapter shows the list and redraws it. An empty one only hides the progress
     * overlay and sets the empty view, which the ListView displays while its adapter has no items.
     */
    private void showContent() {
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * The empty click listener makes the overlay consume taps. The loading text is reset each
     * time, since it shares the view with the empty text.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 捕获点击事件，防止穿透
            }
        });

        View progressBar = progressView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        TextView tv = (TextView) progressView.findViewById(R.id.tv_empty);
        tv.setText(R.string.loading);
    }

    /**
     * Both branches send the same FORWARD broadcast and finish the activity. They differ only in
     * whether ForwardUtils shows a confirmation first.
     */
    private void forwardMessage(final DingtalkConversation dingtalkConversation, final String messageId) {
        // 转发模式 5 直接转发，不弹确认框
        if (forwardMode == 5) {
            Intent intent = new Intent("com.workapp.conversation.FORWARD");
            intent.putExtra("conversation", dingtalkConversation);
            intent.putExtra("conversation_id", dingtalkConversation.mConversation.conversationId());
            intent.putExtra("message_id", messageId);
            intent.putExtra("intent_key_menu_seed", menuSeed);
            intent.putExtra("intent_key_im_forward_mode", forwardMode);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            getActivity().finish();
        }else {
            ForwardUtils.showForwardGroupDialog(getActivity(), dingtalkConversation, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.workapp.conversation.FORWARD");
                    intent.putExtra("conversation", dingtalkConversation);
                    intent.putExtra("conversation_id", dingtalkConversation.mConversation.conversationId());
                    intent.putExtra("message_id", messageId);
                    intent.putExtra("intent_key_menu_seed", menuSeed);
                    intent.putExtra("intent_key_im_forward_mode", forwardMode);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    getActivity().finish();
                }
            }, null);
        }
    }

    /**
     * Asks for confirmation with the group title as the message. On yes it broadcasts the raw
     * Conversation under the name-card action and finishes.
     */
    private void showNameCardForwardDialog(final DingtalkConversation dingtalkConversation) {
        new DDAppCompatAlertDialog.Builder(getActivity())
                .setTitle(R.string.chat_forward_dialog_title)
                .setPositiveButton(R.string.chat_forward_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.workapp.conversation.forward.NAMECARD");
                        intent.putExtra("conversation", dingtalkConversation.mConversation);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.chat_forward_no, null)
                .setMessage(dingtalkConversation.mConversation.title())
                .show();
    }

    /**
     * The choose helpers below delegate to the adapter and do nothing or return false before
     * onActivityCreated has built it.
     */
    public void addChooseObject(DingtalkConversation conversation){
        if (adapter != null) {
            adapter.addChooseObject(conversation);
        }
    }

    public void removeChooseObject(DingtalkConversation conversation){
        if (adapter != null) {
            adapter.removeChooseObject(conversation);
        }
    }

    /**
     * Returns null unless the recipients bar was set up, that is, outside multi-select or outside
     * GroupConversationActivity.
     */
    public ArrayList<MessageRecipientDataObject> getChooseList(){
        if(recipientsView != null){
            return recipientsView.getRecipientList();
        }
        return null;
    }

    public boolean isChooseObject(DingtalkConversation conversation){
        if(adapter != null){
            return adapter.isChooseObject(conversation);
        }
        return false;
    }

    public boolean isDisable(DingtalkConversation conversation){
        if(adapter != null){
            return adapter.isDisable(conversation);
        }
        return false;
    }

    public boolean isHasSelected(DingtalkConversation conversation){
        if(adapter != null){
            return adapter.isHasSelected(conversation);
        }
        return false;
    }

    /**
     * The selection is finished on the bar before the receiver registered in onActivityCreated is
     * removed.
     */
    @Override
    public void onDestroy() {
        if(recipientsView != null){
            recipientsView.finishSelect();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Returns null for an empty cid or before the adapter exists. Otherwise the lookup goes to the
     * adapter's getTById.
     */
    public DingtalkConversation getDingtalkConversation(String cid) {
        if (!TextUtils.isEmpty(cid) && adapter != null) {
            return adapter.getTById(cid);
        }
        return null;
    }


    /**
     * A non-empty keyword starts an asynchronous group search. An empty one reloads the full list
     * through loadConversations. It returns true in both cases.
     */
    public boolean search(String keyword){
        //搜索群聊
        if(!TextUtils.isEmpty(keyword)) {
            SearchTaskListener listener = new SearchTaskListener() {
                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> resultDataSet) {
                    // Results are read under the group_conversation key. The shared list is
                    // cleared even when that key is missing, so no results means an empty list.
                    List<Map<String, String>> datas = resultDataSet.get("group_conversation");
                    if (conversations != null) {
                        conversations.clear();
                    } else {
                        conversations = new ArrayList<>();
                    }
                    if (datas != null) {
                        for (Map<String, String> dataMap : datas) {
                            DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(dataMap);
                            boolean isNeedAddItem = true;
                            try {
                                // Enterprise and cooperative choice apply the same org rules as
                                // loadConversations, but without its tag, status or parent checks.
                                // If the org lookup throws, the error is logged and the item is
                                // kept, because isNeedAddItem is still true.
                                if(isEnterpriseGroupChoose) {
                                    isNeedAddItem = orgId == 0 || ConversationUtils.getConversationOid(dingtalkConversation) == orgId;
                                }else if(isCooperativeGroupChoose) {
                                    isNeedAddItem = orgId!= 0 ? false : true ;
                                }
                            }
                            catch (Exception t){
                                Log.e(this.getClass().getSimpleName(), t.getMessage());
                            }
                            if (isNeedAddItem) {
                                // The title shown is the map's title with the keyword highlighted.
                                // The 30 is passed through to HighlightUtil.
                                dingtalkConversation.title = HighlightUtil.highlightAbstract(dingtalkConversation.mConversationMap.get("title"), keyword, 30);
                                conversations.add(dingtalkConversation);
                            }
                        }
                    }
                    // Runs on the handler's thread. For an empty result the empty view switches to
                    // the no-search-result image and text, and it keeps those settings until they
                    // are changed again.
                    handler.post(new Runnable() {
                        public void run() {
                            if (conversations.size() == 0) {
                                emptyView.setEmptyImageResource(R.drawable.icon_no_search_result);
                                emptyView.setEmptyTextContent(R.string.empty_search_content);
                            }
                            showContent();
                        }
                    });
                }

                @Override
                public void onNewDataCome(String tableType, List<Map<String, String>> data) {
                }

                @Override
                public void canLoadMore(boolean status) {

                }
            };
            //search
            SearchInterface.getInterfaceImpl().searchGroupConversation(0, 0, keyword, userId == 0 ? null : Long.valueOf(userId), Integer.valueOf(2), listener);
        }else{
            loadConversations();
        }
        return true;
    }
}
