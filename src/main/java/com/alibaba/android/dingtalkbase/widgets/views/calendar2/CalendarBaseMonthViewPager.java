/*
 * Shows months in a pager of 144 pages centred on page 72, where each position maps to the month
 * lying (position − 72) months from the initial bean. The adapter builds or reuses
 * CalendarMonthView pages, fills each with its month's beans and tracks it in the pages map keyed
 * by position, returning that position as the page key. Selection lives in selectedBean: tapping a
 * day or calling selectDate updates it and scrolls, and the page-change listener then re-resolves
 * it on the new page, notifies listeners and schedules a debounced data update for that month.
 * initialize installs the adapter, so it has to run before any page appears.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AccountUtils;
import unnamed.CalendarBean;
import unnamed.CalendarCache;
import unnamed.CalendarDataStore;
import unnamed.CalendarUpdateTask;
import unnamed.CalendarUpdater;
import unnamed.CalendarUtils;
import unnamed.ICalendarDayViewAdapter;
import unnamed.MainHandler;

public abstract class CalendarBaseMonthViewPager extends FixedViewPager{
    /**
     * The selected day, shared by every page when binding cells; selectDate reads its old value to
     * work out how far to scroll.
     */
    CalendarBean selectedBean;
    /**
     * 一个月代表一个页面!
     */
    int currentPage;
    /**
     * 已创建的页面, 以位置为键
     */
    Map<Integer, CalendarMonthView> pages = new HashMap<>();
    /**
     * 缓存已经被回收的CalendarMonthView
     */
    Deque<CalendarMonthView> recycledViews = new LinkedList<>();
    /**
     * 初始页的位置
     */
    int initialPage = 72;
    /**
     * Anchor for the position-to-month mapping; set by initialize and never changed by scrolling.
     */
    CalendarBean initialBean;
    private PagerAdapter pagerAdapter;
    /**
     * Given to a month view only when that view is first created, so a later change does not reach
     * views already built or recycled.
     */
    ICalendarDayViewAdapter dayViewAdapter;
    /**
     * 日期单元格的高度
     */
    private int dayViewItemHeight;

    public CalendarBaseMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the first child page's measured height plus vertical padding, forced EXACTLY,
        // so the pager wraps one month instead of filling its parent; with no adapter or no month
        // view child yet, it measures 0 tall.
        int height = 0;
        if (getAdapter() != null && getChildAt(0) instanceof CalendarMonthView) {
            CalendarMonthView calendarMonthView = (CalendarMonthView) getChildAt(0);
            height = calendarMonthView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Cached here so getDayViewItemHeight reflects the last measure; it stays 0 until a
            // month view has been measured.
            dayViewItemHeight = calendarMonthView.getDayViewItemHeight();
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public CalendarBean getSelectedCalendarBean() {
        return selectedBean;
    }

    protected abstract void onSelectedBeanChanged(CalendarBean calendarBean);
    
    CalendarMonthView.OnItemSelectListener onItemSelectListener;
    public void setOnItemSelectListener(CalendarMonthView.OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
    
    CalendarMonthView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CalendarMonthView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter ICalendarDayViewAdapter) {
        this.dayViewAdapter = ICalendarDayViewAdapter;
    }

    public int getDayViewItemHeight() {
        return dayViewItemHeight;
    }

    public enum REFRESH_MODE {
        CURRENT_PAGE, // 只刷新当前页
        OTHER_PAGES, // 除当前页之外的其它页进行刷新
        ALL_PAGES // 刷新所有页面
    }

    /**
     * Rebinds only pages already held in pages, and only the current page gets the true flag;
     * pages not yet instantiated are bound when they are created.
     */
    public final void refresh(REFRESH_MODE refresh_mode) {
        if (refresh_mode == REFRESH_MODE.CURRENT_PAGE) {
            CalendarMonthView curCalendarMonthView = pages.get(currentPage);
            if (curCalendarMonthView != null) {
                curCalendarMonthView.bindCells(selectedBean, true);
            }
        } else if (refresh_mode == REFRESH_MODE.OTHER_PAGES) {
            Set<Map.Entry<Integer, CalendarMonthView>> entrySet = pages.entrySet();
            for (Map.Entry<Integer, CalendarMonthView> entry : entrySet) {
                if (entry != null && entry.getKey() != null && entry.getKey() != currentPage
                        && entry.getValue() != null) {
                    entry.getValue().bindCells(selectedBean, false);
                }
            }
        } else if (refresh_mode == REFRESH_MODE.ALL_PAGES) {
            Set<Map.Entry<Integer, CalendarMonthView>> entrySet = pages.entrySet();
            for (Map.Entry<Integer, CalendarMonthView> entry : entrySet) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().bindCells(selectedBean, false);
                }
            }
        }
    }

    public final void initialize(CalendarBean calendarBean) {
        // One page is kept on each side, so normally three month views are live and destroyed ones
        // wait in recycledViews.
        setOffscreenPageLimit(1);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // currentPage must be set before the lookup below and before
                // refresh(CURRENT_PAGE), which finds the page through it.
                currentPage = position;
                CalendarMonthView curCalendarMonthView = pages.get(currentPage);
                if (curCalendarMonthView != null) {
                	// The new month may not hold the old selected day, so the page resolves its
                	// own matching bean; selectedBean is replaced only when
                	// CalendarUtils.isSameBean reports a difference.
                	CalendarBean cache = curCalendarMonthView.findSelectedBean(selectedBean);

					if (!CalendarUtils.isSameBean(cache, selectedBean)) {
						// 有数据变化才更新selectedBean
						selectedBean = cache;
					}
					if (onItemSelectListener != null) {
						onItemSelectListener.onItemSelect(selectedBean);
					}

					refresh(REFRESH_MODE.CURRENT_PAGE);

                    // 更新缓存
                    CalendarCache calendarCache = CalendarCache.getInstance();
                    CalendarBean bean = selectedBean;
                    if (bean != null) {
                        // The shared data store is rebuilt when missing or when the signed-in uid
                        // differs from the cached one; the updater is created only if missing.
                        if (calendarCache.dataStore == null || !TextUtils.equals(calendarCache.uid, AccountUtils.getCurrentUid())) {
                            calendarCache.uid = AccountUtils.getCurrentUid();
                            calendarCache.dataStore = new CalendarDataStore();
                        }
                        if (calendarCache.updater == null) {
                            calendarCache.updater = new CalendarUpdater(calendarCache.dataStore);
                        }
                        CalendarUpdater updater = calendarCache.updater;
                        int year = bean.year;
                        int month = bean.month;
                        // Nothing is scheduled when the updater already targets this year and
                        // month.
                        if (year != updater.year || month != updater.month) {
                            // 非主线程时转到主线程; 主线程上延迟200ms执行, 期间的新请求会替换旧请求
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                MainHandler.getInstance().post(new CalendarUpdateTask(updater, year, month));
                            } else {
                                // Cancelling the pending runnable first debounces swipes: going
                                // from March to April to May within 200 ms leaves one update, for
                                // May, since each swipe cancels the last and overwrites year and
                                // month.
                                MainHandler.getInstance().removeCallbacks(updater.updateRunnable);
                                updater.year = year;
                                updater.month = month;
                                MainHandler.getInstance().postDelayed(updater.updateRunnable, 200L);
                            }
                        }
                    }

                    onSelectedBeanChanged(selectedBean);
                }
            }});
        setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 设置透明度
                float sqrtValue = (float) Math.sqrt(1 - Math.abs(position));
                page.setAlpha(sqrtValue);
            }});
        setInitialCalender(calendarBean);
    }

    /**
     * 选中某日期并跳转到该日期对应月份
     *
     * @param beanToSelect   要设置为选中状态的日期Bean
     * @param showAnimation  是否展示滑动动画
     */
    public final void selectDate(CalendarBean beanToSelect, boolean showAnimation) {
        // 计算要跳转的月份
        int monthDiff = CalendarUtils.calculateMonthOffset(selectedBean, beanToSelect);
        // The month offset above was computed against the old selection, so this assignment must
        // follow it; for example, March selected and a May day chosen gives 2. With a nonzero
        // offset the scroll fires onPageSelected, which re-resolves the selection and notifies
        // listeners; within the same month only the current page is rebound.
        selectedBean = beanToSelect;
        refresh(REFRESH_MODE.CURRENT_PAGE);
        if (monthDiff != 0) {
            int scrollToPage = currentPage + monthDiff;
            setCurrentItem(scrollToPage, showAnimation);
        }

    }
    /**
     * Sets initialBean and selectedBean before building the adapter, since instantiateItem reads
     * both when pages are created.
     */
    private void setInitialCalender(CalendarBean calendarBean) {
        this.initialBean = calendarBean;
        selectedBean = calendarBean;
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // 初始页两侧各72个月
                return 144;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                // Page keys are Integer positions, so a view belongs to a key when pages maps that
                // key to it.
                return view == pages.get(obj);
            }

            /**
             * 当前页保持不变, 其它页都重新创建
             */
            @Override
            public int getItemPosition(Object object) {
                // A key that is not an Integer is treated as position 0.
                int objPageIndex = 0;
                if (object != null && object instanceof Integer) {
                    objPageIndex = (int) object;
                }
                // POSITION_NONE for every other page makes notifyDataSetChanged destroy and
                // rebuild them, while the visible page stays in place.
                if (objPageIndex != currentPage) {
                    return PagerAdapter.POSITION_NONE;
                }
                else {
                    return PagerAdapter.POSITION_UNCHANGED;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarMonthView calendarMonthView;
                Context context = container.getContext();
                // 先从recycledViews中获取
                if (recycledViews.isEmpty() || recycledViews.getFirst() == null) {
                    calendarMonthView = new CalendarMonthView(context, 6);
                    // Tapping a day forwards it to the outer listener, then selects it with
                    // animation, which scrolls when the day belongs to another month.
                    calendarMonthView.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
						
						@Override
						public void onItemSelect(CalendarBean bean) {
							if (onItemSelectListener != null) {
								onItemSelectListener.onItemSelect(bean);
							}
							selectDate(bean, true);
						}
					});
                    calendarMonthView.setOnItemClickListener(new CalendarMonthView.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(CalendarBean bean) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(bean);
                            }
                        }
                    });
                    calendarMonthView.setICalendarDayViewAdapter(dayViewAdapter);
                } else {
                    // A recycled view keeps the listeners and day view adapter it was created
                    // with; only its month data is reset below.
                    calendarMonthView = recycledViews.removeFirst();
                }
                
                Calendar calendar = Calendar.getInstance();
                // The bean's month goes straight into the Calendar month field, and add clamps the
                // day to the target month's length: from January 31, position 73 lands at the end
                // of February, so year and month still come out right.
                calendar.set(initialBean.year, initialBean.month, initialBean.day);
                calendar.add(Calendar.MONTH, position - initialPage);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                List<CalendarBean> beans = CalendarUtils.getMonthBeans(year, month);
                
                calendarMonthView.currentMonth = month;
                calendarMonthView.calendarBeans.clear();
                if (beans != null) {
                    calendarMonthView.calendarBeans.addAll(beans);
                }
                // Binding with the page's own match for the current selection lets a page built
                // off screen already show it.
                calendarMonthView.bindCells(calendarMonthView.findSelectedBean(selectedBean), false);
                
                calendarMonthView.requestLayout();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                container.addView(calendarMonthView, layoutParams);
                // Registered by position so refresh and isViewFromObject can find it; the returned
                // position is the key ViewPager later hands to isViewFromObject and destroyItem.
                pages.put(position, calendarMonthView);
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed views join the tail of recycledViews while instantiateItem takes from
                // the head, so the oldest recycled view is reused first.
                container.removeView(pages.get(object));
                recycledViews.addLast(pages.get(object));
                pages.remove(object);
            }
        };
        setAdapter(pagerAdapter);
        // 居中显示,并不播放动画
        setCurrentItem(initialPage, false);
    }
}
