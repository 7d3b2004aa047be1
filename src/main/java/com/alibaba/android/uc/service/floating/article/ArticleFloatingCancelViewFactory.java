/*
 * Builds the article cancel floating view and its placement for the floating framework. createView
 * stores the context and reuses the view already recorded for type 3 in STFeedsFloatingManager
 * when that view is an ArticleFloatingCancelView. createConfig then uses that context to place the
 * view at the bottom-right of the visible content area with a 200 ms slide-in.
 */
package com.alibaba.android.uc.service.floating.article;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ArticleFloatingCancelViewFactory implements IFloatingViewFactory {
    private static transient IpChange $ipChange;
    /**
     * Set by createView and read by createConfig; until createView runs it is null, so
     * createConfig skips the first height source.
     */
    Context context;

    @Override // com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory
    public FloatingConfig createConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95792")) {
            return (FloatingConfig) ipChange.ipc$dispatch("95792", new Object[]{this});
        }
        // Relative-to-self offsets from 1.0 to 0.0 on both axes: the view starts one own width to
        // the right and one own height down, then slides into place.
        Animation translateAnimation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        translateAnimation.setDuration(200);
        Animation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 1.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation2.setDuration(200);
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_article_floating_cancel_bg_big_size);
        Context context2 = this.context;
        // Height sources, first match wins: the view with id 16908290 in the stored Activity, else
        // the same view in the resumed activity, else the full screen height from SystemInfo.
        int screenHeight = ((context2 instanceof Activity) && ((Activity) context2).findViewById(16908290) != null) ? ((Activity) this.context).findViewById(16908290).getHeight() : (STAppContext.instance().getResumeActivity() == null || STAppContext.instance().getResumeActivity().findViewById(16908290) == null) ? SystemInfo.INSTANCE.getScreenHeight(this.context) : STAppContext.instance().getResumeActivity().findViewById(16908290).getHeight();
        // Anchors the big circle's bottom-right corner at the area's bottom-right corner: with
        // width 1080, height 2000 and size 300, the start is (780, 1700). The view is not sticky,
        // has drag flags 0 and uses type FLOATING_ARTICLE_CANCEL.
        return new FloatingConfig.Builder().setStartX(SystemInfo.INSTANCE.getScreenWidth(this.context) - dimenInt).setStartY(screenHeight - dimenInt).setIsSticky(false).setDragFlags(0).setFloatingType(3).setShowAnimation(translateAnimation).build();
    }

    @Override // com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory
    public ArticleFloatingCancelView createView(Context context2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95793")) {
            return (ArticleFloatingCancelView) ipChange.ipc$dispatch("95793", new Object[]{this, context2});
        }
        this.context = context2;
        IFloatingView floatingView = STFeedsFloatingManager.getInstance().getFloatingView(3);
        if (!(floatingView instanceof ArticleFloatingCancelView)) {
            return new ArticleFloatingCancelView(context2);
        }
        return (ArticleFloatingCancelView) floatingView;
    }
}
