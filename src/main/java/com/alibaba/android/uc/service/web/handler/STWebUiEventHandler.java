/*
 * Handles UI events and commands from an article web page: sharing, favouriting, the comment input
 * dialog, following a media author, a multi-screen video window, and scrolling to search hits or
 * the comment list. handleEvent switches on an event id and returns true only when it consumed the
 * event. processCommand switches on a command id and always returns false. One STShareHandler is
 * built lazily by getShareHandler and shared by both entry points. The comment dialog reports
 * confirm and cancel taps back through the stored observer, and scroll work is posted through
 * ThreadManager rather than run inside the caller.
 */
package com.alibaba.android.uc.service.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.comment.commentlist.CommentModelTypeUtils;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputDialog;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInputDialogHelper;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiScreenWindow;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoConfig;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.rlog.RLog;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CommentInputCallbacks;

public class STWebUiEventHandler implements IObserver {

    /******************************************* MEMBER START *********************************************/

    private IObserver observer;
    private IProcessor processor;
    /**
     * Used to scroll the page, run JavaScript callbacks and reach the page processor for its
     * scale, context and delayed posting.
     */
    private IWebViewAdapter webViewAdapter;
    /**
     * Built on first use by getShareHandler, so read it through that accessor and not directly.
     */
    private STShareHandler shareHandler;
    private final WebSource webSource;
    private final Activity activity;
    /**
     * Kept between events so event 4022 does not open a second window while one is still showing.
     */
    private MultiScreenWindow multiScreenWindow;

    /******************************************* MEMBER END *********************************************/

    public STWebUiEventHandler(Activity activity, IObserver observer, IProcessor processor, IWebViewAdapter webViewAdapter, WebSource webSource) {
        super();
        this.observer = null;
        this.processor = null;
        this.webViewAdapter = null;
        this.shareHandler = null;

        this.observer = observer;
        this.processor = processor;
        this.webViewAdapter = webViewAdapter;
        this.activity = activity;
        this.webSource = webSource;
    }

    /**
     * js同步文章要求自动打开评论时，延迟滚动到评论列表
     */
    private void scrollToListViewIfAutoOpenComment() {
        // The flag is removed from the extras as it is read, so a repeated command 1009 cannot
        // trigger a second scroll unless the flag is added again. The runnable checks the adapter,
        // its processor and the activity again because it runs 500 ms later, possibly after the
        // page has gone.
        if (webViewAdapter != null &&
                WebSourceHelper.isArticleFromJsSynced(webSource)
                && "1".equals(webSource.getExtra().remove("auto_open_comment"))) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (webViewAdapter != null && webViewAdapter.getProcessor() != null && ContextUtils.isActivityActive(webViewAdapter.getProcessor().getContext())) {
                        webViewAdapter.scrollToListView();
                    }
                }
            }, 500);
        }
    }

    /**
     * Result data takes priority: when both objects are present, only the result goes to the share
     * handler and nothing scrolls. The offset is rounded from a double, so 120.6 becomes 121, and
     * a missing offsetHeight gives 0.
     */
    private void handleTextSearchResult(JSONObject resultParams, JSONObject scrollParams) {
        if (resultParams != null) {
            final STShareHandler shareHandler = getShareHandler();
            shareHandler.notifyNativeTextSearchResult(resultParams);
        } else if (scrollParams != null) {
            int offsetHeight = (int) Math.round(scrollParams.optDouble("offsetHeight", 0));
            scrollToHitWord(offsetHeight);
        }
    }

    /**
     * Sent as a local broadcast, so only receivers in this app process that are registered for the
     * action string receive it.
     */
    private static void sendTextSearchScrollBroadcast() {
        LocalBroadcastManager.getInstance(Foundation.getApplication())
                .sendBroadcast(new Intent("text_search_scroll_action"));
    }

    /**
     * Index 0 holds the search result and index 1 the scroll data. Both are cast to JSONObject, so
     * any other type there throws ClassCastException. Handling is posted to ThreadManager thread
     * type 2 instead of running inline.
     */
    private void postTextSearchResult(EventParams params) {
        if (params == null) {
            return;
        }
        final JSONObject resultParams = (JSONObject) params.get(0);
        final JSONObject scrollParams = (JSONObject) params.get(1);

        ThreadManager.post(2, () -> handleTextSearchResult(resultParams, scrollParams));
    }

    /**
     * Negative offsets return at once, which covers the -1 default used by
     * scrollToHitWordFromParams.
     */
    private void scrollToHitWord(int offsetHeight) {
        RLog.d("Feeds", "STWebUiEventHandler", "scrollToHitWord offsetHeight: " + offsetHeight);
        if (offsetHeight < 0) {
            return;
        }
        if (webViewAdapter != null && webViewAdapter.getProcessor() != null) {
            // Converts page units to pixels, then keeps the hit below whatever covers the top: the
            // taller of the floating video's avoid area (only while the embedded video plays) and
            // the top layer view. Example: offset 200 at scale 3 is 600 px. With a 150 px title
            // layer and a 400 px video area, yOffset is 400 and 600 - 400 scrolls. Offset 100 (300
            // px) is skipped.
            float offPx = offsetHeight * webViewAdapter.getProcessor().getCoreScale();
            int videoAvoidArea = 0;
            if (EmbedVideoConfig.getEmbedVideoConfig().videoPlayStatus == PlayerStateData.PlayStatus.Playing) {
                videoAvoidArea = EmbedVideoConfig.getEmbedVideoConfig().getSuspendVideoAvoidArea();
            }
            int statusBarHeight = 0;
            if (activity != null) {
                View titleLayer = activity.findViewById(R.id.TOP_LAYER_VIEW_ID);
                if (titleLayer != null) {
                    statusBarHeight = titleLayer.getHeight();
                }
            }
            int yOffset = Math.max(videoAvoidArea, statusBarHeight);
            // The cast truncates toward zero, so a gap just under zero, such as -0.5, counts as 0
            // and still scrolls.
            if (((int) (offPx - yOffset)) < 0) {
                return;
            }

            webViewAdapter.scrollToWebView(offPx, yOffset);
            // The broadcast is sent only when a video avoid area was applied, 50 ms after the
            // scroll on the processor's handler.
            if (videoAvoidArea != 0) {
                webViewAdapter.getProcessor().postDelayed(STWebUiEventHandler::sendTextSearchScrollBroadcast, 50);
            }
        }
    }

    private void scrollToHitWordFromParams(EventParams params) {
        if (params == null) {
            return;
        }
        // Index 1 is read with a -1 default, so a missing value makes scrollToHitWord return
        // without scrolling.
        int offsetHeight = params.get(1, -1);
        scrollToHitWord(offsetHeight);
    }

    /**
     * Created once with the same activity, adapter, source and processor. The share, favourite, JS
     * share result, dismiss and text search result paths all go through here.
     */
    public STShareHandler getShareHandler() {
        if (shareHandler == null) {
            shareHandler = new STShareHandler(activity, webViewAdapter, webSource, processor);
        }

        return shareHandler;
    }

    @Override
    public boolean handleEvent(int evt_id, EventParams inParam, EventParams outParam) {
        boolean bRet = false;
        switch (evt_id) {
            case 4002: {
                // 分享
                getShareHandler().share(false, "page_top_toolbar_mdl");
                bRet = true;
                break;
            }
            case 4012: {
            	if (inParam != null) {
                    final Intent data =
                            inParam.get(EventParamsKey.Intent, null);
                    getShareHandler().onJsShareResultCallback(data);
                }
                bRet = false; // 不拦截该事件
                break;
            }

            case 4022: {
                if (inParam != null) {
                    IVideoEnv env = (IVideoEnv) inParam.get(com.alibaba.android.uc.service.video.mediaplayer.constant.EventParamsKey.MULTI_SCREEN_WINDOW_PLAYER_ENV);
                    IVideoView videoView = (IVideoView) inParam.get(com.alibaba.android.uc.service.video.mediaplayer.constant.EventParamsKey.MULTI_SCREEN_WINDOW_PLAYER);
                    if (env != null && videoView != null) {
                        // A new window is built only when none exists or the last one is no longer
                        // showing. Otherwise the event is still consumed and nothing changes.
                        if (multiScreenWindow == null || !multiScreenWindow.isShowing()) {
                            multiScreenWindow = new MultiScreenWindow(env.getDependentContext());
                            multiScreenWindow.setPlayer(videoView, env);
                            multiScreenWindow.setWindowShowFrom(MultiScreenWindow.FromSource.article);
                            multiScreenWindow.show();
                            multiScreenWindow.switchState();
                        }
                        bRet = true;
                    }
                }
                break;
            }

            // 打开评论输入框
            case 4007: {
                // For sources not synced from JS, the event falls through unconsumed.
                if (WebSourceHelper.isArticleFromJsSynced(webSource)) {
                    final JSCommentInfo commentInfo = WebSourceHelper.getJSCommentInfo(webSource);
                    final UgcCommentInputDialog inputDialog = new UgcCommentInputDialog(activity);
                    // The text search close action is broadcast before the dialog shows.
                    LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(
                            new Intent("text_search_close_action"));
                    inputDialog.setInputContext(new InputCommentContext(){
                        @Override
                        public void onSwitchStyle(CommentInputBean bean) {
                            CommentInputCallbacks.onSwitchStyle(this, bean);
                        }

                        @Override
                        public void onLocationChanged(CommentInputBean bean) {
                            CommentInputCallbacks.onLocationChanged(this, bean);
                        }


                        private boolean isInputImgEnabled() {
                            if (webSource != null) {
                                // Image input is enabled only when the extras hold Boolean.TRUE
                                // under this key. A missing key or any other value disables it.
                                Object obj = webSource.getExtra().get("B4041A8A1820682CF8A52698CE48B976");
                                return Boolean.TRUE.equals(obj);
                            } else {
                                return false;
                            }
                        }

                        private CommentDataKey getCommentDataKey() {
                            return WebSourceHelper.getCommentDataKeyFromWebSource(webSource);
                        }

                        @Override
                        public InputCommentConfig initConfig() {
                            // The default hint comes from the comment model type, which is derived
                            // from the source's study style id.
                            return InputCommentConfig.builder().defaultHint(CommentInputDialogHelper.getDefaultHintStr(CommentModelTypeUtils.getCommentModelType(WebSourceHelper.getStudyStyleIdFromWebSource(webSource)))).inputImgEnable(isInputImgEnabled()).build();
                        }

                        @Override
                        public CommentInputBean initContent() {
                            final CommentDataKey dataKey = getCommentDataKey();
                            if (dataKey != null) {
                                // Restores the draft that onDismiss saved under the same article
                                // and comment ids. A null key opens an empty dialog.
                                return Services.get(ICommentDataService.class).getCommentInputRecordDataService().getRecord(dataKey.getArticleId(), dataKey.getCommentId(), null);
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public void sendMessage(CommentInputBean commentInputBean) {
                            // The confirm tap is reported to the observer as event 4023 before
                            // submitting. The observer is called without a null check, so it must
                            // be set here.
                            EventParams eventParam = EventParams.obtain();
                            eventParam.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_confirm_btn");
                            STWebUiEventHandler.this.observer.handleEvent(4023, eventParam, null);
                            eventParam.recycle();

                            final CommentDataKey commentDataKey = getCommentDataKey();
                            // The result arrives later through this observer, not as a return
                            // value.
                            Services.get(ICommentDataService.class).addComment(commentDataKey, commentInputBean, new ICommentObserver<String>() {
                                @Override
                                public void onError(int status, String message) {
                                    // Delegates with a null reason so both error callbacks report
                                    // the same way.
                                    onError(status, message, null);
                                }


                                @Override
                                public void onDataChange(String s) {
                                    // On success the article's saved draft is removed, with the
                                    // comment id passed as null.
                                    Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(commentDataKey.getArticleId(), null, null);
                                    // 提交成功后滚动到列表
                                    if (webViewAdapter != null) {
                                        webViewAdapter.scrollToListView();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg, ErrorReason errorReason) {
                                    // Errors that RequestCallback.isBaxiaError flags show no
                                    // toast. Others show msg only when it is non-empty.
                                    boolean isBaxiaError = RequestCallback.isBaxiaError(errorReason == null ? null : errorReason.getExtra());
                                    if (!isBaxiaError && !TextUtils.isEmpty(msg)) {
                                        ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                                    }
                                }

                            });
                        }

                        @Override
                        public void onDismiss(CommentInputBean commentInputBean, boolean isPushBtn) {
                            // Cancel is reported as event 4022 only when the dialog is dismissed
                            // by the button. Every dismissal saves the current input as a draft
                            // for initContent to restore next time.
                            if (isPushBtn) {
                                EventParams eventParam = EventParams.obtain();
                                eventParam.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_cancel_btn");
                                STWebUiEventHandler.this.observer.handleEvent(4022, eventParam, null);
                                eventParam.recycle();
                            }

                            final CommentDataKey dataKey = getCommentDataKey();
                            if (dataKey != null) {
                                Services.get(ICommentDataService.class).getCommentInputRecordDataService().upsertRecord(dataKey.getArticleId(), dataKey.getCommentId(), null, commentInputBean);
                            }
                        }

                        @NonNull
                        @Override
                        public Map<String, Object> getStatExt() {
                            // The stat extras carry the article card data under "article".
                            final Map<String, Object> ext = new HashMap<>();
                            ext.put("article", WebSourceHelper.getSTCardDataFromWebSource(webSource));
                            return ext;
                        }
                    });
                    inputDialog.setViewStateListener(new IInputDialog.IViewStateListener() {
                        @Override
                        public void onViewCreated(IInputDialog inputDialog) {
                            // The dialog's content is built only once its view exists, using the
                            // JS comment info read before the dialog was created.
                            CommentInputDialogHelper.buildCommentInputDialog(inputDialog, commentInfo);
                        }
                    });
                    inputDialog.show();

                    // stat
                    if (webSource != null) {
                        ClientEventStat.getInstance().getWebStatHelper().onWebCommentInputClick(webSource.getUrl(), WebSourceHelper.getSTCardDataFromWebSource(webSource), null, null);
                    }
                    bRet = true;
                }
                break;
            }

            case 4008: {
                if (WebSourceHelper.isArticleFromJsSynced(webSource)) {
                    webViewAdapter.scrollToListView();
                    bRet = true;
                }
                break;
            }

            case 4019: {
                if (inParam != null) {
                    // Tracks the avatar click with reco and read ids, then opens the author window
                    // with an author that may be null when the params lack it.
                    Map<String, String> params = new HashMap<>(3);
                    params.put("reco_id", WebSourceHelper.getRecoidFromWebSource(webSource));
                    params.put("read_id", WebSourceHelper.getReadIdFromWebSource(webSource));
                    FeedsTracker.trackClick("homepage_top_mdl", "media_icon", params);

                    WeMediaAuthor weMediaAuthor = inParam.get(EventParamsKey.TITLE_BAR_WE_MEDIA_INFO, null);
                    WeMediaActionHelper.openWeMediaAuthorWindow(activity, weMediaAuthor);
                }
                bRet = false;
                break;
            }

            case 4018: {
                if (inParam != null && webViewAdapter != null) {
                    // Defaults to not subscribed when the flag is missing.
                    boolean isSubscribed = inParam.get(EventParamsKey.TITLE_BAR_WE_MEDIA_IS_FOLLOWED, Boolean.FALSE);
                    final WeMediaAuthor weMediaAuthor = inParam.get(EventParamsKey.TITLE_BAR_WE_MEDIA_INFO, null);
                    if (weMediaAuthor != null) {
                        Map<String, String> params = new HashMap<>(3);
                        params.put("media_id", weMediaAuthor.wmId);
                        params.put("media_name", weMediaAuthor.name);
                        params.put("media_type", String.valueOf(weMediaAuthor.wmType));
                        FeedsTracker.trackClick("page_content_topbar_mdl", isSubscribed ? "subscribe_confirm_btn" : "subscribe_cancel_btn", params);

                        WeMediaActionHelper.handleChangeWeMediaFollowStateAction(weMediaAuthor, isSubscribed, null);
                    }

                    // The page learns the new state through a javascript: URL, for example
                    // syncWeMediaFollowState(1) when subscribed. This runs even when no author
                    // info came with the event.
                    String callback = String.format("javascript:%s(%s)", "syncWeMediaFollowState", isSubscribed ? "1" : "0");
                    webViewAdapter.handlePostJs(callback);
                }
                bRet = false;
                break;
            }

            case 4010: {
                getShareHandler().share(true, "page_bottom_toolbar_mdl");
                bRet = true;
                break;
            }

            case 4009: {
                // The favourite observer is optional and is read with a null default.
                final IDataObserver iDataObserver = (IDataObserver) EventParams.get(inParam,
                        EventParamsKey.FavouriteObserver, IDataObserver.class, null);
                getShareHandler().favourite(true, iDataObserver, false);
                bRet = true;
                break;
            }
            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    /**
     * Always returns false, so commands are never consumed here. Unknown ids do nothing.
     */
    public boolean processCommand(int cmd_id, EventParams inParam, EventParams outParam) {
        if (cmd_id == 1022) {
            // 关闭分享界面
            getShareHandler().dismiss();
        } else if (cmd_id == 1009) {
            scrollToListViewIfAutoOpenComment();
        } else if (cmd_id == 1033) {
            // Command 1033 carries search result and scroll objects. Command 1034 carries only an
            // offset.
            postTextSearchResult(inParam);
        } else if (cmd_id == 1034) {
            scrollToHitWordFromParams(inParam);
        }
        return false;
    }

}
