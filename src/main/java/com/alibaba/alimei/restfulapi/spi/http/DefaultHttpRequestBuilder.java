/*
 * Turns a ServiceRequest into Apache HttpClient requests for one OpenApiMethods entry. Each
 * builder first writes the scheme, host and method path through
 * HttpRequestBuilderHelper.handleHostPrefix. It then takes the request's name-value pairs, adds
 * name and version with addNameAndVer, and passes them to sign, in that order. The pairs end up in
 * one of these places: a percent-encoded query string, a URL-encoded form body, multipart text
 * parts, or, for ranged attachment uploads, the query, headers and cookie. Callers reach the class
 * through the shared DefaultBuilder.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.constant.Constant;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.HttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.OpenApiDomainType;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.entity.MyMultipartEntity;
import com.alibaba.alimei.restfulapi.spi.http.entity.ProgressFileBody;
import com.alibaba.alimei.restfulapi.spi.http.entity.SimpleMultipartEntity;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.Settings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.ByteArrayBuffer;

public class DefaultHttpRequestBuilder implements HttpRequestBuilder {

    public static final String MARK_S = "/";

    /**
     * Query-string separators: in buildHttpGetUrl, MARK_Q opens the query, MARK_A joins pairs and
     * MARK_E joins a name to its value.
     */
    public static final String MARK_E = "=";

    public static final String MARK_Q = "?";

    public static final String MARK_A = "&";

    /**
     * 默认生成Http请求的builder
     */
    public static DefaultHttpRequestBuilder DefaultBuilder = new DefaultHttpRequestBuilder();

    /**
     * Private, so code outside this class uses the shared DefaultBuilder. The class has no
     * instance fields, so sharing one instance carries no per-call state.
     */
    private DefaultHttpRequestBuilder() {
    }

    @Override
    public HttpPost buildFeedbackHttpPost(String host, HttpClientFactory httpClientFactory,
                                          OpenApiMethods aMethod, ServiceRequest request, Map<String, FileWrapper> fileMap) throws UnsupportedEncodingException, FileNotFoundException {
        // Feedback uploads are built by HttpRequestBuilderHelper.buildHttpPost, not by
        // buildMultipartHttpPost.
        return HttpRequestBuilderHelper.buildHttpPost(host, httpClientFactory, aMethod, request, fileMap);
    }

    @Override
    public HttpGet buildHttpGet(String host, HttpClientFactory httpClientFactory, OpenApiMethods aMethod, ServiceRequest request) throws UnsupportedEncodingException {
        String url = buildHttpGetUrl(host, httpClientFactory, aMethod, request);
        if (ARFLogger.isLogI()) {
            // The URL is decoded only for this log line. The HttpGet below receives the encoded
            // form.
            ARFLogger.i("buildHttpGet 请求地址（包括参数，未编码） --->> " + URLDecoder.decode(url, Settings.getDefaultCharset()));
        }
        HttpGet get = new HttpGet(url);

        return get;
    }

    @Override
    public String buildHttpGetUrl(String host, HttpClientFactory httpClientFactory, OpenApiMethods aMethod, ServiceRequest request) throws UnsupportedEncodingException {
        final StringBuilder sbHost = new StringBuilder();
        HttpRequestBuilderHelper.handleHostPrefix(host, httpClientFactory, sbHost, aMethod);

        List<NameValuePair> nameValuePairs = request.buildRequestNameValuePairs();
        HttpRequestBuilderHelper.addNameAndVer(aMethod, request, nameValuePairs);
        //添加签名(如果必须添加的话)
        HttpRequestBuilderHelper.sign(aMethod, nameValuePairs);
        // With a null or empty list, the URL ends at the host prefix with no "?".
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            sbHost.append(MARK_Q);
            final int size = nameValuePairs.size();
            for (int i = 0; i < size; ++i) {
                if (i != 0) {
                    sbHost.append(MARK_A);
                }
                NameValuePair nameValuePair = nameValuePairs.get(i);

                // Names are appended exactly as given; only values are encoded.
                sbHost.append(nameValuePair.getName());
                sbHost.append(MARK_E);

                // A null value still yields "name=" with nothing after it.
                if (nameValuePair.getValue() != null) {
                    //GET 请求，URLEncoder.encode把空格编码成 +，需要替换成 %20
                    String encodeValue = URLEncoder.encode(nameValuePair.getValue(), Settings.getDefaultCharset());
                    // Only spaces turn into %20, because a literal plus in the value was already
                    // encoded as %2B. For example, "a b+c" encodes to "a+b%2Bc" and is appended as
                    // "a%20b%2Bc".
                    sbHost.append(encodeValue.replace("+", "%20"));
                }
            }
        }
        return sbHost.toString();
    }

    @Override
    public String buildHttpHost(String host, HttpClientFactory httpClientFactory, OpenApiMethods aMethod) {
        // Same prefix as the GET and POST builders use, without any parameters.
        final StringBuilder sbHost = new StringBuilder();
        HttpRequestBuilderHelper.handleHostPrefix(host, httpClientFactory, sbHost, aMethod);
        return sbHost.toString();
    }

    @Override
    public HttpPost buildHttpPost(String host, HttpClientFactory httpClientFactory, OpenApiMethods aMethod, ServiceRequest request) throws UnsupportedEncodingException {
        return HttpRequestBuilderHelper.buildGeneralHttpPost(host, httpClientFactory, aMethod, request);
    }

    @Override
    public byte[] buildHttpPostBody(ServiceRequest request, OpenApiMethods method) throws UnsupportedEncodingException {
        // Callers must handle a null result. It comes back for a null request and also when
        // reading the form entity fails.
        if (request == null){
            return null;
        }
        List<NameValuePair> nameValuePairs = request.buildRequestNameValuePairs();
        HttpRequestBuilderHelper.addNameAndVer(method, request, nameValuePairs);
        //添加签名(如果必须添加的话)
        HttpRequestBuilderHelper.sign(method, nameValuePairs);
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, Settings.getDefaultCharset());
        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildHttpPost formEntity NameValuePairs--->> " + nameValuePairs);
        }

        //转成byte[]
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024);
        // The form entity is drained in 1 KB reads into a growing buffer. The loop stops once read
        // returns 0 or -1.
        byte[] buf = new byte[1024];
        int len;
        try {
            InputStream in = formEntity.getContent();
            while ((len = in.read(buf, 0, 1024)) > 0){
                byteArrayBuffer.append(buf, 0, len);
            }
            return byteArrayBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public HttpPost buildMultipartHttpPost(String host,HttpClientFactory httpClientFactory, OpenApiMethods aMethod, ServiceRequest request, Map<String, FileWrapper> fileMap) throws UnsupportedEncodingException, FileNotFoundException {
        final StringBuilder sbHost = new StringBuilder();
        HttpRequestBuilderHelper.handleHostPrefix(host, httpClientFactory, sbHost, aMethod);

        // The signed parameters go into this entity as text parts, alongside the streams, so the
        // URL gets no query string.
        final SimpleMultipartEntity reqEntity = new SimpleMultipartEntity();

        List<NameValuePair> nameValuePairs = request.buildRequestNameValuePairs();
        HttpRequestBuilderHelper.addNameAndVer(aMethod, request, nameValuePairs);
        //添加签名(如果必须添加的话)
        HttpRequestBuilderHelper.sign(aMethod, nameValuePairs);

        if (nameValuePairs != null) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                reqEntity.addPart(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildMultipartHttpPost 跟随附件一起上传的参数信息--->> " + nameValuePairs);
        }
        // fileMap must not be null. The lastInputStream flag follows iteration position, counting
        // entries that are skipped for a null stream. With three entries, only the third is passed
        // true.
        Set<String> keys = fileMap.keySet();
        int maxIndex = fileMap.size() - 1;
        int i = 0;
        for (String key : keys) {
            FileWrapper fileWrapper = fileMap.get(key);
            // Entries without a stream are left out of the body.
            if (fileWrapper.inputStream != null) {
                boolean lastInputStream = i == maxIndex;
                if (fileWrapper.contentType != null) {
                    reqEntity.addPart(key, fileWrapper.getFileName(), fileWrapper.inputStream, fileWrapper.contentType, lastInputStream);
                } else {
                    reqEntity.addPart(key, fileWrapper.getFileName(), fileWrapper.inputStream, lastInputStream);
                }
            }
            i++;
        }
        String httpHost = sbHost.toString();
        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildMultipartHttpPost host url--->> " + httpHost);
        }
        HttpPost httpPost = new HttpPost(httpHost);
        httpPost.setEntity(reqEntity);
        return httpPost;
    }


    @Override
    public HttpPost buildAttachmentHttpPost(String host,HttpClientFactory aHttpClientFactory, OpenApiMethods aMethod, ServiceRequest request, Map<String, File> fileMap,OnProgressListener onProgressListener) throws UnsupportedEncodingException, FileNotFoundException {
        final StringBuilder sbHost = new StringBuilder();
        HttpRequestBuilderHelper.handleHostPrefix(host, aHttpClientFactory, sbHost, aMethod);

        final MultipartEntity reqEntity = new MyMultipartEntity();
        // Becomes true only when the method path is /attachment/mupload and at least one pair
        // exists.
        boolean rangeUpload = false;

        long rangeStart = 0, rangeEnd = 0;
        // Stays empty if no token pair is present, which gives a cookie of "token=".
        String token = "";//token 通过 cookie 带上

        List<NameValuePair> nameValuePairs = request.buildRequestNameValuePairs();
        HttpRequestBuilderHelper.addNameAndVer(aMethod, request, nameValuePairs);
        //添加签名(如果必须添加的话)
        HttpRequestBuilderHelper.sign(aMethod, nameValuePairs);
        if (nameValuePairs != null) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                // On the ranged upload path, pairs are not sent as form parts. rangeStart and
                // rangeEnd select the file slice, uploadid becomes the URL query and token goes to
                // the cookie. Any other pair is dropped.
                if (aMethod.getDefaultMethodName().equals("/attachment/mupload")) {//分段上传参数
                    rangeUpload = true;
                    // Long.parseLong throws NumberFormatException for a null or non-numeric value.
                    if (nameValuePair.getName().equals("rangeStart"))
                        rangeStart = Long.parseLong(nameValuePair.getValue());
                    else if (nameValuePair.getName().equals("rangeEnd")) {
                        rangeEnd = Long.parseLong(nameValuePair.getValue());
                    } else if (nameValuePair.getName().equals("uploadid")) {
                        // uploadid is encoded with UTF-8 here, not with the configurable charset
                        // used for GET values.
                        sbHost.append("?uploadid=" + URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
                    } else if (nameValuePair.getName().equals("token")){
                        token = nameValuePair.getValue();
                    }
                } else {
                    reqEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue()));
                }
            }
        }

        Set<String> keys = fileMap.keySet();
        for (String key : keys) {
            File fileWrapper = fileMap.get(key);
            // In ranged mode, only the bytes from rangeStart up to, but not including, rangeEnd
            // are read into memory and sent. For example, rangeStart 1048576 and rangeEnd 2097152
            // read 1048576 bytes starting at offset 1048576.
            if (rangeUpload) {
                byte[] fileByteData;
                FileInputStream is = new FileInputStream(fileWrapper);
                int len = (int) (rangeEnd - rangeStart);
                fileByteData = new byte[len];
                try {
                    is.skip(rangeStart);
                    // If the file ends before len bytes, readFully throws an EOFException, which
                    // is rethrown as IllegalStateException.
                    new DataInputStream(is).readFully(fileByteData, 0, len);
                    reqEntity.addPart(key, new ByteArrayBody(fileByteData, fileWrapper.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Outside ranged mode, the whole file is streamed through ProgressFileBody, which
                // is given onProgressListener for progress reports.
                ContentBody fileBody = new ProgressFileBody(fileWrapper, onProgressListener);
                reqEntity.addPart(key, fileBody);
            }
        }
        String httpHost = sbHost.toString();
        if (ARFLogger.isLogI()) {
            ARFLogger.i("buildAttachmentHttpPost host url--->> ");
            ARFLogger.i(httpHost);
        }
        HttpPost httpPost = new HttpPost(httpHost);
        if (rangeUpload) {
            // The header's end is inclusive, so the slice above is sent as bytes=1048576-2097151.
            httpPost.addHeader("NDPartition", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
            httpPost.addHeader("Cookie", "token=" + token);
            // The dev environment is checked only for the dentry domain in ranged mode. There, a
            // second Cookie header carries the same token as ds_daily.
            if (aMethod.domainType == OpenApiDomainType.DENTRY
                    && AlimeiResfulApi.getConfiguration().getDevEnvironment() == Constant.DEV_DAILY) {
                httpPost.addHeader("Cookie", "ds_daily=" + token);
            }
        }
        httpPost.setEntity(reqEntity);
        return httpPost;
    }

}
