/*
 * Keeps its paging state in the inherited fields: mKeyWord, mDataList, mOffset,
 * mCanScrollLoadMore, mTotalCount and mIsLoading. A call to search either resets that state for a
 * new keyword or keeps it for the next page, and onLoadByPage then sends one request. The callback
 * appends the matches to mDataList and moves the page on. Each callback compares the keyword
 * captured at send time with mKeyWord, so a reply that arrives after a new search has started
 * changes nothing. The view always gets copies of mDataList, never the list itself.
 */
package unnamed;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.api.idl.ExternalContactIService;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ExternalContactModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's external contacts on the server (ExternalContactI/multiSearchContacts) page by
 * page and hands them, as ExternalContactModels, to its view with how many match in all. With
 * exactly set only the contacts whose name is the keyword itself are kept. A reply for a keyword
 * that is no longer the current one is dropped.
 */
public class ExternalContactSearchPresenter extends BaseSearchPresenter implements ExternalContactSearchContract.Presenter {

    /**
     * Sent as the count of each request; a reply of exactly this many items keeps scroll loading
     * on.
     */
    static final int PAGE_SIZE = 20;

    private final ExternalContactSearchContract.View view;
    /**
     * When true, rows whose display name differs from the keyword are dropped after each page
     * arrives.
     */
    private final boolean exactly;
    private SearchLogRecord logRecord;

    public ExternalContactSearchPresenter(DingtalkBaseActivity activity, Bundle searchParams, boolean exactly,
                                          ExternalContactSearchContract.View view) {
        this.mActivity = activity;
        this.exactly = exactly;
        this.view = view;
        if (searchParams != null) {
            // A missing "choose_mode" entry keeps the inherited default.
            mChooseMode = searchParams.getInt("choose_mode", mChooseMode);
        }
        // The view gets its presenter here, before any search can run.
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    @Override
    public List<BaseModel> getResults() {
        // A copy, so callers cannot change the list that later pages are appended to.
        return new ArrayList<>(mDataList);
    }

    /**
     * A new search (more false) starts from the first page; more asks for the next one.
     */
    @Override
    public void search(String keyword, boolean more) {
        // A new keyword clears the results and starts again from offset 0; more keeps all of this
        // state.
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
        // Captured so the callbacks can tell whether a newer search has replaced this keyword.
        final String keyword = mKeyWord;
        // With no keyword nothing is sent and no loading state is shown.
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(ExternalContactIService.class).multiSearchContacts(keyword, mOffset, PAGE_SIZE, new LoadCallback<ContactModel>() {
            @Override
            public void onLoadSuccess(ContactModel result) {
                if (!keyword.equals(mKeyWord) || !view.isActive()) {
                    return;
                }
                List<OrgNodeItemObject> items = result == null ? null : OrgNodeItemObject.fromIdl(result.nodeItems);
                // Counted before the exactly filter, so a full page keeps paging going even when
                // the filter drops some of its rows.
                int found = items == null ? 0 : items.size();
                if (items != null) {
                    for (OrgNodeItemObject item : items) {
                        ExternalContactModel model = new ExternalContactModel(item);
                        if (exactly && (model.getUserIdentityObject() == null
                                || !keyword.equals(model.getUserIdentityObject().displayName))) {
                            continue;
                        }
                        model.setChooseMode(mChooseMode);
                        mDataList.add(model);
                    }
                }
                // The offset goes up by one per page, so the first search sends 0, the next page
                // 1, and so on.
                mOffset++;
                // For example, 20 items allow another page and 7 end scroll loading.
                mCanScrollLoadMore = found == PAGE_SIZE;
                // When the server gives no total, the number of rows kept so far is shown instead.
                mTotalCount = result == null || result.totalCount == null ? mDataList.size() : result.totalCount;
                mIsLoading = false;
                view.hideLoading();
                view.onResultsCounted(mTotalCount, new ArrayList<>(mDataList));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                // An error for an old keyword is dropped. For the current one mIsLoading is
                // cleared even when the view is gone.
                if (!keyword.equals(mKeyWord)) {
                    return;
                }
                mIsLoading = false;
                if (view.isActive()) {
                    view.hideLoading();
                    view.onError(code, reason);
                }
            }
        });
    }
}
