/*
 * A ViewPager adapter that shows one page per EmotionResource. Each page is an inflated layout
 * whose RecyclerView is given that resource and the style-handler callback. instantiateItem
 * creates a page and adds it to the container, and destroyItem removes it. The page view itself
 * serves as the key object, which isViewFromObject compares by identity.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {
    private static transient IpChange $ipChange;
    /**
     * Shared by every page created by this adapter.
     */
    private IInputDialogStyleHandlerCallback callback;
    /**
     * Held by reference, so the list's size at each getCount call sets the number of pages.
     */
    private List<EmotionResource> resources;

    EmotionPagerAdapter(List<EmotionResource> resources, IInputDialogStyleHandlerCallback callback) {
        this.resources = resources;
        this.callback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "93176")) {
            $ipChange.ipc$dispatch("93176", new Object[]{this, container, position, object});
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "93177")) {
            return (int)$ipChange.ipc$dispatch("93177", new Object[]{this});
        }
        // A null list yields zero pages rather than an exception.
        return resources != null ? resources.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (AndroidInstantRuntime.support($ipChange, "93178")) {
            return $ipChange.ipc$dispatch("93178", new Object[]{this, container, position});
        }
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_comment_input_emotion_pager_item, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Guards against a position beyond the current list size, for example if the list shrank;
        // the page is then added without data.
        if (position < getCount()) {
            // setData is called only when the layout's view is one of these two types; any other
            // RecyclerView is left without data.
            if (recyclerView instanceof EmotionRecyclerView) {
                ((EmotionRecyclerView) recyclerView).setData(resources.get(position), callback);
            } else if (recyclerView instanceof EmotionRecyclerView2) {
                ((EmotionRecyclerView2) recyclerView).setData(resources.get(position), callback);
            }
        }
        // The view is added to the container and also returned, so destroyItem later receives and
        // removes the same object.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "93179")) {
            return (boolean)$ipChange.ipc$dispatch("93179", new Object[]{this, view, object});
        }
        return view == object;
    }
}
