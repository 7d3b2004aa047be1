package com.alibaba.alimei.restfulapi.spi;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;

import java.io.File;
import java.util.Map;

/**
 * Runs ServiceRequests as GET or POST and returns a ticket for the call. Only
 * doPostWithAttachmentFile is documented as not repeatable. It takes plain Files with a progress
 * listener, matching HttpRequestBuilder.buildAttachmentHttpPost. doPostWithFile and
 * doPostWithFiles take FileWrapper maps instead. doGetChunked bounds the download with startPos
 * and endPos.
 */
public interface ServiceClient extends SessionStatus {

    /**
     * get 方式 rpc 请求 (可以重复请求)
     * @param serviceRequest 请求对象
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doGet(ServiceRequest serviceRequest,
                               RpcCallback<T> callback);

    /**
     * get 方式 chunked 请求
     * @param serviceRequest 请求对象
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @param startPos chunked请求开始字节
     * @param endPos chunked请求结束字节
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doGetChunked(ServiceRequest serviceRequest,
                                      RpcCallback<T> callback,
                                      long startPos,
                                      long endPos);

    /**
     * post 方式 rpc 请求 (可以重复请求)
     * @param serviceRequest 请求对象
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doPost(ServiceRequest serviceRequest,
                                RpcCallback<T> callback);

    /**
     * post 方式 rpc 请求 （不能重复请求）
     * @param serviceRequest 请求对象
     * @param files 附件文件
     * @param onProgressListener 进度回调通知
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doPostWithAttachmentFile(ServiceRequest serviceRequest,
                                         Map<String, File> files,
                                         OnProgressListener onProgressListener,
                                         RpcCallback<T> callback);

    /**
     * post 方式 rpc 请求
     * @param serviceRequest 请求对象
     * @param files 附件文件
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doPostWithFile(ServiceRequest serviceRequest,
                                         Map<String, FileWrapper> files,
                                         RpcCallback<T> callback);

    /**
     * post 方式 rpc 请求
     * @param serviceRequest 请求对象
     * @param files 附件文件
     * @param callback 业务callback，可以为null,如果为null则忽略解析结果，只处理httpResponse
     * @return RpcServiceTicket
     */
    <T> RpcServiceTicket doPostWithFiles(ServiceRequest serviceRequest,
                                         Map<String, FileWrapper> files,
                                         RpcCallback<T> callback);

    /**
     * Replaces the builder that turns ServiceRequests into HttpClient requests.
     */
    void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder);

    /**
     * Replaces the parser applied to responses.
     */
    void setHttpResponseParser(HttpResponseParser httpResponseParser);
}
