package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.FeatureSwitch;
import unnamed.OAFilterModel;
import unnamed.TodoBoxPresenter;
import unnamed.TodoBoxView;
import unnamed.UserInfoManager;
import unnamed.ResourceIds3.DrawableIds;
import unnamed.ResourceIds3.StringIds;
import unnamed.ResourceIds3.ViewIds;

public class EnterpriseOAListActivity extends ChatMsgActivity implements TodoBoxView.OnEntryClickListener {
    /**
     * Records how the screen was entered ("ring_msg" or "work_msg") and is attached as "source" to
     * later tab-click events.
     */
    private String currentSource;
    private List<OAFilterModel> filterModels = new ArrayList<OAFilterModel>();
    private Conversation conversation;
    private TextView filterKeyText;
    private View filterView;
    private View filterCloseView;
    private View chatMainLayout;
    /**
     * Starts at 0 and is checked in onMessagesReceived, where a value of 0 stops any sender from
     * being picked.
     */
    private long lastSenderId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTodoTab();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyTodoTab();
    }

    /**
     * Runs only with the feature on and only when the intent has extras. It uses chatMainLayout
     * and oneboxPresenter, so both must already be set up.
     */
    private void applyTodoTab() {
        if (!FeatureSwitch.isOATodoEnabled()) {
            return;
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int index = extras.getInt("todo_check_tab_index", 1);
            if (index == 0) {
                currentSource = "ring_msg";
                CallbackFactory.getStatistics().ctrlClicked(null, "oa_todo_chat_workmsg_click", buildTrackParams());
                onTodoTabClick();
            } else {
                currentSource = "work_msg";
                Map<String, String> params = buildTrackParams();
                params.put("source", currentSource);
                CallbackFactory.getStatistics().ctrlClicked(null, "oa_todo_main_frame_enter", params);
                chatMainLayout.setVisibility(View.VISIBLE);
                this.oneboxPresenter.collapse();
            }
        }
    }

    @Override
    public final void initTitleActions() {
        // Title actions are added only when the base class allows them and a conversation is
        // known, because the settings action needs that conversation.
        if (canShowTitleActions() && conversation != null) {

            ImageView filterImgAction = oneboxPresenter.createTitleAction(null, DrawableIds.ic_actbar_filter_oa);
            if (filterImgAction != null) {
                filterImgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                filterImgAction.setContentDescription(getString(StringIds.ding_filter_tip));
                oneboxPresenter.addTitleAction(filterImgAction);
            }

            ImageView goImgAction = oneboxPresenter.createTitleAction(null, DrawableIds.menu_overflow);
            if (goImgAction != null) {
                goImgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainModuleInterface.getInstance().openConversationSetting(EnterpriseOAListActivity.this, conversation);
                    }
                });
                goImgAction.setContentDescription(getString(StringIds.title_activity_settings));
                oneboxPresenter.addTitleAction(goImgAction);
            }
        }
    }

    @Override
    protected final long getLocateMessageId() {
        return 0;
    }

    @Override
    protected final int getChatScene() {
        // This screen reports its own fixed chat scene value to the base class.
        return 8;
    }

    @Override
    protected final void initBanner() {
        if (!FeatureSwitch.isOATodoEnabled()) {
            super.initBanner();
        }
    }

    @Override
    public final void initMainBoard() {
        super.initMainBoard();
        this.chatMainLayout = findViewById(ViewIds.layout_chat_mainborad);
        if (FeatureSwitch.isOATodoEnabled()) {
            this.chatMainLayout.setPadding(0, DisplayUtils.dp2px(this, 60.0F), 0, 0);
        }
    }

    @Override
    protected final void initOnebox() {
        // When the feature is off, the base onebox is kept unchanged.
        if (!FeatureSwitch.isOATodoEnabled()) {
            super.initOnebox();
            return;
        }
        FrameLayout stubContainer = (FrameLayout) findViewById(ViewIds.stub_onebox_container);
        TodoBoxView todoBoxView = new TodoBoxView(this);
        // The container is emptied and any presenter the base class created is detached and
        // destroyed, so it does not stay alive next to the new one.
        if (this.oneboxPresenter != null) {
            stubContainer.removeAllViews();
            this.oneboxPresenter.detach();
            this.oneboxPresenter.destroy();
        }
        // Full width, with the height of the content.
        stubContainer.addView(todoBoxView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        todoBoxView.setOnEntryClickListener(this);
        // Clicks on entries in the view go back to this activity as tab and setting clicks, and
        // the presenter loads more data by pulling from the top.
        this.oneboxPresenter = new TodoBoxPresenter(this, todoBoxView, LoadMoreDataType.PULL_FROM_UP);
    }

    @Override
    protected final void onMessagesReceived(List<Message> messages, MessageListener.DataType dataType) {
        super.onMessagesReceived(messages, dataType);
        // This stays -1 unless a message in this conversation has a non-zero sender and
        // lastSenderId is also non-zero; only the first matching message counts.
        long senderId = -1L;
        for (Message message : messages) {
            Conversation conversation = message.conversation();
            if (this.conversation != null &&
                    TextUtils.equals(conversation.conversationId(), this.conversation.conversationId()) &&
                    0L != lastSenderId &&
                    0L != message.senderId()) {
                senderId = message.senderId();
                break;
            }
        }
        // Each filter model is rewritten: it is set when its app's senderUid equals senderId and
        // cleared otherwise. With senderId at -1, every model is cleared, including the "all"
        // entry, whose senderUid is 0.
        for (OAFilterModel filterModel : filterModels) {
            if (filterModel.app.senderUid == senderId) {
                filterModel.hasNewMessage = true;
            } else {
                filterModel.hasNewMessage = false;
            }
        }
    }

    @Override
    public final void onWorkTabClick() {
        chatMainLayout.setVisibility(View.VISIBLE);
        this.oneboxPresenter.collapse();

        Map<String, String> params = buildTrackParams();
        params.put("source", currentSource);
        CallbackFactory.getStatistics().ctrlClicked("oa_todo_worktab_click", params);
    }

    @Override
    public final void onTodoTabClick() {
        chatMainLayout.setVisibility(View.GONE);
        this.oneboxPresenter.expand(true);

        Map<String, String> params = buildTrackParams();
        params.put("source", currentSource);
        TodoBoxPresenter presenter = this.oneboxPresenter;
        // When the presenter has no count info yet, the unread count is reported as "0".
        params.put("unread_cnt", String.valueOf(presenter.countInfo != null ? presenter.countInfo.workCount : 0));
        CallbackFactory.getStatistics().ctrlClicked("oa_todo_todotab_click", params);
    }

    @Override
    public final void onSettingClick() {
        MainModuleInterface.getInstance().openConversationSetting(this, conversation);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        conversation = this.getConversation();
        if (null != conversation) {
            // Asks for the apps listed under scene 16 for this conversation; a null result adds no
            // per-app models.
            List<MicroAPPObject> apps = OAInterface.getInstance().listAppsByScene(conversation.conversationId(), 16);
            if (null != apps) {
                for (MicroAPPObject app : apps) {
                    OAFilterModel filterModel = new OAFilterModel();
                    filterModel.app = app;
                    filterModels.add(filterModel);
                }
            }
        }
        OAFilterModel allOAModel = new OAFilterModel();
        MicroAPPObject app = new MicroAPPObject();
        app.name = getString(StringIds.dt_im_oa_all);
        app.senderUid = 0L;
        allOAModel.selected = true;
        allOAModel.hasNewMessage = false;
        allOAModel.app = app;
        // Inserted at index 0 so the "all" entry comes first; the close handler and the initial
        // label both read index 0.
        this.filterModels.add(0, allOAModel);
        filterView = findViewById(ViewIds.filter_layout);
        filterView.setVisibility(View.GONE);
        filterKeyText = (TextView) findViewById(ViewIds.filter_key);
        filterCloseView = findViewById(ViewIds.img_close);
        String appName = getAppDisplayName(filterModels.get(0).app);
        // The bar starts labelled with the "all" entry's name, and isAll is false, so that name is
        // passed on as the filter key.
        applyFilter(appName, false);
        filterKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        filterCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filterModels.isEmpty()) {
                    OAFilterModel model = filterModels.get(0);
                    if (model != null) {
                        // Closing the filter reloads messages with zero bounds, sets the label
                        // back to the first entry, and hides the bar.
                        reloadMessages(0L, 0L, false);
                        MicroAPPObject app = model.app;
                        String appName = getAppDisplayName(app);
                        if (!TextUtils.isEmpty(appName)) {
                            applyFilter(appName, false);
                        }
                        filterView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null app. Otherwise it uses the name for the matching locale when that
     * name is non-empty, else `app.name`. For example, under zh-TW with an empty nameZhTw the
     * result is `app.name`; a locale outside the four checked also gets `app.name`.
     */
    private static String getAppDisplayName(MicroAPPObject app) {
        if (app == null) {
            return null;
        }

        String appName = app.name;
        if (DisplayUtils.isZhTw()) {
            if (!TextUtils.isEmpty(app.nameZhTw)) {
                appName = app.nameZhTw;
            }
        } else if (DisplayUtils.isZhCn()) {
            if (!TextUtils.isEmpty(app.nameZhCn)) {
                appName = app.nameZhCn;
            }
        } else if (DisplayUtils.isEnUs()) {
            if (!TextUtils.isEmpty(app.nameEnUs)) {
                appName = app.nameEnUs;
            }
        } else if (DisplayUtils.isJaJp()) {
            if (!TextUtils.isEmpty(app.nameJaJp)) {
                appName = app.nameJaJp;
            }
        }

        return appName;
    }

    /**
     * With the feature on, the key goes to the presenter, as null when isAll is set. With it off,
     * the bar text becomes "prefix:key", for example "<prefix>:All".
     */
    private void applyFilter(String filterKey, boolean isAll) {
        if (FeatureSwitch.isOATodoEnabled()) {
            if (oneboxPresenter != null) {
                if (isAll) {
                    oneboxPresenter.setFilterKey((String) null);
                } else {
                    oneboxPresenter.setFilterKey(filterKey);
                }
            }
        } else {
            filterKeyText.setText(String.format("%s:%s", getString(StringIds.dt_work_oa_message_filter_option_prefix), filterKey));
        }
    }

    /**
     * A new mutable map is built on each call, so callers can add "source" or other keys without
     * affecting one another.
     */
    public static Map<String, String> buildTrackParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("org_id", String.valueOf(UserInfoManager.getInstance().getCurrentOrgId()));
        return params;
    }
}
