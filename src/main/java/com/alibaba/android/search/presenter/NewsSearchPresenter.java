/*
 * Runs a news search through SearchAPIImpl and converts each returned item into a NewsModel, with
 * the keyword and query log attached. Both callbacks post their work to the main looper before
 * touching presenter state or the view. mCanScrollLoadMore is cleared after any answer, success or
 * failure, so later calls to onLoadByPage return early. reset bumps mSearchSeq, so answers of a
 * search started before it are ignored.
 */
package com.alibaba.android.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.NewsModel;
import com.alibaba.android.search.model.idl.objects.NewsItemObject;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches news for the keyword through the search API. The API returns one result page per
 * query, so paging stops after the first answer.
 */
public class NewsSearchPresenter extends BaseSearchPresenter implements NewsSearchContract.Presenter {

    private int mSearchSeq;

    public NewsSearchPresenter(DingtalkBaseActivity activity, NewsSearchContract.View view) {
        mActivity = activity;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void searchNews(String keyword, boolean isLoadMore) {
        // This only forwards to onSearch; the request itself is made in onLoadByPage.
        onSearch(keyword, isLoadMore);
    }

    @Override
    public void reset() {
        mSearchSeq++;
        super.reset();
    }

    @Override
    public void onLoadByPage() {
        if (!shouldSearch() || !mCanScrollLoadMore) {
            dismissLoading();
            return;
        }
        final String keyword = mKeyWord;
        final int seq = mSearchSeq;
        mIsLoading = true;
        SearchAPIImpl.getInstance().searchNews(keyword, new ApiEventListener<List<NewsItemObject>>() {
            @Override
            public void onDataReceived(final List<NewsItemObject> data) {
                // The received list is handled in a runnable posted to the main looper, so list
                // and view updates run there.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The sequence and keyword are checked when the runnable runs, so a reset
                        // between arrival and run still drops the answer.
                        if (seq != mSearchSeq || !TextUtils.equals(keyword, mKeyWord)) {
                            return;
                        }
                        List<BaseModel> models = new ArrayList<>();
                        if (data != null) {
                            for (NewsItemObject item : data) {
                                // Null items are skipped; every field of the others is copied as
                                // is.
                                if (item == null) {
                                    continue;
                                }
                                NewsModel model = new NewsModel();
                                model.id = item.id;
                                model.title = item.title;
                                model.source = item.source;
                                model.image = item.image;
                                model.showTime = item.showTime;
                                model.url = item.url;
                                model.videoLength = item.videoLength;
                                model.totalHits = item.totalHits;
                                model.setKeyword(keyword);
                                if (mQueryLog != null) {
                                    model.setLogUUID(mQueryLog.getUUID());
                                    model.setLogEntry(mQueryLog.getEntry());
                                }
                                models.add(model);
                            }
                        }
                        mDataList.addAll(models);
                        mTotalCount = mDataList.size();
                        // Paging is closed after every answer, whether the list is full, short or
                        // empty.
                        mCanScrollLoadMore = false;
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onException(final String errorCode, final String errorMsg) {
                // The failure is traced before posting, so it is logged even when the answer turns
                // out to be stale.
                SearchTraceUtils.traceNews("searchNews failed " + errorCode + " " + errorMsg);
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the sequence is checked here, not the keyword, so an error from the
                        // current search is shown even if the keyword field has changed since.
                        if (seq != mSearchSeq) {
                            return;
                        }
                        mCanScrollLoadMore = false;
                        if (mView != null) {
                            mView.showError(errorCode, errorMsg);
                        }
                        dismissLoading();
                    }
                });
            }
        });
    }
}
