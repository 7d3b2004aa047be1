/*
 * Edits text in which pictures sit as NoteImageSpans, each over one placeholder character, and
 * turns it into a postable string. addMedia inserts a picture on its own line at the cursor.
 * getPostContent walks the spans in text order and replaces each covered range with an img tag
 * holding the span's src or, failing that, its image URI. The recycle methods free the bitmaps
 * behind the spans.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.utils.span.NoteImageSpan;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Editor for rich notes: text with inline images (NoteImageSpan). getPostContent() gives the text
 * to post, each image written as an &lt;img src="..."/&gt; tag at its place.
 */
public class NoteEditText extends EditText {

    public NoteEditText(Context context) {
        super(context);
    }

    public NoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content to post, or "" when there is neither text nor image.
     */
    public String getPostContent() {
        final Editable text = getText();
        if (text == null || text.length() == 0) {
            return "";
        }
        NoteImageSpan[] spans = text.getSpans(0, text.length(), NoteImageSpan.class);
        // Spans are sorted by start so the tags come out in text order.
        Arrays.sort(spans, new Comparator<NoteImageSpan>() {
            @Override
            public int compare(NoteImageSpan a, NoteImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder sb = new StringBuilder(text.length());
        int index = 0;
        for (NoteImageSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A span starting inside text already written, such as an overlapping span, is
            // skipped.
            if (start < index) {
                continue;
            }
            sb.append(text, index, start);
            String src = span.getSrc();
            // An empty src falls back to the image URI, or to an empty src when that is null as
            // well.
            if (TextUtils.isEmpty(src)) {
                Uri uri = span.getImageSource();
                src = uri == null ? "" : uri.toString();
            }
            sb.append("<img src=\"").append(src).append("\"/>");
            // Continuing after the span's end drops the placeholder it covers. For example, "Hi\n"
            // + placeholder + "\n" with src "a" becomes "Hi\n<img src=\"a\"/>\n".
            index = end;
        }
        sb.append(text, index, text.length());
        String content = sb.toString();
        // Content that is only whitespace counts as empty.
        return content.trim().length() == 0 ? "" : content;
    }

    /** The widest a picture may be shown: the editor's width inside its padding. */
    public int getMaximumThumbnailWidth() {
        // Before the first layout the width is 0, so the screen width stands in. The result is
        // never below 1.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width - getPaddingLeft() - getPaddingRight());
    }

    /** Inserts the picture at the cursor, on a line of its own. */
    public void addMedia(Bitmap bitmap, Uri source, String nativeSrc, Context context) {
        if (bitmap == null) {
            return;
        }
        Editable text = getText();
        // getSelectionStart is -1 without a cursor; that inserts at the start.
        int start = Math.max(0, getSelectionStart());
        SpannableStringBuilder image = new SpannableStringBuilder();
        // A newline is prepended only when the cursor is not already at a line start.
        if (start > 0 && text.charAt(start - 1) != '\n') {
            image.append('\n');
        }
        int spanStart = image.length();
        image.append(IMAGE_PLACEHOLDER);
        image.setSpan(new NoteImageSpan(context, bitmap, source, nativeSrc), spanStart, image.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        image.append('\n');
        text.insert(start, image);
        // For "ab" with the cursor at 2, "\n", the placeholder and "\n" are inserted, and the
        // cursor moves to 5, after the closing newline.
        setSelection(start + image.length());
    }

    public int getImageCount() {
        Editable text = getText();
        return text == null ? 0 : text.getSpans(0, text.length(), NoteImageSpan.class).length;
    }

    /** Frees the picture of a span that left the text. */
    public void recycleImageSpan(NoteImageSpan span) {
        if (span == null) {
            return;
        }
        // Only bitmap drawables are freed, and a bitmap already recycled is skipped.
        Drawable drawable = span.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Frees the pictures of every span in the text. */
    public void recycleBitmaps() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (NoteImageSpan span : text.getSpans(0, text.length(), NoteImageSpan.class)) {
            recycleImageSpan(span);
        }
    }

    private static final String IMAGE_PLACEHOLDER = "\uFFFC";
}

