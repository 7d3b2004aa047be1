/*
 * Shows one combined result list that searches several groups for the same keyword, with the
 * fragment's tabs and history turned off. onCreate builds a presenter for each group, each tied to
 * one of the view objects declared here, and each view's setPresenter saves its presenter into a
 * field. Every view sends loading changes and results to the single AllSearchFragment, tagged with
 * its own group type. onQueryTextChange gives each presenter a shared log record and then starts a
 * search in every group whose presenter is set. Light app and org homepage take part only when
 * SearchUtils enables them.
 */
package com.alibaba.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.fragment.AllSearchFragment;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppResources3;
import unnamed.BasePresenter;
import unnamed.DingDetailContract;
import unnamed.DingSearchDetailPresenter;
import unnamed.DisplayUtils;
import unnamed.ExternalContactSearchContract;
import unnamed.ExternalContactSearchPresenter;
import unnamed.LightAppSearchContract;
import unnamed.LightAppSearchPresenter;
import unnamed.MailSearchContract;
import unnamed.MailSearchPresenter;
import unnamed.MainHandler;
import unnamed.OrgHomepageSearchContract;
import unnamed.OrgHomepageSearchPresenter;
import unnamed.PublicGroupSearchContract;
import unnamed.PublicGroupSearchPresenter;
import unnamed.SearchLogRecord;
import unnamed.SearchTabCallbacks;
import unnamed.SearchTabModel;
import unnamed.SearchTabPresenter;
import unnamed.SpaceSearchContract;
import unnamed.SpaceSearchPresenter;

public class SearchMoreListActivity extends BaseSearchActivity {

    /**
     * These presenter fields are filled only through the views' setPresenter calls. The light app
     * and org homepage fields stay null when those searches are disabled.
     */
    private ExternalContactSearchContract.Presenter externalContactPresenter;
    private PublicGroupSearchContract.Presenter publicGroupPresenter;
    private DingDetailContract.Presenter dingPresenter;
    private LightAppSearchPresenter lightAppPresenter;
    private MailSearchContract.Presenter mailPresenter;
    private SpaceSearchContract.Presenter spacePresenter;
    private OrgHomepageSearchContract.Presenter orgHomepagePresenter;
    /**
     * Created in onCreate after every presenter, so the views check it for null before using it.
     */
    private AllSearchFragment allSearchFragment;

    /**
     * Never reassigned in this class, so getSearchHint always returns the default search box hint.
     */
    private int searchHintResId = AppResources3.string.search_box_hint;
    /**
     * Of the tab callbacks, only isActive and showMore do anything. The rest are empty, so
     * loading, errors, tab lists and group counts from the tab presenter are ignored.
     */
    private SearchTabCallbacks.View tabView = new SearchTabCallbacks.View() {
        @Override
        public final void showLoading() {
        }

        @Override
        public final void hideLoading() {
        }

        @Override
        public final void resetTabs() {
        }

        @Override
        public final void showError(String code, String reason) {
        }

        @Override
        public final boolean isActive() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void showTabs(List<SearchTabModel> tabModelList) {
        }

        @Override
        public final void setPresenter(BasePresenter presenter) {
        }

        @Override
        public final void showMore(SearchGroupType searchGroupType) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // A null group type opens nothing.
            if (searchGroupType != null) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(SearchMoreListActivity.this).to("https://qr.search.example/search/search_more.html", new IntentRewriter() {
                    @Override
                    public final Intent onIntentRewrite(Intent intent) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        // Marks the opened page's query log entry with the HP entry code, the same
                        // code that onQueryTextChange puts in its log records.
                        intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                        intent.putExtra("intent_key_search_group_type", searchGroupType.getValue());
                        intent.putExtra("keyword", SearchMoreListActivity.this.mKeyword);
                        return intent;
                    }
                });
            }
        }

        @Override
        public final void selectGroup(SearchGroupType searchGroupType, boolean showAnim) {
        }

        @Override
        public final void updateGroupCount(SearchGroupType searchGroupType, int count) {
        }
    };
    /**
     * Each group view in this class follows the same pattern. showLoading and hideLoading both
     * make the same updateLoadingProgress call without passing a state, errors are ignored, and
     * results go to allSearchFragment.update with the view's group type.
     */
    private ExternalContactSearchContract.View externalContactView = new ExternalContactSearchContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        @Override
        public final void onResultsCounted(int total, List<BaseModel> list) {
            onResultsLoaded(list);
        }

        @Override
        public final void onResultsLoaded(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // Needed because the presenters are built in onCreate before allSearchFragment exists,
            // so a callback made during construction would find it null.
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.EXTERNAL_CONTACT, list);
            }
        }

        @Override
        public final boolean isActive() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            // The cast throws ClassCastException if a presenter of another type is handed in.
            ExternalContactSearchContract.Presenter searchPresenter = (ExternalContactSearchContract.Presenter) basePresenter;
            SearchMoreListActivity.this.externalContactPresenter = searchPresenter;
        }
    };
    private PublicGroupSearchContract.View publicGroupView = new PublicGroupSearchContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        // Public group results go to update with PUBLIC_GROUP. That is the key allSearchFragment
        // files them under.
        @Override
        public final void showData(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.PUBLIC_GROUP, list);
            }
        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            PublicGroupSearchContract.Presenter searchPresenter = (PublicGroupSearchContract.Presenter) basePresenter;
            SearchMoreListActivity.this.publicGroupPresenter = searchPresenter;
        }
    };
    /**
     * Unlike the other views, this one keeps its presenter as the concrete LightAppSearchPresenter
     * class rather than a contract interface.
     */
    private LightAppSearchContract.SearchResultView lightAppView = new LightAppSearchContract.SearchResultView() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void showError(String code, String reason) {
        }

        @Override
        public final void showResults(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.LIGHT_APP, list);
            }
        }

        @Override
        public final boolean isActive() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            // Casts to the concrete class, so any other LightAppSearchContract presenter would
            // fail here.
            LightAppSearchPresenter searchPresenter = (LightAppSearchPresenter) basePresenter;
            SearchMoreListActivity.this.lightAppPresenter = searchPresenter;
        }
    };
    private DingDetailContract.View dingView = new DingDetailContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        @Override
        public final void onDataLoaded(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.DING, list);
            }
        }

        @Override
        public final boolean isActive() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            DingDetailContract.Presenter searchPresenter = (DingDetailContract.Presenter) basePresenter;
            SearchMoreListActivity.this.dingPresenter = searchPresenter;
        }
    };
    private MailSearchContract.View mailView = new MailSearchContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        @Override
        public final void showData(final List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    // The null check runs when the posted task runs, not when showData is called.
                    if (SearchMoreListActivity.this.allSearchFragment != null) {
                        SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.MAIL, list);
                    }
                }
            });
        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            MailSearchContract.Presenter searchPresenter = (MailSearchContract.Presenter) basePresenter;
            SearchMoreListActivity.this.mailPresenter = searchPresenter;
        }
    };
    private SpaceSearchContract.View spaceView = new SpaceSearchContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        @Override
        public final void showData(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.SPACE, list);
            }
        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            SpaceSearchContract.Presenter searchPresenter = (SpaceSearchContract.Presenter) basePresenter;
            SearchMoreListActivity.this.spacePresenter = searchPresenter;
        }
    };
    private OrgHomepageSearchContract.View orgHomepageView = new OrgHomepageSearchContract.View() {
        @Override
        public final void showLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void hideLoading() {
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.updateLoadingProgress();
            }
        }

        @Override
        public final void onError(String code, String reason) {
        }

        @Override
        public final void showData(List<BaseModel> list) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (SearchMoreListActivity.this.allSearchFragment != null) {
                SearchMoreListActivity.this.allSearchFragment.update(SearchGroupType.ORG_HOMEPAGE, list);
            }
        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(SearchMoreListActivity.this);
        }

        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            OrgHomepageSearchContract.Presenter searchPresenter = (OrgHomepageSearchContract.Presenter) basePresenter;
            SearchMoreListActivity.this.orgHomepagePresenter = searchPresenter;
        }
    };

    @Override
    protected final int getLayoutId() {
        return AppResources3.layout.activity_more_search_list;
    }

    @Override
    protected final int getSearchHint() {
        return this.searchHintResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Null when the intent has no keyword. The same value goes to the fragment both through
        // setKeyword and in the arguments bundle.
        this.mKeyword = getIntent().getStringExtra("keyword");
        // Each presenter hands itself to its view through setPresenter.
        new ExternalContactSearchPresenter(this, null, false, this.externalContactView);
        new DingSearchDetailPresenter(this, this.dingView);
        new PublicGroupSearchPresenter(this, this.publicGroupView);
        // Without this presenter, lightAppPresenter stays null, which onQueryTextChange checks
        // alongside the same flag.
        if (SearchUtils.isLightAppSearchEnabled()) {
            new LightAppSearchPresenter(this, this.lightAppView);
        }
        new MailSearchPresenter(this, this.mailView);
        new SpaceSearchPresenter(this, this.spaceView);
        if (SearchUtils.isOrgHomepageSearchEnabled()) {
            new OrgHomepageSearchPresenter(this, this.orgHomepageView);
        }
        // Passed to allSearchFragment, so this presenter's callbacks reach tabView and open the
        // more page through showMore.
        SearchTabPresenter tabPresenter = new SearchTabPresenter(this, this.tabView);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", this.mKeyword);
        this.allSearchFragment = new AllSearchFragment();
        this.allSearchFragment.setKeyword(this.mKeyword);
        bundle.putInt("choose_mode", this.mChooseMode);
        this.allSearchFragment.setArguments(bundle);
        this.allSearchFragment.setTabPresenter(tabPresenter);
        // These enable calls are static, so they act on AllSearchFragment as a class rather than
        // on this instance. Light app and org homepage are enabled under the same flags as their
        // presenters, which keeps the shown groups matched to the presenters that fill them.
        AllSearchFragment.enableExternalContactGroup();
        AllSearchFragment.enableDingGroup();
        AllSearchFragment.enablePublicGroupGroup();
        if (SearchUtils.isLightAppSearchEnabled()) {
            AllSearchFragment.enableLightAppGroup();
        }
        AllSearchFragment.enableMailGroup();
        AllSearchFragment.enableSpaceGroup();
        if (SearchUtils.isOrgHomepageSearchEnabled()) {
            AllSearchFragment.enableOrgHomepageGroup();
        }
        // Both flags are set directly before the transaction commits, so they are already in place
        // when the fragment is attached.
        this.allSearchFragment.showTabs = false;
        this.allSearchFragment.showHistory = false;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns, not right here.
        transaction.replace(AppResources3.id.ll_fragment_container, this.allSearchFragment);
        transaction.commit();
    }

    @Override
    public final void onQueryTextChange(String query) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onQueryTextChange(query);
        // mKeyword is updated before the log record is built, so the record and every search carry
        // this query.
        this.mKeyword = query;
        if (this.allSearchFragment != null) {
            this.allSearchFragment.setKeyword(this.mKeyword);
        }
        // One record per query is shared by all presenters, with the HP entry code and the hybrid
        // source.
        SearchLogRecord searchLogRecord = new SearchLogRecord(this.mKeyword, BaseSearchLogConsts.SearchEntryCode.HP.getValue(), SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
        // External contact and public group presenters are created unconditionally in onCreate, so
        // they are called here without a flag check.
        this.externalContactPresenter.setLogRecord(searchLogRecord);
        this.publicGroupPresenter.setLogRecord(searchLogRecord);
        // The record is handed over before any search starts, so each search begins with the
        // current query's record.
        if (SearchUtils.isLightAppSearchEnabled() && this.lightAppPresenter != null) {
            this.lightAppPresenter.setLogRecord(searchLogRecord);
        }
        if (this.dingPresenter != null) {
            this.dingPresenter.setLogRecord(searchLogRecord);
        }
        if (this.mailPresenter != null) {
            this.mailPresenter.setLogRecord(searchLogRecord);
        }
        if (this.spacePresenter != null) {
            this.spacePresenter.setLogRecord(searchLogRecord);
        }
        if (SearchUtils.isOrgHomepageSearchEnabled() && this.orgHomepagePresenter != null) {
            this.orgHomepagePresenter.setLogRecord(searchLogRecord);
        }
        // Every group searches with the same keyword and false. Results arrive through the view
        // callbacks above, each tagged with its group.
        this.externalContactPresenter.search(this.mKeyword, false);
        this.publicGroupPresenter.search(this.mKeyword, false);
        // Light app and org homepage need both their enable flag and a presenter. Ding, mail and
        // space only need the presenter to be set.
        if (SearchUtils.isLightAppSearchEnabled() && this.lightAppPresenter != null) {
            this.lightAppPresenter.search(this.mKeyword, false);
        }
        if (this.dingPresenter != null) {
            this.dingPresenter.search(this.mKeyword, false);
        }
        if (this.mailPresenter != null) {
            this.mailPresenter.search(this.mKeyword, false);
        }
        if (this.spacePresenter != null) {
            this.spacePresenter.search(this.mKeyword, false);
        }
        if (SearchUtils.isOrgHomepageSearchEnabled() && this.orgHomepagePresenter != null) {
            this.orgHomepagePresenter.search(this.mKeyword, false);
        }
    }
}
