package unnamed;

import android.app.Activity;

import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.LightAppModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the micro apps of the given source types on the server (SearchI/searchMicroAppWithType)
 * and hands the found apps, as LightAppModels, to its view. A reply for a keyword that is no longer
 * the current one is dropped. Also the search page's presenter of the built search pages (paging,
 * loading state).
 */
public class LightAppSearchPresenter extends BaseSearchPresenter implements BasePresenter<LightAppSearchContract.SearchResultView> {

    private final Activity activity;
    private final LightAppSearchContract.SearchResultView view;
    private final List<BaseModel> results = new ArrayList<>();
    private List<Integer> sourceTypes;
    private SearchLogRecord logRecord;
    private String keyword;

    public LightAppSearchPresenter(Activity activity, LightAppSearchContract.SearchResultView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    public LightAppSearchPresenter setSourceTypes(List<Integer> sourceTypes) {
        this.sourceTypes = sourceTypes;
        return this;
    }

    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first app; more asks for the apps after those found.
     */
    public void search(final String keyword, boolean more) {
        this.keyword = keyword;
        mKeyWord = keyword;
        if (!more) {
            results.clear();
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchMicroAppWithType(keyword, null, sourceTypes, null, results.size(), new LoadCallback<Object>() {
            @Override
            public void onLoadSuccess(Object result) {
                if (!keyword.equals(LightAppSearchPresenter.this.keyword) || !view.isActive()) {
                    return;
                }
                List<LightAppObject> apps = result == null ? new ArrayList<LightAppObject>()
                        : JSON.parseArray(result.toString(), LightAppObject.class);
                for (LightAppObject app : apps) {
                    results.add(new LightAppModel(app, keyword));
                }
                mCanScrollLoadMore = !apps.isEmpty();
                mIsLoading = false;
                view.hideLoading();
                view.showResults(new ArrayList<>(results));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!keyword.equals(LightAppSearchPresenter.this.keyword)) {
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

    /** The apps found so far. */
    public List<BaseModel> getResults() {
        return new ArrayList<>(results);
    }

    /**
     * The built search pages' search: the next apps of the same keyword, or the first apps of a new
     * one.
     */
    @Override
    public void onLoadByPage() {
        search(mKeyWord, mKeyWord != null && mKeyWord.equals(keyword));
    }
}
