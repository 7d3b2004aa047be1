/*
 * Puts a BaseLiveFragment inside a FrameLayout so it can live in a view-based container. The
 * holder takes the fragment's resource id, adds the fragment into itself when attached to a window
 * and removes it when detached, both through the fragment manager found from the context. The
 * touch-interception check and the visibility hint go to the fragment, while the bottom margin is
 * applied to this holder.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.base.view.ContextUtils;

import unnamed.CommentViewBottomMarginHelper;

@SuppressLint("ViewConstructor")
public class FragmentViewHolder<T extends BaseLiveFragment<?>> extends FrameLayout implements ILiveRoomView {

    private final T fragment;

    public FragmentViewHolder(Context context, @NonNull T fragment) {
        super(context);
        this.fragment = fragment;
        // Sharing the fragment's id lets the add transaction find this view as the fragment's
        // container.
        setId(fragment.getResId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FragmentManager fm = ContextUtils.getFragmentManager(getContext());
        if (fm != null) {
            // With no fragment manager, nothing is added. Committing with state loss allowed lets
            // an attach after the state is saved go ahead.
            fm.beginTransaction()
                    .add(fragment.getResId(), fragment, fragment.getFragmentTag())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FragmentManager fm = ContextUtils.getFragmentManager(getContext());
        if (fm != null) {
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The hint is passed on only once the fragment is added, so hints sent before attach are
        // dropped.
        if (fragment.isAdded()) {
            fragment.setUserVisibleHint(visible);
        }
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        if (fragment != null) {
            return fragment.shouldInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void updateBottomMargin(int height) {
        CommentViewBottomMarginHelper.setBottomMargin(this, height);
    }
}
