/*
 * Click handler that uploads a wifi_click event with event id 2101 and log version 1.0, then opens
 * the system Wi-Fi settings screen through the android.settings.WIFI_SETTINGS intent action.
 */
package com.alibaba.android.projection.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.pnf.dex2jar6;

import java.util.HashMap;

final class FocusProjectionActivity$54 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$54(FocusProjectionActivity activity) {
        super();
        this.this$0 = activity;
    }

    public final void onClick(View view) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        HashMap props = new HashMap();
        props.put("_field_event_id", "2101");
        props.put("log_ding_version", "1.0");
        DoraemonUT.uploadClickProps(null, "wifi_click", props, "a2q0r.11900331.1.wifi_click");
        // The upload comes first, so it has already run even if startActivity then throws.
        this.this$0.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
