/*
 * Shows a recommended play list panel for an article, either as a fragment dialog or as a popup
 * window over the top activity's decor view. buildPlayListDialog and showPlayListPopup apply the
 * same gate: the article and its bean must exist, and when the play list came from the episode
 * window the bean must also carry a non-empty extension partId. Both write the
 * "listen_video_play_list_show" flag and a navigation bridge holding the article into one Bundle,
 * tagged "recommendedList_dialog". showPlayListDialog takes a dialog from buildPlayListDialog and
 * shows it through the top activity's support FragmentManager. Each failing step is traced through
 * ImmersiveTraceUtils.dialogTraceInfo and returns null, false or nothing.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class RecommendPlayListDialogHelper {
    private static transient IpChange $ipChange;

    /**
     * Returns true when the activity cannot host a popup. The checks run in order: null, no
     * window, finishing, destroyed, then no window token on the decor view. Only the first failing
     * reason is traced. The window null check must come before the token check, because the token
     * check dereferences the window.
     */
    private static boolean isInvalidActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75687")) {
            return (Boolean) ipChange.ipc$dispatch("75687", new Object[]{activity});
        }
        String invalidMessage;
        boolean invalid;
        if (activity == null) {
            invalidMessage = "topActivity == null";
            invalid = true;
        } else if (activity.getWindow() == null) {
            invalidMessage = "topActivity.getWindow() == null";
            invalid = true;
        } else if (activity.isFinishing()) {
            invalidMessage = "topActivity.isFinishing()";
            invalid = true;
        } else if (activity.isDestroyed()) {
            invalidMessage = "topActivity.isDestroyed()";
            invalid = true;
        } else if (activity.getWindow().getDecorView().getWindowToken() != null) {
            invalidMessage = "";
            invalid = false;
        } else {
            invalidMessage = "topActivity.getWindow().getDecorView().getWindowToken() == null";
            invalid = true;
        }
        if (invalid) {
            ImmersiveTraceUtils.dialogTraceInfo(new StringBuilder().append("showPlayListPopup failed: ").append(invalidMessage).toString());
        }
        return invalid;
    }

    /**
     * Returns null when no activity context is registered for the given context, or when its
     * activity is not an AppCompatActivity; a null activity also fails the instanceof test.
     */
    private static FragmentManager getFragmentManager(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75688")) {
            return (FragmentManager) ipChange.ipc$dispatch("75688", new Object[]{context});
        }
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
        if (activityContext == null) {
            return null;
        }
        AppCompatActivity compatActivity = null;
        if (activityContext.getActivity() instanceof AppCompatActivity) {
            compatActivity = (AppCompatActivity) activityContext.getActivity();
        }
        if (compatActivity == null) {
            return null;
        }
        return compatActivity.getSupportFragmentManager();
    }

    public static RecommendListPanelDialog buildPlayListDialog(Article article, boolean isRecommendBarVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75684")) {
            return (RecommendListPanelDialog) ipChange.ipc$dispatch("75684", new Object[]{article, Boolean.valueOf(isRecommendBarVisible)});
        }
        // A null article or bean yields a null dialog, so callers must handle null before passing
        // it to showPlayListDialog.
        if (article == null || article.getBean() == null) {
            ImmersiveTraceUtils.dialogTraceInfo("buildPlayListDialog article == null || article.getBean() == null");
            return null;
        }
        // True when the extension is missing or its partId is null or empty.
        boolean episodeArgumentInvalidate = (article.getBean().extension == null || TextUtils.isEmpty(article.getBean().extension.partId)) ? true : false;
        boolean enterShowPlayListPanel = !MediaPlayListManager.getInstance().isFromEpisodeWindow();
        // Only the episode-window case needs a partId. For example, isFromEpisodeWindow true with
        // partId "" gives enterShowPlayListPanel false and invalid true, so null is returned. If
        // the list did not come from the episode window, a missing partId is accepted.
        if (!enterShowPlayListPanel && episodeArgumentInvalidate) {
            ImmersiveTraceUtils.dialogTraceInfo(new StringBuilder().append("buildPlayListDialog invalid scene enterShowPlayListPanel = ").append(enterShowPlayListPanel).append(",  episodeArgumentInvalidate =  ").append(episodeArgumentInvalidate).toString());
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("listen_video_play_list_show", enterShowPlayListPanel);
        RecommendListPanelDialog recommendListPanelDialog = new RecommendListPanelDialog(isRecommendBarVisible);
        // The bridge entry goes into the same bundle before setArguments attaches it to the
        // dialog.
        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "recommendedList_dialog");
        recommendListPanelDialog.setArguments(bundle);
        return recommendListPanelDialog;
    }

    /**
     * Returns true only when show was actually called. A null dialog, a missing fragment manager,
     * saved state or a destroyed manager all give false.
     */
    public static boolean showPlayListDialog(RecommendListPanelDialog dialog) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75689")) {
            return (Boolean) ipChange.ipc$dispatch("75689", new Object[]{dialog});
        }
        FragmentManager fragmentManager = getFragmentManager(AppLifeCycleMonitor.getTopActivity());
        if (fragmentManager == null) {
            ImmersiveTraceUtils.dialogTraceInfo("showPlayListDialog failed fragmentManager == null");
            return false;
        }
        // DialogFragment.show commits a fragment transaction, and a commit after state has been
        // saved throws IllegalStateException, so the call is skipped in that state.
        if (dialog != null && !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
            dialog.show(fragmentManager, "push_authentication_dialog");
            return true;
        }
        // The trace records whether the dialog was null and whether state was saved; the destroyed
        // state is not included.
        ImmersiveTraceUtils.dialogTraceInfo(new StringBuilder().append("showPlayListDialog failed  change to popupWindow dialog = ").append(dialog == null).append(" , isStateSaved() = ").append(fragmentManager.isStateSaved()).toString());
        return false;
    }

    /**
     * Uses the same article gate as buildPlayListDialog, but returns nothing; the popup appears
     * only when the top activity passes isInvalidActivity.
     */
    public static void showPlayListPopup(Article article, boolean isRecommendBarVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75691")) {
            ipChange.ipc$dispatch("75691", new Object[]{article, Boolean.valueOf(isRecommendBarVisible)});
            return;
        }
        if (article == null || article.getBean() == null) {
            ImmersiveTraceUtils.dialogTraceInfo(new StringBuilder().append("showPlayListPopup article = ").append(article == null).toString());
            return;
        }
        // Holds the same condition as in buildPlayListDialog, as 1 for invalid and 0 for valid.
        int episodeArgumentInvalidate = (article.getBean().extension == null || TextUtils.isEmpty(article.getBean().extension.partId)) ? 1 : 0;
        boolean enterShowPlayListPanel = !MediaPlayListManager.getInstance().isFromEpisodeWindow();
        if (!enterShowPlayListPanel && episodeArgumentInvalidate != 0) {
            ImmersiveTraceUtils.dialogTraceInfo("showPlayListPopup invalid scene");
            return;
        }
        // The top activity comes from ActivityUtils here, whereas showPlayListDialog gets it from
        // AppLifeCycleMonitor.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (!isInvalidActivity(topActivity)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("listen_video_play_list_show", enterShowPlayListPanel);
            RecommendListPanelPopupWindow recommendListPanelPopupWindow = new RecommendListPanelPopupWindow(topActivity, bundle, isRecommendBarVisible);
            // The bridge entry is added to the same Bundle instance that was already handed to the
            // popup's constructor.
            STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "recommendedList_dialog");
            // The popup is anchored to the decor view at offset 0,0, which isInvalidActivity has
            // confirmed is attached to a window.
            recommendListPanelPopupWindow.show(topActivity.getWindow().getDecorView(), 0, 0);
        }
    }
}
