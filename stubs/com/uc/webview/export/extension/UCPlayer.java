/*
 * Stand-in for com.uc.webview.export.extension.UCPlayer (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the UC video player library. There is no UC player on this host: an updater started here fails with that reason.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.webview.base.UCKnownException;

import java.io.File;

/**
 * With a client set, Updater.start in this stub only posts onFailed to the main looper, with a
 * UCKnownException naming the URL. This is unlike the SDK, which downloads and installs the player
 * library.
 */
public class UCPlayer {
    private static String sLibPath;

    public static void setLibPath(String path) {
        sLibPath = path;
    }

    public static Updater createUpdater() {
        return new Updater();
    }

    public static class UpdaterClient {
        public boolean onDownloadStart(String url, U4Engine.IDownloadHandle handle) {
            return true;
        }

        public void onDownloadProgress(int progress) {
        }

        public void onDownloadFinish(String md5, File core) {
        }

        public void onSuccess(String path) {
        }

        public void onFailed(UCKnownException error) {
        }
    }

    public static class Updater {
        private Context mContext;
        private String mUrl;
        private UpdaterClient mClient;

        public Updater setContext(Context context) {
            mContext = context;
            return this;
        }

        public Updater setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Updater setClient(UpdaterClient client) {
            mClient = client;
            return this;
        }

        public void start() {
            final UpdaterClient client = mClient;
            if (client == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    client.onFailed(new UCKnownException("no UC player on this host: " + mUrl));
                }
            });
        }
    }
}
