/*
 * Shows the full list of the user's groups that match a keyword, paging through local group search
 * 100 rows at a time. Keyword changes are debounced: setSearchKeyword posts resetRunnable 500 ms
 * later, and it clears the list, ids and paging state before loading again. Each local page goes
 * through createGroupModel, and the listener keeps asking for pages until a page comes back short
 * or more than 80 rows have been added. searchType steers onLoadByPage between local search, a
 * remote branch that only shows a footer, and doing nothing.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.search.R;
import com.alibaba.android.search.engine.SearchHelper;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.old.OldSearchStatisticUtils;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.List;
import java.util.Map;

public class GroupDetailSearchFragment extends GroupSearchFragment {

	private enum GroupSearchType {
		 Local,
		 Remote, // not in use.
		 None
	}

	//默认搜索本地群组
	private GroupSearchType searchType = GroupSearchType.Local;
	/**
	 * Makes startRemoteSearch show its loading footer at most once.
	 */
	private boolean remoteSearchStarted = false;

	@Override
	protected int getLabelStringResId() {
		return R.string.my_group_conversation_new;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each activity creation restarts in Local mode and loads at once if a keyword is already
		// set.
		searchType = GroupSearchType.Local;
		if (!TextUtils.isEmpty(mKeyWord)) {
			mQueryLog = new SearchQueryLogModel(mKeyWord, OldSearchLogConsts.SearchEntryCode.HP_MORE_MY_GROUP.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
			onLoadByPage();
		} else {
			clearView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pageFrom = getArguments().getString("SEARCH_PAGE_REF","");
		String mPageBiz = getArguments().getString("SEARCH_PAGE_BIZ","");

		if(!TextUtils.isEmpty(pageFrom)){
			SearchLogManager.getInstance().setRefBizPage(pageFrom);
		}
		LogDebugUtils.log("GroupDetailSearchFragment 强国通群组搜索 pageFrom = "+pageFrom+ " mPageBiz ="+mPageBiz);
	}

	@Override
	public void onDetach() {
		if(mAdapter != null) {
			mAdapter.setChooseListener(null);
			mBinder = null;
		}
		super.onDetach();
	}

	@Override
	protected void onLoadByPage() {
		// The query log is created lazily, and its query time is set once so later durations count
		// from the first page.
		if (mQueryLog == null) {
			mQueryLog = new SearchQueryLogModel(mKeyWord, OldSearchLogConsts.SearchEntryCode.HP_MORE_MY_GROUP.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
		}
		if (mQueryLog.getQueryTime() == 0) {
			mQueryLog.setQueryTime(System.currentTimeMillis());
		}
		switch (searchType) {
			case Local:
				searchLocalGroups();
				break;
			case Remote:
				startRemoteSearch();
				break;
			case None:
			default:
				// do nothing
		}
	}

	/**
	 *
	 * 从本地数据库搜索我的群组
	 */
	private void searchLocalGroups() {
		showFooterLoadingView(0);
		// Captured so that results arriving for an outdated keyword are dropped by the isValid
		// check below.
		final String keyWord = mKeyWord;
		final SearchTaskListener groupListener = new SearchTaskListener() {
			@Override
			public void onNewDataCome(String type, List<Map<String, String>> someMaps) {
				if (isDetached() || isDestroyed()) {
					return;
				}
				if (!"group_conversation".equals(type)) {
					return;
				}
				if (!SearchUtils.isValid(keyWord, mKeyWord)) {
					return;
				}
				// A page under 100 rows is the last one, so the type becomes None and the offset
				// resets; a full page moves the offset on by 100, e.g. 0 to 100.
				if (someMaps == null || someMaps.size() < 100) {
					searchType = GroupSearchType.None;
					mOffset = 0;//reset offset
				} else {
					mOffset += 100;
				}
				createGroupModel(someMaps, keyWord);
				int count = someMaps == null ? 0 : someMaps.size();
				mQueryLog.setClientCount(mQueryLog.getClientCount() + count);
				mQueryLog.addContent(OldSearchLogConsts.SearchTypeCode.MY_GROUP_LOCAL.getValue(), count, System.currentTimeMillis() - mQueryLog.getQueryTime());
				// Past 80 new rows the log is committed and cleared and loading waits for the next
				// onLoadByPage call; otherwise it goes straight to the next page, which does
				// nothing once the type is None.
				if (mIncreased > 80) {
					updateView();
					mIncreased = 0;
					mQueryLog.setTotalDuration(System.currentTimeMillis() - mQueryLog.getQueryTime());
					OldSearchStatisticUtils.commitQueryLog(mQueryLog);
					mQueryLog.clear();
				} else {
					updateView();
					onLoadByPage();
				}
			}

			@Override
			public void onAllDataCome(Map<String, List<Map<String, String>>> leofSearchResultMap) {

			}

			@Override
			public void canLoadMore(boolean isScrollLoad) {

			}
		};
		SearchTaskListener searchTaskListener = groupListener;
		// With an activity, the listener is wrapped in an EventButler callback tied to that
		// activity; without one, the raw listener is used.
		if (getActivity() != null) {
			searchTaskListener = ((EventButler)Doraemon.getArtifact("EVENTBUTLER"))
					.newCallback(groupListener, SearchTaskListener.class, getActivity());
		}
		SearchHelper.searchGroupConversation(mOffset, 100, mKeyWord, searchTaskListener);
	}

	/**
	 * 远程搜索只显示一次加载footer
	 */
	private void startRemoteSearch() {
		if (remoteSearchStarted) {
			return;
		}
		remoteSearchStarted = true;
		showFooterLoadingView(0);
	}

	/**
	 * Restarts the search from offset 0 with empty lists and a fresh query log.
	 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			mOffset = 0;
			mIncreased = 0;
			searchType = GroupSearchType.Local;
			mCanScrollLoadMore = true;
			mDataList.clear();
			mCidList.clear();
			mQueryLog = new SearchQueryLogModel(mKeyWord, OldSearchLogConsts.SearchEntryCode.HP_MORE_MY_GROUP.getValue(), OldSearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
			onLoadByPage();
		}
	};

	@Override
	public void setSearchKeyword(String keyword) {
		// An empty keyword cancels any pending reset and clears at once, but leaves mKeyWord
		// unchanged.
		if (TextUtils.isEmpty(keyword)) {
			mHandler.removeCallbacks(resetRunnable);
			mDataList.clear();
			if (mCidList != null) {
				mCidList.clear();
			}
			clearView();
		} else {
			mKeyWord = keyword;
			mHandler.removeCallbacks(resetRunnable);
			if (!TextUtils.isEmpty(mKeyWord)) {
				// Each call removes the previous post, so only the keyword still set 500 ms after
				// the last change starts a search.
				mHandler.postDelayed(resetRunnable, 500);
			}
		}
	}

	@Override
	protected boolean isShowDetail() {
		return true;
	}
}
