/*
 * Shows an article's half-screen web view fragment inside a full-size black container whose
 * visibility drives the fragment's lifetime. VISIBLE attaches the fragment, creating it on first
 * use, and GONE notifies the dismiss listener, then destroys the web view and clears the
 * container. setArticleData must be called before show, otherwise nothing is attached. The view
 * needs an id and a FragmentActivity context, because the fragment replaces into getId(). Closing
 * the half-screen window and detaching from the window both end in dismiss.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.uc.service.web.halfscreen.IHsWebViewFragmentEventListener;
import com.alibaba.android.uc.service.web.halfscreen.STWebViewHalfScreenFragment;
import com.alibaba.android.uc.service.web.halfscreen.STWebViewPanelWidget;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class WebViewPanelView extends FrameLayout implements IHsWebViewFragmentEventListener {
    private static transient IpChange $ipChange;
    private Article articleData;
    private OnWebViewPanelDismissListener dismissListener;
    /**
     * Created lazily in attachFragment and set to null in detachFragment, so each show after a
     * dismiss builds a new fragment.
     */
    private STWebViewHalfScreenFragment halfScreenFragment;

    public interface OnWebViewPanelDismissListener {
        void onPanelDismiss();
    }

    public WebViewPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WebViewPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WebViewPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Does nothing without an article. The fragment is built from the article with mode 2 and
     * reports its close event back to this view.
     */
    private void attachFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75715")) {
            ipChange.ipc$dispatch("75715", new Object[]{this});
            return;
        }
        Article article = this.articleData;
        if (article != null) {
            if (this.halfScreenFragment == null) {
                this.halfScreenFragment = STWebViewPanelWidget.newInstance(article, 2);
                this.halfScreenFragment.setHalfScreenFragmentEventListener(this);
            }
            if (this.halfScreenFragment != null && (getContext() instanceof FragmentActivity)) {
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().replace(getId(), this.halfScreenFragment).commitAllowingStateLoss();
            }
        }
    }

    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75722")) {
            ipChange.ipc$dispatch("75722", new Object[]{this});
            return;
        }
        setBackground(ResHelper.getDrawable(R.color.common_default_black_color));
        // MATCH_PARENT in both directions makes the panel fill a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Tears down the web view, drops the fragment reference and removes the container's child
     * views.
     */
    private void detachFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75728")) {
            ipChange.ipc$dispatch("75728", new Object[]{this});
            return;
        }
        STWebViewHalfScreenFragment sTWebViewHalfScreenFragment = this.halfScreenFragment;
        if (sTWebViewHalfScreenFragment != null) {
            sTWebViewHalfScreenFragment.destroyWebViewByUser();
            this.halfScreenFragment = null;
        }
        removeAllViews();
    }

    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75720")) {
            ipChange.ipc$dispatch("75720", new Object[]{this});
            return;
        }
        setVisibility(View.GONE);
    }

    @Override // android.view.View, android.view.ViewGroup
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75724")) {
            ipChange.ipc$dispatch("75724", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // dismiss goes through setVisibility(GONE), so the listener is notified and detachFragment
        // runs when the view leaves the window.
        dismiss();
        STWebViewHalfScreenFragment sTWebViewHalfScreenFragment = this.halfScreenFragment;
        if (sTWebViewHalfScreenFragment != null) {
            sTWebViewHalfScreenFragment.destroyWebViewByUser();
        }
    }

    /**
     * Called by the fragment when its half-screen window closes; it hides the panel through the
     * same path as dismiss.
     */
    @Override // com.alibaba.android.uc.service.web.halfscreen.IHsWebViewFragmentEventListener
    public void onHalfScreenWindowClosed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75726")) {
            ipChange.ipc$dispatch("75726", new Object[]{this});
            return;
        }
        dismiss();
    }

    public void setArticleData(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75730")) {
            ipChange.ipc$dispatch("75730", new Object[]{this, article});
            return;
        }
        this.articleData = article;
    }

    public void setOnPanelDismissListener(OnWebViewPanelDismissListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75732")) {
            ipChange.ipc$dispatch("75732", new Object[]{this, listener});
            return;
        }
        this.dismissListener = listener;
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75734")) {
            ipChange.ipc$dispatch("75734", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        super.setVisibility(visibility);
        // 8 is View.GONE and 0 is View.VISIBLE; INVISIBLE neither attaches nor detaches. The
        // listener is notified before the fragment is torn down.
        if (visibility == 8) {
            OnWebViewPanelDismissListener onWebViewPanelDismissListener = this.dismissListener;
            if (onWebViewPanelDismissListener != null) {
                onWebViewPanelDismissListener.onPanelDismiss();
            }
            detachFragment();
        } else if (visibility == 0) {
            attachFragment();
        }
    }

    /**
     * Attaching happens through setVisibility(VISIBLE), so calling show again replaces the same
     * fragment again.
     */
    public void show() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75737")) {
            ipChange.ipc$dispatch("75737", new Object[]{this});
            return;
        }
        setVisibility(View.VISIBLE);
    }
}
