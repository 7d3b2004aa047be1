package com.alipay.mobile.tinycanvas;

import android.content.Context;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.misc.CanvasOptions;

/**
 * Canvas element of a mini-app page or worker. A cachable one (made for a worker before its page
 * asks for it) outlives the widget that shows it: when that widget is recycled it is kept, and
 * destroyed only when it was not cachable.
 */
public class TinyCanvasElement extends CanvasElement {
    private final boolean cachable;

    public TinyCanvasElement(Context context, CanvasOptions options, boolean cachable) {
        super(context, options);
        this.cachable = cachable;
    }

    public void onRecycled() {
        if (!cachable) {
            destroy();
        }
    }
}
