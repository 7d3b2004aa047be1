/*
 * Maps an integer type to a concrete STAbsAbreastWidget: 0 gives the image variant, 1 the video
 * variant.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.content.Context;

import com.calteno.open.foundation.utils.event.IObserver;

public class STAbreastFactory {
    public static final int CARD_TYPE_ABREAST_IMAGE = 0;
    public static final int CARD_TYPE_ABREAST_VIDEO = 1;

    public static STAbsAbreastWidget create(Context context, IObserver observer, int type) {
        if (CARD_TYPE_ABREAST_IMAGE == type) {
            return new STAbreastImageWidget(context, observer);
        } else if (CARD_TYPE_ABREAST_VIDEO == type) {
            return new STAbreastVideoWidget(context, observer);
        }

        // Unknown types fall back to the image variant, so create never returns null.
        return new STAbreastImageWidget(context, observer);
    }
}
