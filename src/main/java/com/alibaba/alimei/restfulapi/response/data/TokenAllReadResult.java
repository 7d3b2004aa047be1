package com.alibaba.alimei.restfulapi.response.data;

/**
 * One round of marking all mails read or unread: how many were changed, and the id to continue
 * after when more remain.
 */
public class TokenAllReadResult {

    private int count;

    private boolean hasMore;

    private String last;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    @Override
    public String toString() {
        return "TokenAllReadResult [count=" + count + ", hasMore=" + hasMore + ", last=" + last + "]";
    }
}
