/*
 * Adds a TextWatcher to the TextView that hands each changed range of Spannable text to
 * EmojiHelper.spanEmoji, together with the view's line height.
 */
package cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * TextView、EditText辅助类
 */
public class EmojiViewHelper {
    /**
     * 为类似TextView的控件的内容添加emoji渲染能力
     *
     * @param textView TextView
     */
    public static void spanEmojiWith(final TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s instanceof Spannable) {
                    // The range runs from start to start + count, which is the text just written;
                    // typing 2 chars at offset 5 passes 5 and 7.
                    EmojiHelper.spanEmoji(textView.getContext(), (Spannable) s, start, count + start, textView.getLineHeight());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
