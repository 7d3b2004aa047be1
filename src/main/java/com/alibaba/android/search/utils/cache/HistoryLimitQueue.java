package com.alibaba.android.search.utils.cache;

import android.text.TextUtils;

import com.alibaba.android.search.model.middlepage.MiddleResultBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Search history, newest first, at most LIMIT keywords and each keyword once: searching a keyword
 * again moves it to the front.
 */
public class HistoryLimitQueue {

    public static final int LIMIT = 20;

    private final LinkedList<MiddleResultBean> mQueue = new LinkedList<>();

    public synchronized void put(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        removeKeyWord(keyWord);
        mQueue.addFirst(new MiddleResultBean(keyWord));
        while (mQueue.size() > LIMIT) {
            mQueue.removeLast();
        }
    }

    /** Appends in order (restoring a stored history), skipping empty and repeated keywords. */
    public synchronized void addAll(List<MiddleResultBean> list) {
        if (list == null) {
            return;
        }
        for (MiddleResultBean bean : list) {
            if (bean == null || TextUtils.isEmpty(bean.getKeyWord()) || indexOf(bean.getKeyWord()) >= 0) {
                continue;
            }
            if (mQueue.size() >= LIMIT) {
                break;
            }
            mQueue.addLast(bean);
        }
    }

    /** Removes the entry with the bean's keyword; true when one was there. */
    public synchronized boolean remove(MiddleResultBean bean) {
        return bean != null && removeKeyWord(bean.getKeyWord());
    }

    /** Keeps only the first count entries; true when entries were dropped. */
    public synchronized boolean removeFirstN(int count) {
        if (count < 0 || mQueue.size() <= count) {
            return false;
        }
        while (mQueue.size() > count) {
            mQueue.removeLast();
        }
        return true;
    }

    public synchronized List<MiddleResultBean> getCurrentList() {
        return new ArrayList<>(mQueue);
    }

    public synchronized int size() {
        return mQueue.size();
    }

    public synchronized void clearData() {
        mQueue.clear();
    }

    private boolean removeKeyWord(String keyWord) {
        int index = indexOf(keyWord);
        if (index < 0) {
            return false;
        }
        mQueue.remove(index);
        return true;
    }

    private int indexOf(String keyWord) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (TextUtils.equals(mQueue.get(i).getKeyWord(), keyWord)) {
                return i;
            }
        }
        return -1;
    }
}
