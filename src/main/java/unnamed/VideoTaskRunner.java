package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Fetches the native libraries the app loads only when first needed (the screen projection's
 * "pwp_client", which PwpClient loads): a library is ready once its file is in the app's native
 * library folder or in the folder the download keeps (files/dynamic_so). Fetching a missing library
 * is the download server's work, a host this copy has no address for: loadSo then reports the
 * library as not available. The callbacks run on the main thread.
 */
public final class VideoTaskRunner {
    private static final VideoTaskRunner INSTANCE = new VideoTaskRunner();

    /** Progress and result of a library load. */
    public interface LoadCallback {
        void onStart();

        void onProgress(Object data, int progress);

        void onSuccess(Object data);

        void onException(String errorCode, String errorMessage);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VideoTaskRunner getInstance() {
        return INSTANCE;
    }

    private static File libraryFile(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        String fileName = "lib" + name + ".so";
        String nativeDir = context.getApplicationInfo().nativeLibraryDir;
        File local = nativeDir == null ? null : new File(nativeDir, fileName);
        if (local != null && local.isFile()) {
            return local;
        }
        File fetched = new File(new File(context.getFilesDir(), "dynamic_so"), fileName);
        return fetched.isFile() ? fetched : null;
    }

    public boolean isSoReady(String name) {
        return libraryFile(name) != null;
    }

    /** The library's size where its file is here (null otherwise). */
    public SoInfo getSoInfo(String name) {
        File file = libraryFile(name);
        if (file != null) {
            SoInfo info = new SoInfo();
            info.name = name;
            info.size = file.length();
            return info;
        }
        return null;
    }

    public void loadSo(final String name, final LoadCallback callback) {
        handler.post(() -> {
            if (callback == null) {
                return;
            }
            callback.onStart();
            if (libraryFile(name) == null) {
                callback.onException("so_not_available", "lib" + name + ".so is not on this device");
                return;
            }
            callback.onProgress(name, 100);
            callback.onSuccess(name);
        });
    }
}
