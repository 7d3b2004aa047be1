/*
 * Adapts TextWatcher to a one-method listener. Only onTextChanged forwards, passing the watched
 * EditText and its text as a String; the before and after callbacks do nothing.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherAdapter implements TextWatcher {

	private final EditText editText;
	private final TextWatcherListener listener;

	public interface TextWatcherListener {


        void onTextChanged(EditText editText, String text);

	}

	public TextWatcherAdapter(final EditText editText, final TextWatcherListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, not just the changed range.
        listener.onTextChanged(editText, s.toString());
	}

}
