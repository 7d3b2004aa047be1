/*
 * Shows comment text followed by inline tag images, each tappable, and hands the built text to a
 * CommentTextHelper, which handles measuring, line limits and collapse and expand. setTextWithTags
 * keeps the raw text and tags, adds one space per valid tag carrying a CustomImageSpan and a
 * TouchableSpan, and passes the result to the helper. onSizeChanged rebuilds that text from the
 * kept text and tags when the width changes. If measuring throws, onMeasure can switch to plain
 * end-ellipsized text and reports the error; the next setTextWithTags clears the ellipsis again.
 * While a clickable span is pressed, touch handling clears the view's own click listener and
 * restores it by a posted task after the gesture ends.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;

import java.util.List;

public class CommentTextViewV2 extends TextView {
    /**
     * When AndroidInstantRuntime reports support for a method's key, each method below passes its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * 自定义的ImageSpan，按{@link CommentTagInfo}的宽高绘制标签图片，并在行内垂直居中
     */
    public static class CustomImageSpan extends ImageSpan {
        private static transient IpChange $ipChange;
        private int height;
        private int width;

        /**
         * Sets the drawable's bounds to the tag's width and height from the origin; draw and
         * getSize read only these bounds, so the span's size comes from the tag, not from the
         * drawable's intrinsic size.
         */
        public CustomImageSpan(@NonNull CommentTagInfo tagInfo) {
            super(tagInfo.getDrawable());
            this.width = tagInfo.getWidth();
            this.height = tagInfo.getHeight();
            tagInfo.getDrawable().setBounds(0, 0, this.width, this.height);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, @NonNull Paint paint) {
            if (AndroidInstantRuntime.support($ipChange, "79760")) {
                $ipChange.ipc$dispatch("79760", new Object[]{this, canvas, charSequence, Integer.valueOf(i), Integer.valueOf(i2), Float.valueOf(f), Integer.valueOf(i3), Integer.valueOf(i4), Integer.valueOf(i5), paint});
                return;
            }
            Drawable drawable = getDrawable();
            if (drawable != null) {
                canvas.save();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                // Centers the image on the text line: i4 is the baseline, so (y+ascent +
                // y+descent)/2 is the line's middle. With y=40, ascent=-30, descent=8 and an image
                // 20 high: (8+40+40-30)/2 = 29, minus 10 gives top 19, so the image spans 19 to
                // 39.
                canvas.translate(f, (((fontMetricsInt.descent + i4) + i4) + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2);
                drawable.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence charSequence, int i, int i2, @Nullable Paint.FontMetricsInt fontMetricsInt) {
            if (AndroidInstantRuntime.support($ipChange, "79768")) {
                return ((Integer) $ipChange.ipc$dispatch("79768", new Object[]{this, paint, charSequence, Integer.valueOf(i), Integer.valueOf(i2), fontMetricsInt})).intValue();
            }
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getBounds() == null) {
                return 0;
            }
            // The advance is the tag width. The font metrics are left unchanged, so line height
            // comes from the text alone.
            return drawable.getBounds().right;
        }
    }

    /**
     * Created lazily by initHelper; every text, filter and max-lines change goes through it.
     */
    private CommentTextHelper helper;
    /**
     * The last text and tags given to setTextWithTags, kept so the spans can be rebuilt after a
     * width change.
     */
    private CharSequence text;
    private List<CommentTagInfo> tags;
    /**
     * Read when a tag is clicked, not when the spans are built, so it may be set before or after
     * setTextWithTags.
     */
    private OnCommentTagClickListener tagClickListener;
    /**
     * The listener the caller last set; it is kept here while the real listener is cleared during
     * a span press.
     */
    private View.OnClickListener clickListener;
    // Restores the click listener that was suspended while a span was pressed
    private final Runnable restoreClickTask = new Runnable() {
        private static transient IpChange $ipChange;

        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "79743")) {
                $ipChange.ipc$dispatch("79743", new Object[]{this});
                return;
            }
            CommentTextViewV2.this.restorePending = false;
            CommentTextViewV2.this.clickSuspended = false;
            CommentTextViewV2 commentTextViewV2 = CommentTextViewV2.this;
            commentTextViewV2.setOnClickListener(commentTextViewV2.clickListener);
        }
    };
    /**
     * Set when a span press clears the listener; only restoreClickTask sets it back to false.
     */
    private boolean restorePending;
    /**
     * True from a down on a clickable span until the matching up or cancel.
     */
    private boolean spanPressed;
    /**
     * While true, setOnClickListener(null) does not overwrite clickListener.
     */
    private boolean clickSuspended;

    public CommentTextViewV2(Context context) {
        this(context, null);
    }

    public CommentTextViewV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHelper();
        if (Build.VERSION.SDK_INT >= 23) {
            // 0 is BREAK_STRATEGY_SIMPLE, which is only available from API 23.
            setBreakStrategy(0);
        }
    }

    private void appendTagSpans(SpannableStringBuilder spannableStringBuilder, List<CommentTagInfo> list) {
        if (AndroidInstantRuntime.support($ipChange, "79775")) {
            $ipChange.ipc$dispatch("79775", new Object[]{this, spannableStringBuilder, list});
        } else if (!CollectionUtil.isEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                final CommentTagInfo commentTagInfo = list.get(i);
                if (commentTagInfo != null && commentTagInfo.isValid()) {
                    int length = spannableStringBuilder.length();
                    spannableStringBuilder.append((CharSequence) " ");
                    int length2 = spannableStringBuilder.length();
                    spannableStringBuilder.setSpan(new CustomImageSpan(commentTagInfo), length, length2, 33);
                    spannableStringBuilder.setSpan(new CommentTextHelper.TouchableSpan(0, 0) {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSafeClick(View view) {
                            if (AndroidInstantRuntime.support($ipChange, "79750")) {
                                $ipChange.ipc$dispatch("79750", new Object[]{this, view});
                            } else if (CommentTextViewV2.this.tagClickListener != null) {
                                CommentTextViewV2.this.tagClickListener.onTagClick(commentTagInfo);
                            }
                        }
                    }, length, length2, 33);
                    // zero-width space between consecutive tags
                    if (i < size - 1) {
                        // The check uses list position, so a skipped null or invalid last entry
                        // still leaves a separator after the last drawn tag.
                        spannableStringBuilder.append((CharSequence) "\u200b");
                    }
                }
            }
        }
    }

    /**
     * Called at the start of the overridden setters and onMeasure because these can run during the
     * super constructor, before this constructor creates the helper. The null check makes repeated
     * calls create only one helper.
     */
    private void initHelper() {
        if (AndroidInstantRuntime.support($ipChange, "79777")) {
            $ipChange.ipc$dispatch("79777", new Object[]{this});
        } else if (this.helper == null) {
            this.helper = new CommentTextHelper();
            this.helper.attachTextView(this);
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        if (AndroidInstantRuntime.support($ipChange, "79779")) {
            $ipChange.ipc$dispatch("79779", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        // 1 when super.onMeasure succeeded and the helper failed, 0 when super.onMeasure failed
        int superMeasureOk = 1;
        Exception e;
        // On success the helper measures after super.onMeasure and the method returns. Any
        // exception from either step falls through to the fallback below.
        try {
            super.onMeasure(i, i2);
            try {
                initHelper();
                this.helper.doMeasure(i, i2);
                return;
            } catch (Exception helperError) {
                e = helperError;
            }
        } catch (Exception superError) {
            e = superError;
            superMeasureOk = 0;
        }
        try {
            // The flag comes from the AguaEntry dictionary and defaults to true. When it is on,
            // the view drops its movement method, switches to end ellipsis and sets its own text
            // again; the ellipsis check stops this from repeating on later failures.
            boolean booleanValue = AguaEntry.getInstance().getDictValue("tag_crash_fix", "enable", (Boolean) true).booleanValue();
            if (booleanValue && getEllipsize() != TextUtils.TruncateAt.END) {
                setMovementMethod(null);
                setEllipsize(TextUtils.TruncateAt.END);
                setText(getText());
            }
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            // Only the first 99 characters go to the alarm, so a 250-character message is cut to
            // 99. The full message goes to RLog with the measure flag and the switch flag.
            String substring = message.substring(0, Math.min(99, message.length()));
            Seer.getAlarm().alarm("tag_text_measure_err", substring);
            RLog.e("Feeds", "tag_text_measure_err", getText() + " ---- " + message + " ---- " + superMeasureOk + " ---- " + booleanValue);
        } catch (Exception e2) {
            // A failure during the fallback or the reporting is only logged, so onMeasure never
            // throws from here.
            RLog.e("Feeds", "tag_text_measure_err", "catch_catch " + e2);
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, final int i3, final int i4) {
        if (AndroidInstantRuntime.support($ipChange, "79784")) {
            $ipChange.ipc$dispatch("79784", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)});
            return;
        }
        super.onSizeChanged(i, i2, i3, i4);
        // i3 is the old width and i the new one, so the rebuild is skipped on the first layout
        // from width 0 and when only the height changes.
        if (i3 > 0 && i3 != i) {
            post(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "79754")) {
                        $ipChange.ipc$dispatch("79754", new Object[]{this});
                        return;
                    }
                    Logger.e("CommentTextViewV2", "reset when onSizeChanged :" + i3 + " -> " + i);
                    CommentTextViewV2 commentTextViewV2 = CommentTextViewV2.this;
                    // Until setTextWithTags has run, text is null and nothing is rebuilt.
                    if (commentTextViewV2.text != null) {
                        commentTextViewV2.setTextWithTags(commentTextViewV2.text, CommentTextViewV2.this.tags);
                    }
                }
            });
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (AndroidInstantRuntime.support($ipChange, "79790")) {
            return ((Boolean) $ipChange.ipc$dispatch("79790", new Object[]{this, motionEvent})).booleanValue();
        }
        int action = motionEvent.getAction();
        // While a clickable span is pressed, the view's own click listener is suspended
        if (action == 0 && (getText() instanceof Spannable) && (CommentTextHelper.getPressedSpan(this, (Spannable) getText(), motionEvent) instanceof ClickableSpan)) {
            this.spanPressed = true;
            if (this.clickListener != null) {
                // Removes any restore still queued from an earlier gesture before clearing the
                // listener again. clickSuspended is set first, so setOnClickListener(null) keeps
                // clickListener.
                removeCallbacks(this.restoreClickTask);
                this.restorePending = true;
                this.clickSuspended = true;
                setOnClickListener(null);
            }
        }
        // Captured before super handles the event, so an up that ends a span press still reports
        // it as handled.
        boolean z = this.spanPressed;
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        if (action == 1 || action == 3) {
            this.spanPressed = false;
            if (this.restorePending) {
                // Posted rather than run now, so a click that super.onTouchEvent dispatches for
                // this up still finds no listener.
                post(this.restoreClickTask);
            }
        }
        // With no span press and no click listener, the event is reported as not handled, so it
        // can go to the parent.
        return z || this.clickListener != null ? onTouchEvent : false;
    }

    @Override
    public void setClickable(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "79793")) {
            $ipChange.ipc$dispatch("79793", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // A recorded click listener forces the view to stay clickable, whatever the caller asks.
        if (this.clickListener != null) {
            z = true;
        }
        super.setClickable(z);
    }

    public void setCollapsible(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "79798")) {
            $ipChange.ipc$dispatch("79798", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // These setters use the helper without initHelper; they rely on the constructor having
        // created it.
        this.helper.setCollapsible(z);
    }

    public void setExpandClickable(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "79800")) {
            $ipChange.ipc$dispatch("79800", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.helper.setExpandClickable(z);
    }

    public void setExpandHint(String str) {
        if (AndroidInstantRuntime.support($ipChange, "79802")) {
            $ipChange.ipc$dispatch("79802", new Object[]{this, str});
            return;
        }
        this.helper.setExpandHint(str);
    }

    public void setExpandPressedTextColor(@ColorInt int i) {
        if (AndroidInstantRuntime.support($ipChange, "79803")) {
            $ipChange.ipc$dispatch("79803", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.helper.setExpandPressedTextColor(i);
    }

    public void setExpandTextColor(@ColorInt int i) {
        if (AndroidInstantRuntime.support($ipChange, "79805")) {
            $ipChange.ipc$dispatch("79805", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.helper.setExpandTextColor(i);
    }

    public void setExpandTypeface(@NonNull Typeface typeface) {
        if (AndroidInstantRuntime.support($ipChange, "79807")) {
            $ipChange.ipc$dispatch("79807", new Object[]{this, typeface});
            return;
        }
        this.helper.setExpandTypeface(typeface);
    }

    @Override
    public void setFilters(InputFilter[] inputFilterArr) {
        if (AndroidInstantRuntime.support($ipChange, "79808")) {
            $ipChange.ipc$dispatch("79808", new Object[]{this, inputFilterArr});
            return;
        }
        initHelper();
        super.setFilters(inputFilterArr);
        // The super call runs first, so the helper can apply the new filters to the view.
        this.helper.setFilters();
    }

    public void setIsCollapsed(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "79810")) {
            $ipChange.ipc$dispatch("79810", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.helper.setIsCollapsed(z);
    }

    @Override
    public void setMaxLines(int i) {
        if (AndroidInstantRuntime.support($ipChange, "79813")) {
            $ipChange.ipc$dispatch("79813", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        initHelper();
        super.setMaxLines(i);
        // The helper gets the same limit after TextView stores it.
        this.helper.setMaxLines(i);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "79816")) {
            $ipChange.ipc$dispatch("79816", new Object[]{this, onClickListener});
            return;
        }
        super.setOnClickListener(onClickListener);
        // Ignores only the null that touch handling passes while clicks are suspended. A non-null
        // listener set during a span press becomes the one restored.
        if (!this.clickSuspended || onClickListener != null) {
            this.clickListener = onClickListener;
        }
    }

    public void setOnExpandClickListener(OnCommentTextExpandListener onCommentTextExpandListener) {
        if (AndroidInstantRuntime.support($ipChange, "79818")) {
            $ipChange.ipc$dispatch("79818", new Object[]{this, onCommentTextExpandListener});
            return;
        }
        this.helper.setOnExpandClickListener(onCommentTextExpandListener);
    }

    public void setOnTagClickListener(@NonNull OnCommentTagClickListener onCommentTagClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "79821")) {
            $ipChange.ipc$dispatch("79821", new Object[]{this, onCommentTagClickListener});
            return;
        }
        this.tagClickListener = onCommentTagClickListener;
    }

    @Override
    public void setText(CharSequence charSequence, android.widget.TextView.BufferType bufferType) {
        if (AndroidInstantRuntime.support($ipChange, "79823")) {
            $ipChange.ipc$dispatch("79823", new Object[]{this, charSequence, bufferType});
            return;
        }
        // Ensures the helper exists before TextView applies the text, because this can run inside
        // the super constructor.
        initHelper();
        super.setText(charSequence, bufferType);
    }

    public void setTextWithTags(CharSequence charSequence, List<CommentTagInfo> list) {
        if (AndroidInstantRuntime.support($ipChange, "79826")) {
            $ipChange.ipc$dispatch("79826", new Object[]{this, charSequence, list});
            return;
        }
        initHelper();
        // Undoes the measure fallback: it clears the ellipsis, and it re-attaches the helper if
        // the fallback removed the movement method.
        if (getEllipsize() != null) {
            setEllipsize(null);
        }
        if (getMovementMethod() == null) {
            this.helper.attachTextView(this);
        }
        // Stored before the spans are built, so a rebuild in onSizeChanged uses the same input.
        this.text = charSequence;
        this.tags = list;
        // The tags are added to a copy of the text, so the caller's CharSequence is not changed.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        appendTagSpans(spannableStringBuilder, list);
        this.helper.setTextWithTags(spannableStringBuilder);
    }
}
