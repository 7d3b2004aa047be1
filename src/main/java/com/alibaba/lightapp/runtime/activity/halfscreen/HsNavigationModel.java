/*
 * Half-screen NavigationModel that drives three views found in the activity: the nav bar, its back
 * button and its title text. Each call that touches views wraps its work in a Runnable handed to
 * ThreadManager.runOnUiThread, so callers on any thread get their changes applied on the UI
 * thread. setActionBarTitle and doUpdateVisitedHistory both end in updateTitleLayout, which
 * records titleCentered and sets the title's gravity and left margin according to the back
 * button's visibility. Menus, icons, actions, gestures, left and right buttons and subtitles are
 * accepted but change nothing.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.uc.webview.export.WebView;

import java.util.List;

public class HsNavigationModel extends NavigationModel {
    private static transient IpChange $ipChange;
    private final CommonHsWebActivity activity;
    private final View navBar;
    private final View backButton;
    private final TextView titleView;

    /**
     * Set by updateTitleLayout; doUpdateVisitedHistory reads it to decide whether the title must
     * be cleared and re-laid out once the back button appears.
     */
    private boolean titleCentered = false;

    public HsNavigationModel(CommonHsWebActivity activity) {
        this.activity = activity;
        this.navBar = activity.findViewById(R.id.nav_bar);
        this.backButton = activity.findViewById(R.id.nav_back_btn);
        this.titleView = (TextView) activity.findViewById(R.id.nav_title_tv);
    }

    /**
     * Needs both the back button and the title view; if either is missing nothing changes,
     * titleCentered included.
     */
    private void updateTitleLayout(boolean centerTitle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55049")) {
            ipChange.ipc$dispatch("55049", new Object[]{this, Boolean.valueOf(centerTitle)});
        } else if (this.backButton != null && this.titleView != null) {
            ViewGroup.LayoutParams layoutParams = this.titleView.getLayoutParams();
            // The title's parent must be a FrameLayout, as any other LayoutParams type makes this
            // cast throw ClassCastException.
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
            this.titleCentered = centerTitle;
            // centerTitle true gives gravity 19 (Gravity.LEFT | Gravity.CENTER_VERTICAL) and false
            // gives Gravity.CENTER, so the flag's name does not match the alignment it produces;
            // check callers before changing either branch.
            if (centerTitle) {
                this.titleView.setGravity(19);
                // An INVISIBLE back button is made GONE and the title moves in to the
                // common_dimen_12 margin; a visible button keeps the toolbar_left_layout_min_width
                // margin so the title stays clear of it.
                if (this.backButton.getVisibility() != View.VISIBLE) {
                    this.backButton.setVisibility(View.GONE);
                    layoutParams2.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
                } else {
                    layoutParams2.leftMargin = ResHelper.getDimenInt(R.dimen.toolbar_left_layout_min_width);
                }
            } else {
                this.titleView.setGravity(Gravity.CENTER);
                // In this mode the min-width margin is reserved whatever the back button's state.
                layoutParams2.leftMargin = ResHelper.getDimenInt(R.dimen.toolbar_left_layout_min_width);
            }
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setMenu(List<Navigation.ItemModel> list, String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55017")) {
            ipChange.ipc$dispatch("55017", new Object[]{this, list, str, str2});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setTitleIcon(boolean fileUpload, int index, String fileId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55040")) {
            ipChange.ipc$dispatch("55040", new Object[]{this, Boolean.valueOf(fileUpload), Integer.valueOf(index), fileId});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setHelpIcon(boolean splitActionTitle, int style) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55001")) {
            ipChange.ipc$dispatch("55001", new Object[]{this, Boolean.valueOf(splitActionTitle), Integer.valueOf(style)});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setActions(List<Navigation.ItemModel> list, boolean didCancelAuthentication) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54994")) {
            ipChange.ipc$dispatch("54994", new Object[]{this, list, Boolean.valueOf(didCancelAuthentication)});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void showTitleDropListMenu(List<Navigation.ItemModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55046")) {
            ipChange.ipc$dispatch("55046", new Object[]{this, list});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setPullGesture(boolean fileUpload) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55023")) {
            ipChange.ipc$dispatch("55023", new Object[]{this, Boolean.valueOf(fileUpload)});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setLeft(boolean visible, boolean enabled, boolean isImage, String extUrls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55008")) {
            ipChange.ipc$dispatch("55008", new Object[]{this, Boolean.valueOf(visible), Boolean.valueOf(enabled), Boolean.valueOf(isImage), extUrls});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setRight(boolean visible, boolean enabled, boolean isImage, String extUrls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55030")) {
            ipChange.ipc$dispatch("55030", new Object[]{this, Boolean.valueOf(visible), Boolean.valueOf(enabled), Boolean.valueOf(isImage), extUrls});
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54949")) {
            ipChange.ipc$dispatch("54949", new Object[]{this, webView, url, Boolean.valueOf(isReload)});
        } else {
            // Runs on the UI thread because it reads and changes views; webView is captured from
            // the call and checked for null only when the Runnable runs.
            ThreadManager.runOnUiThread(new Runnable() { // from class: com.alibaba.lightapp.runtime.activity.halfscreen.HsNavigationModel.1
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    boolean z = true;
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54900")) {
                        ipChange.ipc$dispatch("54900", new Object[]{this});
                    } else if (HsNavigationModel.this.backButton != null) {
                        // Only ever turns the back button on: a visible button is left alone, and
                        // nothing here hides it when history runs out.
                        if (HsNavigationModel.this.backButton.getVisibility() != View.VISIBLE) {
                            if (webView == null || !webView.canGoBack()) {
                                z = false;
                            }
                            if (z) {
                                HsNavigationModel.this.backButton.setVisibility(View.VISIBLE);
                                // Example: a title set with centerTitle true, then a navigation
                                // that makes canGoBack true; the button appears, the title text is
                                // cleared and the layout switches to Gravity.CENTER with the
                                // min-width margin, leaving titleCentered false.
                                if (HsNavigationModel.this.titleView != null && HsNavigationModel.this.titleCentered) {
                                    HsNavigationModel.this.titleView.setText("");
                                    HsNavigationModel.this.updateTitleLayout(false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void goBack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54960")) {
            ipChange.ipc$dispatch("54960", new Object[]{this});
        } else {
            ThreadManager.runOnUiThread(new Runnable() { // from class: com.alibaba.lightapp.runtime.activity.halfscreen.HsNavigationModel.2
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54915")) {
                        ipChange.ipc$dispatch("54915", new Object[]{this});
                        return;
                    }
                    // The Runnable may run after the activity has started finishing or been
                    // destroyed, so back handling is skipped in those states.
                    if (HsNavigationModel.this.activity != null && !HsNavigationModel.this.activity.isFinishing()
                            && !HsNavigationModel.this.activity.isDestroyed()) {
                        HsNavigationModel.this.activity.handleBackPress(false);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void hideActionBar(boolean hide) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54966")) {
            ipChange.ipc$dispatch("54966", new Object[]{this, Boolean.valueOf(hide)});
        } else {
            ThreadManager.runOnUiThread(new Runnable() { // from class: com.alibaba.lightapp.runtime.activity.halfscreen.HsNavigationModel.3
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54928")) {
                        ipChange.ipc$dispatch("54928", new Object[]{this});
                        return;
                    }
                    if (HsNavigationModel.this.navBar != null) {
                        View view = HsNavigationModel.this.navBar;
                        // 8 is View.GONE and 0 is View.VISIBLE, so a hidden bar also gives up its
                        // layout space.
                        int i = 8;
                        if (!hide) {
                            i = 0;
                        }
                        view.setVisibility(i);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setActionBarTitle(final String title, boolean showSubTitle, boolean showIcon, boolean needLocked, final boolean centerTitle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54977")) {
            ipChange.ipc$dispatch("54977", new Object[]{this, title, Boolean.valueOf(showSubTitle), Boolean.valueOf(showIcon), Boolean.valueOf(needLocked), Boolean.valueOf(centerTitle)});
        } else {
            ThreadManager.runOnUiThread(new Runnable() { // from class: com.alibaba.lightapp.runtime.activity.halfscreen.HsNavigationModel.4
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54880")) {
                        ipChange.ipc$dispatch("54880", new Object[]{this});
                    } else if (HsNavigationModel.this.titleView != null) {
                        // A null or empty title is shown as empty text.
                        if (StringUtil.isEmptyWithNull(title)) {
                            HsNavigationModel.this.titleView.setText("");
                        } else {
                            HsNavigationModel.this.titleView.setText(title);
                        }
                        // The layout is recomputed on every title change, so the centerTitle of
                        // the latest call wins.
                        HsNavigationModel.this.updateTitleLayout(centerTitle);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel
    public void setActionBarSubTitle(String url, String extUrls, boolean didCancelAuthentication) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54972")) {
            ipChange.ipc$dispatch("54972", new Object[]{this, url, extUrls, Boolean.valueOf(didCancelAuthentication)});
        }
    }
}
