/*
 * Shows text in an attached TextView with colored, clickable tag ranges, and collapses long text
 * behind an ellipsis plus a clickable expand hint. setTextWithTags builds the spans and cuts the
 * text at a character limit taken from a LengthFilter that setFilters pulls off the view.
 * doMeasure instead cuts by line count after layout, keeping the spans already set. Both paths
 * record the tags that survive the cut in shownTags. Expanding clears isCollapsed and re-applies
 * originalText and tags. attachTextView must run first, because both paths and the color fallbacks
 * read the TextView.
 */
package com.calteno.open.commonui.tag;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TagTextHelper {
    /**
     * Tags still visible after truncation, always a leading run of tags; it is the same list as
     * tags when nothing is cut.
     */
    private List<TagInfo> shownTags;
    private List<TagInfo> tags;//所有的tag
    /**
     * Untruncated text, re-applied when the expand hint is clicked.
     */
    private CharSequence originalText;
    /**
     * While true and collapsible, both truncation paths run. Expand clicks clear it;
     * setIsCollapsed and setCollapsible set it.
     */
    private boolean isCollapsed = true;
    /**
     * 是否支持折叠
     */
    private boolean collapsible = true;
    /**
     * "展开"是否可点击
     */
    private boolean expandClickable = true;

    /**
     * The character by which the text is ellipsized if necessary.
     */
    private String ellipsis = "⋯";
    /**
     * 展开提示文字
     */
    private String expandHint = "展开";
    /**
     * Set by setFilters. When present, applyTextWithTags truncates to its maximum character count
     * and doMeasure skips line-based truncation.
     */
    private InputFilter.LengthFilter lengthFilter;

    /**
     * Line limit for doMeasure. Values of zero or below are stored as unlimited by setMaxLines.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Set by the line-based expand click so that the next call to setMaxLines leaves maxLines
     * unchanged, once.
     */
    private boolean skipNextMaxLines;

    /**
     * 折叠后展开按钮的文字颜色
     */
    private Integer expandTextColor;
    /**
     * 折叠后点击展开按钮按下之后的颜色
     */
    private Integer expandPressedTextColor;
    /**
     * 折叠后点击的展开按钮的Typeface
     */
    private Typeface expandTypeface;
    /**
     * 标签文字的颜色
     */
    private Integer tagTextColor;
    /**
     * 按下标签之后的颜色
     */
    private Integer tagPressedTextColor;
    /**
     * 标签文字的Typeface
     */
    private Typeface tagTypeface;

    private OnExpandClickListener onExpandClickListener;
    private OnTagClickListener onTagClickListener;
    private TextView textView;

    /**
     * Tracks the span under the finger so it draws in its pressed color, and fires a click only
     * when the gesture ends on that same span.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        private TouchableSpan pressedSpan;

        private LinkTouchMovementMethod() {}

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            // On touch down, the span under the finger is marked pressed and its range is
            // selected. The selection is drawn transparent because of attachTextView.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = getPressedSpan(textView, spannable, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(spannable,
                            spannable.getSpanStart(pressedSpan),
                            spannable.getSpanEnd(pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // If the finger slides off the pressed span, the press is cancelled, so the later
                // up event triggers no click.
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // Up, cancel and any other action land here. Only a gesture that still has a
                // pressed span is passed to the superclass, which handles the click; all state is
                // then reset.
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    super.onTouchEvent(textView, spannable, event);
                }
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
            // Every touch is reported as consumed, including touches outside any span.
            return true;
        }

    }

    /**
     * Clickable text range that draws in one of two colors depending on its pressed flag, never
     * underlined.
     */
    public abstract static class TouchableSpan extends ClickableSpan {
        /**
         * Static, so it is shared by every span. A click on any span within 500 ms of the last
         * accepted click on any span is ignored; for example, clicks at 1000, 1300 and 1600 ms
         * fire at 1000 and 1600.
         */
        private static long lastClickTime = 0L;
        private boolean pressed;
        private int pressedColor, normalColor;

        public TouchableSpan(int normalTextColor, int pressedTextColor) {
            normalColor = normalTextColor;
            pressedColor = pressedTextColor;
        }

        @Override
        public void onClick(@NonNull View widget) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < 500L) {
                return;
            }
            lastClickTime = now;
            onSafeClick(widget);
        }

        public abstract void onSafeClick(View widget);

        public void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(pressed ? pressedColor : normalColor);
            ds.setUnderlineText(false);
        }

    }

    public static class CustomTypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * The same typeface is applied when measuring and when drawing, so text widths match what
         * is drawn. A null typeface leaves the paint unchanged.
         */
        private void applyTypeface(@NonNull Paint paint) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyTypeface(paint);
        }
    }

    /**
     * Builds the display text. When a length limit applies, it cuts at that limit, appends
     * ellipsis and expand hint, and drops tags at or beyond the cut. Tag spans and the expand span
     * go onto a fresh builder.
     */
    private void applyTextWithTags(CharSequence tipsShownText, final List<TagInfo> pTags) {
        if (textView == null) {
            return;
        }
        tags = pTags;
        shownTags = pTags;
        originalText = tipsShownText;

        if (tipsShownText != null && tipsShownText.length() > 0) {
            int maxLength = getMaxLength();
            // Example: with a filter max of 10 and 25 characters of text, shownCollapsed is true.
            // Without a filter, maxLength is Integer.MAX_VALUE, so this is never true.
            final boolean shownCollapsed = collapsible && tipsShownText.length() > maxLength;//是否是折叠状态
            if (shownCollapsed && isCollapsed) {
                maxLength = trimToCodePointBoundary(tipsShownText.toString(), maxLength);
                // Concatenation produces a plain String, so the spans below are the only ones on
                // the shown text.
                tipsShownText = tipsShownText.subSequence(0, maxLength) + ellipsis + expandHint;
            }

            final SpannableStringBuilder builder = new SpannableStringBuilder(tipsShownText);
            // The break statements below treat every tag after the first one past the cut as
            // hidden as well.
            if (!CollectionUtil.isEmpty(tags)) {
                TagUtils.sortTags(tags);
                for (final TagInfo tagInfo : tags) {
                    // When nothing is cut, every tag skips the cut checks and gets its spans.
                    if (!(shownCollapsed && isCollapsed)) {
                        //显示所有标签
                    } else if (tagInfo.getStart() >= maxLength) {
                        //截断位置向右
                        updateShownTags(tagInfo);
                        break;
                    } else if (tagInfo.getEnd() > maxLength) {
                        //标签跨越截断位置
                        builder.delete(tagInfo.getStart(), maxLength);
                        updateShownTags(tagInfo);
                        break;
                    }
                    // Tag offsets come from the caller. Out-of-range tags are reported and skipped
                    // instead of being passed to setSpan.
                    if (tagInfo.getStart() > builder.length()) {
                        AssertUtil.fail(StringUtil.merge(tagInfo.getText(), " 越界 start = " + tagInfo.getStart(), ", content_len = " + builder.length()));
                        continue;
                    }
                    if (tagInfo.getEnd() > builder.length()) {
                        AssertUtil.fail(StringUtil.merge(tagInfo.getText(), " 越界 end = " + tagInfo.getEnd(), ", content_len = " + builder.length()));
                        continue;
                    }
                    // Each tag gets a color span, an optional typeface span and a click span over
                    // the same range.
                    builder.setSpan(new ForegroundColorSpan(getTagTextColor()), tagInfo.getStart(), tagInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (tagTypeface != null) {
                        builder.setSpan(new CustomTypefaceSpan(tagTypeface), tagInfo.getStart(), tagInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.setSpan(new TouchableSpan(getTagTextColor(), getTagPressedTextColor()) {
                        @Override
                        public void onSafeClick(@NonNull View widget) {
                            if (onTagClickListener != null) {
                                onTagClickListener.onTagClick(tagInfo);
                            }
                        }
                    }, tagInfo.getStart(), tagInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The expand hint is always the last expandHint.length() characters. Example: with the
            // 2-character hint and a builder of length 13, the span covers 11..13.
            if (shownCollapsed && isCollapsed && StringUtil.isNotEmpty(expandHint)) {
                builder.setSpan(new ForegroundColorSpan(getExpandTextColor()), builder.length() - expandHint.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new TouchableSpan(getExpandTextColor(), getExpandPressedTextColor()) {
                    @Override
                    public void onSafeClick(@NonNull View widget) {
                        // Re-applying with isCollapsed false renders the full text with all tags.
                        isCollapsed = false;
                        setTextWithTags(originalText, tags);
                    }
                }, builder.length() - expandHint.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);

        } else {
            // Null or empty text is set as is. The tag lists and originalText were still updated
            // above.
            textView.setText(tipsShownText);
        }
    }

    /**
     * 更新当前显示的标签
     */
    private void updateShownTags(final TagInfo currentTagInfo) {
        // Keeps the tags before the given one. Example: with tags [A, B, C] and a cut at B (index
        // 1), shownTags becomes [A]. A cut at A or a tag not found (index -1) gives an empty list.
        try {
            int tagPos = TagUtils.indexOf(tags, currentTagInfo);
            int subEndPos = tagPos - 1;
            if (subEndPos >= 0) {
                shownTags = new ArrayList<>(tags).subList(0, tagPos);
            } else {
                shownTags = new ArrayList<>();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * 回退截断位置，避免拆开代理对（如表情符）
     */
    private int trimToCodePointBoundary(String text, int index) {
        // Moves a cut index back so it does not split a surrogate pair. Example: in "ab😀c" (emoji
        // at chars 2 and 3), index 3 returns 2 and index 4 stays 4. Indexes of 1 or below, or at
        // or past the end, are returned unchanged.
        try {
            if (index > 1 && text.length() > index) {
                String substring = text.subSequence(0, index + 1).toString();
                int codePointCount = substring.codePointCount(0, substring.length());
                int offset = substring.offsetByCodePoints(0, codePointCount - 1);
                if (offset < index) {
                    return offset;
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return index;
    }

    /**
     * Installs the pressed-state movement method and hides the selection highlight that it uses.
     */
    public void attachTextView(@NonNull TextView textView) {
        AssertUtil.mustNotNull(textView);
        this.textView = textView;
        this.textView.setMovementMethod(new LinkTouchMovementMethod());
        this.textView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
    }

    /**
     * Line-based truncation: once the view has laid out more than maxLines lines, the text is cut
     * inside line maxLines so that the ellipsis and hint fit. The view is then measured again with
     * the given specs.
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textView == null) {
            return;
        }
        // Content width without padding. Before the first measure it is not positive, so nothing
        // happens.
        int width = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }

        //仅在没有LengthFilter、处于折叠状态且行数超过maxLines时截断
        if (collapsible && lengthFilter == null && isCollapsed &&
                textView.getLineCount() > maxLines) {

            String actualEllipsize = ellipsis + (StringUtil.isEmpty(expandHint) ? "" : expandHint);
            String text = textView.getText().toString();
            int tailIndex = text.length();
            // If the text already ends with the suffix, tailIndex excludes the suffix plus one
            // more character, so the old suffix is not counted again.
            if (tailIndex - 1 > actualEllipsize.length()
                    && text.endsWith(actualEllipsize)) {
                tailIndex = tailIndex - actualEllipsize.length() - 1;
            }

            int lineCount = maxLines - 1;
            int lineStart = textView.getLayout().getLineStart(lineCount);
            int lineEnd = textView.getLayout().getLineEnd(lineCount);

            String lastLine;
            if (text.length() > lineEnd) {
                text = text.substring(0, Math.min(lineEnd, tailIndex));
                lastLine = text.substring(lineStart, Math.min(lineEnd, tailIndex));
            } else {
                text = text.substring(0, Math.min(lineEnd, tailIndex));
                lastLine = text.substring(lineStart);
            }
            // Newlines are removed only for measuring the last line. The final cut adds the
            // trimmed length to lineStart.
            lastLine = lastLine.replace("\n", "");

            if (!StringUtil.isEmpty(lastLine)) {
                // Length of extra tab character and expectedSuffix
                TextPaint textPaint = textView.getPaint();
                // Two tab widths leave a margin beyond the suffix when deciding how much of the
                // last line fits.
                float tabLength = textPaint.measureText("\t\t");
                float ellipsisLength = textPaint.measureText(actualEllipsize);

                // One character is removed at a time until last line, suffix and margin fit within
                // width. An empty last line ends the loop.
                while (lastLine.length() > 0 && Float.compare(textPaint.measureText(lastLine) + ellipsisLength + tabLength, width) > 0) {
                    lastLine = lastLine.substring(0, lastLine.length() - 1);
                }
            }

            text = text.substring(0, Math.min(lineStart + lastLine.length(), text.length()));

            //filter tags. avoid span illegal
            if (!CollectionUtil.isEmpty(this.tags)) {
                // A tag that would end at or beyond the cut is removed entirely together with all
                // later text, which keeps every remaining span inside the kept text.
                TagUtils.sortTags(this.tags);
                for (final TagInfo tagInfo : this.tags) {
                    if (tagInfo.getEnd() >= text.length()) {
                        text = text.substring(0, Math.min(tagInfo.getStart(), text.length()));
                        updateShownTags(tagInfo);
                        break;
                    }
                }
            }

            try {
                // Truncated by text length
                final int length = trimToCodePointBoundary(textView.getText().toString(), text.length());
                CharSequence textWithSuffix = textView.getText().subSequence(0, length);
                SpannableStringBuilder builder = new SpannableStringBuilder(textWithSuffix).append(actualEllipsize);
                // Only the hint part of the suffix is colored. The ellipsis keeps the text color.
                builder.setSpan(new ForegroundColorSpan(getExpandTextColor()), builder.length() - expandHint.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (expandClickable) {
                    builder.setSpan(new TouchableSpan(getExpandTextColor(), getExpandPressedTextColor()) {
                        @Override
                        public void onSafeClick(@NonNull View widget) {
                            // Expanding lifts the view's line limit. skipNextMaxLines makes this
                            // helper ignore the next setMaxLines call, so its own limit is kept
                            // for a later collapse.
                            skipNextMaxLines = true;
                            isCollapsed = false;
                            textView.setMaxLines(Integer.MAX_VALUE);
                            setTextWithTags(originalText, tags);
                            if (onExpandClickListener != null) {
                                onExpandClickListener.onExpandClick(!isCollapsed);
                            }
                        }
                    }, builder.length() - expandHint.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (expandTypeface != null) {
                    builder.setSpan(new CustomTypefaceSpan(expandTypeface), builder.length() - expandHint.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(builder);
                // The new shorter text needs a new measurement before the current measure pass
                // finishes.
                textView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Throwable e) {
                // If building the spans fails, the cut text is shown with the suffix but without
                // any spans or click handling.
                textView.setText(text + actualEllipsize);
            }
        }
    }

    @Nullable
    public List<TagInfo> getShownTags() {
        return shownTags;
    }

    private int getExpandPressedTextColor() {
        return expandPressedTextColor != null ? expandPressedTextColor : getExpandTextColor();
    }

    private int getExpandTextColor() {
        // Without an explicit color, the text view's default text color is used, so textView must
        // already be attached.
        return expandTextColor != null ? expandTextColor : textView.getTextColors().getDefaultColor();
    }

    private int getMaxLength() {
        // With no filter captured, the length limit is effectively unlimited and character-based
        // collapsing never triggers.
        return lengthFilter == null ? Integer.MAX_VALUE : lengthFilter.getMax();
    }

    /**
     * Maps a touch to layout coordinates by removing padding and adding scroll, then returns the
     * first TouchableSpan at that character. Touches to the right of a line's text return null, so
     * blank space past a line end does not hit the line's last span.
     */
    public static TouchableSpan getPressedSpan(TextView tv, Spannable spannable, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();

        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        if (x > layout.getLineWidth(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        return link.length > 0 ? link[0] : null;
    }

    /**
     * Turning collapsing off also marks the text as expanded, and turning it on marks it
     * collapsed.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        setIsCollapsed(collapsible);
    }

    public void setEllipsis(String ellipsis) {
        if (StringUtil.isNotEmpty(ellipsis)) {
            this.ellipsis = ellipsis;
        }
    }

    public void setExpandClickable(boolean expandClickable) {
        this.expandClickable = expandClickable;
    }

    /**
     * 展开txt
     */
    public void setExpandHint(String expandHint) {
        // A null hint is stored as empty, so the expand spans end up with zero width.
        this.expandHint = expandHint == null ? "" : expandHint;
    }

    public void setExpandPressedTextColor(@ColorInt int expandPressedTextColor) {
        this.expandPressedTextColor = expandPressedTextColor;
    }

    public void setExpandTextColor(@ColorInt int expandTextColor) {
        this.expandTextColor = expandTextColor;
    }

    public void setExpandTypeface(Typeface expandTypeface) {
        this.expandTypeface = expandTypeface;
    }

    public void setFilters() {
        if (this.textView == null) {
            return;
        }

        // Only the first LengthFilter is used. It is saved for character-based collapsing and
        // replaced in the returned array by an unlimited filter.
        InputFilter[] filters = this.textView.getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                this.lengthFilter = (InputFilter.LengthFilter) filters[i];
                filters[i] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
                break;
            }
        }
    }

    public void setIsCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }

    /**
     * Non-positive values mean no line limit.
     */
    public void setMaxLines(int maxLines) {
        if (!skipNextMaxLines) {
            this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        } else {
            skipNextMaxLines = false;
        }
    }

    public void setOnExpandClickListener(final OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    public void setOnTagClickListener(@NonNull OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTagPressedTextColor(@ColorInt int tagPressedTextColor) {
        this.tagPressedTextColor = tagPressedTextColor;
    }

    public void setTagTextColor(@ColorInt int textColor) {
        this.tagTextColor = textColor;
    }

    public void setTagTypeface(@NonNull Typeface tagTypeface) {
        this.tagTypeface = tagTypeface;
    }

    private int getTagPressedTextColor() {
        return tagPressedTextColor != null ? tagPressedTextColor : getTagTextColor();
    }

    private int getTagTextColor() {
        return tagTextColor != null ? tagTextColor : textView.getTextColors().getDefaultColor();
    }

    /**
     * Any exception from building the text is reported through AssertUtil and not thrown to the
     * caller.
     */
    public void setTextWithTags(CharSequence tipsShownText, final List<TagInfo> tags) {
        try {
            applyTextWithTags(tipsShownText, tags);
        } catch (Exception e) {
            AssertUtil.fail(StringUtil.merge("setTextWithTags exception ", e.getLocalizedMessage()));
        }
    }
}
