/*
 * Scrollable caption panel for a photo browser, capped at a third of the screen height and drawn
 * over a gradient that darkens toward its bottom edge. Everything sits in one vertical
 * LinearLayout: an indicator row first, then the content, source, creator, creator-department,
 * editor and main-editor lines. Callers fill and show these lines through the getters. The show
 * and hide methods add or toggle a statement view at the end of the stack and a marks view beside
 * the indicator text. Both views are found again by fixed ids, so repeated calls reuse them
 * instead of adding duplicates.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.views.MaxHeightScrollView;
import com.alibaba.android.uc.business.webmedia.widget.WmStatementWidgetHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 底部文字滚动区
 */
public class PhotoBrowserTextView extends MaxHeightScrollView {

    /**
     * 文字容器
     */
    private LinearLayout mainLayout;

    /**
     * 文本
     */
    private TextView contentText;

    /**
     * 来源
     */
    private TextView fromText;

    /**
     * Author-related lines. They share the 12-size gray style and the 4-unit top margin set up in
     * the constructor.
     */
    private TextView creatorText;
    private TextView creatorDeptText;
    private TextView editorText;

    /**
     * 文章编辑
     */
    private TextView mainEditorText;

    /**
     * 图集指示view
     */
    private LinearLayout indicatorLayout;
    /**
     * Counter text shown at the start of the indicator row.
     */
    private TextView indicatorText;

    /**
     * Kept because the indicator row and the statement and marks views are built after
     * construction from this context.
     */
    private Context context;
    /**
     * One third of the screen height in pixels, worked out once at construction. For example, a
     * 1920 px screen gives a 640 px cap.
     */
    private int maxHeight;


    public PhotoBrowserTextView(Context context) {
        super(context);
        // Integer division truncates, so a 2340 px screen gives 780 and a 2341 px screen also
        // gives 780.
        maxHeight = SystemInfo.INSTANCE.getScreenHeight(context) / 3;
        setMaxHeight(maxHeight);       //设置最大高度
        setOverScrollMode(View.OVER_SCROLL_NEVER);   //关闭越界滚动效果
        // Must be set before createIndicatorView runs further down, because that method builds its
        // views from this field.
        this.context = context;

        // The gradient runs top to bottom, from gray at alpha_10 to black at alpha_60 and then
        // alpha_90. Each int comes from ResHelper pairing an alpha resource with a color resource.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color), ResHelper.getColor(R.integer.alpha_60, R.color.common_default_black_color), ResHelper.getColor(R.integer.alpha_90, R.color.common_default_black_color)});
        setBackground(gd);
        // Being clickable makes the panel consume touches, so taps on the caption do not reach the
        // photo beneath it.
        setClickable(true);

        // Main caption: white, 14-size text with 18-unit side margins. The size is applied in raw
        // pixels from the dimension resource.
        contentText = new TextView(this.context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        contentLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        contentText.setLayoutParams(contentLayoutParams);
        contentText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        contentText.setEnableChangeFontSize(true);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_14));

        // Source line: gray, 12-size text with the same side margins as the content but no top
        // margin.
        fromText = new TextView(this.context);
        LinearLayout.LayoutParams fromTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fromTextLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        fromTextLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        fromText.setLayoutParams(fromTextLayoutParams);
        fromText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        fromText.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        fromText.setEnableChangeFontSize(true);
        fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_12));

        // The editor, main-editor, creator and creator-department lines repeat this exact setup:
        // gray, 12-size text, 18-unit side margins and a 4-unit top margin.
        editorText = new TextView(this.context);
        LinearLayout.LayoutParams editorTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editorTextLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        editorTextLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        editorTextLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        editorText.setLayoutParams(editorTextLayoutParams);
        editorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        editorText.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        editorText.setEnableChangeFontSize(true);
        editorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_12));

        mainEditorText = new TextView(this.context);
        LinearLayout.LayoutParams mainEditorTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainEditorTextLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        mainEditorTextLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        mainEditorTextLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        mainEditorText.setLayoutParams(mainEditorTextLayoutParams);
        mainEditorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mainEditorText.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        mainEditorText.setEnableChangeFontSize(true);
        mainEditorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_12));

        creatorText = new TextView(this.context);
        LinearLayout.LayoutParams creatorTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        creatorTextLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        creatorTextLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        creatorTextLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        creatorText.setLayoutParams(creatorTextLayoutParams);
        creatorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        creatorText.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        creatorText.setEnableChangeFontSize(true);
        creatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_12));

        creatorDeptText = new TextView(this.context);
        LinearLayout.LayoutParams creatorDeptTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        creatorDeptTextLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        creatorDeptTextLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        creatorDeptTextLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        creatorDeptText.setLayoutParams(creatorDeptTextLayoutParams);
        creatorDeptText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        creatorDeptText.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
        creatorDeptText.setEnableChangeFontSize(true);
        creatorDeptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.text_size_12));

        // The whole stack goes into one vertical LinearLayout. It fills the width and wraps its
        // height, so it grows until the height cap makes the panel scroll.
        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(textViewLayoutParams);
        addView(layout);

        //默认不显示这些
        fromText.setVisibility(GONE);
        // mainEditorText is not in this group, so it starts visible while the other four lines
        // start hidden.
        creatorText.setVisibility(GONE);
        creatorDeptText.setVisibility(GONE);
        editorText.setVisibility(GONE);

        // Adding order sets the vertical order: indicator row, content, source, creator,
        // department, editor, main editor. A statement view added later lands after all of these.
        layout.addView(createIndicatorView());

        layout.addView(contentText);
        layout.addView(fromText);
        layout.addView(creatorText);
        layout.addView(creatorDeptText);
        layout.addView(editorText);
        layout.addView(mainEditorText);
        // Kept so showStatementView can append to the end of this stack.
        mainLayout = layout;
    }

    /**
     * Builds the horizontal indicator row, bottom-aligned, with the counter text 18 units from the
     * left. It assigns indicatorLayout, which showOwnMarksView later adds to, so it has to run
     * during construction.
     */
    private View createIndicatorView() {

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.BOTTOM);

        indicatorText = new TextView(context);
        indicatorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        indicatorText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

        indicatorLayout.addView(indicatorText, param);

        //增加底部margin
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The 8-unit bottom margin separates the indicator row from the content text below it.
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        indicatorLayout.setLayoutParams(layoutParams);
        return indicatorLayout;
    }

    /**
     * These getters return the same view instances created in the constructor. Callers set text
     * and visibility on them directly.
     */
    public TextView getContentText() {
        return contentText;
    }

    public TextView getCreatorDeptText() {
        return creatorDeptText;
    }

    public TextView getCreatorText() {
        return creatorText;
    }

    public TextView getEditorText() {
        return editorText;
    }

    public TextView getFromText() {
        return fromText;
    }

    public TextView getIndicatorText() {
        return indicatorText;
    }

    public TextView getMainEditorText() {
        return mainEditorText;
    }

    /**
     * Looks the statement view up by id and does nothing if it was never added. The view stays
     * attached, so showStatementView can make it visible again without rebuilding it.
     */
    public void hideStatementView() {
        View statementView = findViewById(R.id.wm_statement_view);
        if (null != statementView) {
            statementView.setVisibility(GONE);
        }
    }

    /**
     * Builds the marks view only if none with its id exists yet. A later call with a different
     * mark keeps the first view unchanged. If the helper returns null, nothing is added and the
     * next call tries again.
     */
    public void showOwnMarksView(OpMark ownMark) {
        if (null == findViewById(R.id.wm_own_marks_view)) {
            View ownMarksView = WmStatementWidgetHelper.buildOwnMarksView(
                    context,
                    ResHelper.getColor(R.color.common_default_gray03_color),
                    ownMark);
            if (null != ownMarksView) {
                ownMarksView.setId(R.id.wm_own_marks_view);
                // The 3 dp bottom padding is converted to pixels. The view is then placed after
                // the counter text in the indicator row, with a 12-unit left margin and an 18-unit
                // right margin.
                ownMarksView.setPadding(0, 0, 0, ResHelper.dpToPxI(3.0F));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
                params.rightMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
                indicatorLayout.addView(ownMarksView, params);
            }
        }
    }

    /**
     * 显示声明view
     */
    public void showStatementView(OpMark journalist) {
        // The first call builds the view from the journalist mark and appends it below the
        // main-editor line. Later calls only set the existing view back to VISIBLE and ignore the
        // new argument.
        View statementView = findViewById(R.id.wm_statement_view);
        if (null == statementView) {
            statementView = WmStatementWidgetHelper.buildStatementView(
                    context,
                    ResHelper.getColor(R.color.common_default_gray25_color),
                    ResHelper.getColor(R.integer.alpha_40, R.color.common_default_gray25_color),
                    journalist);
            // When the helper returns null, nothing is attached, so the next call tries building
            // again.
            if (null != statementView) {
                statementView.setId(R.id.wm_statement_view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The chained assignment gives both side margins the same 18-unit value. The
                // 24-unit top margin sets the statement apart from the text above it.
                params.leftMargin = params.rightMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
                params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
                mainLayout.addView(statementView, params);
            }
        } else {
            statementView.setVisibility(VISIBLE);
        }
    }


}
