/*
 * Hosts the large, small and live redirection views stacked in one FrameLayout and shows at most
 * one of them, the one matching the style RedirectionConfigUtils reports for the article. All
 * three children start GONE. bindData goes through bindByStyle, which shows and binds the matching
 * child, clears and hides the others, then sets the container's visibility from whether any child
 * is still visible. Other interface calls fan out over the SparseArray of children, so a style
 * with no entry matches nothing and leaves everything hidden.
 */
package com.alibaba.android.uc.business.bailing.widget.redirection;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.RedirectionActions;

public class ImmersiveRedirectionView extends FrameLayout implements IImmersiveRedirectionView {
    private static transient IpChange $ipChange;

    /**
     * SparseArray iterates in ascending key order, so children are visited as large, small, live.
     */
    private final SparseArray<IImmersiveRedirectionView> viewsByStyle = new SparseArray<>();

    private ImmersiveLargeRedirectionView largeView;
    private ImmersiveSmallRedirectionView smallView;
    private ImmersiveLiveRedirectionView liveView;



    public ImmersiveRedirectionView(Context context){
        super(context);
        // Large and live children fill the width with wrapped height; the small one wraps its
        // width and has a fixed height from the 26 dimen.
        largeView = new ImmersiveLargeRedirectionView(context);
        largeView.setVisibility(View.GONE);
        addView(largeView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        smallView = new ImmersiveSmallRedirectionView(context);
        smallView.setVisibility(View.GONE);
        addView(smallView, new LayoutParams(
                LayoutParams.WRAP_CONTENT,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26)));

        liveView = new ImmersiveLiveRedirectionView(context);
        liveView.setVisibility(View.GONE);
        addView(liveView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        // keys are the redirection styles returned by RedirectionConfigUtils.getRedirectionStyle
        viewsByStyle.put(0,largeView);
        viewsByStyle.put(1,smallView);
        viewsByStyle.put(2,liveView);
    }

    private void bindByStyle(Article article, Article extraArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75885")){
            ipChange.ipc$dispatch("75885",new Object[]{this, article, extraArticle});
            return;
        }
        // The style is read once per bind and compared against each key.
        int redirectionStyle = RedirectionConfigUtils.getRedirectionStyle(article);

        for (int i = 0; i < viewsByStyle.size(); i++) {
            int style = viewsByStyle.keyAt(i);
            IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
            if (view == null) {
                continue;
            }
            if (style == redirectionStyle) {
                // setVisible(true) comes before bindData so that a child can still hide itself
                // while binding, and that later call wins. For example, with style 2 and a room
                // that is not bookable, the live view is set VISIBLE and then GONE, the others are
                // hidden, and the container ends GONE.
                view.setVisible(true);
                view.bindData(article, extraArticle);
            } else {
                // Clearing before hiding lets the live child drop its room listener and bound
                // article whenever another style takes over.
                view.clear();
                view.setVisible(false);
            }
        }
        // If the style matches no key, every child is hidden and the container itself becomes
        // GONE.
        setVisibility(isAnyVisible() ? VISIBLE : GONE);
    }

    /**
     * Returns true at the first child that reports VISIBLE.
     */
    private boolean isAnyVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75888")){
            return (boolean) ipChange.ipc$dispatch("75888",new Object[]{this});
        }
        for (int i = 0; i < viewsByStyle.size(); i++) {
            IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
            if (view != null && view.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private void clearAll(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75891")){
            ipChange.ipc$dispatch("75891",new Object[]{this});
            return;
        }
        // Clears every child but leaves each one's visibility untouched.
        for (int i = 0; i < viewsByStyle.size(); i++) {
            IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
            if (view == null) {
                continue;
            }
            view.clear();
        }
    }

    @Override
    public void bindData(Article article, Article obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75884")){
            ipChange.ipc$dispatch("75884",new Object[]{this, article, obj});
            return;
        }
        // obj is the companion article that the children receive as extraArticle.
        bindByStyle(article, obj);
    }

    @Override
    public boolean canShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75886")){
            return (boolean) ipChange.ipc$dispatch("75886",new Object[]{this});
        }
        for (int i = 0; i < viewsByStyle.size(); i++) {
            IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
            if (view != null) {
                boolean isVisible = view.isVisible();
                boolean canShow = view.canShow();
                // A child counts only when it is both visible and able to show; a visible live
                // child whose room is no longer bookable yields false.
                if (isVisible && canShow) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75889")){
            ipChange.ipc$dispatch("75889",new Object[]{this});
            return;
        }
        clearAll();
    }

    @Override
    public boolean isVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75892")){
            return (boolean) ipChange.ipc$dispatch("75892",new Object[]{this});
        }
        // Reports the container's own visibility, which bindByStyle derives from its children.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void performRedirectionWholeClick(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75894")){
            ipChange.ipc$dispatch("75894",new Object[]{this, article});
            return;
        }
        for (int i = 0; i < viewsByStyle.size(); i++) {
            // The style is recomputed from the passed article on each pass. The chosen child may
            // ignore that article and use the one it has bound, as the live view does.
            if (viewsByStyle.keyAt(i) == RedirectionConfigUtils.getRedirectionStyle(article)){
                IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
                if (view != null){
                    view.performRedirectionWholeClick(article);
                }
            }
        }
    }

    @Override
    public void refreshUIIfNeed(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75896")){
            ipChange.ipc$dispatch("75896",new Object[]{this, needRefresh});
            return;
        }
        for (int i = 0; i < viewsByStyle.size(); i++) {
            IImmersiveRedirectionView view = viewsByStyle.valueAt(i);
            // Forwards only to children whose canShow is true, whether or not they are visible;
            // each child applies its own checks again.
            if (view != null && view.canShow()) {
                view.refreshUIIfNeed(needRefresh);
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"75899")){
            ipChange.ipc$dispatch("75899",new Object[]{this, isVisible});
            return;
        }
        // Sets only the container's visibility; children keep theirs.
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public String getRedirectionUrl(Article article){
        // The URL is built by RedirectionActions with the container itself as the view argument.
        return RedirectionActions.getRedirectionUrl(this, article);
    }
}
