/*
 * An EditText that runs EmojiconHandler.addEmojis over its whole content after every text change,
 * at a pixel size taken from the emojiconSize attribute, which defaults to the line height.
 * getViewForContent inflates a token view showing "@" plus the value, in the field's current text
 * colour.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        // Without attributes the size comes from the text size rather than the line height, and
        // the text is not re-set.
        emojiconSize = (int)getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiconSize = (int)typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getLineHeight());
        typedArray.recycle();
        // The super constructor may already have set text while emojiconSize was still 0; setting
        // the same text again fires onTextChanged with the real size.
        setText(getText());
    }

    protected View getViewForContent(String tokenValue) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent supplies layout params, but attachToRoot is false, so the caller must add the
        // returned view itself.
        LinearLayout layout_token = (LinearLayout) inflater.inflate(R.layout.layout_token, (ViewGroup) getParent(), false);
        ((TextView) layout_token.findViewById(R.id.name)).setText(StringUtils.getAppendString("@", tokenValue, " "));
        ((TextView) layout_token.findViewById(R.id.name)).setTextColor(getCurrentTextColor());
        return layout_token;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // The start, before and after arguments are ignored: the full editable, from 0 to its
        // length, is re-spanned on each change.
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
    }

    /**
     * Nothing is re-spanned here, so the new size is used from the next text change on.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }
}
