/*
 * Shortens long comment text in a TextView to a form ending with an ellipsis and a tappable expand
 * hint, and shows the full text again when the hint is tapped. It collapses in one of two ways:
 * applyText cuts by character count when setFilters has captured a LengthFilter, while doMeasure,
 * used only when no filter was captured, trims the laid-out text to maxLines after measuring and
 * then measures again. attachTextView must be called first, because it installs
 * LinkTouchMovementMethod, which marks a TouchableSpan as pressed so the hint changes color under
 * the finger. The fields collapsed, text, maxLines and skipMaxLinesReset are shared by the
 * setters, the measuring pass and the click callbacks.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class CommentTextHelper {
    private TextView textView;
    /**
     * Starts true, so text is shortened the first time it is shown; the expand clicks set it to
     * false.
     */
    private boolean collapsed = true;
    private boolean collapsible = true;
    private boolean expandClickable = true;

    /**
     * The ellipsis followed by expandHint forms the tip appended to collapsed text. Only the hint
     * part gets the color and click spans.
     */
    private String ellipsis = "⋯";
    private String expandHint = "展开";

    /**
     * A null value means a fallback: the pressed color falls back to the normal color, and the
     * normal color falls back to the TextView's default text color.
     */
    private Integer expandTextColor;
    private Integer expandPressedTextColor;

    private Typeface expandTypeface;

    /**
     * With the default of Integer.MAX_VALUE, the line check in doMeasure never passes until
     * setMaxLines gives a real limit.
     */
    private int maxLines = Integer.MAX_VALUE;

    private CharSequence text;

    private OnCommentTextExpandListener expandListener;

    /**
     * When this is set, applyText collapses by character count and doMeasure's line-based path is
     * turned off.
     */
    private LengthFilter lengthFilter;

    /**
     * Set by the expand click in doMeasure, so that the next setMaxLines call only clears the flag
     * and leaves maxLines unchanged.
     */
    private boolean skipMaxLinesReset;

    public void attachTextView(@NonNull TextView textView) {
        AssertUtil.mustNotNull(textView);
        this.textView = textView;
        this.textView.setMovementMethod(new LinkTouchMovementMethod());
        // A transparent highlight hides the selection that LinkTouchMovementMethod puts over a
        // pressed span.
        this.textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Takes the first LengthFilter from the array returned by getFilters, keeps it for
     * getMaxLength, and puts an unlimited LengthFilter in that slot. If there is no LengthFilter,
     * lengthFilter stays null.
     */
    public void setFilters() {
        if (textView == null) {
            return;
        }
        InputFilter[] filters = textView.getFilters();
        for (int i = 0; i < filters.length; i++) {
            InputFilter filter = filters[i];
            if (filter instanceof LengthFilter) {
                lengthFilter = (LengthFilter) filter;
                filters[i] = new LengthFilter(Integer.MAX_VALUE);
                break;
            }
        }
    }

    // Moves the cut offset back so that a surrogate pair is not split.
    private int clipToCodePoint(String str, int offset) {
        try {
            // Example: for "ab" + surrogate pair + "c" and offset 3, sub is the first 4 chars,
            // which hold 3 code points. The last code point starts at 2, and 2 < 3, so 2 is
            // returned. Offsets of 1 or less, or at or past the end of str, are returned
            // unchanged. On an exception the offset is passed to AssertUtil.fail and then returned
            // as is.
            if (offset > 1) {
                if (str.length() > offset) {
                    String sub = str.subSequence(0, offset + 1).toString();
                    int totalCodePoint = sub.codePointCount(0, sub.length());
                    int len = sub.offsetByCodePoints(0, totalCodePoint - 1);
                    if (len < offset) {
                        return len;
                    }
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return offset;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textView == null) {
            return;
        }
        // Reads getMeasuredWidth and getLayout, so this must run after the TextView has measured
        // itself with the same specs.
        int availableTextWidth = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (availableTextWidth <= 0) {
            return;
        }
        if (collapsible && lengthFilter == null && collapsed && textView.getLineCount() > maxLines) {
            String tip = ellipsis + (StringUtil.isEmpty(expandHint) ? "" : expandHint);
            String displayedText = textView.getText().toString();
            int overFlowCharCount = displayedText.length();

            // If the text already ends with the tip from an earlier pass, the tip and one more
            // char are left out. Example: length 50 with a 3-char tip gives 46.
            if (overFlowCharCount - 1 > tip.length() && displayedText.endsWith(tip)) {
                overFlowCharCount = overFlowCharCount - tip.length() - 1;
            }

            // Index maxLines - 1 is the last line allowed. The check getLineCount() > maxLines
            // makes sure that line exists.
            int lastLineStart = textView.getLayout().getLineStart(maxLines - 1);
            int lastLineEnd = textView.getLayout().getLineEnd(maxLines - 1);

            // lastLineText is everything up to the end of that line, capped at the overflow count.
            // lastLineSubstring is that line alone, with newlines removed.
            String lastLineText = displayedText.substring(0, Math.min(lastLineEnd, overFlowCharCount));
            String lastLineSubstring = displayedText.substring(lastLineStart, Math.min(lastLineEnd, overFlowCharCount));
            lastLineSubstring = lastLineSubstring.replace("\n", "");
            if (!StringUtil.isEmpty(lastLineSubstring)) {
                Paint paint = textView.getPaint();

                float extraWidth = 0;

                // Reserves the width of two tab characters plus the tip, so the hint has room on
                // the last line.
                extraWidth += paint.measureText("\t\t");

                float backDotCount = paint.measureText(tip);
                extraWidth += backDotCount;

                // Trim the last line until it fits together with the expand tip.
                while (lastLineSubstring.length() > 0) {
                    // Drops one trailing char per pass. Example: with 300px available and 60px
                    // reserved, a 280px line is trimmed until it measures 240px or less. An empty
                    // string ends the loop.
                    float textWidth = paint.measureText(lastLineSubstring);
                    if (Float.compare(extraWidth + textWidth, availableTextWidth) > 0) {
                        String tempSubStr = lastLineSubstring.substring(0, lastLineSubstring.length() - 1);
                        lastLineSubstring = tempSubStr;
                    } else {
                        break;
                    }
                }
            }

            // Shortens the prefix so it ends where the trimmed last line ends.
            if (lastLineText.length() > lastLineSubstring.length() + lastLineStart) {
                lastLineText = lastLineText.substring(0, lastLineStart + lastLineSubstring.length());
            }

            try {
                // Moves the cut back so it does not split a surrogate pair. subSequence of getText
                // keeps the spans of the shown text.
                int targetCharCount = clipToCodePoint(displayedText, lastLineText.length());
                CharSequence textSequence = textView.getText().subSequence(0, targetCharCount);
                CharSequence computed = new SpannableStringBuilder(textSequence)
                        .append(tip);

                ((Spannable) computed).setSpan(
                        new ForegroundColorSpan(getExpandTextColor()),
                        computed.length() - expandHint.length(),
                        computed.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // The click expands in place: it sets the skip flag, clears collapsed, lifts the
                // line limit, applies the stored text again and tells the listener with true.
                if (expandClickable) {
                    ((Spannable) computed).setSpan(new TouchableSpan(getExpandTextColor(), getExpandPressedTextColor()) {
                        @Override
                        public void onSafeClick(@NonNull View widget) {
                            skipMaxLinesReset = true;
                            collapsed = false;
                            textView.setMaxLines(Integer.MAX_VALUE);
                            setTextWithTags(text);

                            if (expandListener != null) {
                                expandListener.onExpandClick(!CommentTextHelper.this.collapsed);
                            }
                        }
                    }, computed.length() - expandHint.length(), computed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (expandTypeface != null) {
                    ((Spannable) computed).setSpan(new CustomTypefaceSpan(expandTypeface),
                            computed.length() - expandHint.length(), computed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Measuring again makes the view's size match the shortened text instead of the
                // overflowing text.
                textView.setText(computed);
                textView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Throwable t) {
                // Fallback to a plain string with no spans, so the hint is neither colored nor
                // clickable.
                textView.setText(new StringBuilder(lastLineText).append(tip).toString());
            }
        }
    }

    /**
     * Also sets collapsed to the same value, so turning collapsing on collapses the text and
     * turning it off shows it in full.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        setIsCollapsed(collapsible);
    }

    public void setExpandClickable(boolean clickable) {
        this.expandClickable = clickable;
    }

    public void setExpandHint(String hint) {
        expandHint = (hint == null) ? "" : hint;
    }

    public void setExpandPressedTextColor(@ColorInt int expandPressedTextColor) {
        this.expandPressedTextColor = expandPressedTextColor;
    }

    public void setExpandTextColor(@ColorInt int expandTextColor) {
        this.expandTextColor = expandTextColor;
    }

    public void setExpandTypeface(Typeface typeface) {
        expandTypeface = typeface;
    }

    public void setIsCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * A value of zero or less means no line limit.
     */
    public void setMaxLines(int maxLines) {
        if (!skipMaxLinesReset) {
            this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        } else {
            skipMaxLinesReset = false;
        }
    }

    public void setOnExpandClickListener(OnCommentTextExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Any exception from applyText is caught and its message is passed to AssertUtil.fail.
     */
    public void setTextWithTags(CharSequence text) {
        try {
            applyText(text);
        } catch (Exception e) {
            AssertUtil.fail(StringUtil.merge("setTextWithTags exception ", e.getLocalizedMessage()));
        }
    }

    private int getExpandPressedTextColor() {
        return (expandPressedTextColor != null) ? expandPressedTextColor : getExpandTextColor();
    }

    /**
     * Needs an attached textView whenever no color has been set.
     */
    private int getExpandTextColor() {
        return (expandTextColor != null) ? expandTextColor : textView.getTextColors().getDefaultColor();
    }

    private int getMaxLength() {
        if (lengthFilter == null) {
            return Integer.MAX_VALUE;
        }
        return lengthFilter.getMax();
    }

    private void applyText(CharSequence text) {
        if (textView == null) {
            return;
        }

        // Stored for the expand clicks, which apply this same text again once collapsed is false.
        this.text = text;
        CharSequence computed;
        if (text != null && text.length() > 0) {
            int maxLength = getMaxLength();
            boolean needsCollapsing = (collapsible && text.length() > maxLength);
            if (needsCollapsing && collapsed) {
                // Example: with a limit of 100 and a 150-char text, this keeps 100 chars, then the
                // ellipsis, then the hint. String concatenation drops any spans that were in the
                // original text.
                computed = new StringBuilder(text.subSequence(0, maxLength) + ellipsis + expandHint);
            } else {
                computed = text;
            }
            computed = new SpannableStringBuilder(computed);
            if (needsCollapsing && collapsed) {
                ((Spannable) computed).setSpan(new ForegroundColorSpan(getExpandTextColor()), computed.length() - expandHint.length(), computed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((Spannable) computed).setSpan(new TouchableSpan(getExpandTextColor(), getExpandPressedTextColor()) {
                    @Override
                    public void onSafeClick(@NonNull View widget) {
                        // Unlike the click in doMeasure, this one neither sets skipMaxLinesReset
                        // nor notifies expandListener.
                        collapsed = false;
                        setTextWithTags(CommentTextHelper.this.text);
                    }
                }, computed.length() - expandHint.length(), computed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(computed);
        } else {
            // Null or empty text is passed to the view unchanged.
            textView.setText(text);
        }
    }

    /**
     * Its constructor is private, so only code inside CommentTextHelper, such as attachTextView,
     * can create one.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        private TouchableSpan pressedSpan;

        private LinkTouchMovementMethod() {
        }

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = getPressedSpan(textView, spannable, motionEvent);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                            spannable.getSpanEnd(pressedSpan));
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, motionEvent);
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // UP, CANCEL and any other action reach LinkMovementMethod only while a span is
                // still pressed. On UP, LinkMovementMethod then calls onClick of the span under
                // the touch. Every event returns true.
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    super.onTouchEvent(textView, spannable, motionEvent);
                }
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
            return true;
        }
    }

    public static TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Changes view coordinates into layout coordinates by removing the total padding and
        // adding the scroll offset. This needs a non-null layout.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        // A touch to the right of a short line's text returns null, so tapping blank space does
        // not hit a span near the line's end.
        if (x > layout.getLineWidth(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
        if (spans.length > 0) {
            return spans[0];
        }
        return null;
    }

    public abstract static class TouchableSpan extends ClickableSpan {

        /**
         * This field is static, so it is shared by every span. A click less than 500 ms after any
         * accepted click is dropped. Example: clicks at 1000, 1300 and 1500 ms run, are ignored
         * and run, in that order.
         */
        private static long lastClickTime;

        private boolean pressed;
        private int normalColor;
        private int pressedColor;

        public TouchableSpan(int normalColor, int pressedColor) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
        }

        @Override
        public void onClick(@NonNull View widget) {
            long currTime = SystemClock.elapsedRealtime();
            if (currTime - lastClickTime >= 500) {
                lastClickTime = currTime;
                onSafeClick(widget);
            }
        }

        public void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(pressed ? pressedColor : normalColor);
            // The span is colored by its press state and drawn without the default link underline.
            ds.setUnderlineText(false);
        }

        public abstract void onSafeClick(View widget);
    }

    /**
     * Sets the typeface both when measuring and when drawing, so the measured widths match what is
     * drawn. A null typeface leaves the paint unchanged.
     */
    public static class CustomTypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyTypeface(paint);
        }

        private void applyTypeface(@NonNull Paint paint) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
    }
}
