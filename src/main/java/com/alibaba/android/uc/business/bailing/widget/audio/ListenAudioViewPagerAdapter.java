/*
 * Supplies a ViewPager with exactly two pages, taken from a caller's list of views.
 * instantiateItem adds the chosen view to the container and returns that view itself as the page
 * key. That is why isViewFromObject compares by identity and destroyItem casts the key back to a
 * View to remove it.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 描述：听音频页面的 ViewPager 适配器，固定两页
 */
public class ListenAudioViewPagerAdapter extends PagerAdapter {
    private static transient IpChange $ipChange;
    /**
     * Stored as given and read on each instantiateItem call. It is used only when its size matches
     * getCount().
     */
    private List<View> views;

    public ListenAudioViewPagerAdapter(List<View> list) {
        this.views = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72833")) {
            ipChange.ipc$dispatch("72833", new Object[]{this, viewGroup, Integer.valueOf(i), obj});
        } else {
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72838")) {
            return ipChange.ipc$dispatch("72838", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        List<View> list = this.views;
        // A list that is null, or not exactly two long, is ignored for every page. For example, a
        // list of three views yields two blank placeholder Views.
        if (list == null || list.size() != getCount()) {
            view = new View(viewGroup.getContext());
        } else {
            view = this.views.get(i);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72835")) {
            return ((Integer) ipChange.ipc$dispatch("72835", new Object[]{this})).intValue();
        }
        // Always 2, whatever the size of the list.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "72843") ? ((Boolean) ipChange.ipc$dispatch("72843", new Object[]{this, view, obj})).booleanValue() : view == obj;
    }
}
