/*
 * Specialises ChatMsgActivity for channel conversations, adding a sender filter and org-aware
 * navigation. initView builds filterModels, with an "all messages" entry at index 0 (senderUid 0)
 * followed by one entry per service-window app of the conversation's org. Picking an entry in the
 * popup stores its senderUid in selectedSenderId, which getFilterSenderId reports to the parent,
 * and reloads messages. onMessagesReceived marks entries whose sender has unseen messages, and a
 * conversation listener added in onCreate and removed in onDestroy keeps currentConversation fresh
 * and closes the screen on disband or kick-out. onRightClick opens the org detail page when the
 * org is authorised, or else its auth page in a web view.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelAppModel;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterAdapter;
import unnamed.FilterModel;
import unnamed.FilterPopup;
import unnamed.ChannelOrgManager;
import unnamed.R;

public class ChannelMsgListActivity extends ChatMsgActivity {
    private View filterLayout;
    private TextView filterKeyView;
    private Conversation currentConversation;
    TextView notifyTextView;
    FilterPopup filterPopup;
    List<FilterModel> filterModels = new ArrayList();
    /**
     * 0 means no sender filter, i.e. the "all messages" entry.
     */
    long selectedSenderId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.addConversationChangeListener(conversationListener);
        // The bottom bar is inflated only while the enterprise_homepage2 feature is off; its enter
        // button does the same as the title bar's right click.
        if (!ContactInterface.getInstance().isFeatureOn("enterprise_homepage2")) {
            bottomStub = (ViewStub) findViewById(R.id.channel_bottom_layout);
            bottomStub.inflate();
            findViewById(R.id.enter_channel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick();
                }
            });
        }
    }

    /**
     * 初始化标题栏上的右侧菜单图标，并添加点击事件
     */
    @Override
    public final void setupActionBarMenu() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        // currentConversation is set in initView, so the menu is built only once the conversation
        // is known and the title bar exists.
        if (shouldShowMenu() && currentConversation != null && titleBar != null) {

            ImageView filterView = titleBar.createMenuIcon(null, R.drawable.ic_actbar_filter_oa);
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            titleBar.addMenuView(filterView);

            ImageView goView = titleBar.createMenuIcon(null, R.drawable.menu_overflow);
            goView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                    Navigator navigator1 = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator1.from(ChannelMsgListActivity.this).to("https://qr.dingtalk.com/page/channelsetting", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent paramIntent) {
                            dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                            // The settings page receives the conversation as last refreshed by
                            // conversationListener.
                            paramIntent.putExtra("conversation", currentConversation);
                            return paramIntent;
                        }
                    });
                }
            });
            titleBar.addMenuView(goView);
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onDestroy();
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
    }

    /**
     * Each callback matches on conversationId, so other conversations in a batch are ignored.
     */
    private ConversationChangeListener conversationListener = new ConversationChangeListener() {
        @Override
        public void onNotificationChanged(List<Conversation> list) {
            if (list != null) {
                for (Conversation conversation : list) {
                    if (conversation != null
                            && (conversation.conversationId() != null )
                            && (currentConversation !=null)
                            && (conversation.conversationId().equals(currentConversation.conversationId()))) {
                        // Swaps in the newer object with the same id so later navigation passes
                        // up-to-date state.
                        currentConversation = conversation;
                        break;
                    }
                }
            }
        }

        @Override
        public void onTopChanged(List<Conversation> list) {
            if (list != null) {
                for (Conversation conv : list) {
                    if (conv != null
                            && (conv.conversationId() != null)
                            && (currentConversation !=null)
                            && (conv.conversationId().equals(currentConversation.conversationId()))) {
                        currentConversation = conv;
                        break;
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(List<Conversation> list) {
            dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
            if (list != null && currentConversation!=null) {
                for (Conversation conversation : list) {
                    if (conversation != null
                            && (conversation.conversationId() != null )
                            && (conversation.conversationId().equals(currentConversation.conversationId()))) {
                        // Both a disbanded conversation and a kick-out close the screen; any other
                        // status leaves it open.
                        if (conversation.status() == Conversation.ConversationStatus.DISBAND) {
                            finish();
                            break;
                        } else if (conversation.status() == Conversation.ConversationStatus.KICKOUT) {
                            finish();
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override protected final void onRightClick() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onRightClick();
        // The org is found by conversation id; with no org, nothing beyond the parent's handling
        // happens.
        ChannelOrgModel orgModel = ChannelOrgManager.getInstance().getOrgByConversationId(getConversationId());
        if (orgModel !=null) {
            if (orgModel.isAuthed) {
                final ChannelOrgModel channelOrgModel = orgModel;
                Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                nav.from(this)
                                .to("https://qr.dingtalk.com/page/channeldetail", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                                // NEW_TASK is added to the intent that opens the detail page,
                                // which receives the org through the org_id extra.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("org_id", channelOrgModel.orgId);
                                return intent;
                            }
                        });
            } else {
                String corpId = orgModel.corpId;
                String url = orgModel.authPage;
                if (!TextUtils.isEmpty(url)) {
                    // The literal placeholder is tried first, then its URL-encoded form; only one
                    // form is replaced, and an empty authPage opens nothing.
                    if (url.contains("$CORPID$")) {
                        url = url.replace("$CORPID$", corpId);
                    } else if (url.contains("%24CORPID%24")) {
                        url = url.replace("%24CORPID%24", corpId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(this,bundle,
                                                                                      Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
    }

    @Override
    protected final long getFilterSenderId() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        return selectedSenderId;
    }

    @Override
    protected final int getChatType() {
        return 8;
    }

    @Override
    protected final void onMessagesLoaded(List<Message> list) {
    }

    @Override
    protected final void onUiMessagesLoaded(List<Message> uiList) {
        super.onUiMessagesLoaded(uiList);
    }

    @Override
    protected final void onMessagesReceived(List<Message> messages, MessageListener.DataType dataType) {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onMessagesReceived(messages, dataType);

        // -1 marks that no message from another sender was found.
        long senderId = -1;
        for (Message message : messages) {
            Conversation conversation = message.conversation();
            if (currentConversation!=null && conversation !=null && TextUtils.equals(conversation.conversationId(), currentConversation.conversationId())) {
                // Only counts while a specific sender is selected: with filter 100 and messages
                // from 100 then 200, senderId becomes 200 and the loop stops.
                if (selectedSenderId !=0 && selectedSenderId != message.senderId()) {
                    senderId = message.senderId();
                    break;
                }
            }
        }
        // The banner is shown here and hidden again only when the flagged entry is picked in the
        // popup.
        if (senderId != -1 && notifyTextView !=null) {
            notifyTextView.setVisibility(View.VISIBLE);
        }
        // Every entry is recomputed, so flags from earlier batches are cleared unless the same
        // sender appears again; with senderId -1 no entry whose senderUid differs from -1 is
        // flagged.
        for (FilterModel model : filterModels) {
            if (model.appModel.senderUid == senderId) {
                model.hasNew = true;
            } else  {
                model.hasNew = false;
            }
        }
        if (filterPopup!=null) {
            filterPopup.refresh();
        }
    }

    @Override
    protected final void initView() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.initView();
        // Read after super.initView so the parent has set up the conversation first.
        currentConversation = getConversation();
        if (currentConversation !=null) {
            ChannelOrgModel channelOrgModel = ChannelOrgManager.getInstance().getOrgByConversationId(currentConversation.conversationId());
            if (channelOrgModel !=null) {
                List<ChannelAppModel> appModelList = channelOrgModel.serviceWindowAppModels;
                if (appModelList!=null) {
                    for (ChannelAppModel appModel : appModelList) {
                        FilterModel filterModel = new FilterModel();
                        filterModel.appModel = appModel;
                        filterModels.add(filterModel);
                    }
                }
            }
        }
        FilterModel filterModelAll = new FilterModel();
        ChannelAppModel channelAppModel = new ChannelAppModel();
        channelAppModel.name = getString(R.string.all_message);
        channelAppModel.senderUid = 0;
        filterModelAll.selected = true;
        filterModelAll.hasNew = false;
        filterModelAll.appModel = channelAppModel;

        // Placed at index 0 so popup position 0 is always "all messages" and later positions map
        // to the org's apps in order.
        filterModels.add(0, filterModelAll);
        filterLayout = findViewById(R.id.filter_layout);
        notifyTextView = (TextView) findViewById(R.id.notify_text);
        // The filter bar starts hidden and is hidden again by the close button.
        filterLayout.setVisibility(View.GONE);
        filterKeyView = (TextView) findViewById(R.id.filter_key);
        setFilterText(filterModels.get(0).appModel.name);

        findViewById(R.id.filter_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused; its adapter shares filterModels,
                // so flag changes appear after refresh.
                if (filterPopup == null) {
                    FilterAdapter adapter = new FilterAdapter(ChannelMsgListActivity.this, filterModels);
                    filterPopup = new FilterPopup(ChannelMsgListActivity.this,adapter);
                    filterPopup.listener = new FilterPopup.OnFilterSelectListener() {
                        @Override
                        public void onFilterSelected(int position) {
                            dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                            final FilterModel filterModel = filterModels.get(position);
                            ChannelAppModel appModel = filterModel.appModel;
                            // Both branches store the entry's senderUid; 0 is the "all messages"
                            // entry and clears the filter.
                            if (appModel.senderUid ==0) {
                                selectedSenderId = 0L;
                            }else{
                                selectedSenderId = appModel.senderUid;
                            }
                            setFilterText(appModel.name);
                            int count = filterModels.size();
                            // Keeps exactly one entry selected: the one at the picked position.
                            for (int i=0;i<count;i++) {
                                if (i ==position) {
                                    filterModels.get(i).selected = true;
                                }else {
                                    filterModels.get(i).selected = false;
                                }
                            }
                            // Picking an entry flagged as having new messages hides the banner and
                            // clears that entry's flag.
                            if (filterModel.hasNew) {
                                if (notifyTextView !=null) {
                                    notifyTextView.setVisibility(View.GONE);
                                }
                                filterModel.hasNew = false;
                                filterPopup.refresh();
                            }
                            // The list is reset before reloading from 0 so rows from the previous
                            // filter do not mix with the new ones.
                            resetListState();
                            loadMessages(0,selectedSenderId,false);
                        }
                    };
                }
                if (!filterPopup.isShowing()) {
                    filterPopup.showAsDropDown(filterLayout,0,0);
                }
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                // Reloads unfiltered messages from 0 and puts back the first entry's name; with an
                // empty list the tap does nothing.
                if (!filterModels.isEmpty()) {
                    FilterModel filterModel = filterModels.get(0);
                    loadMessages(0,0L,false);
                    if (filterModel !=null && filterModel.appModel!=null) {
                        setFilterText(filterModel.appModel.name);
                    }
                    filterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * filterKeyView is assigned in initView, so this must not run before it.
     */
    private void setFilterText(String name){
        filterKeyView.setText(name);
    }
}
