/*
 * Supplies an OkHttpClient; request builders receive it as a parameter.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp;

import okhttp3.OkHttpClient;

public interface OKHttpFactory {

    OkHttpClient getOKHttpClient();

}
