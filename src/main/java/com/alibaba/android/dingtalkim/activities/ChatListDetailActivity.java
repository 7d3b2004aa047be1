/*
 * Shows a read-only list of chat messages handed over from another screen, with a header giving
 * their time range and an optional bottom bar for forward or save-to-space actions. parseIntent
 * reads the flags and a cache key from the intent, takes the selected messages out of
 * MessageSelectCache and converts them to ChatDetailModel items. onCreate then builds a
 * ChatListDetailPresenter and acts as its view: the presenter drives setPresenter,
 * getDataListComplete, updateTitle and the loading and error methods. It also supplies the
 * markdown parser, executor and parse cache that this class exposes as an MdBizProvider. On save
 * the messages are put back into the cache under a fresh key, so the list survives recreation.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.LinkSpannableCache;
import com.alibaba.android.dingtalkim.chatlistdetail.ChatListDetailContract;
import com.alibaba.android.dingtalkim.chatlistdetail.ChatListDetailPresenter;
import com.alibaba.android.dingtalkim.chatlistdetail.adapter.ChatListDetailAdapter;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailConvert;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.mdrender.MdBizProvider;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutNodeRendererContext;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.mdrender.util.MdUrlDispatcher;
import com.alibaba.android.dingtalkim.mdrender.util.MdUrlDispatcherPolicy;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.android.dingtalkim.views.NestListView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.commonmark.parser.Parser;

/**
 * 聊天记录详情列表页面
 */
public class ChatListDetailActivity extends DingtalkBaseActivity implements ChatListDetailContract.View, MdBizProvider {

    /**
     * Every method in the class, and in its anonymous listeners, first asks
     * AndroidInstantRuntime.support whether $ipChange handles that method's key; if so, the call
     * and its arguments go to ipc$dispatch and its result is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Assigned only in setPresenter, never directly by onCreate; every presenter call in this
     * class depends on that having happened.
     */
    private ChatListDetailContract.Presenter presenter;

    /**
     * Built once in parseIntent and passed to the presenter; updateTimeSplit and
     * onSaveInstanceState read this list, not the one handed to getDataListComplete.
     */
    private List<ChatDetailModel> models;
    private long dingId;
    /**
     * Taken from the intent; used for the title lookup, forwarding, the adapter and the
     * enterprise-group check when saving a capture.
     */
    private Conversation conversation;
    /**
     * The message passed in the intent; link clicks take their conversation from it and are
     * ignored while it is null.
     */
    private Message originalMessage;

    private NestListView listView;
    private ChatListDetailAdapter adapter;

    private String title;

    /**
     * When true, parseIntent clears canForward and canToTask.
     */
    private boolean canSaveToSpace; //是否可收藏到钉盘

    // bottom bar (包括转发, 收藏, 任务)
    private RelativeLayout bottomLayout;
    private LinearLayout forwardLayout; //转发入口
    private LinearLayout saveToSpaceLayout; //保存到钉盘

    /**
     * Inflated on the first updateTimeSplit call and kept as a non-selectable list header; later
     * calls only change its text and visibility.
     */
    private View timeSplitView; //聊天记录时间段区间的View

    private boolean canForward; //是否可以一起转发

    /**
     * Read from the intent and counted by shouldShowBottomBar; updateBottomBar sets up no control
     * of its own for it.
     */
    private boolean canToTask;

    /**
     * md 渲染
     */
    private LayoutRender mdRender;

    /**
     * Policy handed to MdUrlDispatcher for links clicked in rendered markdown; its single override
     * returns false, so that kind of URL is not enabled on this screen.
     */
    private MdUrlDispatcherPolicy urlPolicy = new MdUrlDispatcherPolicy() {
        private static transient IpChange $ipChange;

        @Override
        public boolean enableDingtalkUrl() {
            if (AndroidInstantRuntime.support($ipChange, "17604")) {return ((Boolean) $ipChange.ipc$dispatch("17604", new Object[]{this})).booleanValue();}
            return false;
        }
    };

    /**
     * Order matters: parseIntent must fill models before the presenter receives them, and the
     * views must exist before data arrives. The render is built before getChatList so getMdRender
     * returns it rather than null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "18511")) {$ipChange.ipc$dispatch("18511", new Object[]{this, savedInstanceState});return;}
        super.onCreate(savedInstanceState);
        parseIntent(getIntent(),savedInstanceState);
        setContentView(R.layout.layout_chat_detail_list);
        initView();
        // Defaults to -1 when the intent carries no seed.
        long menuReportSeed = IntentUtils.getLong(getIntent(),"intent_key_menu_seed", -1);
        // The new object is not kept; the presenter field is filled only through setPresenter,
        // which the next line relies on.
        new ChatListDetailPresenter(this, models, menuReportSeed,this);
        presenter.registerBroadcast();
        // A title from the intent is shown directly; otherwise the presenter is asked for one
        // based on the conversation.
        if(TextUtils.isEmpty(title)){
            presenter.getTitle(conversation);
        }else{
            updateTitle(title);
        }
        initMdRender();
        presenter.getChatList();
    }

    /**
     * Flags come straight from the intent, but the messages come from MessageSelectCache, keyed by
     * a timestamp.
     */
    private void parseIntent(Intent intent, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "18318")) {$ipChange.ipc$dispatch("18318", new Object[]{this, intent, savedInstanceState});return;}
        title = IntentUtils.getString(intent, "title");
        conversation = (Conversation) IntentUtils.getSerializable(intent, "conversation");
        originalMessage = (Message) IntentUtils.getSerializable(intent, "message");
        canSaveToSpace = IntentUtils.getBoolean(intent,"intent_key_chat_list_can_save_to_space", false);
        canForward = IntentUtils.getBoolean(intent, "intent_key_chat_list_can_forward", false);
        canToTask = IntentUtils.getBoolean(intent, "intent_key_chat_list_can_to_task", false);
        if (canSaveToSpace) {
            //详情页的保存钉盘与其他不兼容
            canForward = false;
            canToTask = false;
        }

        // After recreation the key written by onSaveInstanceState wins over the intent's.
        // Bundle.getLong returns 0 when that key was never written, as happens when models was
        // null at save time.
        long timeStamp;
        if (savedInstanceState != null) {
            timeStamp = savedInstanceState.getLong("intent_key_time_stamp");
        } else {
            timeStamp = IntentUtils.getLong(intent, "intent_key_time_stamp", 0);
        }
        // removeCache takes the entry out, so the same key cannot be read twice; this is why
        // onSaveInstanceState adds the messages again under a new key.
        List<Message> messages = MessageSelectCache.getInstance().removeCache(timeStamp);
        models = ChatDetailConvert.convertModels(messages);
        // A null or empty result is only traced; the screen still opens, and the header and bottom
        // bar are later hidden for it.
        if (models == null || models.size() == 0) {
            TraceUtils.trace("im", "ChatListDetailActivity", "ChatDetailModels is empty");
        }
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "18325")) {$ipChange.ipc$dispatch("18325", new Object[]{this});return;}
        // Only the list and bottom-bar views are looked up here; the time-range header and the
        // scroll view used for capture are obtained when needed.
        listView = (NestListView) findViewById(R.id.listview);
        listView.setExpanded(true);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        forwardLayout = (LinearLayout) findViewById(R.id.ll_forward);
        saveToSpaceLayout = (LinearLayout) findViewById(R.id.ll_save_to_space);
    }

    /**
     * Builds the markdown render bound to this activity, the "IMAGE" artifact from Doraemon used
     * as ImageMagician, and the list. The two listeners send link and image taps to
     * MdUrlDispatcher; the last argument is null.
     */
    private void initMdRender() {
        if (AndroidInstantRuntime.support($ipChange, "18322")) {$ipChange.ipc$dispatch("18322", new Object[]{this});return;}
        mdRender = LayoutRender.builder().build(this, (ImageMagician) Doraemon.getArtifact("IMAGE"), listView, new LayoutNodeRendererContext.LinkClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onUrlClickedListener(long msgId, String url) {
                if (AndroidInstantRuntime.support($ipChange, "17516")) {$ipChange.ipc$dispatch("17516", new Object[]{this, msgId, url});return;}
                if (originalMessage == null) {
                    return;
                }

                // This local shadows the field: the conversation comes from originalMessage, not
                // from the intent's conversation extra.
                Conversation conversation = originalMessage.conversation();

                MdUrlDispatcher.dispatchMdUrl(url, msgId, conversation, ChatListDetailActivity.this, urlPolicy, null);
            }
        }, new LayoutNodeRendererContext.ImageClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onImageClickListener(View view, Message message, List<String> dingtalkUrls, String anchor,
                                             Map<String, AuthMediaParam> medias) {
                if (AndroidInstantRuntime.support($ipChange, "17538")) {$ipChange.ipc$dispatch("17538", new Object[]{this, view, message, dingtalkUrls, anchor, medias});return;}

                MdUrlDispatcher.displayMdImagePreview(ChatListDetailActivity.this, view, message, dingtalkUrls, anchor,
                        medias);
            }
        }, null);
    }

    /**
     * Since parseIntent clears the other two flags when canSaveToSpace is set, the bar shows
     * either save-to-space alone or the forward/task pair.
     */
    private boolean shouldShowBottomBar() {
        if (AndroidInstantRuntime.support($ipChange, "18789")) {return ((Boolean) $ipChange.ipc$dispatch("18789", new Object[]{this})).booleanValue();}
        return canForward || canToTask || canSaveToSpace;
    }

    /**
     * Runs after each data delivery; the bar is hidden when no action is allowed or the delivered
     * list is null or empty, and the click listeners are set again on every call.
     */
    private void updateBottomBar(List<ChatDetailModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "18909")) {$ipChange.ipc$dispatch("18909", new Object[]{this, list});return;}
        if (!shouldShowBottomBar() || list == null || list.isEmpty()) { //不需要展示, 或者列表为空
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if (canForward) {
                forwardLayout.setVisibility(View.VISIBLE);
                forwardLayout.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "17633")) {$ipChange.ipc$dispatch("17633", new Object[]{this, v});return;}
                        presenter.forward(conversation, originalMessage);
                    }
                });
            } else {
                forwardLayout.setVisibility(View.GONE);
            }
            if (canSaveToSpace) {
                saveToSpaceLayout.setVisibility(View.VISIBLE);
                // The click goes on the btn_save child, not on the whole layout as with forward.
                View vSaveToSpace = saveToSpaceLayout.findViewById(R.id.btn_save);
                vSaveToSpace.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "17679")) {$ipChange.ipc$dispatch("17679", new Object[]{this, v});return;}
                        // Passes the layout's scroll_view to the presenter for capture.
                        presenter.captureScreen((ScrollView) findViewById(R.id.scroll_view));
                    }
                });
            } else {
                saveToSpaceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the range of timeSpan labels across models in a list header. For example, labels
     * "A","A","B" give "A ~ B", while "A","A" give just "A".
     */
    private void updateTimeSplit() {
        if (AndroidInstantRuntime.support($ipChange, "18996")) {$ipChange.ipc$dispatch("18996", new Object[]{this});return;}
        boolean isAdd = false;
        if (timeSplitView == null) {
            timeSplitView = LayoutInflater.from(this).inflate(R.layout.view_chat_detail_time_split, null);
            // Added with isSelectable false; on the first delivery getDataListComplete calls this
            // before setAdapter, so the header is in place before the adapter is attached.
            listView.addHeaderView(timeSplitView,null,false);
        }
        if (models != null && models.size() > 0) {
            String minTimeSpan = null;
            String maxTimeSpan = null;
            // minTimeSpan keeps the first non-empty label; maxTimeSpan is replaced whenever the
            // label differs, so it ends as the last model's label.
            for (ChatDetailModel model : models) {
                if (TextUtils.isEmpty(minTimeSpan)) {
                    minTimeSpan = model.timeSpan;
                }

                if (!TextUtils.equals(model.timeSpan, maxTimeSpan)) {
                    maxTimeSpan = model.timeSpan;
                }
            }

            String timeSplitShow = null;
            if (!TextUtils.isEmpty(minTimeSpan)) {
                if (TextUtils.equals(minTimeSpan, maxTimeSpan)) {
                    timeSplitShow = minTimeSpan;
                } else {
                    timeSplitShow = StringUtils.getAppendString(minTimeSpan, " ~ ", maxTimeSpan);
                }
            }

            if (!TextUtils.isEmpty(timeSplitShow)) {
                TextView tvSplitTime = (TextView) timeSplitView.findViewById(R.id.tv_time_split);
                tvSplitTime.setText(timeSplitShow);
                isAdd = true;
            }
        }

        // When models is empty or has no non-empty label, the header stays attached but is hidden.
        if (timeSplitView != null) {
            timeSplitView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismissLoading() {
        if (AndroidInstantRuntime.support($ipChange, "17828")) {$ipChange.ipc$dispatch("17828", new Object[]{this});return;}
        dismissLoadingDialog();
    }

    @Override
    public void finishActivity() {
        if (AndroidInstantRuntime.support($ipChange, "17938")) {$ipChange.ipc$dispatch("17938", new Object[]{this});return;}
        finish();
    }

    /**
     * The header update runs first so it is added ahead of setAdapter; later deliveries only swap
     * the adapter's list.
     */
    @Override
    public void getDataListComplete(List<ChatDetailModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "18101")) {$ipChange.ipc$dispatch("18101", new Object[]{this, list});return;}
        updateTimeSplit();

        if (adapter != null) {
            adapter.setList(list);
        } else {
            // The adapter is created once with the dingId, original message and conversation;
            // later calls do not pass these again.
            adapter = new ChatListDetailAdapter(this, list,true);
            adapter.setDingId(dingId);
            adapter.setOrigMessage(originalMessage);
            adapter.setConversation(conversation);
            listView.setAdapter(adapter);
        }

        updateBottomBar(list);
    }

    /**
     * The parser, executor and parse cache belong to the presenter; this class only forwards them
     * to MdBizProvider callers, so they need the presenter to be set.
     */
    @Override
    public Parser getMarkdownParser() {
        if (AndroidInstantRuntime.support($ipChange, "18194")) {return (Parser) $ipChange.ipc$dispatch("18194", new Object[]{this});}
        return presenter.getParser();
    }

    @Override
    public ThreadExecutor getMdInstantExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "18306")) {return (ThreadExecutor) $ipChange.ipc$dispatch("18306", new Object[]{this});}
        return presenter.getMdInstantExecutor();
    }

    @Override
    public MdParseCacher getMdParseCacher() {
        if (AndroidInstantRuntime.support($ipChange, "18308")) {return (MdParseCacher) $ipChange.ipc$dispatch("18308", new Object[]{this});}
        return presenter.getMdParseCacher();
    }

    @Override
    public LayoutRender getMdRender() {
        if (AndroidInstantRuntime.support($ipChange, "18312")) {return (LayoutRender) $ipChange.ipc$dispatch("18312", new Object[]{this});}
        return mdRender;
    }

    @Override
    public Message getOriginalMessage() {
        if (AndroidInstantRuntime.support($ipChange, "18314")) {return (Message) $ipChange.ipc$dispatch("18314", new Object[]{this});}
        return originalMessage;
    }

    @Override
    public boolean isActive() {
        if (AndroidInstantRuntime.support($ipChange, "18356")) {return ((Boolean) $ipChange.ipc$dispatch("18356", new Object[]{this})).booleanValue();}
        return AndTools.isActivityActive(this);
    }

    /**
     * The presenter is torn down before super.onDestroy; the shared LinkSpannableCache instance is
     * trimmed each time this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "18589")) {$ipChange.ipc$dispatch("18589", new Object[]{this});return;}
        if (presenter != null) {
            presenter.destroy();
        }
        LinkSpannableCache.getInstance().trim();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Because parseIntent removed the old cache entry, the messages are added again under the
        // new timestamp that addCache returns. Null models and models without a message are
        // skipped; nothing is written when models is null.
        if (AndroidInstantRuntime.support($ipChange, "18598")) {$ipChange.ipc$dispatch("18598", new Object[]{this, outState});return;}
        super.onSaveInstanceState(outState);
        if (models != null) {
            ArrayList<Message> list = new ArrayList<>(models.size());
            for (ChatDetailModel model : models) {
                if (model != null && model.message != null) {
                    list.add(model.message);
                }
            }

            long timeStamp = MessageSelectCache.getInstance().addCache(list);

            outState.putLong("intent_key_time_stamp", timeStamp);
        }
    }

    @Override
    public void showError(String error, String detail) {
        if (AndroidInstantRuntime.support($ipChange, "18794")) {$ipChange.ipc$dispatch("18794", new Object[]{this, error, detail});return;}
        AndTools.showErrorToast(error, detail);
    }

    @Override
    public void showLoading() {
        if (AndroidInstantRuntime.support($ipChange, "18846")) {$ipChange.ipc$dispatch("18846", new Object[]{this});return;}
        showLoadingDialog();
    }
    
    @Override
    public void updateCaptureUrl(String mediaUrl, String captureMediaId) {
        if (AndroidInstantRuntime.support($ipChange, "18924")) {$ipChange.ipc$dispatch("18924", new Object[]{this, mediaUrl, captureMediaId});return;}
        // oid stays 0 unless the conversation is an enterprise group, in which case
        // ConversationUtils.getConversationOid supplies it.
        long oid = 0;
        if (conversation != null && ConversationUtils.isEnterpriseGroup(conversation)) {
            oid = ConversationUtils.getConversationOid(conversation);
        }
        SpaceInterface.getInterfaceImpl().navForSaveLocalUrl(ChatListDetailActivity.this,oid,mediaUrl);
    }

    @Override
    public void updateTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "19094")) {$ipChange.ipc$dispatch("19094", new Object[]{this, title});return;}
        // Empty titles are ignored, so the action bar keeps whatever it already showed; mActionBar
        // comes from DingtalkBaseActivity.
        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * The only place the presenter field is assigned.
     */
    @Override
    public void setPresenter(ChatListDetailContract.Presenter presenter) {
        if (AndroidInstantRuntime.support($ipChange, "18729")) {$ipChange.ipc$dispatch("18729", new Object[]{this, presenter});return;}
        this.presenter = presenter;
    }

}
