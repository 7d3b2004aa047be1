/*
 * Wraps window content in a gray-scale layout. A static activity lifecycle callback, for each
 * created activity not excluded by a condition or by GrayScaleIgnore, moves the decor view's first
 * child into a new GrayScaleFrameLayout. For fragment activities it also wraps the dialogs of
 * dialog fragments as they start. The single callback lives in a static field, so injecting again
 * replaces the previous registration, and cancelling clears it. Each instance hands its canvas to
 * a GrayScaleHelper while drawing, and on a theme change it invalidates now, or defers the refresh
 * until it is attached.
 */
package com.calteno.open.theme.extra.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.theme.extra.annotation.GrayScaleIgnore;
import com.calteno.open.theme.extra.widget.helper.GrayScaleHelper;

public class GrayScaleFrameLayout extends ThemeFrameLayout
{
    /**
     * Lets callers exclude activities; it is checked before the annotation, and a true result
     * skips wrapping.
     */
    public interface IIgnoreCondition
    {
        boolean isIgnored(@NonNull Activity activity);
    }
    /**
     * Holds the one registration for the whole process; null means nothing is injected, which is
     * what hasInjectApplication reports.
     */
    private static SimpleActivityLifecycleCallback lifecycleCallback;

    public static void cancelInjectApplication(@NonNull Application application)
    {
        if(application==null)
        {
            return;
        }
        // Only the activity callback is removed; fragment callbacks already registered on fragment
        // managers stay in place.
        if(lifecycleCallback!=null)
        {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
            lifecycleCallback=null;
        }
    }
    public static boolean hasInjectApplication()
    {
        return lifecycleCallback!=null;
    }
    /**
     * 对Activity切换成灰色
     */
    public static void injectActivity(@NonNull Activity activity)
    {
        if(activity==null)
        {
            return;
        }
        // Wraps at once; a second call does not nest wrappers, because wrapDecorChild sees the
        // existing one.
        wrapDecorChild(activity.getWindow());
    }
    public static void injectApplication(@NonNull Application application)
    {
        injectApplication(application,null);
    }

    /**
     * @param application         application
     * @param ignoreCondCheck     Can be null, if return true, indicates that gray scale conversion is not required.
     */
    public static void injectApplication(@NonNull Application application, @Nullable IIgnoreCondition ignoreCondCheck)
    {
        if(application==null)
        {
            return;
        }
        // Unregisters the earlier callback, so repeated injection never leaves two callbacks
        // active.
        if(lifecycleCallback!=null)
        {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }
        lifecycleCallback =new SimpleActivityLifecycleCallback()
        {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // The condition takes precedence over the annotation; either exclusion only logs
                // and skips wrapping.
                if(ignoreCondCheck!=null&&ignoreCondCheck.isIgnored(activity))
                {
                    Logger.d("GrayScale",String.format("%s gray scale is ignored by condition.",activity.toString()));
                }else if(activity.getClass().getAnnotation(GrayScaleIgnore.class)==null)
                {
                    injectActivity(activity);
                }else
                {
                    Logger.d("GrayScale",String.format("%s gray scale is ignored by annotation.",activity.toString()));
                }
                // Dialog fragments are watched even when the activity itself was excluded, and
                // each dialog fragment's own annotation decides for it.
                if(activity instanceof FragmentActivity)
                {
                    FragmentActivity fragmentActivity=(FragmentActivity)activity;
                    watchDialogFragments(fragmentActivity.getSupportFragmentManager());
                }
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallback);
    }
    private static void watchDialogFragments(FragmentManager fragmentManager)
    {
        // Passing true registers recursively, so dialog fragments in child fragment managers are
        // reported too.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks()
        {
            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStarted(fm, f);
                if(f instanceof DialogFragment)
                {
                    if(f.getClass().getAnnotation(GrayScaleIgnore.class)!=null)
                    {
                        return ;
                    }
                    DialogFragment dialogFragment=(DialogFragment)f;
                    // getDialog can be null, for example when the fragment shows no dialog; that
                    // case is skipped.
                    Dialog dialog=dialogFragment.getDialog();
                    if(dialog!=null)
                    {
                        // This runs on every start of the fragment, so it relies on the instanceof
                        // check in wrapDecorChild to avoid wrapping twice.
                        wrapDecorChild(dialog.getWindow());
                    }
                }
            }
        },true);
    }
    private static void wrapDecorChild(@NonNull Window window)
    {
        // Treats the decor view as a ViewGroup; an empty decor is left unchanged.
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if(decorView.getChildCount()==0)
        {
            return;
        }
        View childView=decorView.getChildAt(0);
        // When the first child is already a wrapper, nothing changes, which makes repeated calls
        // idempotent.
        if(childView!=null&&!(childView instanceof GrayScaleFrameLayout))
        {
            // The child must leave the decor before it can join the wrapper; MATCH_PARENT at both
            // levels makes the wrapper fill the decor and the content fill the wrapper.
            decorView.removeView(childView);
            FrameLayout frameLayout=new GrayScaleFrameLayout(window.getContext());
            frameLayout.addView(childView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            decorView.addView(frameLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Set when a theme change arrives while the view is detached, and consumed in
     * onAttachedToWindow.
     */
    private boolean pendingRefresh;

    /**
     * Receives the canvas in both dispatchDraw and onDraw, before the superclass draws.
     */
    private final GrayScaleHelper grayScaleHelper=new GrayScaleHelper();

    public GrayScaleFrameLayout(Context context) {
        this(context, null);
    }

    public GrayScaleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrayScaleFrameLayout(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // draw gray scale
        grayScaleHelper.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears the flag before replaying, so the deferred change runs once.
        if (pendingRefresh) {
            pendingRefresh = false;
            onThemeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // draw gray scale
        grayScaleHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    @CallSuper
    public void onThemeChanged()
    {
        super.onThemeChanged();
        // Invalidates only while attached; otherwise the refresh waits for the next attach.
        if(ViewCompat.isAttachedToWindow(this))
        {
            postInvalidate();
        }else
        {
            pendingRefresh=true;
        }
    }

    @Override
    public void setBackgroundResource(int resId)
    {
        super.setBackgroundResource(resId);
        // After the superclass applies the resource, the id is forwarded to the inherited
        // background helper, if there is one.
        if(mBackgroundHelper!=null)
        {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }
}
