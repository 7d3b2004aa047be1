/*
 * Holds process-wide static state for a plugin: an injected statistic factory and the name of a
 * loaded font. inject stores the factory as given. loadFont hands the application context to a
 * caller-supplied loader and records the name that the loader reports back. Both fields are
 * package-visible statics with no locking.
 */
package com.calteno.open.flutter.reader;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Plugin 全局入口
 */
public class ReaderPluginEntry {
    private static transient IpChange $ipChange;
    static IStatisticFactory statisticFactory;

    /**
     * @param factory Injects a statisticFactory inside sdk
     */
    public static void inject(IStatisticFactory factory) {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime reports support for the IpChange held in $ipChange, the call
        // and its arguments go to ipc$dispatch and the local body is skipped; every method in
        // these files follows this pattern.
        if (AndroidInstantRuntime.support(change, "3709")) {
            change.ipc$dispatch("3709", new Object[]{factory});
        } else {
            ReaderPluginEntry.statisticFactory = factory;
        }
    }

    static String fontName;

    public static void loadFont(Context context, IFontResLoader fontResLoader) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3785")) {
            change.ipc$dispatch("3785", new Object[]{context, fontResLoader});
        } else {
            // Passes the application context rather than the given one, so a loader that keeps the
            // context does not hold a shorter-lived one.
            fontResLoader.load(context.getApplicationContext(), new IFontResLoader.OnFontLoadCallback() {
                private transient IpChange $ipChange;
                @Override
                public void onLoadFinish(String name) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "3541")) {
                        change.ipc$dispatch("3541", new Object[]{this, name});
                    } else {
                        // fontName stays null until the loader calls back, and it takes whatever
                        // name the loader reports.
                        fontName = name;
                    }
                }
            });
        }
    }
}
