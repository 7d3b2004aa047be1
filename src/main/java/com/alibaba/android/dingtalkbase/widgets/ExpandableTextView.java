/*
 * Both child views are built in code; mCollapsed decides the max lines and toggle label through
 * applyState. toggle flips the state, writes it into the caller's map when one is set, and
 * notifies the listener before and after. Whether the toggle shows is decided on the next
 * pre-draw, once the text has lines to count.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Text collapsed to a few lines with an expand/collapse toggle under it. The collapsed state can
 * be remembered per item (for list rows) in a map keyed by the item id.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * onExpandStart comes before the change with the state about to be reached,
     * onExpandStateChanged after it, and the visibility update after each layout with the line
     * count, or 0 when the toggle is hidden.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        void onExpandStart(TextView textView, boolean willExpand);

        void onExpandButtonVisibilityUpdate(boolean expanded, int numLines);
    }

    private static final int MAX_COLLAPSED_LINES = 2;

    private final TextView mTextView;
    private final TextView mToggle;
    private OnExpandStateChangeListener mListener;
    private boolean mCollapsed = true;
    /**
     * Owned by the caller and written on every toggle, so a reused list row can restore its state
     * by item id.
     */
    private Map<Object, Boolean> mCollapsedStatus;
    private Object mItemId;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xFF3296FA);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the starting max lines and label before any text is given.
        applyState();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setText(CharSequence text) {
        // The plain setter drops the per-item map, so later toggles are not recorded anywhere.
        mCollapsedStatus = null;
        mItemId = null;
        mCollapsed = true;
        mTextView.setText(text);
        applyState();
    }

    public void setText(CharSequence text, Map<Object, Boolean> collapsedStatus, Object itemId) {
        mCollapsedStatus = collapsedStatus;
        mItemId = itemId;
        Boolean stored = collapsedStatus == null ? null : collapsedStatus.get(itemId);
        // A missing entry or missing map means collapsed; only a stored false opens the text.
        mCollapsed = stored == null || stored;
        mTextView.setText(text);
        applyState();
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    private void toggle() {
        // Collapsed now means the toggle will expand.
        boolean willExpand = mCollapsed;
        if (mListener != null) {
            mListener.onExpandStart(mTextView, willExpand);
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mItemId, mCollapsed);
        }
        applyState();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTextView, !mCollapsed);
        }
    }

    private void applyState() {
        // Integer.MAX_VALUE lifts the line limit when expanded.
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mToggle.setText(mCollapsed ? "\u5c55\u5f00" : "\u6536\u8d77");
        // Registered on each call and removed on its first run, so the line count is read after
        // the new max lines took effect.
        mTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                int lines = mTextView.getLineCount();
                // Expanded always shows the toggle so it can collapse; collapsed shows it only
                // with more lines than the limit or an ellipsized last line, e.g. a third line cut
                // to two.
                boolean needsToggle = !mCollapsed || lines > MAX_COLLAPSED_LINES
                        || (mTextView.getLayout() != null && lines > 0
                        && mTextView.getLayout().getEllipsisCount(lines - 1) > 0);
                mToggle.setVisibility(needsToggle ? VISIBLE : GONE);
                if (mListener != null) {
                    mListener.onExpandButtonVisibilityUpdate(!mCollapsed, needsToggle ? lines : 0);
                }
                // true lets this frame draw.
                return true;
            }
        });
    }
}
