/*
 * A ScrollView that reports reaching the bottom. When an overscroll is clamped at a positive
 * vertical offset, it calls the registered PageScrollListener. setOnPageScrollListener replaces
 * any earlier listener. With none set, overscrolls go only to ScrollView. ipc$super and
 * super$onOverScrolled let a patch routine call the ScrollView implementation directly.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class PageScrollView extends ScrollView {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until set, and while it is null the bottom callback is off.
     */
    private PageScrollListener scrollListener;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The superclass runs first, so the scroll state is updated before the listener hears of it.
     * No flag records an earlier report, so every clamped callback with scrollY above 0 calls
     * onReachBottom again.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onOverScrolled.(IIZZ)V", new Object[]{this, new Integer(scrollX), new Integer(scrollY), new Boolean(clampedX), new Boolean(clampedY)});
            return;
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            // 当scrollY<=0时，可能出现越界滑动,此时的clampedY为true
            // 因此这里要加上 && scrollY > 0
            if (scrollY > 0 && clampedY) {
                scrollListener.onReachBottom();
            }
        }
    }


    public interface PageScrollListener {
        void onReachBottom();
    }

    /**
     * Passing null turns the bottom callback off.
     */
    public void setOnPageScrollListener(PageScrollListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setOnPageScrollListener.(Lcom/alibaba/android/user/contact/view/PageScrollView$a;)V", new Object[]{this, listener});
            return;
        }
        scrollListener = listener;
    }

    /**
     * Chooses the super call by the hash code of the requested name. An unknown name throws
     * InstantReloadException naming the string, its hash and this class. Anything the call throws
     * is rethrown unwrapped through rethrow$.
     */
    public static Object ipc$super(PageScrollView view, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case 711821702:
                    view.super$onOverScrolled(((Number) os[0]).intValue(), ((Number) os[1]).intValue(), (Boolean) os[2],
                            (Boolean) os[3]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/alibaba/android/user/contact/view/PageScrollView"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause.
     * The RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onOverScrolled(int p0, int p1, boolean p2, boolean p3) {
        super.onOverScrolled(p0, p1, p2, p3);
    }

}
