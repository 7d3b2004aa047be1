package com.efs.sdk.base.core.processor;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

/**
 * Adds the app fields: package name, version name and version code.
 */
public class AppProcessor implements ILogProcessor {

    private final String packageName;
    private String versionName;
    private long versionCode;

    public AppProcessor(Context context) {
        this.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (Exception ignored) {
            // the package is always installed; leave the fields unset otherwise
        }
    }

    @Override
    public void process(ILogProtocol log) {
        log.insertGlobal("w_pkg", packageName);
        log.insertGlobal("w_appver", versionName);
        log.insertGlobal("w_appcode", versionCode);
    }
}
