package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * A service reachable through the router; created once and initialised on first use.
 */
public interface IProvider {
    void init(Context context);
}
