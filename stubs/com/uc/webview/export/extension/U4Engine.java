/*
 * Stand-in for com.uc.webview.export.extension.U4Engine (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: loader of the U4 web core. There is no U4 core on this host: an initializer started here fails with that reason, so callers stay on the system WebView.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.webview.base.UCKnownException;

import java.io.File;

/**
 * With a client set, Initializer.start in this stub only posts one onInitStart and then one
 * onFailed to the main looper, with core type android and a UCKnownException as the failure cause;
 * without a client it reports nothing. The provided keys, multi-process and auto-update setters
 * ignore their arguments. This is unlike the SDK, which extracts or downloads the U4 core and
 * loads it.
 */
public class U4Engine {
    private static volatile boolean sInited;

    public interface IDownloadHandle {
        void cancel();
    }

    public static boolean isInited() {
        return sInited;
    }

    public static File getInnerCompressedFilePath(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir, "libkernelu4_zip_uc.so");
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static class InitializerClient {
        public void onInitStart(IRunningCoreInfo coreInfo) {
        }

        public boolean onDownloadStart(String url, IDownloadHandle handle) {
            return true;
        }

        public void onDownloadProgress(int progress) {
        }

        public void onDownloadFinish(String md5, File core) {
        }

        public boolean onExtractStart(File source, File dest) {
            return true;
        }

        public void onExtractFinish(File path) {
        }

        public void onDexReady(ClassLoader dexClassLoader) {
        }

        public void onNativeReady(File path) {
        }

        public void onCoreTypeReady(int currentType, int startType) {
        }

        public void onSuccess(IRunningCoreInfo coreInfo) {
        }

        public void onFailed(IRunningCoreInfo error) {
        }
    }

    public static class Initializer {
        private Context mContext;
        private File mCompressedFile;
        private String mUrl;
        private InitializerClient mClient;

        public Initializer setContext(Context context) {
            mContext = context;
            return this;
        }

        public Initializer setCompressedFile(File file) {
            mCompressedFile = file;
            return this;
        }

        public Initializer setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            mClient = client;
            return this;
        }

        public Initializer setProvidedKeys(String[] keys) {
            return this;
        }

        public Initializer setEnableMultiProcess(boolean enable) {
            return this;
        }

        public Initializer setUpdateAutomatically(boolean auto) {
            return this;
        }

        public void start() {
            final InitializerClient client = mClient;
            if (client == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final UCKnownException cause = new UCKnownException("no U4 web core on this host");
                    IRunningCoreInfo info = new IRunningCoreInfo() {
                        @Override
                        public int coreType() {
                            return com.uc.webview.export.WebView.CORE_TYPE_ANDROID;
                        }

                        @Override
                        public String path() {
                            return mCompressedFile == null ? mUrl : mCompressedFile.getPath();
                        }

                        @Override
                        public String libPath() {
                            return null;
                        }

                        @Override
                        public Throwable failedCause() {
                            return cause;
                        }
                    };
                    client.onInitStart(info);
                    client.onFailed(info);
                }
            });
        }
    }
}
