/*
 * Describes one tracked page by id, container id, priority and type, while holding the page object
 * only through a weak reference so a node never keeps it alive. The shared comparator orders nodes
 * from highest to lowest priority.
 */
package com.calteno.open.pagedetector;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Comparator;

public class PageNode<Page> {
	private final String containerId;
	private final int priority;
	private final String pageType;
	/**
	 * Cleared by the collector or by release(); afterwards getPage returns null and isRecycled is
	 * true.
	 */
	private final WeakReference<Page> pageRef;
	private final String id;
	// 按优先级从高到低排序
	private static Comparator<PageNode> comparator = new Comparator<PageNode>() {
		@Override
		public int compare(PageNode o1, PageNode o2) {
			// Subtracting gives descending order: priorities 2 and 5 yield 5 - 2 = 3, so the node
			// with 5 sorts first; equal priorities compare as 0.
			return o2.getPriority() - o1.getPriority();
		}
	};

	static Comparator<PageNode> getComparator() {
		return comparator;
	}

	@Deprecated
	public enum Priority {

		IGNORE(-100),

		ROOT(1),

		PAGE1(2),
		PAGE2(3),
		PAGE3(4),
		PAGE4(5),
		PAGE5(6),
		;

		public int priority;

		Priority(int priority) {
			this.priority = priority;
		}
	}

	PageNode(String id, String containerId, int priority, @NonNull Page page, String pageType) {
		this.id = id;
		this.containerId = containerId;
		this.pageType = pageType;
		this.priority = priority;
		this.pageRef = new WeakReference<Page>(page);
	}

	public String getContainerId() {
		return containerId;
	}

	public String getId() {
		return id;
	}

	public Page getPage() {
		return pageRef.get();
	}

	public String getPageType() {
		return pageType;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isRecycled() {
		return pageRef.get() == null;
	}

	public void release() {
		pageRef.clear();
	}

	@Override
	public String toString() {
		Page page = pageRef.get();
		return "PageNode{" +
				"mPriority=" + priority +
				", mPageType='" + pageType + '\'' +
				", mPageRefer=" + (page == null ? "null" : page.getClass().getSimpleName()) +
				", mId='" + id + '\'' +
				", mContainerId='" + containerId + '\'' +
				'}';
	}
}
