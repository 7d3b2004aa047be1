/*
 * Small redirection button shown on an immersive card. bindData stores the article and binds
 * display info derived from it. If the view ends up visible, it also adjusts padding and installs
 * a throttled click listener that records a click stat and navigates to the resolved URL. The
 * stored article is state shared across calls: clear() nulls it, which makes canShow() false and
 * turns later clicks into no-ops. URL resolution, whole-card clicks and praise refresh are handed
 * to RedirectionActions with this view passed in.
 */
package com.alibaba.android.uc.business.bailing.widget.redirection;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import unnamed.RedirectionActions;

/**
 * 沉浸式小卡片业务导流按钮
 */
public class ImmersiveSmallRedirectionView extends OpMarkDescView implements IImmersiveRedirectionView {

    /**
     * Last bound article. The click handler reads this field at click time instead of a captured
     * value, so calling clear() before a click cancels navigation.
     */
    private Article article;

    public ImmersiveSmallRedirectionView(Context context) {
        super(context);
        updateLeftIconSize(18, 18);
    }

    @Override
    public void bindData(Article article, Article parent) {
        this.article = article;
        bind(RedirectionConfigUtils.getSmallRedirectionInfo(article));
        // Visibility is checked after bind, so the listener is set only when the bound info leaves
        // the view visible; otherwise no listener is set by this call.
        if (getVisibility() == VISIBLE) {
            // With a background, both horizontal paddings become the 4 dimen and vertical padding
            // becomes zero; without one, padding is left untouched.
            if(getBackground() != null) {
                int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
                setPadding(dimenInt, 0, dimenInt, 0);
            }
            setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Null after clear(), so the click is ignored.
                    if (ImmersiveSmallRedirectionView.this.article == null) {
                        return;
                    }
                    // A null or empty article URL only logs a trace line; no stat is recorded and
                    // no navigation happens.
                    if (StringUtil.isEmptyWithNull(ImmersiveSmallRedirectionView.this.article.getUrl())) {
                        ImmersiveTraceUtils.windowTraceInfo("业务导流小卡点击跳转失败，url为空，请检查");
                        return;
                    }
                    // The stat is recorded before navigating and uses the parent captured from the
                    // bindData call that installed this listener.
                    BailingTracker.statRedirectionClickOrExposure(ImmersiveSmallRedirectionView.this.article, parent, true, false);
                    // The target comes from RedirectionActions, not directly from
                    // article.getUrl(), which is only checked for emptiness above.
                    String url = getRedirectionUrl(ImmersiveSmallRedirectionView.this.article);
                    MallStatisticHandleUtils.printLog("百灵业务导流小卡跳转链接:" + url);
                    STPageNavigation.navigate(url, v.getContext());
                }
            });
        }
    }

    @Override
    public boolean canShow() {
        return article != null;
    }

    @Override
    public void clear() {
        this.article = null;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public String getRedirectionUrl(Article data) {
        return RedirectionActions.getRedirectionUrl(this, data);
    }

    @Override
    public void performRedirectionWholeClick(Article data) {
        RedirectionActions.performRedirectionWholeClick(this, data);
    }

    @Override
    public void refreshUIIfNeed(boolean isPraise) {
        RedirectionActions.refreshUIIfNeed(this, isPraise);
    }
}
