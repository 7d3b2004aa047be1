/*
 * Loads pages of message results from the full-text index and turns each row into a message model
 * appended to the shared data list. onLoadByPage gathers the narrowing filters and calls
 * FTSSearchHelper with offsets placed by the merge mode. Its listener appends the rows, advances
 * mOffset and stops paging on a short page or when the engine reports no more. reset bumps
 * mSearchSeq, so callbacks from an earlier search see a stale sequence and return. setNarrowModel
 * also toggles the narrow view.
 */
package com.alibaba.android.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.engine.FTSSearchHelper;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches chat messages in the local full-text index. The narrow model limits the search to some
 * conversations, senders and a start time; a conversation id set with setCid limits it to that
 * one conversation. Pages of SEARCH_SIZE rows are loaded until a short page comes back.
 */
public class MsgSearchPresenter extends BaseSearchPresenter implements MsgSearchContract.Presenter {

    private final boolean mFromGlobalSearch;
    private String mTableName;
    private String mCid;
    private MsgNarrowModel mNarrowModel;
    private boolean mAllowServerMergedMsg;
    /**
     * Bumped on each fresh search, so rows of an older keyword are dropped.
     */
    private int mSearchSeq;

    public MsgSearchPresenter(DingtalkBaseActivity activity, MsgSearchContract.View view, boolean fromGlobalSearch) {
        mActivity = activity;
        mView = view;
        mFromGlobalSearch = fromGlobalSearch;
        // Server-merged messages start allowed only when opened from the global search;
        // setAllowServerMergedMsg can change this later.
        mAllowServerMergedMsg = fromGlobalSearch;
        mView.setPresenter(this);
    }

    /**
     * The narrow guide is offered in the global search while no narrowing is set.
     */
    public boolean isShowMsgNarrowGuide() {
        return mFromGlobalSearch && !TextUtils.isEmpty(mKeyWord) && !isNarrowed();
    }

    private boolean isNarrowed() {
        // Narrowing counts as set when any of these is present: conversation ids, user ids or a
        // positive start time. A model with empty lists and time 0 is not narrowed.
        return mNarrowModel != null && ((mNarrowModel.getCids() != null && !mNarrowModel.getCids().isEmpty())
                || (mNarrowModel.getUids() != null && !mNarrowModel.getUids().isEmpty())
                || mNarrowModel.getFromTime() > 0);
    }

    @Override
    public void reset() {
        mSearchSeq++;
        super.reset();
    }

    @Override
    public void onLoadByPage() {
        // Loading is dismissed on this early return too, as on the normal path after a page
        // arrives.
        if (!shouldSearch() || !mCanScrollLoadMore) {
            dismissLoading();
            return;
        }
        // Keyword and sequence are captured now, so the callback can compare them with the fields
        // as they stand when rows arrive.
        final String keyword = mKeyWord;
        final int seq = mSearchSeq;
        // Fresh lists are filled here, so adding mCid below never changes the narrow model's own
        // lists.
        List<String> cids = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        // -1 means no start time; the narrow model's time is used only when it is positive.
        long fromTime = -1;
        if (mNarrowModel != null) {
            if (mNarrowModel.getCids() != null) {
                cids.addAll(mNarrowModel.getCids());
            }
            if (mNarrowModel.getUids() != null) {
                uids.addAll(mNarrowModel.getUids());
            }
            if (mNarrowModel.getFromTime() > 0) {
                fromTime = mNarrowModel.getFromTime();
            }
        }
        // The conversation set by setCid is added once and is not duplicated when the narrow model
        // already names it.
        if (!TextUtils.isEmpty(mCid) && !cids.contains(mCid)) {
            cids.add(mCid);
        }
        mIsLoading = true;
        // Merging is used only when no single conversation is fixed. In merge mode the offset and
        // page size go to the second pair of arguments and the first pair is zero; otherwise it is
        // the reverse. If SEARCH_SIZE were 20, offset 40 would pass 0,0,40,20 merged and 40,20,0,0
        // unmerged.
        boolean merge = mAllowServerMergedMsg && TextUtils.isEmpty(mCid);
        int offset = mOffset;
        FTSSearchHelper.getInstance().searchConversationMsg(keyword, cids, uids, fromTime, mTableName,
                merge ? 0 : offset, merge ? 0 : SEARCH_SIZE, merge ? offset : 0, merge ? SEARCH_SIZE : 0, merge,
                new SearchTaskListener() {
                    @Override
                    public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                        // Rows for an older search or a changed keyword are dropped before any
                        // state changes, so they never mix into the current list.
                        if (seq != mSearchSeq || !TextUtils.equals(keyword, mKeyWord)) {
                            return;
                        }
                        // count is the raw row count, including rows skipped below. mOffset thus
                        // advances by what the engine returned, and the next page does not repeat
                        // those rows.
                        int count = dataList == null ? 0 : dataList.size();
                        if (dataList != null) {
                            for (Map<String, String> row : dataList) {
                                DingtalkConversation conversation = DingtalkConversation.castToDisplay(row);
                                if (conversation == null) {
                                    continue;
                                }
                                BaseModel model = ModelFactory.getInstance().createMsgModel(conversation, null, mNarrowModel, keyword, true);
                                model.setChooseMode(mChooseMode);
                                if (mQueryLog != null) {
                                    model.setLogUUID(mQueryLog.getUUID());
                                    model.setLogEntry(mQueryLog.getEntry());
                                }
                                mDataList.add(model);
                            }
                        }
                        mOffset += count;
                        mTotalCount = mDataList.size();
                        // A page shorter than SEARCH_SIZE is taken as the last one; an empty or
                        // null result also ends paging.
                        if (count < SEARCH_SIZE) {
                            mCanScrollLoadMore = false;
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
                    }

                    @Override
                    public void canLoadMore(boolean canLoadMore) {
                        // The engine can end paging early, but its false applies only to the
                        // current search, and a true never re-opens paging.
                        if (seq == mSearchSeq && !canLoadMore) {
                            mCanScrollLoadMore = false;
                        }
                    }
                });
    }

    @Override
    public void triggerLoadMore() {
        // A page is requested only when none is loading, paging is open and a search should run;
        // it goes through onSearch with the load-more flag.
        if (!mIsLoading && mCanScrollLoadMore && shouldSearch()) {
            onSearch(mKeyWord, true);
        }
    }

    @Override
    public boolean isAllowServerMergeMsg() {
        return mAllowServerMergedMsg;
    }

    @Override
    public void setAllowServerMergedMsg(boolean isTrue) {
        mAllowServerMergedMsg = isTrue;
    }

    @Override
    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    @Override
    public void setCid(String cid) {
        mCid = cid;
    }

    @Override
    public MsgNarrowModel getNarrowModel() {
        return mNarrowModel;
    }

    @Override
    public void setNarrowModel(MsgNarrowModel narrowModel) {
        mNarrowModel = narrowModel;
        // The view is updated only when it is an active message view; the model is stored either
        // way.
        if (mView instanceof MsgSearchContract.View && mView.isActive()) {
            ((MsgSearchContract.View) mView).showNarrowView(isNarrowed() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
