/*
 * Tracks live activities in creation order and gives annotated activities a swipe-back layout
 * whose background shows the activity underneath. As a singleton lifecycle listener, it pushes
 * each created activity onto a LinkedStack and removes it when the activity is destroyed. On
 * creation it searches the activity class and its superclasses for a ParallaxBack annotation. If
 * one exists, it finds or builds the ParallaxBackLayout and applies the annotation's gesture,
 * edge, edge mode and layout values. GoBackView, set as that layout's background, finds the
 * nearest earlier activity that is not finishing and paints it.
 */
package com.calteno.open.parallax;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.parallax.widget.IBackgroundView;
import com.calteno.open.parallax.widget.IDrawableProxy;
import com.calteno.open.parallax.widget.ParallaxBackLayout;

public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static transient IpChange $ipChange;

    public static class Singleton {
        static final ParallaxHelper instance = new ParallaxHelper();
    }
    public static ParallaxHelper getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1850")) {
            return (ParallaxHelper) change.ipc$dispatch("1850", new Object[0]);
        }
        return Singleton.instance;
    }
    /**
     * Holds each activity for which onActivityCreated ran and onActivityDestroyed has not, in
     * creation order. GoBackView and getBackgroundActivity walk it backwards.
     */
    private final LinkedStack<Activity, ActivityRecord> stack;

    private ParallaxHelper() {
        this.stack = new LinkedStack<>();
    }

    /**
     * Walks up from the given class through its superclasses while they are still Activity types.
     * Returns the first ParallaxBack annotation found, or null once the chain leaves Activity.
     */
    private ParallaxBack findParallaxBack(Class<? extends Activity> clazz) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1418")) {
            return (ParallaxBack) change.ipc$dispatch("1418", new Object[]{this, clazz});
        }
        while (Activity.class.isAssignableFrom(clazz)) {
            ParallaxBack ann = clazz.getAnnotation(ParallaxBack.class);
            if (ann != null) {
                return ann;
            }
            Class<?> temp = clazz.getSuperclass();
            if (temp == null) {
                return null;
            }
            //noinspection unchecked
            clazz = (Class<? extends Activity>) temp;
        }
        return null;
    }

    private static ParallaxBackLayout applyGestureEnabled(Activity activity, boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1603")) {
            return (ParallaxBackLayout) change.ipc$dispatch("1603", new Object[]{activity, enable});
        }
        // Passing true builds and attaches a new layout when none is found, so the annotation path
        // installs a layout even when the gesture is being switched off.
        ParallaxBackLayout layout = getParallaxBackLayout(activity, true);
        //allowed null
        if (layout != null) {
            layout.setEnableGesture(enable);
        }
        return layout;
    }

    private static void detachFromParent(@NonNull View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2882")) {
            change.ipc$dispatch("2882", new Object[]{view});
            return;
        }
        if (!(view.getParent() instanceof ViewGroup)){
            return;
        }
        ViewGroup group = (ViewGroup) view.getParent();
        group.removeView(view);
    }

    public static void disableParallaxBack(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1483")) {
            change.ipc$dispatch("1483", new Object[]{activity});
            return;
        }
        // Uses generate=false, so an activity without a layout is left alone instead of being
        // given one just to disable it.
        ParallaxBackLayout layout = getParallaxBackLayout(activity);
        if (layout != null) {
            layout.setEnableGesture(false);
        }
    }

    public Activity getBackgroundActivity(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1769")) {
            return (Activity) change.ipc$dispatch("1769", new Object[]{this, activity});
        }
        Activity backgroundActivity = activity;
        // Steps back from the given activity and returns the first earlier one that is not
        // finishing, or null at the bottom. Example: with [A, B, C] and B finishing, starting from
        // C it skips B and returns A.
        do {
            backgroundActivity = getInstance().stack.before(backgroundActivity);
            if ((backgroundActivity != null) && (!backgroundActivity.isFinishing())) {
                break;
            }
        } while (backgroundActivity != null);
        return backgroundActivity;
    }

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1856")) {
            return (ParallaxBackLayout) change.ipc$dispatch("1856", new Object[]{activity});
        }
        return getParallaxBackLayout(activity, false);
    }

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean generate) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1926")) {
            return (ParallaxBackLayout) change.ipc$dispatch("1926", new Object[]{activity, generate});
        }
        if (activity == null) {
            return null;
        }

        try {
            Window window = activity.getWindow();
            // The layout is expected as the decor view's first child. One whose context is a
            // different activity is detached, so it is never returned for this activity.
            View layoutView = window != null ? ((ViewGroup) window.getDecorView()).getChildAt(0) : null;
            if (layoutView instanceof ParallaxBackLayout) {
                if (layoutView.getContext() == activity) {
                    return (ParallaxBackLayout) layoutView;
                }
                detachFromParent(layoutView);
            }

            // A second lookup by id finds a layout placed deeper in the view tree, and applies the
            // same context check.
            layoutView = activity.findViewById(R.id.pllayout);
            if (layoutView instanceof ParallaxBackLayout) {
                if (layoutView.getContext() == activity) {
                    return (ParallaxBackLayout) layoutView;
                }
                detachFromParent(layoutView);
            }

            // With generate false, nothing is built, and the only change to the view tree is the
            // detaching above.
            if (!generate) {
                return null;
            }

            ParallaxBackLayout layout = new ParallaxBackLayout(activity);
            // The id is set so that later calls can find this layout through the id lookup even
            // when it is not the decor view's first child.
            layout.setId(R.id.pllayout);
            layout.attachToActivity(activity);
            layout.setBackgroundView(new GoBackView(activity));
            return layout;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2011")) {
            change.ipc$dispatch("2011", new Object[]{this, activity, savedInstanceState});
            return;
        }
        // The record is stored before the annotation is read, so activities without ParallaxBack
        // are still in the stack and can serve as the background for a later activity.
        ActivityRecord ar = new ActivityRecord();
        stack.put(activity, ar);
        ar.activity = activity;

        ParallaxBack back = findParallaxBack(activity.getClass());
        if (stack.size()  > 0 && back != null) {
            // back.enable() only switches the gesture. The layout is built even when it is false,
            // and the edge and layout values are still applied.
            ParallaxBackLayout layout = applyGestureEnabled(activity, back.enable());
            if (layout != null) {
                layout.setEdgeFlag(back.edge().getValue());
                layout.setEdgeMode(back.edgeMode().getValue());
                layout.setLayoutType(back.layout().getValue(), null);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2644")) {
            change.ipc$dispatch("2644", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2503")) {
            change.ipc$dispatch("2503", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2109")) {
            change.ipc$dispatch("2109", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2751")) {
            change.ipc$dispatch("2751", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2582")) {
            change.ipc$dispatch("2582", new Object[]{this, activity, outState});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2091")) {
            change.ipc$dispatch("2091", new Object[]{this, activity});
            return;
        }
        // After removal, before() from the activity above goes straight to the one below, and
        // GoBackView picks that up the next time canGoBack runs.
        stack.remove(activity);
    }

    private static class ActivityRecord {
        private Activity activity;
    }

    /**
     * Background for one host activity's layout. canGoBack must run first, because it sets
     * backgroundActivity, and draw does nothing while that field is null.
     */
    public static class GoBackView implements IBackgroundView {
        private static transient IpChange $ipChange;
        private Activity backgroundActivity;
        private Activity hostActivity;

        @NonNull
        private IDrawableProxy resolveDrawableProxy() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "764")) {
                return (IDrawableProxy) change.ipc$dispatch("764", new Object[]{this});
            }
            // Both null cases give the shared EMPTY proxy, so callers need no checks. Because
            // generate is false, no layout is created for the background activity.
            if (backgroundActivity == null) {
                return IDrawableProxy.EMPTY;
            }
            ParallaxBackLayout layout = getParallaxBackLayout(backgroundActivity);
            if (layout == null) {
                return IDrawableProxy.EMPTY;
            }
            return layout.getDrawableProxy();
        }

        @Nullable
        private View decorViewOf(Activity activity) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "932")) {
                return (View) change.ipc$dispatch("932", new Object[]{this, activity});
            }
            if (activity == null) {
                return null;
            }
            Window window = activity.getWindow();
            if (window != null) {
                return window.getDecorView();
            }
            return null;
        }

        private GoBackView(Activity hostActivity) {
            this.hostActivity = hostActivity;
        }

        @Override
        public boolean canGoBack() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "688")) {
                return (Boolean) change.ipc$dispatch("688", new Object[]{this});
            }
            // backgroundActivity is looked up again from the stack on every call. Reaching the
            // bottom of the stack with none found leaves it null and gives false.
            Activity activity = hostActivity;
            backgroundActivity = null;
            // Example: with stack [A, B, C], host C and B finishing, the first pass gets B and
            // skips it, and the second pass gets A and returns true.
            while (true) {
                activity = getInstance().stack.before(activity);
                if (activity != null && !activity.isFinishing()) {
                    backgroundActivity = activity;
                }
                if (backgroundActivity != null) {
                    return true;
                }
                if (activity == null) {
                    return false;
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "722")) {
                change.ipc$dispatch("722", new Object[]{this, canvas});
                return;
            }
            if (backgroundActivity == null) {
                return;
            }
            IDrawableProxy proxy = resolveDrawableProxy();
            // A proxy that returns true has drawn the background itself, so the decor view is not
            // drawn.
            if (proxy.onDraw(canvas)) {
                return;
            }
            View decorView = decorViewOf(backgroundActivity);
            if (decorView == null) {
                return;
            }
            try {
                // Uses the cache built in startDragging when one exists. Otherwise the decor view
                // draws itself onto the canvas.
                Bitmap view_cache = decorView.getDrawingCache();
                if (view_cache != null) {
                    canvas.drawBitmap(view_cache, 0, 0, null);
                } else {
                    decorView.draw(canvas);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void endDragging() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "744")) {
                change.ipc$dispatch("744", new Object[]{this});
                return;
            }
            if (resolveDrawableProxy().onDragEnd()) {
                return;
            }
            @Nullable
            final View decorView = decorViewOf(backgroundActivity);
            if (decorView == null) {
                return;
            }
            // Destroying the cache is posted to the decor view's queue, so it runs after this call
            // returns rather than inside it.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.destroyDrawingCache();
                }
            });
        }

        @Override
        public void release() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1183")) {
                change.ipc$dispatch("1183", new Object[]{this});
                return;
            }
            // The proxy is resolved before the fields are cleared. Clearing them first would make
            // it return EMPTY and skip onRelease on the real proxy.
            resolveDrawableProxy().onRelease();
            hostActivity = null;
            backgroundActivity = null;
        }

        @Override
        public void startDragging() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "1236")) {
                change.ipc$dispatch("1236", new Object[]{this});
                return;
            }
            // A proxy returning true takes over the drag, and no drawing cache is built.
            if (resolveDrawableProxy().onDragStart()) {
                return;
            }
            View decorView = decorViewOf(backgroundActivity);
            if (decorView == null) {
                return;
            }
            // The cache built here is what draw later copies to the canvas, and endDragging is
            // what destroys it.
            decorView.requestLayout();
            decorView.buildDrawingCache();
        }
    }
}
