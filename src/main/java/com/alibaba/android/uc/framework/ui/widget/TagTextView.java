/*
 * Shows text with tags through a TagTextHelper and can put inline icons before the text, each
 * drawn by CustomImageSpan on a zero-width space. The setTextWithTags and setTextAndIcon methods
 * store the final text and tags in originalText and tags, then pass them to the helper. The helper
 * measures the text in onMeasure, and a width change re-applies the stored values after a post. If
 * measuring throws, the view falls back to end ellipsizing and reports the error. While a
 * clickable span is pressed, the view's click listener is detached and then restored by a posted
 * runnable.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.commonui.tag.OnExpandClickListener;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.commonui.tag.TagTextHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class TagTextView extends TextView {

    @Nullable
    private List<TagInfo> tags;
    /**
     * Text as handed to the helper, including any icon prefix, so onSizeChanged can re-apply it
     * without adding the prefix again.
     */
    private CharSequence originalText;
    private TagTextHelper textHelper2;
    /**
     * True while the listener is detached for a span press; it makes setOnClickListener(null) keep
     * clickListener.
     */
    private boolean suppressClick;
    private boolean pressedOnSpan;
    @Nullable
    private OnClickListener clickListener;
    private boolean clickRestorePending;
    /**
     * Posted from onTouchEvent after super.onTouchEvent has queued its click, so the view click of
     * the same gesture finds no listener and the span click fires alone.
     */
    private Runnable restoreClickRunnable = new Runnable() {
        @Override
        public void run() {
            clickRestorePending = false;
            suppressClick = false;
            setOnClickListener(clickListener);
        }
    };

    /**
     * Copies the current filters into an array one slot longer and passes it through the
     * overridden setFilters, so the helper is told about the change.
     */
    public void appendInputFilter(@NonNull InputFilter appendFilter) {
        InputFilter[] filters = getFilters();
        InputFilter[] temp = Arrays.copyOf(filters, filters.length + 1);
        temp[filters.length] = appendFilter;
        setFilters(temp);
    }

    public interface ITagShownFetcher {
        List<TagInfo> getShownTags();
    }

    /**
     * Image span whose drawable is rescaled to the font on each measure and centred on the text
     * line.
     */
    public static class CustomImageSpan extends ImageSpan {
        private int width;
        private int height;

        public CustomImageSpan(@NonNull Drawable d, int width, int height) {
            super(d);
            this.width = width;
            this.height = height;
            d.setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull android.graphics.Paint paint) {
            Drawable b = getDrawable();
            if (b == null) {
                return;
            }
            canvas.save();
            android.graphics.Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Midpoint of the text's ascent and descent minus half the icon height; with y=100,
            // ascent=-40, descent=10 and bounds bottom 34, this gives (110+60)/2-17 = 68.
            int transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull android.graphics.Paint paint, CharSequence text, int start, int end,
                           @Nullable android.graphics.Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getBounds() == null) {
                return 0;
            }
            if (fm != null) {
                android.graphics.Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.descent - fmPaint.ascent;
                // Icon height is 85% of the font height, and the width keeps the constructor's
                // aspect ratio: ascent -40, descent 10 gives 50, then 42; with width 60 and height
                // 30 the ratio is 1.4, so the bounds become 84x42.
                fontHeight = (int) (fontHeight * 0.85f);
                float ratio = fontHeight * 1.0f / height;
                drawable.setBounds(0, 0, (int) (width * ratio), fontHeight);
                // Replaces the line metrics so the span takes up exactly the icon height, centred
                // on the text centre.
                int centerY = (fmPaint.ascent + fmPaint.descent) / 2;
                fm.ascent = centerY - fontHeight / 2;
                fm.top = fm.ascent;
                fm.bottom = centerY + fontHeight / 2;
                fm.descent = fm.bottom;
            }
            // When fm is null the bounds are not changed, so this returns the last computed width,
            // which is the constructor width before any measurement.
            return drawable.getBounds().right;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LeftIconType {
        int TYPE_RES = 1;
        int TYPE_DRAWABLE = 2;
    }

    /**
     * Builder-style icon description; the enclosing class reads its fields directly.
     */
    public static class LeftIcon {
        @LeftIconType
        private int type;

        private Drawable drawable;
        @DrawableRes
        private int iconRes;
        private int width;
        private int height;

        /**
         * Any type other than TYPE_RES is treated as a drawable. Both types need a positive width
         * and height.
         */
        boolean isValid() {
            boolean iconInfoValid;
            if (type == LeftIconType.TYPE_RES) {
                iconInfoValid = iconRes != 0
                        && width > 0 && height > 0;
            } else {
                iconInfoValid = drawable != null
                        && width > 0 && height > 0;
            }
            return iconInfoValid;
        }

        public LeftIcon setHeight(int height) {
            this.height = height;
            return this;
        }

        public LeftIcon setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public LeftIcon setLeftDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public LeftIcon setType(@LeftIconType int type) {
            this.type = type;
            return this;
        }

        public LeftIcon setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    public TagTextView(Context context) {
        this(context, null);
    }

    /**
     * Creates and attaches the helper only once; later calls do nothing.
     */
    private void ensureHelper() {
        if (textHelper2 == null) {
            textHelper2 = new TagTextHelper();
            textHelper2.attachTextView(this);
        }
    }

    /**
     * Returns null until a helper exists.
     */
    @Nullable
    public List<TagInfo> getShownTags() {
        if (textHelper2 == null) {
            return null;
        }
        return textHelper2.getShownTags();
    }

    /**
     * Measures with super first, then lets the helper measure; a throw from either step skips the
     * return and goes to the fallback below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1 when super.onMeasure succeeded, 0 when it threw
        int superMeasureOk = 1;
        Exception error;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            try {
                ensureHelper();
                textHelper2.doMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } catch (Exception e) {
                error = e;
            }
        } catch (Exception e) {
            superMeasureOk = 0;
            error = e;
        }
        try {
            boolean enable = AguaEntry.getInstance().getDictValue("tag_crash_fix", "enable", true);
            // A remote flag, on by default, turns on the fallback; the END check stops the text
            // from being reset again on each failed measure once the fallback is in place.
            if (enable && getEllipsize() != TextUtils.TruncateAt.END) {
                setMovementMethod(null);
                setEllipsize(TextUtils.TruncateAt.END);
                // Setting the text again makes the view lay out once more with end ellipsizing
                // instead of the helper's tag layout.
                setText(getText());
            }

            // A null message becomes "" so substring works; a 250-character message is cut to its
            // first 99 characters for the alarm.
            String errorMsg = error.getMessage() == null ? "" : error.getMessage();
            Seer.getAlarm().alarm("tag_text_measure_err", errorMsg.substring(0, Math.min(99, errorMsg.length())));
            RLog.e("Feeds", "tag_text_measure_err", getText() + " ---- " + errorMsg + " ---- " + superMeasureOk + " ---- " + enable);
        } catch (Exception ee) {
            RLog.e("Feeds", "tag_text_measure_err", "catch_catch " + ee);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Acts only on real width changes after a first layout (oldw > 0), and posts the work so
        // the text is not reset during the current layout pass.
        if (oldw > 0 && oldw != w) {
            final int finalOldW = oldw;
            final int finalW = w;
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.e("TagTextView", "reset when onSizeChanged :" + finalOldW + " -> " + finalW);
                    // Calls the no-icon overload because originalText already holds the icon
                    // prefix and the tags are already offset.
                    setTextWithTags(originalText, tags);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so pointer-indexed actions match none of the cases below.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN
                && getText() instanceof Spannable) {
            Object pressedSpan = TagTextHelper.getPressedSpan(this, (Spannable) getText(),
                    event);
            if (pressedSpan instanceof ClickableSpan) {
                pressedOnSpan = true;
                // Detach the view's click listener while a span is pressed, so the span click does not also fire it
                if (clickListener != null) {
                    // Cancels a restore still pending from an earlier gesture, so the listener
                    // stays detached for this press.
                    removeCallbacks(restoreClickRunnable);
                    clickRestorePending = true;
                    suppressClick = true;
                    setOnClickListener(null);
                }
            }
        }

        // Read before ACTION_UP or ACTION_CANCEL clears the flag, so the return value still
        // reflects this gesture.
        boolean wasPressedOnSpan = pressedOnSpan;
        boolean result = super.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedOnSpan = false;
            if (clickRestorePending) {
                post(restoreClickRunnable);
            }
        }
        // The event is consumed only if the press began on a span or a listener is stored, and
        // super consumed it; clickListener stays non-null while detached.
        return (wasPressedOnSpan || clickListener != null) && result;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Keeps the view clickable while a listener is stored, even when it is temporarily
        // detached.
        super.setClickable(clickListener != null ? true : clickable);
    }

    /**
     * These forwarding setters rely on the helper the constructor creates through ensureHelper.
     */
    public void setCollapsible(boolean on) {
        textHelper2.setCollapsible(on);
    }

    public void setExpandClickable(boolean on) {
        textHelper2.setExpandClickable(on);
    }

    public void setExpandHint(String expandHint) {
        textHelper2.setExpandHint(expandHint);
    }

    public void setExpandPressedTextColor(@ColorInt int color) {
        textHelper2.setExpandPressedTextColor(color);
    }

    public void setExpandTextColor(@ColorInt int color) {
        textHelper2.setExpandTextColor(color);
    }

    public void setExpandTypeface(@NonNull Typeface typeface) {
        textHelper2.setExpandTypeface(typeface);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The helper is ensured before super so it exists to be notified right after the filters
        // change.
        ensureHelper();
        super.setFilters(filters);
        textHelper2.setFilters();
    }

    public void setIsCollapsed(boolean isCollapsed) {
        textHelper2.setIsCollapsed(isCollapsed);
    }

    @Override
    public void setMaxLines(int maxlines) {
        ensureHelper();
        super.setMaxLines(maxlines);
        // Passes the line limit to the helper as well, after TextView applies it.
        textHelper2.setMaxLines(maxlines);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // While suppressed, a null listener does not overwrite clickListener; a non-null listener
        // is always recorded.
        if (!suppressClick || l != null) {
            clickListener = l;
        }
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        textHelper2.setOnExpandClickListener(listener);
    }

    public void setOnTagClickListener(@NonNull OnTagClickListener listener) {
        textHelper2.setOnTagClickListener(listener);
    }

    public void setTagPressedTextColor(@ColorInt int color) {
        textHelper2.setTagPressedTextColor(color);
    }

    public void setTagTextColor(@ColorInt int color) {
        textHelper2.setTagTextColor(color);
    }

    public void setTagTypeface(@NonNull Typeface typeface) {
        textHelper2.setTagTypeface(typeface);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor sets text, so this override can run before this class's
        // constructor body calls ensureHelper.
        ensureHelper();
        super.setText(text, type);
    }

    /**
     * An empty list, or one where no icon is valid with a drawable, takes the plain path; unlike
     * setTextWithTags, this method leaves ellipsize and the movement method as they are.
     */
    public void setTextAndIconWithTags(@Nullable List<LeftIcon> leftIconInfos, CharSequence text,
                                       @Nullable List<TagInfo> tags) {
        if (CollectionUtil.isEmpty(leftIconInfos)) {
            originalText = text;
            this.tags = tags;
            textHelper2.setTextWithTags(text, tags);
            return;
        }
        // First pass counts usable icons and adds a zero-width space plus a space for each; for
        // three icons with one invalid, the prefix is 4 characters.
        String prefix = "";
        int validSize = 0;
        int size = leftIconInfos.size();
        for (int i = 0; i < size; i++) {
            LeftIcon icon = leftIconInfos.get(i);
            if (icon == null || !icon.isValid()) {
                continue;
            }

            Drawable iconDrawable = icon.type == LeftIconType.TYPE_RES
                    ? ResHelper.getDrawable(icon.iconRes)
                    : icon.drawable;

            if (iconDrawable == null) {
                continue;
            }

            ++validSize;
            prefix += "\u200B\u0020";
        }

        if (validSize <= 0) {
            originalText = text;
            this.tags = tags;
            textHelper2.setTextWithTags(text, tags);
            return;
        }
        SpannableString contentWithBlankPrefix = new SpannableString(prefix + text);

        // Second pass puts one span on each zero-width space at [0,1), [2,3) and so on, skipping
        // the same icons the first pass skipped.
        int start = 0, end = 1;

        for (int i = 0; i < size; i++) {
            LeftIcon icon = leftIconInfos.get(i);
            if (icon == null || !icon.isValid()) {
                continue;
            }

            Drawable iconDrawable = icon.type == LeftIconType.TYPE_RES
                    ? ResHelper.getDrawable(icon.iconRes)
                    : icon.drawable;
            if (iconDrawable == null) {
                continue;
            }

            CustomImageSpan imageSpan = new CustomImageSpan(iconDrawable, icon.width, icon.height);
            contentWithBlankPrefix.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalText = contentWithBlankPrefix;
            start += 2;
            end += 2;
        }

        // Tags are passed to offsetStart with the prefix length, the number of characters inserted
        // before the text.
        if (!CollectionUtil.isEmpty(tags)) {
            for (TagInfo tag : tags) {
                tag.offsetStart(prefix.length());
            }
        }
        this.tags = tags;
        textHelper2.setTextWithTags(originalText, tags);
    }

    public void setTextAndIconWithoutTag(CharSequence text, @Nullable List<LeftIcon> leftIconInfos) {
        setTextAndIconWithTags(leftIconInfos, text, null);
    }

    public void setTextWithTags(CharSequence text, @Nullable List<TagInfo> tags) {
        setTextWithTags(null, text, tags);
    }

    /**
     * On API 23 and later, the simple break strategy is used for line breaking.
     */
    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureHelper();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    public void setTextWithTags(@Nullable LeftIcon leftIconInfo, CharSequence text, @Nullable List<TagInfo> tags) {
        ensureHelper();
        // Removes any ellipsize, including the one set by the measure fallback, so the helper
        // controls truncation again.
        if (getEllipsize() != null) {
            setEllipsize(null);
        }

        // The measure fallback sets the movement method to null; attaching the helper again
        // restores tag handling.
        if (getMovementMethod() == null) {
            textHelper2.attachTextView(this);
        }

        if (leftIconInfo != null && leftIconInfo.isValid()) {
            Drawable iconDrawable = leftIconInfo.type == LeftIconType.TYPE_RES
                    ? ResHelper.getDrawable(leftIconInfo.iconRes)
                    : leftIconInfo.drawable;
            if (iconDrawable != null) {
                CustomImageSpan imageSpan = new CustomImageSpan(iconDrawable, leftIconInfo.width, leftIconInfo.height);
                // One icon adds a two-character prefix with the span on the zero-width space, so
                // tags are offset by 2.
                SpannableString contentWithBlankPrefix = new SpannableString("\u200B\u0020" + text);
                contentWithBlankPrefix.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originalText = contentWithBlankPrefix;

                if (!CollectionUtil.isEmpty(tags)) {
                    for (TagInfo t : tags) {
                        t.offsetStart(2);
                    }
                }
                this.tags = tags;
                textHelper2.setTextWithTags(originalText, tags);
                return;
            }
        }

        // Used when there is no icon, the icon is invalid, or its drawable resolves to null.
        originalText = text;
        this.tags = tags;
        textHelper2.setTextWithTags(text, tags);
    }

    public void setTextWithoutTag(@Nullable LeftIcon leftIconInfo, CharSequence text) {
        setTextWithTags(leftIconInfo, text, null);
    }

    public void setTextWithoutTag(CharSequence text) {
        setTextWithTags(null, text, null);
    }
}
