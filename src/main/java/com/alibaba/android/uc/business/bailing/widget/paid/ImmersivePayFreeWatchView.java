/*
 * Shows a try-watch badge for pay content: a horizontal row of op-mark labels taken from the
 * article's product, with an optional rounded background colour, that opens the product page when
 * tapped. setArticleData decides whether the article qualifies and sets needPaid and productUrl,
 * while updateViewVisibility records what the parent wants in visible. The view is shown only when
 * both flags are true. A tap in portrait navigates straight to the product URL; in landscape it
 * stores the URL on the shared PaidHelper instance and calls the SwitchScreenHandler instead.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.List;

public class ImmersivePayFreeWatchView extends LinearLayout {
    private static transient IpChange $ipChange;
    /**
     * Last article passed to setArticleData, used for click tracking.
     */
    private Article article;
    /**
     * Fixed at construction; decides between direct navigation and the switch-screen handler on
     * tap.
     */
    private final boolean landscape;
    /**
     * True only after setArticleData has built the marks for an article that needs paying and can
     * be tried; reset to false at the start of each call.
     */
    private boolean needPaid;
    private String productUrl;
    private SwitchScreenHandler switchScreenHandler;
    /**
     * Whether the parent last asked for VISIBLE; starts true.
     */
    private boolean visible;

    /**
     * Called on a landscape tap after the product URL is stored on PaidHelper. Without a handler,
     * the tap only stores the URL.
     */
    public interface SwitchScreenHandler {
        void onHandle();
    }

    public ImmersivePayFreeWatchView(Context context) {
        // Defaults to portrait, so taps navigate directly.
        this(context, false);
    }

    public void setArticleData(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73819")) {
            ipChange.ipc$dispatch("73819", new Object[]{this, article});
            return;
        }
        this.article = article;
        // Cleared first so that an article failing any check below cannot be shown by a later
        // updateViewVisibility.
        this.needPaid = false;
        // Articles that don't need paying, or can't be tried, are hidden at once.
        if (!PaidHelper.needPay(article) || !PaidHelper.canTrySee(article)) {
            setVisibility(8);
        } else if (!(((ArticleItem) article.getBean()).product == null || CollectionUtil.isEmpty(((ArticleItem) article.getBean()).product.simpleMarks))) {
            List<OpMark> marks = ((ArticleItem) article.getBean()).product.simpleMarks;
            if (marks.isEmpty()) {
                return;
            }
            // Old labels are removed so marks from a previous article don't pile up. Each mark
            // gets its own label, centred vertically with gravity 16.
            removeAllViews();
            for (OpMark opMark : marks) {
                OpMarkDescView descView = new OpMarkDescView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.gravity = 16;
                addView(descView, params);
                descView.bind(opMark);
            }
            if (!(((ArticleItem) article.getBean()).product.display_info == null || TextUtils.isEmpty(((ArticleItem) article.getBean()).product.display_info.getBackgroundColor()))) {
                try {
                    // Color.parseColor throws on a string it can't read; the catch logs it and
                    // keeps the background set in the constructor.
                    int color = Color.parseColor(((ArticleItem) article.getBean()).product.display_info.getBackgroundColor());
                    GradientDrawable d = new GradientDrawable();
                    // Shape 0 is a rectangle, here filled with the product colour and rounded to 4
                    // dp corners.
                    d.setShape(0);
                    d.setColor(color);
                    d.setCornerRadius((float) AndTools.dp2px(getContext(), 4.0f));
                    setBackground(d);
                } catch (Exception e) {
                    PaidHelper.error("ImmersivePayFreeWatchView", "setArticle", "error " + e);
                }
            }
            this.needPaid = true;
            this.productUrl = PaidHelper.getGoodsUrl(article);
            PaidHelper.info("ImmersivePayFreeWatchView", "setArticleData", " mNeedPaid = true mProductUrl = " + this.productUrl);
            // needPaid is already true here, so showing depends only on whether the parent last
            // asked for the view to be visible.
            if (this.visible && this.needPaid) {
                setVisibility(0);
            }
        }
    }

    public void setSwitchScreenHandler(SwitchScreenHandler handler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73826")) {
            ipChange.ipc$dispatch("73826", new Object[]{this, handler});
            return;
        }
        this.switchScreenHandler = handler;
    }

    public void updateViewVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73830")) {
            ipChange.ipc$dispatch("73830", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // Any value but 0 (VISIBLE) counts as not visible.
        boolean z = true;
        if (visibility != 0) {
            z = false;
        }
        this.visible = z;
        // When shown, the value is passed through unchanged, which is 0 at this point; otherwise
        // the view is GONE.
        if (this.visible && this.needPaid) {
            setVisibility(visibility);
        } else {
            setVisibility(8);
        }
    }

    public ImmersivePayFreeWatchView(Context context, boolean isLandscape) {
        super(context);
        this.visible = true;
        setId(PaidHelper.PAY_FREE_WATCH_VIEW_ID);
        this.landscape = isLandscape;
        // Orientation 0 is horizontal. The view is clickable, at least 26 dp tall, and GONE until
        // setArticleData and updateViewVisibility both allow it.
        setOrientation(0);
        setBackgroundResource(R.drawable.st_feeds_pay_free_time_btn_bg);
        setFocusable(true);
        setClickable(true);
        setPadding(AndTools.dp2px(context, 2.0f), 0, 0, 0);
        setMinimumHeight(AndTools.dp2px(context, 26.0f));
        setVisibility(8);
        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "73809")) {
                    ipChange.ipc$dispatch("73809", new Object[]{this, v});
                } else if (!TextUtils.isEmpty(ImmersivePayFreeWatchView.this.productUrl)) {
                    BailingTracker.trackPayUnlockPaidClick(ImmersivePayFreeWatchView.this.article, true);
                    PaidHelper.info("ImmersivePayFreeWatchView", "onSafeClick", " mIsLandscape = " + ImmersivePayFreeWatchView.this.landscape + " mProductUrl = " + ImmersivePayFreeWatchView.this.productUrl);
                    if (ImmersivePayFreeWatchView.this.landscape) {
                        // Landscape does not navigate here: the URL is stored on the shared
                        // PaidHelper instance and the handler, if set, is called.
                        PaidHelper.getInstance().setPostGotoPayProductUrl(ImmersivePayFreeWatchView.this.productUrl);
                        if (ImmersivePayFreeWatchView.this.switchScreenHandler != null) {
                            ImmersivePayFreeWatchView.this.switchScreenHandler.onHandle();
                            return;
                        }
                        return;
                    }
                    // Portrait opens the product URL directly in this view's context.
                    STPageNavigation.navigate(ImmersivePayFreeWatchView.this.productUrl, ImmersivePayFreeWatchView.this.getContext());
                }
            }
        });
    }
}
