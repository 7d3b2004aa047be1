/*
 * Handles touches on text links so a ClickableSpan fires only on a short press. A down event over
 * a link records the time and selects the span's text. The up event clicks the link only if it
 * comes before the long-press timeout. The shared instance keeps one lastPressTime for every
 * TextView that uses it.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkMoveNoLongClickResMethod extends LinkMovementMethod {
    private static LinkMoveNoLongClickResMethod instance;

    public static LinkMoveNoLongClickResMethod getInstance() {
        if (instance == null) {
            instance = new LinkMoveNoLongClickResMethod();
        }

        return instance;
    }

    private long lastPressTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into text-layout coordinates by removing padding and adding
            // scroll, then maps it to a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // For example, with a 500 ms timeout, a release 300 ms after the press clicks
                    // the first link. A release after 600 ms only clears the selection.
                    if ((System.currentTimeMillis() - lastPressTime) < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget);
                    } else {
                        Selection.removeSelection(buffer);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastPressTime = System.currentTimeMillis();
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }

                // Events over a link are consumed and never reach LinkMovementMethod.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        // Other actions, and down/up events away from any link, fall through to
        // LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }
}
