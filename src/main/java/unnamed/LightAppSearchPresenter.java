package unnamed;

import android.app.Activity;

import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.LightAppModel;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the micro apps of the given source types on the server (SearchI/searchMicroAppWithType)
 * and hands the found apps, as LightAppModels, to its view. A reply for a keyword that is no longer
 * the current one is dropped.
 */
public class LightAppSearchPresenter implements BasePresenter<LightAppSearchContract.SearchResultView> {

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
        if (!more) {
            results.clear();
        }
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchMicroAppWithType(keyword, null, sourceTypes, null, results.size(), new LoadCallback<Object>() {
            @Override
            public void onLoadSuccess(Object result) {
                if (!keyword.equals(LightAppSearchPresenter.this.keyword) || !view.isActive()) {
                    return;
                }
                if (result != null) {
                    for (LightAppObject app : JSON.parseArray(result.toString(), LightAppObject.class)) {
                        results.add(new LightAppModel(app, keyword));
                    }
                }
                view.hideLoading();
                view.showResults(new ArrayList<>(results));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (view.isActive()) {
                    view.hideLoading();
                    view.showError(code, reason);
                }
            }
        });
    }
}
