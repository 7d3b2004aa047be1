/*
 * Builds, fills and tracks the recommendation-reason label on the immersive page.
 * createRecoReasonView makes a hidden label with the given height and margins. bindRecoReason
 * later fills it from the article's reason and tags the reason with the caller's biz code. When
 * the label ends up visible, it also attaches a throttled click that opens the reason's jump URL
 * and sends a real-time click event through trackRecoReasonClick.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;

/**
 * 【沉浸式播放页面】【接口】推荐语相关逻辑
 *
 */
public class ImmersiveRecoReasonHelper {
    /**
     * Article fields are always put in bizArgs, while the reason's type and text are added only
     * when present.
     */
    private static void trackRecoReasonClick(Article article, RecoReason recoReason, int pageType) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("content_footnote_mdl");
        clickEvent.setElement("recommend_reason_entrace_btn");

        HashMap<String, String> bizArgs = new HashMap<>();
        bizArgs.put("cid", String.valueOf(article.getChannelId()));
        bizArgs.put("content_id", article.getId());
        bizArgs.put("content_title", article.getTitle());
        bizArgs.put("style_type", String.valueOf(article.getStyle_type()));
        bizArgs.put("reco_id", article.getRecoid());

        if (recoReason != null) {
            bizArgs.put("recommend_type", String.valueOf(recoReason.bizType));
            if (recoReason.mark != null) {
                bizArgs.put("recommend_reason", recoReason.mark.getContent());
            }
        }

        // Page type 4 adds an action scene value; other page types send none.
        if (pageType == 4) {
            bizArgs.put("action_scene", "listen_immersive");
        }

        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);

        Seer.getTracker().track(clickEvent);
    }

    /**
     * A null view does nothing and a null article hides the label; in other cases
     * OpMarkDescView.bind decides visibility, which the code then reads back.
     */
    public static void bindRecoReason(Article article, OpMarkDescView iconDescView, int biz) {
        if (iconDescView == null) {
            return;
        }
        if (article == null) {
            iconDescView.setVisibility(View.GONE);
            return;
        }

        RecoReason recoReason = ArticleUtil.getRecoReason(article, true);
        iconDescView.bind(recoReason == null ? null : recoReason.mark, ResHelper.dpToPxI(4.0f));
        if (recoReason != null) {
            // The biz code is stored on the reason object itself, which is how the click event
            // later reports it as recommend_type.
            recoReason.bizType = biz;
        }

        // Padding and the click listener are set only when bind left the view visible; a label
        // with a background also gets horizontal padding from the dimen resource.
        if (iconDescView.getVisibility() == View.VISIBLE) {
            if (iconDescView.getBackground() != null) {
                final int newPaddingH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
                iconDescView.setPadding(newPaddingH, 0, newPaddingH, 0);
            }

            iconDescView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(final View v) {
                    // Clicks with an empty jump URL neither navigate nor send an event; tracking
                    // happens after navigation starts.
                    if (StringUtil.isNotEmpty(recoReason.jumpUrl)) {
                        STPageNavigation.navigate(recoReason.jumpUrl, v.getContext());
                        trackRecoReasonClick(article, recoReason, biz);
                    }
                }
            });
        }
    }

    public static OpMarkDescView createRecoReasonView(Context context, int sizeDp, Rect margins) {
        final OpMarkDescView iconDescView = new OpMarkDescView(context);
        iconDescView.updateLeftIconSize(14, 14);
        iconDescView.setVisibility(View.GONE);
        // sizeDp is used as the layout height exactly as given, and the margins, when not null,
        // are copied from the four sides of the rect.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sizeDp);
        if (margins != null) {
            lp.leftMargin = margins.left;
            lp.topMargin = margins.top;
            lp.rightMargin = margins.right;
            lp.bottomMargin = margins.bottom;
        }
        iconDescView.setLayoutParams(lp);

        // Returned hidden, so it stays GONE until bindRecoReason shows it.
        return iconDescView;
    }
}
