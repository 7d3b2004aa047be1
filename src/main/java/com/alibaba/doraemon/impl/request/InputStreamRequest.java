/*
 * Request whose result is a RequestInputStream, with a body, params and headers set by the caller.
 * parseNetworkResponse wraps the network bytes in a stream. When the network response has no data,
 * it reads the body from the cache instead. It tries the request's cache client first, then the
 * default client for cacheable requests, then the temporary client.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.util.HashMap;
import java.util.Map;

public class InputStreamRequest extends VolleyRequest<RequestInputStream> {

  private  byte[] mRequestBody = null;

  private  Map<String, String> mRequestParams = new HashMap<>();

  private  Map<String, String> mRequestHeaders = new HashMap<>();

  public InputStreamRequest(){
    // Every instance starts with a DefaultRetryPolicy.
    setRetryPolicy(new DefaultRetryPolicy());
  }

  public void addReqeustParams(Map<String,String> params){
    mRequestParams.putAll(params);
  }

  public void addRequestHeaders(Map<String,String> headers){
    mRequestHeaders.putAll(headers);
  }

  public void addRequestParams(String key,String value){
      mRequestParams.put(key,value);
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    // A null or empty body falls back to the superclass body.
    if(mRequestBody != null &&  mRequestBody.length > 0){
      return mRequestBody;
    }
    return super.getBody();
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Returns the live map, so later addRequestHeaders calls show up in it.
    return mRequestHeaders;
  }

  @Override
  protected void deliverResponse(int statusCode,RequestInputStream stream, long length, Map<String, String> headers) {
    if (mListener != null) {
      mListener.onResponse(statusCode,stream, length, headers);
    }
  }

  @Override
  protected Map<String, String> getParams() {
    return mRequestParams;
  }

  @Override
  public byte[] getPostBody() throws AuthFailureError {
    // Gives the same result as getBody, including its fallback.
    return getBody();
  }

  @Override
  protected VolleyResponse<RequestInputStream> parseNetworkResponse(NetworkResponse response) {
    // A failed response is kept inside the ParseError when one exists.
    if (null == response || !response.isSuccess) {
      return (null != response) ? VolleyResponse.<RequestInputStream>error(new ParseError(response)) : VolleyResponse.<RequestInputStream>error(new ParseError());
    }

    if (response.data == null) {
      Response cacheResponse = null;
      CacheClient cacheClient = getCacheClient();
      if(null != cacheClient){
        cacheResponse = cacheClient.onReadData(getRequest());
      }

      // The default client is tried only for cacheable requests; the temporary client is tried
      // whenever nothing has been found yet.
      if(null == cacheResponse){
        //判断是否需要缓存
        if(shouldCache()) {
          cacheResponse = CacheClientManager.getInstance().getDefaultCacheClient().onReadData(getRequest());
        }

        if (null == cacheResponse) {
          cacheResponse = CacheClientManager.getInstance().getTmpCacheClient().onReadData(getRequest());
        }
      }

      // On a cache hit, the status code comes from the network response, while the body, length
      // and headers come from the cache.
      return (null==cacheResponse)? VolleyResponse.<RequestInputStream>error(new ParseError()) : VolleyResponse.<RequestInputStream>success(response.statusCode,cacheResponse.getResponseBody(), cacheResponse.dataLength(), cacheResponse.getResponseHeaders());
    }else{
      // The stream and the reported length both use the pooled data's size.
      return VolleyResponse.<RequestInputStream>success(response.statusCode,OutInputStream.fromPooledByteBuffer(
              response.data,response.data.size()),
              response.data.size(), response.headers);

    }
  }

  public void setRequestBody(byte[] body){
    mRequestBody = body;
  }
}
