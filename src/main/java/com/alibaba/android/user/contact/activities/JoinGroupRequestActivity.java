/*
 * Lists requests to join groups, fetched from ConversationService in pages of 50 and shown through
 * JoinGroupRequestAdapter. The adapter wraps the same requests list that this activity changes.
 * onCreate starts a first load, and later pages load when the list comes to rest at its end. Each
 * page request passes, as its cursor, the createdAt of the previous page's last item. Successful
 * replies are merged with duplicates skipped and update hasMore. A failed first load turns the
 * empty text into a retry button. While rows exist, an action item clears them all after the user
 * confirms.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.adapters.JoinGroupRequestAdapter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupRequestActivity extends UserBaseActivity {

    private ListView listView;
    private JoinGroupRequestAdapter adapter;
    private View progressBar;
    private TextView emptyView;

    private int visibleItemCount;
    private int firstVisibleItem;
    private int totalItemCount;
    /**
     * Paging cursor passed to listJoinGroupValidation. It starts at Long.MAX_VALUE, and after each
     * non-empty page it becomes that page's last createdAt.
     */
    private long lastCreatedAt = Long.MAX_VALUE;
    private final int pageSize = 50;
    private ArrayList<FetchJoinGroupValidationModel> requests = new ArrayList<FetchJoinGroupValidationModel>();
    /**
     * Becomes false once a page returns nothing, or only rows already listed. The scroll listener
     * then stops requesting pages.
     */
    private boolean hasMore = true;
    /**
     * The list end (first visible index plus visible count) that last triggered a load-more. -1
     * means none; a failed load sets it back to -1.
     */
    private int lastRequestedPosition = -1;

    /**
     * With loadMore false this is a first load or a retry: it shows the spinner, then replaces the
     * rows and refreshes the empty state on success. With loadMore true the new rows are appended
     * to those already shown.
     */
    private void loadRequests(final boolean loadMore) {
        if (!loadMore) {
            showLoading();
        }
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        conversationService.listJoinGroupValidation(lastCreatedAt, pageSize,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).
                        newCallback(new Callback<List<FetchJoinGroupValidationModel>>() {
                            @Override
                            public void onSuccess(List<FetchJoinGroupValidationModel> data) {
                                if (!loadMore) {
                                    // The list is cleared only once the reply arrives, so the old
                                    // rows stay visible while a reload is pending.
                                    requests.clear();
                                }
                                if (data != null && data.size() > 0) {
                                    boolean hasNewItems = false;
                                    // Skip requests already listed (same conversation and apply id).
                                    for (FetchJoinGroupValidationModel item : data) {
                                        boolean found = false;
                                        for (FetchJoinGroupValidationModel existingItem : requests) {
                                            if (existingItem.conversationId != null && existingItem.conversationId.equals(item.conversationId)) {
                                                if (existingItem.applyId != null && existingItem.applyId.equals(item.applyId)) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!found) {
                                            requests.add(item);
                                            hasNewItems = true;
                                        }
                                    }
                                    // The next request continues from this page's last item, even
                                    // when every item on the page was a duplicate.
                                    lastCreatedAt = Utils.longValue(data.get(data.size() - 1).createdAt);
                                    // Example: if all 50 rows of a page are already listed,
                                    // nothing is added, hasMore becomes false and scrolling stops
                                    // fetching.
                                    if (hasNewItems) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                adapter.notifyDataSetChanged();
                                // A load-more leaves the empty view and the menu as they are. Only
                                // first loads re-check them.
                                if (!loadMore) {
                                    refreshEmptyState();
                                }
                            }

                            @Override
                            public void onProgress(List<FetchJoinGroupValidationModel> data, int progress) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                AndTools.showErrorToast(code, reason);
                                lastRequestedPosition = -1;
                                // A failed load-more shows a toast, keeps the rows already shown
                                // and lets the same list end request the page again.
                                if (!loadMore) {
                                    showLoadError();
                                }
                            }
                        }
                                , Callback.class, this));
    }

    /**
     * The spinner is always hidden. With no rows, the empty message is shown and any retry
     * listener left by showLoadError is dropped. Invalidating the menu makes onCreateOptionsMenu
     * add or leave out the clear item to match the list.
     */
    private void refreshEmptyState() {
        if (requests != null && requests.size() > 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.st_contact_join_group_list_empty);
            emptyView.setOnClickListener(null);
        }
        supportInvalidateOptionsMenu();
    }

    private void showLoadError() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.load_error_retry);
        // Tapping the error text retries as a first load, which shows the spinner again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRequests(false);
            }
        });
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_request);
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter holds the same list object, so changes to requests appear after
        // notifyDataSetChanged.
        adapter = new JoinGroupRequestAdapter(this, requests);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
                // Only records the visible window here. The load decision waits until scrolling
                // stops.
                visibleItemCount = visibleCount;
                firstVisibleItem = firstItem;
                totalItemCount = totalCount;
            }

            // Loads the next page once the list comes to rest at its end.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && hasMore) {
                    // Example: firstVisibleItem 45 and visibleItemCount 5 with totalItemCount 50
                    // give lastItem 50, so a load starts and 50 is stored. Stopping at that end
                    // again does nothing until totalItemCount grows or a failure resets
                    // lastRequestedPosition. The firstVisibleItem != 0 test skips lists that fit
                    // without scrolling.
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (visibleItemCount > 0 && lastItem == totalItemCount
                            && firstVisibleItem != 0 && lastItem != lastRequestedPosition) {
                        lastRequestedPosition = lastItem;
                        loadRequests(true);
                    }
                }
            }
        });
        // Both views must be found before loadRequests(false), because its showLoading call uses
        // them.
        progressBar = findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        loadRequests(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected checks for. It is offered only while rows are
        // listed.
        if (requests != null && requests.size() > 0) {
            menu.add(0, 1, 0, R.string.st_contact_join_group_list_clear).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            if (requests != null && requests.size() > 0) {
                DDAppCompatAlertDialog.Builder alertDialog = new DDAppCompatAlertDialog.Builder(JoinGroupRequestActivity.this);
                alertDialog.setMessage(R.string.st_contact_join_group_list_confirm_clear)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog();
                                ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
                                // requests.get(0) depends on the list having been non-empty when
                                // the dialog was built.
                                conversationService.cleanJoinGroupValidationByOwner(requests.get(0).createdAt,
                                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                                            @Override
                                            public void onProgress(Void data, int progress) {
                                            }

                                            @Override
                                            public void onSuccess(Void data) {
                                                dismissLoadingDialog();
                                                requests.clear();
                                                adapter.notifyDataSetChanged();
                                                refreshEmptyState();
                                            }

                                            @Override
                                            public void onException(String s, String s2) {
                                                dismissLoadingDialog();
                                                AndTools.showErrorToast(s, s2);
                                            }
                                        }, Callback.class, JoinGroupRequestActivity.this));
                            }
                        }
                ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.setDismissOnPaused(true).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
