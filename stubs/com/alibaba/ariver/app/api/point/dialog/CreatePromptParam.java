/*
 * Stand-in for the Ariver container's prompt request (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): a dialog request with an input hint, whose confirm hands on the text typed.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

public class CreatePromptParam {

    /** Told of a confirm with the text typed. */
    public interface OnPromptClickListener {
        void onClick(DialogInterface dialog, String text);
    }

    private final String title;
    private final String message;
    private final String positiveString;
    private final String negativeString;
    private final String placeHolder;
    public boolean cancelable;
    public int positiveTextColor;
    public int negativeTextColor;
    public OnPromptClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreatePromptParam(String title, String message, String positiveString, String negativeString, String placeHolder) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
        this.placeHolder = placeHolder;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveString() {
        return positiveString;
    }

    public String getNegativeString() {
        return negativeString;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }
}
