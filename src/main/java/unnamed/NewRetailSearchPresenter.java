/*
 * Runs a paged member search using the paging fields inherited from BaseSearchPresenter. search
 * resets them for a new keyword, and onLoadByPage asks SearchIService.searchMember for rows
 * starting at mOffset. Each reply is appended to mDataList, mOffset moves past the rows received,
 * and mCanScrollLoadMore follows hasMore.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.android.search.model.NewRetailMemberModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the shop's members on the server (SearchI/searchMember, from a start row) and hands
 * them, as NewRetailMemberModels with their customer code and the caller's guide code, to its
 * view. A reply for a keyword that is no longer the current one is dropped.
 */
public class NewRetailSearchPresenter extends BaseSearchPresenter implements NewRetailSearchContract.Presenter {

    private final NewRetailSearchContract.View view;
    private SearchLogRecord logRecord;

    public NewRetailSearchPresenter(DingtalkBaseActivity activity, NewRetailSearchContract.View view) {
        this.mActivity = activity;
        this.view = view;
        // The view receives its presenter while construction is still running, before setLogRecord
        // can be called.
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first row; more asks for the rows after those found.
     */
    @Override
    public void search(String keyword, boolean more) {
        // A load-more call ignores the keyword argument and continues the current keyword from
        // mOffset.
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
        // The keyword is captured at request time so the callbacks can compare it with mKeyWord. A
        // null or empty keyword sends no request and leaves the loading state as it is.
        final String keyword = mKeyWord;
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        ServiceFactory.get(SearchIService.class).searchMember(keyword, null, null, mOffset, new LoadCallback<MemberSearchResult>() {
            @Override
            public void onLoadSuccess(MemberSearchResult result) {
                if (!keyword.equals(mKeyWord) || !view.isActivityValid()) {
                    return;
                }
                List<UserProfileModel> members = result == null || result.members == null
                        ? new ArrayList<UserProfileModel>() : result.members;
                for (UserProfileModel member : members) {
                    // The per-member code is looked up by uid in outerIds, so a member without a
                    // uid, or a reply without outerIds, gets null. followerOuterId is the same for
                    // every row.
                    String outerId = result.outerIds == null || member.uid == null ? null : result.outerIds.get(member.uid);
                    NewRetailMemberModel model = new NewRetailMemberModel(UserProfileObject.fromIDLModel(member), outerId, result.followerOuterId);
                    model.setKeyword(keyword);
                    mDataList.add(model);
                }
                // The offset grows by the rows received: from 0 it becomes 20 after a page of 20,
                // so the next page starts at row 20. A null reply adds nothing and stops further
                // loading.
                mOffset += members.size();
                mCanScrollLoadMore = result != null && Boolean.TRUE.equals(result.hasMore);
                mIsLoading = false;
                view.hideLoading();
                // The view gets a copy, so later appends to mDataList do not change the list it
                // holds.
                view.showData(new ArrayList<>(mDataList));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!keyword.equals(mKeyWord)) {
                    return;
                }
                // mIsLoading is cleared even when the activity is no longer valid; only the view
                // calls need a valid activity.
                mIsLoading = false;
                if (view.isActivityValid()) {
                    view.hideLoading();
                    view.onError(code, reason);
                }
            }
        });
    }
}
