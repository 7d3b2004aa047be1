/*
 * Click handler that calls access$17900 with slidePanel and a FocusProjectionActivity$8$1
 * listener, which swaps the guide layout for the code input when the animation ends.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$8 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$8(FocusProjectionActivity activity) {
        super();
        this.this$0 = activity;
    }

    public final void onClick(View view) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        FocusProjectionActivity.access$17900(this.this$0, this.this$0.slidePanel, new FocusProjectionActivity$8$1(this));
    }
}
