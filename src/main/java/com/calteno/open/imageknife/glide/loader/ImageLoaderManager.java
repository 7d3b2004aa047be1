/*
 * Maps each ResourceType to the ImageLoader that serves it. The static block registers one default
 * loader per type. append and prepend add more loaders to a type by wrapping them in a
 * MultiImageLoader, and replace overwrites the slot. getUrlLoader classifies a request by drawable
 * id and then by URL scheme, and returns the loader stored for that type. Registration and lookup
 * are synchronized on the class because the map is a plain HashMap.
 */
package com.calteno.open.imageknife.glide.loader;

import androidx.annotation.NonNull;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.model.ResourceType;
import com.calteno.open.imageknife.glide.loader.protocol.data.DataUrlImageLoader;
import com.calteno.open.imageknife.glide.loader.protocol.drawable.DrawableResourceLoader;
import com.calteno.open.imageknife.glide.loader.protocol.glideurl.GlideUrlImageLoader;
import com.calteno.open.imageknife.glide.loader.protocol.rawurl.RawUrlImageLoader;
import com.calteno.open.imageknife.glide.loader.protocol.space.SpaceUrlImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Description:
 * 通过组合多个头插(prepend)和尾插(append)，替换(replace)并用HashMap维护成composable console
 */
public class ImageLoaderManager {

    /**
     * Holds one loader per type; several loaders for one type live inside a single
     * MultiImageLoader.
     */
    private static Map<ResourceType, ImageLoader> loaderMap = new HashMap<>();

    static {
        append(ResourceType.LOCAL_RES, new DrawableResourceLoader());
        append(ResourceType.RAW, new RawUrlImageLoader());
        append(ResourceType.CACHE, new SpaceUrlImageLoader());
        append(ResourceType.DATA, new DataUrlImageLoader());
        append(ResourceType.REMOTE, new GlideUrlImageLoader());
    }

    @NonNull
    private static ResourceType resolveResourceType(KnifeRequest request) {
        // A positive drawable id is checked first, so a request with id 5 and an https URL
        // resolves to LOCAL_RES. A zero or negative id falls through to the URL scheme.
        if(request.getDrawableResId()>0){
            return ResourceType.LOCAL_RES;
        }
        Scheme scheme = Scheme.getScheme(request.getUrl());
        // The http, https, file and empty schemes all go to the remote loader; any scheme not
        // listed goes to RAW.
        switch (scheme) {
            case CACHE:
                return ResourceType.CACHE;
            case DATA:
                return ResourceType.DATA;
            case HTTP:
            case HTTPS:
            case FILE:
            case EMPTY:
                return ResourceType.REMOTE;
            default:
                return ResourceType.RAW;
        }
    }

    private static ImageLoader getLoader(ResourceType type) {
        return loaderMap.get(type);
    }

    public static synchronized void append(ResourceType type, ImageLoader loader) {
        ImageLoader l = loaderMap.get(type);

        // With one existing loader, the new one is placed after it, giving the list [old, new]. An
        // existing MultiImageLoader receives it through its own append.
        if (l == null) {
            loaderMap.put(type, loader);
        } else if (l instanceof MultiImageLoader) {
            ((MultiImageLoader) l).append(loader);
        } else {
            List<ImageLoader> list = new ArrayList<>();
            list.add(l);
            list.add(loader);
            loaderMap.put(type, new MultiImageLoader(list));
        }
    }

    /**
     * Mirror of append: a single existing loader becomes the list [new, old].
     */
    public static synchronized void prepend(ResourceType type, ImageLoader loader) {
        ImageLoader l = loaderMap.get(type);
        if (l == null) {
            loaderMap.put(type, loader);
        } else if (l instanceof MultiImageLoader) {
            ((MultiImageLoader) l).prepend(loader);
        } else {
            List<ImageLoader> list = new ArrayList<>();
            list.add(loader);
            list.add(l);
            loaderMap.put(type, new MultiImageLoader(list));
        }
    }


    /**
     * Overwrites the slot, discarding any chain built by append or prepend.
     */
    public static synchronized void replace(ResourceType type, ImageLoader loader) {
        loaderMap.put(type, loader);
    }

    /**
     * 根据请求的资源类型获取对应的加载器
     * @param request
     * @return
     */
    public static synchronized ImageLoader getUrlLoader(@NonNull KnifeRequest request) {
        return getLoader(resolveResourceType(request));
    }
}
