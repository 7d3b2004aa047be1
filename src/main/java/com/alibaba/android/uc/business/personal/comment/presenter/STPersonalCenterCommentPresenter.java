/*
 * Drives a personal-center screen that lists the user's comments. It asks a data model for pages
 * of comments and turns each result or error into a loading, empty, content, error or footer state
 * on a bound window. It also opens a web window when a comment is tapped. The window must be
 * attached with bindView first, because every state switch is dropped while no window is bound. A
 * window state change of 1 or 2 starts the first-page load once, and the model answers through
 * onDataChange or onError, which choose content or footer handling from the model's current page.
 * Three observers are registered in the constructor for add, update and delete results and are
 * unregistered on window state 9.
 */
package com.alibaba.android.uc.business.personal.comment.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.personal.comment.model.STPersonalCenterCommentDataModel;
import com.alibaba.android.uc.business.personal.comment.view.STPersonalCenterCommentState;
import com.alibaba.android.uc.business.personal.comment.view.STPersonalCenterCommentWindow;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentErrorCallbacks;

/**
 * Acts both as the window's controller and as the observer handed to the model for page loads, so
 * one instance receives both UI events and data results.
 */
public class STPersonalCenterCommentPresenter extends AbstractController implements ICommentObserver<List<STCommentInfo>>, STPersonalCenterCommentState {
    private static transient IpChange $ipChange;
    private STActivityContext activityContext;
    private STPersonalCenterCommentDataModel dataModel;
    private STPersonalCenterCommentWindow commentWindow;
    /**
     * Holds the last non-empty list received and passes it to the window; it is still null if the
     * first page came back empty.
     */
    private ArrayList<STCommentInfo> commentList;

    public STPersonalCenterCommentPresenter(STActivityContext mActivityContext) {
        super(mActivityContext);
        activityContext = mActivityContext;

        // The observer fields are set by field initializers, which Java runs before this
        // constructor body, so the three registrations below never receive null.
        dataModel = new STPersonalCenterCommentDataModel();
        dataModel.registerAddObserver(addObserver);
        dataModel.registerUpdateObserver(updateObserver);
        dataModel.registerDeleteObserver(deleteObserver);
    }

    public void bindView(STPersonalCenterCommentWindow commentWindow) {
        IpChange ipChange = $ipChange;
        // When a replacement handler is registered for this method id, the call is forwarded with
        // the same arguments and the body is skipped; most methods here open with the same check.
        if (AndroidInstantRuntime.support(ipChange, "89640")) {
            ipChange.ipc$dispatch("89640", new Object[]{this, commentWindow});
            return;
        }
        this.commentWindow = commentWindow;
        // Registers this presenter as the window's callback receiver.
        commentWindow.setWindowCallBacks(this);
    }

    @Override
    public void onDataChange(List<STCommentInfo> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89645")) {
            ipChange.ipc$dispatch("89645", new Object[]{this, data});
            return;
        }

        // Page 1 means requestData(true) reset the page, so results replace the main content; any
        // other page feeds the list footer instead.
        if (dataModel.getPage() == 1) { // 第一页
            if (data.size() > 0) {
                // The cast requires the model to deliver an ArrayList, and a null list would
                // already fail at size() above.
                commentList = (ArrayList<STCommentInfo>) data;
                switchContentState(ContentState.CONTENT_STATE_SHOW_DATA, commentList);
            } else {
                // An empty first page shows the empty view and leaves commentList as it was, which
                // is null on the very first load.
                switchContentState(ContentState.CONTENT_STATE_EMPTY, commentList);
            }
        } else {
            if (data.size() > 0) {
                // 成功加载更多内容
                commentList = (ArrayList<STCommentInfo>) data;
                switchFooterState(FooterState.FOOTER_STATE_LOAD_MORE_COMPLETED, commentList);
            } else {
                // 分页已经没有更多
                switchFooterState(FooterState.FOOTER_STATE_NO_MORE, commentList);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89646")) {
            ipChange.ipc$dispatch("89646", new Object[]{this, Integer.valueOf(code), msg});
            return;
        }
        // Uses the same page rule as onDataChange: a failure on page 1 replaces the whole content
        // with the error view, while a later page only marks the footer and keeps the rows already
        // shown.
        if (dataModel.getPage() == 1) {
            switchContentState(ContentState.CONTENT_STATE_NETWORK_ERROR, code, msg);
        } else {
            switchFooterState(FooterState.FOOTER_STATE_NETWORK_ERROR, code, msg);
        }
    }

    /**
     * Opens the commented item's source in a web window; commentViewClick builds the same link
     * with one extra parameter.
     */
    public void commentSourceClick(EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89641")) {
            ipChange.ipc$dispatch("89641", new Object[]{this, params});
            return;
        }
        // The clicked item must be stored under the PersonalCenterCommentItem key; otherwise
        // commentItem is null and the getters below fail.
        STCommentInfo commentItem = (STCommentInfo) params.get(EventParamsKey.PersonalCenterCommentItem);
        String title = commentItem.getTitle();
        String url = commentItem.getTitleUrl();
        String source = commentItem.getSource();
        // studyStyle参数
        String studyStyleId = commentItem.getStudyStyleId();

        STWebHandler.WebConfig config = new STWebHandler.WebConfig();

        // A missing or empty link ends the click with nothing opened, and the config built above
        // is discarded.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 信息流相关链接
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter keeps any query already on the link, percent-encodes the value and
        // adds it at the end, so study_style_id and then study_forward_params follow the original
        // parameters.
        builder.appendQueryParameter("study_style_id", StringUtil.getNotNullString(studyStyleId)); // 添加studyStyle参数
        builder.appendQueryParameter("study_forward_params", StringUtil.getNotNullString(commentItem.getCommentId().getCommentId()));
        String urlStr = builder.build().toString();

        config.context = getContext();
        config.url = urlStr;
        config.title = StringUtil.getNotNullString(title);
        config.shouldShowAnimation = true;
        config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        config.source = StringUtil.getNotNullString(source);

        STWebHandler.openInfoFlowWebWindow(config);
    }

    /**
     * Builds the same link as commentSourceClick but puts study_forward_page=comment_detail
     * between the two shared parameters. For example, a link ending in ?a=1 becomes
     * ?a=1&study_style_id=…&study_forward_page=comment_detail&study_forward_params=<comment id>.
     */
    public void commentViewClick(EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89642")) {
            ipChange.ipc$dispatch("89642", new Object[]{this, params});
            return;
        }
        STCommentInfo commentItem = (STCommentInfo) params.get(EventParamsKey.PersonalCenterCommentItem);
        String title = commentItem.getTitle();
        String url = commentItem.getTitleUrl();
        String source = commentItem.getSource();
        // studyStyle参数
        String studyStyleId = commentItem.getStudyStyleId();

        STWebHandler.WebConfig config = new STWebHandler.WebConfig();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 信息流相关链接
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("study_style_id", StringUtil.getNotNullString(studyStyleId)); // 添加studyStyle参数
        builder.appendQueryParameter("study_forward_page", "comment_detail");
        builder.appendQueryParameter("study_forward_params", StringUtil.getNotNullString(commentItem.getCommentId().getCommentId()));
        String urlStr = builder.build().toString();

        config.context = getContext();
        config.url = urlStr;
        config.title = StringUtil.getNotNullString(title);
        config.shouldShowAnimation = true;
        config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        config.source = StringUtil.getNotNullString(source);

        STWebHandler.openInfoFlowWebWindow(config);
    }

    public void deleteCommentItem(STCommentInfo commentItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89643")) {
            ipChange.ipc$dispatch("89643", new Object[]{this, commentItem});
            return;
        }
        // The result arrives on deleteObserver, which tells the window to remove the row or to
        // report the failure.
        dataModel.deleteCommentItem(commentItem);
    }

    public void praiseCommentItem(EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89649")) {
            ipChange.ipc$dispatch("89649", new Object[]{this, params});
            return;
        }
        STCommentInfo commentItem = (STCommentInfo) params.get(EventParamsKey.PersonalCenterCommentItem);
        // Only the model is called here; this method changes no view state.
        dataModel.praiseCommentItem(commentItem);
    }

    /**
     * Guards the first-page load so that repeated state changes 1 or 2 start it only once per
     * presenter.
     */
    private boolean needInitialLoad = true;

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89648")) {
            ipChange.ipc$dispatch("89648", new Object[]{this, absWindow, Byte.valueOf(newState)});
            return;
        }
        // The superclass sees every state first, including the states this switch ignores.
        super.onWindowStateChange(absWindow, newState);

        switch (newState) {
            case 1:
            case 2:
                // The flag is cleared before the request, so a second state change arriving during
                // the load does not start another one.
                if (needInitialLoad) {
                    needInitialLoad = false;
                    requestData(true);
                }
                break;
            case 9:
                // Detaches the add, update and delete observers, so later model results of these
                // kinds no longer reach this presenter or its window.
                dataModel.unregisterAddObserver(addObserver);
                dataModel.unregisterUpdateObserver(updateObserver);
                dataModel.unregisterDeleteObserver(deleteObserver);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowExitEvent(boolean isAnimationTriggered) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89647")) {
            ipChange.ipc$dispatch("89647", new Object[]{this, Boolean.valueOf(isAnimationTriggered)});
            return;
        }
        // Closing the window ends the whole activity that hosts it.
        mActivityContext.getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89644")) {
            return ((Boolean) ipChange.ipc$dispatch("89644", new Object[]{this})).booleanValue();
        }
        // There is no screen-specific back handling; the controller's default decides.
        return super.onBackPressed();
    }

    /**
     * Both branches check connectivity first; when offline they show an error with code 0 and an
     * empty message and never call the model.
     */
    public void requestData(boolean isFirstPage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89650")) {
            ipChange.ipc$dispatch("89650", new Object[]{this, Boolean.valueOf(isFirstPage)});
            return;
        }

        if (isFirstPage) {
            // Resetting the page to 1 makes onDataChange and onError treat the response as
            // first-page content; for later pages the page number is left as the model holds it.
            dataModel.setPage(1);

            if (!NetworkUtil.isNetworkConnected()) { // 网络不正常
                // Only a first-page failure also shows a toast; a failed next-page request just
                // marks the footer.
                ToastUtils.show(getContext(), ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network));
                switchContentState(ContentState.CONTENT_STATE_NETWORK_ERROR, 0, "");
                return;
            }

            switchContentState(ContentState.CONTENT_STATE_LOADING, "");
        } else {
            if (!NetworkUtil.isNetworkConnected()) { // 网络不正常
                switchFooterState(FooterState.FOOTER_STATE_NETWORK_ERROR, 0, "");
                return;
            }
            switchFooterState(FooterState.FOOTER_STATE_LOADING, "");
        }

        // This presenter is the observer for the request, so the answer comes back through
        // onDataChange or onError above.
        dataModel.requestData(this);
    }

    @Override
    public void switchContentState(ContentState state, Object... params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89651")) {
            ipChange.ipc$dispatch("89651", new Object[]{this, state, params});
            return;
        }
        // Until bindView runs, state changes are dropped rather than queued, so nothing is
        // replayed once a window is bound.
        if (commentWindow == null) {
            return;
        }

        switch (state) {
            case CONTENT_STATE_LOADING:
                commentWindow.showLoadingView();
                break;
            case CONTENT_STATE_EMPTY:
                commentWindow.showEmptyView();
                break;
            case CONTENT_STATE_SHOW_DATA:
                commentWindow.showContentDatas((ArrayList<STCommentInfo>) params[0]);
                break;
            case CONTENT_STATE_NETWORK_ERROR:
                commentWindow.showErrorView((Integer) params[0], (String) params[1]);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same parameter layout as switchContentState: LOAD_MORE_COMPLETED reads an ArrayList
     * at index 0, and NETWORK_ERROR reads an Integer and then a String.
     */
    @Override
    public void switchFooterState(FooterState state, Object... params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89652")) {
            ipChange.ipc$dispatch("89652", new Object[]{this, state, params});
            return;
        }

        if (commentWindow == null) {
            return;
        }

        switch (state) {
            case FOOTER_STATE_LOADING:
                commentWindow.showMoreLoading();
                break;
            case FOOTER_STATE_NO_MORE:
                commentWindow.showNoMoreDatas();
                break;
            case FOOTER_STATE_NETWORK_ERROR:
                commentWindow.showMoreError((Integer) params[0], (String) params[1]);
                break;
            case FOOTER_STATE_LOAD_MORE_COMPLETED:
                commentWindow.showMoreContentDatas((ArrayList<STCommentInfo>) params[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Add results pass through the dispatch check only; nothing on the window changes.
     */
    ICommentObserver<STCommentInfo> addObserver = new ICommentObserver<STCommentInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataChange(STCommentInfo data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89634")) {
                ipChange.ipc$dispatch("89634", new Object[]{this, data});
            }
        }

        @Override
        public void onError(int code, String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89635")) {
                ipChange.ipc$dispatch("89635", new Object[]{this, Integer.valueOf(code), msg});
            }
        }

        @Override
        public void onError(int code, String msg, ErrorReason errorReason) {
            // Here this is the anonymous observer, not the presenter, so the helper receives the
            // observer whose call failed.
            CommentErrorCallbacks.onError(this, code, msg, errorReason);
        }
    };

    /**
     * Works like addObserver for update results, leaving the window unchanged.
     */
    ICommentObserver<STCommentInfo> updateObserver = new ICommentObserver<STCommentInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataChange(STCommentInfo data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89636")) {
                ipChange.ipc$dispatch("89636", new Object[]{this, data});
            }
        }

        @Override
        public void onError(int code, String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89637")) {
                ipChange.ipc$dispatch("89637", new Object[]{this, Integer.valueOf(code), msg});
            }
        }

        @Override
        public void onError(int code, String msg, ErrorReason errorReason) {
            CommentErrorCallbacks.onError(this, code, msg, errorReason);
        }
    };

    ICommentObserver<STCommentInfo> deleteObserver = new ICommentObserver<STCommentInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataChange(STCommentInfo data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89638")) {
                ipChange.ipc$dispatch("89638", new Object[]{this, data});
                return;
            }
            // The window may be unbound, so a delete result that arrives without a window is
            // dropped.
            if (commentWindow != null) {
                commentWindow.deleteCommentItemSuccess(data);
            }
        }

        @Override
        public void onError(int code, String msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89639")) {
                ipChange.ipc$dispatch("89639", new Object[]{this, Integer.valueOf(code), msg});
                return;
            }
            if (commentWindow != null) {
                commentWindow.deleteCommentItemFailure(code, msg);
            }
        }

        @Override
        public void onError(int code, String msg, ErrorReason errorReason) {
            CommentErrorCallbacks.onError(this, code, msg, errorReason);
        }
    };

    /**
     * Delegates errors that carry a reason to the shared error callback helper.
     */
    @Override
    public void onError(int i, String str, ErrorReason errorReason) {
        // Here this is the presenter itself, the observer used for page loads.
        CommentErrorCallbacks.onError(this, i, str, errorReason);
    }
}
