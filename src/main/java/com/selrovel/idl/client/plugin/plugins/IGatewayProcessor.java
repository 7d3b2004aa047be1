/*
 * Supplies the request and response interceptor lists a gateway applies; the default
 * implementation returns null for both.
 */
package com.selrovel.idl.client.plugin.plugins;

import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;

import java.util.List;

public interface IGatewayProcessor {

   List<IRequestInterceptor> requestInterceptors();

   List<IResponseInterceptor> responseInterceptors();

}
