/*
 * Shows a conversation's locally stored messages of one content type as a paged list, and lets the
 * user open a message's link, like it, cancel a like, or write a comment on it. Each page of up to
 * 20 messages is anchored on a message kept from the previous page, reversed, filtered and
 * appended to the adapter's list; scrolling to the bottom or tapping the footer asks for the next
 * page while more may remain. Comments are typed in an input panel, and mentions come back from a
 * member-picker screen as a local broadcast that must carry the seed this activity sent out. A
 * message-service listener swaps changed messages into the shown list in place. onCreate runs
 * setup only after initData succeeds, and onDestroy unregisters the receiver and the listener.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.views.ListFooterView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.inputpanel.CommentInputPanelUi;
import com.alibaba.android.dingtalkim.adapters.AbsChatViewHolder;
import com.alibaba.android.dingtalkim.adapters.ConversationLinksAdapter;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that holds the paging cursor, the shared message list and the comment state used by all
 * the callbacks below.
 */
public class ConversationLinksActivity extends IMBaseActivity {

    private ListView listView;
    private View emptyView;
    private ConversationLinksAdapter adapter;
    private ListFooterView footerView;
    /**
     * Footer layout inflated on the first showFooterState call; it stays null until then, so code
     * that touches footerView checks it first.
     */
    private View footerContainer;
    /**
     * True from the moment a comment is sent until its callback runs; the delayed loading dialog
     * reads it to decide whether to appear at all.
     */
    private boolean sending = false;
    private Conversation conversation;
    /**
     * Target of the next comment, set when a message's comment button opens the input panel and
     * read by sendComment.
     */
    private Message commentMessage;
    private BroadcastReceiver atReceiver;
    private MessageListener messageListener;
    private CommentInputPanelUi commentInputPanel = new CommentInputPanelUi();
    /**
     * Maps a message id in string form to the Message object found for it during an indexOfMessage
     * scan; cleared in onDestroy.
     */
    private Map<String, Message> messageCache = new HashMap();
    /**
     * Paging anchor passed to each load; null on the first load and then set from each non-empty
     * page.
     */
    private Message oldestMessage = null;
    private List<Message> messages = new ArrayList();
    private boolean hasMore = true;
    private final int pageSize = 20;
    private final int hiddenFooterPage = -1;
    private long orgId;
    /**
     * Timestamp sent with each member-picker request; a broadcast carrying any other seed is
     * ignored, so only the answer to the latest request is applied.
     */
    private long atSeed;

    // Finds the position of the message in the list by id, caching visited messages by id.
    private int indexOfMessage(List<Message> list, Message message) {
        if (list == null || list.size() == 0 || message == null) {
            return -1;
        }
        // On a cache hit the position comes from list.indexOf of the cached object, so no scan is
        // done for an id seen before.
        if (this.messageCache.containsKey(String.valueOf(message.messageId()))) {
            return list.indexOf(this.messageCache.get(String.valueOf(message.messageId())));
        }
        // Linear scan that caches every message it passes, not only the match. For ids [5, 7, 9]
        // and a search for 7, ids 5 and 7 are cached and 1 is returned.
        for (int i = 0; i < list.size(); i++) {
            Message message2 = list.get(i);
            this.messageCache.put(String.valueOf(message2.messageId()), message2);
            if (message2.messageId() == message.messageId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called once, on the first successful load; the adapter is given the messages list, and its
     * four click callbacks drive link, comment and like handling.
     */
    private void initAdapter() {
        this.adapter = new ConversationLinksAdapter(this);
        this.adapter.setOrgId(this.orgId);
        this.adapter.setList(this.messages);
        this.adapter.setOnItemViewClickListener(new ConversationLinksAdapter.OnItemViewClickListener() {

            @Override
            public void onUrlClick(Message message) {
                if (message != null) {
                    // Marks the message read only when it is still unread and was not sent by the
                    // current user.
                    if (!message.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId()) {
                        message.read();
                    }
                    ChatUtil.handleUrl(message, ConversationLinksActivity.this);
                }
            }

            @Override
            public void onCommentClick(Message message) {
                // A message that already has comments opens the full comment page instead of the
                // inline input panel.
                if (ChatUtil.getReactionCount(message, "reaction_comment_count") > 0) {
                    ChatUtil.navToCommentPage(ConversationLinksActivity.this, message);
                    return;
                }
                // Stored before the panel opens so that sendComment knows which message the typed
                // text belongs to.
                ConversationLinksActivity.this.commentMessage = message;
                UserProfileObject userProfileFromCache = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
                // Falls back to an empty nickname when the sender's profile is not cached.
                String str = userProfileFromCache != null ? userProfileFromCache.nick : "";
                String string = DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_comment_link_tip, new Object[]{""});
                // Only linked content has a title to quote; any other content gets an empty
                // string.
                String charSequence = (message.messageContent() == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) ? "" : ((MessageContent.LinkedContent) message.messageContent()).title();
                ConversationLinksActivity.this.commentInputPanel.showComment(message, str, string, charSequence);
            }

            @Override
            public void onLikeClick(Message message, AbsChatViewHolder.OnProcessingListener onProcessingListener) {
                ChatUtil.sendLike(ConversationLinksActivity.this, message, onProcessingListener);
            }

            @Override
            public void onCancelLickClick(Message message, AbsChatViewHolder.OnProcessingListener onProcessingListener) {
                ChatUtil.likeCancel(ConversationLinksActivity.this, message, onProcessingListener);
            }
        });
    }

    /**
     * The receiver is created once and reused, but it is registered on every call.
     */
    private void registerAtReceiver() {
        if (this.atReceiver == null) {
            this.atReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    int i = 0;
                    // Ignored after the activity is destroyed and for any action other than the
                    // member-chooser result.
                    if (!ConversationLinksActivity.this.isDestroyed() && intent != null && TextUtils.equals(intent.getAction(), "com.workapp.choose.people.from.group.member")) {
                        if (!TextUtils.equals(intent.getStringExtra("activity_identify"), "ACTIVITY_IDENTIFY_AT")) {
                            return;
                        }
                        // A missing seed reads as 0, which differs from any seed set in onInputAt.
                        if (ConversationLinksActivity.this.atSeed != intent.getLongExtra("intent_key_at_seed", 0)) {
                            return;
                        }
                        List<UserIdentityObject> parcelableArrayListExtra = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() != 0) {
                            for (UserIdentityObject userIdentityObject : parcelableArrayListExtra) {
                                i++;
                                // The first chosen user is added with false and every later one
                                // with true; picking A, B and C passes false, true, true.
                                ConversationLinksActivity.this.commentInputPanel.addAt(i != 1, userIdentityObject.uid, userIdentityObject.nick);
                            }
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.atReceiver, intentFilter);
    }

    /**
     * Only onChanged acts; added and removed messages do not change the shown list.
     */
    private void registerMessageListener() {
        if (this.messageListener == null) {
            this.messageListener = new MessageListener() {

                @Override
                public void onAdded(List<Message> list, MessageListener.DataType dataType) {
                }

                @Override
                public void onChanged(List<Message> list) {
                    if (ConversationLinksActivity.this.adapter != null) {
                        for (Message message : list) {
                            List<Message> list2 = ConversationLinksActivity.this.adapter.getList();
                            // Each changed message replaces the entry with the same id in place,
                            // keeping list order; ids not in the list are skipped, and one notify
                            // covers the whole batch.
                            int index = ConversationLinksActivity.this.indexOfMessage(list2, message);
                            if (index >= 0) {
                                list2.set(index, message);
                            }
                        }
                        ConversationLinksActivity.this.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRemoved(List<Message> list) {
                }
            };
        }
        IMEngine.getIMService(MessageService.class).addMessageListener(this.messageListener);
    }

    /**
     * Asks for up to 20 local messages of content type 102 next to oldestMessage; the callbacks
     * below update the list, footer and hasMore.
     */
    private void loadMessages() {
        int[] contentTypes = {102};
        this.conversation.listLocalMsgByContent(this.oldestMessage, 20, contentTypes, new Callback<List<Message>>() {

            @Override
            public void onProgress(List<Message> list, int i) {
            }

            @Override
            public void onException(String str, String str2) {
                // A failure with nothing loaded yet shows the empty view; with rows already shown,
                // only the footer switches to page 2.
                if (ConversationLinksActivity.this.messages.size() == 0) {
                    ConversationLinksActivity.this.listView.setVisibility(View.GONE);
                    ConversationLinksActivity.this.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                ConversationLinksActivity.this.footerView.showViewPage(2);
            }

            @Override
            public void onSuccess(List<Message> list) {
                // Results arriving after destruction, or a null list, are dropped with no UI
                // change.
                if (!ConversationLinksActivity.this.isDestroyed() && list != null) {
                    if (ConversationLinksActivity.this.adapter == null) {
                        ConversationLinksActivity.this.initAdapter();
                        ConversationLinksActivity.this.listView.setAdapter(ConversationLinksActivity.this.adapter);
                    }
                    if (list.size() > 0) {
                        // The anchor is taken before reversing and filtering, so a page made only
                        // of hidden messages still moves the cursor. Delivered as [m1, m2, m3], m1
                        // becomes the anchor and the rows are appended as m3, m2, m1.
                        ConversationLinksActivity.this.oldestMessage = list.get(0);
                        Collections.reverse(list);
                        List visibleMessages = ConversationLinksActivity.this.filterVisibleMessages(list);
                        // Appends to the adapter's own list rather than replacing it, so earlier
                        // pages stay in place.
                        if (ConversationLinksActivity.this.adapter.getList() != null) {
                            ConversationLinksActivity.this.adapter.getList().addAll(visibleMessages);
                        }
                        ConversationLinksActivity.this.messages = ConversationLinksActivity.this.adapter.getList();
                    }
                    if (ConversationLinksActivity.this.messages.size() == 0) {
                        ConversationLinksActivity.this.listView.setVisibility(View.GONE);
                        ConversationLinksActivity.this.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ConversationLinksActivity.this.adapter.notifyDataSetChanged();
                    }
                    // A page shorter than 20, or an empty overall list, ends paging. With 13
                    // returned, hasMore becomes false and footer page 3 is shown; with 0 returned,
                    // page 3 is shown only if a footer already exists; a full page of 20 keeps
                    // hasMore true and shows page -1.
                    if (ConversationLinksActivity.this.messages.size() <= 0 || list.size() < 20) {
                        ConversationLinksActivity.this.hasMore = false;
                        if (list.size() > 0) {
                            ConversationLinksActivity.this.showFooterState(3);
                        } else if (ConversationLinksActivity.this.footerView != null) {
                            ConversationLinksActivity.this.footerView.showViewPage(3);
                        }
                    } else {
                        ConversationLinksActivity.this.hasMore = true;
                        ConversationLinksActivity.this.showFooterState(-1);
                    }
                }
            }
        });
    }

    /**
     * Sends the comment for commentMessage; both outcomes clear the sending flag, close the dialog
     * and hide the panel, and skip all of it after destruction.
     */
    private void sendComment(String text, Map<Long, String> map) {
        ApiEventListener<CommentIContentModel> commentListener = new ApiEventListener<CommentIContentModel>() {

            @Override
            public void onDataReceived(CommentIContentModel commentIContentModel) {
                if (!ConversationLinksActivity.this.isDestroyed()) {
                    ConversationLinksActivity.this.sending = false;
                    ConversationLinksActivity.this.dismissLoadingDialog();
                    AndTools.showToast(ConversationLinksActivity.this.getString(R.string.dt_im_comment_success));
                    ConversationLinksActivity.this.commentInputPanel.hide();
                }
            }

            @Override
            public void onException(String str, String str2) {
                if (!ConversationLinksActivity.this.isDestroyed()) {
                    ConversationLinksActivity.this.sending = false;
                    ConversationLinksActivity.this.dismissLoadingDialog();
                    // The failure toast shows the second error string from the callback.
                    AndTools.showToast(str2);
                    ConversationLinksActivity.this.commentInputPanel.hide();
                }
            }

            @Override
            public void onProgress(Object obj, int i) {
            }
        };
        // The flag is set before the delayed dialog is scheduled, so the 500 ms check sees that a
        // send is still in flight.
        this.sending = true;
        showLoadingDelayed();
        ChatUtil.sendComment(this.commentMessage, text, map, false, DoraemonTools.getEventButler().newCallback(commentListener, ApiEventListener.class, this));
    }

    /**
     * Binds views, attaches the input panel and wires the send, mention and scroll handlers; it
     * must run after setContentView.
     */
    private void initView() {
        this.listView = (ListView) findViewById(R.id.list_view);
        this.emptyView = findViewById(R.id.ll_empty);
        this.mActionBar.setTitle(getString(R.string.dt_comment_link_title));
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_empty_tip));
        InputPanelView inputPanelView = (InputPanelView) findViewById(R.id.input_view);
        this.commentInputPanel.with(inputPanelView, inputPanelView);
        this.commentInputPanel.setOnSendMessageListener(new CommentInputPanelUi.OnSendMessageListener() {

            @Override
            public void onSend(@NonNull String str, @NonNull Map<Long, String> map) {
                ConversationLinksActivity.this.sendComment(str, map);
            }

            // Opens the group-member picker for this conversation, with no selection limit and the
            // current user filtered out and passed as unchecked.
            @Override
            public void onInputAt() {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ConversationLinksActivity.this).to("https://qr.dingtalk.com/group_chat_member.html", new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", ConversationLinksActivity.this.conversation.conversationId());
                        intent.putExtra("count_limit", Integer.MAX_VALUE);
                        intent.putExtra("filter_myself", true);
                        intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_AT");
                        // A fresh seed is written to the field and the intent together, so the
                        // receiver accepts only this request's answer.
                        ConversationLinksActivity.this.atSeed = System.currentTimeMillis();
                        intent.putExtra("intent_key_at_seed", ConversationLinksActivity.this.atSeed);
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
                        intent.putParcelableArrayListExtra("unchecked_users", arrayList);
                        return intent;
                    }
                });
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }

            // State 1 (touch scroll) hides the comment panel. State 0 (idle) with the last row
            // visible and hasMore true loads the next page; getCount includes the footer row, so
            // the footer itself must be on screen.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == 1) {
                    ConversationLinksActivity.this.commentInputPanel.hide();
                } else if (i == 0 && ConversationLinksActivity.this.listView != null && ConversationLinksActivity.this.listView.getLastVisiblePosition() + 1 == ConversationLinksActivity.this.listView.getCount() && ConversationLinksActivity.this.hasMore) {
                    ConversationLinksActivity.this.loadMessages();
                    if (ConversationLinksActivity.this.footerView != null) {
                        ConversationLinksActivity.this.footerView.showViewPage(1);
                    }
                }
            }
        });
    }

    /**
     * Removes the footer before adding it again, so the list never holds two copies, and then
     * shows the given page. addFooterView with false keeps the footer from being selectable.
     */
    private void showFooterState(int page) {
        if (this.footerContainer == null) {
            this.footerContainer = LayoutInflater.from(this).inflate(R.layout.conversation_links_list_footview, null);
            this.footerView = (ListFooterView) this.footerContainer.findViewById(R.id.foot_view);
        } else {
            this.listView.removeFooterView(this.footerContainer);
        }
        this.footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A footer tap starts another load only while hasMore is true.
                if (ConversationLinksActivity.this.hasMore) {
                    ConversationLinksActivity.this.footerView.showViewPage(1);
                    ConversationLinksActivity.this.loadMessages();
                }
            }
        });
        this.listView.addFooterView(this.footerContainer, null, false);
        this.footerView.showViewPage(page);
    }

    /**
     * Shows the loading dialog only if the send is still pending after 500 ms, so a quick reply
     * never shows the dialog.
     */
    private void showLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ConversationLinksActivity.this.sending && !ConversationLinksActivity.this.isDestroyed()) {
                    ConversationLinksActivity.this.showLoadingDialog();
                }
            }
        }, 500);
    }

    /**
     * Keeps messages whose recall status and shield status are both 0; a null or empty input is
     * returned unchanged as the same instance.
     */
    private List<Message> filterVisibleMessages(List<Message> list) {
        if (list == null || list.size() == 0) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        for (Message message : list) {
            if (message.recallStatus() == 0 && message.shieldStatus() == 0) {
                arrayList.add(message);
            }
        }
        return arrayList;
    }

    /**
     * Returns false and finishes the activity when there is no intent or no serialized
     * conversation extra; otherwise it derives orgId for the adapter.
     */
    private boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return false;
        }
        this.conversation = (Conversation) intent.getSerializableExtra("conversation");
        if (this.conversation == null) {
            finish();
            return false;
        }
        this.orgId = ConversationUtils.getConversationOid(this.conversation);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The comment panel consumes Back first, for example to close itself, before the activity
        // handles it.
        if (this.commentInputPanel.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Layout, views, the first load and both registrations run only when initData succeeds; a
        // finishing activity skips them all.
        if (initData()) {
            setContentView(R.layout.activity_comment_link);
            initView();
            loadMessages();
            registerAtReceiver();
            registerMessageListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver and listener are unregistered only if they were created, which does not happen
        // when initData failed.
        this.messageCache.clear();
        if (this.atReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.atReceiver);
        }
        if (this.messageListener != null) {
            IMEngine.getIMService(MessageService.class).removeMessageListener(this.messageListener);
        }
    }
}
