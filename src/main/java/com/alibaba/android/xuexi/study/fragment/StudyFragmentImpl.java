/*
 * Inflates the study page layout, looks up its fragment container, loading overlay and
 * swipe-refresh layout, and sets the refresh layout up as a spinner that cannot be pulled, with
 * alternating colors. The loaded and pending flags are cleared both when the view is created and
 * when the fragment is destroyed, so each new view starts with both false. The visibility, pause
 * and resume overrides only call through to the superclass.
 */
package com.alibaba.android.xuexi.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.xuexi.base.interfaces.StudyFragment;
import com.pnf.dex2jar8;

import unnamed.AppResource;

public class StudyFragmentImpl extends StudyFragment
{
    static final String TAG = StudyFragmentImpl.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;

    private FrameLayout fragmentContainer;

    private RelativeLayout webviewLoading;

    /**
     * Reset to false in onCreateView and onDestroy; nothing shown here sets it to true.
     */
    private boolean loaded;

    /**
     * Reset together with loaded, in the same two places.
     */
    private boolean pending;

    private View contentView;

    @Override
    protected final int getLayoutId()
    {
        return AppResource.LayoutRes.activity_study_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);

        contentView = inflater.inflate(AppResource.LayoutRes.activity_study_fragment, container, false);

        fragmentContainer = (FrameLayout) contentView.findViewById(AppResource.IdRes.fragment_container);
        webviewLoading = (RelativeLayout) contentView.findViewById(AppResource.IdRes.rl_webview_loading);

        refreshLayout = (SwipeRefreshLayout)contentView.findViewById(AppResource.IdRes.progress_indicator);
        // Disabled so a pull gesture does nothing; the color list alternates the two swipe-refresh
        // colors twice.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorScheme(AppResource.ColorRes.swipe_refresh_color1,
                AppResource.ColorRes.swipe_refresh_color2, AppResource.ColorRes.swipe_refresh_color1,
                AppResource.ColorRes.swipe_refresh_color2);

        loaded = false;
        pending = false;

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaded = false;
        pending = false;
    }

    public final boolean hasCustomBehavior()
    {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getUserVisibleHint()) {
        }

    }
}
