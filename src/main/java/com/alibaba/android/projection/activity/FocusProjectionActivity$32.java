/*
 * Feedback-button listener for the simple-failure dialog that records a click statistic, opens a
 * fixed feedback page through UrlRouter with the activity as context, and then dismisses the
 * dialog. Because of this order, the page is requested while the dialog is still open.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.widget.ProjectionFailDialog;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.UrlRouter;

final class FocusProjectionActivity$32 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionFailDialog val$dialog;

    FocusProjectionActivity$32(FocusProjectionActivity focusProjectionActivity, ProjectionFailDialog projectionFailDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionFailDialog;
    }

    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("focus_question_feedback_click");
        UrlRouter.getInstance().open(this.this$0, "https://feedback.example/feedback/index.html?lwfrom=20170808152022530&id=1191", null);
        this.val$dialog.dismiss();
    }
}
