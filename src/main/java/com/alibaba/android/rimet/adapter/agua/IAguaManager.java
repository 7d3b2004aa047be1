/*
 * Contract for an agua manager that registers with a context and config, checks for updates and
 * reacts to login and logout.
 */
package com.alibaba.android.rimet.adapter.agua;

import android.content.Context;

import com.alibaba.android.agua.export.base.AguaConfig;

public interface IAguaManager {

    void register(Context context, AguaConfig config);

    void unregister();

    @Deprecated
    void checkUpdate(boolean force);

    void checkUpdate(boolean force, String updateType);

    void logout();

    void login();
}
