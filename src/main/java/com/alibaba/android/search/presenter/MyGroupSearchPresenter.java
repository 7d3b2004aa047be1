/*
 * Loads pages of the user's groups from the local index through SearchHelper and turns each row
 * into a group model appended to the shared list. After each page the whole list is pushed to the
 * view's MY_GROUP section. reset bumps mSearchSeq, and the callback checks it together with the
 * captured keyword and the task key to ignore answers from older searches or other tasks. The
 * optional filter, set before searching, drops groups already recommended.
 */
package com.alibaba.android.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.engine.SearchHelper;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;
import com.alibaba.android.search.utils.GroupDuplicateRemovalFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches the user's group conversations in the local index, a page of SEARCH_SIZE at a time.
 * Groups the filter already shows among the recommended groups are left out.
 */
public class MyGroupSearchPresenter extends BaseSearchPresenter implements MyGroupSearchContract.Presenter {

    private GroupDuplicateRemovalFilter mGroupFilter;
    private int mSearchSeq;

    public MyGroupSearchPresenter(DingtalkBaseActivity activity, MyGroupSearchContract.View view) {
        mActivity = activity;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void setGroupFilter(GroupDuplicateRemovalFilter filter) {
        mGroupFilter = filter;
    }

    @Override
    public void reset() {
        mSearchSeq++;
        super.reset();
    }

    @Override
    public void onLoadByPage() {
        if (!shouldSearch() || !mCanScrollLoadMore) {
            dismissLoading();
            return;
        }
        final String keyword = mKeyWord;
        final int seq = mSearchSeq;
        mIsLoading = true;
        SearchHelper.searchGroupConversation(mOffset, SEARCH_SIZE, keyword, new SearchTaskListener() {
            @Override
            public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                // The task key is checked as well, so answers for other search tasks that reach
                // this listener are ignored.
                if (seq != mSearchSeq || !TextUtils.equals(keyword, mKeyWord)
                        || !SearchHelper.TASK_GROUP_CONVERSATION.equals(taskKey)) {
                    return;
                }
                // mOffset advances by the raw row count, with skipped and filtered rows included,
                // so the next query starts after every row the engine returned.
                int count = dataList == null ? 0 : dataList.size();
                List<BaseModel> added = new ArrayList<>();
                if (dataList != null) {
                    for (Map<String, String> row : dataList) {
                        DingtalkConversation conversation = DingtalkConversation.castToDisplay(row);
                        if (conversation == null || conversation.mConversationMap == null) {
                            continue;
                        }
                        // The title is copied from the row's map onto the conversation before the
                        // model is built from it.
                        conversation.title = conversation.mConversationMap.get("title");
                        String cid = conversation.mConversationMap.get("cid");
                        // Without a filter nothing is removed. A group dropped here still counts
                        // toward the short-page test below, so filtering alone never ends paging.
                        if (mGroupFilter != null && mGroupFilter.isContainInRecommendGroups(cid)) {
                            continue;
                        }
                        // Choose mode 0 builds multi-choose group models; any other mode builds
                        // plain group models.
                        BaseModel model = ModelFactory.getInstance().createModelFromConversation(
                                mChooseMode == 0 ? BaseModel.ModelType.GroupChooseMulti : BaseModel.ModelType.Group,
                                conversation, keyword);
                        model.setChooseMode(mChooseMode);
                        if (mQueryLog != null) {
                            model.setLogUUID(mQueryLog.getUUID());
                            model.setLogEntry(mQueryLog.getEntry());
                        }
                        // The cid is set as the log value only when the row carries one.
                        if (!TextUtils.isEmpty(cid)) {
                            model.setLogValue(cid);
                        }
                        added.add(model);
                    }
                }
                mDataList.addAll(added);
                mOffset += count;
                mTotalCount = mDataList.size();
                if (count < SEARCH_SIZE) {
                    mCanScrollLoadMore = false;
                }
                if (mView instanceof MyGroupSearchContract.View && mView.isActive()) {
                    ((MyGroupSearchContract.View) mView).updateAllFragment(SearchGroupType.MY_GROUP, mDataList);
                }
                dismissLoading();
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
            }

            // The engine's can-load-more signal is ignored here; paging ends only by the
            // short-page rule above.
            @Override
            public void canLoadMore(boolean canLoadMore) {
            }
        });
    }
}
