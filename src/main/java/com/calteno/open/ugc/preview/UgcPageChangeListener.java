/*
 * Empty OnPageChangeListener, so a subclass overrides only the callbacks it needs and leaves the
 * rest doing nothing.
 */
package com.calteno.open.ugc.preview;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面改变监听
 */
public class UgcPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
