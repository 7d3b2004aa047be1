/*
 * A pull-to-refresh wrapper whose inner refreshable list is an ImmersiveRecyclerView, built by the
 * nested factory that the one-argument constructor passes to the base class. It declares three
 * refresh result codes: success 0, no more data 1 and failure 2.
 */
package com.alibaba.android.uc.business.bailing.widget.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshRecyclerView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 描述：支持下拉刷新的听单列表
 */
public class ImmersiveRefreshRecyclerView extends AbsPullToRefreshRecyclerView<ImmersiveRecyclerView> {
    public static final int REFRESH_FAILURE = 2;
    public static final int REFRESH_NO_MORE = 1;
    public static final int REFRESH_SUCCESS = 0;
    private static transient IpChange $ipChange;

    public static class ImmersiveRecyclerViewFactory extends AbsPullToRefreshRecyclerView.InternalRefreshableViewFactory<ImmersiveRecyclerView> {
        private static transient IpChange $ipChange;

        protected ImmersiveRecyclerViewFactory(@NonNull Context context) {
            super(context);
        }

        @Override
        public ImmersiveRecyclerView onCreateRefreshableView(Context context) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73450") ? (ImmersiveRecyclerView) ipChange.ipc$dispatch("73450", new Object[]{this, context}) : new ImmersiveRecyclerView(context);
        }
    }

    public ImmersiveRefreshRecyclerView(Context context) {
        this(context, new ImmersiveRecyclerViewFactory(context));
    }

    @Override
    public void setEmptyView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73469")) {
            ipChange.ipc$dispatch("73469", new Object[]{this, view});
            return;
        }
        super.setEmptyView(view);
        // After the base class takes the view, the inner list is given mEmptyPlaceholder rather
        // than the view passed in. The inner list's adapter-driven toggling therefore shows and
        // hides that placeholder.
        this.mRefreshableView.setEmptyView(this.mEmptyPlaceholder);
    }

    public ImmersiveRefreshRecyclerView(Context context, ImmersiveRecyclerViewFactory immersiveRecyclerViewFactory) {
        super(context, immersiveRecyclerViewFactory);
    }
}
