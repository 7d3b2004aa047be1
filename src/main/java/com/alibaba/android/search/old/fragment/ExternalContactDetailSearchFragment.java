/*
 * Runs the full external-contact search shown after "more". It pages through server results 100 at
 * a time and appends them to the shared result list. It keeps requesting pages by itself until
 * more than 80 contacts have been added or the server reports no more. Typing is debounced by 500
 * ms through searchRunnable, which resets paging state and opens a fresh search log before calling
 * loadData. loadData uses an organization-scoped query when enterpriseOid is positive and a plain
 * keyword query otherwise. The loading flag stops a second request from starting while one is
 * outstanding.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.ContactQueryObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.pnf.dex2jar6;

import java.util.ArrayList;

import unnamed.ApiFactory;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LightAppApi;
import unnamed.SearchLogRecord;

public class ExternalContactDetailSearchFragment extends ExternalContactSearchFragment {
    /**
     * Prevents overlapping requests. It is set before a request is sent and cleared in a
     * callback or when a new debounced search starts.
     */
    boolean loading = false;
    /**
     * Resets offset, loadedCount, hasMore and the results for the new keyword. It also clears
     * loading, so the new search can start even while a reply for the old keyword is outstanding;
     * that reply is then ignored by the keyword check.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            ExternalContactDetailSearchFragment.this.loading = false;
            ExternalContactDetailSearchFragment.this.offset = 0;
            ExternalContactDetailSearchFragment.this.loadedCount = 0;
            ExternalContactDetailSearchFragment.this.hasMore = true;
            ExternalContactDetailSearchFragment.this.resultList.clear();
            // A new record per keyword keeps result counts and timing separate from the previous
            // search.
            ExternalContactDetailSearchFragment.this.searchLog = new SearchLogRecord(ExternalContactDetailSearchFragment.this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_EXTERNAL_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            ExternalContactDetailSearchFragment.this.loadData();
        }
    };

    @Override
    public void onActivityCreated(Bundle bundle) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(bundle);
        // With a non-empty keyword the first page is requested at once; otherwise only the empty
        // view is shown.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchLog = new SearchLogRecord(this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_EXTERNAL_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            loadData();
            return;
        }
        showEmpty();
    }

    @Override
    protected final void loadData() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Created here when loadData runs before onActivityCreated or searchRunnable has set a
        // record.
        if (this.searchLog == null) {
            this.searchLog = new SearchLogRecord(this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_EXTERNAL_CONTACTS.getValue(), OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
        }
        // startTime is set only once per record. For chained page requests, the cost time measured
        // later therefore spans all pages, not just the last one.
        if (this.searchLog.startTime == 0) {
            this.searchLog.startTime = System.currentTimeMillis();
        }
        // A positive organization id selects the organization-scoped query; 0, the default read in
        // onCreate, selects the keyword query.
        if (this.enterpriseOid > 0) {
            long orgId = this.enterpriseOid;
            // While a request is in flight this call does nothing; the running callback requests
            // the next page itself.
            if (!this.loading) {
                this.loading = true;
                setLoadingState(0);
                // The keyword is captured so that a reply is used only if the user has not typed a
                // different keyword in the meantime.
                final String searchKeyword = this.keyword;
                DataCallback orgCallback = new DataCallback() {
                    @Override
                    public final void onDataReceived(Object data) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        OrgNodeItemWrapperObject orgNodeItemWrapperObject = (OrgNodeItemWrapperObject) data;
                        // A reply for a detached or destroyed page, or for an older keyword, is
                        // dropped without touching offset, results or the loading flag.
                        if (!ExternalContactDetailSearchFragment.this.isDetached() && !ExternalContactDetailSearchFragment.this.isPageDestroyed() && SearchUtils.isSameKeyword(searchKeyword, ExternalContactDetailSearchFragment.this.keyword)) {
                            try {
                                // A null reply counts as the last page. Otherwise the offset moves
                                // by the page size of 100, giving 0, 100, 200 on successive pages.
                                if (orgNodeItemWrapperObject == null || !orgNodeItemWrapperObject.hasMore) {
                                    ExternalContactDetailSearchFragment.this.offset = 0;
                                    ExternalContactDetailSearchFragment.this.hasMore = false;
                                } else {
                                    ExternalContactDetailSearchFragment.this.offset += 100;
                                }
                                ExternalContactDetailSearchFragment.this.appendNodes(orgNodeItemWrapperObject);
                            } finally {
                                // the flag is cleared first so that loadData() can request the next page
                                ExternalContactDetailSearchFragment.this.loading = false;
                                // Chaining stops once more than 80 contacts have been added or the
                                // last page has arrived. Example: a first page adding 70 contacts
                                // with hasMore true leads to a request at offset 100. If that page
                                // adds 30 more, 100 > 80 ends the chain and loadedCount returns to
                                // 0 for the next batch.
                                if (!ExternalContactDetailSearchFragment.this.hasMore || ExternalContactDetailSearchFragment.this.loadedCount > 80) {
                                    ExternalContactDetailSearchFragment.this.loadedCount = 0;
                                } else {
                                    ExternalContactDetailSearchFragment.this.loadData();
                                }
                            }
                        }
                    }

                    @Override
                    public final void onProgress(Object id, int progress) {
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        if (!ExternalContactDetailSearchFragment.this.isDetached() && !ExternalContactDetailSearchFragment.this.isPageDestroyed()) {
                            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                            statistics.commitFaultEvent(13501);
                            // Clearing loading after recording the fault event lets a later
                            // loadData call send again.
                            ExternalContactDetailSearchFragment.this.loading = false;
                        }
                    }
                };
                // When an activity is present, the callback is passed through the EVENTBUTLER
                // artifact's newCallback together with that activity; without one, the plain
                // callback goes to the API.
                DataCallback callback = getActivity() != null ? ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(orgCallback, DataCallback.class, getActivity()) : orgCallback;
                LightAppApi api = ApiFactory.getApi();
                ContactQueryObject contactQueryObject = new ContactQueryObject();
                contactQueryObject.keyword = this.keyword;
                contactQueryObject.offset = this.offset;
                contactQueryObject.size = 100;
                contactQueryObject.scope = this.scope;
                contactQueryObject.followerStaffIds = this.staffIds;
                // Label ids are boxed one by one into a new list. When the arguments held no ids,
                // the query's labelIds stays unset.
                if (this.labelIds != null) {
                    contactQueryObject.labelIds = new ArrayList<>();
                    for (int i = 0; i < this.labelIds.length; i++) {
                        contactQueryObject.labelIds.add(Long.valueOf(this.labelIds[i]));
                    }
                }
                api.searchOrgContacts(orgId, contactQueryObject, callback);
            }
        } else if (!this.loading) {
            this.loading = true;
            setLoadingState(0);
            final String searchKeyword = this.keyword;
            DataCallback keywordCallback = new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    OrgNodeItemWrapperObject orgNodeItemWrapperObject = (OrgNodeItemWrapperObject) data;
                    if (!ExternalContactDetailSearchFragment.this.isDetached() && !ExternalContactDetailSearchFragment.this.isPageDestroyed() && SearchUtils.isSameKeyword(searchKeyword, ExternalContactDetailSearchFragment.this.keyword)) {
                        try {
                            if (orgNodeItemWrapperObject == null || !orgNodeItemWrapperObject.hasMore) {
                                ExternalContactDetailSearchFragment.this.offset = 0;
                                ExternalContactDetailSearchFragment.this.hasMore = false;
                            } else {
                                ExternalContactDetailSearchFragment.this.offset += 100;
                            }
                            ExternalContactDetailSearchFragment.this.appendNodes(orgNodeItemWrapperObject);
                            // Only the keyword path adds results to the search log; a null wrapper
                            // or null list counts as 0.
                            int size = (orgNodeItemWrapperObject == null || orgNodeItemWrapperObject.orgNodeItemObjectList == null) ? 0 : orgNodeItemWrapperObject.orgNodeItemObjectList.size();
                            ExternalContactDetailSearchFragment.this.searchLog.resultCount += size;
                            ExternalContactDetailSearchFragment.this.searchLog.addResult(OldSearchLogConsts.SearchTypeCode.EXTERNAL_CONTACT.getValue(), size, orgNodeItemWrapperObject == null ? null : orgNodeItemWrapperObject.logMap);
                        } finally {
                            ExternalContactDetailSearchFragment.this.loading = false;
                            if (!ExternalContactDetailSearchFragment.this.hasMore || ExternalContactDetailSearchFragment.this.loadedCount > 80) {
                                ExternalContactDetailSearchFragment.this.loadedCount = 0;
                                // The log is committed once per chain of pages. Its cost is
                                // measured from the startTime set before the first page, and the
                                // record is then cleared.
                                ExternalContactDetailSearchFragment.this.searchLog.costTime = System.currentTimeMillis() - ExternalContactDetailSearchFragment.this.searchLog.startTime;
                                SearchLogRecord searchLogRecord = ExternalContactDetailSearchFragment.this.searchLog;
                                searchLogRecord.commit();
                                ExternalContactDetailSearchFragment.this.searchLog.clear();
                            } else {
                                ExternalContactDetailSearchFragment.this.loadData();
                            }
                        }
                    }
                }

                @Override
                public final void onProgress(Object id, int progress) {
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    if (!ExternalContactDetailSearchFragment.this.isDetached() && !ExternalContactDetailSearchFragment.this.isPageDestroyed()) {
                        ExternalContactDetailSearchFragment.this.loading = false;
                        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                        statistics.commitFaultEvent(13501);
                        // On this path the error is also shown to the user and the list redrawn
                        // with whatever it holds.
                        DisplayUtils.showError(code, reason);
                        ExternalContactDetailSearchFragment.this.refreshList();
                    }
                }
            };
            DataCallback callback = getActivity() != null ? CallbackFactory.getEventButler().newCallback(keywordCallback, DataCallback.class, getActivity()) : keywordCallback;
            // Requests the same page size of 100 that the callback uses as its offset step.
            ApiFactory.getApi().searchContacts(this.searchLog.uuid, this.keyword, this.offset, 100, callback);
        }
    }

    @Override
    public final void onSearchTextChanged(String text) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Clearing the text cancels any pending search and empties the list at once.
        if (TextUtils.isEmpty(text)) {
            this.handler.removeCallbacks(this.searchRunnable);
            this.resultList.clear();
            showEmpty();
            return;
        }
        this.keyword = text;
        // Removing the runnable before posting it again restarts the 500 ms wait on every
        // keystroke. Only text left unchanged for 500 ms is searched.
        this.handler.removeCallbacks(this.searchRunnable);
        if (!TextUtils.isEmpty(this.keyword)) {
            this.handler.postDelayed(this.searchRunnable, 500);
        }
    }

    @Override
    protected final boolean isDetailMode() {
        // True marks this as the full list shown after "more".
        return true;
    }
}
