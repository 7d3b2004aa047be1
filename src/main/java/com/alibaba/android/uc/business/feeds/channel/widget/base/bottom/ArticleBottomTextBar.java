/*
 * Lays out one row of article bottom info: an op mark, a recommendation-reason mark, the source
 * text and a yyyy-MM-dd date. setData fills the children from an ArticleBottomData, refreshes its
 * comment count from the comment service and sends a register event through the observer with this
 * bar as the listener. clear sends the matching unregister event and hides all four children. Both
 * events read getData().id, so setData must run before bindListener, unBindlistener or clear.
 * Comment status callbacks only write the new count back into the bound data.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkView;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.PriorityLinearLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService.ArticleCommentStatus;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 文章底部的文本部分，包括op标签、推荐理由标签、来源和日期
 */
@SuppressLint("ViewConstructor")
public class ArticleBottomTextBar extends PriorityLinearLayout
        implements IDataObserver<String, ArticleCommentStatus> {

    /**
     * The two marks share the OpMarkView type but are bound from different fields of the data.
     */
    private OpMarkView opMarkView;
    private OpMarkView recoReasonMarkView;
    private TextView originTextView;
    private TextView updateTimeView;

    /**
     * This is the same object the caller passed in, not a copy; fillCommentCount and onDataChanged
     * write commentCnt into it.
     */
    private ArticleBottomData data;
    private IObserver observer;

    public ArticleBottomTextBar(Context context, IObserver observer) {
        super(context);
        // Child views take the observer as a parameter, so they are built before the field is
        // assigned.
        initViews(context, observer);
        this.observer = observer;
    }

    /**
     * 初始文本子View
     */
    private void initViews(Context context, IObserver observer) {
        /** child 1 op */
        this.setGravity(Gravity.CENTER_VERTICAL);
        float textSize = ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size);
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        opMarkView = new OpMarkView(getContext(), observer);
        int margin = ResHelper.dpToPxI(6);

        LinearLayout.LayoutParams opMarkLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        opMarkLp.rightMargin = margin;
        addView(opMarkView, opMarkLp);

        /** child 2 推荐理由标签 */
        recoReasonMarkView = new OpMarkView(context, observer);
        LinearLayout.LayoutParams recoReasonMarkLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recoReasonMarkLp.rightMargin = ResHelper.dpToPxI(8);
        addView(recoReasonMarkView, recoReasonMarkLp);

        /** child 3 来源 */
        originTextView = new TextView(context);
        originTextView.setEnableChangeFontSize(false);
        originTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        originTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        originTextView.setMaxLines(1);
        originTextView.setEllipsize(TextUtils.TruncateAt.END);
        originTextView.setGravity(Gravity.CENTER_VERTICAL);
        originTextView.setTypeface(typeface);
        LinearLayout.LayoutParams originLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        originLp.rightMargin = margin;
        addView(originTextView, originLp);
        // Set provisionally here; setData replaces the second child with the reason mark whenever
        // that mark ends up visible.
        setForceShowChild(opMarkView, originTextView);

        /** child 4 时间 */
        updateTimeView = new TextView(context);
        updateTimeView.setEnableChangeFontSize(false);
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        updateTimeView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        updateTimeView.setSingleLine(true);
        updateTimeView.setTypeface(typeface);
        updateTimeView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams dateLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dateLp.rightMargin = margin;
        addView(updateTimeView, dateLp);
    }

    /**
     * 获取文章的评论数，并且赋给data
     */
    private void fillCommentCount(ArticleBottomData data) {
        IArticleCommentStatusDataService dataService = Services.get(ICommentDataService.class)
                .getArticleCommentStatusDataService();
        ArticleCommentStatus cs = dataService.getArticleCommentStatus(data.id);
        // The count is taken only when the service already holds a status for this id; otherwise
        // the count that came with the data is kept.
        if (null != cs) {
            data.commentCnt = dataService.getArticleCommentCount(data.id);
        }
    }

    /**
     * 设置op标签的内容
     */
    private void setOpMark(ArticleBottomData data) {
        opMarkView.bind(data.opMark);
    }

    /**
     * 设置来源文本
     */
    private void setOriginText(String originText) {
        if (StringUtil.isEmpty(originText)) {
            originTextView.setVisibility(View.GONE);
        } else {
            originTextView.setVisibility(View.VISIBLE);
            originTextView.setText(originText);
        }
    }

    /**
     * 设置推荐理由标签
     */
    private void setRecoReason(ArticleBottomData data) {
        // A missing recommendation reason is passed on as a null mark.
        recoReasonMarkView.bind(data.recoReason == null ? null : data.recoReason.mark, true);
    }

    /**
     * 设置更新的时间
     */
    private void setUpdateTime(ArticleBottomData data) {
        // An empty showTime hides the date entirely. A non-empty one keeps the view visible even
        // when parsing fails or gives a non-positive value, in which case the text is empty.
        if (!TextUtils.isEmpty(data.showTime)) {
            updateTimeView.setVisibility(VISIBLE);
            String sUpdateTime = "";
            try {
                // showTime is read as epoch milliseconds; DateFormat.format accepts a Number as a
                // millisecond instant.
                long updateTime = StringUtil.parseLong(data.showTime);
                if (updateTime > 0) {
                    // 格式：yyyy-MM-dd
                    sUpdateTime = DateFormatUtil.getSimpleDateFormat("yyyy-MM-dd")
                            .format(updateTime);
                }
            } catch (IllegalArgumentException ie) {
                // Parse or format failures are reported through AssertUtil.fail and are not
                // rethrown, so the row still binds.
                AssertUtil.fail(ie);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }

            updateTimeView.setText(sUpdateTime);
        } else {
            updateTimeView.setVisibility(GONE);
        }
    }

    /**
     * Sends this bar as the listener for the current data id; the observer is expected to route
     * comment status changes to onDataChanged.
     */
    public void bindListener() {
        EventParams.obtain()
                .put(EventParamsKey.Arg1, getData().id)
                .put(EventParamsKey.Listener, this)
                .send(1111, observer)
                .recycle();
    }

    /**
     * Unregisters first, while data still holds the id that was registered, then hides every
     * child.
     */
    public void clear() {
        unBindlistener();

        opMarkView.setVisibility(GONE);
        recoReasonMarkView.setVisibility(GONE);
        originTextView.setVisibility(GONE);
        updateTimeView.setVisibility(GONE);
    }

    /**
     * 修复来源和时间两个文本的闪烁问题
     */
    public void fixFeedCardTextBlink() {
        STFeedsUtils.fixFeedCardTextBlink(originTextView);
        STFeedsUtils.fixFeedCardTextBlink(updateTimeView);
    }

    public ArticleBottomData getData() {
        return data;
    }

    /**
     * 绑定数据
     */
    public void setData(ArticleBottomData data) {
        this.data = data;

        fillCommentCount(data);
        setRecoReason(data);
        setOriginText(data.origin);
        // Must come after setRecoReason, because it reads the reason mark's visibility once that
        // mark has been bound.
        setForceShowChild(opMarkView, recoReasonMarkView.getVisibility() == VISIBLE ? recoReasonMarkView : originTextView);
        setUpdateTime(data);

        setOpMark(data);
        bindListener();
        // Runs last, after every child's content and visibility have been set.
        findAndSetForceHideChild();
    }

    /**
     * Sends the same arguments as bindListener under the other event code, so it undoes that
     * registration for the current id.
     */
    public void unBindlistener() {
        EventParams.obtain()
                .put(EventParamsKey.Arg1, getData().id)
                .put(EventParamsKey.Listener, this)
                .send(1112, observer)
                .recycle();
    }

    @Override
    public void onDataChanged(String s, ArticleCommentStatus commentStatus) {
        // Callbacks that arrive before setData or carry no status are ignored; nothing is redrawn
        // here, only the stored count changes.
        if (null != commentStatus && null != data) {
            this.getData().commentCnt = commentStatus.commentCount;
        }
    }
}
