/*
 * Contract for a recover mode: a name plus a trigger test on AppEnv.
 */
package com.alibaba.android.dingtalkbase.service.recover;

public interface IRecoverMode {
    String name();

    boolean triggerRecover(AppEnv appEnv);
}
