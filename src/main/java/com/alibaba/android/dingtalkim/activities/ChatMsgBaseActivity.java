package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.activities.inputpanel.ChatInputPanelUi;
import com.alibaba.android.dingtalkim.adapters.ChatItemAdapter;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.alibaba.android.dingtalkim.imtools.ChatVoiceController;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.cache.MdPreparser;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutNodeRendererContext;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandlerFactory;
import com.alibaba.android.dingtalkim.menu.ChatMenusGenerator;
import com.alibaba.android.dingtalkim.menu.handler.MenuReplyHandler;
import com.alibaba.android.dingtalkim.models.ChatMsgListModel;
import com.alibaba.android.dingtalkim.models.InputSwitchManager;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.parser.Parser;

public abstract class ChatMsgBaseActivity extends IMBaseActivity {
    private static transient IpChange $ipChange;
    protected final ChatInputPanelUi mInputPanelUi = new ChatInputPanelUi();
    protected final HashMap<Long, String> mAtUidMap = new HashMap<>();
    protected static final String BLANK_SPACE = " ";
    protected ChatItemAdapter mAdapter;
    protected String mChatTitle;
    protected ChatMsgListView mChatMsgListView;
    protected ChatMsgListModel mChatMsgListModel;
    protected Conversation mConversationObject;
    protected ChatItemAdapter.ActivityStatus mActivityStatus;
    private long mTouchedMessageId;
    private LayoutNodeRendererContext.TextTouchListener mTextTouchListener;
    private GestureDetector mGestureDetector;
    private AdapterCallback<Callback> mJumpCallback;
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        private static transient IpChange $ipChange;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "35967")) {
                return (Boolean) change.ipc$dispatch("35967", new Object[]{this, e});
            }
            jumpToOriginalMessage(mTouchedMessageId);
            return true;
        }
    };

    /**
     * 回复【引用】Markdown的原消息
     * @param messageId Markdown消息id
     */
    private void jumpToOriginalMessage(final long messageId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36441")) {
            change.ipc$dispatch("36441", new Object[]{this, messageId});
            return;
        }
        if (mTouchedMessageId > 0 && mConversationObject != null) {
            if (mJumpCallback != null) {
                mJumpCallback.cancel();
                mJumpCallback = null;
            }
            mJumpCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newAdapterCallback(new Callback<Message>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(final Message message) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "36109")) {
                        change.ipc$dispatch("36109", new Object[]{this, message});
                        return;
                    }
                    if (message != null && message.messageId() == mTouchedMessageId) {
                        MarkdownExtendDo markdownExtendDo = MarkdownReplyUtils.getReplyRobotMarkdownExtendDo(message);
                        if (markdownExtendDo != null) {
                            String cid = markdownExtendDo.originalCid;
                            long msgId = markdownExtendDo.originalMsgId;
                            if (!TextUtils.isEmpty(cid) && msgId > 0) {
                                checkLoadToAnchor(cid, msgId, false);
                                DoraemonTools.getStatistics().ctrlClicked("chat_quote_markdown_click");
                            }
                        }
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "36071")) {
                        change.ipc$dispatch("36071", new Object[]{this, errorCode, reason});
                        return;
                    }
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[getMarkdownMessageAndJump2Original] msgId:", String.valueOf(messageId), ",error, errCode:", errorCode, ",errMsg:", reason));
                }

                @Override
                public void onProgress(Message message, int progress) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "36084")) {
                        change.ipc$dispatch("36084", new Object[]{this, message, progress});
                    }
                }
            }, Callback.class, ChatMsgBaseActivity.this);
            mConversationObject.getMessage(messageId, mJumpCallback.asInterface());
        }
    }


    /**
     * 把一段内容拼接到输入框中
     *
     * @param extraText 额外的文本
     * @param atUids    @人的uid
     */
    private void appendToInput(String extraText, HashMap<Long, String> atUids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36859")) {
            change.ipc$dispatch("36859", new Object[]{this, extraText, atUids});
            return;
        }
        if (!TextUtils.isEmpty(extraText) && mInputPanelUi.getEditText() != null) {
            if (atUids != null) {
                mAtUidMap.putAll(atUids);
            }

            SpannableString ss = EmotionConversionUtil.getInstance().handleEmotions(this, extraText);
            mInputPanelUi.getEditText().append(ss);
        }
    }

    public abstract void checkLoadToAnchor(String cid, long msgId, boolean isReply);

    protected ChatItemAdapter.ActivityStatus getActivityStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36255")) {
            return (ChatItemAdapter.ActivityStatus) change.ipc$dispatch("36255", new Object[]{this});
        }
        if (mActivityStatus == null) {
            mActivityStatus = new ChatItemAdapter.ActivityStatus() {
                private static transient IpChange $ipChange;

                @Override
                public boolean isStop() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35733")) {
                        return (Boolean) change.ipc$dispatch("35733", new Object[]{this});
                    }
                    return mIsStop;
                }
            };
        }
        return mActivityStatus;
    }

    public abstract void listViewForceToBottom();

    public ChatItemAdapter getChatItemAdapter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36259")) {
            return (ChatItemAdapter) change.ipc$dispatch("36259", new Object[]{this});
        }
        return mAdapter;
    }

    public ChatMsgListView getChatMsgListView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36308")) {
            return (ChatMsgListView) change.ipc$dispatch("36308", new Object[]{this});
        }
        return mChatMsgListView;
    }

    public String getChatTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36314")) {
            return (String) change.ipc$dispatch("36314", new Object[]{this});
        }
        return mChatTitle;
    }

    public Conversation getConversation() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36362")) {
            return (Conversation) change.ipc$dispatch("36362", new Object[]{this});
        }
        return mConversationObject;
    }

    protected String getConversationID() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36372")) {
            return (String) change.ipc$dispatch("36372", new Object[]{this});
        }
        String cid = null;
        if (mConversationObject != null) {
            cid = mConversationObject.conversationId();
        }
        return cid;
    }

    public InputSwitchManager getInputSwitchManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36396")) {
            return (InputSwitchManager) change.ipc$dispatch("36396", new Object[]{this});
        }
        return mInputSwitchManager;
    }

    public Message getLastValidMessage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36427")) {
            return (Message) change.ipc$dispatch("36427", new Object[]{this});
        }
        return mLastValidMessage;
    }

    public Parser getMarkdownParser() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36500")) {
            return (Parser) change.ipc$dispatch("36500", new Object[]{this});
        }
        return mMarkdownParser;
    }

    public ThreadExecutor getMdInstantExecutor() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36518")) {
            return (ThreadExecutor) change.ipc$dispatch("36518", new Object[]{this});
        }
        return mMdInstantExecutor;
    }

    public MdParseCacher getMdParseCacher() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36522")) {
            return (MdParseCacher) change.ipc$dispatch("36522", new Object[]{this});
        }
        return mMdParseCacher;
    }

    public LayoutRender getMdRender() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36525")) {
            return (LayoutRender) change.ipc$dispatch("36525", new Object[]{this});
        }
        return mMdRender;
    }

    public long getMenuSeed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36527")) {
            return (Long) change.ipc$dispatch("36527", new Object[]{this});
        }
        return mMenuSeed;
    }

    public MessagesSelectManager getMessagesSelectManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36531")) {
            return (MessagesSelectManager) change.ipc$dispatch("36531", new Object[]{this});
        }
        return mMessagesSelectManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36532")) {
            return (SwipeRefreshLayout) change.ipc$dispatch("36532", new Object[]{this});
        }
        return mSwipeRefreshLayout;
    }

    protected LayoutNodeRendererContext.TextTouchListener getTextOnTouchListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36544")) {
            return (LayoutNodeRendererContext.TextTouchListener) change.ipc$dispatch("36544", new Object[]{this});
        }
        if (mTextTouchListener == null) {
            mGestureDetector = new GestureDetector(this, mGestureListener);
            mTextTouchListener = new LayoutNodeRendererContext.TextTouchListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onTouchEvent(View view, MotionEvent event, long messageId) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "36046")) {
                        return (Boolean) change.ipc$dispatch("36046", new Object[]{this, view, event, messageId});
                    }
                    mTouchedMessageId = messageId;
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }
            };
        }
        return mTextTouchListener;
    }

    public Map<String, SpannableString> getTextSpannables() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36557")) {
            return (Map) change.ipc$dispatch("36557", new Object[]{this});
        }
        return textSpannables;
    }

    public Map<String, SpannableString> getTranslationSpannables() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36566")) {
            return (Map) change.ipc$dispatch("36566", new Object[]{this});
        }
        return translationSpannables;
    }

    public ChatVoiceController getVoiceController() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36574")) {
            return (ChatVoiceController) change.ipc$dispatch("36574", new Object[]{this});
        }
        return mVoiceController;
    }

    public boolean isInterceptFullScreenVoice() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36794")) {
            return (Boolean) change.ipc$dispatch("36794", new Object[]{this});
        }
        return false;
    }

    public VoiceTranslateManager getVoiceTranslateManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36670")) {
            return (VoiceTranslateManager) change.ipc$dispatch("36670", new Object[]{this});
        }
        if (mVoiceTranslateManager == null) {
            mVoiceTranslateManager = new VoiceTranslateManager(this);
            mVoiceTranslateManager.setVoiceTranslateEventListener(new VoiceTranslateManager.VoiceTranslateEventListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChangeEvent(Message message) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35767")) {
                        change.ipc$dispatch("35767", new Object[]{this, message});
                        return;
                    }
                    if (message != null) {

                        //收到消息翻译成功后，并且没有被自己读过的，去自动翻译下一条语音消息
                        VoiceTranslateManager.VoiceTranslateMessageExt voiceTranslateMessageExt = getVoiceTranslateManager().getVoiceTranslateMessageExt(message);
                        if (voiceTranslateMessageExt.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_TRANSLATED &&
                                !message.iHaveRead() && message.recallStatus() == 0 && message.shieldStatus() == 0) {
                            message.read();
                            if (mChatMsgListModel != null && mChatMsgListModel.getListData() != null && voiceTranslateMessageExt.translateId > 0) {
                                List<Message> list = mChatMsgListModel.getListData();
                                int curIndex = list.indexOf(message);
                                int size = list.size();


                                //往后找的索引遍历20个以内消息，如果有翻译中的，就跳过，否则找到第一个需要翻译的，就执行翻译
                                if (curIndex >= 0) {
                                    for (int nextIndex = curIndex + 1, end = Math.min(curIndex + 1 + 20, size); nextIndex < end; nextIndex++) {
                                        Message nextMessage = list.get(nextIndex);
                                        if (nextMessage.messageContent() != null &&
                                                (nextMessage.messageContent().type() == 3 || nextMessage.messageContent().type() == 0xFC)
                                                && nextMessage.recallStatus() == 0 && nextMessage.shieldStatus() == 0 &&
                                                nextMessage.status() == Message.MessageStatus.SENT) {
                                            VoiceTranslateManager.VoiceTranslateMessageExt nextVoiceTranslateMessageExt = getVoiceTranslateManager().getVoiceTranslateMessageExt(nextMessage);
                                            if (nextVoiceTranslateMessageExt.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING) {
                                                break;
                                            }
                                            if (!nextMessage.iHaveRead() && (nextVoiceTranslateMessageExt.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_NO_TRANSLATE || nextVoiceTranslateMessageExt.status == VoiceTranslateManager.VoiceTranslateMessageExt.STATUS_TRANSLATE_ERROR)) {
                                                getVoiceTranslateManager().translateVoice(nextMessage, voiceTranslateMessageExt.translateId - 1);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return mVoiceTranslateManager;
    }

    protected void hideCommentInputPanel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36700")) {
            change.ipc$dispatch("36700", new Object[]{this});
            return;
        }
        if (mInputPanelUi.isBind()) {
            mInputPanelUi.hideComment();
            mInputPanelUi.hideResponse();
        }
    }

    protected boolean isCommenting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36715")) {
            return (Boolean) change.ipc$dispatch("36715", new Object[]{this});
        }
        return mInputPanelUi.isBind() && mInputPanelUi.getCommentPlugin().isCommenting();
    }

    public boolean isInputPanelViewVisible() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36724")) {
            return (Boolean) change.ipc$dispatch("36724", new Object[]{this});
        }
        return mInputPanelUi.isInputPanelViewVisible();
    }

    protected boolean isResponsing() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36806")) {
            return (Boolean) change.ipc$dispatch("36806", new Object[]{this});
        }
        return mInputPanelUi.isBind() && mInputPanelUi.getResponsePlugin().isResponse();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36821")) {
            change.ipc$dispatch("36821", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

    }

    protected boolean mIsStop;

    @Override
    protected void onStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36831")) {
            change.ipc$dispatch("36831", new Object[]{this});
            return;
        }
        super.onStart();
        mIsStop = false;
    }

    @Override
    protected void onStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36842")) {
            change.ipc$dispatch("36842", new Object[]{this});
            return;
        }
        super.onStop();
        mIsStop = true;
    }

    protected MessagesSelectManager mMessagesSelectManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ThreadExecutor mMdInstantExecutor;
    protected LayoutRender mMdRender;
    protected Parser mMarkdownParser;
    protected VoiceTranslateManager mVoiceTranslateManager;
    protected long mMenuSeed;
    protected Message mLastValidMessage;
    protected MdParseCacher mMdParseCacher;
    protected Map<String, SpannableString> textSpannables = new java.util.concurrent.ConcurrentHashMap<>();
    protected Map<String, SpannableString> translationSpannables = new java.util.concurrent.ConcurrentHashMap<>();

    protected ChatVoiceController mVoiceController;

    protected MdPreparser mMdPreparser;

    protected InputSwitchManager mInputSwitchManager;

    /**
     * 重新编辑撤回的消息
     */
    protected void reeditRecallMsg(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36849")) {
            change.ipc$dispatch("36849", new Object[]{this, message});
            return;
        }
        if (AndTools.isActivityActive(this)) {

            if (message == null || message.conversation() == null) {
                return;
            }

            MessageContent messageContent = message.messageContent();
            //文本消息
            if (messageContent instanceof MessageContent.TextContent) {
                //恢复被@人文本
                HashMap<Long, String> atUids = message.atOpenIds() == null ? null : new HashMap<>(message.atOpenIds());
                appendToInput(restoreAtUid(((MessageContent.TextContent) messageContent).text(), true, atUids), atUids);
                //机器人markdown消息
            } else if (messageContent instanceof MessageContent.RobotMarkdownContent) {
                MarkdownExtendDo markdownExtendDo = MarkdownReplyUtils.getReplyRobotMarkdownExtendDo(message);
                if (markdownExtendDo == null) {
                    return;
                }

                HashMap<Long, String> atUids = message.atOpenIds() == null ? null : new HashMap<>(message.atOpenIds());

                final String title = restoreAtUid(((MessageContent.RobotMarkdownContent) messageContent).title(), false, atUids);
                if (!TextUtils.equals(markdownExtendDo.originalCid, message.conversation().conversationId())) {

                    TraceUtils.trace("im", null, StringUtils.getAppendString("reeditRecallMsg with different cid"));
                    appendToInput(title, atUids);
                    return;
                }


                message.conversation().getMessage(markdownExtendDo.originalMsgId, false, DoraemonTools.newCallback(new Callback<Message>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String error, String reason) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "36155")) {
                            change.ipc$dispatch("36155", new Object[]{this, error, reason});
                            return;
                        }

                        TraceUtils.trace("im", null, StringUtils.getAppendString("reeditRecallMsg getMessage failed, error=", error, ", reason=", reason));
                    }

                    @Override
                    public void onSuccess(Message o) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "36183")) {
                            change.ipc$dispatch("36183", new Object[]{this, o});
                            return;
                        }

                        if (!AndTools.isActivityActive(ChatMsgBaseActivity.this)) {
                            return;
                        }

                        if (o == null) {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("reeditRecallMsg getMessage with null"));
                            appendToInput(title, atUids);
                            return;
                        }


                        if (o.recallStatus() == 1 || o.shieldStatus() == 1) {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("reeditRecallMsg getMessage is recall"));

                            appendToInput(title, atUids);
                            return;
                        }
                        ChatMenuHandler handler = ChatMenuHandlerFactory.getInstance().getHandler(ChatMenusGenerator.Menus.REPLY);
                        if (handler != null) {
                            if (handler instanceof MenuReplyHandler) {
                                MenuReplyHandler replyHandler = (MenuReplyHandler) handler;
                                replyHandler.setExtraText(title);
                                replyHandler.setNeedAppendAtInfo(false);
                                replyHandler.setAtUidMap(atUids);
                            }


                            handler.handle(ChatMsgBaseActivity.this, o.conversation(), o, mMenuSeed, null);
                        }
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "36162")) {
                            change.ipc$dispatch("36162", new Object[]{this, message, i});
                        }
                    }
                }, Callback.class, ChatMsgBaseActivity.this));


            }
        }
    }


    /**
     * 恢复被@人文本
     **/
    protected String restoreAtUid(String originText, boolean isToUid, final HashMap<Long, String> atUidsMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36874")) {
            return (String) change.ipc$dispatch("36874", new Object[]{this, originText, isToUid, atUidsMap});
        }
        if (!TextUtils.isEmpty(originText) && atUidsMap != null && !atUidsMap.isEmpty()) {
            try {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("(");
                for (Map.Entry<Long, String> entry : atUidsMap.entrySet()) {

                    sb.append(Pattern.quote(StringUtils.getAppendString("@", isToUid ? String.valueOf(entry.getKey()) : entry.getValue(), " ")));
                    sb.append("|");
                }
                sb.delete(sb.length() - 1, sb.length());
                sb.append(")");

                String pattern = sb.toString();

                Pattern r = Pattern.compile(pattern);

                Matcher m = r.matcher(originText);
                while (m.find()) {
                    String at = m.group();
                    String uidStr = at.replace("@", "");
                    uidStr = uidStr.replace(" ", "");
                    if (isToUid) {
                        uidStr = atUidsMap.get(Long.valueOf(uidStr));
                    }
                    originText = originText.replace(at, "@" + uidStr + "\u0007");
                }
            } catch (Exception e) {

                TraceUtils.trace("im", null, StringUtils.getAppendString("restoreAtUid failed, error=", e.getMessage()));
            }
        }

        return originText;
    }

    /**
     * 发表一条评论或回复一条回复
     */
    protected void sendComment(final Message msg, String content, Map<Long, String> atUIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36919")) {
            change.ipc$dispatch("36919", new Object[]{this, msg, content, atUIds});
            return;
        }
        showLoadingDialog();
        ApiEventListener<CommentIContentModel> listener = new ApiEventListener<CommentIContentModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object o, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35949")) {
                    change.ipc$dispatch("35949", new Object[]{this, o, progress});
                }
            }

            @Override
            public void onException(String errId, String errMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35939")) {
                    change.ipc$dispatch("35939", new Object[]{this, errId, errMsg});
                    return;
                }

                TraceUtils.trace("im", "sendComment", StringUtils.getAppendString("sendComment fail s:", errId, " s1:", errMsg));

                if (!isDestroyed()) {
                    dismissLoadingDialog();
                } else {
                    return;
                }

                if (MessageUtils.isAlreadyDeleteMsg(errId)) {
                    AndTools.showToast(errMsg);
                } else {
                    AndTools.showErrorToast(errId, errMsg);
                }
                //发表评论失败，关闭面板
                hideCommentInputPanel();

                if (mInputPanelUi.isBind()) {
                    mInputPanelUi.getCommentPlugin().clearInputCache(msg);
                }

            }

            @Override
            public void onDataReceived(CommentIContentModel result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35927")) {
                    change.ipc$dispatch("35927", new Object[]{this, result});
                    return;
                }
                if (!isDestroyed()) {
                    dismissLoadingDialog();
                } else {
                    return;
                }

                //关闭评论面板，清空评论面板输入缓存
                hideCommentInputPanel();
                if (mInputPanelUi.isBind()) {
                    mInputPanelUi.getCommentPlugin().clearInputCache(msg);
                }

            }
        };


        ChatUtil.sendComment(msg, content, atUIds, false,
                DoraemonTools.getEventButler()
                        .newCallback(listener, ApiEventListener.class,
                                ChatMsgBaseActivity.this));
    }

    public void checkAddTopicEmotionGuideMsg(Conversation conversation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36225")) {
            change.ipc$dispatch("36225", new Object[]{this, conversation});
        }
    }
}
