/*
 * Base fragment for contact lists that provides a scroll listener for loading more rows at the
 * list end. The inner OnScrollListener stores the latest scroll position in the fragment's fields.
 * When scrolling stops with the last row visible, it calls onScrollChangedRequest once per list
 * end. savedLastVisibleIndex remembers the end already requested, and setSavedLastVisibleIndex and
 * setScrollLoadMore let a subclass reset or turn off this check.
 */
package com.alibaba.android.user.contact.organization.base;

import android.os.Bundle;
import android.widget.AbsListView;

import com.alibaba.android.user.UserBaseFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseContactFragment extends UserBaseFragment {
	private static transient /* synthetic */ IpChange $ipChange;
	protected IFragmentSwitch mFragmentSwitch;
	/**
	 * Checked when scrolling stops; false means no load request is made.
	 */
	protected boolean mCanScrollLoadMore = true;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * -1 means no end has been requested yet; a real end index is at least 1, because at least one
	 * row must be visible.
	 */
	private int savedLastVisibleIndex = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (AndroidInstantRuntime.support($ipChange, "53375")) {
			$ipChange.ipc$dispatch("53375", new Object[]{this, savedInstanceState});
			return;
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void onItemRemove() {
		if (AndroidInstantRuntime.support($ipChange, "53382")) {
			$ipChange.ipc$dispatch("53382", new Object[]{this});
		}
	}

	/**
	 * 触发搜索
	 */
	public void onSearchKeyWord(String searchKeyWord) {
		if (AndroidInstantRuntime.support($ipChange, "53388")) {
			$ipChange.ipc$dispatch("53388", new Object[]{this, searchKeyWord});
			return;
		}
	}

	/**
	 * An inner, non-static class, so each instance writes to its enclosing fragment's fields;
	 * lists that share one fragment share these values.
	 */
	public abstract class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (AndroidInstantRuntime.support($ipChange, "53335")) {
				$ipChange.ipc$dispatch("53335", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
				return;
			}
			BaseContactFragment.this.visibleItemCount = visibleItemCount;
			BaseContactFragment.this.firstVisibleItem = firstVisibleItem;
			BaseContactFragment.this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (AndroidInstantRuntime.support($ipChange, "53348")) {
				$ipChange.ipc$dispatch("53348", new Object[]{this, view, Integer.valueOf(scrollState)});
				return;
			}
			// Example: 50 rows with rows 40 to 49 visible gives 40 + 10 = 50, equal to
			// totalItemCount, so the request fires. Stopping at that end again gives 50 again and
			// is skipped. After rows are added, total becomes 70, so the next end differs and
			// fires. firstVisibleItem != 0 skips lists that fit on one screen.
			if (scrollState == SCROLL_STATE_IDLE && mCanScrollLoadMore) {
				int lastVisiblePos = firstVisibleItem + visibleItemCount;
				if (visibleItemCount > 0 && lastVisiblePos == totalItemCount
						&& firstVisibleItem != 0) {
					if (lastVisiblePos == savedLastVisibleIndex) {
						//if this has been loaded
						return;
					}
					savedLastVisibleIndex = lastVisiblePos;
					onScrollChangedRequest(view, scrollState);
				}
			}
		}

		public abstract void onScrollChangedRequest(AbsListView view, int scrollState);

	}

	public void setFragmentSwitch(IFragmentSwitch fragmentSwitch) {
		if (AndroidInstantRuntime.support($ipChange, "53393")) {
			$ipChange.ipc$dispatch("53393", new Object[]{this, fragmentSwitch});
			return;
		}
		mFragmentSwitch = fragmentSwitch;
	}

	/**
	 * A value that matches no list end, such as -1, lets the current end trigger a request again.
	 */
	public void setSavedLastVisibleIndex(int savedLastVisibleIndex) {
		if (AndroidInstantRuntime.support($ipChange, "53400")) {
			$ipChange.ipc$dispatch("53400", new Object[]{this, Integer.valueOf(savedLastVisibleIndex)});
			return;
		}
		this.savedLastVisibleIndex = savedLastVisibleIndex;
	}

	/**
	 * False turns off load requests until it is set back to true.
	 */
	public void setScrollLoadMore(boolean canScroll) {
		if (AndroidInstantRuntime.support($ipChange, "53409")) {
			$ipChange.ipc$dispatch("53409", new Object[]{this, Boolean.valueOf(canScroll)});
			return;
		}
		this.mCanScrollLoadMore = canScroll;
	}

}
