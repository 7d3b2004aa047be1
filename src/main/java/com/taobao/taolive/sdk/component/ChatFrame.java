/*
 * Shows the chat messages of one IM conversation in a RecyclerView that fills from the bottom.
 * onCreateView inflates the list and marks the frame attached. startListenMessage then either
 * loads up to ten earlier messages before registering a MessageListener, or registers the listener
 * straight away; when no Conversation was passed in, it first fetches one by mCid. Every batch,
 * whether history or live, goes through filterMessage, is converted to BarrageMessage items and is
 * appended by onGetMessages, and removed or recalled messages are dropped from the adapter by
 * message id. destroy clears the list, removes the listener and clears mIsAttached, so callbacks
 * that arrive later do nothing.
 */
package com.taobao.taolive.sdk.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalk.live.im.model.BarrageMessage;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.taobao.taolive.sdk.adapter.ChatListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BarrageMessageUtils;
import unnamed.ActivityUtils;
import unnamed.StringUtils;
import unnamed.LogUtils;
import unnamed.R;

/**
 * 对话列表组件，用于承载消息
 */
public class ChatFrame extends BaseFrame{
    /**
     * 每次获取的对话消息数量
     */
    private static final int DEFAULT_GET_CHAT_MESSAGES_COUNT=10;
    /**
     * Adapter
     */
    private ChatListAdapter mAdapter;
    /**
     * Set to null in destroy.
     */
    private Context mContext;
    /**
     * 会话ID
     */
    private String mCid;
    /**
     * 直播id
     */
    private String mLiveUuid;
    /**
     * Either given to the constructor or fetched lazily by getConversation; cleared in destroy.
     */
    private Conversation mConversation;
    /**
     * RecyclerView
     */
    private RecyclerView mMsgRecyclerView;
    /**
     * 当前滚动状态
     *<ul>
     *     <li>0：停止</li>
     *     <li>1：拖动中</li>
     *     <li>2：（手指离开屏幕）滑行</li>
     *</ul>
     */
    private int mRecyclerViewState =0;
    /**
     * 遇到直播开始消息时，设置为true后，只显示直播开始消息之后的对话消息
     */
    private boolean mIsWaitForStartSysMsg;
    /**
     * 当前是否已经拉取到了直播开始的系统消息，如果为true，收到的直播开始消息将被忽略
     */
    private boolean mIsGetStartSysMsg;
    /**
     * True only after onCreateView has inflated the list, and false again after destroy; every IM
     * callback checks it before touching the adapter or registering the listener.
     */
    private boolean mIsAttached;
    /**
     * Passed to BarrageMessageUtils only for live messages; history conversion passes null
     * instead.
     */
    private List<String> mLiveLinkCids;
    /**
     * 消息的监听器
     */
    private MessageListener messageListener;

    /**
     * 构造函数
     * @param context 上下文
     * @param cid 会话ID
     * @param liveUuid 直播ID
     * @param conversation 会话
     */
    public ChatFrame(Context context, String cid, String liveUuid, Conversation conversation) {
        super(context);
        this.mContext=context;
        this.mCid=cid;
        this.mLiveUuid=liveUuid;
        this.mConversation=conversation;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param cid 会话ID
     * @param liveUuid 直播id
     */
    public ChatFrame(Context context, String cid, String liveUuid) {
        // With a null conversation, the history path first resolves the conversation from mCid.
        this(context, cid, liveUuid,null);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            //设置布局
            stub.setLayoutResource(R.layout.taolive_frame_message);
            mMsgRecyclerView =(RecyclerView)stub.inflate();
            mAdapter = new ChatListAdapter(mContext);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Items stack from the bottom, so a short list sits at the bottom edge like a chat.
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgRecyclerView.setLayoutManager(layoutManager);
            mMsgRecyclerView.setAdapter(mAdapter);
            // Records the scroll state so that onGetMessages does not jump to the end while the
            // user is dragging or flinging.
            mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState =newState;
                }
            });

            // Left false when the stub is null, so every later callback is ignored and no list
            // exists.
            mIsAttached = true;
        }
    }

    /**
     * 设置多人连线会话id列表
     * @param cids 多人连线会话id列表
     */
    public void setLiveLinkCids(List<String> cids) {
        this.mLiveLinkCids = cids;
    }

    public List<String> getLiveLinkCids(){
        return mLiveLinkCids;
    }

    /**
     * 设置是否等待直播开始的系统消息
     * @param isWaitForStartMsg 等待直播开始的系统消息
     */
    public void setWaitForStartSysMsg(boolean isWaitForStartMsg) {
        this.mIsWaitForStartSysMsg = isWaitForStartMsg;
    }

    /**
     * 开始监听消息
     * @param fetchLastMsg 是否加载历史消息
     */
    public void startListenMessage(boolean fetchLastMsg) {
        // In the history path the listener is only registered after the fetch finishes, so history
        // is appended before any live message.
        if (fetchLastMsg) {
            getLastMessages();
        } else {
            registerIMService();
        }
    }

    private void getLastMessages() {
        // With an empty mCid nothing happens: no history is loaded and no listener is registered.
        if (!TextUtils.isEmpty(mCid)) {
            if (mConversation == null) {
                getConversation();
            } else {
                getLastMessages(mConversation);
            }
        }
    }

    /**
     * 获取会话
     */
    private void getConversation() {
        // Asynchronous lookup by mCid; on success the conversation is cached so later calls skip
        // this fetch.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                mConversation=conversation;
                getLastMessages(mConversation);
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                // On failure no history is shown, but the listener is still registered.
                LogUtils.log("live",
                        null,
                        StringUtils.concat(new String[]{"getConversation failed, errorCode=",errorCode,", reason=" + reason}));
                // The callback can arrive after destroy, so the attached flag is checked before
                // registering.
                if (mIsAttached) {
                    registerIMService();
                }
            }
        },mCid);
    }

    /**
     * 获取最新的{@value #DEFAULT_GET_CHAT_MESSAGES_COUNT}条消息
     * @param conversation 会话
     */
    private void getLastMessages(Conversation conversation) {
        // A null conversation, such as a null success result, skips history and registers the
        // listener directly, with no attached check.
        if (conversation == null) {
            registerIMService();
        } else {
            // The cid for history items comes from the conversation itself, not from mCid.
            final String cid=conversation.conversationId();
            // Requests at most DEFAULT_GET_CHAT_MESSAGES_COUNT earlier messages.
            conversation.listPreviousMessages(null, false, DEFAULT_GET_CHAT_MESSAGES_COUNT, new Callback<List<Message>>() {
                @Override
                public void onSuccess(final List<Message> msgs) {
                    if (mIsAttached) {
                        List<Message> filterMsgs=filterMessage(msgs);
                        final List<BarrageMessage> barrages = BarrageMessageUtils.toBarrageMessages(cid, null,filterMsgs);
                        onGetMessages(barrages);
                        // If the frame was detached before this result, neither the history nor
                        // the listener is applied.
                        registerIMService();
                    }
                }

                @Override
                public void onProgress(List<Message> messages, int i) {

                }

                @Override
                public void onException(String errorCode, String reason) {
                    LogUtils.log("live",
                            null,
                            StringUtils.concat(new String[]{"listPreviousMessages failed, errorCode=", errorCode,", reason=" + reason}));
                    if (mIsAttached) {
                        registerIMService();
                    }
                }
            });
        }
    }

    /**
     * 过滤消息
     * @param msgs 过滤前的消息
     * @return 过滤后的消息
     */
    private List<Message> filterMessage(List<Message> msgs) {
        // Filtering only applies while the live uuid is known, the start message has not been
        // found yet and the adapter is empty or absent; once the list has items, later batches
        // pass through unchanged.
        if (msgs != null && !msgs.isEmpty() && !TextUtils.isEmpty(mLiveUuid) && !mIsGetStartSysMsg && (mAdapter == null || mAdapter.getItemCount() <= 0)) {
            int i=0;
            // i ends at the index of the first matching start message, or at the list size when
            // none matches.
            for (Message msg : msgs) {
                //查询直播开始系统消息
                if (msg.creatorType() == Message.CreatorType.SYSTEM && msg.tag() == 600) {
                    Map<String, String> extension = msg.extension();
                    if (extension != null && !extension.isEmpty()) {
                        String liveState = extension.get("liveState");
                        String liveUuid = extension.get("liveUuid");
                        //如果msg所属的直播的liveUuid等于当前直播的liveUuid并且状态为1
                        if (TextUtils.equals(liveUuid, this.mLiveUuid) && TextUtils.equals(liveState, "1")) {
                            this.mIsGetStartSysMsg=true;
                            break;
                        }
                    }
                }
                i++;
            }
            // No match: when waiting for the start message the whole batch is dropped as null,
            // otherwise it is kept.
            if (i>=msgs.size()) {
                return this.mIsWaitForStartSysMsg? null: msgs;
            } else {
                if (i==0) {
                    return msgs;
                }
                // Example: with 10 messages and a match at index 3, subList(3, 10) keeps the start
                // message and the 6 after it; the result is a view backed by msgs.
                return msgs.subList(i, msgs.size());
            }
        } else {
            return msgs;
        }
    }

    /**
     * 注册消息服务监听器
     */
    private void registerIMService() {
        // Each call builds a new listener and replaces the field; unRegisterIMService removes the
        // one currently held in the field.
        this.messageListener = new MessageListener() {
            @Override
            public void onAdded(List<Message> addedMessages, DataType dataType) {
                if (mIsAttached) {
                    List<Message> filterMsgs=filterMessage(addedMessages);
                    // Live messages use mCid and the link cids, unlike history, which uses the
                    // conversation's own id and null.
                    List<BarrageMessage> barrages = BarrageMessageUtils.toBarrageMessages(mCid, mLiveLinkCids,filterMsgs);
                    onGetMessages(barrages);
                }
            }

            @Override
            public void onRemoved(List<Message> removedMessages) {
                if (mIsAttached && removedMessages != null && removedMessages.size() > 0) {
                    for (Message msg : removedMessages) {
                        // Only entries whose status is DELETED are removed; other entries in the
                        // list are ignored.
                        if (msg.status() == Message.MessageStatus.DELETED) {
                            //当有消息被删除的时候，如果Adapter中存在该消息，则要从中更新删除该消息
                            mAdapter.removeItem(msg.messageId());
                        }
                    }
                }
            }

            @Override
            public void onChanged(List<Message> changedMessages) {
                if (mIsAttached && changedMessages != null && changedMessages.size() > 0) {
                    for (Message msg : changedMessages) {
                        if (msg.recallStatus() == 1) {
                            //当有消息被撤回的时候，如果Adapter中存在该消息，则要从中删除该消息
                            mAdapter.removeItem(msg.messageId());
                        }
                    }
                }
            }
        };

        IMEngine.getIMService(MessageService.class).addMessageListener(this.messageListener);
    }

    /**
     * 解除消息服务监听器
     */
    private void unRegisterIMService() {
        // Removes the listener stored by the latest registerIMService call.
        IMEngine.getIMService(MessageService.class).removeMessageListener(this.messageListener);
    }

    /**
     * 重置对话列表
     */
    public void reset() {
        // With mCid emptied, a later startListenMessage(true) loads nothing and registers no
        // listener.
        this.mCid = "";
        if (this.mMsgRecyclerView != null) {
            this.mMsgRecyclerView.setVisibility(View.VISIBLE);
        }
        if (this.mAdapter != null) {
            this.mAdapter.clear();
        }
    }

    /**
     * 拉取到消息之后
     * @param barrages 消息
     */
    public void onGetMessages(List<BarrageMessage> barrages) {
        // Null or empty batches, and calls before the view exists, are ignored.
        if (barrages != null && barrages.size() != 0 && mAdapter != null && mMsgRecyclerView != null) {
            mAdapter.addItems(barrages);
            //recyclerView处于停止状态时，滑到最后
            if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE
                    && this.mMsgRecyclerView.getLayoutManager() != null) {
                // Example: 5 items plus 3 new gives a count of 8, so the list scrolls to position
                // 7.
                this.mMsgRecyclerView.getLayoutManager().scrollToPosition(this.mAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Shows a local text line with only the content and the current time set, through the same
     * append-and-scroll path.
     */
    public void addMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            BarrageMessage message = new BarrageMessage();
            message.liveContent = content;
            message.timestamp = ActivityUtils.getCurrentTime();
            List<BarrageMessage> list = new ArrayList<>();
            list.add(message);
            onGetMessages(list);
        }
    }

    /**
     * The flag is cleared last; callbacks that run after this see false and skip all work.
     */
    public void destroy() {
        reset();
        unRegisterIMService();
        mContext=null;
        mConversation=null;
        mIsAttached=false;
    }

    public void scrollToEnd() {
        if (this.mMsgRecyclerView != null) {
            // Runs after 100 ms and checks the attached flag again, because destroy may run in
            // between.
            this.mMsgRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsAttached) {
                        int lastPosition = mAdapter.getItemCount() - 1;
                        mMsgRecyclerView.getLayoutManager().scrollToPosition(lastPosition);
                    }
                }
            }, 100L);
        }
    }

    /**
     * Toggles between VISIBLE and INVISIBLE, so the list keeps its layout space; returns true only
     * when it became visible, and false when there is no view.
     */
    public boolean switchVisibility() {
        boolean visible = false;
        if (this.mMsgRecyclerView != null) {
            if (this.mMsgRecyclerView.getVisibility() == View.VISIBLE) {
                this.mMsgRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                this.mMsgRecyclerView.setVisibility(View.VISIBLE);
                visible = true;
            }
        }
        return visible;
    }
}
