/*
 * Sizes the pager to the height of its tallest child and passes each change of selected bean to an
 * optional PageChangePreLoader. While swapXY is true, touch coordinates are swapped before the
 * base pager sees them: the X fraction of the width becomes the Y fraction of the height, and the
 * reverse. Intercepted events get their coordinates swapped back afterwards.
 */
package com.alibaba.lightapp.runtime.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;

import unnamed.CalendarBean;

public class CalendarWidgetMonthViewPager extends CalendarBaseMonthViewPager {
    private PageChangePreLoader preLoader;

    public interface PageChangePreLoader {
        void preLoad(CalendarBean calendarBean);
    }

    public CalendarWidgetMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangePreLoader(PageChangePreLoader pageChangePreLoader) {
        this.preLoader = pageChangePreLoader;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // A measure spec of size 0 and mode 0 is UNSPECIFIED, so each child reports its
            // natural height.
            getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
            int h = getChildAt(i).getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }

        // The tallest child sets an exact height, so children of 300 and 420 px give a 420 px
        // pager.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected final void onSelectedBeanChanged(CalendarBean calendarBean) {
        // The preloader is optional, and without one a selection change does nothing here.
        if (preLoader != null) {
            preLoader.preLoad(calendarBean);
        }
    }

    boolean swapXY = true;

    /**
     * Changes the event in place and returns the same object. In a 100x200 view, (50,40) maps to
     * (40/200*100, 50/100*200) = (20,100), and mapping again gives back (50,40).
     */
    private MotionEvent swapEventXY(MotionEvent ev){
		float width = getWidth();
		float height = getHeight();
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX,newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret;
		if(swapXY){
		    ret = super.onInterceptTouchEvent(swapEventXY(ev));
			// A second swap undoes the first, because the parent dispatching this event still
			// holds the same object.
			swapEventXY(ev);
		} else {
		    ret = super.onInterceptTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret;
		if(swapXY){
		    ret = super.onTouchEvent(swapEventXY(ev));
		} else {
		    ret = super.onTouchEvent(ev);
		}
		return ret;
	}
}
