/*
 * Immutable configuration for the photo kit, built through Builder. The builder requires a
 * non-null context, takes an optional PoolFactory and copies it into the config on build.
 */
package com.alibaba.selrovel.photokit;

import android.content.Context;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.selrovel.photokit.bitmaps.GingerbreadBitmapFactory;

public class PhotokitConfig {
    
    public static Builder newBuilder(Context context){
        return new Builder(context);
    }

    private final PoolFactory poolFactory;
    
    public PoolFactory getPoolFactory(){
        return poolFactory;
    }

    private PhotokitConfig(Builder builder) {
        poolFactory = builder.poolFactory;
        new GingerbreadBitmapFactory();
    }
    
    public static class Builder{
        private final Context context;
        /**
         * Left null unless setPoolFactory is called; build passes on whatever is set, including
         * null.
         */
        private PoolFactory poolFactory;
        
        private Builder(Context context){
            // Fails at construction when context is null, before any builder is handed out.
            this.context = Preconditions.checkNotNull(context);
        }
        
        public PhotokitConfig build(){
            return new PhotokitConfig(this);
        }

        public void setPoolFactory(PoolFactory poolFactory) {
            this.poolFactory = poolFactory;
        }
        
    }
}
