package unnamed;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ExternalContactOrgModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the external organisations of an org's contacts on the server
 * (SearchI/searchExternalByOrg, from a start row) and hands them, as ExternalContactOrgModels, with
 * the server's total to its view. With a limit (the search page's summary) only the first rows up
 * to it are shown and no further page is asked; without one (the "more" page) the rows grow page by
 * page. A reply for a keyword that is no longer the current one is dropped.
 */
public class OrgSearchPresenter extends BaseSearchPresenter implements OrgSearchContract.PresenterContract {

    private final OrgSearchContract.ViewContract view;
    private final long orgId;
    /** At most this many rows are shown; 0 for all, page by page. */
    private final int limit;

    public OrgSearchPresenter(DingtalkBaseActivity activity, OrgSearchContract.ViewContract view, long orgId) {
        this(activity, view, orgId, 0);
    }

    public OrgSearchPresenter(DingtalkBaseActivity activity, OrgSearchContract.ViewContract view, long orgId, int limit) {
        this.mActivity = activity;
        this.view = view;
        this.orgId = orgId;
        this.limit = limit;
        view.setPresenter(this);
    }

    @Override
    public List<BaseModel> getResults() {
        return new ArrayList<>(mDataList);
    }

    /**
     * A new search (more false) starts from the first row; more asks for the rows after those shown.
     */
    @Override
    public void search(String keyword, boolean more) {
        if (!more) {
            mKeyWord = keyword;
            mDataList.clear();
            mOffset = 0;
            mCanScrollLoadMore = limit == 0;
        }
        onLoadByPage();
    }

    @Override
    public void onLoadByPage() {
        final String keyword = mKeyWord;
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchExternalByOrg(keyword, null, orgId, null, mOffset,
                new LoadCallback<ExternalSearchResult>() {
            @Override
            public void onLoadSuccess(ExternalSearchResult result) {
                if (!keyword.equals(mKeyWord) || !view.isActive()) {
                    return;
                }
                List<ExternalOrgObject> orgs = result == null || result.orgList == null
                        ? new ArrayList<ExternalOrgObject>() : result.orgList;
                for (ExternalOrgObject org : orgs) {
                    if (limit > 0 && mDataList.size() >= limit) {
                        break;
                    }
                    mDataList.add(new ExternalContactOrgModel(org.orgId, org));
                }
                mOffset += orgs.size();
                mTotalCount = result == null || result.totalCount == null ? mOffset : result.totalCount;
                mCanScrollLoadMore = limit == 0 && !orgs.isEmpty() && mOffset < mTotalCount;
                mIsLoading = false;
                view.hideLoading();
                view.onSearchResultWithCount(mTotalCount, getResults());
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!keyword.equals(mKeyWord)) {
                    return;
                }
                mIsLoading = false;
                if (view.isActive()) {
                    view.hideLoading();
                    view.showError(code, reason);
                }
            }
        });
    }
}
