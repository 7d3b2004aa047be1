/*
 * Builds the headers of one POST in a single pass. It hashes the body and fills the fixed and
 * signed custom headers, then adds the bearer token and the encrypted ticket. Last, it signs a
 * string made of the method, Accept, the body digest, the content type, an empty field, the sorted
 * signed headers and the path. Only entries of the signed map enter the signature; Host,
 * Authorization and x-ticket are sent but not signed. A fresh nonce and timestamp make every
 * call's signature differ, so the result belongs to one request only.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http.config;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Builds the signed headers of an API gateway request: the body digest, a timestamp and nonce,
 * and an HMAC-SHA256 signature with the app secret over the method, the content headers, the
 * signed custom headers and the path. The user's uid travels as a ticket encrypted with the
 * gateway's RSA public key.
 */
public final class ApiGatewayAuthUtils {
    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";
    private static final String ACCEPT = "text/event-stream";

    private ApiGatewayAuthUtils() {
    }

    public static Map<String, String> buildSignedHeaders(JSONObject requestBody, String appKey, String appSecret,
                                                         String token, String uid, String ticketPublicKey,
                                                         String source, String host, String path) {
        Map<String, String> headers = new LinkedHashMap<>();
        // The digest covers requestBody.toString() as UTF-8 bytes; a null body is hashed as the
        // empty string.
        byte[] body = (requestBody == null ? "" : requestBody.toString()).getBytes(StandardCharsets.UTF_8);
        String contentMd5 = base64(md5(body));
        headers.put("Content-Type", CONTENT_TYPE);
        headers.put("Accept", ACCEPT);
        headers.put("Content-MD5", contentMd5);
        if (!TextUtils.isEmpty(host)) {
            headers.put("Host", host);
        }

        // Custom headers that take part in the signature.
        Map<String, String> signed = new LinkedHashMap<>();
        // Insertion order here does not matter for signing, because the names are sorted below.
        signed.put("x-ca-key", appKey == null ? "" : appKey);
        signed.put("x-ca-nonce", UUID.randomUUID().toString());
        // The same timestamp string is reused in the ticket, which ties the encrypted uid to this
        // signature.
        signed.put("x-ca-timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(source)) {
            signed.put("x-source", source);
        }
        // headers is a LinkedHashMap, so the result keeps the order: content headers, then signed
        // headers, then auth, then the signature fields.
        headers.putAll(signed);

        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        String ticket = buildTicket(uid, signed.get("x-ca-timestamp"), ticketPublicKey);
        if (ticket != null) {
            headers.put("x-ticket", ticket);
        }

        // String sorting gives x-ca-key, x-ca-nonce, x-ca-timestamp, x-source; the same sorted
        // list is sent in x-ca-signature-headers, so the receiver can rebuild the string in the
        // same order.
        List<String> names = new ArrayList<>(signed.keySet());
        Collections.sort(names);
        StringBuilder toSign = new StringBuilder();
        // The extra newline after the content type leaves one empty field before the custom
        // headers; dropping it would change every signature.
        toSign.append("POST").append('\n')
                .append(ACCEPT).append('\n')
                .append(contentMd5).append('\n')
                .append(CONTENT_TYPE).append('\n')
                .append('\n');
        for (String name : names) {
            toSign.append(name).append(':').append(signed.get(name)).append('\n');
        }
        // A null path is signed as "/".
        toSign.append(path == null ? "/" : path);
        headers.put("x-ca-signature-method", "HmacSHA256");
        headers.put("x-ca-signature-headers", TextUtils.join(",", names));
        // Example of the signed text, with K, N and T for key, nonce and time:
        // "POST\ntext/event-stream\n<md5>\napplication/json;
        // charset=UTF-8\n\nx-ca-key:K\nx-ca-nonce:N\nx-ca-timestamp:T\n/ugc/ai/chat/send".
        headers.put("x-ca-signature", base64(hmacSha256(appSecret, toSign.toString())));
        return headers;
    }

    /** The uid and time, RSA-encrypted with the gateway key; null without a user or key. */
    private static String buildTicket(String uid, String timestamp, String publicKeyBase64) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(publicKeyBase64)) {
            return null;
        }
        // Any failure returns null, and the request then goes out without x-ticket instead of
        // throwing. Failures include bad Base64, a key that is not an X.509 RSA key, or plaintext
        // too long for the key.
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is "uid:timestamp", for example "12345:T".
            return base64(cipher.doFinal((uid + ":" + timestamp).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // A failed digest gives an empty array, whose Base64 form is an empty Content-MD5
            // value.
            return new byte[0];
        }
    }

    private static byte[] hmacSha256(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String base64(byte[] data) {
        // NO_WRAP keeps the output on one line; Base64.DEFAULT would insert line breaks, which
        // cannot appear inside a header value.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
