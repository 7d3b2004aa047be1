/*
 * Stand-in for the Ariver container's dialog request (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): the texts of an alert or confirm, its button colours, and the page's listeners.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

public class CreateDialogParam {

    private final String title;
    private final String message;
    private final String positiveString;
    private final String negativeString;
    public boolean cancelable;
    public int positiveTextColor;
    public int negativeTextColor;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreateDialogParam(String title, String message, String positiveString, String negativeString) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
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
}
