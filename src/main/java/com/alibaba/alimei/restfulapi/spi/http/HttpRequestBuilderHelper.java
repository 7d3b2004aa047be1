/*
 * Builds signed Apache HttpClient POST requests. The URL is the configured host (with its host
 * name swapped for an HTTPDNS-resolved IP when that is switched on) joined to the method path.
 * Device, session, language and fingerprint parameters are added, then app name and version, and
 * the list is signed last. buildGeneralHttpPost sends the parameters as a URL-encoded form body,
 * while buildHttpPost puts them in the query string and sends files as a multipart body.
 * addNameAndVer must run before sign, because the signature covers only the pairs present when
 * sign runs.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.ApiConfiguration;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.entity.SimpleMultipartEntity;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.Settings;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public final class HttpRequestBuilderHelper {
    /**
     * Parameter names for the identity values taken from the global configuration and from the
     * request.
     */
    private static final String DEVICE_ID = "did";
    private static final String SESSION_ID = "sid";
    private static final String LANGUAGE = "lang";
    private static final String FINGER_PRINT = "fp";

    private HttpRequestBuilderHelper() {
    }

    /**
     * Mutates the caller's list in place: adds did, sid and lang from the global configuration and
     * fp from the request, then, only for methods that sign, adds appname and appver unless the
     * caller already put pairs with those names in the list; a null list receives nothing.
     */
    public static void addNameAndVer(OpenApiMethods openApiMethods, ServiceRequest request, List<NameValuePair> nameValuePairs) {
        ApiConfiguration configuration = AlimeiResfulApi.getConfiguration();
        if (configuration != null && nameValuePairs != null) {
            String dingtalkSessionId = configuration.getDingtalkSessionId();
            String deviceId = configuration.getDeviceId();
            nameValuePairs.add(new BasicNameValuePair(DEVICE_ID, deviceId));
            nameValuePairs.add(new BasicNameValuePair(SESSION_ID, dingtalkSessionId));
            nameValuePairs.add(new BasicNameValuePair(LANGUAGE, configuration.getLanguage()));
        }
        if (request != null && nameValuePairs != null) {
            String fp = request.getFp();
            nameValuePairs.add(new BasicNameValuePair(FINGER_PRINT, fp));
        }

        // Methods that do not sign get only the identity parameters, never appname or appver.
        if (!openApiMethods.isShouldHandleSign()) return;

        if (nameValuePairs == null) return;



        String appName = configuration.getAppName();
        String appVer = configuration.getAppVersion();
        boolean findAppName = false;

        boolean findAppVer = false;

        //判断如用户传递了这两个参数，则以用户的为准
        for (NameValuePair nameValuePair : nameValuePairs) {
            // Matching is exact and case-sensitive, so a caller pair named "appName" does not stop
            // the configured "appname" from being added.
            if (nameValuePair.getName().equals("appname")) {
                findAppName = true;
            }
            if (nameValuePair.getName().equals("appver")) {
                findAppVer = true;
            }
        }

        if (!findAppName) {
            nameValuePairs.add(new BasicNameValuePair("appname", appName));
        }

        if (!findAppVer) {
            nameValuePairs.add(new BasicNameValuePair("appver", appVer));
        }


    }

    /**
     * Produces a URL of host plus method path with no query string; every parameter, including the
     * timeKey, timestamp and sign added by sign, goes into the form body in the default charset.
     */
    public static final HttpPost buildGeneralHttpPost(String host, HttpClientFactory httpClientFactory, OpenApiMethods openApiMethods
            , ServiceRequest request) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        handleHostPrefix(host, httpClientFactory, sb, openApiMethods);
        String requestUrl = sb.toString();

        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildHttpPost final url--->> " + requestUrl);
        }
        HttpPost httpPost = new HttpPost(requestUrl);

        List<NameValuePair> nameValuePairList = request.buildRequestNameValuePairs();

        // Runs before sign so these added pairs are covered by the signature.
        addNameAndVer(openApiMethods, request, nameValuePairList);

        sign(openApiMethods, nameValuePairList);

        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairList, Settings.getDefaultCharset());

        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildHttpPost formEntity NameValuePairs--->> " + nameValuePairList);
        }
        httpPost.setEntity(formEntity);
        return httpPost;
    }

    /**
     * Every parameter, signature included, goes into the query string and the body carries only
     * the files; returns null when the built string is not a valid URL or URI.
     */
    public static final HttpPost buildHttpPost(String host, HttpClientFactory httpClientFactory, OpenApiMethods openApiMethods
            , ServiceRequest request, Map<String, FileWrapper> fileWrappers) throws UnsupportedEncodingException {
        try {
            StringBuilder sb = new StringBuilder();
            handleHostPrefix(host, httpClientFactory, sb, openApiMethods);
            List<NameValuePair> nameValuePairList = request.buildRequestNameValuePairs();
            addNameAndVer(openApiMethods, request, nameValuePairList);
            sign(openApiMethods, nameValuePairList);
            sb.append("?");
            if (nameValuePairList != null) {
                for (NameValuePair p : nameValuePairList) {
                    sb.append(p.getName());
                    sb.append("=");
                    // Names are appended raw and values percent-encoded; URLEncoder turns a space
                    // into "+", which is rewritten so "a b" becomes "a%20b", and a null value
                    // becomes the text "null".
                    sb.append(URLEncoder.encode(String.valueOf(p.getValue()), Settings.getDefaultCharset()).replace("+", "%20"));
                    sb.append("&");
                }
            }
            String requestUrl = sb.toString();
            requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
            if (ARFLogger.isLogI()) {
                ARFLogger.i("buildHttpPost final url--->> " + requestUrl);
            }
            URL url = null;
            try {
                url = new URL(requestUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            // The values appended above are already percent-encoded, so the URL is converted
            // as is without quoting it a second time.
            URI uri = url.toURI();
            HttpPost httpPost = new HttpPost(uri);
            SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
            int i = 0;
            // Index of the map's last entry in iteration order; the part at that index is passed
            // isL = true.
            int size = fileWrappers.size() - 1;
            for (String key : fileWrappers.keySet()) {
                FileWrapper fileWrapper = fileWrappers.get(key);
                boolean isL = i == size;
                // Entries without a stream add no part but still advance i, so the last-part flag
                // follows the map's last key rather than the last part actually added.
                if (fileWrapper.inputStream != null) {
                    if (fileWrapper.contentType != null) {
                        multipartEntity.addPart(key, fileWrapper.getFileName(), fileWrapper.inputStream, fileWrapper.contentType, isL);
                    } else {
                        multipartEntity.addPart(key, fileWrapper.getFileName(), fileWrapper.inputStream, isL);
                    }
                }
                i++;
            }
            httpPost.setEntity(multipartEntity);
            return httpPost;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns the hex digest, lowercase when upperCase is
     * false.
     */
    private static String digestByMD5(String input, boolean upperCase) {
        try {
            return digestByMD5((input).getBytes("UTF-8"), upperCase);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error while encode string into bytes", e);
        }
    }

    /**
     * 获取HTTP请求的HOST，开启HTTPDNS时域名替换为IP
     */
    public final static String getHost(String host, HttpClientFactory httpClientFactory,
                                       OpenApiMethods openApiMethods) {
        // Looks up the base URL for the method's domain type; an empty or null result is returned
        // unchanged without any HTTPDNS lookup.
        String domainName = Settings.getHostUrl(host, openApiMethods.domainType);
        if (TextUtils.isEmpty(domainName)) {
            return domainName;
        }
        if (httpClientFactory != null && Settings.isHttpDnsSwitchOn(openApiMethods)) {
            String tmpDomain = Settings.getHostName(openApiMethods.domainType);
            String ip = httpClientFactory.getIpByHttpDns(tmpDomain, openApiMethods);
            if (!TextUtils.isEmpty(ip)) {
                domainName = domainName.replaceFirst(tmpDomain, ip);
            }
        }
        // The trailing slash is dropped so handleHostPrefix can add exactly one separator before
        // the method path.
        if (!TextUtils.isEmpty(domainName) && domainName.endsWith("/")) {
            domainName = domainName.substring(0, domainName.length() - 1);
        }
        return domainName;
    }

    public final static void handleHostPrefix(String host, HttpClientFactory httpClientFactory,
                                              StringBuilder sb, OpenApiMethods openApiMethods) {
        sb.append(HttpRequestBuilderHelper.getHost(host, httpClientFactory, openApiMethods));
        String method = openApiMethods.getDefaultMethodName();
        if (!method.startsWith(HttpRequestBuilderHelper.SEPERATOR)) {
            sb.append(HttpRequestBuilderHelper.SEPERATOR);
        }
        sb.append(method);
    }

    public static final String SEPERATOR = "/";

    /**
     * For signing methods only: appends a random timeKey and a timestamp, sorts the whole list by
     * name in place, joins it as name=value pairs separated by "&" with unencoded values, computes
     * HMAC-MD5 over that text, and appends the uppercase hex result as "sign"; sign is added after
     * the string is built, so it is not part of what is signed.
     */
    public static void sign(OpenApiMethods openApiMethods, List<NameValuePair> nameValuePairs) {

        if (!openApiMethods.isShouldHandleSign()) {
            return;
        }
        if (nameValuePairs == null) {
            ARFLogger.i("请求的参数为NULL, 不在进行签名校验");
            return;
        }

        // Local time plus the offset held in HttpServiceClientImpl.sTimestampDiff; the same ts
        // feeds both the timestamp parameter and the key, so they stay consistent.
        long ts = HttpServiceClientImpl.sTimestampDiff + System.currentTimeMillis();
        String timeKey = UUID.randomUUID().toString();
        nameValuePairs.add(new BasicNameValuePair("timeKey", timeKey));
        String hexStr = "";
        nameValuePairs.add(new BasicNameValuePair("timestamp", "" + ts));

        // String.compareTo is case-sensitive, so uppercase sorts first: "timeKey" precedes
        // "timestamp" because 'K' (75) is less than 's' (115); Collections.sort is stable, so
        // duplicate names keep their relative order.
        Collections.sort(nameValuePairs, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair o1, NameValuePair o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameValuePairs.size(); i++) {
            sb.append(nameValuePairs.get(i).getName()).append("=").append(nameValuePairs.get(i).getValue());
            if (i != nameValuePairs.size() - 1) {
                sb.append("&");
            }
        }

        //appKey作为密钥
        String secretKey = digestByMD5(AlimeiResfulApi.getConfiguration().getAppKey() + ts, false);
        try {
            Mac sha256_HMAC = Mac.getInstance("hmacmd5");
            // Key and content bytes use the platform default charset, unlike digestByMD5, which
            // uses UTF-8.
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);
            String content = sb.toString();
            if (ARFLogger.isLogI()) {
                ARFLogger.i("hmacmd5 前的内容:");
                ARFLogger.i(content);
            }
            hexStr = toHexStr(sha256_HMAC.doFinal(content.getBytes()));
            if (ARFLogger.isLogI()) {
                ARFLogger.i("hmacmd5 后的结果:");
                ARFLogger.i(hexStr);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        nameValuePairs.add(new BasicNameValuePair("sign", hexStr));
    }

    /**
     * Defaults to uppercase hex, the form used for the sign value.
     */
    public static String toHexStr(byte[] data) {
        return toHexStr(data, true);
    }

    public static String toHexStr(byte[] data, boolean uppercase) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, e.g. -1 gives "ff"; single digits
            // are padded, e.g. 10 gives "0a", so each byte yields exactly two characters.
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            if (uppercase) {
                sb.append(hex.toUpperCase());
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * MD5 摘要计算
     *
     * @param source 输入字节数组
     * @return 16 进制字符串
     */
    private static String digestByMD5(byte[] source, boolean upperCase) {
        // A missing MD5 provider is rethrown unchecked, so callers never see a null digest.
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Error while digest using md5", e);
        }
        byte[] rs = md5.digest();
        return toHexStr(rs, upperCase);
    }
}
