/*
 * Contact search list that can show an assure header above its results and passes a department id
 * to its presenter. onCreate reads the search kind, referring page and business page from the
 * arguments and sets the trace fields on SearchLogManager. onCreateView adds the assure header
 * when allowed. onActivityCreated either shows an existing presenter's data or creates and
 * configures a ContactSearchPresenter and searches for mKeyword, then starts the assure search.
 * Results reach the screen through setList, which passes them to the header first. mPresenter is
 * set by two callbacks: contactSearchView.setPresenter and the header's onSetBasePresenter.
 */
package com.alibaba.android.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.inter.ISearchDepeart;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.assure.header.AssureHeaderPresenter;
import com.alibaba.android.search.assure.header.IAssureHeaderPresenter;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.ContactSearchContract;
import com.alibaba.android.search.presenter.ContactSearchPresenter;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/*
 *  联系人搜索Fragment，通过 ISearchDepeart 接口与 ContactSearchPresenter 交互 depId 属性
 */
public class ContactDetailSearchFragment extends ContactSearchFragment implements ISearchDepeart {
    private static transient IpChange $ipChange;

    /**
     * Created at most once, in initAssureHeader, and only when AssureHeaderPresenter permits it.
     * It stays null otherwise, so every use checks for null.
     */
    private IAssureHeaderPresenter assureHeaderPresenter;
    private int searchKindFlag; // 联系人搜索类型flag
    /**
     * From "SEARCH_PAGE_REF", or "" if missing; only a non-empty value replaces the ref biz page.
     */
    private String pageFrom;
    /**
     * From "SEARCH_PAGE_BIZ"; a non-empty value takes precedence over the kind flag when choosing
     * the current page.
     */
    private String bizPage;

    // 当前页面是否为仍处于活跃状态的全局搜索页面
    public static boolean isCurrentSearchPermited(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36811")) {
            return (Boolean) change.ipc$dispatch("36811", new Object[]{activity});
        }
        // instanceof is false for a null activity, so null yields false without calling
        // isActivityActive.
        if (activity instanceof GlobalSearchActivity && AndTools.isActivityActive(activity)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isShowDetail() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36818")) {
            return (Boolean) change.ipc$dispatch("36818", new Object[]{this});
        }
        return true;
    }

    public long getDepId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36789")) {
            return (Long) change.ipc$dispatch("36789", new Object[]{this});
        }
        // Returns 0 when there is no presenter or when the header has installed a presenter of
        // another type.
        if (mPresenter != null && mPresenter instanceof ContactSearchPresenter) {
            return ((ContactSearchPresenter) mPresenter).getDepId();
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36829")) {
            change.ipc$dispatch("36829", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // If a presenter already exists, its current data is shown again without starting a new
        // search.
        if (mPresenter != null) {
            List<BaseModel> models = mPresenter.getDataList();
            setList(models);
        } else {
            // the presenter registers itself through contactSearchView.setPresenter
            new ContactSearchPresenter(
                (DingtalkBaseActivity) getActivity(), contactSearchView);
            ((ContactSearchPresenter) mPresenter).setSearchKindFlag(searchKindFlag);
            ((ContactSearchPresenter) mPresenter).setChooseOid(mChooseOid);
            // The constructor above must already have set mPresenter through
            // contactSearchView.setPresenter; otherwise these calls and the casts would fail.
            // Configuration is done before onSearch so the first search uses it.
            mPresenter.setChooseMode(mChooseMode);
            mPresenter.setFilterObject(mFilterObject);
            // The query log is built from the keyword, the entry code and the hybrid source, and
            // attached before the search starts.
            mPresenter.setQueryLog(new SearchQueryLogModel(mKeyword, mSearchEntryCode.getValue(),
                SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue()));
            mPresenter.onSearch(mKeyword, false);
        }

        // Runs after the main search has started, and only if onCreateView created the header.
        if (assureHeaderPresenter != null) {
            assureHeaderPresenter.startSearchAssure(mKeyword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36835")) {
            change.ipc$dispatch("36835", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments Bundle. A missing flag reads as 0.
        searchKindFlag = getArguments().getInt("intent_key_contact_search_kind_flag", 0);
        pageFrom = getArguments().getString("SEARCH_PAGE_REF", "");
        bizPage = getArguments().getString("SEARCH_PAGE_BIZ", "");

        LogDebugUtils.log("ContactDetailSearchFragment  联系人搜索 onCreate refpage = " + SearchLogManager.getInstance()
            .getRefPage() + " mSearchKindFlag = " + searchKindFlag + " mPageFrom= " + pageFrom + " mBizPage =" +
            bizPage);

        // The content type is always set to CONTACT, whatever arguments were passed.
        SearchLogManager.getInstance().setSearchContentType(SearchContentType.CONTACT.getType());
        if (!TextUtils.isEmpty(pageFrom)) {
            SearchLogManager.getInstance().setRefBizPage(pageFrom);
        }
        //页面埋点
        if (!TextUtils.isEmpty(bizPage)) {
            // Precedence is bizPage, then flag 64, then the plain contact page. Flag 64 also
            // overwrites the ref biz page, e.g. pageFrom "x", empty bizPage and flag 64 leave the
            // ref page as "top_ebook_btn".
            SearchLogManager.getInstance().setCurrentPage(bizPage);
        } else if (64 == searchKindFlag) {//添加好友添加联系人埋点
            SearchLogManager.getInstance().setRefBizPage("top_ebook_btn");
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.CONTACTS_FRIEND_ORG.getPage());
        } else {
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.CONTACT.getPage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36844")) {
            return (View) change.ipc$dispatch("36844", new Object[]{this, inflater, container, savedInstanceState});
        }
        // The header is set up after the parent has built its view, because it is attached to
        // mListView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initAssureHeader();
        return view;
    }

    private void initAssureHeader() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36800")) {
            change.ipc$dispatch("36800", new Object[]{this});
            return;
        }
        // Prevents a second header if onCreateView runs again on the same fragment instance.
        if (assureHeaderPresenter != null) {
            return;
        }
        // Uses AssureHeaderPresenter's permission check, not this class's isCurrentSearchPermited.
        if (!AssureHeaderPresenter.isCurrentSearchPermitted(getActivity())) {
            return;
        }
        assureHeaderPresenter = new AssureHeaderPresenter(this, mChooseMode);
        // Lets the header replace mPresenter. A null presenter is accepted, after which getDepId
        // returns 0 and setDepId does nothing.
        assureHeaderPresenter.setBasePresenter(new IAssureHeaderPresenter.OnSetBasePresenter() {
            private static transient IpChange $ipChange;

            @Override
            public void onSetBasePresenter(@Nullable BaseSearchContract.Presenter presenter) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "36691")) {
                    change.ipc$dispatch("36691", new Object[]{this, presenter});
                    return;
                }
                mPresenter = presenter;
            }
        });
        // Passes the current keyword and list view; the presenter decides whether a header is
        // actually added.
        assureHeaderPresenter.addHeaderIfAssureAreaOpen(mKeyword, mListView);
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36871")) {
            change.ipc$dispatch("36871", new Object[]{this});
            return;
        }
        // The assure fragment is removed before the parent's teardown runs.
        if (assureHeaderPresenter != null) {
            assureHeaderPresenter.removeAssureFragmentIfHas();
        }
        super.onDestroy();
    }

    @Override
    public void setDepId(long depId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36877")) {
            change.ipc$dispatch("36877", new Object[]{this, depId});
            return;
        }
        // The id is not stored here, so a value set before a ContactSearchPresenter exists is
        // dropped.
        if (mPresenter != null && mPresenter instanceof ContactSearchPresenter) {
            ((ContactSearchPresenter) mPresenter).setDepId(depId);
        }
    }

    @Override
    public void setList(List<BaseModel> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36891")) {
            change.ipc$dispatch("36891", new Object[]{this, list});
            return;
        }
        // The list goes to the header's filter and empty-hint handling first, then to the parent.
        // With no header it goes straight to the parent.
        if (assureHeaderPresenter != null) {
            assureHeaderPresenter.filterFromAssureModels(list);
            emptyHintIfDataisEmpty(list, assureHeaderPresenter);
        }
        super.setList(list);
    }

    /**
     * Callbacks that ContactSearchPresenter uses to drive this fragment. setPresenter stores
     * mPresenter, update routes results through setList, and the loading calls toggle the footer.
     * showError and updateAllFragment do nothing beyond the dispatch check.
     */
    private ContactSearchContract.View contactSearchView = new ContactSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isBlockSearchUnion() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36737")) {
                return (Boolean) change.ipc$dispatch("36737", new Object[]{this});
            }
            // Always false, so this view never blocks the search union.
            return false;
        }

        @Override
        public boolean isActive() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36733")) {
                return (Boolean) change.ipc$dispatch("36733", new Object[]{this});
            }
            // The presenter treats the view as active only while the host activity is active.
            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void setPresenter(ContactSearchContract.Presenter presenter) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36745")) {
                change.ipc$dispatch("36745", new Object[]{this, presenter});
                return;
            }
            mPresenter = presenter;
        }

        @Override
        public void showError(String msg, String errorTrace) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36751")) {
                change.ipc$dispatch("36751", new Object[]{this, msg, errorTrace});
            }
        }

        @Override
        public void showLoading() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36757")) {
                change.ipc$dispatch("36757", new Object[]{this});
                return;
            }
            // Shows the footer loading view while a search runs; dismissLoading hides it with
            // GONE.
            showFooterLoadingView(View.VISIBLE);
        }

        @Override
        public void dismissLoading() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36720")) {
                change.ipc$dispatch("36720", new Object[]{this});
                return;
            }
            showFooterLoadingView(View.GONE);
        }

        @Override
        public void update(List<BaseModel> models) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36762")) {
                change.ipc$dispatch("36762", new Object[]{this, models});
                return;
            }
            // New results take the same path as a reused presenter's data in onActivityCreated, so
            // header filtering applies to both.
            setList(models);
        }

        @Override
        public void updateAllFragment(SearchGroupType type, List<BaseModel> models) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36766")) {
                change.ipc$dispatch("36766", new Object[]{this, type, models});
            }
        }
    };
}
