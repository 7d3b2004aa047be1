package com.calteno.open.feeds.model.api.network.client;

/**
 * Represents a network request that can be executed.
 *
 */
public interface IHttpRequest {

    /**
     * Values for setHttpMethod. All setters below must run before the request is sent, since
     * headers cannot change once the connection is open.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Method: Set HTTP method.
     *
     * @param httpMethod HTTP method
     */
    public void setHttpMethod(final String httpMethod);

    /**
     * Method: Set the data to send as request body.
     *
     * @param body Post data or null.
     */
    public void setHttpBody(byte[] body);

    /**
     * Method: Set the HTTP Content-Type header field.
     *
     * @param contentType MIME content type.
     */
    public void setHttpContentType(String contentType);

    /**
     * Method: Set the HTTP Accept-Encoding header field.
     *
     * @param httpAcceptEncoding encoding name.
     */
    public void setHttpAcceptEncoding(String httpAcceptEncoding);

    /**
     * Method: Set HTTP header field
     * <br/>You can call this method if you need to change the default setting.
     *
     * @param field HTTP header field name
     * @param value HTTP header field value
     */
    public void addHttpHeader(String field, String value);
}
