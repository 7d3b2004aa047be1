/*
 * Abstract, serializable source of the text for a confirmation prompt: subclasses build the title
 * and message from a Context and serializable arguments, while the button labels default to the
 * sure and cancel string resources unless a subclass overrides them.
 */
package com.alibaba.android.dingtalkim.base.fetcher;

import android.content.Context;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkim.base.R;

import java.io.Serializable;

public abstract class ConfirmFetcher implements Serializable {

    private static final long serialVersionUID = 2518894402813288411L;

    public abstract String title(Context context, Serializable args);

    public abstract String message(Context context, Serializable args);

    @StringRes
    public int positiveButton() {
        return R.string.sure;
    }

    @StringRes
    public int negativeButton() {
        return R.string.cancel;
    }
}
