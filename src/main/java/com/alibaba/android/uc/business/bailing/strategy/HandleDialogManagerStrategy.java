/*
 * Shows, hides and tracks the bottom sheets, panels and multi-screen window of an immersive player
 * page, driven by EventParams passed to handEvent. Each dialog kind has an integer type from 0 to
 * 11. showDialog builds the matching dialog, a per-type helper fills its arguments from the
 * window's current Article and shows it through the hosting Window2Activity's FragmentManager, and
 * the instance is then stored in dialogMap under its type. Dismiss listeners and hideDialog remove
 * entries again, and the map answers the query and check events. The window field is replaced on
 * every handEvent call, so helpers and listener callbacks act on the window of the latest event.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow;
import com.alibaba.android.uc.business.bailing.listener.IBottomDialogDismissListener;
import com.alibaba.android.uc.business.bailing.listener.IBottomSheetDialogListener;
import com.alibaba.android.uc.business.bailing.listener.ITransferCommentDataListener;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.CommonPanelDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomSheetDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveCommentSheetDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveCustomTimedShutdownDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveHsWebViewSheetDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoGuideDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveSpeedDialog;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveTimedShutdownDialog;
import com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelDialog;
import com.alibaba.android.uc.business.bailing.widget.panel.RecommendListPanelDialog;
import com.alibaba.android.uc.business.bailing.widget.panel.RecommendPlayListDialogHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.multiscreen.PlayerInfoData;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.video.controller.multiscreen.FullscreenMultiScreenWindow;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Type parameter V appears only in the implemented interface; handEvent itself accepts the wider
 * AbstractImmersiveWindow.
 */
public class HandleDialogManagerStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {
    /**
     * Handed to the dialogs built for types 0, 1, 3, 4, 6, 7, 9, 10 and 11; types 2, 5 and 8 do
     * not receive it.
     */
    private IBottomSheetDialogListener sheetListener;
    /**
     * Set at the start of each handEvent call and read by getFragmentManager, the show helpers and
     * the listener callbacks, so none of them can work before the first event arrives.
     */
    private ImmersiveWindowContract.AbstractImmersiveWindow window;
    /**
     * Elapsed-realtime stamp of the latest show request, 0 until one arrives; handEvent uses it to
     * gate hide-all requests.
     */
    private long lastShowTime = 0;
    /**
     * Maps a dialog type to its live dialog object. Values are Object because type 5 stores a
     * FullscreenMultiScreenWindow, which is shown and dismissed differently from the fragment
     * dialogs. A concurrent map lets hideAllDialogs remove entries while it iterates the key set.
     */
    private ConcurrentHashMap<Integer, Object> dialogMap = new ConcurrentHashMap<>();

    /**
     * The listener is kept for the strategy's whole lifetime and reused by every matching dialog
     * created later.
     */
    public HandleDialogManagerStrategy(IBottomSheetDialogListener listener) {
        this.sheetListener = listener;
    }

    /**
     * Checks the event keys in a fixed order and acts only on the first one present: show, hide,
     * query, hide-all, then check. Only query and check return a computed result; every other
     * path, including an event with none of these keys, returns false. A missing type value reads
     * as -1, which matches no case in showDialog or hideDialog.
     */
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams eventParams) {
        this.window = window;
        if (eventParams.containsKey(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE)) {
            // Stamped before the show is attempted, so a hide-all arriving just after this request
            // is suppressed even if the dialog itself never appears.
            lastShowTime = SystemClock.elapsedRealtime();
            int type = eventParams.get(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, -1);
            showDialog(type, eventParams);
        } else if (eventParams.containsKey(EventParamsKey.DIALOG_MANAGER_HIDE_DIALOG_WITH_TYPE)) {
            int type = eventParams.get(EventParamsKey.DIALOG_MANAGER_HIDE_DIALOG_WITH_TYPE, -1);
            hideDialog(type);
        } else if (eventParams.containsKey(EventParamsKey.DIALOG_MANAGER_QUERY_DIALOG_WITH_TYPE)) {
            int type = eventParams.get(EventParamsKey.DIALOG_MANAGER_QUERY_DIALOG_WITH_TYPE, -1);
            return isDialogShowing(type);
        } else if (eventParams.containsKey(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_DIALOG)) {
            long currentTime = SystemClock.elapsedRealtime();
            // Hide-all runs only after at least one show and only when more than 1000 ms have
            // passed since the latest one. Example: a show at 5000 ms and a hide-all at 5600 ms
            // gives 600, so it is ignored; at 6200 ms it gives 1200, so dialogs are hidden. With
            // no show yet, lastShowTime is 0 and hide-all is ignored.
            if (lastShowTime > 0 && currentTime - lastShowTime > 1000) {
                // Either list may be absent from the event and arrive as null; hideAllDialogs
                // treats a null list as no filter.
                hideAllDialogs((List<Integer>) eventParams.get(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_EXCLUDE_TYPE),
                        (List<Integer>) eventParams.get(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_INCLUDE_TYPE));
            }
        } else if (eventParams.containsKey(EventParamsKey.DIALOG_MANAGER_CHECK_SHOWING_DIALOG)) {
            return isAnyDialogShowing();
        }

        return false;
    }

    /**
     * Decides whether a dialog counts as open for the check event. The result is false for an
     * empty map, and also false whenever type 11 or type 8 is in the map, even if other types are
     * open too. Example: keys {3, 8} give false; keys {3} give true.
     */
    private boolean isAnyDialogShowing() {
        if (CollectionUtil.isEmpty(getDialogMap())) {
            return false;
        }

        // 听视频引导弹层(11)或推荐列表弹层(8)存在时不视为有弹层显示
        if (!CollectionUtil.isEmpty(getDialogMap())
                && (getDialogMap().containsKey(11)
                || getDialogMap().containsKey(8))) {
            return false;
        }

        // This point is reached only when the map is non-empty and holds neither 11 nor 8, so the
        // result here is true.
        return !CollectionUtil.isEmpty(getDialogMap());
    }

    /**
     * Answers the query event from map membership alone, without asking the dialog whether it is
     * visible. An entry stays until hideDialog, showDialog's replacement step or the dialog's
     * dismiss listener removes it.
     */
    private boolean isDialogShowing(int type) {
        // 推荐列表弹层(8)始终视为未显示
        if (type == 8) {
            return false;
        }

        return getDialogMap().containsKey(type);
    }

    /**
     * Hides the map entries chosen by one of two filter modes. A non-empty include list hides only
     * the listed types present in the map and returns. Otherwise every type except 11 and the
     * excluded ones is hidden. Example: keys {3, 6, 11} with exclude [6] hides only 3. An empty
     * include list falls through to exclude mode.
     */
    private void hideAllDialogs(List<Integer> excludeTypes, List<Integer> includeTypes) {
        if (getDialogMap() == null || getDialogMap().isEmpty()) {
            return;
        }
        // Callers must pass at most one of the two lists; passing both non-null breaks this
        // assertion.
        AssertUtil.mustOk(!(excludeTypes != null && includeTypes != null));

        if (!CollectionUtil.isEmpty(includeTypes)) {
            // hideDialog removes entries during this loop; the ConcurrentHashMap key-set iterator
            // tolerates that without throwing ConcurrentModificationException.
            for (Integer type : getDialogMap().keySet()) {
                if (includeTypes.contains(type)) {
                    hideDialog(type);
                }
            }
            return;
        }

        for (Integer type : getDialogMap().keySet()) {
            if (type == 11) {
                // 跳过听视频引导弹层
                continue;
            }

            // A null exclude list excludes nothing, so every type other than 11 is hidden.
            if (excludeTypes != null && excludeTypes.contains(type)) {
                continue;
            }

            hideDialog(type);
        }
    }

    /**
     * Dismisses the stored object only when it has the class that showDialog creates for that type
     * and, for fragment dialogs, only when it is visible. dismissAllowingStateLoss lets this run
     * even after the host activity has saved its state. The entry is removed at the end in every
     * case, including unknown types and dialogs that were not visible, so a hidden type is always
     * dropped from the map.
     */
    private void hideDialog(int type) {
        switch (type) {
            case 0: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveBottomSheetDialog) {
                    ImmersiveBottomSheetDialog dialog = (ImmersiveBottomSheetDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            // Types 1 and 2 both store an ImmersiveCommentSheetDialog: the plain comment sheet and
            // the sheet opened with a CommentModel.
            case 1:
            case 2: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveCommentSheetDialog) {
                    ImmersiveCommentSheetDialog dialog = (ImmersiveCommentSheetDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 3: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveSpeedDialog) {
                    ImmersiveSpeedDialog dialog = (ImmersiveSpeedDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 4: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof CommonPanelDialog) {
                    CommonPanelDialog dialog = (CommonPanelDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 5: {
                Object dialogObj = getDialogMap().get(type);
                // The multi-screen window is dismissed without a visibility check; its own dismiss
                // listener then calls notifyMultiScreenDialogHide.
                if (dialogObj instanceof FullscreenMultiScreenWindow) {
                    ((FullscreenMultiScreenWindow) dialogObj).dismiss();
                }
                break;
            }

            case 6: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof EpisodePanelDialog) {
                    EpisodePanelDialog dialog = (EpisodePanelDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 7: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveHsWebViewSheetDialog) {
                    ImmersiveHsWebViewSheetDialog dialog = (ImmersiveHsWebViewSheetDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 8: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof RecommendListPanelDialog) {
                    RecommendListPanelDialog dialog = (RecommendListPanelDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 9: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveTimedShutdownDialog) {
                    ImmersiveTimedShutdownDialog dialog = (ImmersiveTimedShutdownDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 10: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveCustomTimedShutdownDialog) {
                    ImmersiveCustomTimedShutdownDialog dialog = (ImmersiveCustomTimedShutdownDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }

            case 11: {
                Object dialogObj = getDialogMap().get(type);
                if (dialogObj instanceof ImmersiveListenVideoGuideDialog) {
                    ImmersiveListenVideoGuideDialog dialog = (ImmersiveListenVideoGuideDialog) dialogObj;
                    if (dialog.isVisible()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
                break;
            }
            default: {
            }
        }

        // Removing here as well covers dialogs that were not visible or whose dismiss listener did
        // not fire. A second removal of the same key leaves the map unchanged.
        getDialogMap().remove(type);
    }

    /**
     * Every access to the map goes through this getter, which recreates the map if the field is
     * null.
     */
    private ConcurrentHashMap<Integer, Object> getDialogMap() {
        if (dialogMap == null) {
            dialogMap = new ConcurrentHashMap<>();
        }

        return dialogMap;
    }

    /**
     * Resolves the FragmentManager of the activity behind the window's context. It returns null
     * when no activity context is found or the activity is not a Window2Activity, and every
     * fragment dialog helper then returns without showing or recording anything.
     */
    private FragmentManager getFragmentManager() {
        Context context = window.getContext();

        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
        if (activityContext == null) {
            return null;
        }

        Window2Activity activity = null;
        if (activityContext.getActivity() instanceof Window2Activity) {
            activity = (Window2Activity) activityContext.getActivity();
        }

        if (activity == null) {
            return null;
        }

        return activity.getSupportFragmentManager();
    }

    /**
     * Called by the multi-screen window's cancel and dismiss listeners. It drops type 5 from the
     * map and sends the hide key to the window. Cancelling an Android Dialog also dismisses it, so
     * one close can run this twice; the map removal gives the same result on a repeated call.
     */
    private void notifyMultiScreenDialogHide() {
        if (getDialogMap() == null || window == null) {
            return;
        }
        getDialogMap().remove(5);

        // The event is taken from obtain and recycled as soon as handleEvent returns, so it is
        // valid only during that call.
        EventParams event = EventParams.obtain();
        event.put(EventParamsKey.MULTISCREEN_DIALOG_HIDE, null);
        window.handleEvent(30026, event, null);
        event.recycle();
    }

    /**
     * Called by the multi-screen window's show listener. It sends the show key on the same event
     * code that the hide notification uses.
     */
    private void notifyMultiScreenDialogShow() {
        if (window == null) {
            return;
        }
        EventParams event = EventParams.obtain();
        event.put(EventParamsKey.MULTISCREEN_DIALOG_SHOW, null);
        window.handleEvent(30026, event, null);
        event.recycle();
    }

    /**
     * 沉浸式页面弹层 Start--->
     */
    private RecommendListPanelDialog createPlayListDialog() {
        // Builds the recommendation list dialog only for an Article card and returns null for any
        // other card, which showRecommendListDialog then treats as nothing to show. The dismiss
        // listener attached here drops type 8 from the map.
        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return null;
        }

        RecommendListPanelDialog dialog = RecommendPlayListDialogHelper.buildPlayListDialog((Article) cardData, true);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(8);
            }
        });
        return dialog;
    }

    /**
     * Shows the timer dialog and records it under the given type. Its dismiss listener removes key
     * 9, which is the type showDialog passes for this dialog.
     */
    private void showTimedShutdownDialog(ImmersiveTimedShutdownDialog dialog, int type) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || dialog == null) {
            return;
        }

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(9);
            }
        });
        // The dialog is shown before its map entry is written, so if show throws, showDialog
        // catches the exception and nothing is recorded.
        dialog.show(manager, "immersive_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Shows the listening guide only when the event carries a Boolean under the beginner-guide
     * key; a missing or non-Boolean value shows nothing. The flag goes to the dialog as a fragment
     * argument, so it is still available if the fragment is recreated.
     */
    private void showListenGuideDialog(ImmersiveListenVideoGuideDialog dialog, EventParams eventParams, int type) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || dialog == null || eventParams == null) {
            return;
        }

        if (!(eventParams.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO) instanceof Boolean)) {
            return;
        }

        boolean guidAudio = Boolean.TRUE.equals(eventParams.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO));
        Bundle bundle = new Bundle();
        bundle.putBoolean("immersive_beginner_guid_audio", guidAudio);
        dialog.setArguments(bundle);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(11);
            }
        });
        dialog.show(manager, "immersive_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Follows the same flow as showTimedShutdownDialog, but removes key 10 on dismiss.
     */
    private void showCustomTimedShutdownDialog(ImmersiveCustomTimedShutdownDialog dialog, int type) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || dialog == null) {
            return;
        }

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(10);
            }
        });
        dialog.show(manager, "immersive_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Creates the dialog for the type and hands it to its show helper. Each helper may return
     * early, for example when there is no Article, no FragmentManager or missing data, and then
     * nothing is shown or added to the map. Any exception thrown while building or showing is
     * passed to AssertUtil.fail instead of reaching the event caller.
     */
    private void showDialog(int type, EventParams eventParams) {
        // Without this step, put would overwrite the old reference while that dialog stayed open,
        // so the map keeps at most one dialog per type.
        if (getDialogMap().containsKey(type)) {
            // 同类型弹层已存在时先关闭上一弹层
            hideDialog(type);
        }

        try {
            switch (type) {
                case 0: {
                    ImmersiveBottomSheetDialog dialog = new ImmersiveBottomSheetDialog();
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showPushAuthDialog(dialog, type);
                    break;
                }

                case 1: {
                    ImmersiveCommentSheetDialog dialog = new ImmersiveCommentSheetDialog();
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showCommentDialog(dialog, null, eventParams, type);
                    break;
                }
                // Type 2 opens the comment sheet with the CommentModel carried in the event, or
                // null if it is absent; the type 1 sheet requests this type when a comment item is
                // clicked.
                case 2: {
                    CommentModel model = eventParams.get(EventParamsKey.COMMENT_DIALOG_COMMENT_MODEL, (CommentModel) null);
                    ImmersiveCommentSheetDialog dialog = new ImmersiveCommentSheetDialog();
                    showCommentDialog(dialog, model, eventParams, type);
                    break;
                }

                case 3: {
                    ImmersiveSpeedDialog dialog = new ImmersiveSpeedDialog(window.getImmersiveAguaItem(), window);
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showSpeedDialog(dialog, eventParams, type);
                    break;
                }

                case 4: {
                    CommonPanelDialog dialog = new CommonPanelDialog(ResHelper.getString(R.string.st_player_quality));
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showQualityDialog(dialog, type);
                    break;
                }

                case 5: {
                    // The local name shadows the window field, so the immersive window must be
                    // reached through this.window in this case.
                    FullscreenMultiScreenWindow window = new FullscreenMultiScreenWindow(this.window.getContext());
                    showMultiScreenWindow(window, type);
                    break;
                }

                case 6: {
                    EpisodePanelDialog dialog = new EpisodePanelDialog(this.window);
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showEpisodeDialog(dialog, type);
                    break;
                }

                case 7: {
                    ImmersiveHsWebViewSheetDialog dialog = new ImmersiveHsWebViewSheetDialog();
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showArticleIntroDialog(dialog, eventParams, type);
                    break;
                }

                case 8: {
                    RecommendListPanelDialog dialog = createPlayListDialog();
                    showRecommendListDialog(dialog, type);
                    break;
                }

                case 9: {
                    ImmersiveTimedShutdownDialog dialog = new ImmersiveTimedShutdownDialog(this.window);
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showTimedShutdownDialog(dialog, type);
                    break;
                }

                case 10: {
                    ImmersiveCustomTimedShutdownDialog dialog = new ImmersiveCustomTimedShutdownDialog();
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showCustomTimedShutdownDialog(dialog, type);
                    break;
                }

                case 11: {
                    ImmersiveListenVideoGuideDialog dialog = new ImmersiveListenVideoGuideDialog(this.window);
                    dialog.setBottomSheetDialogListener(sheetListener);
                    showListenGuideDialog(dialog, eventParams, type);
                    break;
                }
                default: {
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * When VideoUtil reports that the bottom dialog cannot be shown for this Article, the author's
     * page is opened instead, if the author has a non-empty urlDomain, and nothing is recorded.
     * Otherwise the dialog shows only when the author allows subscription and a FragmentManager
     * exists, and the Article is passed in as the navigation bridge data.
     */
    private void showPushAuthDialog(ImmersiveBottomSheetDialog dialog, int type) {
        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }

        Article article = (Article) cardData;
        boolean canShow = VideoUtil.canShowBottomDialog(article);
        if (!canShow) {
            // 跳转作者主页
            WeMediaAuthor author = ArticleHelper.getAuthor(article);
            if (author != null && !TextUtils.isEmpty(author.urlDomain)) {
                STPageNavigation.navigate(author.urlDomain, window.getContext());
            }
            return;
        }

        boolean allow = ArticleHelper.isAllowSubscribe(ArticleHelper.getAuthor(article));
        if (!allow) {
            return;
        }

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        Bundle bundle = new Bundle();
        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "bottom_sheet");
        dialog.setArguments(bundle);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(0);
            }
        });
        dialog.show(manager, "push_authentication_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Shows the comment sheet only for the current Article. If the event names a card whose id
     * differs from the current card's id, the request is dropped, so a request made for another
     * card opens nothing. A null event card skips this id check.
     */
    private void showCommentDialog(ImmersiveCommentSheetDialog dialog, CommentModel commentModel, EventParams eventParams, int type) {
        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }

        AbstractCardData eventCardData = eventParams.get(EventParamsKey.ArticleKey);
        if (null != eventCardData && !StringUtil.equals(cardData.getId(), eventCardData.getId())) {
            return;
        }

        Article article = (Article) cardData;

        Bundle bundle = new Bundle();
        if (null != commentModel) {
            bundle.putSerializable("immersive_comment_model", commentModel);
        }

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        // Tells the sheet whether it was opened from the listen-video window.
        bundle.putBoolean("comment_from_listen_video", window instanceof STImmersiveListenVideoWindow);

        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "comment_dialog");
        dialog.setArguments(bundle);

        // A click on a comment item asks the window to show type 2 with the clicked model. The
        // second sheet is therefore opened through a new event rather than by a direct call.
        dialog.setTransferCommentDataListener(new ITransferCommentDataListener() {
            @Override
            public void onCommentItemClick(CommentModel model) {
                if (window != null) {
                    EventParams event = EventParams.obtain();
                    event.put(EventParamsKey.COMMENT_DIALOG_COMMENT_MODEL, model);
                    event.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 2);
                    window.handleEvent(30030, event, null);
                    event.recycle();
                }
            }
        });
        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                // The key removed depends on whether this sheet was opened with a model: 2 if it
                // was, 1 if it was not.
                getDialogMap().remove(commentModel != null ? 2 : 1);
            }
        });

        dialog.show(manager, "push_authentication_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Reads the current speed, default 1.0, and the long-press tip flag, default true, from the
     * event, then passes both to the dialog as arguments. Example: an event with no speed entry
     * opens the dialog with 1.0 selected.
     */
    private void showSpeedDialog(ImmersiveSpeedDialog dialog, EventParams eventParams, int type) {
        float curSpeed = eventParams.get(EventParamsKey.IMMERSIVE_CURRENT_SPEED, 1.0f);
        boolean isLongPressHandled = eventParams.get(EventParamsKey.SPEED_LONG_PRESSED_TIP_SHOW, true);

        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }

        Article article = (Article) cardData;

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("speed_long_pressed_tip_show", isLongPressHandled);

        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "speed_dialog");
        bundle.putFloat("selectedSpeed", curSpeed);
        dialog.setArguments(bundle);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(3);
            }
        });
        dialog.show(manager, "push_authentication_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * The item listener is attached before any early return. Picking an item logs the choice and
     * sends the PanelBean to the window as the current quality. The dialog shows only when the
     * player widget, its current VideoSource and a FragmentManager all exist.
     */
    private void showQualityDialog(CommonPanelDialog dialog, int type) {
        dialog.setItemClickListener(new PanelClickListener() {

            @Override
            public void onItemClick(PanelBean itemBean, int position) {
                if (window == null) {
                    return;
                }

                STFeedsTraceUtils.info("HandleDialogManagerStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("showQualityDialog 清晰度选择的是 " + (itemBean != null ? itemBean.getItem() : "")).build());
                EventParams event = EventParams.obtain();
                event.put(EventParamsKey.IMMERSIVE_CURRENT_QUALITY, itemBean);
                window.handleEvent(30025, event, null);
                event.recycle();
            }
        });

        ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
        if (playerWidget == null) {
            return;
        }

        VideoSource videoSource = playerWidget.getCurrentVideoSource();
        if (videoSource == null) {
            STFeedsTraceUtils.info("HandleDialogManagerStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("showQualityDialog videoSource is empty").build());
            return;
        }

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // Definitions are bound before show. If binding finds nothing to set, the dialog is still
        // shown and recorded.
        bindVideoDefinitions(videoSource, dialog);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(4);
            }
        });
        dialog.show(manager, "push_authentication_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Fills the panel with the source's definitions and marks the playing one by its index, which
     * indexOf finds by equals. Example: definitions [a, b, c] with b current give position 1. An
     * empty list, or a current definition not found in the list, only logs and leaves the panel
     * data unset.
     */
    private void bindVideoDefinitions(VideoSource videoSource, CommonPanelDialog dialog) {
        List<VideoDefinition> videoDefinitions = videoSource.getVideoDefinitions();
        if (CollectionUtil.isEmpty(videoDefinitions)) {
            STFeedsTraceUtils.info("HandleDialogManagerStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("buildVideoSource videoDefinitions is empty").build());
            return;
        }

        VideoDefinition curVideoDefinition = VideoSourceUtils.getCurrentVideoDefinition(videoSource);
        int selectedDefinitionPosition = videoDefinitions.indexOf(curVideoDefinition);
        if (selectedDefinitionPosition < 0) {
            // 未找到当前播放的清晰度
            STFeedsTraceUtils.info("HandleDialogManagerStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("buildVideoSource video definition not found").build());
            return;
        }

        dialog.setPanelData(videoDefinitions, selectedDefinitionPosition);
    }

    /**
     * Needs the player widget, its current provider, the video environment and its player data; if
     * any is missing, nothing is shown. The current position and duration seed the multi-screen
     * window so it starts where playback is. Its show, cancel and dismiss listeners report back to
     * the immersive window through the notify methods.
     */
    private void showMultiScreenWindow(FullscreenMultiScreenWindow window, int type) {
        ImmersiveBasePlayerWidget playerWidget = this.window.getImmersivePlayerWidget();
        if (playerWidget == null) {
            return;
        }

        IVideoProvider videoProvider = playerWidget.getCurrentVideoProvider();
        if (videoProvider == null) {
            return;
        }

        IVideoEnv videoEnv = videoProvider.getVideoEnv();
        if (videoEnv == null || videoEnv.getPlayerData() == null) {
            return;
        }

        PlayerInfoData playerInfo = new PlayerInfoData(videoEnv.getPlayerData().getCurPosition(), VideoUtils.getVideoDuration(videoEnv));
        window.setPlayerDataSource(playerWidget.getCardData(), videoEnv.getMediaSource(), playerInfo);

        window.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                notifyMultiScreenDialogShow();
            }
        });
        window.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyMultiScreenDialogHide();
            }
        });

        window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyMultiScreenDialogHide();
            }
        });
        window.show();

        // Recorded after show; the hide notification removes type 5 again when the window closes.
        getDialogMap().put(type, window);
    }

    /**
     * Shows the episode panel only for an Article whose bean, bean extension and partId are all
     * non-null; any other card shows nothing.
     */
    private void showEpisodeDialog(EpisodePanelDialog dialog, int type) {
        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }

        Article article = (Article) cardData;

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        if (article.getBean() == null || article.getBean().extension == null || article.getBean().extension.partId == null) {
            // 非剧场剧集
            return;
        }

        Bundle bundle = new Bundle();
        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "episode_dialog");
        dialog.setArguments(bundle);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(6);
            }
        });
        dialog.show(manager, "push_authentication_dialog");
        getDialogMap().put(type, dialog);
    }

    /**
     * Requires an Article with a bean. The event's jump link type, default 0, is passed to the
     * dialog as an argument next to the bridge data.
     */
    private void showArticleIntroDialog(ImmersiveHsWebViewSheetDialog dialog, EventParams eventParams, int type) {
        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }

        Article article = (Article) cardData;
        FragmentManager manager = getFragmentManager();
        if (manager == null || article.getBean() == null) {
            return;
        }

        int jumpLinkType = eventParams.get(EventParamsKey.IMMERSIVE_HALF_WEB_JUMP_LINK_TYPE, 0);
        Bundle bundle = new Bundle();

        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(), "article_introduction_dialog");
        bundle.putInt("jump_link_type", jumpLinkType);
        dialog.setArguments(bundle);

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(7);
            }
        });
        dialog.show(manager, "immersive_dialog");

        getDialogMap().put(type, dialog);
    }

    /**
     * Accepts the result of createPlayListDialog, which may be null, and returns when it is null.
     * The dismiss listener set here also removes key 8, the same key as the listener set at
     * creation.
     */
    private void showRecommendListDialog(RecommendListPanelDialog dialog, int type) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || dialog == null) {
            return;
        }

        dialog.setBottomDialogDismissListener(new IBottomDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                getDialogMap().remove(8);
            }
        });
        dialog.show(manager, "push_authentication_dialog");

        getDialogMap().put(type, dialog);
    }
    /**
     * <--- 沉浸式页面弹层 End
     */
}
