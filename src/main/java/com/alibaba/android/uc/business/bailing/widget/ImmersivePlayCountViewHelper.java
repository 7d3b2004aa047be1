/*
 * Builds a horizontal row inside a caller-supplied LinearLayout that holds a count mark view and a
 * publish-date text, and keeps both in step with the bound Article. attach creates the row and its
 * two children, replacing any left from an earlier attach. bind stores the article, refreshes the
 * count mark first and then the date, whose left padding depends on whether the mark ended up
 * visible. For item type 67 articles with a positive visitCnt, a delayed task pushes that count to
 * ISTDataSyncService, and detach cancels it. updateViewVisibility re-applies the same show and
 * hide rules when the host changes visibility.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ImmersivePlayCountViewHelper {
    /**
     * Every method first asks AndroidInstantRuntime.support with its own key; when that returns
     * true, the call is handed to this field and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Last article passed to bind; the sync task and updateViewVisibility read it, so they act on
     * the most recent bind and see null before the first one.
     */
    private Article article;
    private LinearLayout container;
    private OpMarkDescView opMarkView;
    private TextView publishTimeView;
    /**
     * One shared Runnable instance, so ThreadManager.removeRunnable can cancel a pending post; it
     * reads the article again when it runs, because bind may have replaced it during the delay.
     */
    private Runnable visitCountSyncTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "70486")) {
                change.ipc$dispatch("70486", new Object[]{this});
                return;
            }
            // Same conditions as the scheduling check in updateOpMarkView; the null check covers a
            // run after the article field was never set.
            if (ImmersivePlayCountViewHelper.this.article != null && ImmersivePlayCountViewHelper.this.article.getItem_type() == 67 && ImmersivePlayCountViewHelper.this.article.getBean().visitCnt > 0) {
                Services.get(ISTDataSyncService.class).syncData(ImmersivePlayCountViewHelper.this.article.getId(), Integer.valueOf(ImmersivePlayCountViewHelper.this.article.getBean().visitCnt));
            }
        }
    };

    /**
     * Does nothing before attach has created the mark view; hides the mark when canShow is false,
     * otherwise shows it and binds the count info fetched with key "3" for item type 67 and "2"
     * for any other type.
     */
    private void updateOpMarkView(Article article2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70499")) {
            change.ipc$dispatch("70499", new Object[]{this, article2});
            return;
        }
        if (this.opMarkView != null) {
            boolean canShow = canShow(article2);
            if (!canShow) {
                this.opMarkView.setVisibility(View.GONE);
                return;
            }
            this.opMarkView.setVisibility(View.VISIBLE);
            OpMark displayCountInfo = ArticleUtil.getDisplayCountInfo(article2, article2.getItem_type() == 67 ? "3" : "2");
            // Removing before posting means repeated binds within 100 ms leave a single pending
            // sync, which runs on the ThreadManager queue selected by 2.
            if (this.article.getItem_type() == 67 && this.article.getBean().visitCnt > 0) {
                ThreadManager.removeRunnable(this.visitCountSyncTask);
                ThreadManager.postDelayed(2, this.visitCountSyncTask, 100L);
            }
            this.opMarkView.bind(displayCountInfo);
        }
    }

    /**
     * z is true when the count mark is visible; the date then gets a left padding of the 12 dimen
     * to separate it from the mark. The date is hidden when the config switch is off, the article
     * or bean is missing, or showTime is empty.
     */
    private void updatePublishTime(Article article2, boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70503")) {
            change.ipc$dispatch("70503", new Object[]{this, article2, z});
            return;
        }
        if (this.publishTimeView != null) {
            if (!ImmersiveAguaSwitcher.getImmersiveConfig().publishTimeShowEnable) {
                this.publishTimeView.setVisibility(View.GONE);
            } else if (article2 == null || article2.getBean() == null || StringUtil.isEmptyWithNull(article2.getBean().showTime)) {
                this.publishTimeView.setVisibility(View.GONE);
            } else {
                if (z) {
                    this.publishTimeView.setPadding(ResHelper.getDimenInt(R.dimen.common_dimen_12), 0, 0, 0);
                } else {
                    this.publishTimeView.setPadding(0, 0, 0, 0);
                }
                long parseLong = StringUtil.parseLong(article2.getBean().showTime);
                // A showTime that parses to zero or less, for example "0", clears the text and
                // hides the view instead of showing a formatted date.
                if (parseLong <= 0) {
                    this.publishTimeView.setText("");
                    this.publishTimeView.setVisibility(View.GONE);
                    return;
                }
                this.publishTimeView.setVisibility(View.VISIBLE);
                this.publishTimeView.setText(TimeUtil.formatTimeToYmd(parseLong));
            }
        }
    }

    /**
     * Static so callers can test an article without a helper; updateOpMarkView and
     * updateViewVisibility both use it, so the two paths agree on when the mark may show.
     */
    public static boolean canShow(Article article2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70506")) {
            return (Boolean) change.ipc$dispatch("70506", new Object[]{article2});
        }
        return ArticleUtil.getDisplayCountInfo(article2, article2.getItem_type() == 67 ? "3" : "2") != null;
    }

    /**
     * Single-line white text at half alpha, cut with an ellipsis at the end when it does not fit.
     */
    private TextView createPublishTimeView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70509")) {
            return (TextView) change.ipc$dispatch("70509", new Object[]{this, context});
        }
        TextView textView = new TextView(context);
        // The dimension resource is already resolved
        // to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setAlpha(0.5f);
        return textView;
    }

    /**
     * Each child is first removed from its old parent, so calling attach again moves the row to
     * the new layout instead of leaving stale copies behind; nothing happens when the layout has
     * no Context.
     */
    public void attach(@NonNull LinearLayout linearLayout) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70493")) {
            change.ipc$dispatch("70493", new Object[]{this, linearLayout});
            return;
        }
        if (linearLayout != null) {
            Context context = linearLayout.getContext();
            if (context != null) {
                ViewUtils.removeViewFromParent(this.container);
                LinearLayout linearLayout2 = new LinearLayout(context);
                this.container = linearLayout2;
                // 0 is LinearLayout.HORIZONTAL, so the mark added first sits to the left of the
                // date added after it.
                linearLayout2.setOrientation(0);
                // A clickable view consumes the touches it receives, so taps on the row do not
                // fall through to the parent.
                this.container.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
                this.container.setLayoutParams(layoutParams);
                linearLayout.addView(this.container);
                ViewUtils.removeViewFromParent(this.opMarkView);
                this.opMarkView = new OpMarkDescView(context);
                this.container.addView(this.opMarkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewUtils.removeViewFromParent(this.publishTimeView);
                this.publishTimeView = createPublishTimeView(context);
                this.container.addView(this.publishTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void bind(Article article2) {
        boolean z;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70495")) {
            change.ipc$dispatch("70495", new Object[]{this, article2});
            return;
        }
        this.article = article2;
        updateOpMarkView(article2);
        // Read after updateOpMarkView has run, so the date padding reflects the mark's new
        // visibility rather than the previous article's.
        OpMarkDescView opMarkDescView = this.opMarkView;
        if (opMarkDescView == null || opMarkDescView.getVisibility() != View.VISIBLE) {
            z = false;
        } else {
            z = true;
        }
        updatePublishTime(article2, z);
    }

    /**
     * Only cancels a pending visit-count sync; the views stay in place for a later bind.
     */
    public void detach() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70513")) {
            change.ipc$dispatch("70513", new Object[]{this});
            return;
        }
        ThreadManager.removeRunnable(this.visitCountSyncTask);
    }

    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70515")) {
            change.ipc$dispatch("70515", new Object[]{this});
            return;
        }
        OpMarkDescView opMarkDescView = this.opMarkView;
        if (opMarkDescView != null) {
            opMarkDescView.unbind();
        }
    }

    /**
     * i is a View visibility value. With 0 (VISIBLE) the mark reappears only if canShow allows it,
     * and the date goes through the full publish-time rules; with any other value, e.g. 4
     * (INVISIBLE), the mark becomes GONE and the date takes i directly.
     */
    public void updateViewVisibility(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70517")) {
            change.ipc$dispatch("70517", new Object[]{this, i});
            return;
        }
        if (this.opMarkView != null) {
            if (i == 0 && canShow(this.article)) {
                this.opMarkView.setVisibility(View.VISIBLE);
            } else {
                this.opMarkView.setVisibility(View.GONE);
            }
        }
        TextView textView = this.publishTimeView;
        if (textView == null) {
            return;
        }
        if (i == 0) {
            updatePublishTime(this.article, this.opMarkView != null && this.opMarkView.getVisibility() == View.VISIBLE);
        } else {
            this.publishTimeView.setVisibility(i);
        }
    }
}
