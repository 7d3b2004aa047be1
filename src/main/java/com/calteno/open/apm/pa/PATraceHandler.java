/*
 * Starts PA tracing from an ApmConfig. It first builds an EfsReporter from the app id, secret,
 * device id and debug flag, with a public-params hook that adds a package-level header to records.
 * It then gives a PAFactory access to that reporter's WPKReporter, sets the package level, build
 * serial and timeout, and starts the PA instance. A debug config maps to TRIAL in both the header
 * and the factory, and any other config maps to RELEASE. The reporter must be built before the
 * factory because the factory's callback reads it. Failures from building the reporter onward are
 * caught and printed rather than passed to the caller.
 */
package com.calteno.open.apm.pa;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.pa.PAFactory;
import com.efs.sdk.pa.config.IWPKReporter;
import com.efs.sdk.pa.config.PackageLevel;
import com.calteno.open.apm.config.ApmConfig;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PATraceHandler {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 初始化 PA trace
     */
    public static void initPATrace(@NonNull Context context, @NonNull final ApmConfig config) {
        IpChange ipChange = $ipChange;
        // When support reports true for this key, the call is forwarded through ipc$dispatch and
        // tracing setup is skipped entirely.
        if (AndroidInstantRuntime.support(ipChange, "3879")) {
            ipChange.ipc$dispatch("3879", new Object[]{context, config});
            return;
        }
        EfsReporter.Builder builder = new EfsReporter.Builder(context, config.getAppId(), config.getAppSecret())
                .uid(config.getDeviceId())
                .debug(config.isDebug())
                .publicParams(new EfsReporter.Builder.IPublicParams() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public HashMap<String, String> getRecordHeaders() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "3580")) {
                            return (HashMap) ipChange.ipc$dispatch("3580", new Object[]{this});
                        }

                        HashMap<String, String> records = new HashMap<>(1);
                        // The value is the string form of the PackageLevel constant. For example,
                        // with isDebug() true it is String.valueOf(PackageLevel.TRIAL), so it
                        // matches the level set on the factory below.
                        records.put("pa_level", String.valueOf(config.isDebug() ? PackageLevel.TRIAL : PackageLevel.RELEASE));
                        return records;
                    }
                });

        try {
            // Declared final so the anonymous IWPKReporter can capture it; that callback returns
            // this reporter's WPKReporter each time it is asked.
            final EfsReporter reporter = builder.build();
            PAFactory.Builder paFactoryBuilder = new PAFactory.Builder(context, new IWPKReporter() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public WPKReporter getReporter() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "3681")) {
                        return (WPKReporter) ipChange.ipc$dispatch("3681", new Object[]{this});
                    }

                    return reporter.getWPKReporter();
                }
            });

            paFactoryBuilder.packageLevel(config.isDebug() ? PackageLevel.TRIAL : PackageLevel.RELEASE);
            paFactoryBuilder.serial(config.getBuildId());
            // The timeout comes straight from config.getPaTraceTimeout(), with no bounds check
            // here.
            paFactoryBuilder.timeoutTime(config.getPaTraceTimeout());
            paFactoryBuilder.build()
                    .getPaInstance()
                    .start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
