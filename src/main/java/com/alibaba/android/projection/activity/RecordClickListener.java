/*
 * Handles the projection record view. Closing it hides the view and its panel. Picking a past
 * record fills its cast code into castCodeView, hides the panel and submits through confirmButton,
 * so a chosen record follows the same path as a typed code.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.widget.ProjectionRecordView;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.pnf.dex2jar6;

import unnamed.ProjectionRecord;

/**
 * The event handler will be called when user clicks in the projection
 * record view.<br>
 *
 */
final class RecordClickListener implements ProjectionRecordView.RecordListener {
    final FocusProjectionActivity activity;

    RecordClickListener(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCloseClicked() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.activity.showRecordView(false);
        this.activity.recordPanel.hide();
    }

    @Override
    public final void onRecordClicked(View view, ProjectionRecord rec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A null record still hides the panel and clicks confirm, using whatever code is already
        // in the view.
        if (rec != null) {
            this.activity.castCodeView.setCastCode(rec.castCode);
        }
        this.activity.recordPanel.hide();
        if (this.activity.confirmButton != null) {
            this.activity.confirmButton.performClick();
        }
        // The click is logged after the confirm attempt, with the tapped view attached.
        DoraemonUT.uploadClickProps(view, "his_code_click", null, "a2q0r.11900331.1.his_code_click");
    }
}
