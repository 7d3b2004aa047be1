/*
 * A text view that recovers when measuring throws IndexOutOfBoundsException. It copies spanned
 * text into a builder and adds spaces around one span after another, measuring after each, until a
 * measure succeeds. It then tries to remove each added space, putting back any whose removal makes
 * measuring throw again. If padding every span never succeeds, or the text has no spans, it falls
 * back to the text's plain string. It also routes clicks through an internal listener so one click
 * can be swallowed, and it runs the movement method on touch and when setting text with their
 * exceptions ignored.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * run fix when IndexOutOfBoundsException is thrown during measuring:
 * spaces are inserted around spans until the text can be measured.
 */
public class SelrovelSpanFixTextView extends EmojiconTextView {

    /**
     * This is what the framework holds as the click listener; it forwards to clickListener unless
     * a click is being swallowed.
     */
    private View.OnClickListener internalClickListener;

    private View.OnClickListener clickListener;

    /**
     * One-shot flag, reset by the next click, which is then not forwarded.
     */
    private boolean textViewClickDisabled = false; //TextView 的点击是否被禁用

    /**
     * True only during the super.onTouchEvent call, and readable through isIgnoreSpannableClick by
     * code run inside it.
     */
    private boolean ignoreSpannableClick;

    /**
     * When true, onTouchEvent returns false whatever the superclass returned.
     */
    private boolean interceptParentTouchEvent;

    public SelrovelSpanFixTextView(Context context) {
        super(context);
        initClickListener();
    }

    public SelrovelSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public SelrovelSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClickListener();
    }

    /**
     * Padding accumulates: spaces added for earlier spans stay in place while later spans are
     * padded. Example: with three spans and the second measure succeeding, the lists name only the
     * first two spans that actually got spaces.
     */
    private FixingResult fixSpans(final SpannableStringBuilder ssb, int widthMeasureSpec, int heightMeasureSpec) {

        Object[] spans = ssb.getSpans(0, ssb.length(), Object.class);

        List<Object> spansWithSpacesBefore = new ArrayList<Object>(spans.length);
        List<Object> spansWithSpacesAfter = new ArrayList<Object>(spans.length);
        for (Object span : spans) {

            int start = ssb.getSpanStart(span);
            // An index before the start counts as not a space, so a span at position 0 gets a
            // leading space.
            if (isNotSpaceAt(ssb, start - 1)) {
                ssb.insert(start, " ");
                spansWithSpacesBefore.add(span);
            }

            // The end is read after the leading insert, so it reflects the position after any
            // shift.
            int end = ssb.getSpanEnd(span);
            if (isNotSpaceAt(ssb, end)) {
                ssb.insert(end, " ");
                spansWithSpacesAfter.add(span);
            }

            try {
                setTextAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
                return FixingResult.fixed(spansWithSpacesBefore, spansWithSpacesAfter);
            } catch (IndexOutOfBoundsException ioobe) {
                // not fixed yet, try with the next span
            }
        }

        // Every span was padded and measuring still threw; the caller then falls back to plain
        // text.
        return FixingResult.notFixed();
    }

    private void setPlainText(int widthMeasureSpec, int heightMeasureSpec) {
        // toString drops every span, so this last resort measures the characters only.
        setTextAndMeasure(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    private void fixSpannedText(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            // The builder is a copy, so the inserted spaces go into it rather than the view's
            // current text.
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            applyFixedSpans(ssb, widthMeasureSpec, heightMeasureSpec);
        } else {
            setPlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void applyFixedSpans(SpannableStringBuilder ssb, int widthMeasureSpec, int heightMeasureSpec) {
        final FixingResult fixingResult = fixSpans(ssb, widthMeasureSpec, heightMeasureSpec);

        if (fixingResult.fixed) {
            removeInsertedSpaces(widthMeasureSpec, heightMeasureSpec, ssb, fixingResult);
        } else {
            setPlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void initClickListener() {
        internalClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A swallowed click clears the flag, so only one click is lost per
                // disableTextViewClick call.
                if (textViewClickDisabled) {
                    textViewClickDisabled = false;
                } else if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
    }

    /**
     * Null text and out-of-range indexes count as not a space, so spaces are added at the text's
     * edges.
     */
    private boolean isNotSpaceAt(CharSequence text, int index) {
        if (text == null) {
            return true;
        }
        if (index < 0) {
            return true;
        }
        if (index >= text.length()) {
            return true;
        }
        return text.charAt(index) != ' ';
    }

    private void removeInsertedSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder ssb, FixingResult fixingResult) {
        Object span;
        // Stays true if no leading spaces were listed or if the last removal attempt was undone.
        boolean restore = true;
        // Trailing spaces are removed first; a removal whose measure throws is undone by inserting
        // the space at the same index.
        for (Object spanWithSpaceAfter : fixingResult.spansWithSpacesAfter) {
            int end = ssb.getSpanEnd(spanWithSpaceAfter);
            ssb.delete(end, end + 1);
            try {
                setTextAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException ioobe) {
                ssb.insert(end, " ");
            }
        }

        Iterator lookupKeys = fixingResult.spansWithSpacesBefore.iterator();

        while (lookupKeys.hasNext()) {
            span = lookupKeys.next();

            restore = true;
            int start = ssb.getSpanStart(span);
            // Deletes the character just before the span, which the padding step made a space.
            ssb.delete(start - 1, start);

            try {
                setTextAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
                // On success the view already holds this text, since setTextAndMeasure set it
                // before measuring.
                restore = false;
            } catch (IndexOutOfBoundsException ioobe) {
                ssb.insert(start - 1, " ");
            }
        }

        // The last call to setText used the text from the failed attempt, so the builder with the
        // space put back is set again, this time without a measure.
        if (restore) {
            // the last removal failed, so set the text with the spaces still in place
            setText(ssb);
        }
    }

    private void setTextAndMeasure(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure skips this class's onMeasure, so a throw reaches the caller instead of
        // starting recovery again.
        setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void disableTextViewClick() {
        textViewClickDisabled = true;
    }

    public boolean isIgnoreSpannableClick() {
        return ignoreSpannableClick;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException ex) {
            // Recovery replaces the view's text, and the measure it ends with supplies the
            // dimensions.
            fixSpannedText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null && getText() != null) {
            try {
                // The cast to Spannable and any movement-method failure are both covered by the
                // catch below.
                getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
            } catch (Exception e) {
                // ignore exceptions from the movement method
            }
        }
        // The flag is set only around the superclass call, so it is false again once this method
        // returns.
        ignoreSpannableClick = true;
        boolean ret = super.onTouchEvent(event);
        ignoreSpannableClick = false;
        return !interceptParentTouchEvent && ret;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
        // The framework always sees the internal listener, which is what lets disableTextViewClick
        // swallow one click.
        super.setOnClickListener(internalClickListener);
    }

    /**
     * Sets the text, ignoring any exception thrown while doing so.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            // Any Throwable is ignored, in which case the view keeps whatever text it had before.
            super.setText(text, type);
        } catch (Throwable e) {
            // ignore
        }
    }

    public void shouldNotInterceptParentTouchEvent(boolean flag) {
        interceptParentTouchEvent = flag;
    }

    /**
     * store result of inserted spaces
     */
    public static class FixingResult {
        public final boolean fixed;

        public final List<Object> spansWithSpacesBefore;

        public final List<Object> spansWithSpacesAfter;

        private FixingResult(boolean fixed, List<Object> spansWithSpacesBefore, List<Object> spansWithSpacesAfter) {
            this.fixed = fixed;
            this.spansWithSpacesBefore = spansWithSpacesBefore;
            this.spansWithSpacesAfter = spansWithSpacesAfter;
        }

        public static FixingResult fixed(List<Object> spansWithSpacesBefore, List<Object> spansWithSpacesAfter) {
            return new FixingResult(true, spansWithSpacesBefore, spansWithSpacesAfter);
        }

        public static FixingResult notFixed() {
            // The lists are null here; callers read them only when fixed is true.
            return new FixingResult(false, null, null);
        }
    }
}
