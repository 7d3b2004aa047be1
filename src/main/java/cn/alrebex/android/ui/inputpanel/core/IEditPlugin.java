/*
 * Extends IPlugin with access to the EditText and its text, plus operations that insert, delete,
 * clear and send content.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.widget.EditText;

import androidx.annotation.NonNull;

public interface IEditPlugin extends IPlugin {

    void clearMessage();

    EditText getEditText();

    @NonNull String getTextContent();

    void insertWord(CharSequence word);

    void postDelete();

    void sendMessage();
}
