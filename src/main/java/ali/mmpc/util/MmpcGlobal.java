package ali.mmpc.util;

import android.os.Environment;

import java.io.File;

/**
 * Global settings shared by the MMPC clients.
 */
public final class MmpcGlobal {

    /** File the native library writes its log to, when the file exists. */
    public static final String MMPC_NATIVE_LOG_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "mmpc" + File.separator + "log" + File.separator + "mmpc_native.log";

    private MmpcGlobal() {
    }
}
