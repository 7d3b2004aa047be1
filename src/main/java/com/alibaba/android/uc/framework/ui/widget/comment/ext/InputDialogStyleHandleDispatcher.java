/*
 * Routes comment input dialog events to one of three style handlers chosen by an integer style.
 * Style 1 goes to the quick comment handler, 2 to the emotion handler, and any other value to the
 * default handler. The three handlers are created with the dispatcher and reused for its lifetime,
 * receiving the EditText and bottom layer anew on each dispatch.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion.EmotionCommentStyleHandler;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.init.DefaultCommentStyleHandler;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.quick.QuickCommentStyleHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class InputDialogStyleHandleDispatcher {
    private static transient IpChange $ipChange;
    /**
     * One handler per style, all created up front, including those for styles that are never
     * dispatched.
     */
    private final IInputDialogStyleHandler emotionHandler;
    private final IInputDialogStyleHandler defaultHandler = new DefaultCommentStyleHandler();
    private final IInputDialogStyleHandler quickHandler = new QuickCommentStyleHandler();

    public InputDialogStyleHandleDispatcher() {
        this.emotionHandler = new EmotionCommentStyleHandler();
    }

    /**
     * Calls handleDestroy on all three handlers, including any that never received an event.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93148")) {
            ipChange.ipc$dispatch("93148", new Object[]{this});
            return;
        }
        this.defaultHandler.handleDestroy();
        this.quickHandler.handleDestroy();
        this.emotionHandler.handleDestroy();
    }

    public void dispatchSoftHeightChange(int inputDialogStyle, @NonNull EditText editText, @NonNull View bottomExtLayer, int softHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93149")) {
            ipChange.ipc$dispatch("93149", new Object[]{this, Integer.valueOf(inputDialogStyle), editText, bottomExtLayer, Integer.valueOf(softHeight)});
        } else if (inputDialogStyle != 1) {
            if (inputDialogStyle != 2) {
                this.defaultHandler.handleSoftHeightChange(editText, bottomExtLayer, softHeight);
            } else {
                this.emotionHandler.handleSoftHeightChange(editText, bottomExtLayer, softHeight);
            }
        } else {
            this.quickHandler.handleSoftHeightChange(editText, bottomExtLayer, softHeight);
        }
    }

    public void dispatchSwitchStyle(int inputDialogStyle, @NonNull InputCommentConfig initConfig, @NonNull EditText editText, @NonNull View bottomExtLayer, @NonNull IInputDialogStyleHandlerCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93150")) {
            ipChange.ipc$dispatch("93150", new Object[]{this, Integer.valueOf(inputDialogStyle), initConfig, editText, bottomExtLayer, callback});
        } else if (inputDialogStyle != 1) {
            if (inputDialogStyle != 2) {
                this.defaultHandler.handleSwitchStyle(initConfig, editText, bottomExtLayer, callback);
            } else {
                this.emotionHandler.handleSwitchStyle(initConfig, editText, bottomExtLayer, callback);
            }
        } else {
            this.quickHandler.handleSwitchStyle(initConfig, editText, bottomExtLayer, callback);
        }
    }
}
