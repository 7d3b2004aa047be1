/*
 * Stand-in for the AntUI loading view base (com.alipay.mobile.antui, the maker's UI kit; not
 * served): a FrameLayout holding the loading state and a listener told when loading first shows.
 */
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsLoadingView extends FrameLayout {

    public interface LoadingListener {
        void onLoadingAppeared();
    }

    protected boolean isLoading;
    protected LoadingListener loadingListener;
    private boolean firstLoadingAppeared;

    public AbsLoadingView(Context context) {
        super(context);
    }

    public AbsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Resets the view to its state before any pull. */
    public void initAnimation() {
        isLoading = false;
        firstLoadingAppeared = false;
    }

    public abstract void startLoading();

    public abstract void finishLoading();

    public abstract void pause();

    public abstract void onPullOver(int totalOverY, int refreshDistance);

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isFirstLoadingAppeared() {
        return firstLoadingAppeared;
    }

    public void setFirstLoadingAppeared(boolean appeared) {
        this.firstLoadingAppeared = appeared;
    }

    /** Text shown with the loading animation (null: none). */
    public void setLoadingText(CharSequence text) {
        this.loadingText = text;
    }

    public CharSequence getLoadingText() {
        return loadingText;
    }

    private CharSequence loadingText;
}
