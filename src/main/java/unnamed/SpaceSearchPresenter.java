/*
 * A new search first resets the paging state inherited from BaseSearchPresenter: keyword,
 * accumulated list, offset and load-more flag. A request for more keeps that state. onLoadByPage
 * then asks for one page from the current offset. On success the page is appended, the offset
 * moves to the server's cursor and the load-more flag is recomputed. On failure the loading flag
 * is cleared and the error goes to the view.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.SearchRecordObject;
import com.alibaba.android.dingtalk.userbase.model.SearchResultObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.search.model.SpaceModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's drive files through the drive module (SpaceInterface.searchSpaceFile) page by
 * page, from the cursor the drive answers, and hands them, as SpaceModels, to its view. A reply for
 * a keyword that is no longer the current one is dropped.
 */
public class SpaceSearchPresenter extends BaseSearchPresenter implements SpaceSearchContract.Presenter {

    /**
     * This size is sent with every request, but the next offset comes from the server's cursor,
     * not from adding this count.
     */
    static final int PAGE_SIZE = 20;

    private final SpaceSearchContract.View view;
    private SearchLogRecord logRecord;

    public SpaceSearchPresenter(DingtalkBaseActivity activity, SpaceSearchContract.View view) {
        this.mActivity = activity;
        this.view = view;
        // The presenter registers itself during construction, so the view holds it before any
        // search starts.
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first page; more asks for the next one.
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
        // The keyword is captured when the request is sent; both callbacks compare it with
        // mKeyWord to detect that a newer search has replaced it.
        final String keyword = mKeyWord;
        // A null or empty keyword sends no request and leaves the loading flag and view untouched.
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        SpaceInterface.getInterfaceImpl().searchSpaceFile(mActivity, keyword, mOffset, PAGE_SIZE, new ApiEventListener<SearchResultObject>() {
            @Override
            public void onDataReceived(SearchResultObject result) {
                // A stale reply, or a screen that is no longer valid, changes nothing: list,
                // offset and loading flag stay as they were.
                if (!keyword.equals(mKeyWord) || !view.isActivityValid()) {
                    return;
                }
                // A null result or null item list counts as an empty page.
                List<SearchRecordObject> items = result == null || result.items == null
                        ? new ArrayList<SearchRecordObject>() : result.items;
                for (SearchRecordObject item : items) {
                    LightAppResultData data = new LightAppResultData();
                    data.id = String.valueOf(item.id);
                    data.name = item.title;
                    data.desc = item.desc;
                    data.kind = item.kind;
                    data.spaceId = item.subId;
                    data.extras = item.extension;
                    mDataList.add(new SpaceModel(data, keyword));
                }
                // A null result keeps the offset. Otherwise the long cursor is cast to int: a
                // nextCursor of 40 makes the next page start at 40.
                mOffset = result == null ? mOffset : (int) result.nextCursor;
                // Paging continues only while the cursor is positive and this page had items; a
                // cursor of 0 or an empty page ends it.
                mCanScrollLoadMore = result != null && result.nextCursor > 0 && !items.isEmpty();
                mIsLoading = false;
                view.hideLoading();
                // The view gets a copy, so later appends to mDataList do not change the list it
                // already shows.
                view.showData(new ArrayList<>(mDataList));
            }

            @Override
            public void onException(String code, String reason) {
                // Unlike the success path, the loading flag is cleared even when the screen is
                // gone; only the view calls require a valid activity.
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
