/*
 * Shows the presenter's menu entries as icon-and-text cells on a ViewPager, five cells per page,
 * with a row of dots marking the current page. The pager adapter asks the presenter for the entry
 * count and for each cell's icon, text and content description, and passes clicks back through
 * onItemClick with the entry index. Page views are recycled, and cells on screen are tracked so
 * setViewEnabled can enable or dim them together. setPresenter and refresh rebuild the pages and
 * the dots, and with no presenter a single empty page is shown.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessageSelectMenuContract;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天输入框下方发多媒体区域菜单项按钮视图
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MessageMoreMenuView extends FrameLayout implements
		MessageSelectMenuContract.View<MessageMoreMenuView.Presenter> {
	public interface Presenter extends MessageSelectMenuContract.Presenter {
		/**
		 * 指定的数据源有多少项数据，必须实现的方法
		 * @return 数据源的总共项次
		 */
		int getCount();
		/**
		 * 指定第index项中填充图标
		 * @param index 要填充的项次
		 * @param iconView 填充图标用的容器视图
		 */
		void fillIcon(int index, ImageView iconView);
		/**
		 * 指定第index项中的文本内容
		 * @param index 要填充的项次
		 * @param textView 填充文本内容的容器视图
		 */
		void fillText(int index, TextView textView);
		/**
		 * 指定第index项中的内容描述
		 * @param index 要填充的项次
		 * @param rootView 结合传入的rootView设置内容描述
		 */
		void fillContentDescription(int index, View rootView);
		/**
		 * 当第index项被点击的时候调用
		 * @param index 被点击的项次
		 */
		void onItemClick(int index);
	}
	
	private ViewPager pager;
	private LinearLayout pointsContainer;
	private Presenter presenter;
	private PagerAdapter pagerAdapter;
	// Cells of pages that currently exist: added in instantiateItem and removed in destroyItem.
	private List<View> menuItemViews = new ArrayList<>();
	// Applied to every new cell as its page is built, so pages created after setViewEnabled match
	// the current state.
	private boolean enabled = true;
	
	public MessageMoreMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MessageMoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	public MessageMoreMenuView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		inflate(getContext(), R.layout.message_more_menu_view, this);
		pager = (ViewPager)findViewById(R.id.message_more_menu_pager);
		pointsContainer = (LinearLayout)findViewById(R.id.points_container);
		
		pagerAdapter = new PagerAdapter() {
			
			// Pages removed by destroyItem, reused before a new one is inflated.
			private List<ViewGroup> recycledPages = new LinkedList();
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			// POSITION_NONE makes ViewPager destroy and rebuild every page on
			// notifyDataSetChanged, so refresh refills all cells from the presenter.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
			
			@Override
			public int getCount() {
				if (presenter != null) {
					// Pages are rounded up: 12 entries give ceil(2.4) = 3 pages, and 0 entries
					// give 0 pages.
					return (int)Math.ceil(presenter.getCount() / 5d);
				} else {
					return 1;
				}
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ViewGroup page;
				if (recycledPages.size() == 0) {
					page = (ViewGroup)inflate(getContext(), R.layout.message_more_menu_page_view, null);
				} else {
					page = recycledPages.remove(0);
				}
				
				int count = presenter != null ? presenter.getCount() : 0;
				// Slot i of page p shows entry p*5+i, so the page layout must hold at least five
				// children. With 12 entries, page 2 shows entries 10 and 11 and hides its last
				// three slots.
				int index = position * 5;
				
				for (int i = 0; i < 5; i++) {
					// Copied into a final variable so each click listener keeps its own index
					// while index moves on.
					final int currentIndex = index;
					View menuItem = page.getChildAt(i);
					if (currentIndex < count) {
						if (presenter != null) {
							menuItem.setVisibility(VISIBLE);
							
							presenter.fillIcon(currentIndex, (ImageView)menuItem.findViewById(R.id.message_more_menu_item_icon));
							
							presenter.fillText(currentIndex, (TextView)menuItem.findViewById(R.id.message_more_menu_item_text));
	
							presenter.fillContentDescription(currentIndex, menuItem);
							
							menuItem.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (presenter != null) {
										presenter.onItemClick(currentIndex);
									}
								}
							});
							
							setItemEnabled(menuItem, enabled);
	
							menuItemViews.add(menuItem);
						}
					} else {
						// INVISIBLE rather than GONE keeps the empty slots' space, so the cells
						// line up with those on full pages.
						page.getChildAt(i).setVisibility(INVISIBLE);
					}
					index++;
				}
				
				container.addView(page);
				return page;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object arg2) {
				ViewGroup page = (ViewGroup)arg2;
				container.removeView(page);
				// Only the cells are unlinked here; the page keeps its old content until
				// instantiateItem overwrites it.
				for (int i = 0; i < 5; i++) {
					menuItemViews.remove(page.getChildAt(i));
				}
				recycledPages.add(page);
			}
		};
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				updatePageIndicator(index);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Runs before any presenter is set, which gives one page, so the dots stay hidden.
		refresh();
		updatePageIndicator(0);
	}
	
	// The dot at the given index gets the blue image and every other dot gets d1; an index past
	// the last dot highlights none.
	private void updatePageIndicator(int page) {
		int count = pointsContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView point = (ImageView)pointsContainer.getChildAt(i);
			if (i == page) {
				point.setImageResource(R.drawable.im_bottom_dot_blue);
			} else {
				point.setImageResource(R.drawable.d1);
			}
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean isActive() {
		return AndTools.isContextActive(getContext());
	}

	@Override
	public boolean canBack2Normal() {
		return true;
	}

	@Override
	public void showLoading() {
		
	}

	@Override
	public void dismissLoading() {
		
	}

	@Override
	public void showError(String title, String content) {
		
	}

	@Override
	public void refresh() {
		// The dots are rebuilt only when the page count changes, and the first dot is highlighted
		// whenever there is more than one page. A single page hides the dots.
		pagerAdapter.notifyDataSetChanged();
		int count = pagerAdapter.getCount();
		if (count > 1) {
			pointsContainer.setVisibility(VISIBLE);
			if (count != pointsContainer.getChildCount()) {
				pointsContainer.removeAllViews();
				for (int i = 0; i < count; i++) {
					ImageView point = new ImageView(getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int margin = getContext().getResources().getDimensionPixelSize(R.dimen.message_more_menu_point_margin);
					params.leftMargin = params.rightMargin = margin;
					point.setLayoutParams(params);
					pointsContainer.addView(point);
				}
			}
			updatePageIndicator(0);
		} else {
			pointsContainer.setVisibility(GONE);
		}
	}
	
	@Override
	public void reset() {
		pager.setCurrentItem(0);
	}
	
	@Override
	public void setViewEnabled(boolean enabled) {
		// The loop is skipped when the state is unchanged. Only the tracked cells are updated
		// here; pages built later read the field.
		if (this.enabled != enabled) {
			this.enabled = enabled;
			for (View item : menuItemViews) {
				setItemEnabled(item, this.enabled);
			}
		}
	}
	
	private void setItemEnabled(View item, boolean enabled) {
		item.setEnabled(enabled);
		if (enabled) {
			item.setAlpha(1F);
		} else {
			// Disabled cells are drawn at half opacity as well as being disabled.
			item.setAlpha(.5F);
		}
	}
	
	@Override
	public void setPresenter(Presenter presenter) {
		// Refreshes at once so the page count and the dots follow the new presenter.
		this.presenter = presenter;
		refresh();
	}
}
