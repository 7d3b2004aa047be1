/*
 * Adapter that exposes Glide behind IGlideEntry. The three loader methods forward a ResourceType
 * and ImageLoader to ImageLoaderManager's static prepend, append or replace. registerModuleLoader
 * hands the injector to GlideRegistry, which applies it when Glide registers its components.
 * getLoader returns one GlideLoader created in the constructor.
 */
package com.calteno.open.imageknife.glide.entry;

import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ILoader;
import com.calteno.open.imageknife.glide.adapter.GlideRegistry;
import com.calteno.open.imageknife.glide.adapter.IModuleInjector;
import com.calteno.open.imageknife.glide.loader.GlideLoader;
import com.calteno.open.imageknife.glide.loader.ImageLoader;
import com.calteno.open.imageknife.glide.loader.ImageLoaderManager;
import com.calteno.open.imageknife.glide.loader.model.ResourceType;

/**
 * glide的适配层
 */

public class GlideEntry implements IGlideEntry {

    /**
     * Created once per entry, so every getLoader call on this entry returns the same instance.
     */
    private ILoader loader;
    public GlideEntry(ImageKnifeConfig knifeConfig){
        loader = new GlideLoader();
    }

    @Override
    public void prependImageLoader(ResourceType resourceType, ImageLoader imageLoader) {
        ImageLoaderManager.prepend(resourceType, imageLoader);
    }

    @Override
    public void appendImageLoader(ResourceType resourceType, ImageLoader imageLoader) {
        ImageLoaderManager.append(resourceType, imageLoader);
    }

    @Override
    public void replaceImageLoader(ResourceType resourceType, ImageLoader imageLoader) {
        ImageLoaderManager.replace(resourceType, imageLoader);
    }

    @Override
    public void registerModuleLoader (IModuleInjector injector) {
        // GlideRegistry keeps a single injector, so a second call replaces the first. It only
        // takes effect if Glide has not yet registered its components.
        GlideRegistry.registerInject(injector);
    }

    @Override
    public ILoader getLoader() {
        return loader;
    }
}
