/*
 * Deprecated image service interface for loading remote or local images into views, filling and
 * cloning cache entries, pre-downloading, and querying or removing cached images. It also reports
 * and trims memory and disk use. Most operations come as overload families that add optional View,
 * length, bizType, tag, params or headers arguments. View-less and View-taking forms sit side by
 * side, and registered ImageEventListener objects receive its callbacks.
 */
package com.alibaba.doraemon.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.impl.image.imageknife.face.ISupplyListener;

import java.util.Map;

@Deprecated
public interface ImageMagician {
    String IMAGE_ARTIFACT = "IMAGE";

    ImageMemoryStatus dumpImageMemory();

    boolean clearDiskCache();

    /**
     * Differs from the float overload only by parameter type: an int literal such as 100 resolves
     * to this long version, since long is the more specific widening target, while 0.5f selects
     * the ratio form.
     */
    void clearMemoryCache(long size);

    void clearMemoryCache(float ratio);

    void setDecoder(ImageDecoder decoder);

    void registerEventListener(ImageEventListener listener);

    void unregisterEventListener(ImageEventListener listener);

    long getImageBitmapMemorySize();

    long getImageMemorySize();

    long getDiskCacheSize();

    /**
     * The fill overloads that take a length pass it next to the byte array, while the others give
     * only the array.
     */
    void fillImage2MemoryCache(Bitmap bitmap, byte[] bytes, int length, String url, int bizType);

    void fillImage2MemoryCache(View view, Bitmap bitmap, byte[] bytes, int length, String url, int bizType);

    void fillImage2CacheInMainThread(Bitmap bitmap, byte[] bytes, int length, String url, int bizType);

    void fillImage2CacheInMainThread(Bitmap bitmap, byte[] bytes, String url);

    void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] bytes, int length, String url, int bizType);

    void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] bytes, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, String url, int bizType);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url, int bizType);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url);

    /**
     * The path-based fills take a url and a filePath instead of a Bitmap and bytes, optionally
     * with a View and a params map.
     */
    void fillImage2Cache(String url, String filePath, Map<String, String> params);

    void fillImage2Cache(View view, String url, String filePath, Map<String, String> params);

    void fillImage2Cache(String url, String filePath);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, View view, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, View view, String url, int bizType);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, View view, String url, int bizType);

    void fillImage2Cache(Bitmap bitmap, byte[] bytes, View view, String url);

    void fillImage2Cache(View view, String url, String filePath);

    /**
     * Copies a cache entry from srcUrl to destUrl; the overloads add source and destination Views
     * and a bizType.
     */
    void cloneBitmpaInCache(String srcUrl, String destUrl);

    void cloneBitmpaInCache(String srcUrl, String destUrl, int bizType);

    void cloneBitmpaInCache(String srcUrl, View srcView, String destUrl, View destView);

    void cloneBitmpaInCache(String srcUrl, View srcView, String destUrl, View destView, int bizType);

    /**
     * A call with a literal null first argument and a String second matches both this tag overload
     * and the View overload below, so the null must be cast to choose one.
     */
    void preDownloadImage(String url, boolean forceDownload, Map<String, String> params);

    void preDownloadImage(String url, String tag, boolean forceDownload, Map<String, String> params);

    void preDownloadImage(String url, String tag, boolean forceDownload, Map<String, String> params, Map<String, String> headers);

    void preDownloadImage(View view, String url, boolean forceDownload, Map<String, String> params);

    void preDownloadImage(View view, String url, String tag, boolean forceDownload, Map<String, String> params);

    void preDownloadImage(View view, String url, String tag, boolean forceDownload, Map<String, String> params, Map<String, String> headers);

    /**
     * The interrupt flag is passed along with the url, with or without a View, to the same cancel
     * operation.
     */
    void cancelPreDownloadImage(String url, boolean interrupt);

    void cancelPreDownloadImage(View view, String url, boolean interrupt);

    /**
     * The only setImageDrawable form that takes a resource id instead of a URL string; every URL
     * form also takes an AbsListView.
     */
    void setImageDrawable(ImageView view, int resId, int bizType);

    void setImageDrawable(ImageView view, String url, AbsListView listView);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int defaultRes, boolean showDefault, boolean animate, Map<String, String> params);

    void setImageDrawable(ImageView view, String url, AbsListView listView, Map<String, String> params, Map<String, String> headers);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int defaultRes, boolean showDefault, boolean animate, Map<String, String> params, Map<String, String> headers);

    void setImageDrawable(ImageView view, String url, int width, int height, AbsListView listView, Map<String, String> params, Map<String, String> headers);

    void setImageDrawable(ImageView view, String url, int defaultRes, AbsListView listView, Map<String, String> params, Map<String, String> headers);

    void setImageBackground(View view, String url, AbsListView listView);

    void setImageBackground(View view, String url, AbsListView listView, Map<String, String> params, Map<String, String> headers);

    void setImageBackground(View view, String url, AbsListView listView, int defaultRes, boolean showDefault, boolean animate, Map<String, String> params);

    void setImageBackground(View view, String url, AbsListView listView, int defaultRes, boolean showDefault, boolean animate, Map<String, String> params,
            Map<String, String> headers);

    /**
     * Local-path counterparts of the URL setters, taking a path, a default resource and a
     * showDefault flag.
     */
    void setLocalImageDrawalbe(ImageView view, String path, AbsListView listView, int defaultRes, boolean showDefault);

    void setLocalImageBackground(View view, String path, AbsListView listView, int defaultRes, boolean showDefault);

    boolean hasImageCache(String url);

    /**
     * Takes an ISupplyListener typed for Boolean results yet still declares a boolean return.
     */
    boolean hasImageCache(String url, ISupplyListener<Boolean> listener);

    boolean hasImageCache(View view, String url);

    ImageInputStream getImageCache(String url);

    ImageInputStream getImageCache(View view, String url);

    Map<String, String> getImageDescription(String url);

    Map<String, String> getImageDescription(View view, String url);

    void removeImageCache(String url);

    void removeImageCacheAsync(String url);

    void removeImageCache(View view, String url);

    void removeImageCacheAsync(View view, String url);

    void setFastScrollEnabled(AbsListView listView, boolean enabled);

    /**
     * Unbinds a single View; unBindViews below takes a whole Activity.
     */
    void unBindView(View view);

    void unBindViews(Activity activity);

    long getImageMaxMemSize();

    /**
     * Takes a Context together with the UrlParser.
     */
    void setUrlParser(Context context, UrlParser parser);
}
