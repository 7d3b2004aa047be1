/*
 * Floating video window: a view of fixed width and height that nests a VideoLayout inside a
 * rounded-corner container inside a grayscale frame, and passes the base floating view's lifecycle
 * on to an optional OnVideoFloatingListener. show, hide, release and the two permission callbacks
 * each run the superclass behaviour first and then notify the listener; release also drops the
 * listener, so a second release notifies nobody. The current activity is held through a
 * WeakReference set by setCurrentActivity, and a switch to landscape releases the whole window
 * through interruptConfigurationChanged.
 */
package com.alibaba.android.uc.service.floating.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedConstrainLayout;
import com.alibaba.android.uc.service.floating.base.SimpleFloatingView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.GrayScaleFrameLayout;
import com.calteno.open.video.VideoLayout;
import com.calteno.open.video.interfaces.IVideoAnchor;

import java.lang.ref.WeakReference;

public class VideoFloatingView extends SimpleFloatingView {
    /**
     * When set and supporting a method's id, receives that call in place of the method body; the
     * methods below open with the same guard.
     */
    private static transient IpChange $ipChange;

    /**
     * Callbacks that mirror show, hide, release and the permission results of this window; the
     * type parameter is not used by any callback.
     */
    public interface OnVideoFloatingListener<T> {
        void onShow();
        void onHide();
        void onCloseFloatingView();
        void onPermissionGrant();
        void onPermissionDenied();
    }

    private int width;
    private int height;
    /**
     * Weak so this view does not keep the activity from being collected; null until
     * setCurrentActivity is first called.
     */
    private WeakReference<Activity> activityRef;

    private @Nullable
    OnVideoFloatingListener floatingListener;
    /**
     * Assigned in initView during construction, so it is set for the life of the view; exposed
     * both as the content view and as the video anchor.
     */
    private @NonNull
    VideoLayout videoLayout;

    public VideoFloatingView(@NonNull Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        initView(context);
    }

    private void initView(Context context) {
        IpChange change = $ipChange;
        // If the instant runtime supports this id, the change handles the call and the view tree
        // below is not built.
        if (AndroidInstantRuntime.support(change, "96363")) {
            change.ipc$dispatch("96363", new Object[]{this, context});
            return;
        }

        // This view takes the width and height given by the construct; the inner video layout uses
        // the same size, centered.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        FrameLayout backFl = new GrayScaleFrameLayout(getContext()); // 灰度

        RoundedConstrainLayout roundedContainer = new RoundedConstrainLayout(getContext());
        // Corner radius comes from a dimen resource, so the video is clipped to rounded corners by
        // its container.
        roundedContainer.setRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));

        videoLayout = new VideoLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        // Opaque black behind the video, so any area the video does not cover inside the rounded
        // box shows black.
        videoLayout.setBackgroundColor(0xFF000000);
        roundedContainer.addView(videoLayout, lp);

        // Nesting is this view, then the grayscale frame, then the rounded container, then the
        // video layout; the outer two fill their parent.
        backFl.addView(roundedContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backFl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getFloatingWindowLevel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96360")) {
            return (Integer) change.ipc$dispatch("96360", new Object[]{this});
        }

        return 2;
    }

    @Override
    public boolean canShowInActivity(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96357")) {
            return (Boolean) change.ipc$dispatch("96357", new Object[]{this, activity});
        }

        // Allowed only when the activity is not in the helper's DONT_SHOW_PAGE list and the helper
        // does not mark it as a page that needs closing.
        return !VideoActivityAndWindowHelper.pageListContainsActivity(activity, VideoActivityAndWindowHelper.DONT_SHOW_PAGE)
                && !VideoActivityAndWindowHelper.isNeedClosePage(activity);
    }

    @Override
    public View getContentView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96358")) {
            return (View) change.ipc$dispatch("96358", new Object[]{this});
        }

        // Returns only the inner video layout, not the grayscale and rounded wrappers around it.
        return videoLayout;
    }

    @Override
    public Context getCurrentActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96359")) {
            return (Context) change.ipc$dispatch("96359", new Object[]{this});
        }

        // Falls back to the view's own context only when no activity was ever set; once set, a
        // collected activity yields null here.
        return activityRef != null ? activityRef.get() : getContext();
    }

    public IVideoAnchor getVideoLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96361")) {
            return (IVideoAnchor) change.ipc$dispatch("96361", new Object[]{this});
        }

        return videoLayout;
    }

    @Override
    public void hide() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96362")) {
            change.ipc$dispatch("96362", new Object[]{this});
            return;
        }

        // Superclass hides first, then the listener hears onHide.
        super.hide();

        if (floatingListener != null) {
            floatingListener.onHide();
        }
    }

    @Override
    public boolean interruptConfigurationChanged(Configuration newConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96364")) {
            return (Boolean) change.ipc$dispatch("96364", new Object[]{this, newConfig});
        }

        // 横屏时释放悬浮窗
        boolean flag = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Returning true reports the change as handled; in portrait nothing is released and false
        // is returned.
        if (flag) {
            release();
        }
        return flag;
    }

    @Override
    public void onPermissionDenied() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96365")) {
            change.ipc$dispatch("96365", new Object[]{this});
            return;
        }

        super.onPermissionDenied();
        if (floatingListener != null) {
            floatingListener.onPermissionDenied();
        }
    }

    @Override
    public void onPermissionGrant() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96366")) {
            change.ipc$dispatch("96366", new Object[]{this});
            return;
        }

        super.onPermissionGrant();
        if (floatingListener != null) {
            floatingListener.onPermissionGrant();
        }
    }

    @Override
    public void onRecordXy(int x, int y) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96367")) {
            change.ipc$dispatch("96367", new Object[]{this, x, y});
            return;
        }

        // Saves the reported position as the config's start point; nothing is stored while the
        // base class has no config.
        if (mConfig != null) {
            mConfig.setStartX(x);
            mConfig.setStartY(y);
        }
    }

    @Override
    public void release() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96368")) {
            change.ipc$dispatch("96368", new Object[]{this});
            return;
        }

        // Superclass releases first, then the listener hears onCloseFloatingView, then it is
        // cleared so later releases do not notify it again.
        super.release();

        if (floatingListener != null) {
            floatingListener.onCloseFloatingView();
        }
        floatingListener = null;
    }

    @Override
    public Context setCurrentActivity(Activity currentActivity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96369")) {
            return (Context) change.ipc$dispatch("96369", new Object[]{this, currentActivity});
        }

        Context context = super.setCurrentActivity(currentActivity);
        // Stored after the superclass call; passing null stores a reference to null, so
        // getCurrentActivity then returns null rather than the view context.
        activityRef = new WeakReference<>(currentActivity);
        return context;
    }

    public void setVideoFloatingListener(OnVideoFloatingListener floatingListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96370")) {
            change.ipc$dispatch("96370", new Object[]{this, floatingListener});
            return;
        }

        // Only one listener is kept; a new call replaces the previous one, and null stops all
        // callbacks.
        this.floatingListener = floatingListener;
    }

    @Override
    public void show() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96371")) {
            change.ipc$dispatch("96371", new Object[]{this});
            return;
        }

        // Superclass shows first, then the listener hears onShow.
        super.show();

        if (floatingListener != null) {
            floatingListener.onShow();
        }
    }
}
