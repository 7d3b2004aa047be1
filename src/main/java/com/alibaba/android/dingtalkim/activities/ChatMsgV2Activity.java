package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.AbsChatViewHolder;
import com.alibaba.android.dingtalkim.adapters.ChatItemAdapter;
import com.alibaba.android.dingtalkim.chat.AutoTranslateUtil;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.gifemotion.search.SearchIconClickListener;
import com.alibaba.android.dingtalkim.gifemotion.search.TopicEmotionSearchCenter;
import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;
import com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.alibaba.android.dingtalkim.imtools.InputSmartTipViewManager;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyInfo;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.mdrender.MdParserFactory;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.android.dingtalkim.imtools.ChatVoiceController;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.imtools.scene.QuickPraiseSceneRender;
import com.alibaba.android.dingtalkim.menu.ChatMenuManger;
import com.alibaba.android.dingtalkim.models.InputSwitchManager;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.android.dingtalkim.models.PublicAccountMenuManager;
import com.alibaba.android.dingtalkim.onebox.OneBoxCenter;
import com.alibaba.android.dingtalkim.onebox.OneBoxViewWrapper;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.android.dingtalkim.views.IMBanner;
import com.alibaba.android.dingtalkim.views.MenuInputView;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import nl.dionsegijn.konfetti.KonfettiView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatPageCallbacks;
import unnamed.ChatSwitchHelper;
import unnamed.DisplayUtils;
import unnamed.EmotionItem;
import unnamed.EmotionPanelBuilder;
import unnamed.EmotionSender;
import unnamed.PreferenceHelper;
import unnamed.TopicEmotionCenter;
import unnamed.MessageActions;
import unnamed.MicroAppManager;
import unnamed.TalkBackInfo;

/**
 * The chat screen the router opens for /page/conversation (extras "conversation_id",
 * "locate_message_id", "anchor_time"). ChatMsgActivity holds the message list, its loading and the
 * sending of text; this screen gives the chat its input panel (text with @mentions, emotions,
 * voice, the chat-app panel), the typing state, the long-press menu, the red-packet banner, the
 * mail forward bar and the reload the page callbacks ask for. Its listeners are the
 * ChatMsgV2Activity$N classes beside it, each built where the screen sets up that part.
 */
public class ChatMsgV2Activity extends ChatMsgActivity {

    /** what the bottom of the screen shows besides the input row */
    static final int INPUT_NONE = 0;
    static final int INPUT_KEYBOARD = 1;
    static final int INPUT_EMOTION = 2;
    static final int INPUT_EXTEND = 3;

    /** the scene of the micro apps a group chat offers */
    private static final int GROUP_APP_SCENE = 16;

    /** typing stops being shown this long after the last key */
    private static final long TYPING_PAUSE = 5000L;

    /** something that follows the typed text (start and count of the changed run) */
    interface TextChangeWatcher {
        void onTextChanged(CharSequence text, int start, int count);
    }

    /** a picked built-in emotion */
    interface EmotionSelectListener {
        void onEmotionSelected(TalkBackInfo emotion);
    }

    /** shows the long-press menu of a message */
    interface MenuHelper {
        void showMenu(String title, Conversation conversation, boolean ownMessage, Message message,
                ChatMsgMenuContext menuContext);
    }

    /** the kind of a micro app on the chat's app bar */
    interface AppTypeResolver {
        MicroAppType resolveType(MicroAPPObject app);
    }

    /** is told of list scrolls */
    interface ScrollCallback {
        void onListScrolled();
    }

    /** the highest the input may grow: what the keyboard leaves, less the title bar */
    static final class ScrollLimiter {
        int maxHeight;
    }

    /** the shared item waiting on the forward bar (a mail the user may send into this chat) */
    static final class ForwardTarget {
        android.os.Parcelable sendMsgObject;
    }

    /** shares items into this chat */
    interface ForwardHelper {
        void share(List<android.os.Parcelable> items, String text, Object extra);
    }

    /** scrolls the list to a message */
    final class MessageScroller {
        void scrollTo(long messageId) {
            checkLoadToAnchor(getConversationId(), messageId, false);
        }
    }

    /** the "N new messages" mark over the list while unread messages are above the screen */
    final class ScrollHelper {
        private final TextView indicator;

        ScrollHelper() {
            indicator = new TextView(ChatMsgV2Activity.this);
            indicator.setVisibility(View.GONE);
            indicator.setGravity(android.view.Gravity.END);
            int padding = DisplayUtils.dpToPx(ChatMsgV2Activity.this, 8f);
            indicator.setPadding(padding, padding, padding, padding);
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // to the first unread message; the mark goes
                    int firstUnread = Math.max(0, messageAdapter.getCount() - unreadCount);
                    mChatMsgListView.getListView().setSelection(firstUnread + mChatMsgListView.getListView().getHeaderViewsCount());
                    unreadCount = 0;
                    indicator.setVisibility(View.GONE);
                }
            });
            mRootLayout.addView(indicator, 0);
        }

        /** the mark shows how many unread messages are above the rows on screen; reaching them clears it */
        void updateUnreadIndicator(int lastVisible, int firstVisible) {
            int firstUnread = messageAdapter.getCount() - unreadCount;
            if (firstVisible <= firstUnread) {
                unreadCount = 0;
            }
            indicator.setText(getString(R.string.dt_im_chat_unread_above, unreadCount));
            indicator.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }

        /** the latest page again, after the given time */
        void loadNewerMessages(long afterTime) {
            loadMessageRange(afterTime, 0L, true);
        }
    }

    Context context;
    Conversation conversation;
    Conversation mailConversation;
    long currentUserId;
    boolean fromCache;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, String> extraParams = new HashMap<>();

    InputPanelView inputPanel;
    VoiceRecordView voicePanel;
    QuickPraiseSceneRender praiseRender;
    PublicAccountMenuManager publicAccountMenuManager;
    OneBoxCenter oneBoxCenter;
    /** the emotion search over the keyboard (the emotion footer's GIF button opens it) and its place */
    TopicEmotionSearchCenter emotionSearchCenter;
    android.view.ViewStub emotionSearchStub;
    /** the link card over the input (a link typed or pasted there) and its place */
    InputSmartTipViewManager smartTipManager;
    android.view.ViewStub smartTipStub;
    int inputMode = INPUT_NONE;
    boolean skipTextChange;
    TextChangeWatcher textWatcher;
    EmotionSelectListener emotionSelectListener;

    HashMap<Long, String> atMemberMap;
    long atSeed;
    boolean mentionPending;
    int mentionStart;
    int mentionEnd;

    boolean typingEnabled;
    long typingStartTime;
    long lastTypingTime;
    Conversation.TypingCommand lastTypingCommand;

    ChatMsgListView messageListContainer;
    ChatMsgListView messageListView;
    ChatItemAdapter messageAdapter;
    ChatMsgActivity messageDataSource;
    ScrollHelper scrollHelper;
    ScrollLimiter scrollLimiter;
    MessageScroller messageScroller;
    ScrollCallback scrollCallbackFirst;
    ScrollCallback scrollCallbackSecond;
    ScrollCallback scrollCallbackThird;
    int unreadCount;
    MenuHelper chatMsgMenuHelper;
    Message selectedMessage;

    MessageActions.MessageActionListener messageActions;
    MessageActions.MessageActionListener messageListener;
    MessageActions.MessageActionListener secondaryListener;
    MessageActions.MessageActionListener outgoingListener;
    MessageActions.MessageActionListener notificationHandler;
    ChatItemAdapter cardAdapter;
    MessageBinder messageBinder;

    IMBanner banner;
    BottomBar bottomBar;
    HeaderView headerView;
    View forwardView;
    ForwardTarget forwardTarget;
    ForwardHelper forwardHelper;
    AppTypeResolver appTypeResolver;
    ChatSwitchHelper.SwitchListener switchListener;
    ChatPageCallbacks.Callback pageCallback;

    /** the views under the list: the forward bar, the input panel, the multi-select menu */
    private LinearLayout bottomContainer;
    private BroadcastReceiver screenOffReceiver;
    private BroadcastReceiver atReceiver;
    private BroadcastReceiver replyReceiver;
    MarkdownReplyInfo replyInfo;
    private GestureDetector gestureDetector;
    private SwipeRefreshLayout swipeLayout;
    private final Runnable stopTyping = new Runnable() {
        @Override
        public void run() {
            typingStartTime = 0L;
            if (conversation != null && lastTypingCommand == Conversation.TypingCommand.TYPING) {
                conversation.sendTypingEvent(Conversation.TypingCommand.CANCEL, Conversation.TypingType.TEXT);
                lastTypingCommand = Conversation.TypingCommand.CANCEL;
                lastTypingTime = 0L;
            }
        }
    };

    /** multi-select: the rows show their select boxes and the select menu stands in for the input */
    final class SelectModeSwitch implements MessagesSelectManager.SelectModeListener {
        @Override
        public void enterSelectMode() {
            refreshList();
        }

        @Override
        public void exitSelectMode() {
            switchToBottomMenuView(false);
            refreshList();
        }

        @Override
        public void showHiddenSelect(boolean show) {
            // the rows slide over by the select column's width and take a tap as a selection
            if (mAdapter != null) {
                mAdapter.setHiddenSelectOffset(show ? mMessagesSelectManager.getHiddenSelectWidth() : 0f);
            }
            refreshList();
        }

        @Override
        public void switchToBottomMenuView(boolean show) {
            View menu = mMessagesSelectManager.getMenuView();
            if (menu.getParent() == null) {
                bottomContainer.addView(menu);
            }
            menu.setVisibility(show ? View.VISIBLE : View.GONE);
            inputPanel.setVisibility(show ? View.GONE : View.VISIBLE);
            if (show) {
                hideKeyboard();
                hideEmotionPanel(ChatMsgV2Activity.this);
            }
        }

        @Override
        public void switchToLastView(boolean show) {
            switchToBottomMenuView(!show);
        }
    }

    @Override
    public void onBackPressed() {
        if (emotionSearchCenter != null && emotionSearchCenter.dismiss()) {
            return;
        }
        if (mMessagesSelectManager != null && mMessagesSelectManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** a bar under the list that shows the chat's state again when asked */
    interface BottomBar {
        void refresh();
    }

    /** a header over the list that shows the conversation it is given */
    static class HeaderView {
        Conversation conversation;
    }

    /** binds the rows that are shown (read marks of the messages on screen) */
    interface MessageBinder {
        void bindMessages(List<Message> messages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        currentUserId = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadConversation(String cid) {
        IMEngine.getIMService(ConversationService.class).getConversation(conversationLoaded(), cid);
    }

    /** the intent carried the conversation: it is set up as a looked-up one is */
    @Override
    protected void openConversation(Conversation conversation) {
        conversationLoaded().onSuccess(conversation);
    }

    private ChatMsgV2Activity$45 conversationLoaded() {
        ((Statistics) Doraemon.getArtifact("STATISTICS")).startOffLineSubDurationStatistics("chat_load", "get_conversation");
        long focusMessageId = getLocateMessageId();
        long anchorTime = getIntent() == null ? 0L : getIntent().getLongExtra("anchor_time", 0L);
        return new ChatMsgV2Activity$45(this, focusMessageId, anchorTime);
    }

    /** the chat's input panel stands where ChatMsgActivity has its text row */
    @Override
    protected View createInputRow() {
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottomContainer = bottom;
        forwardView = getLayoutInflater().inflate(R.layout.layout_chat_forward_bar, bottom, false);
        forwardView.setVisibility(View.GONE);
        bottom.addView(forwardView);
        inputPanel = new InputPanelView(this);
        mInputView = inputPanel.getSendMessageEditText();
        mSendButton = inputPanel.getSendButton();
        smartTipStub = new android.view.ViewStub(this, R.layout.input_smart_tip);
        bottom.addView(smartTipStub);
        bottom.addView(inputPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emotionSearchStub = new android.view.ViewStub(this, R.layout.im_topic_emotion_search);
        bottom.addView(emotionSearchStub);
        return bottom;
    }

    /** a burn-after-reading chat that is no longer active leaves nothing to read: the screen closes */
    boolean shouldExit() {
        return ChatUtil.isBurnChat(conversation) && conversation.status() != null
                && conversation.status() != Conversation.ConversationStatus.NORMAL;
    }

    /** the views around the list: the banner, the list's listeners, pull-to-refresh */
    @Override
    protected void initViews() {
        messageListContainer = mChatMsgListView;
        messageListView = mChatMsgListView;
        messageDataSource = this;
        banner = new IMBanner(this);
        banner.setId(R.id.chat_banner);
        banner.setVisibility(View.GONE);
        mRootLayout.addView(banner, 0);
        KonfettiView confetti = new KonfettiView(this);
        confetti.setId(R.id.confetti);
        confetti.setVisibility(View.GONE);
        mRootLayout.addView(confetti, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this, 48f)));
        ViewGroup parent = (ViewGroup) mChatMsgListView.getParent();
        int index = parent.indexOfChild(mChatMsgListView);
        ViewGroup.LayoutParams params = mChatMsgListView.getLayoutParams();
        parent.removeView(mChatMsgListView);
        swipeLayout = new SwipeRefreshLayout(this);
        swipeLayout.addView(mChatMsgListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout.setOnRefreshListener(new ChatMsgV2Activity$68(this));
        parent.addView(swipeLayout, index, params);
        mChatMsgListView.getListView().setOnTouchListener(new ChatMsgV2Activity$10(this));
        mChatMsgListView.setOnScrollListener(new ChatMsgV2Activity$48(this));
        mChatMsgListView.getListView().setOnItemLongClickListener(new ChatMsgV2Activity$49(this));
        if (ChatUtil.isBurnChat(conversation)) {
            // a burn-after-reading chat closes from its title row, taking what it started with it
            android.widget.ImageView close = titleBar.createMenuIcon(getString(R.string.cancel), R.drawable.chat_float_dialog_close);
            close.setOnClickListener(new ChatMsgV2Activity$32(this));
            titleBar.addMenuView(close);
        }
        View closeForward = forwardView.findViewById(R.id.btn_forward_close);
        forwardView.findViewById(R.id.btn_forward_send).setOnClickListener(new ChatMsgV2Activity$43(this));
        closeForward.setOnClickListener(new ChatMsgV2Activity$44(this));
    }

    static void bindConversation(ChatMsgV2Activity activity, Conversation conversation) {
        activity.bindConversationData(conversation);
        activity.mailConversation = conversation;
        activity.unreadCount = conversation.unreadMessageCount();
        activity.typingEnabled = conversation.type() == 1;
        activity.atMemberMap = activity.mAtUidMap;
    }

    /** the title bar's title; the mode is kept for a second line that this screen does not show */
    void setTitle(String title, int mode) {
        mChatTitle = title;
        setTitle(title == null ? "" : title);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    void initConversationViews() {
        initView();
        initBanner();
        initMainBoard();
        initOnebox();
    }

    static void initChatMenus(final ChatMsgV2Activity activity, Conversation conversation) {
        activity.chatMsgMenuHelper = new MenuHelper() {
            @Override
            public void showMenu(String title, Conversation conversation, boolean ownMessage, Message message,
                    ChatMsgMenuContext menuContext) {
                new ChatMenuManger(activity, message.messageId()).showChatMenu(title, conversation, ownMessage,
                        message, menuContext);
            }
        };
        activity.messageActions = new ChatMsgV2Activity$40(activity);
        activity.mMessagesSelectManager = new MessagesSelectManager(activity, conversation, 0, activity.new SelectModeSwitch());
        activity.appTypeResolver = new AppTypeResolver() {
            @Override
            public MicroAppType resolveType(MicroAPPObject app) {
                return MicroAppManager.getInstance().getAppType(app);
            }
        };
    }

    void refreshMenus() {
        initTitleActions();
        setupActionBarMenu();
        supportInvalidateOptionsMenu();
    }

    void initInputPanel() {
        inputPanel.getSendMessageEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputPanel.getSendMessageEditText().setOnEditorActionListener(new ChatMsgV2Activity$11(this));
        inputPanel.setTextChangeListener(new ChatMsgV2Activity$2(this));
        // a link in the input is offered as a card; sending the card leaves the input empty
        smartTipManager = new InputSmartTipViewManager(this, smartTipStub, new ChatMessageSender(conversation),
                new InputSmartTipViewManager.InputSmartTipListener() {
                    @Override
                    public void sendShareSuccess() {
                        mInputView.setText("");
                    }
                });
        // the typing state ends when the text is cleared or after a pause in typing
        textWatcher = new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int count) {
                // the manager does not read the replaced length
                smartTipManager.onTextChange(text, start, 0, count);
                handler.removeCallbacks(stopTyping);
                if (text.length() == 0) {
                    stopTyping.run();
                    return;
                }
                if (typingStartTime == 0L) {
                    typingStartTime = System.currentTimeMillis();
                }
                handler.postDelayed(stopTyping, TYPING_PAUSE);
            }
        };
        inputPanel.setSendButtonOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(ChatMsgV2Activity.this);
            }
        });
        inputPanel.getFaceButton().setOnClickListener(new ChatMsgV2Activity$3(this));
        inputPanel.getVoiceSwitcherButton().setOnClickListener(new ChatMsgV2Activity$8(this));
        inputPanel.setAddAppButtonOnClicker(new ChatMsgV2Activity$9(this));
        boolean enabled = isInputEnabled();
        inputPanel.getSendMessageEditText().setEnabled(enabled);
        // a chat with auto translate on: the input is translated while it is typed, in the panel's translate bar
        if (AutoTranslateUtil.isAutoTranslateOpen(conversation)) {
            String[] languages = AutoTranslateUtil.getTranslateLanguage(conversation);
            inputPanel.setAutoTransEnable(true);
            inputPanel.setTranslateLanguage(languages[0], languages[1]);
            inputPanel.setOnTranslateListener(new InputPanelView.TranslateListener() {
                @Override
                public void onTranslateRequest(String source) {
                    String[] pair = AutoTranslateUtil.getTranslateLanguage(conversation);
                    ChatUtil.translate(conversation.conversationId(), 0L, source, pair[0], pair[1], new ApiEventListener<TranslateResult>() {
                        @Override
                        public void onDataReceived(final TranslateResult result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    inputPanel.onTranslateResult(true, null, null, new SpannableString(result.result == null ? "" : result.result));
                                }
                            });
                        }

                        @Override
                        public void onException(final String code, final String reason) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    inputPanel.onTranslateResult(false, code, reason, null);
                                }
                            });
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                        }
                    });
                }

                @Override
                public void onLanguageChanged(String src, String target) {
                    AutoTranslateUtil.updateTranslateLanguage(conversation, src, target);
                }
            });
        }
        initPublicAccountMenu();
    }

    /**
     * a service account's chat (tag 5): the account's menu from the server stands under the list in
     * place of the input. The menu plug-in of the base activity's plug-in panel (bound, not shown: this
     * panel takes the input) holds the menu state; the panel's switch button taps it, and the base
     * activity's switch manager shows the menu or the panel.
     */
    void initPublicAccountMenu() {
        if (conversation.tag() != 5L) {
            return;
        }
        mInputPanelUi.with(new cn.alrebex.android.ui.inputpanel.widget.InputPanelView(this), mRootLayout);
        MenuInputView menuView = new MenuInputView(this);
        menuView.setVisibility(View.GONE);
        bottomContainer.addView(menuView);
        mInputSwitchManager = new InputSwitchManager(new InputSwitchManager.InputSwitchListener() {
            @Override
            public void hideInputBoard(boolean anim) {
                hideKeyboard();
            }
        }, inputPanel, menuView, mMessagesSelectManager.getMenuView());
        final ImageView menuIcon = mInputPanelUi.getMenuPlugin().getBarElement().getIvMenu();
        inputPanel.getSwitchMenuButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuIcon.performClick();
            }
        });
        publicAccountMenuManager = new PublicAccountMenuManager(this, conversation, mInputPanelUi.getMenuPlugin(), menuView);
    }

    /**
     * the windows pinned to the conversation (its "floatingWindow" extension: a feed...) stand over
     * the list in the one-box (OneBoxCenter over the one-box view), put on screen only when there are any
     */
    @Override
    protected void initOnebox() {
        com.alibaba.android.dingtalkbase.widgets.OneBoxView box = new com.alibaba.android.dingtalkbase.widgets.OneBoxView(this);
        oneBoxCenter = new OneBoxCenter(this, new OneBoxViewWrapper(box));
        if (oneBoxCenter.showFloatWindowInfo(conversation)) {
            mRootLayout.addView(box, 0);
        }
    }

    void initEmotion() {
        inputPanel.setEmotionStoreClickListener(new ChatMsgV2Activity$4(this));
        inputPanel.setEmotionSettingClickListener(new ChatMsgV2Activity$5(this));
        inputPanel.setCustomEmotionSyncDelegate(new ChatMsgV2Activity$6(this));
        ChatMsgV2Activity$7 emotionClick = new ChatMsgV2Activity$7(this);
        EmotionPanelBuilder pages = new EmotionPanelBuilder(this).addDefaultPages(true, emotionClick, null);
        for (EmotionItem page : pages.pages) {
            for (final EmotionGridView.EmotionItem item : page.gridItems) {
                if (item.accessibilityInfo == null) {
                    // the emotion's name is what a reader says and what the input gets
                    item.accessibilityInfo = new TalkBackInfo() {
                        @Override
                        public String getTalkBackDescription() {
                            return item.emotionName;
                        }
                    };
                }
            }
        }
        inputPanel.setEmotionItems(pages.build());
        inputPanel.setEmotionClickListener(emotionClick);
        emotionSelectListener = new EmotionSelectListener() {
            @Override
            public void onEmotionSelected(TalkBackInfo emotion) {
                if (emotion != null && !TextUtils.isEmpty(emotion.getTalkBackDescription())) {
                    EmojiconEditText edit = inputPanel.getSendMessageEditText();
                    edit.getText().insert(Math.max(0, edit.getSelectionStart()), emotion.getTalkBackDescription());
                }
            }
        };
        initEmotionSearch();
    }

    /**
     * The emotion footer's GIF button opens the emotion search (TopicEmotionSearchCenter): its
     * panel comes up with the keyboard, and a found emotion is sent to this chat. The panel follows
     * the keyboard through the window's insets (the decor view gets them first).
     */
    void initEmotionSearch() {
        final View searchButton = inputPanel.emotionFooter == null ? null : inputPanel.emotionFooter.dynamicEmotionButton;
        if (searchButton == null) {
            return;
        }
        TopicEmotionCenter topicCenter = new TopicEmotionCenter(inputPanel.emotionFooter.dynamicDot);
        topicCenter.showSearchIconGuide(PreferenceHelper.getBoolean("emotion_search_icon_first_show", true));
        emotionSearchCenter = new TopicEmotionSearchCenter(this, topicCenter, emotionSearchStub, new ImEmotionManager());
        emotionSearchCenter.enabled = true;
        emotionSearchCenter.emotionSender = new EmotionSender() {
            @Override
            public boolean sendEmotion(String dynamicEmotionId, String mediaId, String authMediaId, String thumbUrl, int width, int height,
                    MessageInfoListener listener) {
                return new ChatMessageSender(conversation).sendDynamicEmotionMessage(dynamicEmotionId, mediaId, authMediaId, thumbUrl,
                        width, height, listener);
            }
        };
        final SearchIconClickListener openSearch = new SearchIconClickListener(emotionSearchCenter);
        inputPanel.setDynamicEmotionVisible(true);
        inputPanel.setDynamicEmotionClickListener(new com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView.DynamicEmotionClickListener() {
            @Override
            public void onClick() {
                hideEmotionPanel(ChatMsgV2Activity.this);
                openSearch.onClick(searchButton);
            }
        });
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                emotionSearchCenter.onImeVisibilityChanged(insets.isVisible(android.view.WindowInsets.Type.ime()));
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    void initGestures() {
        gestureDetector = new GestureDetector(this, new ChatMsgV2Activity$47(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** the screen going off stops voice playback and closes a burn-after-reading chat */
    void initReceivers() {
        screenOffReceiver = new ChatMsgV2Activity$30(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        pageCallback = new ChatMsgV2Activity$69(this);
        ChatPageCallbacks.register(conversation.conversationId(), pageCallback);
        switchListener = new ChatMsgV2Activity$13(this);
        ChatSwitchHelper.setCurrent(switchListener);
    }

    /** the members picked for an @mention come back by local broadcast, with the seed of the request */
    void initAtSupport() {
        atReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"ACTIVITY_IDENTIFY_AT".equals(intent.getStringExtra("activity_identify"))
                        || intent.getLongExtra("intent_key_at_seed", 0L) != atSeed) {
                    return;
                }
                List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                if (users == null) {
                    return;
                }
                EmojiconEditText edit = inputPanel.getSendMessageEditText();
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < users.size(); i++) {
                    UserIdentityObject user = users.get(i);
                    atMemberMap.put(user.uid, user.nick);
                    // the '@' of the first name is the one the user typed
                    names.append(i == 0 ? "" : "@").append(user.nick).append('\u0007');
                }
                skipTextChange = true;
                new ChatMsgV2Activity$54(ChatMsgV2Activity.this, names, edit).onSuccess(null);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(atReceiver,
                new IntentFilter("com.workapp.choose.people.from.group.member"));
    }

    /** Reply in a message's long-press menu hands the message on by local broadcast: its quote shows above
     *  the input and the next text goes out as the reply to it */
    void initReplySupport() {
        mMdParseCacher = new MdParseCacher(1000);
        mMarkdownParser = MdParserFactory.makeParser(mMdParseCacher);
        mMdInstantExecutor = new ThreadExecutor("md-instant-render", 1, Priority.IMMEDIATE);
        mMdRender = LayoutRender.builder().build(this, (ImageMagician) Doraemon.getArtifact("IMAGE"),
                mChatMsgListView.getListView(), null, null, null);
        replyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MarkdownReplyInfo info = MarkdownReplyUtils.genReplyInfo(ChatMsgV2Activity.this,
                        (Message) intent.getSerializableExtra("message"), intent.getStringExtra("user_name"),
                        mMdInstantExecutor, mMdParseCacher, mMdRender, mMarkdownParser);
                if (info == null) {
                    return;
                }
                closeReply();
                replyInfo = info;
                info.setReplyCloseListener(new MarkdownReplyInfo.ReplyCloseListener() {
                    @Override
                    public void onClose() {
                        closeReply();
                    }
                });
                bottomContainer.addView(info.view, 0);
                String text = intent.getStringExtra("send_text");
                if (!TextUtils.isEmpty(text)) {
                    mInputView.setText(text);
                }
                openKeyboard();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(replyReceiver,
                new IntentFilter(IMConstant.INTENT_ACTION_SHOW_MARKDOWN_RESPONSE));
    }

    void closeReply() {
        if (replyInfo != null) {
            bottomContainer.removeView(replyInfo.view);
            replyInfo = null;
        }
    }

    /** with a quote shown, the typed text goes out as the reply to it */
    @Override
    protected void sendInputText() {
        if (replyInfo == null || !isInputEnabled()) {
            super.sendInputText();
            return;
        }
        String text = mInputView.getText() == null ? "" : mInputView.getText().toString().trim();
        if (!text.isEmpty() && replyInfo.replyHandler.handleReply(this, new ChatMessageSender(conversation), text,
                new HashMap<>(mAtUidMap), null)) {
            mInputView.setText("");
            mAtUidMap.clear();
            closeReply();
        }
    }

    static void loadConversationData(ChatMsgV2Activity activity, String cid) {
        // a draft put back is no typing
        boolean typing = activity.typingEnabled;
        activity.typingEnabled = false;
        activity.restoreDraft(activity.conversation);
        activity.typingEnabled = typing;
        activity.handler.post(new ChatMsgV2Activity$62(activity));
    }

    void initScroll() {
        scrollLimiter = new ScrollLimiter();
        mRootLayout.addOnLayoutChangeListener(new ChatMsgV2Activity$33(this));
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ChatMsgV2Activity$35(this));
        scrollHelper = new ScrollHelper();
        messageScroller = new MessageScroller();
    }

    static void initMessageList(ChatMsgV2Activity activity, Conversation conversation) {
        activity.setupMessageList(conversation);
        activity.messageAdapter = activity.mAdapter;
        activity.mChatMsgListView.setLoadListener(new ChatMsgV2Activity$46(activity));
    }

    /** loads the latest page; keepPosition leaves the list where the user has it */
    void loadMessageRange(long anchorTime, long filterSenderId, boolean keepPosition) {
        loadMessages(0, filterSenderId == 0L ? getFilterSenderId() : filterSenderId, keepPosition);
    }

    /** pull-to-refresh: count more of the older messages */
    void loadMessages(int count) {
        loadOlderMessages(getOldestTime());
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /** older messages before the oldest shown one (anchor time 0) */
    void loadOlderMessages(long beforeTime) {
        loadOlderMessages();
    }

    /** the anchor for older pages: 0 means "before the oldest message shown" */
    static long getOldestTime() {
        return 0L;
    }

    static int loadMoreCount() {
        return PAGE_SIZE;
    }

    void startTimers() {
        typingStartTime = 0L;
    }

    /** voice messages: the record button and the panel shown while recording */
    void initMedia() {
        voicePanel = new VoiceRecordView(this);
        voicePanel.setVisibility(View.GONE);
        mRootLayout.addView(voicePanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mVoiceController = ChatVoiceController.newInstance(this, mChatMsgListView.getListView(), mAdapter,
                inputPanel.getVoiceRecordButton(), voicePanel, new com.alibaba.android.dingtalkim.imtools.ChatMessageSender(conversation),
                new ChatVoiceController.ChatVoiceListener() {
                    @Override
                    public void acquireScreenLock() {
                    }

                    @Override
                    public boolean onTouchIntercept(View view, MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public void releaseScreenLock() {
                    }

                    @Override
                    public void scrollToBottom() {
                        listViewForceToBottom();
                    }
                });
        mVoiceController.setBoxCenter(oneBoxCenter);
        mVoiceController.initiliazeChatVoice();
        // the input panel's quick praise: held down, the like emotion grows over the panel and is sent
        ImageView praiseImage = new ImageView(this);
        bottomContainer.addView(praiseImage, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputPanel.setQuickPraiseVisible(true);
        praiseRender = new QuickPraiseSceneRender((QuickPraiseController) IMInterface.getInterfaceImpl()
                .buildQuickPraiseController(this, inputPanel.getQuickPraiseView(), praiseImage, null, null));
        praiseRender.setMessageSender(new ChatMessageSender(conversation));
        praiseRender.setConversation(conversation);
    }

    /** the input panel's buttons, and in a group the org's chat apps on the app panel */
    static void initBottomBar(ChatMsgV2Activity activity, Conversation conversation) {
        activity.inputPanel.setVoiceRecord(true);
        activity.inputPanel.setFace(true);
        activity.inputPanel.setAddApp(true);
        activity.inputPanel.switchToTextMode();
        List<MicroAPPObject> apps = conversation.type() == 2
                ? OAInterface.getInstance().listAppsByScene(conversation.conversationId(), GROUP_APP_SCENE) : null;
        List<View> buttons = new ArrayList<>();
        if (apps != null) {
            for (MicroAPPObject app : apps) {
                TextView button = new TextView(activity);
                button.setText(app.name);
                button.setGravity(android.view.Gravity.CENTER);
                button.setOnClickListener(new ChatMsgV2Activity$51(activity, app));
                buttons.add(button);
            }
        }
        activity.inputPanel.setChatApps(buttons);
    }

    void registerSync() {
        listenToMessages();
    }

    void updateUnread() {
        conversation.resetUnreadCount();
    }

    void refreshTitleBar() {
        if (actionBar != null) {
            actionBar.setTitle(mChatTitle);
        }
    }

    Conversation getCurrentConversation() {
        return conversation;
    }

    void clearSelectedMessage() {
        selectedMessage = null;
    }

    @Override
    protected void onMessagesReceived(List<Message> messages, MessageListener.DataType dataType) {
        super.onMessagesReceived(messages, dataType);
        if (praiseRender != null) {
            praiseRender.onNewMessageAdded(messages, dataType);
        }
        if (messageActions != null) {
            for (Message message : messages) {
                messageActions.onMessageAdded(message);
            }
        }
    }

    @Override
    protected void onMessagesChanged(List<Message> messages) {
        super.onMessagesChanged(messages);
        if (messageActions != null) {
            for (Message message : messages) {
                messageActions.onMessageChanged(message);
            }
        }
    }

    @Override
    protected void onUiMessagesLoaded(List<Message> uiList) {
        super.onUiMessagesLoaded(uiList);
        if (messageAdapter != null) {
            messageAdapter.hasHistory = mChatMsgListView.hasOlder();
        }
        handler.post(new ChatMsgV2Activity$39(this));
    }

    @Override
    protected void onPartialItemClick(Message message, AbsChatViewHolder.ClickedItem item) {
        if (messageActions != null && item != null) {
            messageActions.onItemClicked(message, new MessageActions.ClickedItem(item.mItemType, item.mItemData));
        }
    }

    /** a message was (re)sent from this screen: the list shows it at the bottom */
    void onMessageSent(Message message) {
        resendMessage(message);
        listViewForceToBottom();
    }

    @Override
    protected void onResendClicked(Message message) {
        if (messageActions != null) {
            messageActions.onMessageResend(message);
        }
    }

    static void sendTextMessage(ChatMsgV2Activity activity) {
        activity.sendInputText();
        activity.handler.removeCallbacks(activity.stopTyping);
        activity.stopTyping.run();
    }

    void hideKeyboard() {
        DisplayUtils.hideKeyboard(this, inputPanel.getSendMessageEditText());
        if (inputMode == INPUT_KEYBOARD) {
            inputMode = INPUT_NONE;
        }
    }

    void openKeyboard() {
        inputPanel.getSendMessageEditText().requestFocus();
        DisplayUtils.showKeyboard(this, inputPanel.getSendMessageEditText());
        inputMode = INPUT_KEYBOARD;
    }

    /** a scroll of the list: the keyboard goes down unless told to stay */
    void setKeyboardHidden(boolean keepKeyboard) {
        if (!keepKeyboard && inputMode == INPUT_KEYBOARD) {
            hideKeyboard();
        }
    }

    void setVoiceMode(boolean voice) {
        if (voice) {
            inputPanel.switchToVoiceMode();
        } else {
            inputPanel.switchToTextMode();
        }
    }

    void showEmotionPanel() {
        inputPanel.switchToEmotionMode();
        inputPanel.showEmotionFooter();
        inputMode = INPUT_EMOTION;
    }

    static void hideEmotionPanel(ChatMsgV2Activity activity) {
        if (activity.inputMode == INPUT_EMOTION) {
            activity.inputPanel.hideFooter();
            activity.inputPanel.switchToTextMode();
            activity.inputMode = INPUT_NONE;
        }
    }

    /** the chat-app panel opens, or closes when it is open */
    void toggleExtendPanel() {
        if (inputMode == INPUT_EXTEND) {
            inputPanel.hideExtendPanel();
            inputMode = INPUT_NONE;
        } else {
            inputPanel.setExtendVisible(true);
            inputMode = INPUT_EXTEND;
        }
    }

    /** back to typing: the text mode of the panel, voice off */
    static void access$15200(ChatMsgV2Activity activity) {
        activity.inputPanel.switchToTextMode();
    }

    /** before the chat-app panel toggles: the keyboard and the emotion panel go */
    static void access$15700(ChatMsgV2Activity activity) {
        hideEmotionPanel(activity);
        if (activity.inputMode == INPUT_KEYBOARD) {
            activity.hideKeyboard();
        }
    }

    static void access$21400(ChatMsgV2Activity activity, int mode) {
        activity.inputMode = mode;
    }

    /** the list leaves room for the input as the keyboard moves */
    static void refreshLayout(ChatMsgV2Activity activity) {
        if (activity.scrollLimiter != null && activity.scrollLimiter.maxHeight > 0 && activity.inputPanel != null) {
            TextView edit = activity.inputPanel.getSendMessageEditText();
            int max = activity.scrollLimiter.maxHeight / 3;
            // only a change lays the input out again (each layout pass comes back here)
            if (edit.getMaxHeight() != max) {
                edit.setMaxHeight(max);
            }
        }
    }

    static void enableDebugLog(ChatMsgV2Activity activity) {
        DisplayUtils.showToast("debug log on");
    }

    static void disableDebugLog(ChatMsgV2Activity activity) {
        DisplayUtils.showToast("debug log off");
    }

    static void enableDebugMode(ChatMsgV2Activity activity) {
        activity.extraParams.put("debug", "1");
    }

    static void disableDebugMode(ChatMsgV2Activity activity) {
        activity.extraParams.remove("debug");
    }

    /** shows the forward bar for an item shared to this chat */
    void showForwardBar(android.os.Parcelable item) {
        forwardTarget = new ForwardTarget();
        forwardTarget.sendMsgObject = item;
        forwardView.setVisibility(View.VISIBLE);
    }

    void hideForwardBar() {
        forwardView.setVisibility(View.GONE);
    }

    void closeForwardPanel() {
        forwardTarget = null;
    }

    void reload() {
        reloadMessages(0L, getFilterSenderId(), false);
    }

    /** what the screen started is stopped before it closes */
    void cleanup() {
        handler.removeCallbacksAndMessages(null);
        stopTyping.run();
        if (mVoiceController != null) {
            mVoiceController.onDestory();
            mVoiceController = null;
        }
        if (praiseRender != null) {
            praiseRender.onDestroy();
            praiseRender = null;
        }
        if (publicAccountMenuManager != null) {
            publicAccountMenuManager.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        cleanup();
        if (smartTipManager != null) {
            smartTipManager.destroy();
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (atReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(atReceiver);
        }
        if (replyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(replyReceiver);
        }
        ChatSwitchHelper.clear(switchListener);
        if (conversation != null && pageCallback != null) {
            ChatPageCallbacks.unregister(conversation.conversationId(), pageCallback);
        }
        super.onDestroy();
    }
}
