/*
 * Sends a StudyChatRequest to the assistant endpoint by filling in three hooks of
 * BaseSSEChatService: the JSON body, the URL and the headers. buildRequestHeaders receives the
 * body that was built, and it signs that body's string form. All three hooks read from the config
 * provider, which may be null. With a null provider the body has no user_id, the URL is the empty
 * string and only the Accept header is set.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.service;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkim.llmchat.BaseSSEChatService;
import com.alibaba.android.dingtalkim.llmchat.ChatApiConfigProvider;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Streams answers of the study / WenHui assistant over SSE. The endpoint, credentials and user
 * come from the page's {@link ChatApiConfigProvider}; each request is signed with the app secret
 * (HMAC-SHA256 over app key, timestamp and body).
 */
public class StudyChatService extends BaseSSEChatService<StudyChatRequest> {

    private final ChatApiConfigProvider configProvider;

    public StudyChatService(ChatApiConfigProvider configProvider) {
        super();
        this.configProvider = configProvider;
    }

    @NonNull
    @Override
    protected JSONObject buildRequestBody(@NonNull StudyChatRequest req) throws Exception {
        JSONObject body = new JSONObject();
        // The query is always present, as "" when it is null; the optional strings below are left
        // out when null or empty.
        body.put("query", req.getQuery() == null ? "" : req.getQuery());
        putIfPresent(body, "instruction_type", req.getInstructionType());
        putIfPresent(body, "source", req.getSource());
        putIfPresent(body, "conversation_id", req.getConversationId());
        body.put("enable_thinking", req.getEnableThinking());
        body.put("enable_network_search", req.getEnableNetworkSearch());
        putIfPresent(body, "message_id", req.getMessageId());
        // Retry goes out only when it is nonzero, while the two flags above are always written,
        // even as 0.
        if (req.getRetry() != 0) {
            body.put("retry", req.getRetry());
        }
        if (configProvider != null) {
            putIfPresent(body, "user_id", configProvider.getUid());
        }
        return body;
    }

    @NonNull
    @Override
    protected String getRequestUrl(@NonNull StudyChatRequest req) {
        String host = configProvider == null ? null : configProvider.getApiHost();
        String path = configProvider == null ? null : configProvider.getChatSendPath();
        if (TextUtils.isEmpty(host)) {
            host = "";
        } else if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "https://" + host;
        }
        // Only one trailing slash is removed, so "h//" still ends in a slash.
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (TextUtils.isEmpty(path)) {
            return host;
        }
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    @NonNull
    @Override
    protected Map<String, String> buildRequestHeaders(@NonNull StudyChatRequest req, @NonNull JSONObject requestBody) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/event-stream");
        if (configProvider == null) {
            return headers;
        }
        String token = configProvider.getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        String appKey = configProvider.getApiAppKey();
        String secret = configProvider.getApiAppSecret();
        // The timestamp is read once and used both in its header and in the signed payload, so the
        // two always match. It is sent whenever a provider exists, even with no key or secret.
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("X-Timestamp", timestamp);
        if (!TextUtils.isEmpty(appKey)) {
            headers.put("X-App-Key", appKey);
        }
        if (!TextUtils.isEmpty(secret)) {
            // Key, timestamp and body JSON are joined by newlines. A null key counts as empty, so
            // a secret without a key still signs "\n" + timestamp + "\n" + body.
            String payload = (appKey == null ? "" : appKey) + "\n" + timestamp + "\n" + requestBody.toString();
            String signature = sign(secret, payload);
            // When signing fails, the header is left out and the request still goes out without a
            // signature.
            if (signature != null) {
                headers.put("X-Signature", signature);
            }
        }
        String uid = configProvider.getUid();
        if (!TextUtils.isEmpty(uid)) {
            headers.put("X-User-Id", uid);
        }
        return headers;
    }

    /**
     * Treats null and empty alike, so the server cannot tell an empty value from a missing one.
     */
    private static void putIfPresent(JSONObject body, String key, String value) throws Exception {
        if (!TextUtils.isEmpty(value)) {
            body.put(key, value);
        }
    }

    /** Base64 HMAC-SHA256 of the payload; null when the platform lacks the algorithm. */
    private static String sign(String secret, String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is the secret's UTF-8 bytes, and NO_WRAP keeps the Base64 on one line, as a
            // header value needs.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] raw = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
