/*
 * Stand-in for com.aliyun.player.AliPlayerFactory (the maker's ApsaraVideo player SDK; not served).
 * Media engine host: makes StandInAliPlayer, which reports states and events without decoding.
 */
package com.aliyun.player;

import android.content.Context;

public final class AliPlayerFactory {
    public static final String SDK_VERSION = "standin-1.0";

    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInAliPlayer(context, null);
    }

    public static AliPlayer createAliPlayer(Context context, String traceId) {
        return new StandInAliPlayer(context, traceId);
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
