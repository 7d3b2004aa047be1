/*
 * Callback contract for page appear, disappear and resume, and JS page load and update.
 */
package com.calteno.open.pagedetector;

import com.calteno.open.pagedetector.model.PageInfo;

public interface IPageChangeObserver {
	void pageAppear(Object currPage);

	void pageDisappear();

	void pageResume();

	void onJsPageLoaded(boolean changed, PageInfo pageInfo);

	void onJsPageUpdate(boolean changed, PageInfo pageInfo);
}
