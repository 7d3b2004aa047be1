package com.alibaba.android.search.datasource;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.search.utils.log.SearchTraceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests the news search page's URL in the background before the web page loads it, so the
 * server has the answer ready. The page URL gets a preload id. Switched on by the
 * search_config/news_preload setting.
 */
public class PreLoadHelper {

    private static final String TAG = "PreLoadHelper";
    private static final int TIMEOUT_MS = 10000;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private PreLoadHelper() {
    }

    public static boolean enable() {
        Boolean value = AguaEntry.getInstance().getDictValue("search_config", "news_preload", Boolean.FALSE);
        return value != null && value;
    }

    /**
     * Parameters added to the page URL so the page can find the preloaded answer.
     */
    public static Map<String, String> preloadSearchApiParams() {
        Map<String, String> params = new HashMap<>();
        params.put("preload", "1");
        params.put("preload_id", UUID.randomUUID().toString());
        return params;
    }

    public static void preloadSearchApi(final String url) {
        if (TextUtils.isEmpty(url) || !enable()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    // Reading the whole answer lets the server and the HTTP cache hold it for
                    // the page's own request.
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    while (in.read(buffer) > 0) {
                        // drain
                    }
                    in.close();
                } catch (Exception e) {
                    SearchTraceUtils.traceNews(TAG + " preload failed " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
