/*
 * Styles a run of text as a link. When the text is drawn, updateDrawState applies the color and
 * underline choice given at construction to the span's paint. The click handler only runs the
 * dispatch hook and takes no action of its own.
 */
package com.alibaba.android.qgsport.widgtet;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LinkSpan extends ClickableSpan {

    private static transient IpChange $ipChange;

    /**
     * Passed straight to setColor, so callers must supply a resolved ARGB color value, not a
     * resource id.
     */
    private int colorId;

    private boolean isUnderLine;

    public LinkSpan(int colorId, boolean isUnderLine) {
        this.colorId = colorId;
        this.isUnderLine = isUnderLine;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // When the hook is supported for this key, the paint is forwarded to the dispatch object
        // and the local styling is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38951")) {
            change.ipc$dispatch("38951", new Object[]{this, ds});
            return;
        }
        ds.setColor(colorId);
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(@NonNull View widget) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38936")) {
            change.ipc$dispatch("38936", new Object[]{this, widget});
        }
    }
}
