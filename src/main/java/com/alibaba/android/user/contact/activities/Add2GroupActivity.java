/*
 * Lists group conversations so that one user, whose id arrives in the "user_id" extra, can be
 * added to a chosen group after a confirmation dialog. onCreate hands the shared conversations
 * list to the adapter and wires the views, then loadConversations fetches conversations, filters
 * them on a worker thread and swaps the result into that list on the UI thread. The search view in
 * the options menu fills the same list with search hits, or reloads every group when the query
 * becomes empty. Each refill ends in updateListVisibility, which switches between the list, the
 * progress view and the empty view.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.ContactConstants;
import com.alibaba.android.user.contact.adapters.Add2GroupAdapter;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群列表
 */
public class Add2GroupActivity extends UserBaseActivity {

    /**
     * 群列表
     */
    private ListView groupListView;
    /**
     * Backing list for the adapter, passed in through setList; loading and searching clear and
     * refill it rather than replacing it, so the adapter keeps reading the same object.
     */
    private List<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
    /**
     * Assigned in onCreateOptionsMenu; the item click handler calls clearFocus on it before
     * showing the dialog.
     */
    private SearchView searchView = null;

    private RimetListEmptyView emptyView;
    private View progressView;
    private Add2GroupAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Target user for addGroupMember; it is 0 when the extra is missing, and then every item click
     * returns early.
     */
    private long userId;

    private final int mode = 1;

    /**
     * Needs the adapter already built in onCreate, because it attaches it to the list; it also
     * hides the guide arrow and the empty view's action button.
     */
    private void initView() {

        setupItemClickListener();
        progressView = findViewById(R.id.rl_progress);
        groupListView = (ListView) findViewById(R.id.group_list);
        groupListView.setOnItemClickListener(itemClickListener);
        // Hides the keyboard on any touch of the list; returning false leaves scrolling and item
        // clicks to the list itself.
        groupListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndTools.hideKeyboard(Add2GroupActivity.this, v);
                return false;
            }
        });

        groupListView.setAdapter(adapter);

        findViewById(R.id.arrow_right_guide_no_group_conversation).setVisibility(View.GONE);

        emptyView = (RimetListEmptyView)findViewById(R.id.list_empty_view);
        emptyView.setEmptyImageResource(R.drawable.empty_group);
        emptyView.setEmptyTextContent(R.string.no_group_conversation);
        emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.GONE);

        TextView textTv = (TextView)emptyView.findViewById(R.id.tv_empty);
        if (textTv != null){
            textTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Builds the listener once; each click reads the conversation from the shared list at that
     * position, so it always acts on what the adapter currently shows.
     */
    private void setupItemClickListener() {
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Drops positions that the current list no longer holds.
                if(conversations == null || position >= conversations.size()){
                    return;
                }

                final DingtalkConversation conversation = conversations.get(position);
                // The "cid" entry of mConversationMap is the id the add call needs, and userId 0
                // means no target user was given, so either gap stops here.
                if(conversation == null || conversation.mConversationMap == null || userId == 0){
                    return;
                }

                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(Add2GroupActivity.this);
                builder.setMessage(getString(R.string.add_2_group))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                searchView.clearFocus();

                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button; success shows a toast, and failure
                        // shows the returned error code and message.
                        IMInterface.getInterfaceImpl().addGroupMember(conversation.mConversationMap.get("cid"), userId, new ApiEventListener<Void>() {

                            @Override
                            public void onProgress(Object progressInfo, int action) {

                            }

                            @Override
                            public void onDataReceived(Void aVoid) {
                                AndTools.showToast(R.string.add_2_group_success);
                            }

                            @Override
                            public void onException(String errCode, String errMsg) {
                                AndTools.showErrorToast(errCode, errMsg);
                            }

                        });
                    }
                });
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.show();
            }
        };
    }

    /**
     * Shows the progress view, asks ConversationService for conversations, and on success filters
     * them on a worker thread before publishing them on the UI thread.
     */
    private void loadConversations() {
        showLoadingState();
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {

            @Override
            public void onSuccess(final List<Conversation> conversationList) {
                // Filtering and map building run off the UI thread; only the list swap goes back
                // to it.
                AndTools.createThread(Add2GroupActivity.class.getSimpleName()).start(new Runnable() {
                    @Override
                    public void run() {
                        final List<DingtalkConversation> displayList = new ArrayList<DingtalkConversation>();

                        try {
                            for (Conversation conv : conversationList) {

                                // Keeps type 2 conversations with status NORMAL or HIDE, a tag
                                // other than 7 and no parent flag; search results drop tag 7 in
                                // the same way.
                                if(conv.type() == 2 &&
                                        (Conversation.ConversationStatus.NORMAL.equals(conv.status())
                                                || Conversation.ConversationStatus.HIDE.equals(conv.status()))
                                        && conv.tag() != 7L
                                        && !conv.isParent()){

                                    // castToDisplay may return null, and such entries are skipped;
                                    // the map stores memberCount, tag and cid as strings, and the
                                    // click handler reads cid from it.
                                    DingtalkConversation displayConv = DingtalkConversation.castToDisplay(conv);
                                    if(displayConv != null) {
                                        displayConv.title = conv.title();
                                        displayConv.mConversationMap = new HashMap<String, String>();
                                        displayConv.mConversationMap.put("memberCount", String.valueOf(conv.totalMembers()));
                                        displayConv.mConversationMap.put("tag", String.valueOf(conv.tag()));
                                        displayConv.mConversationMap.put("cid", conv.conversationId());
                                        displayList.add(displayConv);
                                    }
                                }
                            }
                        } catch (Exception ee) {
                            // An exception ends the loop early, but the entries collected so far
                            // are still published below.
                            ee.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Trace trace = null;
                                try {
                                    conversations.clear();
                                    conversations.addAll(displayList);
                                    // Resets the empty view to the no-group image and text,
                                    // because an earlier empty search may have switched it to the
                                    // no-result version.
                                    if(conversations.size() == 0){
                                        emptyView.setEmptyImageResource(R.drawable.empty_group);
                                        emptyView.setEmptyTextContent(R.string.no_group_conversation);
                                    }
                                    updateListVisibility();

                                    // Records the loaded count; the finally block ends the trace
                                    // even if the list update throws.
                                    trace = TraceUtils.getTrace(ContactConstants.TRACE_TAG_LOAD_CONVERSATION);
                                    trace.info("load gp sz=" + displayList.size());
                                } finally {
                                    if(trace != null) {
                                        trace.endTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the progress view is hidden, the list keeps its earlier contents and
                // the reason is shown as a toast.
                updateListVisibility();
                AndTools.showToast(reason);
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }

        }, 0, 2);
    }

    /**
     * With a non-empty adapter it shows the list, notifies the adapter and hides the progress
     * view, for example 3 groups; with 0 it hides the progress view and sets emptyView as the
     * list's empty view so the ListView displays it.
     */
    private void updateListVisibility() {
        if (adapter != null && adapter.getCount() > 0) {
            groupListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            groupListView.setEmptyView(emptyView);
        }
    }

    /**
     * Shows the progress view with its spinner and the loading text, reusing the same progress
     * layout before every fetch.
     */
    private void showLoadingState() {
        progressView.setVisibility(View.VISIBLE);
        progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        ((TextView)progressView.findViewById(R.id.tv_empty)).setText(R.string.loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_2_group);

        adapter = new Add2GroupAdapter(this);
        adapter.setList(conversations);

        initView();

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; see the guard in the click handler.
        userId = intent.getLongExtra("user_id", 0);

        // The title is cleared because the expanded search view takes the action bar.
        mActionBar.setTitle("");

        loadConversations();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is expanded at once, and collapsing it finishes the activity, so backing
        // out of search leaves the screen.
        final MenuItem miSearch = menu.add(Menu.NONE, 1, 0, "");
        searchView = AndTools.initSearchView(this, R.string.search_group);
        searchView.clearFocus();
        miSearch.setActionView(searchView);
        miSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        miSearch.expandActionView();
        MenuItemCompat.setOnActionExpandListener(miSearch, new MenuItemCompat.OnActionExpandListener() {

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
                return false;
            }
            @Override
            public boolean onQueryTextChange(final String newText) {
                // A non-empty query runs a group search; clearing the query reloads the full list
                // through loadConversations.
                if (!TextUtils.isEmpty(newText)) {
                    SearchTaskListener listener = new SearchTaskListener() {

                        @Override
                        public void onNewDataCome(String source, List<Map<String, String>> result) {
                        }

                        @Override
                        public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                            // Only hits under "group_conversation" are used; if that key is absent
                            // the list ends up empty and the no-result view shows.
                            List<Map<String, String>> result = allData.get("group_conversation");
                            final List<DingtalkConversation> searchList = new ArrayList<DingtalkConversation>();

                            if(result != null) {
                                for (Map<String, String> map : result) {
                                    DingtalkConversation conversation = DingtalkConversation
                                            .castToDisplay(map);

                                    try{
                                        // Hits with tag 7 are skipped; if the tag cannot be
                                        // parsed, the error is logged and the hit is kept.
                                        if(Long.parseLong(conversation.mConversationMap.get("tag")) == 7L){
                                            continue;
                                        }
                                    }catch (Exception e){
                                        RimetLog.e(getClass().getSimpleName(),e);
                                    }

                                    // The title is rebuilt from the map's "title" with the query
                                    // highlighted.
                                    conversation.title = (HighlightUtil.highlightAbstract(conversation.mConversationMap.get("title"), newText));
                                    searchList.add(conversation);
                                }
                            }

                            // The list is swapped on the UI thread because the search callback may
                            // arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (conversations != null) {
                                        conversations.clear();
                                    } else {
                                        conversations = new ArrayList<DingtalkConversation>();
                                    }
                                    conversations.addAll(searchList);
                                    // An empty result switches the empty view to the
                                    // no-search-result image and text.
                                    if(conversations.size() == 0){
                                        emptyView.setEmptyImageResource(R.drawable.icon_no_search_result);
                                        emptyView.setEmptyTextContent(R.string.empty_search_content);
                                    }
                                    updateListVisibility();
                                }
                            });
                        }

                        @Override
                        public void canLoadMore(boolean loadMore) {
                        }
                    };

                    SearchInterface.getInterfaceImpl().searchGroupConversation(0, 0, newText, listener);
                } else {
                    loadConversations();
                }
                // Returning false lets the SearchView apply its default handling as well.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
