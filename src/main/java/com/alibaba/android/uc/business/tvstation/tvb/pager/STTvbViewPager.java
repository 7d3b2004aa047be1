/*
 * A ViewPager with the same touch filter as the tab layout. Once a drag is mainly horizontal and
 * the pager cannot move further that way, its moves are dropped here, while vertical drags pass
 * through. The down point and two flags last for one gesture and reset on up or cancel.
 */
package com.alibaba.android.uc.business.tvstation.tvb.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STTvbViewPager extends ViewPager {

    private static transient /* synthetic */ IpChange $ipChange;

    private float downX;
    private float downY;
    private boolean dragging;              // 当前手势已判定为垂直滚动
    private boolean blockedAtEdge;         // 横滑已判定在边界，避免重复判定
    /**
     * Read once in the constructor from the system configuration.
     */
    private int touchSlop;
    public STTvbViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * Returning false without calling super stops paging for a move toward an edge the pager
     * cannot pass. A gesture first judged vertical goes to super for the rest of its moves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "90669")) {
            return (Boolean) $ipChange.ipc$dispatch("90669", new Object[] {this, ev});
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;

                if (!dragging && !blockedAtEdge
                    && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // 粗判：明显是上下滚
                    dragging = true;
                    break;
                }

                if (!dragging) {
                    // 细判：更像是左右手势 -> 看看当前方向能否滚动
                    if (dx < -touchSlop) {
                        // A leftward finger movement pages forward, so direction 1 is checked
                        // here.
                        if (!canScrollHorizontally(1)) {
                            // 正在向右滑，但已经在最右边，不允许拦截手势
                            blockedAtEdge = true;
                            return false;
                        }
                    } else if (dx > touchSlop) {
                        if (!canScrollHorizontally(-1)) {
                            // 正在向左滑，但已经在最左边，不允许拦截手势
                            blockedAtEdge = true;
                            return false;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both flags reset so the next gesture is judged from scratch.
                dragging = false;
                blockedAtEdge = false;
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
