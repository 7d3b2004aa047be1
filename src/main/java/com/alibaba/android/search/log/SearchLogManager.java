package com.alibaba.android.search.log;

import android.text.TextUtils;

import com.alibaba.android.search.log.seerlog.SearchTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracking state of one global-search session and the events built from it. The session holds
 * the search id (hid) and keyword of the last query, the page and content tab shown, and the
 * page search was entered from; exposures, clicks and query events read it, so callers only pass
 * what they know (position, content type). Each result is reported as exposed once per query.
 * Events go out through SearchTracker (Seer). clear() ends the session.
 */
public class SearchLogManager {

    private static final String ELEMENT_RESULT = "search_result_cell";
    private static final String ELEMENT_ENTER = "search_enter";

    private static volatile SearchLogManager sInstance;

    private String mHid = "";
    private String mKeyWord = "";
    private String mCurrentPage = "";
    private String mRefPage = "";
    private String mSearchContentType = "";
    private String mLastTab = "";
    private final Set<String> mExposedKeys = new HashSet<>();
    private final Map<String, SearchResultBean> mSearchResults = new HashMap<>();

    private SearchLogManager() {
    }

    public static SearchLogManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchLogManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchLogManager();
                }
            }
        }
        return sInstance;
    }

    /** Ends the session: every field goes back to empty. */
    public synchronized void clear() {
        mHid = "";
        mKeyWord = "";
        mCurrentPage = "";
        mRefPage = "";
        mSearchContentType = "";
        mLastTab = "";
        mExposedKeys.clear();
        mSearchResults.clear();
    }

    public synchronized void clearCurrentPage() {
        mCurrentPage = "";
    }

    /** Forgets the exposures and result counts of the last query, so a new query reports again. */
    public synchronized void clearData() {
        mExposedKeys.clear();
        mSearchResults.clear();
    }

    public synchronized String getCurrentPage() {
        return mCurrentPage;
    }

    public synchronized void setCurrentPage(String page) {
        mCurrentPage = page == null ? "" : page;
    }

    public synchronized String getHid() {
        return mHid;
    }

    public synchronized void setHid(String hid) {
        if (!TextUtils.equals(mHid, hid)) {
            mExposedKeys.clear();
            mSearchResults.clear();
        }
        mHid = hid == null ? "" : hid;
    }

    public synchronized String getKeyWord() {
        return mKeyWord;
    }

    public synchronized void setKeyWord(String keyWord) {
        mKeyWord = keyWord == null ? "" : keyWord;
    }

    public synchronized String getRefPage() {
        return mRefPage;
    }

    public synchronized void setRefBizPage(String refPage) {
        mRefPage = refPage == null ? "" : refPage;
    }

    public synchronized String getSearchContentType() {
        return mSearchContentType;
    }

    public synchronized void setSearchContentType(String type) {
        mSearchContentType = type == null ? "" : type;
    }

    /** A tab switch: reported as a click on the tab when it differs from the tab shown before. */
    public void markTabChange(String type) {
        String lastTab;
        synchronized (this) {
            lastTab = mLastTab;
            mLastTab = type == null ? "" : type;
        }
        if (!TextUtils.isEmpty(lastTab) && !TextUtils.equals(lastTab, type)) {
            Map<String, String> biz = baseBizArgs(type);
            biz.put("from_content_type", lastTab);
            SearchTracker.trackerClick("search_tab_" + type, SearchLogConstants.MODULE_DEFAULT, "", biz, pageArgs());
        }
    }

    /** Keeps the result count of one content type for the current query. */
    public synchronized void markSearchResult(String type, SearchResultBean bean) {
        if (type != null && bean != null) {
            mSearchResults.put(type, bean);
        }
    }

    /** A finished query with its result count on the given page. */
    public void queryEvent(String hid, long count, String keyword, String page) {
        Map<String, String> biz = new HashMap<>();
        biz.put(SearchLogConstants.PARAM_HID, hid);
        biz.put(SearchLogConstants.PARAM_QUERY, keyword);
        biz.put(SearchLogConstants.PARAM_COUNT, String.valueOf(count));
        synchronized (this) {
            for (Map.Entry<String, SearchResultBean> entry : mSearchResults.entrySet()) {
                if (TextUtils.equals(entry.getValue().hid, hid)) {
                    biz.put(SearchLogConstants.PARAM_COUNT + "_" + entry.getKey(), String.valueOf(entry.getValue().count));
                }
            }
        }
        Map<String, String> event = new HashMap<>();
        event.put("page", page);
        SearchTracker.trackerExposure("search_query", SearchLogConstants.MODULE_ALL, "", biz, event);
    }

    /** Entering search from another page (the ref biz page). */
    public void enterClickEvent(String refBizPage) {
        setRefBizPage(refBizPage);
        Map<String, String> biz = new HashMap<>();
        biz.put("ref_biz_page", refBizPage);
        SearchTracker.trackerClick(ELEMENT_ENTER, SearchTracker.MODULE, "", biz, pageArgs());
    }

    public void elementClickEvent(String element) {
        SearchTracker.trackerClick(element, moduleOf(getSearchContentType()), "", baseBizArgs(getSearchContentType()), pageArgs());
    }

    public void elementExposureEvent(String element) {
        if (markExposed("element|" + element)) {
            SearchTracker.trackerExposure(element, moduleOf(getSearchContentType()), "", baseBizArgs(getSearchContentType()), pageArgs());
        }
    }

    public void exposureEvent(int position, int size, String keyword, String type) {
        exposureEvent(null, position, size, keyword, type, -1, null);
    }

    public void exposureEvent(int position, int size, String keyword, String type, int modulePos, String eventId) {
        exposureEvent(null, position, size, keyword, type, modulePos, eventId);
    }

    /**
     * One result shown: position among size results of a content type; modulePos is the block
     * on the all-results page (-1 none), eventId the source of the exposure.
     */
    public void exposureEvent(String searchResult, int position, int size, String keyword, String type, int modulePos, String eventId) {
        String key = type + "|" + modulePos + "|" + position + "|" + keyword + "|" + searchResult;
        if (!markExposed(key)) {
            return;
        }
        Map<String, String> biz = baseBizArgs(type);
        biz.put(SearchLogConstants.PARAM_QUERY, keyword);
        biz.put(SearchLogConstants.PARAM_COUNT, String.valueOf(size));
        if (!TextUtils.isEmpty(searchResult)) {
            biz.put(SearchLogConstants.PARAM_TITLE, searchResult);
        }
        if (!TextUtils.isEmpty(eventId)) {
            biz.put("event_id", eventId);
        }
        SearchTracker.trackerExposure(ELEMENT_RESULT, moduleOf(type), modulePos >= 0 ? String.valueOf(modulePos) : "",
                biz, elementArgs(type, position, modulePos));
    }

    /** Exposure reported when a list stops scrolling; same once-per-query rule. */
    public void exposureScrollStopEvent(int position, int size, String type) {
        exposureEvent(null, position, size, getKeyWord(), type, -1, "scroll_stop");
    }

    public void exposureScrollStopEvent(int position, int size, String type, String keyword) {
        exposureEvent(null, position, size, keyword, type, -1, "scroll_stop");
    }

    public void clickEvent(String type, int position, String action) {
        clickEvent(null, type, position, action, -1);
    }

    /** A click on a result; api names the suggestion source for suggest results. */
    public void clickEvent(String api, String type, int position, String action, int modulePos) {
        Map<String, String> biz = baseBizArgs(type);
        biz.put(SearchLogConstants.PARAM_QUERY, getKeyWord());
        if (!TextUtils.isEmpty(api)) {
            biz.put("api", api);
        }
        if (!TextUtils.isEmpty(action)) {
            biz.put("action", action);
        }
        SearchTracker.trackerClick(ELEMENT_RESULT, moduleOf(type), modulePos >= 0 ? String.valueOf(modulePos) : "",
                biz, elementArgs(type, position, modulePos));
    }

    public void clickModeEvent(String type, int position, String action, int modulePos) {
        clickEvent(null, type, position, action, modulePos);
    }

    public void logClick(String type, int position, String action) {
        clickEvent(null, type, position, action, -1);
    }

    private synchronized boolean markExposed(String key) {
        return mExposedKeys.add(mHid + "|" + key);
    }

    private static String moduleOf(String type) {
        return TextUtils.isEmpty(type) ? SearchLogConstants.MODULE_DEFAULT : String.format(SearchLogConstants.MODULE_QUERY, type);
    }

    private synchronized Map<String, String> baseBizArgs(String type) {
        Map<String, String> biz = new HashMap<>();
        biz.put(SearchLogConstants.PARAM_HID, mHid);
        biz.put(SearchLogConstants.PARAM_CONTENT_TYPE, type);
        biz.put("ref_biz_page", mRefPage);
        return biz;
    }

    private synchronized Map<String, String> pageArgs() {
        Map<String, String> event = new HashMap<>();
        event.put("page", mCurrentPage);
        return event;
    }

    private Map<String, String> elementArgs(String type, int position, int modulePos) {
        Map<String, String> event = pageArgs();
        event.put("module", moduleOf(type));
        event.put("module_pos", modulePos >= 0 ? String.valueOf(modulePos) : "");
        event.put("element", ELEMENT_RESULT);
        event.put("element_pos", String.valueOf(position));
        return event;
    }
}
