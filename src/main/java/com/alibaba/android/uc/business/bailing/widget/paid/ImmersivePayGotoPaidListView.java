/*
 * Builds a banner telling the user a paid item can be watched, which takes them to the order list
 * when tapped. Its text comes from the paidPopConfig dictionary, with string resources as
 * fallbacks, and a span sets the bold part. showWithAnimation makes the banner visible, moves it
 * up over 400 ms and posts hideTask to hide it 2 seconds later. A tap cancels that task, navigates
 * and hides the banner at once. hideWithAnimation resets the translation to 0, so the next show
 * animates from the same start.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class ImmersivePayGotoPaidListView extends LinearLayout {
    private static transient IpChange $ipChange;
    /**
     * Set through setArticle and read only for click tracking.
     */
    private Article article;
    /**
     * Posted by showWithAnimation. It hides the banner only when its context is an Activity that
     * AndTools reports active; otherwise the banner is left as it is.
     */
    private final Runnable hideTask = new Runnable() {
        private static transient IpChange $ipChange;

        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73902")) {
                ipChange.ipc$dispatch("73902", new Object[]{this});
            } else if ((ImmersivePayGotoPaidListView.this.getContext() instanceof Activity) && AndTools.isActivityActive((Activity) ImmersivePayGotoPaidListView.this.getContext())) {
                ImmersivePayGotoPaidListView.this.hideWithAnimation();
            }
        }
    };

    public ImmersivePayGotoPaidListView(Context context) {
        super(context);
        setOrientation(0);
        // A horizontal row whose children are centred vertically (gravity 16), with 12 dp padding
        // on each side and a 44 dp minimum height.
        setGravity(16);
        setBackgroundResource(R.drawable.st_feeds_pay_goto_paid_list_btn_bg);
        setFocusable(true);
        setClickable(true);
        int padding = AndTools.dp2px(context, 12.0f);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(AndTools.dp2px(context, 44.0f));
        TextView tvUnPay = new TextView(context);
        tvUnPay.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        tvUnPay.setTextSize(1, 13.5f);
        TypefaceManager.setTextViewDefaultFont(tvUnPay);
        // Each text piece is looked up in the paidPopConfig dictionary, with the string resource
        // as the fallback.
        String normalText = AguaEntry.getInstance().getDictValue("paidPopConfig", "normalText", ResHelper.getString(R.string.st_feeds_paid_and_goto_see_normal_text));
        String content = normalText + AguaEntry.getInstance().getDictValue("paidPopConfig", "boldText", ResHelper.getString(R.string.st_feeds_paid_and_goto_see_bold_text));
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Bold covers only the second piece: with a normal text of 5 characters and a bold text of
        // 3, the span runs from 5 to 8. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        ssb.setSpan(new StyleSpan(1), normalText.length(), content.length(), 33);
        tvUnPay.setText(ssb);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 lets the message take the spare width, pushing the action text and arrow to the
        // end of the row.
        params.weight = 1.0f;
        addView(tvUnPay, params);
        TextView tvGoTo = new TextView(context);
        tvGoTo.setText((String) AguaEntry.getInstance().getDictValue("paidPopConfig", "actionText", ResHelper.getString(R.string.st_feeds_paid_to_see)));
        tvGoTo.setTextSize(1, 13.5f);
        tvGoTo.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        TypefaceManager.setTextViewDefaultFont(tvGoTo);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
        params2.leftMargin = AndTools.dp2px(context, 10.0f);
        addView(tvGoTo, params2);
        TextView tvArrow = new IconFontTextView(context);
        tvArrow.setText(ResHelper.getText(R.string.icon_next_arrow));
        tvArrow.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        tvArrow.setTextSize(1, 11.0f);
        tvArrow.setGravity(17);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        params3.leftMargin = AndTools.dp2px(context, 4.0f);
        params3.gravity = 16;
        addView(tvArrow, params3);
        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "73841")) {
                    ipChange.ipc$dispatch("73841", new Object[]{this, view});
                    return;
                }
                PaidHelper.info("ImmersivePayGotoPaidListView", "onSafeClick", "goto my_favorite_page");
                BailingTracker.trackPayUnlockGoToSeeClick(ImmersivePayGotoPaidListView.this.article);
                // The pending auto-hide is removed before navigating and hiding, so it cannot fire
                // later on the already hidden banner.
                ImmersivePayGotoPaidListView.this.removeCallbacks(ImmersivePayGotoPaidListView.this.hideTask);
                STPageNavigation.navigate("dtxuexi://appclient/page/my_favorite_page?tab=order_list", ImmersivePayGotoPaidListView.this.getContext());
                ImmersivePayGotoPaidListView.this.hideWithAnimation();
            }
        });
    }

    public void hideWithAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73913")) {
            ipChange.ipc$dispatch("73913", new Object[]{this});
        } else if (getVisibility() != 8) {
            // An ObjectAnimator given one value animates from the current translation to 0, here
            // in zero time, putting the view back at rest before it goes GONE.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0.0f);
            animator.setDuration(0L);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            setVisibility(8);
        }
    }

    public void setArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73921")) {
            ipChange.ipc$dispatch("73921", new Object[]{this, article});
            return;
        }
        this.article = article;
    }

    public void showWithAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73925")) {
            ipChange.ipc$dispatch("73925", new Object[]{this});
        } else if (getVisibility() == 8) {
            setVisibility(0);
            // Moves the view up by the dimen value from its current translation, which is 0 after
            // hideWithAnimation, over 400 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
            animator.setDuration(400L);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // Any earlier pending hide is removed first, so only one auto-hide is queued.
            removeCallbacks(this.hideTask);
            postDelayed(this.hideTask, 2000L);
        }
    }
}
