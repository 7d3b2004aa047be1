package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

/**
 * Callback of the real-time workout data registered through HiHealthDataStore: onResult reports
 * whether the registration went through, onDataChanged delivers the sport state and its values.
 */
public interface HiSportDataCallback {
    void onResult(int resultCode);

    void onDataChanged(int sportState, Bundle bundle);
}
