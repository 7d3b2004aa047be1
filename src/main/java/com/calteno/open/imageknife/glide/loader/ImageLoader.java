/*
 * Contract for protocol loaders, which run a request, report a name and accept a retry handler.
 */
package com.calteno.open.imageknife.glide.loader;

import com.calteno.open.imageknife.config.KnifeRequest;

/**
 * Description:刀片底层抽象
 */
public interface ImageLoader {

    boolean execute(KnifeRequest request);

    String getLoaderName();

    void setRetryHandler(AbstractImageLoader.RetryHandler handler);

}
