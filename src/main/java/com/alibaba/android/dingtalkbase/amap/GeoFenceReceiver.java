/*
 * Holds a BroadcastReceiver field and an onReceive method whose body is empty.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeoFenceReceiver {
    BroadcastReceiver receiver;

    public void onReceive(Context context, Intent intent) {
    }
}
