/*
 * Contract for one style of the comment input dialog: react to a soft keyboard height change,
 * switch the bottom area to this style, and release its resources.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;

public interface IInputDialogStyleHandler {
    void handleDestroy();

    void handleSoftHeightChange(@NonNull EditText editText, @NonNull View view, int softHeight);

    void handleSwitchStyle(@NonNull InputCommentConfig inputCommentConfig, @NonNull EditText editText, @NonNull View view, @NonNull IInputDialogStyleHandlerCallback iInputDialogStyleHandlerCallback);
}
