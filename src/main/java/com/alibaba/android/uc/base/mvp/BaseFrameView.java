/*
 * Gives MVP views a FrameLayout base that creates its presenter, builds its children and passes
 * window attach and detach on to that presenter. Construction runs in a fixed order:
 * super(context), then the field initializer calling bindPresenter, then onPreInitView, then
 * initViews. Each of the four show methods hides the three other states through hide methods that
 * are empty here, so a show call has a visible effect only when a subclass overrides them. Every
 * method except addNetTipsView first asks AndroidInstantRuntime.support about its key and, if that
 * answers true, dispatches through $ipChange.
 */
package com.alibaba.android.uc.base.mvp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.NetTipsHelper;

public abstract class BaseFrameView<V extends IBaseView, P extends BasePresenter<V>> extends FrameLayout implements
        IBaseView<P> {
    private static transient IpChange $ipChange;
    /**
     * Filled by bindPresenter during construction, before onPreInitView and initViews and before
     * any subclass field initializers run, so an override of bindPresenter cannot rely on subclass
     * fields. A null result is tolerated by the attach and detach handlers.
     */
    protected P presenter = bindPresenter();

    /**
     * onPreInitView runs before initViews, so setup the child views depend on belongs there, and
     * both methods already see the bound presenter.
     */
    public BaseFrameView(@NonNull Context context) {
        super(context);
        onPreInitView(context);
        initViews();
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public Context context() {
        return (Context) (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15638") ?
            BaseFrameView.$ipChange.ipc$dispatch("15638", new Object[]{this}) : getContext());
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public P getPresenter() {
        return (P) (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15710") ?
            BaseFrameView.$ipChange.ipc$dispatch("15710", new Object[]{this}) : this.presenter);
    }

    @Override // android.view.ViewGroup
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16038")) {
            BaseFrameView.$ipChange.ipc$dispatch("16038", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // The framework attach runs first, so the view is attached before the presenter's
        // onAttach; the null check covers a bindPresenter that returned null.
        P p = this.presenter;
        if (p != null) {
            p.onAttach();
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16053")) {
            BaseFrameView.$ipChange.ipc$dispatch("16053", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Mirrors attach: the framework detach runs before the presenter's onDetach, and the null
        // check again covers a missing presenter.
        P p = this.presenter;
        if (p != null) {
            p.onDetach();
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void showContent() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16172")) {
            BaseFrameView.$ipChange.ipc$dispatch("16172", new Object[]{this});
            return;
        }
        // Each show method hides exactly the three states other than its own, so adding another
        // state means updating all four methods.
        hideErrorView();
        hideLoading();
        hideEmptyView();
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void showEmptyView() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16202")) {
            BaseFrameView.$ipChange.ipc$dispatch("16202", new Object[]{this});
            return;
        }
        hideErrorView();
        hideLoading();
        hideContent();
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void showErrorView(View.OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16251")) {
            BaseFrameView.$ipChange.ipc$dispatch("16251", new Object[]{this, onClickListener});
            return;
        }
        // The listener is not used here; only an override can attach it to an error view.
        hideEmptyView();
        hideLoading();
        hideContent();
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void showLoading() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16288")) {
            BaseFrameView.$ipChange.ipc$dispatch("16288", new Object[]{this});
            return;
        }
        hideContent();
        hideEmptyView();
        hideErrorView();
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void addNetTipsView() {
        // The only method here with no dispatch check; it simply hands this frame to
        // NetTipsHelper.addNetTipsView.
        NetTipsHelper.addNetTipsView(this);
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void hideContent() {
        // When support is true the dispatch runs without a return and control falls through to the
        // empty body, so either way nothing else happens here.
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15747")) {
            BaseFrameView.$ipChange.ipc$dispatch("15747", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void hideEmptyView() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15884")) {
            BaseFrameView.$ipChange.ipc$dispatch("15884", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void hideErrorView() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15947")) {
            BaseFrameView.$ipChange.ipc$dispatch("15947", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void hideLoading() {
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "15997")) {
            BaseFrameView.$ipChange.ipc$dispatch("15997", new Object[]{this});
        }
    }

    protected void onPreInitView(Context context) {
        // Empty hook called from the constructor, before initViews.
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16064")) {
            BaseFrameView.$ipChange.ipc$dispatch("16064", new Object[]{this, context});
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void refreshData() {
        // Does nothing in this class, and it does not call the presenter's refreshData.
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16080")) {
            BaseFrameView.$ipChange.ipc$dispatch("16080", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.uc.base.mvp.IBaseView
    public void showToast(String str) {
        // Empty here, so the message is dropped unless a subclass overrides this method.
        if (AndroidInstantRuntime.support(BaseFrameView.$ipChange, "16298")) {
            BaseFrameView.$ipChange.ipc$dispatch("16298", new Object[]{this, str});
        }
    }
}
