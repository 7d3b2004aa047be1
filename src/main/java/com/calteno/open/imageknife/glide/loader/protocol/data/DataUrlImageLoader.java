/*
 * Image loader for inline data URLs. It flags each request as local, then hands it to the shared
 * AbstractImageLoader flow. It builds a DataUrl key from the request URL and uses that same URL as
 * its cache key.
 */
package com.calteno.open.imageknife.glide.loader.protocol.data;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;

/**
 * 加载 Base64 内嵌图片（data: 地址），不经网络
 */
public class DataUrlImageLoader extends AbstractImageLoader<DataUrl> {

    @Override
    public boolean execute(KnifeRequest knifeRequest) {
        // The flag is set before delegating so it is already in place when the base execute runs.
        knifeRequest.setLoadLocal(true);
        return super.execute(knifeRequest);
    }

    @Override
    public boolean handles(Object url) {
        return url instanceof DataUrl;
    }

    @Override
    protected String getCacheKey(DataUrl url) {
        return url.getCacheKey();
    }

    @Override
    public DataUrl getKey(KnifeRequest knifeRequest) {
        return new DataUrl(knifeRequest.getUrl());
    }

    @Override
    public String getLoaderName() {
        return "DataUrl";
    }
}
