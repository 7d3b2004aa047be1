/*
 * Runs a message search inside one conversation. It reads the conversation id, type, an optional
 * serialized conversation and a menu seed from the launching intent, then resolves the
 * conversation either from that extra or through ConversationService. Only after that does it mark
 * itself ready and set up the tip, watermark and filter view. Text changes from the action-bar
 * SearchView and confirmed filter choices both pass through onKeywordChanged, which either shows
 * the shortcut rows or schedules a debounced search. That search retries every 500 ms until the
 * conversation is ready, then swaps in a fresh results fragment. A feature switch chooses between
 * a filter view built in initViews and a flat filter view built after loading.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.IMsgSearchFilterView;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.watermark.WaterMarkPresenter;
import com.alibaba.android.dingtalkim.impls.MessagePhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群内搜索activity
 *          <p>其他页面可以通过发送{@link Intent}的方式跳转到这个看
 *          <p>必须要带的String类型参数: conversation_id;
 *           int类型参数:conversation_type
 */
public class ConversationSearchActivity extends DingtalkBaseActivity implements View.OnTouchListener, View.OnClickListener {

    private LinearLayout fragmentContainer;
    private LinearLayout searchByContainer;
    private RelativeLayout picContainer;
    private RelativeLayout fileContainer;
    private RelativeLayout linkContainer;
    private TextView searchTip;
    private ImageView waterMark;
    /**
     * Set from the intent extra or from the service callback. It is null until loaded, and
     * showWaterMark and setupFilterView return early while it is null.
     */
    private Conversation conversation;

    /**
     * Built in initViews when the optimize switch is off, or in setupFilterView after loading when
     * it is on. It stays null if the interface returns no view.
     */
    private IMsgSearchFilterView filterView;

    /**筛选布局的容器*/
    private LinearLayout filterContainer;

    /**是否开启新版筛选*/
    private boolean searchFilterOptimized;

    private String conversationId;
    /**
     * Read from the intent with a default of 0 and forwarded unchanged in the picture-list bundle.
     */
    private long menuSeed;
    /**
     * Defaults to 0 when the extra is absent. The value 2 selects the _mtm tip text and "mtm"
     * statistics; every other value takes the single-user path.
     */
    private int conversationType;

    /**
     * The fragment currently attached to fragment_container. Each search replaces it with a new
     * instance rather than updating it.
     */
    private AbsSearchFragment searchFragment;
    private SearchInterface.IFeedbackButtonPresenter feedbackButtonPresenter;

    private final int searchMenuId = 1;

    /**
     * Null until the filter's confirm button is pressed; each confirm then replaces it with a new
     * model. It is passed to the results fragment and checked by hasSearchCondition.
     */
    private MsgNarrowModel narrowModel;
    /**会话是否Ready */
    private boolean conversationReady = false;

    /**
     * Null until onCreateOptionsMenu runs; the runnables and filter callbacks read it only later.
     */
    private SearchView searchView = null;

    /**
     * Created with the activity, so posted runnables run on the same thread as the views they
     * touch.
     */
    private Handler handler = new Handler();
    /**
     * The debounced search: onKeywordChanged removes any pending copy and reposts it, and
     * onDestroy removes it for good.
     */
    private Runnable delayedSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (conversationReady) {
                // The query is read again at run time, so text typed during the wait is what gets
                // searched. It is trimmed, so "  report " searches "report".
                showSearchResults(searchView.getQuery().toString().trim());
            } else {
                //如果会话还没准备好，等500ms再执行。
                handler.postDelayed(delayedSearchRunnable, 500);
            }
        }
    };


    /**显示适当的搜索提示*/
    private void showSearchTip() {
        // Type 2 gets a fixed text. Otherwise a uid is derived from the conversation id, and only
        // if it is positive the profile is fetched asynchronously to put the alias in the tip. If
        // neither path sets text, the tip keeps its layout text.
        if (conversationType == 2) {
            searchTip.setText(getString(R.string.dt_conversation_setting_search_quick_action_desc_mtm));
        } else {
            long uid = ConversationUtils.getUidFromCid(conversationId);
            if (uid > 0) {
                ContactInterface.getInterfaceImpl().getUserProfile(uid, DoraemonTools.getEventButler().newCallback(new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onException(String s, String s1) {
                        // On failure the error is only traced and the tip text stays unchanged.
                        TraceUtils.trace("im", null, StringUtils.getAppendString("setSearchTip get profile error s:", s, " s1:", s1));
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onDataReceived(UserProfileObject userProfileObject) {
                        if (userProfileObject != null) {
                            String name = ContactInterface.getInterfaceImpl().getAlias(userProfileObject);
                            if (!TextUtils.isEmpty(name)) {
                                searchTip.setText(getString(R.string.dt_conversation_setting_search_quick_action_desc, name));
                            }
                        }
                    }
                }, ApiEventListener.class, this));
            }
        }
    }

    private void showSearchResults(String keyword) {
        // The delayed runnable can fire late, so a destroyed activity skips the fragment
        // transactions entirely.
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old fragment is removed in its own committed transaction before a new one is added,
        // so the container never holds two result lists.
        if (searchFragment != null) {
            transaction.remove(searchFragment);
            searchFragment = null;
            // commitAllowingStateLoss lets this run after state has been saved, for example when
            // the delayed search fires in the background, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
        transaction = getSupportFragmentManager().beginTransaction();
        searchFragment = SearchInterface.getInterfaceImpl().getMsgDetailsSearchFragment();

        // The fragment receives the keyword, the conversation id and the current narrow model,
        // which may be null, with its own title turned off.
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_show_fragment_title", false);
        bundle.putString("keyword", keyword);
        bundle.putString("cid", conversationId);
        bundle.putSerializable("intent_key_search_narrow", narrowModel);
        searchFragment.setArguments(bundle);
        transaction.add(R.id.fragment_container, searchFragment);
        transaction.commitAllowingStateLoss();

        // The shortcut rows and tip give way to the results area, and the input method is hidden.
        searchByContainer.setVisibility(View.GONE);
        searchTip.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Window window = getWindow();
        if (null != window) {
            //切换到搜索结果页时隐藏输入法
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void showWaterMark() {
        // Both the view and the loaded conversation are needed. The presenter gets them through
        // the small adapters below and decides itself whether anything is drawn.
        if (waterMark == null || conversation == null) {
            return;
        }
        WaterMarkPresenter waterMarkPresenter = new WaterMarkPresenter(this, new WaterMarkPresenter.IModel() {
            @Override
            public Conversation getConversation() {
                return conversation;
            }
        }, new WaterMarkPresenter.IView() {
            @Override
            public View getWaterView() {
                return waterMark;
            }
        });
        waterMarkPresenter.showWaterMarkIfHas();
    }

    private void onKeywordChanged(String keyword) {
        // Every change first cancels the pending search, so only the last change within 500 ms
        // searches. For example, typing "a", "ab", "abc" 100 ms apart gives one search for "abc"
        // 500 ms after the last key.
        handler.removeCallbacks(delayedSearchRunnable);
        // With no keyword and no narrow condition, the screen returns to the shortcut rows and
        // nothing is posted.
        if (!hasSearchCondition(keyword)) {
            searchByContainer.setVisibility(View.VISIBLE);
            // The tip is shown again for every conversation type, because showSearchTip gives
            // it text for each of them.
            searchTip.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        } else {
            handler.postDelayed(delayedSearchRunnable, 500);
        }
    }

    private void setupFilterView() {
        // Runs only in optimized mode and only once the conversation is known, because the flat
        // view is told whether conversation.type() is 2.
        if (conversation == null || !searchFilterOptimized){
            return;
        }
        filterView = SearchInterface.getInterfaceImpl().getMsgSearchFilterFlatView(this,conversation.type() == 2);
        if (filterView != null){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            filterContainer.addView(filterView, params);
        }

        // initFilterView returns early when the interface returned no view.
        initFilterView();
    }

    private void onConversationLoaded(Conversation conv) {
        // A null conversation leaves conversationReady false, so a queued search keeps retrying.
        if (null == conv) {
            return;
        }
        // The ready flag is set first so a waiting search can run on its next retry. Each mode
        // wires its filter view once. When the switch is off, initFilterView wires the view from
        // initViews and setupFilterView returns early. When it is on, filterView is still null at
        // initFilterView, so setupFilterView creates the flat view and wires it.
        conversationReady = true;
        showSearchTip();
        initFilterView();
        showWaterMark();
        setupFilterView();
    }

    private ContactChooseRequest buildContactChooseRequest() {
        // Scopes contact choosing to this conversation id without loading the conversation again.
        // The request is handed to the filter view.
        ContactChooseRequest.Builder requestBuilder = new ContactChooseRequest.Builder();
        requestBuilder.setConversationId(conversationId);
        requestBuilder.setChooseMode(0);
        requestBuilder.setInitFragmentKey("onversationMembersFragment");
        requestBuilder.setLoadConversation(false);
        return requestBuilder.build();
    }

    /// 是否有搜索条件
    private boolean hasSearchCondition(String keyword) {
        // Returns true for a non-empty keyword, or a narrow model holding at least one cid, at
        // least one uid, or a fromTime above 0. An empty keyword with uids [42] gives true; an
        // empty keyword with a null model gives false.
        if (!TextUtils.isEmpty(keyword)) {
            return true;
        }
        if (narrowModel != null) {
            List<String> convs = narrowModel.getCids();
            if (convs != null && !convs.isEmpty()) {
                return true;
            }
            List<Long> users = narrowModel.getUids();
            if (users != null && !users.isEmpty()) {
                return true;
            }
            if (narrowModel.getFromTime() > 0) {
                return true;
            }
        }
        return false;
    }

    private void bindListeners() {
        // Touches on the results area hide the keyboard, and the three shortcut rows are routed to
        // onClick.
        fragmentContainer.setOnTouchListener(this);
        picContainer.setOnClickListener(this);
        fileContainer.setOnClickListener(this);
        linkContainer.setOnClickListener(this);
    }

    private void initFilterView() {
        if (filterView == null) {
            return;
        }

        filterView.setCallback(new IMsgSearchFilterView.ViewCallback() {
            @Override
            public void onExpanded() {
                // Expanding the panel hides the keyboard and drops focus from the search field.
                AndTools.hideKeyboard(ConversationSearchActivity.this, searchView);
                searchView.clearFocus();
            }

            @Override
            public void onCollapsed() {

            }

            @Override
            public void onConfirmClicked() {
                // A fresh model is built from the filter's current users, conversations and time
                // span and replaces the field. The current query is then fed to onKeywordChanged,
                // so a narrowed search gets the same 500 ms debounce as typing.
                MsgNarrowModel narrowModel = new MsgNarrowModel();
                narrowModel.setUids(filterView.getFilterUsers());
                narrowModel.setCids(filterView.getFilterConversations());
                narrowModel.setFromTime(filterView.getFilterTimeSpan());
                ConversationSearchActivity.this.narrowModel = narrowModel;
                onKeywordChanged(searchView.getQuery().toString().trim());
            }

            @Override
            public void onRequestCollapse() {

                if (filterView == null) {
                    return;
                }

                // This check reads the filter view directly rather than narrowModel, so selections
                // that were not yet confirmed still count as conditions.
                List<Long> filterUsers = filterView.getFilterUsers();
                List<String> filterConversations = filterView.getFilterConversations();

                //没有任何搜索条件时，toast提示条件不满足收起
                if ((filterUsers == null || filterUsers.isEmpty()) && (filterConversations == null || filterConversations.isEmpty())
                        && filterView.getFilterTimeSpan() <= 0 && TextUtils.isEmpty(searchView.getQuery())) {
                    AndTools.showToast(R.string.dt_search_message_narrow_lack_conditions);
                    return;
                }
                //有搜索条件时，直接收起筛选框
                filterView.collapse();
                AndTools.hideKeyboard(ConversationSearchActivity.this, searchView);
                searchView.clearFocus();
            }
        });

        // Picture and file selections reuse the same handlers as the shortcut rows in onClick;
        // selecting journal does nothing.
        filterView.setOnAttachmentClickListener(new IMsgSearchFilterView.OnAttachmentClickListener() {
            @Override
            public void onPictureSelect() {
                openPictureList();
            }

            @Override
            public void onFileSelect() {
                openFileSearch();
            }

            @Override
            public void onLinkSelect() {
                // Opens the links page through the navigator artifact, adding the conversation as
                // the "conversation" extra to the outgoing intent.
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(ConversationSearchActivity.this).to("https://qr.example/conversation/conversation_links.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation", conversation);
                        return intent;
                    }
                });

            }

            @Override
            public void onJournalSelect() {

            }
        });

        // Runs on every init call, so the contact request always carries the current
        // conversationId.
        filterView.setContactChooseRequest(buildContactChooseRequest());
        filterView.setShowFilters(5);
    }

    private void initViews() {
        fragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
        searchByContainer = (LinearLayout) findViewById(R.id.ll_conversation_search_by_container);
        picContainer = (RelativeLayout) findViewById(R.id.rl_conversation_search_by_pic_container);
        fileContainer = (RelativeLayout) findViewById(R.id.rl_conversation_search_by_file_container);
        linkContainer = (RelativeLayout) findViewById(R.id.rl_conversation_search_by_link_container);
        searchTip = (TextView) findViewById(R.id.tv_search_tip);
        waterMark  = (ImageView) findViewById(R.id.iv_water_mark);

        // The switch is read here once for layout. When it is on, the shortcut rows and tip are
        // hidden and filter creation waits for setupFilterView; when it is off, the older filter
        // view is created now.
        boolean filterOptimizeOpen = SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this);
        if(filterOptimizeOpen){
            searchByContainer.setVisibility(View.GONE);
            searchTip.setVisibility(View.GONE);
            searchFilterOptimized = true;
        }else{
            filterView = SearchInterface.getInterfaceImpl().getMsgSearchFilterView(this);
        }

        filterContainer = (LinearLayout) findViewById(R.id.ll_search_filter_container);

        // In optimized mode filterView is still null here, so nothing is added until
        // setupFilterView runs.
        if (filterView != null){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            filterContainer.addView(filterView, params);
        }

    }

    private void loadConversation() {
        Intent it = getIntent();
        conversationId = it.getStringExtra("conversation_id");
        conversationType = it.getIntExtra("conversation_type", 0);
        conversation = (Conversation) it.getSerializableExtra("conversation");
        menuSeed = it.getLongExtra("intent_key_menu_seed", 0L);

        // A conversation passed in the intent skips the service lookup.
        if (conversation != null) {
            onConversationLoaded(conversation);
            return;
        }

        //通过conversationId，获取会话
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onSuccess(Conversation conversation2) {
                if (conversation2 == null) {
                    finish();
                    return;
                }

                conversation = conversation2;
                onConversationLoaded(conversation);
            }

            @Override
            public void onProgress(Conversation data, int progress) {

            }
        }, Callback.class, this), conversationId);
    }

    private void openFileSearch() {
        // The click is logged with type "mtm" for conversation type 2 and "oto" otherwise, then
        // the space page for this conversation opens.
        if (conversationType == 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "mtm");
            DoraemonTools.getStatistics().ctrlClicked("chat_setting_space_click", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "oto");
            DoraemonTools.getStatistics().ctrlClicked("chat_setting_space_click", map);
        }
        SpaceInterface.getInterfaceImpl().navForConversation(ConversationSearchActivity.this,this.conversation);
    }

    private void openPictureList() {
        // Logs the picture click with the same type rule, then opens the picture list. The bundle
        // carries the menu seed and a find-in-chat flag, and the fetcher carries the conversation.
        if (conversationType == 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "mtm");
            DoraemonTools.getStatistics().ctrlClicked("chat_setting_pic_click", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "oto");
            DoraemonTools.getStatistics().ctrlClicked("chat_setting_pic_click", map);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("showOrigin", true);
        bundle.putBoolean("scroll_to_bottom", true);
        bundle.putLong("intent_key_menu_seed", menuSeed);
        bundle.putBoolean("intent_key_find_in_chat", true);
        MessagePhotoObjectsFetcher messagePhotoObjectsFetcher = new MessagePhotoObjectsFetcher();
        messagePhotoObjectsFetcher.mConversation = conversation; //设置会话单聊or群聊
        MainModuleInterface.getInterfaceImpl().nav2PicListPage(this, messagePhotoObjectsFetcher, null, bundle);
    }

    @Override
    public void onBackPressed() {

        // With the switch on and a filter menu selected, back clears the query without submitting
        // and resets the filter instead of leaving; a later back with no selection leaves the
        // screen.
        if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this) && !TextUtils.isEmpty(filterView.getSelectedMenuName())){
            searchView.setQuery("",false);
            filterView.reset(true);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes the three shortcut rows by view id; the link row opens the same page as onLinkSelect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_conversation_search_by_pic_container) {
            openPictureList();
        } else if (v.getId() == R.id.rl_conversation_search_by_file_container) {
            openFileSearch();
        } else if (v.getId() == R.id.rl_conversation_search_by_link_container) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(ConversationSearchActivity.this).to("https://qr.example/conversation/conversation_links.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation", conversation);
                    return intent;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and bindListeners needs the
        // fields that initViews fills. loadConversation comes last because onConversationLoaded
        // writes to the tip, watermark and filter container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_search);
        initViews();
        bindListeners();
        loadConversation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is the only menu item and is expanded at once. Collapsing it finishes
        // the activity, so there is no collapsed state.
        MenuItem searchMenu = menu.add(0, searchMenuId, 0, "");
        searchView = AndTools.initSearchView(this, R.string.dt_seach_hint_global_msg);
        searchMenu.setActionView(searchView);
        searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenu.expandActionView();
        searchView.setQueryHint(getString(R.string.dt_seach_hint_global_msg));

        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; searching is driven only
                // by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // With the switch on, non-empty text collapses the filter panel and empty text
                // expands it again.
                onKeywordChanged(newText);
                if(SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(ConversationSearchActivity.this)){
                    if (!TextUtils.isEmpty(newText)){
                        filterView.collapse();
                    }else{
                        filterView.expand();
                    }
                }
                if (feedbackButtonPresenter != null) {
                    feedbackButtonPresenter.onShowButton(!TextUtils.isEmpty(newText) ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });

        // Below API 26 the keyboard is shown 300 ms after the menu is built.
        if (Build.VERSION.SDK_INT < 26) {
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndTools.showKeyboard(ConversationSearchActivity.this, searchView);
                }
            }, 300);
        }

        // The feedback button is attached to the search view and is visible only while the query
        // is non-empty. Each text change updates it.
        if (SearchInterface.getInterfaceImpl().isUseNewSearchFeedbackStyle()) {
            feedbackButtonPresenter = SearchInterface.getInterfaceImpl().getFeedbackButtonPresenter(this, new SearchInterface.IFeedbackButtonPresenter.IFeedbackButtonView() {
                @Override
                public View getView() {
                    return searchView;
                }
            });
            if (feedbackButtonPresenter != null) {
                feedbackButtonPresenter.init();
                feedbackButtonPresenter.onShowButton(TextUtils.isEmpty(searchView.getQuery()) ? View.GONE : View.VISIBLE);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The pending search is cancelled so it cannot fire after destruction, and the presenter
        // is released and cleared.
        super.onDestroy();
        handler.removeCallbacks(delayedSearchRunnable);
        if (feedbackButtonPresenter != null) {
            feedbackButtonPresenter.onDestroy();
            feedbackButtonPresenter = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed only with the switch on, so the
        // filter reset applies there too.
        if (item.getItemId() == android.R.id.home &&
                SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this)) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides any open keyboard.
        AndTools.hideKeyboard(this, fragmentContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.fragment_container) {
            AndTools.hideKeyboard(this, v);
        }
        // Returning false lets the touch continue to the views inside, so scrolling still works.
        return false;
    }
}
