/*
 * Downloads a URL synchronously into a file path: it opens an HTTP connection, checks the status,
 * and copies the buffered body with FileUtils.copy; the finally block disconnects even when the
 * status check throws.
 */
package com.calteno.open.reader.download;

import com.calteno.open.reader.api.download.IDownloader;
import com.calteno.open.reader.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloader implements IDownloader {
    /**
     * 同步下载文件。
     */
    @Override
    public void downloadSync(String onlineUrl, String downLoadPath) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(onlineUrl);
            connection = (HttpURLConnection) url.openConnection();
            // 发送请求获取服务器响应
            int responseCode = connection.getResponseCode();
            // Only status 200 writes the file; any other status throws an IOException
            // with nothing written.
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(connection.getInputStream());
                FileUtils.copy(is, downLoadPath);
            } else {
                throw new IOException("Unexpected HTTP response code " + responseCode + " for " + onlineUrl);
            }
        } finally {
            // connection stays null when the URL is malformed or openConnection throws, so there
            // is nothing to disconnect.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
