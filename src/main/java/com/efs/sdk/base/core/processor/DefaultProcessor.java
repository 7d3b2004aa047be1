/*
 * Adds the reporter's own fields to each log from GlobalState. It reads the shared config once per
 * log, so fields set after the reporter starts still appear.
 */
package com.efs.sdk.base.core.processor;

import com.efs.sdk.base.WPKConfig;
import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

/**
 * Adds the reporter's own fields: time, app id, user id, versions and build id from the config.
 */
public class DefaultProcessor implements ILogProcessor {

    public static final String SDK_VERSION = "1.0.0";

    @Override
    public void process(ILogProtocol log) {
        // Read once, so the four config fields all come from the same object even if
        // GlobalState.config is replaced meanwhile.
        WPKConfig config = GlobalState.config;
        // Time of processing, not the time the log was made.
        log.insertGlobal("w_tm", System.currentTimeMillis());
        log.insertGlobal("w_appid", GlobalState.appId);
        log.insertGlobal("w_sdkver", SDK_VERSION);
        if (config != null) {
            log.insertGlobal("w_uid", config.mUid);
            log.insertGlobal("w_ver", config.mVersion);
            log.insertGlobal("w_subver", config.mSubVersion);
            log.insertGlobal("w_buildid", config.mBuildId);
        }
    }
}
