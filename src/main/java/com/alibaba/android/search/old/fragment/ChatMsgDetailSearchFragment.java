/*
 * Searches chat messages and lists the matching conversations, either across all messages or
 * inside one table and field given in the fragment arguments. onActivityCreated reads those
 * arguments, binds adapter2 to an empty conversations2 list and calls loadData. loadData runs
 * SearchHelper.search, and the listener's onResult posts handleSearchResult to the handler.
 * handleSearchResult turns each result map into a conversation, drops kicked-out and disbanded
 * ones, refreshes the adapter and asks ContactInterface for the profiles of the collected uids,
 * refreshing again when they arrive. keyword, searchUid, offset and logRecord are state shared by
 * these steps.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppResources3;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PagerController;
import unnamed.SearchHelper;
import unnamed.SearchLogRecord;
import unnamed.SearchLogTracker;
import unnamed.SearchResultAdapter;
import unnamed.SearchResultListener;
import unnamed.StringUtils2;

public class ChatMsgDetailSearchFragment extends ChatMsgSearchFragment {
    public static final String TAG2 = ChatMsgDetailSearchFragment.class.getSimpleName();
    String headerTitle;
    private String searchField;
    private String searchTable;
    private String searchCount;
    /**
     * Accumulated results: handleSearchResult only appends, so each loaded page adds to the same
     * list the adapter shows.
     */
    List<DingtalkConversation> conversations2;
    SearchResultAdapter adapter2;
    private PagerController listener2;

    /**
     * Profile cache keyed by uid, each entry holding "nick" and "avatarMediaId"; filled by the
     * profile callback and handed to the adapter together with conversations2.
     */
    HashMap<Long, Map<String, String>> userInfoMap = new HashMap<Long, Map<String, String>>();
    /**
     * Passed to the adapter's setup together with searchUid, so it must be set before
     * onActivityCreated to take effect.
     */
    public boolean autoLoad = true;
    /**
     * When greater than zero in table mode, the uid as text replaces the keyword as the query, and
     * the logged keyword gets an "@" prefix.
     */
    public long searchUid;
    private boolean hasSearched = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchTable = arguments.getString("intent_key_search_table");
        searchField = arguments.getString("intent_key_search_field");
        searchCount = arguments.getString("intent_key_search_count");
        listView.setDividerHeight(0);
        // Hides the soft keyboard on any touch of the list; returning false lets the list still
        // handle scrolling and clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideSoftInput(getActivity(), v);
                return false;
            }
        });
        // The parent's onActivityCreated has already set its own adapter on listView; this
        // replaces it with adapter2, which also takes searchUid, listener2 and autoLoad.
        adapter2 = new SearchResultAdapter(getActivity());
        adapter2.setup(keyword, searchUid, listener2, arguments, autoLoad);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter2);
        conversations2 = new ArrayList<>();
        adapter2.setData(conversations2, userInfoMap);
        // initLogModel must run after searchTable is read, because the entry code depends on it.
        initLogModel();
        this.loadData();
    }

    private void initLogModel() {
        // No table means the general "more chat messages" entry; a table means the
        // per-conversation entry. E.g. with a table and searchUid 42, "@" is joined with the
        // keyword for the log.
        if (TextUtils.isEmpty(searchTable)) {
            logRecord = new SearchLogRecord(keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_CHAT_MSG.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
        } else {
            if (searchUid > 0) {
                logRecord = new SearchLogRecord(StringUtils2.join(new String[]{"@", keyword}), OldSearchLogConsts.SearchEntryCode.HP_MORE_CHAT_MSG_PER_CONV.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
            } else {
                logRecord = new SearchLogRecord(keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_CHAT_MSG_PER_CONV.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
            }
        }
    }

    /**
     * The first argument becomes the new keyword. Results are appended, not replaced, so pages
     * accumulate; null or empty results still trigger a refresh so the current list state is
     * shown.
     */
    public final void handleSearchResult(String result, long searchUid, List<Map<String, String>> results) {
        this.keyword = result;
        this.searchUid = searchUid;
        if (results != null && !results.isEmpty()) {
            if (this.conversations2 == null) {
                this.conversations2 = new ArrayList<>();
            }
            List<Long> uids = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                Map<String, String> map = results.get(i);
                // uids is handed in so the conversion can collect the user ids whose profiles are
                // fetched below.
                DingtalkConversation conversation = SearchUtils.toConversation(map, uids, keyword, searchUid);
                if (conversation != null) {
                    // filter group conversation not current user in.
                    if (conversation.mConversationMap != null) {
                        String status = conversation.mConversationMap.get("status");
                        if(!TextUtils.isEmpty(status)) {
                            try {
                                // A non-numeric status throws here; the exception is caught and
                                // the conversation is kept.
                                int statusInt = Integer.valueOf(status);
                                if(statusInt == Conversation.ConversationStatus.KICKOUT
                                        .value) {
                                    continue;
                                } else if(statusInt == Conversation.ConversationStatus.DISBAND
                                        .value) {
                                    continue;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    this.conversations2.add(conversation);
                }
            }

            // Profiles are requested only when at least one uid was collected; refreshAdapter
            // below shows the list without waiting for them.
            if (uids.size() > 0) {
                DataCallback<List<UserProfileObject>> userProfileCallback = new DataCallback<List<UserProfileObject>>() {
                    @Override
                    public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                        if(userProfileObjects != null && userProfileObjects.size() > 0) {
                            for (UserProfileObject uobj : userProfileObjects) {
                                // Entries without a uid are skipped, since uid is the cache key.
                                if (uobj == null || uobj.uid == 0) {
                                    continue;
                                }
                                long uid = uobj.uid;
                                Map<String, String> result = new HashMap<String, String>();
                                result.put("nick", uobj.nick);
                                result.put("avatarMediaId", uobj.avatarMediaId);
                                userInfoMap.put(uid, result);
                            }
                            // Re-binds the adapter through handler so rows can show nick and
                            // avatar; nothing is posted when no profile came back.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(adapter2 != null) {
                                        adapter2.setData(conversations2, userInfoMap);
                                        adapter2.notifyDataSetChanged();
                                        showResults(conversations2);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onException(String s, String s1) {

                    }
                };
                if(getActivity() != null) {
                    // With an activity, the callback is wrapped by the EventButler artifact bound
                    // to that activity; without one, the plain callback is passed.
                    DataCallback callback = (DataCallback) ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(userProfileCallback, DataCallback.class, getActivity());
                    ContactInterface.getInstance().getUserProfiles(uids, callback);
                } else {
                    ContactInterface.getInstance().getUserProfiles(uids, userProfileCallback);
                }


            }

            refreshAdapter();
        } else {
            refreshAdapter();
        }
    }

    /**
     * Adapter updates go through handler; showResults runs even when adapter2 is null.
     */
    private void refreshAdapter() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(adapter2 != null) {
                    adapter2.setData(conversations2, userInfoMap);
                    adapter2.notifyDataSetChanged();
                }
                showResults(conversations2);
            }
        });
    }

    @Override
    public final void setListener(PagerController listener) {
        this.listener2 = listener;
    }

    @Override
    public final void onQueryChanged(String keyword) {
        // ignore
    }

    @Override
    public void onDestroy() {
        // Dropping both references keeps late adapter events from reaching the pager controller
        // after destruction.
        listener2 = null;
        if(adapter2 != null) {
            adapter2.listener = null;
        }
        super.onDestroy();
    }

    @Override
    protected final int getTitleResId() {
        return AppResources3.string.search_group_message;
    }

    @Override
    protected final boolean isDetailMode() {
        return true;
    }

    @Override
    protected final void loadData() {
        // loadData can be reached before initLogModel has built the log record.
        if (logRecord == null) {
            initLogModel();
        }
        // startTime is set only when zero, so the elapsed times below measure from the first load
        // of this record.
        if (logRecord.startTime == 0L) {
            logRecord.startTime = System.currentTimeMillis();
        }
        setStatus(0);
        // Without a table, pages of 20 are fetched across all messages, with offset advanced by
        // onCanLoadChanged.
        if (TextUtils.isEmpty(searchTable)) {
            SearchResultListener resultListener = new SearchResultListener() {
                @Override
                public void onCanLoadChanged(boolean canLoadMore) {

                    // Callbacks arriving after the fragment is detached or stopped are dropped.
                    if (isDetached()
                            || isStopped()) {
                        return;
                    }
                    // E.g. offset 0 with more pages becomes 20, then 40; no more pages resets it
                    // to 0.
                    if (canLoadMore) {
                        offset += 20;
                    } else {
                        offset = 0;
                    }
                    ChatMsgDetailSearchFragment.this.canLoadMore = canLoadMore;
                }
                @Override
                public void onResult(final String result, final List<Map<String, String>> results) {
                    if (isDetached()
                            || isStopped()) {
                        return;
                    }
                    setStatus(8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The current keyword and uid 0 are passed, not the result string.
                            handleSearchResult(keyword, 0L, results);
                        }
                    });
                    // A null result counts as 0; resultCount accumulates over pages, and addResult
                    // and costTime both use the time since startTime.
                    int size = results == null ? 0 : results.size();
                    logRecord.resultCount += size;
                    logRecord.addResult(OldSearchLogConsts.SearchTypeCode.CHAT_MSG.getValue(), size, System.currentTimeMillis() - logRecord.startTime);
                    logRecord.costTime = System.currentTimeMillis() - logRecord.startTime;
                    SearchLogTracker.trackSearch();
                    logRecord.reset();
                }
                @Override
                public void onExtraData(Map<String, List<Map<String, String>>> listMap) {
                }
            };
            SearchHelper.search(offset, 20, keyword, "", null,
                    0, true, resultListener);
        } else {
            // With a table, pages of 50 are requested and paging is decided from the result size
            // instead of onCanLoadChanged.
            SearchResultListener resultListener = new SearchResultListener() {
                @Override
                public void onCanLoadChanged(boolean canLoadMore) {
                }
                @Override
                public void onResult(final String result, final List<Map<String, String>> results) {
                    if (isDetached()
                            || isStopped()) {
                        return;
                    }
                    setStatus(8);
                    // Only an exactly full page means more may follow: 50 results move offset from
                    // 0 to 50, while 37 results reset offset to 0 and stop further loading.
                    if(results != null && results.size() == 50) {
                        offset += 50;
                    } else {
                        offset = 0;
                        canLoadMore = false;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleSearchResult(keyword, searchUid, results);

                            // Header count: "1234" becomes "999+", "12" stays, and a non-numeric
                            // count is shown as given.
                            String showCount = searchCount;
                            try {
                                int rCount = Integer.parseInt(searchCount);
                                if (rCount > 999) {
                                    showCount = "999+";
                                }
                            } catch (NumberFormatException e) {
                                e.getMessage();
                            }
                            String title = String.format(getString(AppResources3.string.search_chat_message_relate_count), showCount, keyword);


                            headerTitle = title;

                            // The header is added at most once, and only when there are
                            // conversations under it.
                            if(conversations2 != null && conversations2.size() > 0 && listView.getHeaderViewsCount() <= 0) {
                                View header = LayoutInflater.from(getActivity()).inflate(AppResources3.layout.header_search_title, null);
                                TextView textView = (TextView) header.findViewById(AppResources3.id.tv_search_title);
                                if(headerTitle == null) {
                                    textView.setText(AppResources3.string.search_group_message);
                                } else {
                                    textView.setText(headerTitle);
                                }
                                listView.addHeaderView(header);
                            }

                        }
                    });

                    int size = results == null ? 0 : results.size();
                    logRecord.resultCount += size;
                    logRecord.addResult(OldSearchLogConsts.SearchTypeCode.CHAT_MSG.getValue(), size, System.currentTimeMillis() - logRecord.startTime);
                    logRecord.costTime = System.currentTimeMillis() - logRecord.startTime;
                    SearchLogTracker.trackSearch();
                    logRecord.reset();
                }

                @Override
                public void onExtraData(Map<String, List<Map<String, String>>> listMap) {
                }
            };
            // The query is the uid as text when searchUid is set, e.g. 42 gives "42", otherwise
            // the keyword.
            SearchHelper.search(offset, 50, searchUid > 0 ? String.valueOf(searchUid) : keyword, searchTable, searchField, 0, false, resultListener);
        }
    }

}
