/*
 * Runs a contact search for one keyword through five sources in turn: alias contacts, common
 * contacts, friends, local contacts, then organisation contacts. Each source is read in pages of
 * 100, and the results go into the inherited result list. startSearch picks the work by
 * searchStage, and each callback either moves offset to the next page of the same source or
 * advances searchStage and resets offset, then calls startSearch again, so callbacks drive the
 * chain rather than a loop. Keyword edits are debounced by delayedSearchTask, which resets all
 * paging state first. A separate org-node lookup, searchOrgUsers, runs alongside only when
 * hide_org_external is false.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.List;
import java.util.Map;

import unnamed.AppResources3;
import unnamed.ApiFactory;
import unnamed.CallbackFactory;
import unnamed.ContactSearchLoader;
import unnamed.DataCallback;
import unnamed.OrgResultCallback;
import unnamed.RemoteSearchLoader;
import unnamed.SearchLogRecord;
import unnamed.SearchLogTracker;
import unnamed.SearchResultListener;
import unnamed.SettingManager;

/**
 * Builds on ContactSearchFragment and uses its keyword, offset, modelCount, hasMore, searchLog,
 * handler and result collections as state shared by every stage callback.
 */
public class ContactDetailSearchFragment extends ContactSearchFragment {
    /**
     * Read from extras in onCreate. Its default of true means searchOrgUsers is skipped unless the
     * caller passes false.
     */
    private boolean hideOrgExternal;

    /**
     * Each show flag turns one stage on or off. A stage whose flag is false moves straight to the
     * next stage without making a request.
     */
    private boolean showAliasContacts;

    private boolean showCommonFriends;

    private boolean showFriends;

    private boolean showLocalContacts;

    private boolean showOrgContacts;

    /**
     * Current stage of the chain: 0 alias, 1 common contacts, 2 friends, 3 local contacts, 4
     * organisation, -1 finished. Any other value makes startSearch do nothing.
     */
    int searchStage = 0;

    /**
     * 刚刚获取网络组织通讯录的时候，分页的时候用的
     */
    String orgCursor;

    /**
     * Allows only one stage-4 request at a time. It is set before the request goes out and cleared
     * by that request's callback or by delayedSearchTask.
     */
    boolean orgLoading;

    /**
     * Guards searchOrgUsers the same way. It is cleared by the callback of the pending
     * request, or when a new keyword is searched.
     */
    private boolean orgSearching;

    /**
     * When non-null, and the new-search setting is not "0", stage 4 uses hybridSearchWithFilter
     * instead of the plain cursor search.
     */
    private FilterObject filterObject;

    /**
     * These defaults match the defaults used with extras in onCreate, so the fragment behaves the
     * same when an extra is absent. The value "0" is both the starting cursor and the value
     * orgCursor is reset to.
     */
    public ContactDetailSearchFragment(){
        super();
        this.orgCursor = "0";
        this.orgLoading = false;
        this.orgSearching = false;
        this.showAliasContacts = true;
        this.showCommonFriends = true;
        this.showFriends = true;
        this.showLocalContacts = true;
        this.showOrgContacts = true;
        this.hideOrgExternal = true;
    }

    /**
     * 延迟搜索任务，避免用户在输入的时候造成大量的网络请求
     */
    private Runnable delayedSearchTask = new Runnable(){
        @Override
        public final void run(){
            // Paging state is reset before the new search so no stage continues from where the
            // previous keyword's page left off.
            ContactDetailSearchFragment.this.offset = 0;
            ContactDetailSearchFragment.this.orgCursor = "0";
            ContactDetailSearchFragment.this.modelCount = 0;
            // With an enterprise id the chain starts at the organisation stage and skips the four
            // personal sources. Without one it starts at the alias stage.
            if (ContactDetailSearchFragment.this.enterpriseOid > 0L) {
                ContactDetailSearchFragment.this.searchStage = 4;
            } else {
                ContactDetailSearchFragment.this.searchStage = 0;
            }
            // hasMore must be true again here, because the organisation callbacks only keep
            // calling startSearch while it is true.
            ContactDetailSearchFragment.this.hasMore = true;
            // A request still pending for the old keyword does not hold back the new one; its
            // reply is dropped by the keyword check.
            ContactDetailSearchFragment.this.orgLoading = false;
            ContactDetailSearchFragment.this.orgSearching = false;
            // Old results are cleared before startSearch so the new keyword's first page is not
            // mixed with the previous keyword's results.
            ContactDetailSearchFragment.this.searchResults.clear();
            ContactDetailSearchFragment.this.sourceByUid.clear();
            // A fresh log record per keyword keeps counts and costs from running across searches.
            // startSearch stamps its startTime if it is still 0.
            ContactDetailSearchFragment.this.searchLog = new SearchLogRecord(ContactDetailSearchFragment.this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
            ContactDetailSearchFragment.this.startSearch();
            if (!hideOrgExternal) {
                searchOrgUsers();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each flag falls back to true when its extra is missing, matching the constructor.
        showAliasContacts = extras.getBoolean("intent_key_show_alia_contacts", true);
        showCommonFriends = extras.getBoolean("show_common_friends", true);
        showFriends =extras.getBoolean("show_friends", true);
        showLocalContacts = extras.getBoolean("show_local_contact", true);
        showOrgContacts = extras.getBoolean("show_org_contact", true);
        hideOrgExternal = extras.getBoolean("hide_org_external", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The starting stage is chosen the same way as in delayedSearchTask: an enterprise id
        // jumps directly to the organisation stage.
        if (enterpriseOid > 0L) {
            searchStage = 4;
        }

        // With no initial keyword nothing is requested, and the hint is shown until
        // onKeywordChanged receives text.
        if(!TextUtils.isEmpty(keyword)){
            this.searchLog = new SearchLogRecord(keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
            startSearch();
            if(!hideOrgExternal){
                searchOrgUsers();
            }
        }else{
            showSearchHint();
        }
    }

    @Override
    protected final void startSearch(){
        // Fallback so the stage callbacks, which write into searchLog, always have a record.
        if (this.searchLog == null) {
            this.searchLog = new SearchLogRecord(this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
        }

        // Only the first call of a chain stamps startTime. Later pages and stages call startSearch
        // again but keep the original start, so totalCost covers the whole chain.
        if ( searchLog.startTime == 0L ) {
            searchLog.startTime = System.currentTimeMillis();
        }

        switch ( searchStage ){
            // Finished state: no request is made, and only the list is redrawn.
            case -1:
                refreshList();
                break;
            case 0:
                // Each stage follows the same pattern. It captures the keyword and start time,
                // builds a listener, wraps it when an activity exists, then requests 100 rows
                // starting at offset.
                if (showAliasContacts) {
                    setLoadingVisibility(0);
                    // The keyword is captured at request time so that a reply arriving after the
                    // user typed something else is recognised as stale.
                    final String searchKey = this.keyword;
                    final long startTime = System.currentTimeMillis();
                    SearchResultListener mCallback = new SearchResultListener(){
                        @Override
                        public final void onCanLoadMore(final boolean canLoad){}
                        @Override
                        public final void onSearchResults(final Map<String, List<Map<String, String>>> resultMap){}
                        @Override
                        public final void onSearchResult(String bizName, List<Map<String, String>> resultList) {
                            // Replies are ignored after the view is gone, when they belong to a
                            // different business name, or when they belong to an older keyword.
                            // Ignored replies neither advance the stage nor continue the chain.
                            if(isDetached() || isViewDestroyed() || !"wukong_user".equals(bizName) || !SearchUtils.isSameKeyword(searchKey, keyword)){
                                return;
                            }
                            // A full page suggests more rows remain. For example, 100 rows move
                            // offset from 0 to 100 and stay at stage 0, while 37 rows set stage 1
                            // and reset offset to 0 for the next source.
                            if(resultList != null && resultList.size() >= 100){
                                offset += 100;
                            }else{
                                searchStage = 1;
                                offset = 0;
                            }
                            addAliasResults(resultList);
                            int size = 0;
                            if(resultList != null){
                                size = resultList.size();
                            }

                            // localCount adds up the rows returned by all local stages.
                            // addTypeCost records this source's row count and the elapsed time
                            // since the request.
                            searchLog.localCount += size;
                            searchLog.addTypeCost(OldSearchLogConsts.SearchTypeCode.ALIAS.getValue(), size, System.currentTimeMillis() - startTime);
                            // Once modelCount exceeds 80 the chain stops and the log is committed
                            // with the total time. Otherwise startSearch runs again for the next
                            // page or stage.
                            if (modelCount > 80) {
                                modelCount = 0;
                                searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                SearchLogTracker.getInstance();
                                searchLog.commit();
                            } else {
                                startSearch();
                            }
                        }
                    };
                    // The listener is wrapped through the EVENTBUTLER artifact together with the
                    // current activity. Without an activity the unwrapped listener is passed
                    // directly.
                    if (getActivity() != null) {
                        mCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(mCallback, SearchResultListener.class, getActivity());
                    }
                    ContactSearchLoader.searchAliasContacts(this.offset, 100, this.keyword, mCallback);
                    break;
                } else {
                    // A disabled stage recurses at once, so with every flag false the nested calls
                    // reach stage -1 in one synchronous pass.
                    searchStage = 1;
                    startSearch();
                    break;
                }
            case 1:
                // Common-contact stage. It pages like the alias stage but only accepts
                // "common_contact" replies and moves on to stage 2.
                if (showCommonFriends) {
                    setLoadingVisibility(0);
                    final String searchKey = this.keyword;
                    final long startTime2 = System.currentTimeMillis();
                    SearchResultListener mCallback = new SearchResultListener(){
                        @Override
                        public final void onCanLoadMore(final boolean canLoad){}
                        @Override
                        public final void onSearchResults(final Map<String, List<Map<String, String>>> resultMap){}
                        @Override
                        public final void onSearchResult(String bizName, List<Map<String, String>> resultList) {
                            // Replies are filtered the same way as in the alias stage, but the
                            // required business name here is "common_contact".
                            if(isDetached() || isViewDestroyed() || !"common_contact".equals(bizName) || !SearchUtils.isSameKeyword(searchKey, keyword)){
                                return;
                            }
                            if(resultList != null && resultList.size() >= 100){
                                offset += 100;
                            }else{
                                searchStage = 2;
                                offset = 0;
                            }
                            addContactResults(resultList, ContactSource.CommonContact);
                            int size = 0;
                            if(resultList != null){
                                size = resultList.size();
                            }
                            searchLog.localCount += size;
                            searchLog.addTypeCost(OldSearchLogConsts.SearchTypeCode.COMMON_CONTACT.getValue(), size, System.currentTimeMillis() - startTime2);
                            if (modelCount > 80) {
                                modelCount = 0;
                                searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                SearchLogTracker.getInstance();
                                searchLog.commit();
                            } else {
                                startSearch();
                            }
                        }
                    };
                    if(getActivity() != null){
                        mCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(mCallback, SearchResultListener.class, getActivity());
                    }
                    ContactSearchLoader.searchCommonContacts(this.offset, 100, this.keyword, mCallback);
                    break;
                } else {
                    searchStage = 2;
                    startSearch();
                    break;
                }
            case 2:
                // Friend stage. It only accepts "friend" replies and moves on to stage 3.
                if (showFriends) {
                    setLoadingVisibility(0);
                    final String searchKey = this.keyword;
                    final long startTime3 = System.currentTimeMillis();
                    SearchResultListener mCallback = new SearchResultListener(){
                        @Override
                        public final void onCanLoadMore(final boolean canLoad){}
                        @Override
                        public final void onSearchResults(final Map<String, List<Map<String, String>>> resultMap){}
                        @Override
                        public final void onSearchResult(String bizName, List<Map<String, String>> resultList) {
                            if(isDetached() || isViewDestroyed() || !"friend".equals(bizName) || !SearchUtils.isSameKeyword(searchKey, keyword)){
                                return;
                            }
                            if(resultList != null && resultList.size() >= 100){
                                offset += 100;
                            }else{
                                searchStage = 3;
                                offset = 0;
                            }
                            addContactResults(resultList, ContactSource.Friend);
                            int size = 0;
                            if(resultList != null){
                                size = resultList.size();
                            }
                            searchLog.localCount += size;
                            searchLog.addTypeCost(OldSearchLogConsts.SearchTypeCode.FRIEND.getValue(), size, System.currentTimeMillis() - startTime3);
                            if (modelCount > 80) {
                                // Unlike the other personal stages, this pause also hides the
                                // loading indicator and redraws the list before committing the
                                // log.
                                setLoadingVisibility(View.GONE);
                                refreshList();
                                modelCount = 0;
                                searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                SearchLogTracker.getInstance();
                                searchLog.commit();
                            } else {
                                startSearch();
                            }
                        }
                    };
                    if(getActivity() != null){
                        mCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(mCallback, SearchResultListener.class, getActivity());
                    }
                    ContactSearchLoader.searchFriends(this.offset, 100, this.keyword, mCallback);
                    break;
                } else {
                    searchStage = 3;
                    startSearch();
                    break;
                }
            case 3:
                // Local-contact stage. It is requested through RemoteSearchLoader, only accepts
                // "local_contact" replies, and moves on to stage 4.
                if (showLocalContacts) {
                    setLoadingVisibility(0);
                    final String searchKey = this.keyword;
                    final long startTime4 = System.currentTimeMillis();
                    SearchResultListener mCallback = new SearchResultListener(){
                        @Override
                        public final void onCanLoadMore(final boolean canLoad){}
                        @Override
                        public final void onSearchResults(final Map<String, List<Map<String, String>>> resultMap){}
                        @Override
                        public final void onSearchResult(String bizName, List<Map<String, String>> resultList) {
                            if(isDetached() || isViewDestroyed() || !"local_contact".equals(bizName) || !SearchUtils.isSameKeyword(searchKey, keyword)){
                                return;
                            }
                            if(resultList != null && resultList.size() >= 100){
                                offset += 100;
                            }else{
                                searchStage = 4;
                                offset = 0;
                            }
                            addLocalContactResults(resultList);
                            int size = 0;
                            if(resultList != null){
                                size = resultList.size();
                            }
                            searchLog.localCount += size;
                            searchLog.addTypeCost(OldSearchLogConsts.SearchTypeCode.LOCAL_CONTACT.getValue(), size, System.currentTimeMillis() - startTime4);
                            if (modelCount > 80) {
                                modelCount = 0;
                                searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                SearchLogTracker.getInstance();
                                searchLog.commit();
                            } else {
                                startSearch();
                            }
                        }
                    };
                    if(getActivity() != null){
                        mCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(mCallback, SearchResultListener.class, getActivity());
                    }
                    RemoteSearchLoader.searchLocalContacts(this.offset, 100, this.keyword, mCallback);
                    break;
                } else {
                    searchStage = 4;
                    startSearch();
                    break;
                }
            case 4:
                // Organisation stage. With an enterprise id the search is scoped to that org;
                // otherwise it is global. A disabled flag jumps to -1.
                if (showOrgContacts) {
                    if (this.enterpriseOid > 0L) {
                        // The org id is captured here and used for every request this branch
                        // sends.
                        final long orgId = this.enterpriseOid;
                        // A second call while a request is in flight does nothing. The pending
                        // callback continues the chain itself.
                        if (orgLoading) {
                            break;
                        }
                        orgLoading = true;
                        setLoadingVisibility(0);

                        final String searchKey = this.keyword;
                        OrgResultCallback mCallback2 = new OrgResultCallback(){
                            @Override
                            public final void onProgress(final Object object, final int progress){}
                            @Override
                            public final void onDataReceived(final Object object) {
                                final OrgNodeItemWrapperObject object2 = (OrgNodeItemWrapperObject) object;
                                // A stale or late reply still releases orgLoading, so the next
                                // keyword's stage-4 request is not blocked.
                                if (isDetached() || isViewDestroyed() || !SearchUtils.isSameKeyword(searchKey, keyword)) {
                                    orgLoading = false;
                                    return;
                                }
                                try {
                                    // Both offset and orgCursor advance because the request style
                                    // depends on a setting: offset for the "0" setting, cursor
                                    // otherwise. The last page sets stage -1 and clears hasMore,
                                    // which ends the chain.
                                    if(object2 != null && object2.hasMore){
                                        offset += 100;
                                        orgCursor = object2.nextCursor;
                                    }else{
                                        searchStage = -1;
                                        offset = 0;
                                        orgCursor = "0";
                                        hasMore = false;
                                    }
                                    addOrgResults(object2);
                                    int size = 0;
                                    // The count is 0 when the reply or its node list is null.
                                    // addTypeLog also receives the reply's logMap when a reply
                                    // exists.
                                    if(object2 != null && object2.orgNodeItemObjectList != null){
                                        size = object2.orgNodeItemObjectList.size();
                                    }
                                    ContactDetailSearchFragment.this.searchLog.orgCount += size;
                                    ContactDetailSearchFragment.this.searchLog.addTypeLog(OldSearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue(), size, object2 == null ? null : object2.logMap);
                                } finally {
                                    // Cleared in finally so the guard is released even if adding
                                    // results throws, and before startSearch so the next page
                                    // passes the stage-4 guard.
                                    orgLoading = false;
                                    // The chain continues only while more pages exist and
                                    // modelCount is at most 80. Otherwise the log is committed.
                                    if (hasMore && modelCount <= 80) {
                                        startSearch();
                                    } else {
                                        modelCount = 0;
                                        searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                        SearchLogTracker.getInstance();
                                        searchLog.commit();
                                        // refreshList is called here only when the final reply
                                        // carried no nodes, so an empty result still redraws the
                                        // list.
                                        if (object2 == null || object2.orgNodeItemObjectList == null || object2.orgNodeItemObjectList.size() <= 0) {
                                            ContactDetailSearchFragment.this.refreshList();
                                        }
                                    }
                                }
                            }
                            @Override
                            public final void onException(final String s, final String s2) {
                                // On failure the loading indicator is hidden, the list is redrawn,
                                // a fault event is recorded and the guard is released. The chain
                                // is not retried.
                                if (isDetached() || isViewDestroyed()) {
                                    return;
                                }
                                setLoadingVisibility(View.GONE);
                                refreshList();
                                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13501);
                                ContactDetailSearchFragment.this.orgLoading = false;
                            }
                            @Override
                            public final void onCallbackError(final String s, final String s2) {
                            }
                        };
                        if(getActivity() != null){
                            mCallback2 = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(mCallback2, OrgResultCallback.class, getActivity());
                        }
                        // A setting value of "0" selects the offset-based org search. The break
                        // stops the cursor-based request below from also being sent.
                        if("0".equals(SettingManager.getInstance().getString("dt_function", "open_new_global_search"))) {
                            ApiFactory.getInstance().hybridSearchInOrgByOffset(searchLog.logId, this.keyword, orgId, this.offset, 100, mCallback2);
                            break;
                        }

                        // A filter set through setFilterObject switches to the filtered cursor
                        // request, passing the same org id.
                        if( filterObject != null ) {
                            ApiFactory.getInstance().hybridSearchWithFilter(searchLog.logId, this.keyword, orgId, orgCursor, 100, filterObject, mCallback2);
                        } else {
                            ApiFactory.getInstance().hybridSearchInOrg(searchLog.logId, this.keyword, orgId, orgCursor, 100, mCallback2);
                        }
                        break;
                    } else {
                        // Global branch. It uses the same guard and the same paging rules as the
                        // enterprise branch, but without an org id.
                        if (orgLoading) {
                            break;
                        }
                        orgLoading = true;
                        setLoadingVisibility(0);

                        final String searchKey = this.keyword;
                        OrgResultCallback mCallback2 = new OrgResultCallback(){
                            @Override
                            public final void onDataReceived(final Object object) {
                                // The reply is cast to OrgNodeItemWrapperObject, as in the
                                // enterprise branch; a null reply is handled as the last page.
                                final OrgNodeItemWrapperObject object2 = (OrgNodeItemWrapperObject)object;
                                if (isDetached() || isViewDestroyed() || !SearchUtils.isSameKeyword(searchKey, keyword)) {
                                    orgLoading = false;
                                    return;
                                }
                                try {
                                    // As in the enterprise branch, the last page sets stage -1 and
                                    // clears hasMore. This stops the recursion in the finally
                                    // block.
                                    if(object2 != null && object2.hasMore){
                                        offset += 100;
                                        orgCursor = object2.nextCursor;
                                    }else{
                                        searchStage = -1;
                                        offset = 0;
                                        orgCursor = "0";
                                        hasMore = false;
                                    }
                                    addOrgResults(object2);
                                    int size = 0;
                                    if(object2 != null && object2.orgNodeItemObjectList != null){
                                        size = object2.orgNodeItemObjectList.size();
                                    }
                                    ContactDetailSearchFragment.this.searchLog.orgCount += size;
                                    ContactDetailSearchFragment.this.searchLog.addTypeLog(OldSearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue(), size, object2 == null ? null : object2.logMap);
                                } finally {
                                    orgLoading = false;
                                    if (hasMore && modelCount <= 80) {
                                        startSearch();
                                    } else {
                                        modelCount = 0;
                                        searchLog.totalCost = System.currentTimeMillis() - searchLog.startTime;
                                        SearchLogTracker.getInstance();
                                        searchLog.commit();
                                        if (object2 == null || object2.orgNodeItemObjectList == null || object2.orgNodeItemObjectList.size() <= 0) {
                                            ContactDetailSearchFragment.this.refreshList();
                                        }
                                    }
                                }
                            }
                            @Override
                            public final void onProgress(final Object object, final int progress){}
                            @Override
                            public final void onException(final String s, final String s2) {
                                if (isDetached() || isViewDestroyed()) {
                                    return;
                                }
                                setLoadingVisibility(View.GONE);
                                refreshList();
                                orgLoading = false;
                                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13501);
                            }
                            @Override
                            public final void onCallbackError(final String s, final String s2){
                            }
                        };
                        if(getActivity() != null){
                            // This branch wraps the callback through CallbackFactory instead of
                            // the EVENTBUTLER artifact.
                            mCallback2 = CallbackFactory.getInstance().newCallback(mCallback2, OrgResultCallback.class, getActivity());
                        }
                        if("0".equals(SettingManager.getInstance().getString("dt_function", "open_new_global_search"))) {
                            ApiFactory.getInstance().hybridSearchByOffset(searchLog.logId, this.keyword, this.offset, 100, mCallback2);
                            break;
                        }

                        if( filterObject != null ) {
                            // A filtered global search passes -1 as the org id, because there is
                            // no enterprise to scope to.
                            ApiFactory.getInstance().hybridSearchWithFilter(searchLog.logId, this.keyword, -1L, orgCursor, 100, filterObject, mCallback2);
                        } else {
                            ApiFactory.getInstance().hybridSearch(searchLog.logId, this.keyword, orgCursor, 100, mCallback2);
                        }
                        break;
                    }
                }else {
                    // Organisation search disabled: the chain finishes at -1, which only redraws
                    // the list.
                    searchStage = -1;
                    startSearch();
                    break;
                }
            // Values outside -1 to 4 do nothing, so writing an unknown stage effectively stops the
            // chain.
            default:
                break;
        }
    }

    /*
     * Method for custom title res
     */
    @Override
    protected final int getTitleRes() {
        return AppResources3.string.act_title_contact;
    }

    /*
     * 输入关键字的回调，加个延迟任务可以避免用户快速输入产生大量的网络请求
     */
    @Override
    public final void onKeywordChanged(String searchKey){
        // Clearing the text cancels any pending debounced search and shows the hint. Replies still
        // pending for the old keyword are then dropped by their keyword checks.
        if(TextUtils.isEmpty(searchKey)){
            handler.removeCallbacks(delayedSearchTask);
            searchResults.clear();
            sourceByUid.clear();
            showSearchHint();
            keyword = searchKey;
        }else if(!TextUtils.equals(searchKey, keyword)){
            searchResults.clear();
            sourceByUid.clear();
            // The list is redrawn at once so old results disappear while the debounce delay runs.
            refreshList();
            keyword = searchKey;
            // The pending task is removed before a new one is posted, so only the last keyword
            // within 500 ms is searched. For example, "a" then "ab" 200 ms later runs one search
            // for "ab", 500 ms after the second edit.
            handler.removeCallbacks(delayedSearchTask);
            if(!TextUtils.isEmpty(keyword)){
                handler.postDelayed(delayedSearchTask, 500L);
            }
        }
    }

    /**
     * Override method to return true
     */
    @Override
    protected final boolean isDingSearchMode() {
        return true;
    }

    /**
     * for supportt search config during organization contacts searching.
     */
    @Override
    public final void setFilterObject( FilterObject filterObject ) {
        // Takes effect at the next stage-4 request that goes out while the new-search setting is
        // not "0". Passing null returns to the unfiltered cursor search.
        this.filterObject=filterObject;
    }

    /**
     * 搜索组织员工
     */
    private void searchOrgUsers() {
        // Only one org-node lookup runs at a time. delayedSearchTask clears this guard when a new
        // keyword starts.
        if (orgSearching) {
            return;
        }
        orgSearching = true;
        setLoadingVisibility(0);

        // The keyword is captured so a reply for an earlier keyword can be recognised by the check
        // in onDataReceived.
        final String searchKey = keyword;
        DataCallback mCallback3 = new DataCallback() {
            @Override
            public final void onProgress(final Object object, final int progress){
            }
            @Override
            public final void onDataReceived(final Object object) {
                final OrgNodeItemWrapperObject wrapper = (OrgNodeItemWrapperObject) object;
                // A reply for an old keyword is dropped and orgSearching is cleared.
                if (isDetached() || isViewDestroyed() || !SearchUtils.isSameKeyword(searchKey, keyword)) {
                    orgSearching = false;
                    return;
                }
                // The guard is cleared before the nodes are added, so the next keyword can start
                // its own lookup.
                orgSearching = false;
                addOrgNodes(wrapper, true);
            }
            @Override
            public final void onException(final String s, final String s2) {
                if (isDetached() || isViewDestroyed()) {
                    return;
                }
                // A failure releases the guard and records a fault event. No retry is made and the
                // result list is left unchanged.
                orgSearching = false;
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13501);
            }

        };
        if(getActivity() != null){
            mCallback3 = CallbackFactory.getInstance().newCallback(mCallback3, DataCallback.class, getActivity());
        }
        // Sends one lookup for the current keyword; its nodes reach the list through addOrgNodes
        // in the callback above.
        ApiFactory.getInstance().searchOrgNodes(this.keyword, 0, 3, mCallback3);
    }
}
