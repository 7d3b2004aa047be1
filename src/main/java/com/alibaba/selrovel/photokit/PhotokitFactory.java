/*
 * Process-wide holder of the PhotokitFactory built from a PhotokitConfig. One of the initialize
 * overloads must run before getInstance, and each call replaces the previous instance.
 */
package com.alibaba.selrovel.photokit;

import android.content.Context;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.utils.Preconditions;

public class PhotokitFactory {
    private static PhotokitFactory instance;

    private final PhotokitConfig config;
    
    public PhotokitFactory(PhotokitConfig config){
        this.config = Preconditions.checkNotNull(config);
    }
    
    public static PhotokitFactory getInstance(){
        // Fails with the given message when neither initialize overload has run yet.
        return Preconditions.checkNotNull(instance, "PhotokitFactory was not initialized!");
    }

    public static void initialize(Context context) {
        PhotokitConfig.Builder builder = PhotokitConfig.newBuilder(context);
        // The context overload always uses the shared PoolFactory instance.
        builder.setPoolFactory(PoolFactory.getInstance());
        initialize(builder.build());
    }

    public static void initialize(PhotokitConfig config) {
        instance = new PhotokitFactory(config);
    }
}
