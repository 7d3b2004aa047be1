/*
 * Adds a page cursor to the list model. requestData(pageSize) forwards the next page index, each
 * successful load advances that index by one, and refresh rewinds it to the initial page before
 * loading.
 */
package com.calteno.mvvm.list;

import io.reactivex.rxjava3.core.Observable;

public abstract class BaseListPageModel<T> extends BaseListModel<T> {

    /*默认初始页为1*/
    public static final int DEFAULT_PAGE_START = 1;

    /*自定义初始页*/
    protected int mInitialPage = DEFAULT_PAGE_START;

    /*下一页数据*/
    protected int mNextPageIndex = DEFAULT_PAGE_START;


    /**
     * 当前加载的是否第一页
     */
    public boolean currentLoadingFirstPage() {
        // This is meant to be read after a success has already advanced the cursor. With initial
        // page 1, refresh sets the cursor to 1, success makes it 2, and 2 - 1 == 1 reports the
        // first page.
        return mNextPageIndex - 1 == mInitialPage;
    }


    protected int getInitialPageIndex() {
        return mInitialPage;
    }


    /**
     * 获取当前加载的页索引
     *
     * @return pageIndex
     */
    public int getPageIndex() {
        return mNextPageIndex;
    }

    /**
     * 请求指定页的数据
     *
     * @param pageIndex 页索引
     * @param pageSize  每页大小
     * @return Observable
     */
    protected abstract Observable<ListData<T>> requestData(int pageIndex, int pageSize);

    /**
     * 加载成功，修改页
     *
     * @param data ListData
     */
    @Override
    protected void onSuccess(ListData<T> data) {
        super.onSuccess(data);
        mNextPageIndex++;
    }

    /**
     * 从第一页刷新
     *
     * @return Observable
     */
    @Override
    public Observable<ListData<T>> refresh() {
        mNextPageIndex = mInitialPage;
        return super.refresh();
    }

    @Override
    protected Observable<ListData<T>> requestData(int pageSize) {
        return requestData(mNextPageIndex, pageSize);
    }

    protected void setInitialPageIndex(int pageIndex) {
        // Negative indexes are ignored; a valid index also resets the cursor, so the next load
        // starts at that page.
        if (pageIndex >= 0) {
            this.mInitialPage = pageIndex;
            this.mNextPageIndex = pageIndex;
        }
    }

}
