/*
 * Builds OkHttp requests and URLs for the open API calls through one shared instance. Every method
 * starts the same way: the host prefix is written into a StringBuilder by the helper, the
 * request's name/value pairs are collected, and the method name, version and signature are applied
 * to that list before any pair is written out. GET puts the pairs in the query string and plain
 * POST sends them as a form body. The two file variants put them in the query string and send
 * files as multipart parts, and the second also handles ranged chunk uploads, which take their
 * range, upload id and token from the pairs and send them as URL and headers.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.impl;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.constant.Constant;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.HttpRequestBuilderHelper;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpRequestBuilderHelper;
import com.alibaba.alimei.restfulapi.spi.okhttp.entity.ByteRequestBody;
import com.alibaba.alimei.restfulapi.spi.okhttp.entity.FileRequestBody;
import com.alibaba.alimei.restfulapi.spi.okhttp.entity.InputStreamRequestBody;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

import org.apache.http.NameValuePair;

/**
 * 默认的实现
 */
public class DefaultOKHttpRequestBuilder implements OKHttpRequestBuilder {

    private static final String TAG = "DefaultOKHttpRequestBuilder";

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final String MARK_S = "/";
    public static final String MARK_Q = "?";
    public static final String MARK_E = "=";
    public static final String MARK_A = "&";

    /**
     * The constructor is private, so this is the only instance; callers use it directly.
     */
    public static final DefaultOKHttpRequestBuilder defaultBuilder = new DefaultOKHttpRequestBuilder();

    private DefaultOKHttpRequestBuilder() {

    }

    /**
     * Returns the full GET URL as text, not a Request. A null request gives
     * IllegalArgumentException; an unknown configured charset gives UnsupportedEncodingException
     * from URLEncoder.
     */
    @Override
    public String buildHttpGetUrl(String hostNamePrefix, OKHttpFactory okHttpFactory,
            OpenApiMethods method, ServiceRequest serviceRequest) throws UnsupportedEncodingException {
        if (serviceRequest == null) {
            throw new IllegalArgumentException("illegal argument for serviceRequest is null");
        }
        // TODO 性能问题，每次都需要append吗？
        final StringBuilder sbUrl = new StringBuilder();
        // TODO 每次的hostname需要重复append？
        OKHttpRequestBuilderHelper.handleHostPrefix(hostNamePrefix, okHttpFactory,sbUrl, method);

        // The two helper calls below receive this same list, and the name and version are set
        // before signing; the list is read only after both have run.
        List<NameValuePair> contentParams = serviceRequest.buildRequestNameValuePairs();
        // 设置接口method的名称
        HttpRequestBuilderHelper.addNameAndVer(method, serviceRequest, contentParams);
        HttpRequestBuilderHelper.sign(method, contentParams);

        boolean hasParams = false;
        if (contentParams != null && !contentParams.isEmpty()) {
            sbUrl.append(MARK_Q);
            // Null pairs are skipped. A pair with a null value still writes "name=", so the server
            // sees an empty value rather than a missing key.
            for (NameValuePair pair : contentParams) {
                if (pair == null) {
                    continue;
                }
                sbUrl.append(pair.getName()).append(MARK_E);
                if (pair.getValue() != null) {
                    // URLEncoder writes a space as '+', so the replace turns "a b" into "a%20b"; a
                    // literal '+' in the input is already "%2B" and is left alone.
                    String paramValue = URLEncoder.encode(pair.getValue(), Settings.getDefaultCharset());
                    if (paramValue == null) {
                        RFTraceUtils.trace(TAG, StringUtils.getAppendString("error param for url: " , sbUrl.toString()));
                        continue;
                    }else{
                        paramValue = paramValue.replace("+", "%20");
                    }
                    sbUrl.append(paramValue);
                }
                // Every written pair ends with '&'. For pairs a=1 and b="x y" the builder holds
                // "?a=1&b=x%20y&" and the delete below trims the last '&'.
                sbUrl.append(MARK_A);
                hasParams = true;
            }
            if (hasParams) {
                sbUrl.deleteCharAt(sbUrl.length() - 1);
            }
        }

        return sbUrl.toString();
    }

    /**
     * The URL carries no query string here; all pairs go in a form-encoded body.
     */
    @Override
    public Request buildHttpPost(String hostNamePrefix, OKHttpFactory okHttpFactory,
            OpenApiMethods method, ServiceRequest serviceRequest) {
        if (serviceRequest == null) {
            throw new IllegalArgumentException("illegal argument for serviceRequest is null");
        }
        // TODO 性能问题，每次都需要append吗？
        final StringBuilder sbUrl = new StringBuilder();
        // TODO 每次的hostname需要重复append？
        OKHttpRequestBuilderHelper.handleHostPrefix(hostNamePrefix, okHttpFactory,sbUrl, method);

        List<NameValuePair> contentParams = serviceRequest.buildRequestNameValuePairs();
        // 设置接口method的名称
        HttpRequestBuilderHelper.addNameAndVer(method, serviceRequest, contentParams);
        HttpRequestBuilderHelper.sign(method, contentParams);

        Request.Builder okBuilder = new Request.Builder();
        okBuilder.url(sbUrl.toString());
        // With a null or empty list no method is set, so the built request keeps OkHttp's default
        // GET.
        if (contentParams != null && !contentParams.isEmpty()) {
            FormBody.Builder contentParamBuilder = new FormBody.Builder();
            for (NameValuePair pair : contentParams) {
                if (pair == null) {
                    continue;
                }
                String name = pair.getName();
                String value = pair.getValue();
                // Pairs with a null name or value are traced and left out of the form, since
                // FormBody cannot take nulls.
                if (name == null) {
                    RFTraceUtils.trace(TAG, "buildHttpPost name is null");
                } else if (value == null) {
                    RFTraceUtils.trace(TAG, StringUtils.getAppendString("buildHttpPost name: " , name , ", value is null: "));
                } else {
                    contentParamBuilder.add(name, value);
                }

            }
            // Even when every pair was dropped, the request is still a POST with an empty form
            // body.
            okBuilder.method(POST, contentParamBuilder.build());
        }
        return okBuilder.build();
    }

    /**
     * The pairs are sent in the query string and each file as a streamed multipart part.
     */
    @Override
    public Request buildHttpPostWithFile(String hostNamePrefix, OKHttpFactory okHttpFactory,
            OpenApiMethods method, ServiceRequest serviceRequest,
            Map<String, FileWrapper> files, final OnProgressListener progressListener) throws UnsupportedEncodingException {
        if (serviceRequest == null) {
            throw new IllegalArgumentException("illegal argument for serviceRequest is null");
        }
        // TODO 性能问题，每次都需要append吗？
        final StringBuilder sbUrl = new StringBuilder();
        // TODO 每次的hostname需要重复append？
        OKHttpRequestBuilderHelper.handleHostPrefix(hostNamePrefix, okHttpFactory,sbUrl, method);

        List<NameValuePair> contentParams = serviceRequest.buildRequestNameValuePairs();
        // 设置接口method的名称
        HttpRequestBuilderHelper.addNameAndVer(method, serviceRequest, contentParams);
        HttpRequestBuilderHelper.sign(method, contentParams);

        // Same query encoding as buildHttpGetUrl: '+' becomes "%20", null values give "name=".
        if (contentParams != null && !contentParams.isEmpty()) {
            sbUrl.append(MARK_Q);
            for (NameValuePair pair : contentParams) {
                if (pair == null) {
                    continue;
                }
                sbUrl.append(pair.getName()).append(MARK_E);
                if (pair.getValue() != null) {
                    String paramValue = URLEncoder.encode(pair.getValue(), Settings.getDefaultCharset());
                    if (paramValue == null) {
                        RFTraceUtils.trace(TAG, StringUtils.getAppendString("error param for url: " , sbUrl.toString()));
                        continue;
                    }else{
                        paramValue = paramValue.replace("+", "%20");
                    }
                    sbUrl.append(paramValue);
                }
                sbUrl.append(MARK_A);
            }
        }

        Request.Builder okHttpbuilder = new Request.Builder();
        okHttpbuilder.url(sbUrl.toString());

        // The multipart POST body is built only when there are files. Otherwise the request stays
        // a GET with only the query string.
        if (files != null && !files.isEmpty()) {
            Iterator<Map.Entry<String, FileWrapper>> iterator = files.entrySet().iterator();
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            while (iterator.hasNext()) {
                Map.Entry<String, FileWrapper> entry = iterator.next();
                String name = entry.getKey();
                FileWrapper fileItem = entry.getValue();
                if (fileItem == null) {
                    continue;
                }
                // Each part reads from the wrapper's inputStream as the body is written, and all
                // parts report to the same progress listener.
                InputStreamRequestBody fileBody = new InputStreamRequestBody(fileItem.inputStream, progressListener);
                multipartBuilder.addFormDataPart(name, fileItem.getFileName(), fileBody);
            }
            okHttpbuilder.method(POST, multipartBuilder.build());
        }
        return okHttpbuilder.build();
    }


    /**
     * Uploads java.io.File parts. It works in two modes chosen by the method name: a normal
     * upload, or the ranged chunk upload for "/attachment/mupload".
     */
    @Override
    public Request buildHttpPostWithFile2(String hostNamePrefix, OKHttpFactory okHttpFactory,
                                          OpenApiMethods method, ServiceRequest serviceRequest,
                                          Map<String, File> files, final OnProgressListener progressListener) throws UnsupportedEncodingException {
        if (serviceRequest == null) {
            throw new IllegalArgumentException("illegal argument for serviceRequest is null");
        }
        // TODO 性能问题，每次都需要append吗？
        final StringBuilder sbUrl = new StringBuilder();
        // TODO 每次的hostname需要重复append？
        OKHttpRequestBuilderHelper.handleHostPrefix(hostNamePrefix, okHttpFactory,sbUrl, method);

        List<NameValuePair> contentParams = serviceRequest.buildRequestNameValuePairs();
        // 设置接口method的名称
        HttpRequestBuilderHelper.addNameAndVer(method, serviceRequest, contentParams);
        HttpRequestBuilderHelper.sign(method, contentParams);

        // In chunk mode no query string is written from the pairs; four of them are picked out
        // below instead.
        boolean mupload = "/attachment/mupload".equals(method.getDefaultMethodName());
        if (!mupload && contentParams != null && !contentParams.isEmpty()) {
            sbUrl.append(MARK_Q);
            for (NameValuePair pair : contentParams) {
                if (pair == null) {
                    continue;
                }
                sbUrl.append(pair.getName()).append(MARK_E);
                if (pair.getValue() != null) {
                    String paramValue = URLEncoder.encode(pair.getValue(), Settings.getDefaultCharset());
                    if (paramValue == null) {
                        RFTraceUtils.trace(TAG, StringUtils.getAppendString("error param for url: " , sbUrl.toString()));
                        continue;
                    }else{
                        paramValue = paramValue.replace("+", "%20");
                    }
                    sbUrl.append(paramValue);
                }
                sbUrl.append(MARK_A);
            }
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // These stay 0 and "" if the matching pairs are absent, giving a zero-length part and
        // "token=".
        long rangeStart = 0, rangeEnd = 0;
        String token = "";
        // In chunk mode rangeStart, rangeEnd, uploadid and token are captured and other pairs are
        // dropped. In normal mode every pair with a non-null value is also added as a form field,
        // besides being in the query string. rangeStart and rangeEnd must parse as longs, or
        // Long.parseLong throws NumberFormatException.
        if (contentParams != null) {
            for (NameValuePair pair : contentParams) {
                if (mupload && pair.getName().equals("rangeStart")) {
                    rangeStart = Long.parseLong(pair.getValue());
                } else if (mupload && pair.getName().equals("rangeEnd")) {
                    rangeEnd = Long.parseLong(pair.getValue());
                } else if (mupload && pair.getName().equals("uploadid")){
                    // Chunk mode wrote no query string above, so "?" starts the query here. The
                    // URL is read into the builder only after this loop, so the upload id is
                    // included.
                    sbUrl.append("?uploadid=" + URLEncoder.encode(pair.getValue(), "UTF-8"));
                } else if (mupload && pair.getName().equals("token")) {
                    token = pair.getValue();
                } else if (!mupload && pair.getValue() != null){
                    //非续传接口中的参数
                    multipartBuilder.addFormDataPart(pair.getName(), pair.getValue());
                }
            }
        }
        Request.Builder okHttpbuilder = new Request.Builder();
        okHttpbuilder.url(sbUrl.toString());

        if (files != null && !files.isEmpty()) {
        	
            for (Map.Entry<String, File> entry : files.entrySet()) {
                String name = entry.getKey();
                File fileItem = entry.getValue();
                if (fileItem == null) {
                    continue;
                }
                // This loop needs rangeStart and rangeEnd, which is why the pair loop runs first.
                if (mupload){
                    // 续传时只读取[rangeStart, rangeEnd)范围内的字节，用byte[]构造RequestBody
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(fileItem);
                        // The range is half-open: rangeStart 1024 and rangeEnd 2048 read 1024
                        // bytes, from offset 1024 to 2047. The whole chunk is held in memory.
                        int length = (int)(rangeEnd - rangeStart);
                        byte[] sPart = new byte[length];
                        long skipped = 0;
                        // skip may move fewer bytes than asked, so it is repeated until rangeStart
                        // is reached. A return of 0 or less is treated as end of file.
                        while (skipped < rangeStart) {
                            long n = inputStream.skip(rangeStart - skipped);
                            if (n <= 0) {
                                throw new IOException("range start beyond end of file");
                            }
                            skipped += n;
                        }
                        int off = 0;
                        // read may also return fewer bytes, so it loops until the buffer is full.
                        // A -1 before that means the file is shorter than rangeEnd.
                        while (off < length) {
                            int n = inputStream.read(sPart, off, length - off);
                            if (n < 0) {
                                throw new IOException("range end beyond end of file");
                            }
                            off += n;
                        }
                        multipartBuilder.addFormDataPart(name, fileItem.getName(), new ByteRequestBody(sPart));
                    }catch (Throwable e){
                        e.printStackTrace();;
                        throw new IllegalStateException(e);
                    }finally {
                        // The stream is closed whether or not the read succeeded; an error while
                        // closing is only printed.
                        if (inputStream != null){
                            try {
                                inputStream.close();
                            }catch (IOException e){
                                e.printStackTrace();;
                            }
                        }
                    }
                }else{
                    // Normal mode streams the whole file, and only this branch reports progress to
                    // the listener.
                    FileRequestBody fileBody = new FileRequestBody(fileItem, progressListener);
                    multipartBuilder.addFormDataPart(name, fileItem.getName(), fileBody);
                }
            }
            okHttpbuilder.method(POST, multipartBuilder.build());
        }
        // The range header is inclusive, hence rangeEnd - 1: rangeStart 0 and rangeEnd 1024 give
        // "bytes=0-1023". These headers are added even when there were no files.
        if (mupload){
            okHttpbuilder.addHeader("NDPartition", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
            okHttpbuilder.addHeader("Cookie", "token=" + token);
            // 日常环境下的dentry域名额外添加ds_daily cookie
            if (method.domainType == 4000 && AlimeiResfulApi.getConfiguration().getDevEnvironment() == Constant.DEV_DAILY) {
                // addHeader keeps the earlier Cookie header, so this request carries two Cookie
                // headers.
                okHttpbuilder.addHeader("Cookie", "ds_daily=" + token);
            }
        }
        return okHttpbuilder.build();
    }
}
