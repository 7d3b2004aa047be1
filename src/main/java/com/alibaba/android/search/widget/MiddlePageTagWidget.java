/*
 * Builds a vertical block of three children in code: a head row, a TagFlowWidget of tags and a
 * fold/unfold text. The widget keeps its own copy of the tags; the flow's adapter reads that copy,
 * and each change of tags or delete mode calls reloadViews so the flow rebuilds its tag views.
 * After each flow layout the flow reports how many tags fit, which goes to the FlowLayoutListener
 * and then re-decides the fold/unfold text. Taps on the head and fold views only reach the
 * listeners the caller sets; switching mode or line count is left to those listeners, through
 * setShowDelete and setMaxLines.
 */
package com.alibaba.android.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.search.R;
import com.alibaba.android.search.listener.FlowLayoutListener;
import com.alibaba.android.search.listener.TagClickListener;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.widget.flow.TagFlowWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of keyword tags on the search middle page (hot words, search history): an optional head
 * row with the title, a delete-mode switch and a "delete all" action, the tags in a flow limited
 * to a number of lines, and a fold/unfold switch. In delete mode a tap on a tag removes it instead
 * of searching it.
 */
public class MiddlePageTagWidget extends LinearLayout {

    /** Told which tag the user removed in delete mode, and its position. */
    public interface OnDeleteItemListener {
        void onDeleteItem(MiddleResultBean bean, int position);
    }

    /**
     * Built in the constructor and never replaced; the head row holds the title, delete-all and
     * the delete-mode switch, in that order from the left.
     */
    private final LinearLayout headView;
    private final TextView titleView;
    private final TextView deleteAllView;
    private final TextView changeDeleteView;
    private final TagFlowWidget tagFlow;
    private final TextView unfoldView;

    /**
     * The widget's own copy of the tags, filled by setList; the flow adapter and the click handler
     * both read it by position, so it should change only together with a reloadViews call.
     */
    private final List<MiddleResultBean> tags = new ArrayList<>();
    private TagClickListener<MiddleResultBean> tagClickListener;
    private OnDeleteItemListener deleteItemListener;
    private FlowLayoutListener flowLayoutListener;
    /**
     * Delete mode: tags show a trailing cross, taps go to the delete listener, the delete-all
     * action may show and the fold switch hides.
     */
    private boolean showDelete;
    /**
     * Whether the head row offers the delete-mode switch at all; without it, delete-all stays
     * hidden too.
     */
    private boolean showDeleteIcon;
    /**
     * Lets the fold/unfold switch show; updateUnfoldView still needs tags, no delete mode and
     * something to fold or unfold.
     */
    private boolean showUnfold;
    /**
     * Unfolded line limit from setLimite; at 0 or below isLimiteFlod is always false, so the
     * widget treats itself as unfolded.
     */
    private int limite;

    public MiddlePageTagWidget(Context context) {
        this(context, null);
    }

    public MiddlePageTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(12);

        headView = new LinearLayout(context);
        headView.setOrientation(HORIZONTAL);
        headView.setGravity(Gravity.CENTER_VERTICAL);
        headView.setPadding(padding, dp(8), padding, dp(8));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the title take the room left after the two actions.
        headView.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        deleteAllView = new TextView(context);
        deleteAllView.setText(R.string.search_history_delete_all_action);
        deleteAllView.setPadding(dp(8), 0, dp(8), 0);
        headView.addView(deleteAllView);
        changeDeleteView = new TextView(context);
        changeDeleteView.setPadding(dp(8), 0, 0, 0);
        headView.addView(changeDeleteView);
        addView(headView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tagFlow = new TagFlowWidget(context);
        tagFlow.setPadding(padding, 0, padding, dp(8));
        tagFlow.setAdapter(new TagFlowWidget.TagAdapter() {
            @Override
            public int getCount() {
                return tags.size();
            }

            @Override
            public Object getItem(int position) {
                return tags.get(position);
            }

            @Override
            public View getView(ViewGroup parent, int position) {
                return createTagView(position);
            }
        });
        // The shown count is known only after the flow lays out, so the fold text is re-decided
        // here as well as after each data change.
        tagFlow.setOnLayoutDoneListener(shownCount -> {
            if (flowLayoutListener != null) {
                flowLayoutListener.onLayoutDone(shownCount);
            }
            updateUnfoldView();
        });
        addView(tagFlow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        unfoldView = new TextView(context);
        unfoldView.setGravity(Gravity.CENTER);
        unfoldView.setPadding(0, dp(4), 0, dp(8));
        addView(unfoldView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs last because it touches every child view; it starts with the head hidden, no delete
        // switch and no fold switch.
        initHeadView(false, "", false, false);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 14dp is 38.5 + 0.5 = 39.0, giving 39 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private View createTagView(final int position) {
        // A null bean or null keyword shows as empty text.
        MiddleResultBean bean = tags.get(position);
        TextView tag = new TextView(getContext());
        String text = bean == null || bean.getKeyWord() == null ? "" : bean.getKeyWord();
        tag.setText(showDelete ? text + "  \u00d7" : text);
        tag.setSingleLine(true);
        tag.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setPadding(dp(12), dp(5), dp(12), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(Color.parseColor("#F2F3F5"));
        tag.setBackground(background);
        // The click keeps only the position and looks the tag up when tapped, so it reads the list
        // as it then stands.
        tag.setOnClickListener(v -> onTagClicked(position));
        return tag;
    }

    private void onTagClicked(int position) {
        // Guards against a tag view left over from before setList shrank the list.
        if (position < 0 || position >= tags.size()) {
            return;
        }
        MiddleResultBean bean = tags.get(position);
        // In delete mode a tap never searches, even when no delete listener is set.
        if (showDelete) {
            if (deleteItemListener != null) {
                deleteItemListener.onDeleteItem(bean, position);
            }
        } else if (tagClickListener != null) {
            tagClickListener.onTagClick(bean, position);
        }
    }

    /**
     * Sets the head row: whether it shows, its title, whether the delete-mode switch shows, and
     * whether the fold/unfold switch may show (it shows only when tags are hidden or unfolded).
     */
    public void initHeadView(boolean showHead, String title, boolean showDeleteIcon, boolean showUnfold) {
        this.showDeleteIcon = showDeleteIcon;
        this.showUnfold = showUnfold;
        titleView.setText(title);
        showHeadView(showHead);
        updateHeadActions();
        updateUnfoldView();
    }

    public void showHeadView(boolean show) {
        headView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMaxLines(int maxLines) {
        tagFlow.setMaxLines(maxLines);
        updateUnfoldView();
    }

    /** Lines shown when unfolded. */
    public void setLimite(int limite) {
        this.limite = limite;
    }

    /** True while the tags are folded to fewer lines than the unfolded limit. */
    public boolean isLimiteFlod() {
        // Example: maxLines 2 and limite 5 give true (folded); maxLines 5 and limite 5, or either
        // at 0, give false.
        int maxLines = tagFlow.getMaxLines();
        return maxLines > 0 && limite > 0 && maxLines < limite;
    }

    public void setList(List<MiddleResultBean> list) {
        // Copies the entries, so later changes to the caller's list do not reach the widget.
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        tagFlow.reloadViews();
        updateUnfoldView();
    }

    public void setShowDelete(boolean showDelete) {
        // Tag texts carry the cross only in delete mode, so views are rebuilt only when the mode
        // really changes; head actions and the fold text are refreshed either way.
        if (this.showDelete != showDelete) {
            this.showDelete = showDelete;
            tagFlow.reloadViews();
        }
        updateHeadActions();
        updateUnfoldView();
    }

    public void refreshTagWidget() {
        tagFlow.reloadViews();
        updateUnfoldView();
    }

    public TagFlowWidget getTagFlow() {
        return tagFlow;
    }

    public void setOnClickTagListener(TagClickListener<MiddleResultBean> listener) {
        tagClickListener = listener;
    }

    public void setUnfoldListener(OnClickListener listener) {
        unfoldView.setOnClickListener(listener);
    }

    public void setChangeDeleteListener(OnClickListener listener) {
        changeDeleteView.setOnClickListener(listener);
    }

    public void setDeleteAllListener(OnClickListener listener) {
        deleteAllView.setOnClickListener(listener);
    }

    public void setDeleteItemListener(OnDeleteItemListener listener) {
        deleteItemListener = listener;
    }

    public void setFlowLayoutListener(FlowLayoutListener listener) {
        flowLayoutListener = listener;
    }

    private void updateHeadActions() {
        changeDeleteView.setVisibility(showDeleteIcon ? VISIBLE : GONE);
        // The switch reads as done while in delete mode and as delete otherwise.
        changeDeleteView.setText(showDelete ? R.string.search_history_delete_done : R.string.dt_common_delete);
        deleteAllView.setVisibility(showDeleteIcon && showDelete ? VISIBLE : GONE);
    }

    private void updateUnfoldView() {
        boolean folded = isLimiteFlod();
        // Fewer tags laid out than held means some are cut off by the line limit.
        boolean hidden = tagFlow.getShownCount() < tags.size();
        // Folded: offer unfold only when tags are cut off. Unfolded: offer fold only when the tags
        // span more than one line. Example: limite 5, maxLines 2, 10 tags with 6 shown gives the
        // unfold text.
        boolean show = showUnfold && !showDelete && !tags.isEmpty() && (folded ? hidden : tagFlow.getLineCount() > 1);
        unfoldView.setVisibility(show ? VISIBLE : GONE);
        // The text is set even while hidden, so it is already right when the view shows.
        unfoldView.setText(folded ? R.string.search_history_unfold : R.string.search_history_fold);
    }
}
