/*
 * Runs the system ping command against the host taken from a URL or bare host name, and returns
 * everything ping printed, or a one-line error text. The host comes from URLUtil.getHostFromUrl,
 * so a string with no scheme still yields a host. The call blocks until ping's output ends, so it
 * belongs on a worker thread.
 */
package com.calteno.open.foundation.utils.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * 调用系统 ping 命令做连通性诊断
 */
public class PingUtil {

    private static final String TAG = "PingUtil";

    private PingUtil() {
    }

    /**
     * ping 目标主机 count 次，每次等待 timeoutSeconds 秒；返回 ping 的完整输出，失败时返回错误说明
     *
     * @param urlOrHost 地址或主机名
     */
    @WorkerThread
    public static String simplePing(String urlOrHost, int count, int timeoutSeconds) {
        String host = URLUtil.getHostFromUrl(urlOrHost);
        if (TextUtils.isEmpty(host)) {
            return "invalid host: " + urlOrHost;
        }
        Process process = null;
        BufferedReader reader = null;
        try {
            // Count and timeout are clamped to at least 1, so zero or negative input still runs
            // one probe. Because redirectErrorStream merges stderr into stdout, ping's own error
            // messages end up in the returned text.
            process = new ProcessBuilder("ping", "-c", String.valueOf(Math.max(1, count)),
                    "-W", String.valueOf(Math.max(1, timeoutSeconds)), host).redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            // Output has already been read to its end, so this only bounds the final wait. The
            // bound is count × timeout + 2 seconds: count 4 and timeout 2 give 10 s. The cast to
            // long keeps the product from overflowing int.
            process.waitFor((long) Math.max(1, count) * Math.max(1, timeoutSeconds) + 2, TimeUnit.SECONDS);
            return output.toString();
        } catch (Throwable t) {
            Log.w(TAG, "ping failed: " + t);
            return "ping failed: " + t.getMessage();
        } finally {
            // This runs on every path, including a failed start, so the reader is closed and any
            // started process is destroyed.
            IOUtil.safeClose(reader);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
