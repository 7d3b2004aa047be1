/*
 * Builds the extra list view shown under web content, but only for a comment-type extend config.
 * It is a lazily created singleton: the holder class builds the one instance the first time
 * getInstance() runs. The factory asks the comment view factory for a comment list view. For the
 * "feeds_circle" config id it also switches the list adapter's comment model type. In every other
 * case it returns null, so callers must handle a missing view.
 */
package com.alibaba.android.uc.service.web.extendwebbiz;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.business.comment.commentlist.CommentListViewAdapter;
import com.alibaba.android.uc.business.comment.commentlist.ICommentListContract;
import com.alibaba.android.uc.business.comment.viewfactory.STCommentViewFactory;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

public class ExtendWebBizFactory {
    private static transient IpChange $ipChange;

    public static ExtendWebBizFactory getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "99368")) {
            return (ExtendWebBizFactory) $ipChange.ipc$dispatch("99368", new Object[0]);
        }

        // The JVM sets up InstanceHolder on first access, which gives lazy, thread-safe creation
        // of the instance without locking.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static ExtendWebBizFactory instance = new ExtendWebBizFactory();
    }

    public IDetailListView produceExtendWebBiz(Context context,
                                               BizParamConfig config,
                                               IObserver parentObserver,
                                               Bundle extended) {
        if (AndroidInstantRuntime.support($ipChange, "99369")) {
            return (IDetailListView) $ipChange.ipc$dispatch("99369", new Object[]{this, context, config, parentObserver, extended});
        }
        // Each link of the config chain is checked for null before the type is compared, so a
        // missing or partial config gives null and never throws.
        if (config == null
                || config.getCustomConfig() == null
                || config.getCustomConfig().getWebExtendBizConfig() == null
                || !StringUtil.equals(config.getCustomConfig().getWebExtendBizConfig().getType(), "comment")) {
            return null;
        }

        // Creation is delegated to the comment view factory held by STViewFactoryManager, which
        // passes on the parent observer and the extra bundle.
        ICommentListContract.AbstractCommentListView view = STViewFactoryManager
                .getInstance()
                .get(STCommentViewFactory.class)
                .create(context,
                        ICommentListContract.AbstractCommentListView.class,
                        parentObserver,
                        extended);
        // The adapter is changed only when a view was created, its adapter is a
        // CommentListViewAdapter, and the config id is "feeds_circle"; otherwise the view is
        // returned as the factory built it.
        if (view != null
                && view.getAdapter() instanceof CommentListViewAdapter
                && TextUtils.equals(config.getCustomConfig().getConfigId(), "feeds_circle")) {
            ((CommentListViewAdapter) view.getAdapter()).setCommentModelType(1);
        }
        // May still be null when the comment view factory did not create a view.
        return view;
    }

    private ExtendWebBizFactory() {

    }
}
