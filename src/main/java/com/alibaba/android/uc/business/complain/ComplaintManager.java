/*
 * Runs the complaint flow for feed content. showCommentComplainDialog shows a bottom menu with one
 * complain item, and tapping it calls gotoReport, which handleShareEntity also reaches from a
 * ShareEntity. gotoReport checks the network, turns the ComplaintInfo into JSON, asks
 * ReportIService for a report URL and opens that URL in a web view once the callback succeeds. The
 * singleton keeps the dialog it is showing in bottomMenuDialog, so a new request first dismisses
 * the old dialog. The isSupport overloads read a complaint-enabled flag from article or audio
 * album data, and most methods first let the IpChange dispatcher take the call.
 */
package com.alibaba.android.uc.business.complain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.business.complain.lwp.SecureComplaintModel;
import com.alibaba.android.uc.business.complain.lwp.service.ReportIService;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintManager {
    /**
     * Each method reads this at its start; when AndroidInstantRuntime.support returns true for
     * that method's id, the call and its arguments go to ipc$dispatch and the rest of the body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * The nested holder class is initialised on the first getInstance call, so the single instance
     * is created lazily and once, by the class-loading rules.
     */
    private static class InstanceHolder {
        private static final ComplaintManager INSTANCE = new ComplaintManager();
    }

    private ComplaintManager(){

    }

    public static ComplaintManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80294")) {
            return (ComplaintManager) ipChange.ipc$dispatch("80294", new Object[0]);
        }
        return ComplaintManager.InstanceHolder.INSTANCE;
    }

    /**
     * Always writes itemId, itemType and type, and adds comment fields only for one type value.
     * Returns null on JSONException, and gotoReport treats that like an empty string and stops.
     */
    private String buildJsonParams(@NonNull ComplaintInfo complainInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80295")) {
            return (String) ipChange.ipc$dispatch("80295", new Object[]{this, complainInfo});
        }
        try {
            //构建Json，用于传给服务端获取举报地址
            JSONObject complainParam = new JSONObject();
            complainParam.put("itemId", complainInfo.itemId);
            complainParam.put("itemType", complainInfo.itemType);
            // Only type 4 adds commentId, and replyId is added only when it is non-empty. For
            // example, type 4 with replyId "" yields the keys itemId, itemType, commentId and
            // type.
            if (complainInfo.type == 4) {
                complainParam.put("commentId", complainInfo.commentId);
                if (!TextUtils.isEmpty(complainInfo.replyId)) {
                    complainParam.put("replyId", complainInfo.replyId);
                }
            }
            complainParam.put("type", complainInfo.type);
            return complainParam.toString();
        } catch (JSONException e) {
            logInfo("getJsonParams", "JsonParams error = " + e);
        }
        return null;
    }

    /**
     * The checks run in the order network, null info, then JSON. With no network, even a null
     * complainInfo shows the no-network toast. The request is asynchronous, so this method returns
     * before any page opens.
     */
    private void gotoReport(@NonNull final Context context, final ComplaintInfo complainInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80298")) {
            ipChange.ipc$dispatch("80298", new Object[]{this, context, complainInfo});
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            logInfo("gotoReport", "handleShare but isNetworkConnected false");
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            return;
        }
        if (complainInfo == null) {
            logInfo("gotoReport", "gotoReport but complainInfo is null");
            return;
        }

        // TextUtils.isEmpty is also true for null, so this one check covers both a JSON failure
        // and an empty result.
        String json = buildJsonParams(complainInfo);
        if (TextUtils.isEmpty(json)) {
            logInfo("gotoReport", "gotoReport but json is empty");
            return;
        }
        logInfo("gotoReport", "gotoReport fetchReportUrl json = " + json);
        // The callback captures context and complainInfo and may run after the screen has gone,
        // which is why onLoadSuccess checks the Activity again.
        ServiceFactory.get(ReportIService.class).fetchReportUrl(json, new RequestCallback<SecureComplaintModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason, Throwable exception) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "80284")) {
                    ipChange.ipc$dispatch("80284", new Object[]{this, code, reason, exception});
                    return;
                }
                if (!TextUtils.isEmpty(reason)) {
                    ToastManager.getInstance().showToast(reason, 0);
                }
                STFeedsTraceUtils.error(ComplaintManager.class.getSimpleName(), TOCTrackerMsgBean.builder()
                        .setMsg("fetchReportUrl onException " + reason)
                        .setCode(code)
                        .build());
            }

            @Override
            public void onLoadSuccess(final SecureComplaintModel secureComplaintModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "80286")) {
                    ipChange.ipc$dispatch("80286", new Object[]{this, secureComplaintModel});
                    return;
                }
                if (secureComplaintModel == null) {
                    logInfo("fetchReportUrl", "onLoadSuccess secureComplaintModel is null");
                    return;
                }
                if (TextUtils.isEmpty(secureComplaintModel.secureUrl)) {
                    logInfo("fetchReportUrl", "onLoadSuccess secureComplaintModel.secureUrl is empty");
                    return;
                }
                // Contexts that are not an Activity skip this check and always navigate.
                if (context instanceof Activity && !AndTools.isActivityActive((Activity) context)) {
                    logInfo("fetchReportUrl", "onLoadSuccess Activity not Active!");
                    return;
                }
                logInfo("fetchReportUrl", "onLoadSuccess secureComplaintModel.secureUrl " + secureComplaintModel.secureUrl);
                openReportUrl(context, secureComplaintModel.secureUrl);
            }
        });
    }

    /**
     * Hands the URL to the shared WebViewInterface implementation with an empty third argument.
     */
    private void openReportUrl(@NonNull Context context, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80299")) {
            ipChange.ipc$dispatch("80299", new Object[]{this, context, url});
            return;
        }
        logInfo("gotoReport", "report url = " + url);
        WebViewInterface.getInterfaceImpl().nav2WebView(
                context,
                url,
                ""
        );
    }

    /**
     * Package-level entry that passes a raw Map on to trackClick as an unchecked Map<String,
     * String>.
     */
    static void reportClick(String element, Map args) {
        trackClick(element, args);
    }

    /**
     * Builds a click event with the Normal category and a fixed module name, attaches args as
     * business arguments and sends it to the Seer tracker.
     */
    private static void trackClick(String element, Map<String, String> args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80291")) {
            ipChange.ipc$dispatch("80291", new Object[]{element, args});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setLogCategory(LogCategory.Normal);
        event.setElement(element);
        event.setModule("page_bottom_toolbar_mdl");
        event.setBizArgs(args);
        Seer.getTracker().click(event);
    }

    /**
     * The dialog currently shown by this singleton. It is set from dialog.show() and nulled by the
     * dismiss listener, so at most one dialog is tracked at a time.
     */
    private StBottomMenuDialog bottomMenuDialog;

    public void showCommentComplainDialog(@NonNull final Context pContext, final ComplaintInfo complainInfo, final Map<String, String> args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80308")) {
            ipChange.ipc$dispatch("80308", new Object[]{this, pContext, complainInfo, args});
            return;
        }
        // Both guards return before any click is tracked, so comment_more_btn is recorded only
        // when a dialog is about to be shown.
        if (pContext instanceof Activity && !AndTools.isActivityActive((Activity) pContext)) {
            logInfo("showCommentComplainDialog", "show CommentComplainDialog but activity not active");
            return;
        }
        if (complainInfo == null) {
            logInfo("showCommentComplainDialog", "show CommentComplainDialog but complainInfo is null");
            return;
        }
        trackClick("comment_more_btn", args);
        logInfo("showCommentComplainDialog", "complainInfo = " + complainInfo);

        // A failure while dismissing the old dialog is logged and ignored, so the new dialog is
        // still built and shown.
        if(bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
            try {
                bottomMenuDialog.dismiss();
            } catch (Exception e) {
                logInfo("showCommentComplainDialog", "mBottomMenuDialog.dismiss error: " + e);
            }
        }

        final StBottomMenuDialog.Builder dialog = StBottomMenuDialog
                .from(pContext)
                .setTypeface(TypefaceManager.getDefaultTypeface())
                .addMenuItem(R.string.st_feeds_complain_comment)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "80281")) {
                            ipChange.ipc$dispatch("80281", new Object[]{this, dialog, which});
                            return;
                        }
                        // The click is tracked before gotoReport, so it is recorded even when the
                        // later network or URL checks stop the flow.
                        reportClick("comment_complaint_reporting_btn", args);
                        gotoReport(pContext, complainInfo);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "80280")) {
                            ipChange.ipc$dispatch("80280", new Object[]{this, dialog});
                            return;
                        }
                        // Clearing the field keeps the next showCommentComplainDialog call from
                        // dismissing a dialog that is already gone.
                        bottomMenuDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "80276")) {
                            ipChange.ipc$dispatch("80276", new Object[]{this, dialog});
                            return;
                        }
                        // Only a cancel is tracked here; picking the menu item is tracked in
                        // onClick.
                        reportClick("comment_complaint_cancel_btn", args);
                    }
                })
                .setCanceledOnTouchOutside(true)
                .setShowCancel(true);
        // The dialog returned by show() is stored so that a later call can dismiss it.
        this.bottomMenuDialog = dialog.show();
    }

    /**
     * Another way into the report flow: when the entity or its complaint info is missing, it only
     * logs and shows nothing to the user.
     */
    public void handleShareEntity(@NonNull Context context, ShareEntity shareEntity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80301")) {
            ipChange.ipc$dispatch("80301", new Object[]{this, context, shareEntity});
            return;
        }
        if (shareEntity != null && shareEntity.getComplaintInfo() != null) {
            gotoReport(context, shareEntity.getComplaintInfo());
        } else {
            logInfo("handleShareEntity", "handleShare but shareEntity or complainInfo is null");
        }
    }

    /**
     * Returns false for a null article or bean, otherwise defers to the ArticleItem overload.
     */
    public static boolean isSupport(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80303")) {
            return (Boolean) ipChange.ipc$dispatch("80303", new Object[]{article});
        }
        return article != null && article.getBean() != null && isSupport(article.getBean());
    }

    /**
     * Returns the item's own complaint-enabled flag and logs its id and type for tracing.
     */
    public static boolean isSupport(ArticleItem articleItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80306")) {
            return (Boolean) ipChange.ipc$dispatch("80306", new Object[]{articleItem});
        }
        if (articleItem == null) {
            return false;
        }
        boolean complaintEnable = articleItem.isComplaintEnabled();
        logInfo("isSupportComplaint", "article : id = " + articleItem.id + " type = " + articleItem.item_type + " complaintEnable = " + complaintEnable);
        return complaintEnable;
    }

    /**
     * An album without extensionInfo counts as not supported; otherwise its complaintEnable flag
     * decides.
     */
    public static boolean isSupport(BriefAudioAlbumItem albumItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80307")) {
            return (Boolean) ipChange.ipc$dispatch("80307", new Object[]{albumItem});
        }
        if (albumItem == null || albumItem.extensionInfo == null) {
            return false;
        }
        boolean complaintEnable = albumItem.extensionInfo.complaintEnable;
        logInfo("isSupportComplaint", "albumItem : " + albumItem.id + " type = " + albumItem.style_type + "  complaintEnable = " + complaintEnable);
        return complaintEnable;
    }

    /**
     * Writes an info-level trace tagged with this class's simple name and the calling method's
     * label.
     */
    private static void logInfo(String invokInfo, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80310")) {
            ipChange.ipc$dispatch("80310", new Object[]{invokInfo, msg});
            return;
        }
        STFeedsTraceUtils.info(ComplaintManager.class.getSimpleName(), TOCTrackerMsgBean.builder()
                .setInvokeInfo(invokInfo)
                .setMsg(msg)
                .build());
    }

}
