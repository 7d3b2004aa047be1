package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the search presenters that search a keyword in steps (the function search: the
 * functions on this device, then the server's pages): the keyword, the paging state of the
 * current step and the models found, shown through a {@link FunctionSearchContract.ViewContract}.
 * It is also the built search pages' presenter (paging, loading state).
 */
public abstract class BaseSearchPresenter extends com.alibaba.android.search.presenter.BaseSearchPresenter
        implements FunctionSearchContract.PresenterContract {

    protected DingtalkBaseActivity activity;
    protected FunctionSearchContract.ViewContract view;
    protected String keyWord;
    protected SearchLogRecord searchLog;
    /** The paging position of the current step. */
    protected int offset;
    /** Whether the current step has more pages. */
    protected boolean loadMore = true;
    protected boolean loading;
    /** The results of the current chain of pages. */
    protected int count;
    protected final List<BaseModel> models = new ArrayList<>();

    @Override
    public List<BaseModel> getResults() {
        return new ArrayList<>(models);
    }

    @Override
    public void setQueryLog(SearchLogRecord searchLog) {
        this.searchLog = searchLog;
    }

    @Override
    public void search(String keyword, boolean more) {
        if (!more) {
            resetSearch();
            keyWord = keyword;
            mKeyWord = keyword;
        }
        if (TextUtils.isEmpty(keyWord) || loading) {
            return;
        }
        if (searchLog != null && searchLog.startTime == 0) {
            searchLog.startTime = System.currentTimeMillis();
        }
        loading = true;
        mIsLoading = true;
        view.showLoading();
        search();
    }

    @Override
    public void resetSearch() {
        offset = 0;
        loadMore = true;
        loading = false;
        count = 0;
        models.clear();
    }

    @Override
    public void reset() {
        super.reset();
        offset = 0;
        loadMore = true;
        count = 0;
        models.clear();
    }

    /** The built pages' search: the keyword they hold, from its first results. */
    @Override
    public void onLoadByPage() {
        search(mKeyWord, TextUtils.equals(mKeyWord, keyWord));
    }

    /** The server's templates are searched for a keyword that is not blank. */
    protected boolean canSearchTemplate() {
        return !TextUtils.isEmpty(keyWord) && !keyWord.trim().isEmpty();
    }

    /** Ends the chain of pages: the view stops loading; a later page may start a new one. */
    protected void finishLoad() {
        loading = false;
        mIsLoading = false;
        mCanScrollLoadMore = loadMore;
        if (view.isActive()) {
            view.hideLoading();
        }
    }
}
