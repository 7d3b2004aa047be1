/*
 * Turns an attachment download response into an AttachmentDownloadResult that holds the body's
 * length and an input stream over it. It handles both Apache HttpClient and OkHttp responses. The
 * parser is built in status mode, so callers are expected to use the
 * handleHttpResponseIncludeStatus overloads, and the text path throws. Only 200 and 206, a partial
 * range, are accepted, and both are handled the same way. Any other status becomes a
 * ServiceException flagged as an HTTP status error, with the server's reason phrase.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.support.TypeInfo;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * 附件下载响应的解析
 */
public class AttachmentDownloadResponseParser extends HttpResponseParser<AttachmentDownloadResult> {
    
    /**
     * Turns on status mode, which isHandleResponseIncludeStatus reports to whoever runs the
     * request.
     */
    public AttachmentDownloadResponseParser() {
        super(true);
        ennableHandleResponseIncludeStatus(true);
    }

    @Override
    public AttachmentDownloadResult handleHttpResponseAsText(String responseText, Object attachment, TypeInfo returnTypeInfo) throws ServiceException,
            NetworkException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " do not support method handleHttpResponseAsText");
    }

    @Override
    public AttachmentDownloadResult handleHttpResponseIncludeStatus(HttpResponse response, Object attachment, TypeInfo returnTypeInfo)
            throws ServiceException, NetworkException {
        
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        
        AttachmentDownloadResult downloadResult;
        switch (statusCode) {
        case org.apache.http.HttpStatus.SC_OK: {
            downloadResult = new AttachmentDownloadResult();
            HttpEntity httpEntity = response.getEntity();
            // A length of zero, or a negative length when the server sends no Content-Length, is
            // rejected as an empty file with code -1. So a body without a length header is
            // refused.
            if (httpEntity.getContentLength() <= 0) {
                throw new ServiceException(-1, "服务器端返回的文件长度为0");
            }
            
            downloadResult.setContentLength(httpEntity.getContentLength());
            try {
                // The content stream is stored unread, so the body is consumed later by whoever
                // reads the result.
                downloadResult.setContent(httpEntity.getContent());
            } catch (IllegalStateException e) {
                throw new NetworkException(e);
            } catch (IOException e) {
                throw new NetworkException(e);
            }            
            break;
        }
        // Partial content for a ranged request. Its length is that of the returned range, not of
        // the whole file.
        case org.apache.http.HttpStatus.SC_PARTIAL_CONTENT: {// 206
            downloadResult = new AttachmentDownloadResult();
            HttpEntity httpEntity = response.getEntity();
            if (httpEntity.getContentLength() <= 0) {
                throw new ServiceException(-1, "服务器端返回的文件长度为0");
            }
        
            downloadResult.setContentLength(httpEntity.getContentLength());
            try {
                downloadResult.setContent(httpEntity.getContent());
            } catch (IllegalStateException e) {
                throw new NetworkException(e);
            } catch (IOException e) {
                throw new NetworkException(e);
            }
            break;
        }
        default:
            // Any other status, including redirects and 304, fails with the status code as
            // resultCode and httpStatusError set to true.
            throw new ServiceException(statusCode, statusLine.getReasonPhrase(), true);
        }
        
        return downloadResult;
    }

    @Override
    public AttachmentDownloadResult handleHttpResponseIncludeStatus(Response response,
            Object attachment, TypeInfo returnTypeInfo) throws ServiceException,
            NetworkException {
        // A null OkHttp response returns null rather than throwing.
        if (response == null) {
            return null;
        }

        AttachmentDownloadResult downloadResult;
        switch (response.code()) {
            case org.apache.http.HttpStatus.SC_OK: {
                downloadResult = new AttachmentDownloadResult();
                ResponseBody httpEntity = response.body();
                // A missing body counts as length 0. OkHttp reports -1 when the length is unknown,
                // and both cases throw below.
                long contentLength = (httpEntity != null ? httpEntity.contentLength() : 0);
                if (contentLength <= 0) {
                    throw new ServiceException(-1, "服务器端返回的文件长度为0");
                }

                downloadResult.setContentLength(contentLength);
                try {
                    // byteStream reads from the live response, so the reader of the result must
                    // close it to release the connection.
                    downloadResult.setContent(httpEntity != null ? httpEntity.byteStream() : null);
                } catch (IllegalStateException e) {
                    throw new NetworkException(e);
                }
                break;
            }
            case org.apache.http.HttpStatus.SC_PARTIAL_CONTENT: {// 206
                downloadResult = new AttachmentDownloadResult();
                ResponseBody responseBody = response.body();
                long contentLength = (responseBody != null ? responseBody.contentLength() : 0);
                if (contentLength <= 0) {
                    throw new ServiceException(-1, "服务器端返回的文件长度为0");
                }

                downloadResult.setContentLength(contentLength);
                try {
                    downloadResult.setContent(responseBody != null ? responseBody.byteStream() : null);
                } catch (IllegalStateException e) {
                    throw new NetworkException(e);
                }
                break;
            }
            default:
                // response.message() supplies the reason phrase used as resultMsg.
                throw new ServiceException(response.code(), response.message(), true);
        }

        return downloadResult;
    }
}
