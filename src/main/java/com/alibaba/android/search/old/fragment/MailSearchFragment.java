/*
 * Shows mail search results for keyWord in one of two forms: a summary group that asks for 4
 * items, or a detail list that asks for 20 items at a time as the user scrolls. loadPage sends one
 * request at a time to MailInterface. Its callback turns the response into MailResultItem rows
 * tagged with the log record's uuid and entry. The first batch goes through showResults and later
 * batches through adapter.addData. The response cursor is kept in nextCursor for the next
 * onLoadMore. In detail mode each page's result count and elapsed time are committed to searchLog,
 * and the record is then reset.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LightAppResultData;
import unnamed.LightAppSearchResponse;
import unnamed.MailResultItem;
import unnamed.MailSearchAdapter;
import unnamed.R;
import unnamed.SearchAdapter;
import unnamed.SearchLogRecord;
import unnamed.ClickLogSender;
import unnamed.SearchLogTracker;
import unnamed.SearchResultItem;

public class MailSearchFragment extends OldBaseSearchFragment {

    /**
     * Set before a request starts and cleared in both onDataReceived and onException; while it is
     * true, loadPage ignores further calls.
     */
    private boolean loading;
    /**
     * Cursor from the last accepted non-empty response; onLoadMore only asks for another page when
     * it is above zero, and an empty or mismatched response leaves it unchanged.
     */
    private long nextCursor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "view more" footer stays hidden until a response shows that there is more than the
        // summary holds.
        setShowFooter(false);
        if (!showDetail) {
            loadPage(0, 4);
        } else {
            // Only the detail list gets a log record here, with the "more from home page" mail
            // entry; the summary has none of its own, so its items keep no uuid or entry.
            searchLog = new SearchLogRecord(keyWord, OldSearchLogConsts.SearchEntryCode.HP_MORE_CMAIL.getValue(),
                    OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            loadPage(0, 20);
        }
    }

    /**
     * Does nothing while a request is in flight or when the keyword is empty; the long cursor is
     * narrowed to int for loadMailPage.
     */
    private void loadPage(final long cursor, int pageSize) {
        if (!loading && !TextUtils.isEmpty(keyWord)) {
            loading = true;
            setLoadingFooter(true);
            DataCallback callback = new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    LightAppSearchResponse resp = (LightAppSearchResponse) data;
                    List<SearchResultItem> list = new ArrayList<SearchResultItem>();
                    // A response for a keyword other than the current one, or with searchType
                    // other than 256, adds nothing, but it still frees loading and hides the
                    // loading footer.
                    if (resp != null && keyWord.equals(resp.keyword)) {
                        if (256 == resp.searchType && resp.results != null && !resp.results.isEmpty()) {
                            for (LightAppResultData d : resp.results) {
                                MailResultItem item = MailResultItem.fromData(d);
                                if (item != null) {
                                    if (searchLog != null) {
                                        item.setUUID(searchLog.uuid);
                                        item.setEntry(searchLog.entry);
                                    }
                                    item.setType(OldSearchLogConsts.SearchTypeCode.MAIL.getValue());
                                    item.setItemId(item.itemId);
                                    list.add(item);
                                }
                            }
                            nextCursor = resp.cursor;
                        }
                    }

                    setLoadingFooter(false);
                    loading = false;
                    if (!list.isEmpty()) {
                        // An empty adapter means this is the first batch. The list is non-empty
                        // here, so resp cannot be null. In summary mode a cursor above 3 turns the
                        // footer on; for example, a 4-item request that returns cursor 4 shows
                        // "view more".
                        if (adapter.isEmpty()) {
                            showResults(getActivity(), keyWord, list, showDetail);
                            if (!showDetail && resp.cursor > 3) {
                                setShowFooter(true);
                            }
                        } else {
                            adapter.addData(list);
                        }
                    }

                    // The count is the raw size of resp.results, whatever the keyword or
                    // searchType, and it includes entries that fromData rejected; elapsed time is
                    // measured from searchLog.startTime.
                    if (showDetail && searchLog != null) {
                        int count = 0;
                        if (resp != null && resp.results != null) {
                            count = resp.results.size();
                        }
                        searchLog.resultCount = searchLog.resultCount + count;
                        searchLog.addTypeResult(OldSearchLogConsts.SearchTypeCode.MAIL.getValue(), count, System.currentTimeMillis() - searchLog.startTime);
                        searchLog.costTime = System.currentTimeMillis() - searchLog.startTime;
                        searchLog.commit();
                        searchLog.reset();
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13503);

                    setLoadingFooter(false);
                    loading = false;
                }
            };
            // When attached, the callback is wrapped through EventButler with the activity;
            // otherwise the bare callback is used.
            if (getActivity() != null) {
                EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                callback = eventButler.newCallback(callback, DataCallback.class, getActivity());
            }

            MailInterface.getInstance().loadMailPage(keyWord, (int) cursor, pageSize, callback);
        }
    }

    @Override
    protected final SearchAdapter createAdapter(Activity activity) {
        final MailSearchAdapter adapter = new MailSearchAdapter(activity);
        adapter.setKeyword(keyWord);
        return adapter;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.search_mail;
    }

    @Override
    protected final void onMoreClick(View view) {
        super.onMoreClick(view);

        DisplayUtils.hideSoftInput(getActivity(), view);

        // The detail fragment reuses the keyword and enables canLoadMore, so the base class's
        // scroll-to-bottom check calls its onLoadMore.
        MailSearchFragment fragment = new MailSearchFragment();
        fragment.setKeyWord(keyWord);
        fragment.setShowDetail(true);
        fragment.canLoadMore = true;
        // The detail list takes this summary's place; back returns to the summary.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commitAllowingStateLoss();

        // The click is logged as a MAIL "more" click, carrying the log record's uuid and entry
        // when one exists.
        SearchClickLogModel clickModel = new SearchClickLogModel();
        if (searchLog != null) {
            clickModel.setUUID(searchLog.uuid);
            clickModel.setEntry(searchLog.entry);
        }
        clickModel.setType(OldSearchLogConsts.SearchTypeCode.MAIL.getValue());
        clickModel.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.commitClickLog();
        ClickLogSender.send(clickModel);
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.OldBaseSearchFragment#onLoadMore()
     */
    @Override
    protected final void onLoadMore() {
        // Reached only through the base scroll listener when canLoadMore is set, which onMoreClick
        // does for detail fragments, whose onActivityCreated creates searchLog; starting the clock
        // here makes the page's cost time count from the scroll.
        if (searchLog.startTime == 0) {
            searchLog.startTime = System.currentTimeMillis();
        }
        super.onLoadMore();
        if (nextCursor > 0) {
            loadPage(nextCursor, 20);
        }
    }
}
