/*
 * Generic text parser that hands the whole response text and the request type info to
 * handleResponseData. Any Exception raised there reaches the caller wrapped in a NetworkException.
 */
package com.alibaba.alimei.restfulapi.parser.migrate;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

public class MigrateParse<T> extends TextHttpResponseParser<T> {

    @Override
    protected T onHandleResponseData(JsonElement data) {
        // Adds no behaviour; parsing of the data element stays with the parent.
        return super.onHandleResponseData(data);
    }

    @Override
    public T handleHttpResponseAsText(String responseContent, Object requestReference, TypeInfo requestTypeInfo)
            throws ServiceException, NetworkException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            return handleResponseData(responseContent, requestTypeInfo);
        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }
}
