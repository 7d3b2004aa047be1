package com.alibaba.android.dingtalkbase.widgets.views;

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
            if (start < index) {
                continue;
            }
            sb.append(text, index, start);
            String src = span.getSrc();
            if (TextUtils.isEmpty(src)) {
                Uri uri = span.getImageSource();
                src = uri == null ? "" : uri.toString();
            }
            sb.append("<img src=\"").append(src).append("\"/>");
            index = end;
        }
        sb.append(text, index, text.length());
        String content = sb.toString();
        return content.trim().length() == 0 ? "" : content;
    }
}
