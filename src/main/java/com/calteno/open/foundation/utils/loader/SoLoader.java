package com.calteno.open.foundation.utils.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;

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
                    File file = new File(info.nativeLibraryDir, System.mapLibraryName(name));
                    if (file.isFile()) {
                        System.load(file.getAbsolutePath());
                        return true;
                    }
                }
                throw first;
            } catch (Throwable second) {
                if (trace != null) {
                    trace.traceContent("[RELOAD ERROR] " + name + ": " + second);
                }
                return false;
            }
        }
    }
}
