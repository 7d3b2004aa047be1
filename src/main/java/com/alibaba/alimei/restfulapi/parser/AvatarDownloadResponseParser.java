/*
 * Converts avatar download responses, from either Apache HttpClient or OkHttp, into
 * AvatarDownloadResult. A 200 reads the whole body into memory and keeps the first ETag header,
 * and a 304 carries no bytes. The result is constructed with 1 for a 200 and 4 for a 304. Any
 * other status throws a ServiceException marked as an HTTP status error, and the text path is not
 * supported.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AvatarDownloadResult;
import com.alibaba.alimei.restfulapi.support.TypeInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public final class AvatarDownloadResponseParser extends HttpResponseParser<AvatarDownloadResult> {

    public AvatarDownloadResponseParser() {
        super(true);
    }

    @Override
    public AvatarDownloadResult handleHttpResponseAsText(String responseText, Object attachment, TypeInfo returnTypeInfo)
            throws ServiceException, NetworkException {
        throw new UnsupportedOperationException(AvatarDownloadResponseParser.class.getSimpleName()
                + " do not support method handleHttpResponseAsText");
    }

    @Override
    public AvatarDownloadResult handleHttpResponseIncludeStatus(HttpResponse response, Object attachment, TypeInfo returnTypeInfo)
            throws ServiceException, NetworkException {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();

        AvatarDownloadResult downloadResult;
        switch (statusCode) {
            case org.apache.http.HttpStatus.SC_OK: {
                downloadResult = new AvatarDownloadResult(1);
                Header[] eTagHeaders = response.getHeaders("ETag");
                if (eTagHeaders != null && eTagHeaders.length > 0) {
                    // Only the first ETag is kept when the server sends several, and seteTag is
                    // not called when there is none.
                    downloadResult.seteTag(eTagHeaders[0].getValue());
                }
                try {
                    // EntityUtils reads the entire entity into a byte array, which consumes its
                    // stream.
                    downloadResult.setBytes(EntityUtils.toByteArray(response.getEntity()));
                } catch (IOException e) {
                    throw new NetworkException(e);
                }
                break;
            }
            case org.apache.http.HttpStatus.SC_NOT_MODIFIED: {// 304 没有换头像
                // No body is read for a 304, so the result holds no bytes.
                downloadResult = new AvatarDownloadResult(4);
                break;
            }
            default:
                throw new ServiceException(statusCode, statusLine.getReasonPhrase(), true);
        }

        return downloadResult;
    }

    @Override
    public AvatarDownloadResult handleHttpResponseIncludeStatus(Response response, Object attachment, TypeInfo returnTypeInfo)
            throws ServiceException, NetworkException {
        // A null OkHttp response returns null rather than throwing.
        if (response == null) {
            return null;
        }
        AvatarDownloadResult downloadResult;
        switch (response.code()) {
            case org.apache.http.HttpStatus.SC_OK: {
                downloadResult = new AvatarDownloadResult(1);
                List<String> eTagHeaders = response.headers("ETag");
                if (eTagHeaders != null && eTagHeaders.size() > 0) {
                    downloadResult.seteTag(eTagHeaders.get(0));
                }
                try {
                    // bytes() reads the whole body into memory and closes it.
                    downloadResult.setBytes(response.body().bytes());
                } catch (IOException e) {
                    throw new NetworkException(e);
                }
                break;
            }
            case org.apache.http.HttpStatus.SC_NOT_MODIFIED: {// 304 没有换头像
                downloadResult = new AvatarDownloadResult(4);
                break;
            }
            default:
                // Uses OkHttp's status message as resultMsg.
                throw new ServiceException(response.code(), response.message(), true);
        }

        return downloadResult;
    }
}
