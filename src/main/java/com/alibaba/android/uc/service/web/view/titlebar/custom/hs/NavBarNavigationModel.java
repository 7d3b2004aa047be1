/*
 * Implements the navigation model on top of a HsNavBarDelegate, reading its package-private views
 * and running each change on the UI thread. goBack first lets the web view wrapper consume back
 * and finishes the activity only if it does not. hideActionBar toggles bar visibility and the
 * center-layout margin together. Visited-history updates reveal the back button once the web view
 * can go back. Title alignment sets gravity and left margin and stores the choice in
 * mTitleAlignLeft for later one-argument title calls.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom.hs;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.uc.webview.export.WebView;

public class NavBarNavigationModel extends HsNavigationModel {

    final HsNavBarDelegate navBarDelegate;

    NavBarNavigationModel(HsNavBarDelegate navBarDelegate) {
        super();
        this.navBarDelegate = navBarDelegate;
    }

    @Override
    public void goBack() {
        if (navBarDelegate.activity != null) {
            navBarDelegate.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may have started finishing between posting and running, so this
                    // is checked again on the UI thread.
                    if (navBarDelegate.activity == null || navBarDelegate.activity.isFinishing() ||
                        navBarDelegate.activity.isDestroyed()) {
                        return;
                    }
                    // When the wrapper handles back, for example through page history, the
                    // activity stays open.
                    if (navBarDelegate.handleBackPressed(false)) {
                        return;
                    }
                    navBarDelegate.activity.finish();
                }
            });
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == navBarDelegate.backButton) {
                    return;
                }
                // This path only ever shows the back button. Once the button is visible, later
                // history updates return early, so nothing here hides it again.
                if (navBarDelegate.backButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                boolean canGoBack = view != null && view.canGoBack();
                if (canGoBack) {
                    navBarDelegate.backButton.setVisibility(View.VISIBLE);
                    if (navBarDelegate.titleView != null) {
                        // Alignment is reapplied because the left-aligned title's margin depends
                        // on the back button. It moves from dimen_12 to dimen_60 once the button
                        // shows.
                        applyTitleAlignment(mTitleAlignLeft);
                    }
                }
            }
        });
    }

    @Override
    public void hideActionBar(final boolean hidden) {
        if (navBarDelegate.activity != null && navBarDelegate.navBarView != null) {
            navBarDelegate.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navBarDelegate.setNavBarVisible(!hidden);
                    navBarDelegate.updateTopMargin(hidden);
                }
            });
        }
    }

    @Override
    public void setActionBarTitle(final String title, final boolean titleAlign) {
        if (navBarDelegate.activity != null) {
            navBarDelegate.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (navBarDelegate.titleView != null) {
                        // A null title is shown as empty text.
                        navBarDelegate.titleView.setText(title == null ? "" : title);
                        applyTitleAlignment(titleAlign);
                    }
                }
            });
        }
    }

    //mTitleAlignLeft 为 true 时文本居左，否则居中
    final void applyTitleAlignment(boolean mTitleAlignLeft) {
        if (navBarDelegate.backButton == null || navBarDelegate.titleView == null) {
            return;
        }
        // This requires the title view's params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) navBarDelegate.titleView.getLayoutParams();
        // The alignment is stored only after both views are known, so the early return leaves the
        // previous value.
        this.mTitleAlignLeft = mTitleAlignLeft;
        if (mTitleAlignLeft) {
            navBarDelegate.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // When left-aligned and back is not visible, the button is set to GONE and the title
            // sits at dimen_12. When back is visible, dimen_60 clears it. A centered title always
            // uses dimen_60.
            if (navBarDelegate.backButton.getVisibility() != View.VISIBLE) {
                navBarDelegate.backButton.setVisibility(View.GONE);
                titleLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            } else {
                titleLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
            }
        } else {
            navBarDelegate.titleView.setGravity(Gravity.CENTER);
            titleLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
        }
    }
}
