/*
 * Uploads a local file as a multipart/form-data POST on a background thread and reports the
 * outcome to an optional listener. The video overloads delegate to asyncUploadFile with the type
 * "video", and the shorter one passes timeout 0, which means the default. asyncUploadFile checks
 * its arguments on the calling thread and reports -101 there. A worker thread then writes the form
 * fields and the file part header, streams the file bytes and the closing boundary, reads the
 * response text and calls the listener from the worker thread. Codes are -102 for a missing file
 * and -100 for any exception, and the local file is deleted after each attempt if it still exists.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpFileUploader {
    private static final String TAG = "HttpFileUploader";
    public static final String HTTPS_PREFIX = "https://";
    public static final String CHARSET_NAME = "UTF-8";
    public static final int BUFFER_SIZE = 1024;

    /**
     * onResponse gets the HTTP status and the response body; onError gets a negative code and a
     * message. Both may run on the worker thread.
     */
    public interface OnFileUploadListener {
        public abstract void onResponse(int code, String response);

        public abstract void onError(int code, String msg);
    }

    public static void asyncUploadVideoFile(final String filePath,
                                            final String reqUrl,
                                            final Map<String, String> headers,
                                            final Map<String, String> formParams,
                                            final String fileName,
                                            final OnFileUploadListener listener) {
        asyncUploadFile(filePath, reqUrl, headers, formParams, "video", fileName, 0, listener);
    }

    /**
     * * 文件上传的http请求
     *
     * @param filePath   文件路径
     * @param reqUrl     请求路径
     * @param headers    请求头部信息
     * @param formParams 请求表单参数
     * @param fileName   文件域名字
     */
    public static void asyncUploadVideoFile(final String filePath,
                                            final String reqUrl,
                                            final Map<String, String> headers,
                                            final Map<String, String> formParams,
                                            final String fileName,
                                            final int timeout,
                                            final OnFileUploadListener listener) {

        asyncUploadFile(filePath, reqUrl, headers, formParams, "video", fileName, timeout, listener);
    }

    /**
     * fileType only changes the part headers: "video" adds a video/mp4 Content-Type line, and any
     * other value adds no Content-Type. fileName is the form field name; the file's own name is
     * sent as filename.
     */
    public static void asyncUploadFile(final String filePath,
                                            final String reqUrl,
                                            final Map<String, String> headers,
                                            final Map<String, String> formParams,
                                            final String fileType,
                                            final String fileName,
                                            final int timeout,
                                            final OnFileUploadListener listener) {
        if(TextUtils.isEmpty(filePath)){
            TraceUtils.trace("dingtalkbase", TAG, "filePath is null");
            notifyError(-101, "filePath is null", listener);
            return;
        }
        if(TextUtils.isEmpty(reqUrl)){
            TraceUtils.trace("dingtalkbase", TAG, "reqUrl is null");
            notifyError(-101, "reqUrl is null", listener);
            return;
        }
        if(TextUtils.isEmpty(fileType)){
            TraceUtils.trace("dingtalkbase", TAG, "uploadType is null");
            notifyError(-101, "uploadType is null", listener);
            return;
        }
        if(TextUtils.isEmpty(fileName)){
            TraceUtils.trace("dingtalkbase", TAG, "uploadName is null");
            notifyError(-101, "uploadName is null", listener);
            return;
        }
        // The checks above return before this point, so a thread is started only for valid
        // arguments.
        AndTools.createThread(TAG).start(new Runnable() {

            @Override
            public void run() {
                // 定义数据分隔线
                String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";

                OutputStream out = null;
                InputStream in = null;
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                byte[] bytes = null;
                try {
                    final File file = new File(filePath);
                    TraceUtils.trace("dingtalkbase", TAG,
                            StringUtils.getAppendString("filePath:", filePath, ", file: ", file.getAbsolutePath()));
                    // 验证文件是否存在
                    if (!file.exists()) {
                        TraceUtils.trace("dingtalkbase", TAG, "file not exist");
                        notifyError(-102, "file not exist", listener);
                        return;
                    }

                    // 拼接文件内容之前的表单数据
                    DDStringBuilder sb = new DDStringBuilder();

                    // Each entry becomes "--BOUNDARY", a Content-Disposition line with the key, a
                    // blank line and the value, each ending in CRLF. A null value throws on
                    // toString and ends in onError -100.
                    if (formParams != null && !formParams.isEmpty()) {
                        for (String key : formParams.keySet()) {
                            String value = formParams.get(key).toString();
                            sb.append("--").append(BOUNDARY).append("\r\n");
                            sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                            sb.append("\r\n");
                            sb.append(value + "\r\n");
                        }
                    }

                    sb.append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\""
                            + fileName + "\"; filename=\"" + file.getName() + "\"\r\n");
                    if(TextUtils.equals(fileType, "video")){
                        sb.append("Content-Type: video/mp4;\r\n");
                    }


                    // The blank line ends the file part's headers; the raw file bytes follow
                    // directly after head.
                    sb.append("\r\n");
                    byte[] head = (sb.toString()).getBytes(CHARSET_NAME);
                    // 定义最后数据分隔线
                    byte[] foot = ("\r\n--" + BOUNDARY + "--" + "\r\n").getBytes(CHARSET_NAME);
                    // 新建一个URL对象
                    URL url = new URL(reqUrl);
                    // 打开一个HttpURLConnection连接
                    if(reqUrl.startsWith(HTTPS_PREFIX)){
                        urlConnection = (HttpsURLConnection) url.openConnection();
                    } else {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    // 设置请求方式为post
                    urlConnection.setRequestMethod("POST");

                    // 设置请求头Content-Type
                    urlConnection.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);
                    // 设置请求头Content-Length
                    urlConnection.setRequestProperty("Content-Length",
                            String.valueOf((head.length + file.length() + foot.length)));

                    // 设置调用方传入的请求头
                    if (headers != null && !headers.isEmpty()) {
                        // Caller headers are set after Content-Type and Content-Length, so a
                        // caller key with either name replaces the computed value.
                        for (String key : headers.keySet()) {
                            String value = headers.get(key).toString();
                            urlConnection.setRequestProperty(key, value);
                        }
                    }
                    urlConnection.setRequestProperty("accept", "*/*");
                    urlConnection.setRequestProperty("connection", "Keep-Alive");
                    // 设置是否允许输出
                    urlConnection.setDoOutput(true);
                    // Only the connect timeout is set from timeout; zero or negative values use
                    // 30000 ms.
                    if(timeout > 0) {
                        urlConnection.setConnectTimeout(timeout);  //设置连接超时时间
                    } else {
                        urlConnection.setConnectTimeout(30*1000);  //设置连接超时时间
                    }
                    // 获得输出流
                    out = urlConnection.getOutputStream();

                    // 打开文件流
                    in = new FileInputStream(file);
                    // 写入请求头的开始部分（包括Boundary部分和Content-Disposition部分）
                    out.write(head);
                    // 定义缓存大小
                    bytes = ByteArrayPool.getBuf(BUFFER_SIZE);
                    int len = 0;
                    // 将文件写入输出流
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }

                    // 写入Boundary标记,作为Multipart的结束标志
                    out.write(foot);
                    // 清空缓存
                    out.flush();

                    // Reading the status sends the request and waits for the reply.
                    int responseCode = urlConnection.getResponseCode();
                    String responseMessage = urlConnection.getResponseMessage();
                    TraceUtils.trace("dingtalkbase", TAG,
                            StringUtils.getAppendString("url:", reqUrl, ", responseCode:", String.valueOf(responseCode), ", responseMessage:", responseMessage));

                    String responseString = "";
                    // 读取响应内容
                    reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, so line breaks in the body are
                        // lost.
                        responseString += line;
                    }
                    reader.close();
                    urlConnection.disconnect();

                    if(listener != null) {
                        listener.onResponse(responseCode, responseString);
                    }
                } catch (Exception e) {
                    // Any failure, from opening the file to reading the reply, is reported as -100
                    // with the exception message, which may be null.
                    TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("exception detail: ", e.getMessage()));
                    notifyError(-100, e.getMessage(), listener);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (bytes != null) {
                        ByteArrayPool.returnBuf(bytes);
                    }
                    // Runs after success and after failure alike, so a failed upload cannot be
                    // retried from the same path.
                    if(new File(filePath).exists()){
                        boolean result = new File(filePath).delete();
                        TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("delete file result: ", String.valueOf(result)));
                    }
                }
            }
        });

    }

    /**
     * Tolerates a null listener so callers may upload without callbacks.
     */
    private static void notifyError(int code, String msg, OnFileUploadListener listener){
        if(listener != null) {
            listener.onError(code, msg);
        }
    }
}
