/*
 * A RecyclerView that ignores the user's own drags and moves only when scrolled from code. A
 * scroll listener added in the three-argument constructor records the current scroll state, and
 * onInterceptTouchEvent uses it to keep touches from child views while a scroll runs. onTouchEvent
 * never passes events to RecyclerView's own handling, so finger movement cannot start a scroll.
 */
package com.alibaba.android.qgsport.widgtet.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NoTouchRecyclerView extends RecyclerView {

    private static transient IpChange $ipChange;
    //state 判断是否处于拖动行为
    private int mState;
    private OnScrollListener mScrollListener;

    /**
     * This constructor does not chain to the three-argument one, so no listener is added, mState
     * stays 0 and onInterceptTouchEvent always returns false.
     */
    public NoTouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (AndroidInstantRuntime.support($ipChange, "41267")) {
                    $ipChange.ipc$dispatch("41267", new Object[]{this, recyclerView, newState});
                } else {
                    super.onScrollStateChanged(recyclerView, newState);
                    mState = newState;
                }
            }
        };
        addOnScrollListener(mScrollListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (AndroidInstantRuntime.support($ipChange, "41412")) {
            return (Boolean) $ipChange.ipc$dispatch("41412", new Object[]{this, e});
        } else {
            // 0 is SCROLL_STATE_IDLE. While the list is dragging or settling, the event is taken
            // from the children, so a tap during an automatic step doesn't reach an item.
            return mState == 0 ? false : true;
        }
    }

    /**
     * 拦截多点触控
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "41440")) {
            return (Boolean) $ipChange.ipc$dispatch("41440", new Object[]{this, ev});
        } else {
            // Move and pointer-up return false and every other action returns true, all without
            // calling super, so RecyclerView's own touch scrolling never runs.
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return true;
        }
    }

}
