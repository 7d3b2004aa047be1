/*
 * Contract for using Glide as the back end. Implementations register ImageLoaders per ResourceType
 * at the front, at the back or in place of existing ones. They also register one module injector
 * for Glide's registry and return the ILoader that performs loads.
 */
package com.calteno.open.imageknife.glide.entry;

import com.calteno.open.imageknife.entry.ILoader;
import com.calteno.open.imageknife.glide.adapter.IModuleInjector;
import com.calteno.open.imageknife.glide.loader.ImageLoader;
import com.calteno.open.imageknife.glide.loader.model.ResourceType;

/**
 * 对于Glide作为后台调度的一个管理服务
 */

public interface IGlideEntry {

    void prependImageLoader(ResourceType resourceType, ImageLoader imageLoader);

    void appendImageLoader(ResourceType resourceType, ImageLoader imageLoader);

    void replaceImageLoader(ResourceType resourceType,ImageLoader imageLoader);

    void registerModuleLoader(IModuleInjector injector);

    ILoader getLoader();


}
