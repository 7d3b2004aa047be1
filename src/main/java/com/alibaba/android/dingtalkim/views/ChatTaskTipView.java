/*
 * Inflates a tip bar holding a task icon, a red dot and a text label on the common page background
 * colour, and the static shouldShowTip decides whether a conversation qualifies for such a tip.
 * Every constructor ends in initView, so the child views are bound whether the view is built from
 * code or from XML. The public fields hold a chat id, pending ids, a count, an id map and one
 * instance of each chat task listener type, but the methods here neither read nor write them.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatTaskListeners;
import unnamed.ChatTaskManager;
import unnamed.ConversationUtils;
import unnamed.R;
import unnamed.ResourceUtils;

public class ChatTaskTipView extends FrameLayout {
    private ImageView redDot;
    private IconFontTextView taskIcon;
    private TextView taskText;
    public Activity activity;
    public long chatId;
    public List<Long> pendingIds = new ArrayList<>();
    public int count = 0;
    public Map<Long, Long> idMap = new HashMap<>();
    public ChatTaskListeners.StateListener stateListener = new ChatTaskListeners.StateListener() {
    };
    public ChatTaskListeners.DataListener dataListener = new ChatTaskListeners.DataListener() {
    };
    public ChatTaskListeners.ChangeListener changeListener = new ChatTaskListeners.ChangeListener() {
    };
    public ChatTaskListeners.ErrorListener errorListener = new ChatTaskListeners.ErrorListener() {
    };
    public ChatTaskListeners.RefreshListener refreshListener = new ChatTaskListeners.RefreshListener() {
    };
    public ChatTaskListeners.LoadListener loadListener = new ChatTaskListeners.LoadListener() {
    };
    public ChatTaskListeners.ResultListener resultListener = new ChatTaskListeners.ResultListener() {
    };
    public ChatTaskListeners.EventListener eventListener = new ChatTaskListeners.EventListener() {
    };

    /**
     * Each of the four constructors calls initView only after super, because inflating into this
     * FrameLayout needs the base view to exist.
     */
    public ChatTaskTipView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ChatTaskTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatTaskTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * This constructor needs API 21, which matches the four-argument FrameLayout constructor it
     * delegates to.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChatTaskTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with this view as the root attaches the layout's views as children, so the
     * findViewById lookups that follow work only after the inflate.
     */
    private void initView(Context context) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        LayoutInflater.from(context).inflate(R.layout.im_chat_task, this);
        this.taskIcon = (IconFontTextView) findViewById(R.id.iv_task);
        this.redDot = (ImageView) findViewById(R.id.iv_red_dot);
        this.taskText = (TextView) findViewById(R.id.tv_task);
        setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ui_common_page_bg_color));
    }

    /**
     * Returns false for a null, special, tag 5 or deleted conversation, tested in that order.
     * Otherwise it returns true only when the task manager does not report the conversation id as
     * pending. The null test must come first because every later test reads the conversation.
     */
    public static boolean shouldShowTip(Conversation conversation) {
        if (conversation == null) return false;
        if (ConversationUtils.isSpecial(conversation)) return false;
        if (conversation != null && conversation.tag() == 5) return false;
        if (ConversationUtils.isDeleted(conversation)) return false;
        return !ChatTaskManager.getInstance().isPending(conversation.conversationId());
    }
}
