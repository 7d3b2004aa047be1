/*
 * Holds the paging state and delete observers for the personal-center comment history and passes
 * requests to ICommentDataService. requestData asks the personal-center comment service for the
 * current page of 50 items and moves to the next page only after a success; setPage and getPage
 * let callers reset or read the page. deleteCommentItem sends a delete through the same service
 * and passes its result to every observer added with registerDeleteObserver, which are held as
 * weak references. The add, update and praise methods and init do nothing apart from the dispatch
 * check.
 */
package com.alibaba.android.uc.business.personal.comment.model;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.EquatableWeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CommentErrorCallbacks;

/**
 * 个人中心评论的数据模型
 */
public class STPersonalCenterCommentDataModel {
    private static transient IpChange $ipChange;
    private static final String TAG = "STPersonalCenterCommentDataModel";
    /**
     * Replaced by a new CommentDataKey in the constructor and passed unchanged to every service
     * call.
     */
    private CommentDataKey dataKey = null;
    /**
     * Weak references let a registered observer be collected once nothing else holds it; its
     * cleared entry stays in the set and is skipped when notifying.
     */
    private Set<EquatableWeakReference<ICommentObserver<STCommentInfo>>> deleteObservers = new HashSet<>();
    /**
     * 1-based page number sent with the next requestData; it starts at 1 and goes up by one after
     * each successful load.
     */
    private int page = 1;

    public STPersonalCenterCommentDataModel() {
        this.dataKey = new CommentDataKey();
        // init has no effect beyond the dispatch check, so construction only sets up dataKey.
        init();
    }

    private void notifyDataChange(Iterator<EquatableWeakReference<ICommentObserver<STCommentInfo>>> iterator, STCommentInfo commentInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89622")) {
            change.ipc$dispatch("89622", new Object[]{this, iterator, commentInfo});
            return;
        }
        // AssertUtil.mustInUiThread is called before any observer is reached, so these callbacks
        // are expected on the UI thread.
        AssertUtil.mustInUiThread();
        while (iterator.hasNext()) {
            EquatableWeakReference<ICommentObserver<STCommentInfo>> ref = iterator.next();
            // An observer that has been collected is skipped, not removed from the set.
            if (ref.get() != null) {
                ref.get().onDataChange(commentInfo);
            }
        }
    }

    private void notifyError(Iterator<EquatableWeakReference<ICommentObserver<STCommentInfo>>> iterator, int status, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89623")) {
            change.ipc$dispatch("89623", new Object[]{this, iterator, Integer.valueOf(status), msg});
            return;
        }
        AssertUtil.mustInUiThread();
        while (iterator.hasNext()) {
            EquatableWeakReference<ICommentObserver<STCommentInfo>> ref = iterator.next();
            // Same handling as notifyDataChange: collected observers are skipped and the rest get
            // status and message unchanged.
            if (ref.get() != null) {
                ref.get().onError(status, msg);
            }
        }
    }

    public void deleteCommentItem(STCommentInfo commentInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89620")) {
            change.ipc$dispatch("89620", new Object[]{this, commentInfo});
            return;
        }
        // The result goes to the whole delete-observer set, not back to the caller. Callers must
        // register with registerDeleteObserver before deleting to hear the outcome.
        Services.get(ICommentDataService.class).deleteComment(this.dataKey, commentInfo, new ICommentObserver<STCommentInfo>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onError(int status, String message) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89619")) {
                    change.ipc$dispatch("89619", new Object[]{this, Integer.valueOf(status), message});
                    return;
                }
                STPersonalCenterCommentDataModel model = STPersonalCenterCommentDataModel.this;
                // Passes the failure on with the status and message unchanged.
                model.notifyError(model.deleteObservers.iterator(), status, message);
            }

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onDataChange(STCommentInfo commentInfo) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89618")) {
                    change.ipc$dispatch("89618", new Object[]{this, commentInfo});
                    return;
                }
                STPersonalCenterCommentDataModel model = STPersonalCenterCommentDataModel.this;
                model.notifyDataChange(model.deleteObservers.iterator(), commentInfo);
            }

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onError(int status, String message, ErrorReason reason) {
                // The three-argument error is passed, together with this callback, to
                // CommentErrorCallbacks.onError.
                CommentErrorCallbacks.onError(this, status, message, reason);
            }
        });
    }

    public int getPage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89621")) {
            return ((Integer) change.ipc$dispatch("89621", new Object[]{this})).intValue();
        }
        // Starting from page 1, after n successful requestData calls this returns n + 1.
        return this.page;
    }

    private void init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89627")) {
            change.ipc$dispatch("89627", new Object[]{this});
        }
    }

    public void praiseCommentItem(STCommentInfo commentInfo) {
        // Has no effect apart from the dispatch check.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89624")) {
            change.ipc$dispatch("89624", new Object[]{this, commentInfo});
        }
    }

    public void registerAddObserver(ICommentObserver<STCommentInfo> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89625")) {
            change.ipc$dispatch("89625", new Object[]{this, observer});
        }
    }

    public void registerDeleteObserver(ICommentObserver<STCommentInfo> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89626")) {
            change.ipc$dispatch("89626", new Object[]{this, observer});
            return;
        }
        // Each call builds a new wrapper, so whether a repeated registration is a duplicate
        // depends on how EquatableWeakReference defines equality.
        this.deleteObservers.add(new EquatableWeakReference<>(observer));
    }

    public void registerUpdateObserver(ICommentObserver<STCommentInfo> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89628")) {
            change.ipc$dispatch("89628", new Object[]{this, observer});
        }
    }

    public void requestData(final ICommentObserver<List<STCommentInfo>> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89629")) {
            change.ipc$dispatch("89629", new Object[]{this, observer});
            return;
        }
        // The page size is fixed at 50, and the page number is read from page when the request is
        // sent. A failure leaves page unchanged, so the next call asks for the same page again.
        Services.get(ICommentDataService.class).getPersonalCenterCommentService().queryCommentHistory(this.dataKey, this.page, 50, new ICommentObserver<List<STCommentInfo>>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onError(int status, String message) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89617")) {
                    change.ipc$dispatch("89617", new Object[]{this, Integer.valueOf(status), message});
                    return;
                }
                String tag = STPersonalCenterCommentDataModel.TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("onError-----status:");
                sb.append(status);
                sb.append(" msg:");
                sb.append(message);
                // observer may be null, in which case the failure goes nowhere.
                if (observer != null) {
                    observer.onError(status, message);
                }
            }

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onDataChange(List<STCommentInfo> commentInfoList) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89616")) {
                    change.ipc$dispatch("89616", new Object[]{this, commentInfoList});
                    return;
                }
                String str = STPersonalCenterCommentDataModel.TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("onDataChange-----commentInfoList:");
                sb.append(commentInfoList.size());
                sb.append("--");
                // page goes up only after observer.onDataChange returns, so a requestData started
                // from inside that callback still asks for the same page. For example, page 1
                // loads, the observer runs, and only then does page become 2.
                if (observer != null) {
                    observer.onDataChange(commentInfoList);
                }
                // 请求成功后翻到下一页
                STPersonalCenterCommentDataModel.this.page++;
            }

            @Override // com.alibaba.android.uc.service.dataservice.comment.ICommentObserver
            public void onError(int status, String message, ErrorReason reason) {
                CommentErrorCallbacks.onError(this, status, message, reason);
            }
        });
    }

    public void setPage(int page) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89630")) {
            change.ipc$dispatch("89630", new Object[]{this, Integer.valueOf(page)});
            return;
        }
        // No range check is made; setPage(1) restarts from the first page, and the next successful
        // load moves on to 2.
        this.page = page;
    }

    public void unregisterAddObserver(ICommentObserver<STCommentInfo> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89631")) {
            change.ipc$dispatch("89631", new Object[]{this, observer});
        }
    }

    public void unregisterDeleteObserver(ICommentObserver<STCommentInfo> observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89632")) {
            change.ipc$dispatch("89632", new Object[]{this, observer});
            return;
        }
        // A new wrapper is built for the lookup, so removal works only if EquatableWeakReference
        // treats wrappers of the same observer as equal.
        this.deleteObservers.remove(new EquatableWeakReference<>(observer));
    }

    public void unregisterUpdateObserver(ICommentObserver<STCommentInfo> observer) {
        // Like the add registration methods, this has no effect apart from the dispatch check.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89633")) {
            change.ipc$dispatch("89633", new Object[]{this, observer});
        }
    }
}
