/*
 * Runs the department search for one view. search with more false sets the keyword, clears
 * mDataList, zeroes mOffset and re-enables load-more; onLoadByPage then asks
 * SearchIService.searchDept for the page at mOffset. Each successful reply appends DeptModels to
 * mDataList, advances mOffset by the number received, sets mCanScrollLoadMore from hasMore and
 * gives the view a copy of the whole list. A reply is dropped when its captured keyword no longer
 * equals mKeyWord, so a slow answer to an earlier keyword never mixes into a newer search.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.DeptModel;
import com.alibaba.android.search.model.idl.objects.DeptSearchObject;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the departments on the server (SearchI/searchDept) page by page, from a start position,
 * and hands them, as DeptModels, to its view. A reply for a keyword that is no longer the current
 * one is dropped.
 */
public class DeptDetailPresenterImpl extends BaseSearchPresenter implements DeptDetailContract.Presenter {

    private final DeptDetailContract.View view;
    private SearchLogRecord logRecord;

    public DeptDetailPresenterImpl(DingtalkBaseActivity activity, DeptDetailContract.View view) {
        this.mActivity = activity;
        this.view = view;
        // The presenter hands itself to the view here, so the view holds it as soon as
        // construction ends.
        view.setPresenter(this);
    }

    @Override
    public void setPendingData(List<BaseModel> pendingData) {
        if (pendingData != null) {
            // Appends rather than replaces, and search with more false clears mDataList, so these
            // results are kept only through loads made with more true.
            mDataList.addAll(pendingData);
        }
    }

    @Override
    public List<BaseModel> getResults() {
        // Returns a copy, so callers cannot change the presenter's own list.
        return new ArrayList<>(mDataList);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first department; more asks for the next page.
     */
    @Override
    public void search(String keyword, boolean more) {
        if (!more) {
            mKeyWord = keyword;
            mDataList.clear();
            mOffset = 0;
            mCanScrollLoadMore = true;
        }
        onLoadByPage();
    }

    @Override
    public void onLoadByPage() {
        // Captured so both callbacks can compare it with mKeyWord when the reply arrives; a null
        // or empty keyword sends nothing and leaves mIsLoading and the loading view unchanged.
        final String keyword = mKeyWord;
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchDept(keyword, null, null, mOffset, new LoadCallback<DeptSearchResult>() {
            @Override
            public void onLoadSuccess(DeptSearchResult result) {
                if (!keyword.equals(mKeyWord) || !view.isActive()) {
                    return;
                }
                // A null result or null item list counts as an empty page: nothing is added and
                // the offset stays, e.g. 20 stays 20.
                List<DeptSearchObject> depts = result == null || result.items == null ? new ArrayList<DeptSearchObject>() : result.items;
                for (DeptSearchObject dept : depts) {
                    mDataList.add(new DeptModel(dept, keyword));
                }
                // The next page starts after everything received so far, e.g. offset 20 plus a
                // page of 15 asks from 35 next time.
                mOffset += depts.size();
                // A null result also stops further scroll loading.
                mCanScrollLoadMore = result != null && result.hasMore;
                mIsLoading = false;
                view.hideLoading();
                view.onDataLoaded(new ArrayList<>(mDataList));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!keyword.equals(mKeyWord)) {
                    return;
                }
                mIsLoading = false;
                // mIsLoading is cleared for any reply to the current keyword, but the view is only
                // told when it is still active.
                if (view.isActive()) {
                    view.hideLoading();
                    view.onError(code, reason);
                }
            }
        });
    }
}
