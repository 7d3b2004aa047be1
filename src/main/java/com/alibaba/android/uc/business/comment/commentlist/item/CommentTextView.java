/*
 * A text view for comment bodies that collapses long text to a set number of lines, ending it with
 * an ellipsis and a clickable label that toggles to the full text. setText stores the raw text and
 * updateText rebuilds what is shown. The first measured width also triggers a rebuild, because
 * trimming depends on that width. Touches go through onTouchEvent, which detects a positional long
 * press on move events, and through CustomLinkMovementMethod, which passes up events not taken by
 * a link to performClickOnUp. Those two paths share the down point, the latest move point, the
 * down time and the long-press flag.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class CommentTextView extends TextView {

    public interface IPosOnLongLickListener {
        void onLongClick(PointF pt, View v);
    }
    //  View clickListener
    private View.OnClickListener clickListener;
    /**
     * Receives the raw screen point of the latest move when a long press fires.
     */
    private IPosOnLongLickListener longClickListener;
    //是否已收起
    private boolean collapsed = true;
    private TextView.BufferType bufferType;
    /**
     * Original text as set by the caller.
     */
    private CharSequence text;
    private CharSequence expandText = "expand";
    private CharSequence collapseText = "trim";
    private int clickableTextColor = 0xFFAFAFAF;
    private OnExpandListener expandListener;
    private ExpendClickableSpan expendSpan;

    /**
     * Character offset where the collapsed text is cut. It is kept across rebuilds and reassigned
     * only when a layout has more than maxLines lines and the width is known.
     */
    private int trimIndex;
    /**
     * Set once, from the first non-zero measured width; 0 until then.
     */
    private int viewWidth;
    private boolean showTrimText = false;
    private boolean longClickable = false;
    private int maxLines = 5;
    private boolean longClickTriggered = false;
    private boolean touchReleased = false;

    // squared touch slop, compared against the squared move distance
    private int touchSlop;
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    private long downTime = 0;

    private void initialize() {

        expendSpan = new ExpendClickableSpan();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int slop = configuration.getScaledTouchSlop();
        // Squared once so move checks can compare dx*dx + dy*dy without a square root; e.g. a slop
        // of 8 px gives 64.
        touchSlop = slop * slop;
    }

    public CommentTextView(final Context context) {
        this(context, null);
    }

    public CommentTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public View.OnClickListener getOnClickListener()
    {
        return clickListener;
    }
    public IPosOnLongLickListener getOnLongClickListener_2()
    {
        return longClickListener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure with a non-zero width is taken; text set before that is rebuilt
        // here with the real width.
        if (0 == viewWidth && viewWidth != MeasureSpec.getSize(widthMeasureSpec)) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            updateText();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longClickTriggered = false;
                touchReleased = false;
                downTime = SystemClock.uptimeMillis();
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();
                // The move point starts at the down point, so the distance reads zero until a move
                // event arrives.
                movePoint.x = downPoint.x;
                movePoint.y = downPoint.y;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = event.getRawX();
                movePoint.y = event.getRawY();

                if (!longClickTriggered && !touchReleased) { // 超过长按门限，未弹起过
                    // The long press is checked only on move events, so a finger held still that
                    // produces no move events does not fire it from here.
                    consumed = performLongClickOnMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchReleased = true;
        }
        // A long-press move that was consumed is kept from the base view. Every other event goes
        // to the base view, and through it to the movement method for link and click handling.
        if (!consumed) {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }
    /**
     * Handles the up event not consumed by link handling as a click on the view.
     * Called from {@link CustomLinkMovementMethod}.
     */
    private boolean performClickOnUp(MotionEvent event) {
        boolean consumed = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // No click fires after a long press, or when the finger moved a squared distance of
            // touchSlop or more.
            if (!longClickTriggered && clickListener != null && getTouchMoveDistance()<touchSlop)
            {
                clickListener.onClick(this);
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * toggle inner state of collapse and expand. if current state is collapse
     * then it will be expand, vice versa.
     */
    private void toggle() {

        // The state is flipped before the listener is told, so onExpand receives true when the
        // text is now expanded.
        collapsed = !collapsed;

        if (null != expandListener) {
            expandListener.onExpand(!collapsed);
        }

        updateText();
    }

    /**
     * Returns the trimmed or the full text depending on the collapsed state.
     *
     * @return the final text to display
     */
    private CharSequence getDisplayText() {
        if (null == text) {
            return text;
        }

        return collapsed ? getTrimmedText() : getExpandedText();
    }

    /**
     * Start offset of the last visible line, or -1 if the text fits into maxLines.
     */
    private int getTrimOffset(final String text) {

        int trimOffset = -1;
    	Layout layout = buildLayout(text);

    	int lineCount = layout.getLineCount();
    	// E.g. maxLines 5 with 7 laid-out lines gives the start of line index 4; 5 or fewer lines
    	// gives -1.
    	if (lineCount > maxLines) {
    		trimOffset = layout.getLineStart(maxLines-1);
    	}

    	return trimOffset;
    }

    private Layout buildLayout(final String fullText)
    {
        Layout layout;
        if (Build.VERSION.SDK_INT >= 23) {
            // Width is the view width less horizontal padding, clamped at 0, and line spacing is
            // taken from the view, so line breaks follow the view's own settings.
            layout = StaticLayout.Builder.obtain(fullText,0,fullText.length(),getPaint(),Math.max(0, viewWidth - getPaddingLeft() - getPaddingRight()))
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(false)
                    .build();
        } else {
            layout = new StaticLayout(fullText, getPaint(), Math.max(0, viewWidth - getPaddingLeft() - getPaddingRight()),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        }
        return layout;
    }

    private CharSequence applySpanToSuffix(SpannableStringBuilder ssb, CharSequence suffix) {
        // The click span covers only the trailing label, so taps elsewhere in the text do not
        // toggle.
        ssb.setSpan(expendSpan, ssb.length() - suffix.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private long getDownActionTimeFromNow()
    {
        return SystemClock.uptimeMillis() - downTime;
    }
    private float getTouchMoveDistance()
    {
        float dx = movePoint.x - downPoint.x;
        float dy = movePoint.y - downPoint.y;
        return dx * dx + dy * dy;
    }
    private boolean performLongClickOnMove() {
        boolean consumed = false;
        // The squared move distance must stay under the squared slop for the press to count as
        // held in place.
        if (longClickListener != null && !longClickTriggered && getTouchMoveDistance()<touchSlop)
        {
            // Hold time is 500 ms. Past it, the event is consumed, which keeps it from the base
            // TextView.
            if (getDownActionTimeFromNow() > 500L)
            {
                if (longClickable) {
                    longClickListener.onLongClick(movePoint,this);
                    longClickTriggered = true;
                }
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * update comment text status and refresh ui
     */
    private void updateText() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        super.setText(getDisplayText(), bufferType);
        // Reinstalled on every rebuild so taps on the label span reach the toggle and unconsumed
        // up events reach performClickOnUp. The transparent highlight keeps a tapped span from
        // being painted.
        setMovementMethod(CustomLinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * get text appearance while comment is collapsed.
     */
    private CharSequence getTrimmedText() {

        // The collapsed state also caps the base view at maxLines lines.
        super.setMaxLines(maxLines);

        StringBuilder dspText = new StringBuilder(text);
    	int trimOffset = getTrimOffset(dspText.toString());

        if (trimOffset < 0) {
        	return text;
        }

        String dspTextStr = dspText.toString();

        Layout layout = buildLayout(dspTextStr);
        int startLine = maxLines-1;
        int lineStart = layout.getLineStart(startLine);
        int lineEnd = layout.getLineEnd(startLine);
        if (layout.getLineCount() > maxLines) {
            int lineTotal = lineEnd - lineStart;
            float measure = this.getPaint().measureText("\u2026 " + expandText.toString());

            if (this.viewWidth > 0) {
                this.trimIndex = (int) (lineEnd - lineTotal * (measure / this.viewWidth));
            }
        }

        if (this.trimIndex > 0) {
            try {
                // Keeps the cut from splitting a surrogate pair: if the code point ending at
                // trimIndex starts one char earlier, the cut moves back to it. E.g. a pair at 9-10
                // with trimIndex 10 gives 9, so neither half is kept.
                if (trimIndex > 1 && text.length() > trimIndex) {
                    String subStr = text.subSequence(0, trimIndex + 1).toString();
                    int countCodePoints = subStr.codePointCount(0, subStr.length());
                    int byOffset = subStr.offsetByCodePoints(0, countCodePoints - 1);
                    if (byOffset < trimIndex) {
                        trimIndex = byOffset;
                        if (trimIndex <= 0) {
                            return text;
                        }
                    }
                }
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(text, 0, trimIndex).append("\u2026 ")
                    .append(expandText);
            ssb.setSpan(new android.text.style.TypefaceSpan("DEFAULT"), ssb.length() - expandText.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return applySpanToSuffix(ssb, expandText);

        }
        return text;
    }

    private CharSequence getExpandedText() {

        // Removes the line cap so the whole text shows.
        super.setMaxLines(Integer.MAX_VALUE);
        if (this.showTrimText) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text, 0, text.length()).append(collapseText);
            return applySpanToSuffix(ssb, collapseText);
        } else {
            return text;
        }
    }

    /**
     * Set the listener to call when the state of comment if collapsed and
     * expanded.
     */
    public void setExpandListener(final OnExpandListener listener) {
        this.expandListener = listener;
    }

    public void setColorClickableText(int color) {
        this.clickableTextColor = color;
    }

    public void setDefaultTrim(boolean showTrim) {
        // Passing true starts the view expanded and false starts it collapsed; the change takes
        // effect on the next rebuild, such as setText.
        this.collapsed = !showTrim;
    }

    public void setTrimText(CharSequence trimText) {
        // Sets the label shown after the ellipsis in the collapsed state.
        this.expandText = trimText;
    }

    public void setExpandedText(CharSequence expandedText) {
        // Sets the label appended in the expanded state, used only when showTrimText is true.
        this.collapseText = expandedText;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Non-positive values fall back to 5 for trimming, while the base view gets the value as
        // passed. No rebuild happens here, so the change applies from the next setText or toggle.
        this.maxLines = maxLines > 0 ? maxLines : 5;
        super.setMaxLines(maxLines);
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener clickListener) {
        // Held only in this field and not passed to the base view, so clicks arrive through
        // performClickOnUp.
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(IPosOnLongLickListener longClickListener) {
        this.longClickListener = longClickListener;
        // Setting any listener, even null, turns the flag on; a null listener still fails the
        // non-null check in performLongClickOnMove.
        this.longClickable = true;
    }

    /**
     * Override ui widget method that set display text. keep original text
     * internally for further usage.
     *
     * @see android.widget.TextView#setText(java.lang.CharSequence,
     * android.widget.TextView.BufferType)
     */
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // The raw text is kept so each rebuild can trim again from the full string.
        this.text = text;
        this.bufferType = type;
        updateText();
    }

    public class ExpendClickableSpan extends ClickableSpan {
        private ExpendClickableSpan() {
        }

        @Override
        public void onClick(View widget) {
            toggle();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default link color and underline with clickableTextColor
            // alone.
            ds.setColor(clickableTextColor);
        }
    }

    /**
     * Listener interface for comment collapse and expand event.
     */
    public interface OnExpandListener {
        /**
         * This method will invoked when comment text change between collapse and expand.
         *
         */
        public void onExpand(boolean expand);
    }

    /**
     * Link movement method that hands touches not consumed by links to {@link CommentTextView}.
     */
    public static class CustomLinkMovementMethod extends LinkMovementMethod {
        /**
         * One instance serves every view; touch state lives in each CommentTextView, not here.
         */
        private static CustomLinkMovementMethod instance;
        private CustomLinkMovementMethod() {
        }
        public static CustomLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new CustomLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(android.widget.TextView widget, Spannable buffer, MotionEvent event) {
            boolean consumed = super.onTouchEvent(widget, buffer, event);
            // Up events not taken by a link span become a click on the view.
            if (!consumed && widget instanceof CommentTextView) {
                consumed = ((CommentTextView)widget).performClickOnUp(event);
            }
            return consumed;
        }
    }
}
