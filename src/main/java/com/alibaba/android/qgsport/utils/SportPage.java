/*
 * Tracks cursor-based paging for a RecyclerView list. A caller gets the next PageInfo from
 * loadPage, copies its offset and the page size into a BillboardDetailReq with convert, and
 * reports the outcome to onSuccessLoad, which stores the cursor that loadPage and isHasNext read.
 * isCanLoadMore decides when scrolling has reached the bottom and fires at most once per item
 * count until a failed load resets it.
 */
package com.alibaba.android.qgsport.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;

/**
 * 分页功能实现
 */
public class SportPage {
    /**
     * 每页数据条数
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Held only around the mIsLoading check in loadPage.
     */
    private Object lock = new Object();
    /**
     * 记录设置过的数据条目
     */
    int lastItemCount = 0;
    /**
     * Last measured item count and last completely visible position, refreshed by each
     * isCanLoadMore call that reaches a LinearLayoutManager.
     */
    int lastPosition = 0;
    int itemCount = 0;
    private PageInfo mNextInfo;
    private boolean mIsLoading;

    //获取下一页加载信息
    public PageInfo loadPage(boolean isPullDown) {
        // Returns null while a load is in progress so the caller skips the request.
        synchronized (lock) {
            if (mIsLoading) {
                return null;
            }
        }

        // A pull-down always restarts at offset -1 with next set; otherwise the stored cursor is
        // returned, which is null before any successful load.
        if (isPullDown) {
            return new PageInfo(true, PageInfo.FIRST_OFFSET);
        } else {
            return mNextInfo;
        }
    }

    //消息加载成功，更新本地
    public void onSuccessLoad(boolean success, PageInfo mNextInfo) {
        // Clears the loading flag in both outcomes; on failure lastItemCount goes back to 0 so the
        // bottom check can fire again at the same item count.
        mIsLoading = false;

        if (success) {
            this.mNextInfo = mNextInfo;
        } else {
            this.mNextInfo = this.mNextInfo;
            lastItemCount = 0;
        }

        LogDebugUtils.logPage("onSuccessLoad success =" + success + " mNextInfo = " + (this.mNextInfo == null ? "" : this.mNextInfo.getOffset()));
    }

    //满足条件，可以再次拉取分页数据
    public boolean isCanLoadMore(RecyclerView recyclerView) {
        // A null view, an active load, no next page or a non-linear layout manager all give false.
        if (recyclerView == null || mIsLoading || !isHasNext()) return false;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            itemCount = linearLayoutManager.getItemCount();
            lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // 判断是否滚动到底部
            if (lastItemCount != itemCount && lastPosition == (itemCount - 1)) {
                // Example: 30 rows with row 29 fully visible and lastItemCount 0 returns true and
                // records 30; later scrolls return false until the count changes, say to 60.
                lastItemCount = itemCount;
                return true;
            }
        }

        return false;
    }

    public boolean isFirstLoad() {
        // With no cursor yet the list counts as on its first load, while isHasNext treats the same
        // case as having no next page.
        return mNextInfo != null ? mNextInfo.isFirstLoad() : true;
    }

    //是否有下一页
    public boolean isHasNext() {
        return mNextInfo != null ? mNextInfo.isNext() : false;
    }

    /**
     * A null request yields a PageInfo with offset -1 and next false.
     */
    public PageInfo convert(BillboardDetailReq req) {
        PageInfo pageInfo = new PageInfo();
        if (req != null) {
            pageInfo.setOffset(req.offset);
        }
        return pageInfo;
    }

    /**
     * Writes the cursor and the fixed size of 30 into req in place and returns the same object; a
     * null req or pageInfo leaves it untouched.
     */
    public BillboardDetailReq convert(BillboardDetailReq req, PageInfo pageInfo) {
        if (req != null && pageInfo != null) {
            req.offset = pageInfo.getOffset();
            req.size = PAGE_SIZE;
        }
        return req;
    }

    //分页信息
    public static class PageInfo {
        /**
         * isFirstLoad uses exact double equality, so only an offset of exactly -1.0 counts as
         * first.
         */
        public static final double FIRST_OFFSET = -1.0;//首次拉取offset为-1
        /**
         * 是否有下一页
         */
        private boolean next;
        /**
         * 分页游标
         */
        private double offset = FIRST_OFFSET;

        public double getOffset() {
            return offset;
        }

        public boolean isFirstLoad() {
            return offset == FIRST_OFFSET ? true : false;
        }

        public boolean isNext() {
            return next;
        }

        public void setNext(boolean next) {
            this.next = next;
        }

        public void setOffset(double offset) {
            this.offset = offset;
        }

        public PageInfo() {
        }

        public PageInfo(boolean next, double offset) {
            this.next = next;
            this.offset = offset;
        }
    }
}
