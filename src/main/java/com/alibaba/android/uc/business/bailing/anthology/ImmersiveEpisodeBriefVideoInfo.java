/*
 * Builds the video version of a collection's brief header as a vertical stack of two parts. The
 * first is a ConstraintLayout header holding a square background image and a content column with a
 * spacer, title, marks slot, summary and divider. The second is a fixed-height row holding the
 * description and tag texts. The constructor builds every child view, so setHeadInfo can fill them
 * at any later time; it sets the texts, hides the ones that are empty and rebuilds the mark. A
 * click on the content column sends event 30034 to the observer passed in at construction. The
 * playback and state callbacks required by the provider interface do nothing here.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.android.uc.business.webmedia.widget.WmStatementWidgetHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ImmersiveEpisodeBriefVideoInfo extends LinearLayout implements IImmersiveEpisodeBriefProvider {

    private ImmersiveTextArrowView titleView;

    private TextView summaryView;

    private TextView descView;

    private TextView tagView;

    private FrameLayout marksContainer;

    /**
     * Generated once per process and shared by every instance; each instance places these ids
     * inside its own header, so the background's constraint always finds the content column of
     * that same header.
     */
    private static final int infoContainerId = ViewUtils.generateViewId();

    private static final int headerViewId = ViewUtils.generateViewId();

    private LinearLayout contentLayout;

    /**
     * May be null, in which case content clicks are ignored (see the check in the click handler).
     */
    private final IObserver observer;

    public ImmersiveEpisodeBriefVideoInfo(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(VERTICAL);
        initViews(context);
    }

    /**
     * Runs on every setHeadInfo call and empties the container before adding anything, so a mark
     * from a previous item never stays on screen.
     */
    private void updateOpMarks(EpisodeAnthologyBriefItem item) {
        if (marksContainer == null) {
            return;
        }
        // 创建内容
        Extension extension = item.extension;
        // A missing extension is passed on as a null mark rather than skipped, leaving the helper
        // to decide what, if anything, to build.
        OpMark mark = extension == null ? null : extension.regionOpMark;
        View markView = WmStatementWidgetHelper.buildOwnMarksView(getContext(),
                ResHelper.getColor(R.color.common_default_gray_color), mark);
        // 设置容器属性
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // When the helper returns null, the container is only emptied; otherwise the new mark view
        // replaces whatever was there at its own wrapped size.
        if (markView != null) {
            marksContainer.removeAllViews();
            marksContainer.addView(markView, itemLayoutParams);
        } else {
            marksContainer.removeAllViews();
        }

    }

    private void addSummaryView(@NonNull Context context, LinearLayout linearLayout) {
        summaryView = new TextView(context);
        summaryView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        summaryView.setEnableChangeFontSize(true);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        summaryView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        // The summary is capped at two lines and cut with an ellipsis at the end, so a long
        // summary cannot push the divider and info row further down.
        summaryView.setMaxLines(2);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams linearLayout0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout0.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        linearLayout.addView(summaryView, linearLayout0);
    }

    /**
     * The background is added before the content column, so the content column is drawn on top of
     * it.
     */
    private View createHeaderLayout(@NonNull Context context) {
        ConstraintLayout headerLayout = new ConstraintLayout(context);
        addHeaderBackground(context, headerLayout);
        addContentLayout(context, headerLayout);
        return headerLayout;
    }

    private void addTitleView(@NonNull Context context, LinearLayout linearLayout) {
        titleView = new ImmersiveTextArrowView(context);
        titleView.setEnableChangeFontSize(true);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setMaxLines(2);
        // A line-spacing multiplier of 1.2 with no extra spacing opens up the two-line title
        // slightly.
        titleView.setLineSpacing(0, 1.2f);
        LinearLayout.LayoutParams linearLayout0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout0.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32);
        linearLayout.addView(titleView, linearLayout0);
    }

    private void addDividerView(@NonNull Context context, LinearLayout linearLayout) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(ResHelper.getColor(
                R.color.common_default_gray10_color));
        LinearLayout.LayoutParams linearLayout0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
        linearLayout0.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        linearLayout.addView(dividerView, linearLayout0);
    }

    /**
     * A LinearLayout defaults to horizontal orientation, so the description and tag sit side by
     * side on one row, with the tag 8 units to the right of the description.
     */
    private View createInfoLayout(Context context) {
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
        addDescView(context, infoLayout);
        addTagView(context, infoLayout);
        return infoLayout;
    }

    private void addTagView(Context context, LinearLayout linearLayout) {
        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        tagView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        tagView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams linearLayout0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout0.gravity = Gravity.CENTER_VERTICAL;
        linearLayout0.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        linearLayout.addView(tagView, linearLayout0);
    }

    private void addDescView(Context context, LinearLayout linearLayout) {
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        descView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams linearLayout0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout0.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(descView, linearLayout0);
    }

    private void addStatusBarSpace(@NonNull Context context, LinearLayout linearLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.getStatusBarHeight() + ResHelper.dpToPxI(46));
        Space statusBarSpace = new Space(context);
        linearLayout.addView(statusBarSpace, layoutParams);
    }

    /**
     * 添加自制栏
     */
    private void addMarksContainer(Context context, LinearLayout linearLayout) {
        // With no parent column, marksContainer stays null, and updateOpMarks then skips marks
        // entirely.
        if (linearLayout == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.dimen4);
        marksContainer = new FrameLayout(context);
        linearLayout.addView(marksContainer, layoutParams);
    }

    /**
     * The header wraps its content, while the info row is fixed at the dimen_52 height whatever
     * the lengths of the description and tag texts.
     */
    private void initViews(@NonNull Context context) {
        LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(createHeaderLayout(context), headParams);
        LayoutParams infoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52));
        addView(createInfoLayout(context), infoParams);
    }

    private void addHeaderBackground(@NonNull Context context, ConstraintLayout headerLayout) {
        headerLayout.setBackgroundResource(R.drawable.st_immersive_episode_brief_bg);
        View backgroundView = new View(context);
        backgroundView.setId(headerViewId);
        backgroundView.setBackgroundResource(R.drawable.st_immersive_episode_anthology_header);
        // A size of 0 in both dimensions means match-constraints. The view is pinned to the
        // parent's top and end and to the content column's bottom, and the 1:1 ratio makes it a
        // square whose side equals that height. For example, a 300 px tall content column gives a
        // 300 × 300 image in the top-right corner.
        ConstraintLayout.LayoutParams linearLayout0 = new ConstraintLayout.LayoutParams(0, 0);
        linearLayout0.endToEnd = ConstraintSet.PARENT_ID;
        linearLayout0.topToTop = ConstraintSet.PARENT_ID;
        linearLayout0.bottomToBottom = infoContainerId;
        linearLayout0.dimensionRatio = "1:1";
        headerLayout.addView(backgroundView, linearLayout0);
    }

    private void addContentLayout(@NonNull Context context, ConstraintLayout headerLayout) {
        contentLayout = new LinearLayout(context);
        // This id must be set before layout, because the background view's bottom constraint
        // refers to it.
        contentLayout.setId(infoContainerId);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
        // The order of these calls sets the vertical order of the column: spacer, title, marks,
        // summary, divider.
        addStatusBarSpace(context, contentLayout);
        addTitleView(context, contentLayout);
        addMarksContainer(context, contentLayout);
        addSummaryView(context, contentLayout);
        addDividerView(context, contentLayout);
        contentLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (observer != null) {
                    // The params are recycled as soon as handleEvent returns, so the observer has
                    // to use them during the call and not keep them.
                    EventParams eventParams = EventParams.obtain();
                    observer.handleEvent(30034, eventParams, null);
                    eventParams.recycle();
                }
            }
        });
        FrameLayout.LayoutParams linearLayout0 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.addView(contentLayout, linearLayout0);
    }

    @Override
    public void setHeadInfo(EpisodeAnthologyBriefItem briefItem) {
        // The title is always set, even when it is empty; briefItem itself must be non-null
        // because its fields are read directly.
        titleView.setText(briefItem.title);
        // TextUtils.isEmpty treats null and "" alike, so a missing summary or description
        // collapses its view with GONE and takes up no space.
        if (TextUtils.isEmpty(briefItem.summary)) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setText(briefItem.summary);
            summaryView.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(briefItem.des)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(briefItem.des);
            descView.setVisibility(VISIBLE);
        }
        updateOpMarks(briefItem);
    }

    @Override
    public @NonNull View getBriefView() {
        // The provider and the view are the same object, so the owning widget adds this instance
        // directly to its layout.
        return this;
    }

    // The video header holds only static text: play state and the group tabs are handled by
    // ImmersiveEpisodeAbsBriefWidget, so these callbacks have nothing to update here.
    @Override
    public void onNewPlay(Article article) {
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onResume(Article article) {
    }

    @Override
    public void switchContentState(int state) {
    }

    @Override
    public void updateRedirectionDataInfo() {
        // The video brief has no redirection card; the audio brief shows it.
    }
}
