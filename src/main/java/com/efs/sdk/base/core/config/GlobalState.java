package com.efs.sdk.base.core.config;

import android.content.Context;

import com.efs.sdk.base.WPKConfig;
import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.processor.action.ILogEncryptAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide state of the reporter, set once by WPKReporter's constructor.
 */
public final class GlobalState {
    public static volatile Context context;
    public static volatile String appId;
    public static volatile String secret;
    public static volatile WPKConfig config = new WPKConfig();
    /** Category under which aggregated wa statistics are sent. */
    public static volatile String waStatKey = "wa";
    public static volatile ILogEncryptAction logEncryptAction;
    public static final List<IWPKLogListener> logListeners = new CopyOnWriteArrayList<>();

    private GlobalState() {
    }
}
