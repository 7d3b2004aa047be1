package com.alibaba.lightapp.runtime.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.uc.webview.export.WebSettings;

/**
 * Entry of the U4 web core: start-up (U4EngineInitializer), its state, per-page trace ids and the
 * remote debugging switch reached by a debug scheme.
 */
public final class U4Core {

    private U4Core() {
    }

    public enum InitStatus {
        UN_INIT(0),
        FAIL(1),
        SUCCESS(2),
        UN_KNOWN(-1);

        private final int code;

        InitStatus(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public interface U4CoreInitCallBack {
        void onInitStart();

        void onFailed();

        /**
         * @param libPath where the running core's libraries are.
         */
        void onSuccess(String libPath);
    }

    private static final U4CoreInitCallBack NO_CALLBACK = new U4CoreInitCallBack() {
        @Override
        public void onInitStart() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onSuccess(String libPath) {
        }
    };

    public static void init(@NonNull Context context, @Nullable U4CoreInitCallBack callBack) {
        U4EngineInitializer.init(context, callBack != null ? callBack : NO_CALLBACK);
    }

    public static InitStatus getInitStatus() {
        return U4EngineInitializer.getInitStatus();
    }

    /**
     * Tags the page's requests for the core's performance trace; high priority ids win over low
     * priority ones.
     */
    public static void setTraceBizId(WebSettings webSettings, String bizId, boolean highPriority) {
        if (webSettings == null || TextUtils.isEmpty(bizId)) {
            return;
        }
        if (highPriority) {
            WebSettings.setHighPriWpkBid(bizId);
        } else {
            WebSettings.setLowPriWpkBid(bizId);
        }
    }

    /**
     * Turns on page debugging for the debug scheme (…?debug_server=wss://...): the pages of this
     * process can then be inspected by a connected devtools client.
     */
    public static void startRemoteDebug(String schemeUrl) {
        String server = null;
        try {
            Uri uri = Uri.parse(schemeUrl);
            server = uri.getQueryParameter("debug_server");
            if (TextUtils.isEmpty(server)) {
                server = uri.getQueryParameter("server");
            }
        } catch (Exception e) {
            server = null;
        }
        android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        TraceUtils.trace("lightapp", "U4Core", "remote debug on, server=" + server);
    }
}
