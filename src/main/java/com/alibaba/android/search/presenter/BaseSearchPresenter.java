/*
 * Shared base for the search page presenters. It holds a synchronized result list, the current
 * keyword, paging counters and a loading flag, and subclasses supply onLoadByPage. A new search
 * (onSearch with isLoadMore false) stores the keyword. It then either resets paging and loads a
 * page, or clears the results when the keyword is empty, and it records the search for feedback. A
 * load-more only shows loading and loads the next page. postSearchDelayed debounces typing by
 * reposting one Runnable on the shared handler, so only the last keyword within SEARCH_INTERVAL ms
 * reaches onSearch.
 */
package com.alibaba.android.search.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.feedback.FeedbackQueryRecorder;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Function : 页面presenter层基础类
 */
public abstract class BaseSearchPresenter implements BaseSearchContract.Presenter {

    /**
     * Each single call is synchronized, but iterating still needs a lock on the list. The same
     * instance is handed to the view and to getDataList, so later clears and adds show through
     * both.
     */
    protected List<BaseModel> mDataList = Collections.synchronizedList(new ArrayList<BaseModel>());
    protected String mKeyWord;

    /**
     * Paging offset; within this class it is only set back to 0, by reset.
     */
    protected int mOffset = 0;

    /**
     * 每次加载增加数量，用于判断是否到底部
     */
    protected int mIncreased = 0;
    /**
     * 是否正在加载
     */
    protected boolean mIsLoading = false;

    /**
     * Subclasses assign this in their constructors; every use in this class checks for null first.
     */
    protected BaseSearchContract.View mView;
    protected DingtalkBaseActivity mActivity;
    /**
     * Shared handler instance that delaySearchTask is posted to and removed from.
     */
    protected Handler mHandler = MainLooperHandler.instance();
    /**
     * Defaults to 2 and changes only through setChooseMode.
     */
    protected int mChooseMode = 2;

    /**
     * Zeroed by reset and clear; getTotalCount does not read it and counts mDataList instead.
     */
    protected int mTotalCount;

    /**
     * May be null; onSearch and recordSearchAction then skip all query logging.
     */
    protected SearchQueryLogModel mQueryLog;

    protected boolean mCanScrollLoadMore = true;

    /**
     * 每页显示的数据量
     */
    protected static final int SEARCH_SIZE = 100;

    /**
     * 搜索间隔
     */
    protected static final int SEARCH_INTERVAL = 300;

    protected static final int SEAECH_RESULT_DISPLAY_COUNT_MIN = 80;

    /**
     * Get current list values
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#getDataList()
     */
    @Override
    public List<BaseModel> getDataList() {
        // Returns the live list, not a copy.
        return mDataList;
    }

    /**
     * 设置种子信息
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#setBundle(android.os.Bundle)
     */
    @Override
    public void setBundle(Bundle bundle){}

    /**
     * 设置UT记录用的基础类
     */
    @Override
    public void setQueryLog(SearchQueryLogModel queryLog){
        this.mQueryLog = queryLog;
    }

    @Override
    public SearchQueryLogModel getQueryLog(){
        return mQueryLog;
    }

    /**
     * 界面销毁时onDestroy
     */
    @Override
    public void destroy() {
    }

    /**
     * 界面暂停时onPause
     */
    @Override
    public void pause() {
    }

    /**
     * 界面恢复时resume
     */
    @Override
    public void resume() {
    }

    /**
     * 重置页码
     */
    @Override
    public void reset() {
        mOffset = 0;
        mIncreased = 0;
        mCanScrollLoadMore = true;
        mTotalCount = 0;
        mDataList.clear();
        // Only an active view is refreshed, and it is given the now-empty list.
        if (mView != null && mView.isActive()) {
            mView.update(mDataList);
        }
    }

    /**
     * 到底时是否允许加载更多
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#canScrollLoadMore()
     */
    @Override
    public boolean canScrollLoadMore() {
        return mCanScrollLoadMore;
    }

    /**
     * 重置列表查询
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#clear()
     */
    @Override
    public void clear() {
        // Unlike reset, this also blanks the keyword, leaves mOffset and mIncreased as they were,
        // and passes null rather than the list to the view.
        mDataList.clear();
        mKeyWord = "";
        mTotalCount = 0;
        mCanScrollLoadMore = true;
        if(mView != null && mView.isActive()){
            mView.update(null);
        }
    }

    /**
     * 搜索关键字
     *
     * @param isLoadMore 是否加载更多，false则加载新数据
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#onSearch(java.lang.String,boolean)
     */
    @Override
    public void onSearch(String keyword, boolean isLoadMore) {
        if (isLoadMore) {
            // The query time is stamped once, on the first load-more that finds it still 0.
            if (mQueryLog != null && mQueryLog.getQueryTime() == 0) {
                mQueryLog.setQueryTime(System.currentTimeMillis());
            }
            showLoading();
            onLoadByPage();
        } else {
            // Stored before shouldSearch because that check reads mKeyWord.
            mKeyWord = keyword;
            if (shouldSearch()) {
                // Reset runs first so the page load starts from offset 0 on an empty list.
                reset();
                showLoading();
                onLoadByPage();
            } else {
                // For an empty keyword the view first gets null from clear, then the empty list
                // from dismissLoading, which also clears mIsLoading.
                clear();
                dismissLoading();
            }

            // Recorded for both outcomes of a new search, including an empty keyword, but never
            // for load-more.
            recordSearchAction();
        }
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void setFilterObject(FilterObject filterObject) {}

    @Override
    public void postSearchDelayed(String keyword) {
        // Stored at once so the delayed task reads the newest keyword.
        mKeyWord = keyword;
        if(TextUtils.isEmpty(keyword)) {
            clear();
        } else {
            showLoading();
            // Example: typing a, ab, abc 100 ms apart removes each pending task in turn, so
            // onSearch("abc", false) runs once, 300 ms after the last key.
            mHandler.removeCallbacks(delaySearchTask);
            mHandler.postDelayed(delaySearchTask, SEARCH_INTERVAL);
        }
    }

    private Runnable delaySearchTask = new Runnable() {
        @Override
        public void run() {
            // Reads mKeyWord when it runs, not when it was posted.
            onSearch(mKeyWord, false);
        }
    };

    /**
     * 记录搜索行为
     */
    protected void recordSearchAction() {
        if (mQueryLog != null) {
            FeedbackQueryRecorder.getInstance().recordSearchAction(mKeyWord, mQueryLog.getUUID());
        }
    }

    /**
     * 关键字为空则不搜索
     */
    @Override
    public boolean shouldSearch() {
        return !TextUtils.isEmpty(mKeyWord);
    }

    /**
     * 显示loading提示
     */
    protected void showLoading() {
        mIsLoading = true;
        if (mView != null) {
            mView.showLoading();
        }
    }

    protected void dismissLoading() {
        mIsLoading = false;
        if (mView != null) {
            // The list is pushed to the view before the loading indicator is dismissed.
            mView.update(mDataList);
            mView.dismissLoading();
        }
    }

    /**
     * 置页搜索模式
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#setChooseMode(int)
     */
    @Override
    public void setChooseMode(int chooseMode) {
        mChooseMode = chooseMode;
    }

    /**
     * 判断是否有网络
     */
    protected boolean isNetworkConnected() {
        // Both checks must pass; the result is traced before it is returned.
        boolean isConnected = AndTools.isNetworkAvailable(mActivity) && AndTools.isNetworkConnected(mActivity);
        SearchTraceUtils.trace("network %b", isConnected);
        return isConnected;
    }

    /**
     * 获取列表总数
     *
     * @see com.alibaba.android.search.presenter.BaseSearchContract.Presenter#getTotalCount()
     */
    @Override
    public int getTotalCount() {
        // Counts loaded items and returns 0 if the list is null.
        return mDataList != null ? mDataList.size() : 0;
    }
}
