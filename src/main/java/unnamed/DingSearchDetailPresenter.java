/*
 * Runs the search page's ding queries over the service's cached NORMAL dings rather than the
 * full-text engine. search resets the paging state for a new keyword, and onLoadByPage does the
 * scan. Each call scans every cached ding again, newest first, skips the mOffset matches already
 * shown, and appends up to a page more to mDataList. The view then receives the whole accumulated
 * list and whether scrolling may ask for more.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.DingModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Searches the user's dings kept by the ding data service (the text of each ding, newest first)
 * page by page and hands them, as DingModels, to the search page's view.
 */
public class DingSearchDetailPresenter extends BaseSearchPresenter implements DingDetailContract.Presenter {

    /**
     * Matches added per load; a load that adds fewer ends scrolling for more.
     */
    static final int PAGE_SIZE = 20;

    private final DingDetailContract.View view;
    private SearchLogRecord logRecord;

    public DingSearchDetailPresenter(DingtalkBaseActivity activity, DingDetailContract.View view) {
        this.mActivity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    @Override
    public List<BaseModel> getResults() {
        // A copy, so the caller cannot change the presenter's list.
        return new ArrayList<>(mDataList);
    }

    /**
     * A new search (more false) starts from the newest ding; more asks for the dings after those found.
     */
    @Override
    public void search(String keyword, boolean more) {
        // Only a new search resets the keyword, the rows, the offset and the scroll flag; with
        // more, the next load continues from mOffset under the old keyword.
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
        String keyword = mKeyWord;
        // A blank keyword or an inactive view returns before any loading state changes, so
        // hideLoading is not called either.
        if (keyword == null || keyword.trim().isEmpty() || !view.isActive()) {
            return;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        // getDataSet(DingAll) holds only NORMAL dings; the copy is sorted here so the order does
        // not depend on the service's own sorting.
        List<ObjectDing> dings = new ArrayList<>(DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll));
        dings.sort((a, b) -> Long.compare(b.getSendAt(), a.getSendAt()));
        int matched = 0;
        int added = 0;
        for (ObjectDing ding : dings) {
            ObjectDingContent content = ding.getContent();
            String text = content instanceof ObjectDingContent.ContentText
                    ? ((ObjectDingContent.ContentText) content).getTextContent() : null;
            // matched counts only dings whose text holds the keyword, because the earlier
            // conditions short-circuit before matched++. With mOffset 20, the first 20 matches are
            // skipped and the 21st is the first row added.
            if (text == null || !text.toLowerCase(Locale.ROOT).contains(key) || matched++ < mOffset) {
                continue;
            }
            Map<String, String> row = new HashMap<>();
            row.put("senderId", String.valueOf(ding.getSenderId()));
            row.put("dingId", String.valueOf(ding.getDingId()));
            row.put("dingCreatedAt", String.valueOf(ding.getSendAt()));
            row.put("content", text);
            mDataList.add(new DingModel(row, keyword));
            // Stops at a full page. For 45 matches, loads add 20, 20 and 5, and only the third
            // sets mCanScrollLoadMore false.
            if (++added == PAGE_SIZE) {
                break;
            }
        }
        mOffset += added;
        // When exactly a page was left, the flag stays true, and one more load adds nothing and
        // turns it off.
        mCanScrollLoadMore = added == PAGE_SIZE;
        mIsLoading = false;
        view.hideLoading();
        // The view gets a copy of every row found so far, not just this page.
        view.onDataLoaded(new ArrayList<>(mDataList));
    }
}
