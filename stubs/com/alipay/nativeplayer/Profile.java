/*
 * Stand-in for com.alipay.nativeplayer.Profile (native video player SDK of the maker; a host, not served):
 * the player's process-wide settings.
 */
package com.alipay.nativeplayer;

import android.content.Context;

import java.lang.ref.WeakReference;

public class Profile {
    /** Application context the player was set up with; null until set. */
    public static WeakReference<Context> mContext;
    /** Whether the China DRM library is loaded with the player. */
    public static boolean isLoadChinaDrm = false;
}
