package com.alibaba.android.rimet.biz.lemon;

import androidx.annotation.NonNull;

/**
 * Values of a module from the cloud (cloud settings, switches, fast config), with a default when
 * none is set.
 */
public interface ILemon {

    String getStringValue(@NonNull String module, String key, String defValue);

    boolean getBooleanValue(@NonNull String module, String key, boolean defValue);
}
