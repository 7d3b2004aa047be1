/*
 * Lays out a horizontal row of op mark, divider, time and visit count, built in code in the
 * constructor. bind fills the row from an article's bean, and updateViewCount later rewrites the
 * visit count and stores it back into that bean. unbind hides only the op mark and divider. The
 * divider always mirrors the op mark's visibility, so it appears only next to a shown op mark.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CircleBottomDescBar extends LinearLayout {
    private static transient IpChange $ipChange;
    private Article article;
    private View divider;
    private IObserver observer;
    private OpMarkView opMarkView;
    private TextView timeView;
    private String visitCountPrefix;
    private TextView visitCountView;

    /**
     * The observer is stored before initViews runs, because the OpMarkView is created with it.
     */
    public CircleBottomDescBar(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(0);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews();
    }

    /**
     * Time and visit-count text are left as they are; only the op mark and its divider are hidden.
     */
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84420")) {
            ipChange.ipc$dispatch("84420", new Object[]{this});
            return;
        }
        this.opMarkView.setVisibility(View.GONE);
        this.divider.setVisibility(View.GONE);
    }

    /**
     * A null article is ignored and the previous binding stays. The article is stored before
     * updateViewCount runs because buildVisitCountText reads this.article. Visit count shows only
     * when a bean exists and has viewEnable set.
     */
    public void bind(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84414")) {
            ipChange.ipc$dispatch("84414", new Object[]{this, article});
        } else if (article != null) {
            this.article = article;
            if (article.getBean() == null || !article.getBean().viewEnable) {
                this.visitCountView.setVisibility(View.GONE);
            } else {
                this.visitCountView.setVisibility(View.VISIBLE);
                updateViewCount(article.getBean().visitCnt);
            }
            bindOpMark(article);
            bindTime(article);
        }
    }

    /**
     * Picks the text in priority order: display-count content from the article for key "3", then
     * the custom prefix plus the count, then the default browse label plus the count. The count is
     * raised to at least 1, so 0 or -4 shows as CommonCountUtil.format(1).
     */
    private String buildVisitCountText(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84415")) {
            return (String) ipChange.ipc$dispatch("84415", new Object[]{this, Integer.valueOf(count)});
        }
        OpMark opMark = ArticleUtil.getDisplayCountInfo(this.article, "3");
        if (opMark != null) {
            return opMark.getContent();
        }
        if (StringUtil.isNotEmpty(this.visitCountPrefix)) {
            return this.visitCountPrefix + CommonCountUtil.format(Math.max(1, count));
        }
        return ResHelper.getString(R.string.st_feeds_browse) + CommonCountUtil.format(Math.max(1, count));
    }

    /**
     * Skipped when the view is GONE. Otherwise it writes the count back into the bean, so a later
     * bind of the same article shows the updated value.
     */
    public void updateViewCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84421")) {
            ipChange.ipc$dispatch("84421", new Object[]{this, Integer.valueOf(count)});
        } else if (this.visitCountView.getVisibility() != View.GONE) {
            this.article.getBean().visitCnt = count;
            this.visitCountView.setText(buildVisitCountText(count));
        }
    }

    /**
     * Takes effect only on the next text build, that is, the next bind or updateViewCount.
     */
    public void setVisitCountPrefix(String prefix) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84417")) {
            ipChange.ipc$dispatch("84417", new Object[]{this, prefix});
            return;
        }
        this.visitCountPrefix = prefix;
    }

    /**
     * Children are added in display order: op mark, divider, time, visit count. The op mark and
     * divider start GONE until bindOpMark decides.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84416")) {
            ipChange.ipc$dispatch("84416", new Object[]{this});
            return;
        }
        this.opMarkView = new OpMarkView(getContext(), this.observer);
        LinearLayout.LayoutParams opMarkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        opMarkParams.gravity = Gravity.CENTER_VERTICAL;
        addView(this.opMarkView, opMarkParams);
        this.opMarkView.setVisibility(View.GONE);
        this.divider = new View(getContext());
        // Thin 0.5dp by 12dp vertical line with 8dp on each side.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ResHelper.dpToPxI(0.5f), ResHelper.dpToPxI(12.0f));
        dividerLp.gravity = Gravity.CENTER_VERTICAL;
        dividerLp.leftMargin = ResHelper.dpToPxI(8.0f);
        dividerLp.rightMargin = ResHelper.dpToPxI(8.0f);
        this.divider.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray50_color));
        addView(this.divider, dividerLp);
        this.divider.setVisibility(View.GONE);
        this.timeView = new TextView(getContext());
        // The dimen is already resolved to px.
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.timeView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        this.timeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.timeView.setMaxLines(1);
        this.timeView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lpUser = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpUser.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        lpUser.gravity = Gravity.CENTER_VERTICAL;
        addView(this.timeView, lpUser);
        this.visitCountView = new TextView(getContext());
        this.visitCountView.setMaxLines(1);
        this.visitCountView.setEllipsize(TextUtils.TruncateAt.END);
        this.visitCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.visitCountView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        this.visitCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams viewCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(this.visitCountView, viewCountParams);
    }

    /**
     * With no bean, the op mark is hidden. Otherwise OpMarkView.bind handles op_mark_v2, and the
     * divider then copies whatever visibility the op mark ends with.
     */
    private void bindOpMark(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84418")) {
            ipChange.ipc$dispatch("84418", new Object[]{this, article});
            return;
        }
        if (article.getBean() == null) {
            this.opMarkView.setVisibility(View.GONE);
        } else {
            this.opMarkView.bind(article.getBean().op_mark_v2);
        }
        this.divider.setVisibility(this.opMarkView.getVisibility());
    }

    /**
     * Prefers showTime and falls back to publish_time only when showTime parses to exactly 0. A
     * result of zero or less clears the text, so a showTime of -5 skips the fallback and shows
     * nothing.
     */
    private void bindTime(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84419")) {
            ipChange.ipc$dispatch("84419", new Object[]{this, article});
            return;
        }
        if (article.getBean() == null) {
            this.timeView.setText("");
            return;
        }
        long time = StringUtil.parseLong(article.getBean().showTime);
        if (time == 0) {
            time = StringUtil.parseLong(article.getBean().publish_time);
        }
        if (time <= 0) {
            this.timeView.setText("");
        } else {
            // Positive times are shown as a year-month-day date.
            this.timeView.setText(TimeUtil.formatTimeToYmd(time));
        }
    }
}
