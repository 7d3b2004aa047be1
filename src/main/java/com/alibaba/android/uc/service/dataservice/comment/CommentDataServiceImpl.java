/*
 * Implements the comment data service: it loads comment and reply lists, posts comments, replies
 * and live comments, and deletes comments and replies. Requests go out through the remote cache.
 * Their listener callbacks hand parsing to a Runnable posted to ThreadManager, then update the
 * local cache and report to the caller's observer through CommentDataDispatcher. The local cache
 * supplies each query's next page and transfer info, and it holds the per-key observers registered
 * here. The first page's parsed page info is kept in listPageInfo and reused when new items are
 * parsed and when the article's comment count is changed. Apart from the constructor, each method
 * first asks AndroidInstantRuntime whether its key is supported; if so, it forwards the call to
 * ipc$dispatch and skips its own body.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import android.text.TextUtils;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputModel;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.cache.CommentLocalCache;
import com.alibaba.android.uc.service.dataservice.comment.handler.AbstractCommentHandler;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentPageInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentReplyDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.remote.CommentRemoteCache;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentDataDispatcher;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentHelper;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentParser;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentTranslation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.utils.CollectionUtils;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.List;

import org.json.JSONObject;

/**
 * One instance owns one local cache and one remote cache. It creates the fav, status, input-record
 * and personal-center services, and the fav and personal-center services receive those same
 * caches.
 */
public class CommentDataServiceImpl extends BaseSTServiceWrapper implements ICommentDataService {
    /**
     * Static dispatch hook read at the top of every method; while it is null or unsupported for a
     * key, the method's own body runs.
     */
    private static transient IpChange $ipChange;
    private IArticleCommentStatusDataService articleCommentStatusDataService;
    private ICommentFavDataService commentFavDataService;
    /**
     * Page info from the most recent page-1 list parse, whichever article key it came from. It is
     * null until the first page arrives. getCommentListPageInfo returns it, and the
     * count-adjusting methods read their enable flags from it.
     */
    private CommentPageInfo<CommentDetail> listPageInfo;
    /**
     * Package-private so the anonymous callbacks and the other comment services here can reach it;
     * it tracks per-key paging state and the registered add, update and delete observers.
     */
    CommentLocalCache localCache;
    private ICommentInputRecordDataService mCommentInputRecordDataService;
    private IPersonalCenterCommentService mPersonalCenterCommentService;
    /**
     * Network side for every request made here; it is also passed to the fav and personal-center
     * services, so onUnregister releasing it affects them too.
     */
    private CommentRemoteCache remoteCache;

    /**
     * Builds the caches eagerly, so every later call can rely on localCache, remoteCache and
     * commentFavDataService being non-null.
     */
    public CommentDataServiceImpl() {
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94683")) {
            ipChange.ipc$dispatch("94683", new Object[]{this});
            return;
        }
        // The local cache must exist before the fav service is built, because the fav service
        // receives both caches in its constructor.
        this.localCache = new CommentLocalCache();
        this.remoteCache = new CommentRemoteCache();
        this.commentFavDataService = new CommentFavDataServiceImpl(this.localCache, this.remoteCache);
        // Clears the UGC input model's file cache each time a service instance is constructed.
        UgcCommentInputModel.clearAllFileCache();
    }

    /**
     * Page numbers start at 1, so only the result of a fresh list load replaces listPageInfo;
     * later pages leave the first page's flags and line limits in place.
     */
    public void saveCommentPageInfo(int i, CommentPageInfo<CommentDetail> commentPageInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94698")) {
            ipChange.ipc$dispatch("94698", new Object[]{this, Integer.valueOf(i), commentPageInfo});
        } else if (i == 1) {
            // only the first page's info is kept
            this.listPageInfo = commentPageInfo;
        }
    }

    /**
     * Decides the query kind for queryCommentList. A null key or an empty comment id selects the
     * article's comment list, and any non-empty id selects that comment's reply list.
     */
    private boolean hasCommentId(CommentDataKey commentDataKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94686")) {
            return ((Boolean) ipChange.ipc$dispatch("94686", new Object[]{this, commentDataKey})).booleanValue();
        } else if (commentDataKey == null || TextUtils.isEmpty(commentDataKey.getCommentId())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the next page of an article's top-level comments. The request uses paging state from
     * the local cache's handler for this key, and the parsed page is merged back into that
     * handler. Results, errors and the end-of-list signal all go to the one observer.
     */
    private void loadCommentList(final CommentDataKey commentDataKey, final ICommentObserver<List<CommentModel>> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94696")) {
            ipChange.ipc$dispatch("94696", new Object[]{this, commentDataKey, iCommentObserver});
            return;
        }
        final AbstractCommentHandler queryHandler = this.localCache.queryHandler(commentDataKey);
        // Requests the page after the one the handler reports, so a handler at page 0 asks for
        // page 1 and one at page 3 asks for page 4.
        final int page = queryHandler.getPage() + 1;
        // The transfer info from the previous page is sent with the request so the server can
        // continue from where that page stopped.
        final String transferInfo = queryHandler.getTransferInfo();
        // Pages are requested 25 items at a time.
        this.remoteCache.queryCommentList(commentDataKey, page, 25, transferInfo, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94644")) {
                    ipChange2.ipc$dispatch("94644", new Object[]{this, errorReason});
                    return;
                }
                CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94645")) {
                    ipChange2.ipc$dispatch("94645", new Object[]{this, netResponse});
                    return;
                }
                // Copies the captured values into new finals for the Runnable below; from here on,
                // parsing and cache work happen off the network callback.
                final NetResponse<JSONObject> netResponse2 = netResponse;
                final ICommentObserver iCommentObserver2 = iCommentObserver;
                final CommentDataKey commentDataKey2 = commentDataKey;
                final int i = page;
                ThreadManager.post(1, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange3 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange3, "94643")) {
                            ipChange3.ipc$dispatch("94643", new Object[]{this});
                            return;
                        }
                        try {
                            // When the status is bad, hasResponseError has already sent the
                            // observer an error with code -1, so nothing else is reported.
                            if (!CommentDataServiceImpl.this.hasResponseError(netResponse2, iCommentObserver2)) {
                                CommentPageInfo<CommentDetail> parseCommentPageInfo = CommentParser.parseCommentPageInfo(netResponse2.getResult());
                                // Saving and status updates happen before the visibility check, so
                                // page 1 refreshes listPageInfo and the article status even when
                                // its comments are then withheld.
                                CommentDataServiceImpl.this.saveCommentPageInfo(i, parseCommentPageInfo);
                                CommentDataServiceImpl.this.updateArticleCommentStatus(i, parseCommentPageInfo, commentDataKey2);
                                // For page 1 with both commenting and reading disabled, the list
                                // is not cached or delivered; the observer gets error code 1
                                // instead.
                                if (!CommentDataServiceImpl.this.shouldNotifyListResult(i, commentDataKey2, parseCommentPageInfo)) {
                                    CommentDataDispatcher.notifyError(iCommentObserver2, 1, null);
                                    return;
                                }
                                List<CommentModel> transferComment = CommentTranslation.transferComment(parseCommentPageInfo);
                                // Applaud status is requested for the translated models before
                                // they go into the cache and out to the observer.
                                CommentDataServiceImpl.this.refreshApplaudStatusList(commentDataKey2, transferComment);
                                // The observer receives the list returned by
                                // localCache.notifyQueryComment for this key and page, not the
                                // freshly translated list itself.
                                CommentDataDispatcher.notifyDataChange(iCommentObserver2, CommentDataServiceImpl.this.localCache.notifyQueryComment(commentDataKey2, i, parseCommentPageInfo.getTransferInfo(), transferComment));
                                // a last index of -1 marks the end of the list
                                if (parseCommentPageInfo.getLastIdx() == -1) {
                                    CommentDataDispatcher.notifyError(iCommentObserver2, 2, null);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, such as a parse failure or a missing field, is
                            // reported as an error with a null reason, so the observer still gets
                            // exactly one error for that case.
                            CommentDataDispatcher.notifyError(iCommentObserver2, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the next page of replies under the comment named by the key's comment id. It follows
     * the same paging, page size and callback path as loadCommentList, but treats the parsed page
     * as one parent comment carrying its replies.
     */
    private void loadReplyList(final CommentDataKey commentDataKey, final ICommentObserver<List<CommentModel>> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94697")) {
            ipChange.ipc$dispatch("94697", new Object[]{this, commentDataKey, iCommentObserver});
            return;
        }
        final AbstractCommentHandler queryHandler = this.localCache.queryHandler(commentDataKey);
        final int page = queryHandler.getPage() + 1;
        final String transferInfo = queryHandler.getTransferInfo();
        this.remoteCache.queryReplyList(commentDataKey, page, 25, transferInfo, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94647")) {
                    ipChange2.ipc$dispatch("94647", new Object[]{this, errorReason});
                    return;
                }
                CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94648")) {
                    ipChange2.ipc$dispatch("94648", new Object[]{this, netResponse});
                    return;
                }
                final NetResponse<JSONObject> netResponse2 = netResponse;
                final ICommentObserver iCommentObserver2 = iCommentObserver;
                final CommentDataKey commentDataKey2 = commentDataKey;
                final int i = page;
                ThreadManager.post(1, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        // Read-only flag applied to the parent and to every reply in this page.
                        boolean z;
                        IpChange ipChange3 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange3, "94646")) {
                            ipChange3.ipc$dispatch("94646", new Object[]{this});
                            return;
                        }
                        try {
                            if (!CommentDataServiceImpl.this.hasResponseError(netResponse2, iCommentObserver2)) {
                                // read-only when commenting is closed but reading is still allowed
                                if (Services.get(ICommentDataService.class).getArticleCommentStatusDataService().isArticleCommentEnable(commentDataKey2.getArticleId()) || !commentDataKey2.isCommentReadEnable()) {
                                    z = false;
                                } else {
                                    z = true;
                                }
                                CommentPageInfo<CommentDetail> parseCommentPageInfo = CommentParser.parseCommentPageInfo(netResponse2.getResult());
                                // The first parsed comment is taken as the parent. If the comments
                                // list is empty, get(0) throws and the catch below reports a
                                // null-reason error.
                                CommentDetail commentDetail = parseCommentPageInfo.getComments().get(0);
                                // Raises the parent's line limit to Integer.MAX_VALUE, so this
                                // view does not use the list's comment max-lines value.
                                commentDetail.setCommentMaxLines(2147483647L);
                                CommentModel transferComment = CommentTranslation.transferComment(commentDetail);
                                transferComment.setReadOnly(z);
                                // Replies get the same raised line limit and read-only flag; when
                                // the parent has no replies, this step is skipped.
                                if (!CollectionUtils.isEmpty(transferComment.getCommentReplies())) {
                                    for (CommentModel commentModel : transferComment.getCommentReplies()) {
                                        commentModel.setReplyMaxLines(2147483647L);
                                        commentModel.setReadOnly(z);
                                    }
                                }
                                // Requests applaud status for the parent first and then for its
                                // replies.
                                CommentDataServiceImpl.this.refreshApplaudStatus(commentDataKey2, transferComment);
                                CommentDataDispatcher.notifyDataChange(iCommentObserver2, CommentDataServiceImpl.this.localCache.notifyQueryReplies(commentDataKey2, i, parseCommentPageInfo.getTransferInfo(), transferComment));
                                // Only page 1 pushes the parent to the cache's update path, so a
                                // reply page that is loaded later does not replace the stored
                                // comment.
                                if (i == 1) {
                                    CommentDataServiceImpl.this.localCache.notifyUpdateComment(commentDataKey2, transferComment);
                                }
                                // Sent after the data change, so the observer first gets the last
                                // page and then error code 2.
                                if (parseCommentPageInfo.getLastIdx() == -1) {
                                    CommentDataDispatcher.notifyError(iCommentObserver2, 2, null);
                                }
                            }
                        } catch (Exception e) {
                            CommentDataDispatcher.notifyError(iCommentObserver2, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true for any page after the first. For page 1 it returns true only if commenting is
     * enabled or the key allows reading. For example, page 1 with comments disabled and read
     * enabled returns true, while page 1 with both off returns false.
     */
    final boolean shouldNotifyListResult(int i, CommentDataKey commentDataKey, CommentPageInfo<CommentDetail> commentPageInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94677")) {
            return ((Boolean) ipChange.ipc$dispatch("94677", new Object[]{this, Integer.valueOf(i), commentDataKey, commentPageInfo})).booleanValue();
        }
        return i != 1 || commentPageInfo.isCmtEnabled() || commentDataKey.isCommentReadEnable();
    }

    /**
     * Short form used by list loads, replies and deletions: a bad status becomes notifyError with
     * code -1 and the server's status message.
     */
    final boolean hasResponseError(NetResponse<JSONObject> netResponse, ICommentObserver iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94684")) {
            return ((Boolean) ipChange.ipc$dispatch("94684", new Object[]{this, netResponse, iCommentObserver})).booleanValue();
        }
        return handleResponseError(false, netResponse, iCommentObserver);
    }

    /**
     * Returns false when CommentParser.parseStatus accepts the result, and leaves the observer
     * untouched. Otherwise it notifies and returns true. With z true, the message goes to
     * notifyErrorCareReason together with a dataError reason whose code is "-1"; with z false, it
     * goes to notifyError with code -1. Post and live-comment callbacks pass true so their
     * observers get an ErrorReason.
     */
    final boolean handleResponseError(boolean z, NetResponse<JSONObject> netResponse, ICommentObserver iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94685")) {
            return ((Boolean) ipChange.ipc$dispatch("94685", new Object[]{this, Boolean.valueOf(z), netResponse, iCommentObserver})).booleanValue();
        } else if (CommentParser.parseStatus(netResponse.getResult())) {
            return false;
        } else {
            if (z) {
                String statusMsg = CommentParser.getStatusMsg(netResponse.getResult());
                CommentDataDispatcher.notifyErrorCareReason(iCommentObserver, statusMsg, ErrorReason.dataError(String.valueOf(-1), statusMsg));
            } else {
                CommentDataDispatcher.notifyError(iCommentObserver, -1, CommentParser.getStatusMsg(netResponse.getResult()));
            }
            return true;
        }
    }

    /**
     * Only page 1 carries the authoritative totals. It writes the commenting flag, the image flag
     * and the total count, narrowed from the page's total to int, into the article status service.
     */
    final void updateArticleCommentStatus(int i, CommentPageInfo<CommentDetail> commentPageInfo, CommentDataKey commentDataKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94692")) {
            ipChange.ipc$dispatch("94692", new Object[]{this, Integer.valueOf(i), commentPageInfo, commentDataKey});
        } else if (i == 1) {
            getArticleCommentStatusDataService().updateStatus(commentDataKey.getArticleId(), IArticleCommentStatusDataService.ArticleCommentStatus.create(commentPageInfo.isCmtEnabled(), commentPageInfo.cmtImageEnabled(), (int) commentPageInfo.getTotal()));
        }
    }

    /**
     * Subtracts i from the article's stored comment count. The flags come from listPageInfo, or
     * default to commenting on and images off when it is null. For example, a stored count of 10
     * with i = 1 stores 9.
     */
    private void decreaseArticleCommentCount(String str, int i) {
        boolean z;
        boolean z2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94691")) {
            ipChange.ipc$dispatch("94691", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        int articleCommentCount = getArticleCommentStatusDataService().getArticleCommentCount(str);
        IArticleCommentStatusDataService articleCommentStatusDataService2 = getArticleCommentStatusDataService();
        if (this.listPageInfo != null) {
            z = this.listPageInfo.isCmtEnabled();
        } else {
            z = true;
        }
        if (this.listPageInfo != null) {
            z2 = this.listPageInfo.cmtImageEnabled();
        } else {
            z2 = false;
        }
        articleCommentStatusDataService2.updateStatus(str, IArticleCommentStatusDataService.ArticleCommentStatus.create(z, z2, articleCommentCount - i));
    }

    /**
     * Adds i to the stored count and marks commenting enabled, since a comment was just accepted.
     * The image flag is taken from listPageInfo, or false when it is null. For example, a stored
     * count of 4 with i = 1 stores 5.
     */
    private void increaseArticleCommentCount(String str, int i) {
        boolean z2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94667")) {
            ipChange.ipc$dispatch("94667", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        int articleCommentCount = getArticleCommentStatusDataService().getArticleCommentCount(str);
        IArticleCommentStatusDataService articleCommentStatusDataService2 = getArticleCommentStatusDataService();
        if (this.listPageInfo != null) {
            z2 = this.listPageInfo.cmtImageEnabled();
        } else {
            z2 = false;
        }
        articleCommentStatusDataService2.updateStatus(str, IArticleCommentStatusDataService.ArticleCommentStatus.create(true, z2, articleCommentCount + i));
    }

    /**
     * Posts a top-level comment. A transport error reaches the observer as notifyErrorCareReason,
     * and a bad status is handled with z true. When the response is accepted, CommentHelper
     * decides between the audit-pending path and the normal insert path.
     */
    @Override
    public void addComment(final CommentDataKey commentDataKey, final CommentInputBean commentInputBean, final ICommentObserver<String> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94666")) {
            ipChange.ipc$dispatch("94666", new Object[]{this, commentDataKey, commentInputBean, iCommentObserver});
            return;
        }
        this.remoteCache.addComment(commentDataKey, commentInputBean, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94640")) {
                    ipChange2.ipc$dispatch("94640", new Object[]{this, errorReason});
                    return;
                }
                CommentDataDispatcher.notifyErrorCareReason(iCommentObserver, null, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94641")) {
                    ipChange2.ipc$dispatch("94641", new Object[]{this, netResponse});
                } else if (!CommentDataServiceImpl.this.handleResponseError(true, netResponse, iCommentObserver)) {
                    CommentHelper.checkAuditCommentEnable(commentInputBean, commentDataKey, new CommentHelper.AuditCommentEnableCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onAuditCommentEnableValue(boolean z) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "94639")) {
                                ipChange3.ipc$dispatch("94639", new Object[]{this, Boolean.valueOf(z)});
                            } else if (z) {
                                // When the audit check is true, the user is shown the configured
                                // tip and the saved draft for this article is removed. This branch
                                // sends nothing to the observer itself and does not touch the
                                // local cache or the count.
                                ToastManager.getInstance().showToast(STFeedsConfigHelper.instance().getUnAuditCommentBottomTipMessage(), 0);
                                Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(commentDataKey.getArticleId(), null, null);
                            } else {
                                // Without the audit check, the accepted response goes through the
                                // same insert path used by live comments.
                                CommentDataServiceImpl.this.handleAddCommentResponse(commentDataKey, netResponse, iCommentObserver);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by addComment and addLiveComment. On a background Runnable, it checks the status
     * again, parses the new comment and caches it. It then sends the new comment id to the
     * observer and adds 1 to the article's comment count, in that order.
     */
    final void handleAddCommentResponse(final CommentDataKey commentDataKey, final NetResponse<JSONObject> netResponse, final ICommentObserver<String> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94672")) {
            ipChange.ipc$dispatch("94672", new Object[]{this, commentDataKey, netResponse, iCommentObserver});
            return;
        }
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94652")) {
                    ipChange2.ipc$dispatch("94652", new Object[]{this});
                    return;
                }
                try {
                    if (!CommentDataServiceImpl.this.hasResponseError(netResponse, iCommentObserver)) {
                        CommentDetail parseComment = CommentParser.parseComment(netResponse.getResult());
                        // Page info is read through the Services registry. If no first page has
                        // been loaded yet, the parsed comment keeps its own line limit.
                        CommentPageInfo<CommentDetail> commentListPageInfo = Services.get(ICommentDataService.class).getCommentListPageInfo();
                        if (commentListPageInfo != null) {
                            parseComment.setCommentMaxLines(commentListPageInfo.getCommentMaxLines());
                        }
                        CommentDataServiceImpl.this.localCache.notifyAddComment(commentDataKey, CommentTranslation.transferComment(parseComment));
                        CommentDataDispatcher.notifyDataChange(iCommentObserver, CommentParser.parseCommentId(netResponse.getResult()));
                        CommentDataServiceImpl.this.increaseArticleCommentCount(commentDataKey.getArticleId(), 1);
                    }
                } catch (Exception e) {
                    CommentDataDispatcher.notifyError(iCommentObserver, null);
                }
            }
        });
    }

    /**
     * Posts a reply to commentModel. Here z asks for the new reply to show with an unlimited line
     * count. Unlike addComment, a bad status takes the short error form with code -1.
     */
    @Override
    public void addReplyComment(final CommentDataKey commentDataKey, final CommentModel commentModel, final CommentInputBean commentInputBean, final ICommentObserver<String> iCommentObserver, final boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94669")) {
            ipChange.ipc$dispatch("94669", new Object[]{this, commentDataKey, commentModel, commentInputBean, iCommentObserver, Boolean.valueOf(z)});
            return;
        }
        this.remoteCache.addReplyComment(commentDataKey, commentModel, commentInputBean, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94654")) {
                    ipChange2.ipc$dispatch("94654", new Object[]{this, errorReason});
                    return;
                }
                CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94655")) {
                    ipChange2.ipc$dispatch("94655", new Object[]{this, netResponse});
                } else if (!CommentDataServiceImpl.this.hasResponseError(netResponse, iCommentObserver)) {
                    CommentHelper.checkAuditCommentEnable(commentInputBean, commentDataKey, new CommentHelper.AuditCommentEnableCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onAuditCommentEnableValue(boolean auditEnabled) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "94653")) {
                                ipChange3.ipc$dispatch("94653", new Object[]{this, Boolean.valueOf(auditEnabled)});
                            } else if (auditEnabled) {
                                ToastManager.getInstance().showToast(STFeedsConfigHelper.instance().getUnAuditCommentBottomTipMessage(), 0);
                                // The draft to remove is keyed by article id, the parent's real
                                // comment id for this key, and the model's reply id, so only that
                                // reply's draft is cleared.
                                Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(commentDataKey.getArticleId(), commentModel.getRealCommentId(commentDataKey), commentModel.getReplyId());
                            } else {
                                CommentDataServiceImpl.this.handleAddReplyResponse(commentDataKey, commentModel, netResponse, iCommentObserver, z);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the new reply, caches it under its parent through notifyAddReply, then sends the new
     * reply id to the observer. The article comment count is not changed for replies.
     */
    final void handleAddReplyResponse(final CommentDataKey commentDataKey, final CommentModel commentModel, final NetResponse<JSONObject> netResponse, final ICommentObserver<String> iCommentObserver, final boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94671")) {
            ipChange.ipc$dispatch("94671", new Object[]{this, commentDataKey, commentModel, netResponse, iCommentObserver, Boolean.valueOf(z)});
            return;
        }
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94656")) {
                    ipChange2.ipc$dispatch("94656", new Object[]{this});
                    return;
                }
                try {
                    if (!CommentDataServiceImpl.this.hasResponseError(netResponse, iCommentObserver)) {
                        CommentReplyDetail parseCommentReply = CommentParser.parseCommentReply(netResponse.getResult());
                        CommentPageInfo<CommentDetail> commentListPageInfo = Services.get(ICommentDataService.class).getCommentListPageInfo();
                        // Starts from the list's reply line limit when first-page info exists.
                        if (commentListPageInfo != null) {
                            parseCommentReply.setReplyMaxLines(commentListPageInfo.getReplyMaxLines());
                        }
                        CommentModel transferCommentReply = CommentTranslation.transferCommentReply(parseCommentReply);
                        // The caller's flag overrides that limit with Integer.MAX_VALUE after
                        // translation, so the override wins over the page-info value.
                        if (z) {
                            transferCommentReply.setReplyMaxLines(2147483647L);
                        }
                        CommentDataServiceImpl.this.localCache.notifyAddReply(commentDataKey, commentModel, transferCommentReply);
                        CommentDataDispatcher.notifyDataChange(iCommentObserver, CommentParser.parseReplyId(netResponse.getResult()));
                    }
                } catch (Exception e) {
                    CommentDataDispatcher.notifyError(iCommentObserver, null);
                }
            }
        });
    }

    /**
     * Completes either kind of delete. After a good status, the model is removed from the local
     * cache and the same model is sent back to the observer. This path has no try/catch, unlike
     * the add and query handlers.
     */
    private void handleDeleteCommentResponse(final CommentDataKey commentDataKey, final CommentModel commentModel, final NetResponse<JSONObject> netResponse, final ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94674")) {
            ipChange.ipc$dispatch("94674", new Object[]{this, commentDataKey, commentModel, netResponse, iCommentObserver});
            return;
        }
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94642")) {
                    ipChange2.ipc$dispatch("94642", new Object[]{this});
                } else if (!CommentDataServiceImpl.this.hasResponseError(netResponse, iCommentObserver)) {
                    CommentDataServiceImpl.this.localCache.notifyDeleteComment(commentDataKey, commentModel);
                    CommentDataDispatcher.notifyDataChange(iCommentObserver, commentModel);
                    // The count drops only for a top-level list key whose model is a first-level
                    // item. Deleting a reply leaves the article total unchanged.
                    if (commentDataKey.isFirstList() && commentModel.isFirst()) {
                        CommentDataServiceImpl.this.decreaseArticleCommentCount(commentDataKey.getArticleId(), 1);
                    }
                }
            }
        });
    }

    /**
     * Created on first call and reused afterwards; every count and status update in this class
     * goes through this getter.
     */
    @Override
    public IArticleCommentStatusDataService getArticleCommentStatusDataService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94678")) {
            return (IArticleCommentStatusDataService) ipChange.ipc$dispatch("94678", new Object[]{this});
        }
        if (this.articleCommentStatusDataService == null) {
            this.articleCommentStatusDataService = new ArticleCommentStatusDataServiceImpl();
        }
        return this.articleCommentStatusDataService;
    }

    /**
     * Set in init, so it is non-null on any instance built by the constructor.
     */
    @Override
    public ICommentFavDataService getCommentFavDataService() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94679") ? (ICommentFavDataService) ipChange.ipc$dispatch("94679", new Object[]{this}) : this.commentFavDataService;
    }

    /**
     * Created on first call; the audit branches reach it through the Services registry rather than
     * this instance.
     */
    @Override
    public ICommentInputRecordDataService getCommentInputRecordDataService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94680")) {
            return (ICommentInputRecordDataService) ipChange.ipc$dispatch("94680", new Object[]{this});
        }
        if (this.mCommentInputRecordDataService == null) {
            this.mCommentInputRecordDataService = new CommentInputRecordDataServiceImpl();
        }
        return this.mCommentInputRecordDataService;
    }

    /**
     * Null until a page-1 comment list has been parsed; later pages do not change it.
     */
    @Override
    public CommentPageInfo<CommentDetail> getCommentListPageInfo() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94681") ? (CommentPageInfo) ipChange.ipc$dispatch("94681", new Object[]{this}) : this.listPageInfo;
    }

    /**
     * The six register and unregister methods below forward to the local cache's per-key observer
     * lists and ignore a null key, without notifying anyone.
     */
    @Override
    public void registerAddComment(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94693")) {
            ipChange.ipc$dispatch("94693", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.registerAddObserver(commentDataKey, iCommentObserver);
        }
    }

    @Override
    public void unregisterAddComment(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94699")) {
            ipChange.ipc$dispatch("94699", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.unregisterAddObserver(commentDataKey, iCommentObserver);
        }
    }

    @Override
    public void registerUpdateObserver(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94695")) {
            ipChange.ipc$dispatch("94695", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.registerUpdateObserver(commentDataKey, iCommentObserver);
        }
    }

    @Override
    public void unregisterUpdateObserver(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94701")) {
            ipChange.ipc$dispatch("94701", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.unregisterUpdateObserver(commentDataKey, iCommentObserver);
        }
    }

    @Override
    public void registerDeleteObserver(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94694")) {
            ipChange.ipc$dispatch("94694", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.registerDeleteObserver(commentDataKey, iCommentObserver);
        }
    }

    @Override
    public void unregisterDeleteObserver(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94700")) {
            ipChange.ipc$dispatch("94700", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (commentDataKey != null) {
            this.localCache.unregisterDeleteObserver(commentDataKey, iCommentObserver);
        }
    }

    /**
     * Entry point for both list kinds. When offline, the observer gets an error with a null reason
     * and no request is made. Otherwise the key's comment id picks replies or top-level comments.
     */
    @Override
    public void queryCommentList(CommentDataKey commentDataKey, ICommentObserver<List<CommentModel>> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94689")) {
            ipChange.ipc$dispatch("94689", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (!NetworkUtil.isNetworkConnected()) {
            CommentDataDispatcher.notifyError(iCommentObserver, null);
        } else if (hasCommentId(commentDataKey)) {
            loadReplyList(commentDataKey, iCommentObserver);
        } else {
            loadCommentList(commentDataKey, iCommentObserver);
        }
    }

    /**
     * Reads only the local cache, so it returns what earlier queries and notifications stored for
     * the key and makes no request.
     */
    @Override
    public CommentModel queryCommentModel(CommentDataKey commentDataKey) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94690") ? (CommentModel) ipChange.ipc$dispatch("94690", new Object[]{this, commentDataKey}) : this.localCache.queryCommentModel(commentDataKey);
    }

    /**
     * Created on first call with the shared remote cache, so its requests are released with the
     * others by onUnregister.
     */
    @Override
    public IPersonalCenterCommentService getPersonalCenterCommentService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94682")) {
            return (IPersonalCenterCommentService) ipChange.ipc$dispatch("94682", new Object[]{this});
        }
        if (this.mPersonalCenterCommentService == null) {
            this.mPersonalCenterCommentService = new PersonalCenterCommentServiceImpl(this.remoteCache);
        }
        return this.mPersonalCenterCommentService;
    }

    /**
     * Requests applaud status for the model itself and then for its direct replies as a list.
     */
    final void refreshApplaudStatus(CommentDataKey commentDataKey, CommentModel commentModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94665")) {
            ipChange.ipc$dispatch("94665", new Object[]{this, commentDataKey, commentModel});
            return;
        }
        getCommentFavDataService().queryApplaudStatus(commentDataKey, commentModel);
        refreshApplaudStatusList(commentDataKey, commentModel.getCommentReplies());
    }

    /**
     * Single point where list applaud queries go to the fav service; both list loaders and
     * refreshApplaudStatus use it.
     */
    final void refreshApplaudStatusList(CommentDataKey commentDataKey, List<CommentModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94664")) {
            ipChange.ipc$dispatch("94664", new Object[]{this, commentDataKey, list});
        } else {
            getCommentFavDataService().queryApplaudStatus(commentDataKey, list);
        }
    }

    /**
     * Posts a live comment. A null key, or STEnvironment.isMonkey() being true, ends at once with
     * notifyErrorCareReason and no reason. Otherwise it follows the same status, audit and insert
     * steps as addComment, differing only in the remote call.
     */
    @Override
    public void addLiveComment(final CommentDataKey commentDataKey, final CommentInputBean commentInputBean, final ICommentObserver<String> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94668")) {
            ipChange.ipc$dispatch("94668", new Object[]{this, commentDataKey, commentInputBean, iCommentObserver});
        } else if (commentDataKey == null || STEnvironment.isMonkey()) {
            CommentDataDispatcher.notifyErrorCareReason(iCommentObserver, null, null);
        } else {
            this.remoteCache.addLiveComment(commentDataKey, commentInputBean, new ResponseListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onErrorResponse(ErrorReason errorReason) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94650")) {
                        ipChange2.ipc$dispatch("94650", new Object[]{this, errorReason});
                        return;
                    }
                    CommentDataDispatcher.notifyErrorCareReason(iCommentObserver, null, errorReason);
                }

                @Override
                public void onResponse(NetResponse<JSONObject> netResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94651")) {
                        ipChange2.ipc$dispatch("94651", new Object[]{this, netResponse});
                    } else if (!CommentDataServiceImpl.this.handleResponseError(true, netResponse, iCommentObserver)) {
                        CommentHelper.checkAuditCommentEnable(commentInputBean, commentDataKey, new CommentHelper.AuditCommentEnableCallback() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onAuditCommentEnableValue(boolean z) {
                                IpChange ipChange3 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange3, "94649")) {
                                    ipChange3.ipc$dispatch("94649", new Object[]{this, Boolean.valueOf(z)});
                                } else if (z) {
                                    ToastManager.getInstance().showToast(STFeedsConfigHelper.instance().getUnAuditCommentBottomTipMessage(), 0);
                                    Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(commentDataKey.getArticleId(), null, null);
                                } else {
                                    CommentDataServiceImpl.this.handleAddCommentResponse(commentDataKey, netResponse, iCommentObserver);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs the base unregistration before releasing the remote cache; the null check keeps this
     * safe to call when no remote cache is set.
     */
    @Override
    public void onUnregister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94688")) {
            ipChange.ipc$dispatch("94688", new Object[]{this});
            return;
        }
        super.onUnregister();
        CommentRemoteCache commentRemoteCache = this.remoteCache;
        if (commentRemoteCache != null) {
            commentRemoteCache.onUnregister();
        }
    }

    /**
     * Older delete keyed by STCommentInfo. It makes no network check, leaves the local cache and
     * the count untouched, and on a good status returns the same info object to the observer.
     */
    @Override
    @Deprecated
    public void deleteComment(CommentDataKey commentDataKey, STCommentInfo sTCommentInfo, final ICommentObserver<STCommentInfo> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94676")) {
            ipChange.ipc$dispatch("94676", new Object[]{this, commentDataKey, sTCommentInfo, iCommentObserver});
            return;
        }
        final STCommentInfo sTCommentInfo2 = sTCommentInfo;
        this.remoteCache.deleteComment(commentDataKey, sTCommentInfo, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94661")) {
                    ipChange2.ipc$dispatch("94661", new Object[]{this, errorReason});
                    return;
                }
                CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94662")) {
                    ipChange2.ipc$dispatch("94662", new Object[]{this, netResponse});
                    return;
                }
                CommentDataServiceImpl.this.handleDeleteInfoResponse(netResponse, sTCommentInfo2, iCommentObserver);
            }
        });
    }

    /**
     * The status check and the notify run in a posted Runnable, like the other response handlers.
     */
    private void handleDeleteInfoResponse(final NetResponse<JSONObject> netResponse, final STCommentInfo sTCommentInfo, final ICommentObserver<STCommentInfo> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94673")) {
            ipChange.ipc$dispatch("94673", new Object[]{this, netResponse, sTCommentInfo, iCommentObserver});
            return;
        }
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "94663")) {
                    ipChange2.ipc$dispatch("94663", new Object[]{this});
                } else if (!CommentDataServiceImpl.this.hasResponseError(netResponse, iCommentObserver)) {
                    CommentDataDispatcher.notifyDataChange(iCommentObserver, sTCommentInfo);
                }
            }
        });
    }

    /**
     * Deletes a comment or a reply. The key must be non-null because isFirstList is read directly.
     * When offline, the observer gets a null-reason error. A first-list key calls remote
     * deleteComment, and any other key calls deleteReply; both finish in
     * handleDeleteCommentResponse.
     */
    @Override
    public void deleteComment(CommentDataKey commentDataKey, CommentModel commentModel, final ICommentObserver<CommentModel> iCommentObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94675")) {
            ipChange.ipc$dispatch("94675", new Object[]{this, commentDataKey, commentModel, iCommentObserver});
        } else if (!NetworkUtil.isNetworkConnected()) {
            CommentDataDispatcher.notifyError(iCommentObserver, null);
        } else if (commentDataKey.isFirstList()) {
            final CommentDataKey commentDataKey2 = commentDataKey;
            final CommentModel commentModel2 = commentModel;
            this.remoteCache.deleteComment(commentDataKey, commentModel, new ResponseListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onErrorResponse(ErrorReason errorReason) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94657")) {
                        ipChange2.ipc$dispatch("94657", new Object[]{this, errorReason});
                        return;
                    }
                    CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
                }

                @Override
                public void onResponse(NetResponse<JSONObject> netResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94658")) {
                        ipChange2.ipc$dispatch("94658", new Object[]{this, netResponse});
                        return;
                    }
                    CommentDataServiceImpl.this.handleDeleteCommentResponse(commentDataKey2, commentModel2, netResponse, iCommentObserver);
                }
            });
        } else {
            final CommentDataKey commentDataKey2 = commentDataKey;
            final CommentModel commentModel2 = commentModel;
            this.remoteCache.deleteReply(commentDataKey, commentModel, new ResponseListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onErrorResponse(ErrorReason errorReason) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94659")) {
                        ipChange2.ipc$dispatch("94659", new Object[]{this, errorReason});
                        return;
                    }
                    CommentDataDispatcher.notifyError(iCommentObserver, errorReason);
                }

                @Override
                public void onResponse(NetResponse<JSONObject> netResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94660")) {
                        ipChange2.ipc$dispatch("94660", new Object[]{this, netResponse});
                        return;
                    }
                    CommentDataServiceImpl.this.handleDeleteCommentResponse(commentDataKey2, commentModel2, netResponse, iCommentObserver);
                }
            });
        }
    }

    /**
     * Drops the local cache entry for this key, so the next query for it starts again from the
     * cache's initial page.
     */
    @Override
    public void clearCommentCache(CommentDataKey commentDataKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94670")) {
            ipChange.ipc$dispatch("94670", new Object[]{this, commentDataKey});
        } else {
            this.localCache.removeCache(commentDataKey);
        }
    }
}
