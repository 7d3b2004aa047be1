/*
 * Base for tool bars: a LinearLayout that is also an IProcessor, constructed from a Context alone.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.event.IProcessor;

public abstract class AbstractToolBar extends LinearLayout implements IProcessor {

    public AbstractToolBar(Context context) {
        super(context);
    }
}
