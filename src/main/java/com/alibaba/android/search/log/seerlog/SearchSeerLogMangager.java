/*
 * Keeps one shared hid and a record of exposure keys already sent for the mid-page search logs, so
 * every click and exposure between two clearCache calls carries the same hid and each exposure key
 * is sent at most once. searchMidClick and searchMidExposure create the hid lazily, stamp it on
 * the bean and pass the bean to SearchTracker; clearCache resets both pieces of state so the next
 * event starts a fresh hid.
 */
package com.alibaba.android.search.log.seerlog;

import android.text.TextUtils;

import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogConstants;
import com.alibaba.android.search.log.param.MidLogBean;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Seerlog埋点的统一打点管理类，包括整个过程中hid的统一生成、
 * 及曝光打点的去重
 */
public class SearchSeerLogMangager {

    /**
     * Keys of exposures sent since the last clearCache; lookups scan the list, and it only shrinks
     * when cleared.
     */
    private List<String> exposedKeys = new ArrayList<String>();
    private String hid;

    private SearchSeerLogMangager() {
    }

    private String createHid() {
        return SearchStatisticUtils.getUUID();
    }

    private boolean hasExposed(String key) {
        return exposedKeys.contains(key);
    }

    private void markExposed(String key) {
        exposedKeys.add(key);
    }

    private static volatile SearchSeerLogMangager instance = null;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static SearchSeerLogMangager getInstance() {
        if (instance == null) {
            synchronized (SearchSeerLogMangager.class) {
                if (instance == null)
                    instance = new SearchSeerLogMangager();
            }
        }

        return instance;
    }

    public void clearCache() {
        hid = null;
        exposedKeys.clear();
    }

    /**
     * Types 2 and 4 share one module; any type other than 0 to 4 returns the empty string.
     */
    public String getMoudlebyType(int type) {
        String moudle = "";
        switch (type) {
            case 0:
                moudle = SearchLogConstants.MODULE_DEFAULT;
                break;
            case 1:
                moudle = SearchLogConstants.MODULE_HISTORY;
                break;
            case 2:
            case 4:
                moudle = SearchLogConstants.MODULE_ALL;
                break;
            case 3:
                moudle = SearchLogConstants.MODULE_SUBJECT;
                break;
        }

        return moudle;
    }

    public void searchMidClick(MidLogBean bean) {

        if (TextUtils.isEmpty(hid)) {
            hid = createHid();
        }
        bean.setHid(hid);
        LogDebugUtils.logMidSeer("点击：" + bean.toString());
        SearchTracker.trackerMidClick(bean);
    }

    public void searchMidExposure(MidLogBean bean) {
        if (TextUtils.isEmpty(hid)) {
            hid = createHid();
        }
        // The hid is set before the duplicate check, so a skipped bean still leaves with the
        // shared hid on it.
        bean.setHid(hid);
        String key = bean.getKeyString();
        if (hasExposed(key)) {
            return;
        }
        markExposed(key);
        LogDebugUtils.logMidSeer("曝光：" + bean.toString());
        SearchTracker.trackerMidExposure(bean);

    }

}
