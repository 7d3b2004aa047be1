/*
 * Attaches TextWatchers that keep emotion spans in step with a view's text. spanEmotionWith spans
 * the whole text again on each change, while spanEmotionWithByEdit passes only the changed range
 * to EmotionHelper.spanEmotionWhenEdit and may move the cursor past a finished emotion. Both do
 * their work in onTextChanged, and only when the text is a Spannable; the other two callbacks only
 * run the AndroidInstantRuntime dispatch check.
 */
package cn.alrebex.android.ui.inputpanel.plugins.emotion.helper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EmotionViewHelper {
    private static transient /* synthetic */ IpChange $ipChange;

    // 仅用于TextView等不可编辑的控件
    public static void spanEmotionWith(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "17576")) {
            $ipChange.ipc$dispatch("17576", new Object[]{textView});
            return;
        }
        // A new watcher is added on each call, so calling this twice on one view scans the text
        // twice per change.
        textView.addTextChangedListener(new TextWatcher() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (AndroidInstantRuntime.support($ipChange, "17273")) {
                    $ipChange.ipc$dispatch("17273", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AndroidInstantRuntime.support($ipChange, "17335")) {
                    $ipChange.ipc$dispatch("17335", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                } else if (s instanceof Spannable) {
                    final Spannable spannable = (Spannable) s;
                    // Scans the whole text on every change and sizes images from the view's
                    // current line height.
                    EmotionHelper.spanEmotion(textView.getContext(), spannable, textView.getLineHeight());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AndroidInstantRuntime.support($ipChange, "17241")) {
                    $ipChange.ipc$dispatch("17241", new Object[]{this, s});
                }
            }
        });
    }

    // 用于EditText等可编辑的控件
    public static void spanEmotionWithByEdit(EditText editText) {
        if (AndroidInstantRuntime.support($ipChange, "17658")) {
            $ipChange.ipc$dispatch("17658", new Object[]{editText});
            return;
        }
        // A new watcher is added on each call, so calling this twice on one view also runs the
        // range scan twice per change.
        editText.addTextChangedListener(new TextWatcher() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (AndroidInstantRuntime.support($ipChange, "17464")) {
                    $ipChange.ipc$dispatch("17464", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AndroidInstantRuntime.support($ipChange, "17519")) {
                    $ipChange.ipc$dispatch("17519", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                } else if (s instanceof Spannable) {
                    final Spannable spannable = (Spannable) s;
                    // The changed text is [start, start+count). The helper widens it to whole
                    // bracket pairs and returns the position just after the last emotion it
                    // spanned.
                    int selectStart = EmotionHelper.spanEmotionWhenEdit(editText.getContext(), spannable, start, start + count, editText.getLineHeight());
                    // Moves the cursor only to a position beyond the inserted text. Example:
                    // typing "微" at index 1 of "[笑]" gives "[微笑]"; the range widens to 0..4 and
                    // the cursor jumps to 4, past the ']'.
                    if (selectStart > start + count && selectStart <= s.length()) {
                        editText.setSelection(selectStart);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AndroidInstantRuntime.support($ipChange, "17458")) {
                    $ipChange.ipc$dispatch("17458", new Object[]{this, s});
                }
            }
        });
    }
}
