package unnamed;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.OrgHomepageModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the organisations' home pages on the server (SearchI/searchChannelSquare, type
 * {@link #TYPE_ORG_PAGE}) page by page and hands them, as OrgHomepageModels, to its view. A reply
 * for a keyword that is no longer the current one is dropped.
 */
public class OrgHomepageSearchPresenter extends BaseSearchPresenter implements OrgHomepageSearchContract.Presenter {

    /** The channel square's kind of entry that is an organisation's home page. */
    static final int TYPE_ORG_PAGE = 1;
    static final int PAGE_SIZE = 20;

    private final OrgHomepageSearchContract.View view;
    private SearchLogRecord logRecord;

    public OrgHomepageSearchPresenter(DingtalkBaseActivity activity, OrgHomepageSearchContract.View view) {
        this.mActivity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first page; more asks for the next page.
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
        final String keyword = mKeyWord;
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchChannelSquare(keyword, TYPE_ORG_PAGE, null, null, mOffset, PAGE_SIZE, 0, new LoadCallback<Object>() {
            @Override
            public void onLoadSuccess(Object result) {
                if (!keyword.equals(mKeyWord) || !view.isActivityValid()) {
                    return;
                }
                List<ChannelOrgPageObject> pages = result == null ? new ArrayList<ChannelOrgPageObject>()
                        : JSON.parseArray(result.toString(), ChannelOrgPageObject.class);
                for (ChannelOrgPageObject orgPage : pages) {
                    mDataList.add(new OrgHomepageModel(orgPage, keyword));
                }
                mOffset++;
                mCanScrollLoadMore = pages.size() == PAGE_SIZE;
                mIsLoading = false;
                view.hideLoading();
                view.showData(new ArrayList<>(mDataList));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!keyword.equals(mKeyWord)) {
                    return;
                }
                mIsLoading = false;
                if (view.isActivityValid()) {
                    view.hideLoading();
                    view.onError(code, reason);
                }
            }
        });
    }
}
