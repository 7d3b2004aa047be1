/*
 * Downloads a URL with HTTP GET into a file in the app's cache directory and reports the outcome
 * through an HttpCallBack. A caller builds an instance with getClient or the constructor, sets the
 * target name with fileName, then calls enqueue, which stores the callback and runs the whole
 * download on the calling thread. Only a 200 response leads to onSuccess with the file path; other
 * codes and thrown exceptions go to onFail.
 */
package com.valtaza.fluinre.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    private String url;

    private HttpCallBack callBack;

    private String fileName;

    private Context context;


    public HttpClient(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    /**
     * Checks every input before any file or network work, so a missing url, fileName, callback or
     * context throws IllegalStateException instead of reaching the callback.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("url should not be empty");
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalStateException("fileName should not be empty");
        }
        if (callBack == null) {
            throw new IllegalStateException("callBack should not be null");
        }
        if (context == null) {
            throw new IllegalStateException("context should not be null");
        }
        // The cache file is named by fileName.
        File apkFile = new File(context.getCacheDir(), fileName);
        // 2 如果存在，删除
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // 3 以流的形式拉取数据
        InputStream is = null;
        OutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect phase and each read are bounded, at 4 seconds.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "utf-8");
            conn.connect();
            int code = conn.getResponseCode();
            // Any other status, such as 404, is reported as onFail with text ending in the code,
            // and no new file is written.
            if (code == 200) {
                is = conn.getInputStream();
                int maxSize = conn.getContentLength();
                bis = new BufferedInputStream(is);
                fos = new FileOutputStream(apkFile);
                // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only
                // the len bytes actually read.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                callBack.onSuccess(apkFile.getPath());
            } else {
                callBack.onFail("net work error:" + code);
            }
        } catch (Exception ex) {
            callBack.onFail(ex.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                callBack.onFail(exception.getMessage());
            }
        }
    }

    public static HttpClient getClient(Context context, String url) {
        return new HttpClient(context, url);
    }

    /**
     * Blocks until the download ends; on Android's main thread the network call throws, which the
     * catch block turns into onFail.
     */
    public void enqueue(HttpCallBack callBack) {
        this.callBack = callBack;
        this.startDownload();
    }

    /**
     * Must be set before enqueue, since startDownload rejects an empty name.
     */
    public HttpClient fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
