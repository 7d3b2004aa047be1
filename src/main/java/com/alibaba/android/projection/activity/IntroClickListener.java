/*
 * Records a click statistic and then opens the focus introduction page through UrlRouter, using
 * the activity as context; no state is kept beyond the activity reference.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.UrlRouter;

/**
 * Opens the focus introduction page.<br>
 *
 */
final class IntroClickListener implements View.OnClickListener {
    final FocusProjectionActivity activity;

    IntroClickListener(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("focus_introduction_link_click");
        UrlRouter.getInstance().open(this.activity, "https://tms.example/markets/app/focus-h5", null);
    }
}
