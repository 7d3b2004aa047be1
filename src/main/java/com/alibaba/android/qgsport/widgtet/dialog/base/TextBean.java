/*
 * Holds the title, message and two button labels that ConfirmDialog shows; fields left unset stay
 * null. The message is a CharSequence, so the four-argument constructor accepts styled text, while
 * setInfo takes only a String. An empty cancel label makes ConfirmDialog hide its cancel button.
 */
package com.alibaba.android.qgsport.widgtet.dialog.base;

public class TextBean {
    private String title;
    private CharSequence info;
    private String ok;
    private String cancel;

    public TextBean(String title, CharSequence info, String ok, String cancel) {
        this.title = title;
        this.info = info;
        this.ok = ok;
        this.cancel = cancel;
    }

    public TextBean() {
    }

    public String getCancel() {
        return cancel;
    }

    public CharSequence getInfo() {
        return info;
    }

    public String getOk() {
        return ok;
    }

    public String getTitle() {
        return title;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
