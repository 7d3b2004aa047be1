/*
 * Lists the messages that mention the user and serves as the view in an AtMe contract with a
 * presenter. The presenter field is set only through setPresenter; onCreate constructs an
 * AtMePresenter with this activity and then asks the presenter for the first page, and scrolling
 * near the end asks for more. The presenter reports back through the contract callbacks:
 * onMessagesLoaded builds a fresh adapter, while appendMessages, removeMessages, refreshMessages
 * and onHistoryMsgIdChanged update it. Tapping a message marks it read in the adapter and
 * navigates to its conversation anchored at that message. onDestroy releases the presenter, stops
 * AtMeTracker and clears AtMeDataCache.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

import java.util.List;

import unnamed.AtMeAdapter;
import unnamed.AtMeContract;
import unnamed.AtMeDataCache;
import unnamed.AtMeItem;
import unnamed.AtMePresenter;
import unnamed.AtMeTracker;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.ResourceIds3;

public class AtMeListActivity extends IMBaseActivity implements AtMeContract.View {
    private ListView listView;
    private RelativeLayout loadFailLayout;
    private TextView emptyTipView;
    private TextView retryView;

    AtMeContract.Presenter presenter;
    AtMeAdapter adapter;
    /**
     * Starts true and changes only through setHasMore; while false, scrolling never requests
     * another page.
     */
    boolean hasMore = true;
    /**
     * These three values hold the latest onScroll arguments, read later when the scroll state
     * changes.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * The total item count at which loadMore was last requested; -1 lets the first request
     * through, and matching the current total blocks repeat requests until a new page changes the
     * count.
     */
    int lastTriggeredTotal = -1;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (AtMeContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.activity_layout_at_me_list);
        listView = (ListView) findViewById(ResourceIds3.ViewIds.list_view);
        loadFailLayout = (RelativeLayout) findViewById(ResourceIds3.ViewIds.rl_load_fail);
        emptyTipView = (TextView) findViewById(ResourceIds3.ViewIds.tv_empty_tip);
        retryView = (TextView) findViewById(ResourceIds3.ViewIds.tv_retry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only rows backed by a Message react, and a message without a conversation is
                // ignored.
                if (adapterView.getItemAtPosition(position) instanceof Message) {
                    final Message message = (Message) adapterView.getItemAtPosition(position);
                    if (message == null || message.conversation() == null) {
                        return;
                    }
                    if (adapter != null) {
                        long messageId = message.messageId();
                        // This applies only to a message that is neither read nor already in
                        // readMessageIds. The message id is recorded as read (a recalled one is
                        // also taken off the list), its item redrawn and the list refreshed.
                        if (!adapter.readMessageIds.contains(messageId) && !message.isRead()) {
                            adapter.removeMessage(message.messageId());
                            if (message != null) {
                                AtMeItem item = adapter.itemMap.get(message.messageId());
                                if (item != null && item.messageId == message.messageId()) {
                                    adapter.updateItem(item, message, position);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Navigation happens whether or not the message was unread.
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(AtMeListActivity.this)
                            .to("https://qr.dingtalk.com/page/conversation", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // The conversation page receives the message id as its anchor
                                    // along with the conversation id.
                                    intent.putExtra("anchor_id", message.messageId());
                                    intent.putExtra("conversation_id", message.conversation().conversationId());
                                    return intent;
                                }
                            });

                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (hasMore) {
                    // Loads more when the last visible position comes within 8 rows of the end:
                    // first 40 plus 10 visible gives 50, and a total of 55 gives 50 > 47, so
                    // loadMore runs and lastTriggeredTotal becomes 55; later scrolls do not
                    // trigger again until the total changes.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (visibleItemCount > 0 && lastVisibleItem > totalItemCount - 8
                            && (totalItemCount != lastTriggeredTotal)) {
                        lastTriggeredTotal = totalItemCount;
                        if (presenter != null) {
                            presenter.loadMore();
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only records the positions; the load decision waits for a scroll state change.
                AtMeListActivity.this.visibleItemCount = visibleItemCount;
                AtMeListActivity.this.firstVisibleItem = firstVisibleItem;
                AtMeListActivity.this.totalItemCount = totalItemCount;
            }
        });
        // Retry repeats the same network check and first-page load.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMessages();
            }
        });
        if (actionBar != null) {
            actionBar.setTitle(getString(ResourceIds3.StringIds.dt_im_at_me_messages));
        }
        new AtMePresenter(this, this);
        // Relies on presenter having been set during the construction above; a null presenter
        // means no request is made.
        loadMessages();
    }

    final void loadMessages() {
        // Offline, no request is made: the failure layout shows and the list or empty tip reflects
        // whatever messages the presenter already holds.
        if (!DisplayUtils.isNetworkConnected(this)) {
            loadFailLayout.setVisibility(View.VISIBLE);
            updateEmptyView();
        } else {
            loadFailLayout.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.loadFirstPage();
            }
        }
    }

    private void updateEmptyView() {
        // A null or empty message list shows the empty tip in place of the list.
        if (presenter.getMessages() == null || presenter.getMessages().isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onMessagesLoaded(long historyMsgId) {
        if (presenter != null) {
            // Every first-page load replaces the adapter and rebinds it to the list instead of
            // updating the previous one.
            adapter = new AtMeAdapter(this);
            adapter.setMessages(presenter.getMessages());
            adapter.historyMsgId = historyMsgId;
            listView.setAdapter(adapter);
            updateEmptyView();
        }
    }

    @Override
    public final void onHistoryMsgIdChanged(long historyMsgId) {
        // Before the first page arrives there is no adapter, so the id change is dropped.
        if (adapter != null) {
            adapter.historyMsgId = historyMsgId;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public final void removeMessages(List<Long> messages) {
        // Null ids are skipped, and the list is notified once after all removals.
        if (messages.isEmpty() || adapter == null) {
            return;
        }
        for (Long messageId : messages) {
            if (messageId == null) {
                continue;
            }
            adapter.removeMessage(messageId);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showLoadFailure(String code, String reason) {
        DisplayUtils.showError(code, reason);
        updateEmptyView();
    }

    @Override
    public final void refreshMessages() {
        if (adapter != null) {
            // Keeps the adapter and reloads it from the presenter's current list.
            adapter.setMessages(presenter.getMessages());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void appendMessages(List<Message> list) {
        // Nothing is appended before the first page has created the adapter or when the list is
        // null or empty.
        if (adapter == null || list == null || list.isEmpty()) {
            return;
        }
        adapter.appendMessages(list);
    }

    @Override
    public final void showLoading() {
        showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void showError(String code, String reason) {
        DisplayUtils.showError(code, reason);
    }

    @Override
    public final boolean isContextValid() {
        return DisplayUtils.isContextValid(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the tracker and cache are reset and the base class tears
        // down.
        if (presenter != null) {
            presenter.release();
        }
        AtMeTracker.getInstance().setTracking(false);
        AtMeDataCache.getInstance().clear();
        super.onDestroy();
    }
}
