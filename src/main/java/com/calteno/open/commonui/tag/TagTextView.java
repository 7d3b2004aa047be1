/*
 * Shows text with inline tags and hands measuring, filters, max lines, collapsing, expand-hint
 * styling and tag styling to a TagTextHelper that it creates lazily and attaches to itself. It
 * also settles the conflict between ClickableSpans in the text and the view's own click listener.
 * When a press starts on a span, the listener is removed for that gesture and put back by a posted
 * runnable afterwards. setText keeps the displayed Spannable so that touch handling can find the
 * pressed span. setOnClickListener keeps the caller's listener through that temporary removal.
 */
package com.calteno.open.commonui.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 支持标签化文本的TextView
 */
public class TagTextView extends AppCompatTextView {

    /**
     * Last non-empty Spannable text shown. onTouchEvent looks up pressed spans in it. Empty or
     * non-spannable text sets it to null.
     */
    private Spannable spannableText;
    /**
     * Created by ensureHelper, possibly while the TextView constructor is still running; it has no
     * initializer, so a helper made that early is not reset when this class's field initializers
     * run.
     */
    private TagTextHelper helper;

    /**
     * True from an ACTION_DOWN on a ClickableSpan until that gesture's ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchingClickableSpan;
    /**
     * While true, a setOnClickListener(null) call is not recorded as the caller's listener.
     */
    private boolean clickDisabled;
    /**
     * Set when the listener was removed for a span press, so the gesture's up or cancel posts the
     * restore.
     */
    private boolean restoreClickPending;
    /**
     * The listener the caller last set, kept while the view's real listener is temporarily null.
     */
    private View.OnClickListener originalClickListener;
    /**
     * Clears clickDisabled before reinstalling, so the reinstall records the listener as original
     * again.
     */
    private Runnable restoreClickRunnable = new Runnable() {
        @Override
        public void run() {
            restoreClickPending = false;
            clickDisabled = false;
            setOnClickListener(originalClickListener);
        }
    };

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper may already exist if the superclass constructor called one of the overridden
        // setters.
        ensureHelper();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 使用简单断行策略
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    private void ensureHelper() {
        if (helper == null) {
            helper = new TagTextHelper();
            helper.attachTextView(this);
        }
    }

    /**
     * Copies the current filters into an array one element longer and puts the new filter last;
     * going through setFilters keeps the helper informed.
     */
    public void appendInputFilter(@NonNull InputFilter filter) {
        InputFilter[] old = getFilters();

        InputFilter[] newFilters = Arrays.copyOf(old, old.length + 1);
        newFilters[old.length] = filter;
        setFilters(newFilters);
    }

    /**
     * 获取用于显示的标签列表
     */
    @Nullable
    public List<TagInfo> getShownTags() {
        if (helper == null) {
            return null;
        }
        return helper.getShownTags();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass measures first, and then the helper gets the same specs.
        ensureHelper();
        helper.doMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Spans are looked up only on ACTION_DOWN, and only when the current text is a non-empty
        // Spannable.
        if (spannableText != null && action == MotionEvent.ACTION_DOWN) {
            Object pressedSpan = TagTextHelper.getPressedSpan(this, spannableText, event);
            if (pressedSpan instanceof ClickableSpan) {
                touchingClickableSpan = true;

                // removeCallbacks cancels a restore still pending from an earlier gesture, so it
                // cannot reinstall the listener in the middle of this press.
                if (originalClickListener != null) {
                    // 按下可点击标签时暂时移除原有的点击事件，抬起后再还原
                    removeCallbacks(restoreClickRunnable);
                    restoreClickPending = true;
                    clickDisabled = true;
                    setOnClickListener(null);
                }
            }
        }

        // Saved before super.onTouchEvent because the flag is cleared on ACTION_UP or
        // ACTION_CANCEL just below.
        boolean cache = touchingClickableSpan;
        boolean result = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchingClickableSpan = false;
            if (restoreClickPending) {
                // Posting instead of restoring at once keeps the listener null while messages
                // already queued during this event run.
                post(restoreClickRunnable);
            }
        }
        // A press on a span, or any touch while a click listener is set, returns the superclass
        // result.
        if (cache || originalClickListener != null) {
            return result;
        }
        // 既未按在可点击标签上，也没有点击事件时不消费
        return false;
    }

    // *******************************************************************************************
    // 以下为属性设置
    // *******************************************************************************************

    /**
     * 设置折叠状态
     */
    public void setCollapsible(boolean collapsible) {
        // Forwards the value straight to the helper, as the expand and tag style setters below do;
        // the view stores none of these values itself.
        helper.setCollapsible(collapsible);
    }

    /**
     * 设置可点击展开状态
     *
     * @param expandClickable true：可点击；false：不可点击
     */
    public void setExpandClickable(boolean expandClickable) {
        helper.setExpandClickable(expandClickable);
    }

    /**
     * 设置展开文案
     */
    public void setExpandHint(String hint) {
        helper.setExpandHint(hint);
    }

    /**
     * 设置展开文案按下的文字颜色
     */
    public void setExpandPressedTextColor(@ColorInt int color) {
        helper.setExpandPressedTextColor(color);
    }

    /**
     * 设置展开文案的文字颜色
     */
    public void setExpandTextColor(@ColorInt int color) {
        helper.setExpandTextColor(color);
    }

    /**
     * 设置展开文案的字体
     */
    public void setExpandTypeface(@NonNull Typeface typeface) {
        helper.setExpandTypeface(typeface);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // ensureHelper is needed because the superclass constructor may call this before the
        // helper exists; the helper is told only after the superclass has stored the new filters.
        ensureHelper();
        super.setFilters(filters);
        helper.setFilters();
    }

    @Override
    public void setMaxLines(int maxLines) {
        ensureHelper();
        // Same order as setFilters: the superclass first, then the helper with the same count.
        super.setMaxLines(maxLines);
        helper.setMaxLines(maxLines);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Example: a span press calls this with null while clickDisabled is true, so the original
        // is kept; a non-null listener set during the press replaces it and is the one restored.
        if (!clickDisabled || l != null) {
            // 临时移除点击事件期间设置的null不记录
            originalClickListener = l;
        }
    }

    public void setOnTagClickListener(@NonNull OnTagClickListener onTagClickListener) {
        helper.setOnTagClickListener(onTagClickListener);
    }

    /**
     * 设置标签文按下的文字颜色
     */
    public void setTagPressedTextColor(@ColorInt int color) {
        helper.setTagPressedTextColor(color);
    }

    /**
     * 设置标签文字颜色
     */
    public void setTagTextColor(@ColorInt int color) {
        helper.setTagTextColor(color);
    }

    /**
     * 设置标签的字体
     */
    public void setTagTypeface(@NonNull Typeface typeface) {
        helper.setTagTypeface(typeface);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        ensureHelper();
        super.setText(text, type);

        // Reads back getText() because the stored text can be a different object from the
        // argument, for example one built for the buffer type, and spans must be looked up in what
        // is displayed.
        text = getText();
        if (text instanceof Spannable && text.length() > 0) {
            spannableText = (Spannable) text;
        } else {
            spannableText = null;
        }
    }

    /**
     * 设置文本和标签
     *
     * @param text    文本
     * @param tagList 标签列表
     */
    public void setTextWithTags(CharSequence text, @Nullable List<TagInfo> tagList) {
        helper.setTextWithTags(text, tagList);
    }

    /**
     * 仅设置文本，不带标签
     */
    public void setTextWithoutTag(CharSequence text) {
        // A null list means the text carries no tags.
        setTextWithTags(text, null);
    }
}
