package unnamed;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.GroupModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches the public groups on the server (SearchI/searchPublic) page by page and hands them, as
 * public GroupModels, to its view. The server answers each group as the same string map the
 * local search gives for a conversation (cid, title, icon, ...). A reply for a keyword that is no
 * longer the current one is dropped.
 */
public class PublicGroupSearchPresenter extends BaseSearchPresenter implements PublicGroupSearchContract.Presenter {

    static final int PAGE_SIZE = 20;

    private final PublicGroupSearchContract.View view;
    private SearchLogRecord logRecord;

    public PublicGroupSearchPresenter(DingtalkBaseActivity activity, PublicGroupSearchContract.View view) {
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
        ServiceFactory.get(SearchIService.class).searchPublic(keyword, null, mOffset, PAGE_SIZE, new LoadCallback<Object>() {
            @Override
            public void onLoadSuccess(Object result) {
                if (!keyword.equals(mKeyWord) || !view.isActivityValid()) {
                    return;
                }
                List<Map> groups = result == null ? new ArrayList<Map>() : JSON.parseArray(result.toString(), Map.class);
                for (Map group : groups) {
                    GroupModel model = new GroupModel(DingtalkConversation.castToDisplay((Map<String, String>) group), true);
                    model.setKeyword(keyword);
                    mDataList.add(model);
                }
                mOffset++;
                mCanScrollLoadMore = groups.size() == PAGE_SIZE;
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
