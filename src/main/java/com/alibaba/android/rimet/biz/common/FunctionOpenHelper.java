/*
 * Opens the scan screen from the main page. It first records a "mainpage_scan_click" control-click
 * statistic, then navigates to the QR capture page with an extras bundle that names a target
 * action. The class has only static members, and its private constructor blocks instances.
 */
package com.alibaba.android.rimet.biz.common;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public class FunctionOpenHelper {
    private FunctionOpenHelper() {
        // This class is not publicly instantiable.
    }

    public static void scan(Context context) {
        ((Statistics) Doraemon.getArtifact("STATISTICS"))
                .ctrlClicked(null, "mainpage_scan_click", null);

        Bundle extras = new Bundle();
        extras.putString("completed_back_to_target_action",
                "com.workapp.vcard.camera.recognized");

        QRCodeInterface.getInterfaceImpl().nav2CaptureCombinatorPage(
                context, extras);
    }
}
