/*
 * Loads native libraries by short name, and can extract one from the app's own APK. loadLibrary
 * first reports a System.loadLibrary failure with a "[LOAD ERROR]" prefix, then tries System.load
 * on the mapped file name inside nativeLibraryDir, using the Context from ResHelper.getContext.
 * installLibrary opens the APK as a zip, copies the first matching lib/<abi>/ entry to a
 * destination file and loads it, reporting problems with "[INSTALL ERROR]". Failures come back as
 * false, and reports go only to the optional IRemoteTrace.
 */
package com.calteno.open.foundation.utils.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 加载 so：先走 System.loadLibrary，失败后按应用 nativeLibraryDir 中的完整路径再试一次；
 * 失败信息通过 {@link IRemoteTrace} 上报，第二次也失败时信息带 "[RELOAD ERROR]"
 */
public class SoLoader {

    private SoLoader() {
    }

    public static boolean loadLibrary(String name) {
        return loadLibrary(name, null);
    }

    public static boolean loadLibrary(String name, @Nullable IRemoteTrace trace) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            // Throwable is caught because a missing or incompatible library surfaces as
            // UnsatisfiedLinkError, which is an Error rather than an Exception.
            System.loadLibrary(name);
            return true;
        } catch (Throwable first) {
            if (trace != null) {
                trace.traceContent("[LOAD ERROR] " + name + ": " + first);
            }
            try {
                Context context = ResHelper.getContext();
                ApplicationInfo info = context == null ? null : context.getApplicationInfo();
                if (info != null && info.nativeLibraryDir != null) {
                    // System.mapLibraryName turns the short name into the platform file name, for
                    // example "foo" into "libfoo.so" on Android.
                    File file = new File(info.nativeLibraryDir, System.mapLibraryName(name));
                    if (file.isFile()) {
                        System.load(file.getAbsolutePath());
                        return true;
                    }
                }
                // When there is no context, no nativeLibraryDir or no such file, the original
                // error is rethrown into the catch below, so the same error is reported a second
                // time as [RELOAD ERROR].
                throw first;
            } catch (Throwable second) {
                if (trace != null) {
                    trace.traceContent("[RELOAD ERROR] " + name + ": " + second);
                }
                return false;
            }
        }
    }
    /**
     * Copies lib/&lt;abi&gt;/soFileName out of the app's APK to dest, trying the ABIs in order, and
     * loads it. Failures are reported through trace; returns whether the library was loaded.
     */
    public static boolean installLibrary(Context context, String[] abis, String soFileName, File dest,
                                         @Nullable IRemoteTrace trace) {
        // A null abis array, a null dest or an empty soFileName returns false without any report.
        if (context == null || abis == null || TextUtils.isEmpty(soFileName) || dest == null) {
            return false;
        }
        // sourceDir is the path of the installed base APK, a zip archive that holds the packaged
        // native libraries.
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apk) || !new File(apk).isFile()) {
            if (trace != null) {
                trace.traceContent("[INSTALL ERROR] " + soFileName + ": no apk");
            }
            return false;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // ABIs are tried in the caller's order, and only the first matching entry is extracted
            // and loaded. Later ABIs are not tried, even if that load fails.
            for (String abi : abis) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + soFileName);
                if (entry == null) {
                    continue;
                }
                File parent = dest.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // dest is overwritten from the start. Both streams are closed before System.load,
                // so the file is complete on disk when it is loaded.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                System.load(dest.getAbsolutePath());
                return true;
            }
            // Reached only when none of the given ABIs had an entry.
            if (trace != null) {
                trace.traceContent("[INSTALL ERROR] " + soFileName + ": not in apk for the given abis");
            }
        } catch (Throwable e) {
            if (trace != null) {
                trace.traceContent("[INSTALL ERROR] " + soFileName + ": " + e);
            }
        }
        return false;
    }
}
