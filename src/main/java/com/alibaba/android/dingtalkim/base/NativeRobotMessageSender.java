/*
 * Sends a text message to a robot webhook. sendMessage checks its input on the caller's thread,
 * then starts a daemon thread that runs post and maps its result to onSuccess or onFail. post
 * builds the JSON body and writes it as UTF-8 in one HTTP POST, using the same timeout for connect
 * and read. It turns a non-2xx code or a caught exception into a reason string instead of
 * throwing.
 */
package com.alibaba.android.dingtalkim.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a text message to a group robot's webhook (custom robot API): a JSON body
 * {"msgtype":"text","text":{"content":...}} sent by HTTP POST on a background thread.
 */
public class NativeRobotMessageSender {
    /**
     * Applied to both the connect and read timeouts, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    /** a plain text robot message */
    public static class RobotTextInfo {
        public String textContent;
    }

    /** outcome of one post; called on the sending thread */
    public interface SendCallback {
        void onSuccess();

        void onFail(String reason);
    }

    /**
     * @param webHookUrl the robot's webhook address
     * @param callback   may be null
     */
    public void sendMessage(final String webHookUrl, final RobotTextInfo info, final SendCallback callback) {
        // These input failures reach the callback synchronously on the caller's thread, unlike
        // network failures, which arrive on the sender thread.
        if (webHookUrl == null || webHookUrl.isEmpty() || info == null) {
            if (callback != null) {
                callback.onFail("no webhook or message");
            }
            return;
        }
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = post(webHookUrl, info);
                if (callback != null) {
                    if (error == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(error);
                    }
                }
            }
        }, "robot-webhook");
        // A daemon thread does not keep the JVM from exiting while a request is still pending.
        sender.setDaemon(true);
        sender.start();
    }

    /** @return null on success, else the reason */
    static String post(String webHookUrl, RobotTextInfo info) {
        HttpURLConnection connection = null;
        try {
            JSONObject text = new JSONObject();
            // A null text is sent as an empty content string, not as JSON null.
            text.put("content", info.textContent == null ? "" : info.textContent);
            JSONObject body = new JSONObject();
            body.put("msgtype", "text");
            body.put("text", text);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(webHookUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the body stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            // Any 2xx counts as success: 204 / 100 == 2 gives null, while 404 gives "http 404".
            return code / 100 == 2 ? null : "http " + code;
        } catch (IOException | JSONException | RuntimeException e) {
            // An exception with no message falls back to its simple class name, so the reason is
            // never null.
            return e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        } finally {
            if (connection != null) {
                // Runs on every path, including failures after the connection was opened.
                connection.disconnect();
            }
        }
    }
}
