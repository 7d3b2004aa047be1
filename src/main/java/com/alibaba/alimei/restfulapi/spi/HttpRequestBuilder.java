package com.alibaba.alimei.restfulapi.spi;

import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Builds HttpClient requests for an OpenApiMethods entry against a given host. buildHttpGetUrl
 * returns the full URL with its query, while buildHttpHost returns only the prefix.
 * buildHttpPostBody returns raw body bytes for callers that set the body themselves. The POST
 * variants differ by file type. Feedback and multipart take FileWrapper maps, whose streams are
 * sent as parts. Attachment takes plain Files plus a progress listener.
 */
public interface HttpRequestBuilder {

    /**
     * 创建Feedback使用的httpPost请求
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @param fileMap 需要发送的文件信息
     * @return httpPost请求
     * @throws UnsupportedEncodingException
     */
    public HttpPost buildFeedbackHttpPost(String host,
                                        HttpClientFactory httpClientFactory,
                                        OpenApiMethods aMethod,
                                        ServiceRequest request,
                                        Map<String, FileWrapper> fileMap) throws UnsupportedEncodingException, FileNotFoundException;

    /**
     * 创建HttpGet请求
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @return 创建HttpGet请求
     * @throws UnsupportedEncodingException
     */
    public HttpGet buildHttpGet(String host,
                                HttpClientFactory httpClientFactory,
                                OpenApiMethods aMethod,
                                ServiceRequest request) throws UnsupportedEncodingException;

    /**
     * 返回 HttpGet url
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @return  返回 HttpGet url
     * @throws UnsupportedEncodingException
     */
    public String buildHttpGetUrl(String host,
                                HttpClientFactory httpClientFactory,
                                OpenApiMethods aMethod,
                                ServiceRequest request) throws UnsupportedEncodingException;

    /**
     * 构造HostPrefix（比如：https,http,domain,port）
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @return 构造HostPrefix（比如：https,http,domain,port）
     */
    public String buildHttpHost(String host,
                                 HttpClientFactory httpClientFactory,
                                 OpenApiMethods aMethod);

    /**
     * 创建HttpPost请求（不含文件）
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @return httpPost请求
     * @throws UnsupportedEncodingException
     */
    public HttpPost buildHttpPost(String host,
                                 HttpClientFactory httpClientFactory,
                                 OpenApiMethods aMethod,
                                 ServiceRequest request) throws UnsupportedEncodingException;


    /**
     * 获得HttpPost的body内容
     * @param request 业务请求实体
     * @param method 不同的 method
     * @return HttpPost的body内容
     * @throws UnsupportedEncodingException
     */
    public byte[] buildHttpPostBody(ServiceRequest request, OpenApiMethods method) throws UnsupportedEncodingException;

    /**
     * 创建HttpPost请求（包含文件）
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @param fileMap 需要发送的文件信息
     * @return httpPost请求
     * @throws UnsupportedEncodingException
     */
    public HttpPost buildMultipartHttpPost(String host,
                                           HttpClientFactory httpClientFactory,
                                           OpenApiMethods aMethod,
                                           ServiceRequest request,
                                           Map<String, FileWrapper> fileMap) throws UnsupportedEncodingException, FileNotFoundException;

    /**
     * 创建HttpPost请求（附件上传）
     * @param host 搜索出来的正好可以访问的可用HOST
     * @param httpClientFactory HttpClientFactory实现，可能为null
     * @param aMethod 不同的 method
     * @param request 业务请求入参
     * @param fileMap 需要发送的文件信息
     * @param onProgressListener 进度回调
     * @return httpPost请求
     * @throws UnsupportedEncodingException
     * @throws FileNotFoundException
     */
    HttpPost buildAttachmentHttpPost(String host,
                                            HttpClientFactory httpClientFactory,
                                            OpenApiMethods aMethod,
                                            ServiceRequest request,
                                            Map<String, File> fileMap,
                                            OnProgressListener onProgressListener) throws UnsupportedEncodingException, FileNotFoundException;
}
