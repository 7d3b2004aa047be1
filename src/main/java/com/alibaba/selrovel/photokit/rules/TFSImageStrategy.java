/*
 * Rewrites image URLs served from OLD_HOST, or whose first path segment is ddmedia, by appending a
 * size, quality and format suffix, and returns other URLs unchanged. Requested sizes snap to fixed
 * bucket lists through searchNearestIndex, using screen density for dp input or widthBuckets for
 * pixel input. Both adapte2Phone variants share one bounded, insertion-ordered cache of results,
 * guarded by locking on the map itself. A single instance comes from getInstance, and its
 * constructor reads the display density before any rewrite.
 */
package com.alibaba.selrovel.photokit.rules;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.decoder.ImageDecoder;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PhotoFunctionConfig;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class TFSImageStrategy {

    /**
     * When the instant-run runtime reports support for a method's id, each method hands its call
     * and arguments to this object instead of running its own body.
     */
    private static transient IpChange $ipChange;
    public static final String AUTH_IMAGE_PATH = "ddmedia";
    public static final int MAX_WEBP_HEIGHT = 4096;
    public static final String OLD_HOST = "i01.lw.aliimg.com";
    public static final int exceptHeigth = 10000;
    public static final int smallImageWidth = 450;
    /**
     * Both bucket arrays must stay sorted ascending, because searchNearestIndex binary-searches
     * them.
     */
    private static int[] heightBuckets = {24, 30, 40, 60, 64, 70, 80, 90, 100, 110, 120, 128, 160, 170, 230, 240, 250, 310, 430, 490, 640, 670};
    private static int[] widthBuckets = {110, 150, 170, 220, 240, 290, 300, 450, 570, 580, 620, 790};
    private static TFSImageStrategy instance = null;
    private static String jpgExtension = ".jpg";
    private static String webpSuffix = "_.webp";
    private static String dotSeparator = ".";
    /**
     * Shared by both adapte2Phone variants, and every access synchronizes on the map. Iteration
     * follows insertion order, so the first entry is the oldest inserted key; overwriting an
     * existing key does not move it.
     */
    private static final Map<String, String> urlCache = new LinkedHashMap<String, String>(100);
    /**
     * 1.0f doubles as the unresolved marker: the constructor and adapte2PhoneFromDP call
     * initScreenDensity again while it still equals 1.0f, so on a display whose density really is
     * 1.0f the lookup repeats on each dp rewrite.
     */
    private float screenDensity = 1.0f;
    private boolean densityResolved = false;

    TFSImageStrategy() {
        if (1.0f == this.screenDensity) {
            initScreenDensity();
        }
    }

    /**
     * Maps a pixel width to a value in widthBuckets; with isContainWidth true the result is at
     * least width unless width exceeds 790, e.g. 300 stays 300, 500 becomes 570 and 1000 becomes
     * 790.
     */
    private int nearestWidthBucket(int width, boolean isContainWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42699")) {
            return ((Integer) ipChange.ipc$dispatch("42699", new Object[]{this, Integer.valueOf(width), Boolean.valueOf(isContainWidth)})).intValue();
        }
        int nearestIndex = searchNearestIndex(widthBuckets, width, isContainWidth);
        return widthBuckets[nearestIndex];
    }

    /**
     * Same lookup over heightBuckets; adapte2PhoneFromDP uses it for both dimensions.
     */
    private int nearestHeightBucket(int height, boolean isContainHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42707")) {
            return ((Integer) ipChange.ipc$dispatch("42707", new Object[]{this, Integer.valueOf(height), Boolean.valueOf(isContainHeight)})).intValue();
        }
        int nearestIndex = searchNearestIndex(heightBuckets, height, isContainHeight);
        return heightBuckets[nearestIndex];
    }

    // Binary search for value in a sorted array; when absent, returns the index of the
    // neighbouring bucket (the next larger one if isContain, otherwise the next smaller one).
    private int searchNearestIndex(int[] array, int value, boolean isContain) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42777")) {
            return ((Integer) ipChange.ipc$dispatch("42777", new Object[]{this, array, Integer.valueOf(value), Boolean.valueOf(isContain)})).intValue();
        }
        int high = array.length - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (value == array[mid]) {
                return mid;
            }
            if (value < array[mid]) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        // After a miss, high is the index of the largest bucket below value, or -1 when value is
        // below every bucket, which then yields bucket 0 whatever isContain is.
        if (high < 0) {
            return 0;
        }
        // Example with widthBuckets and value 500: the search stops with high at 450 (index 7);
        // isContain moves it to index 8 (570), otherwise 450 is kept. A value above the last
        // bucket stays at the last index.
        if (isContain) {
            if (value > array[high]) {
                int next = high + 1;
                if (next <= array.length - 1) {
                    high = next;
                }
            }
        } else if (value < array[high]) {
            int previous = high - 1;
            if (previous >= 0) {
                high = previous;
            }
        }
        return high;
    }

    /**
     * Reads density from the default display of the window service; on any failure the stack trace
     * is printed and screenDensity keeps its previous value.
     */
    private void initScreenDensity() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "42802")) {
            DisplayMetrics dm = new DisplayMetrics();
            try {
                ((WindowManager) Doraemon.getContext().getSystemService("window")).getDefaultDisplay().getMetrics(dm);
                this.screenDensity = dm.density;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            ipChange.ipc$dispatch("42802", new Object[]{this});
        }
    }

    private boolean isDdmediaUrl(String[] urls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42818")) {
            return ((Boolean) ipChange.ipc$dispatch("42818", new Object[]{this, urls})).booleanValue();
        }
        return !(urls == null || urls.length < 5 || !AUTH_IMAGE_PATH.equals(urls[3]));
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TFSImageStrategy getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42796")) {
            return (TFSImageStrategy) ipChange.ipc$dispatch("42796", new Object[0]);
        }
        if (instance == null) {
            instance = new TFSImageStrategy();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match against OLD_HOST; null gives false.
     */
    public static boolean isDingtalkHost(String host) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42830")) {
            return ((Boolean) ipChange.ipc$dispatch("42830", new Object[]{host})).booleanValue();
        }
        if (host != null) {
            return host.equals(OLD_HOST);
        }
        return false;
    }

    /**
     * Returns null for an empty URL, and the URL unchanged when it has fewer than three segments,
     * a scheme other than exactly http: or https:, a host that is neither OLD_HOST nor a ddmedia
     * path, no dot in its last segment, or when long-image support is on and the size counts as
     * super long; none of these cases is cached.
     */
    public String adapte2PhoneFromDP(String imageUrl, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42716")) {
            return (String) ipChange.ipc$dispatch("42716", new Object[]{this, imageUrl, Integer.valueOf(width), Integer.valueOf(height)});
        }
        if (TextUtils.isEmpty(imageUrl)) {
            PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone method use image url is null");
            return null;
        }
        // The key is built from url, width and height, with a marker for the method. The same
        // cache is used in adapte2PhoneFromWidthPixel, so the marker keeps the results of the two
        // methods apart.
        String cacheKey = StringUtils.getAppendString(imageUrl, String.valueOf(width), String.valueOf(height)) + "_dp";
        String tmpAdjustedUrl;
        synchronized (urlCache) {
            tmpAdjustedUrl = urlCache.get(cacheKey);
        }
        // A stored value always starts with a non-empty imageUrl, so an empty result means a miss.
        // The lock is released between lookup and store, so two threads may compute the same key;
        // both store the same string.
        if (!TextUtils.isEmpty(tmpAdjustedUrl)) {
            return tmpAdjustedUrl;
        }
        String[] urlSegs = imageUrl.split("/");
        if (urlSegs.length < 3) {
            PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone method use err url: " + imageUrl);
            return imageUrl;
        } else if (!urlSegs[0].equals("http:") && !urlSegs[0].equals("https:")) {
            return imageUrl;
        } else {
            if (isDdmediaUrl(urlSegs) || urlSegs[2].equals(OLD_HOST)) {
                String lastSeg = urlSegs[urlSegs.length - 1];
                if (lastSeg.lastIndexOf(dotSeparator) < 0) {
                    PKLog.w("TFSImageStrategy", "in TFSImageStrategy's adapte2Phone imageUrl dose not have file extension");
                    return imageUrl;
                } else if (!PhotoFunctionConfig.enableSupportLongImage() || !ImageDecoder.isSuperLongImage(width, height)) {
                    DDStringBuilder tmpStringBuilder = DDStringBuilderProxy.getDDStringBuilder().append(imageUrl);
                    // A gif requested at width 790 keeps its URL unchanged, yet that unchanged URL
                    // is still cached below.
                    if (width != 790 || !lastSeg.toLowerCase().endsWith("gif")) {
                        if (1.0f == this.screenDensity) {
                            initScreenDensity();
                        }
                        // Converts dp to pixels, truncated. Example at density 3.0 with 100 x 50
                        // dp: 300 x 150 px snap up in heightBuckets to 310 and 160, giving the
                        // suffix _310x160q90g.jpg, plus _.webp when the native webp library is
                        // loaded. Width snaps to heightBuckets too, not widthBuckets.
                        int tmpWidth = (int) (((float) width) * this.screenDensity);
                        int tmpHeight = (int) (((float) height) * this.screenDensity);
                        tmpStringBuilder.append("_").append(nearestHeightBucket(tmpWidth, true)).append("x").append(nearestHeightBucket(tmpHeight, true)).append("q90").append("g").append(jpgExtension);
                        if (libwebp.testLibraryLoaded()) {
                            tmpStringBuilder.append(webpSuffix);
                        }
                    }
                    String adjustedUrl = tmpStringBuilder.toString();
                    synchronized (urlCache) {
                        urlCache.put(cacheKey, adjustedUrl);
                        // Evicts the oldest inserted entry once the map reaches 101, keeping at
                        // most 100 cached URLs.
                        if (urlCache.size() > 100) {
                            urlCache.remove(urlCache.entrySet().iterator().next().getKey());
                        }
                    }
                    return adjustedUrl;
                } else {
                    return imageUrl;
                }
            } else {
                PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone use another host, may influence network performace");
                return imageUrl;
            }
        }
    }

    /**
     * Uses width 450 and height 10000, the same numbers as smallImageWidth and exceptHeigth.
     */
    public String adapte2PhoneFromWidthPixel(String imageUrl, boolean isAdapt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42736")) {
            return (String) ipChange.ipc$dispatch("42736", new Object[]{this, imageUrl, Boolean.valueOf(isAdapt)});
        }
        return adapte2PhoneFromWidthPixel(imageUrl, 450, 10000, isAdapt);
    }

    /**
     * Pixel variant: width snaps up in widthBuckets while height is used exactly as given.
     * Rejection rules match adapte2PhoneFromDP except that there is no long-image check; with
     * isAdapt false a URL that passes those checks is cached unchanged, which is why isAdapt is
     * part of the key.
     */
    public String adapte2PhoneFromWidthPixel(String imageUrl, int width, int height, boolean isAdapt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42750")) {
            return (String) ipChange.ipc$dispatch("42750", new Object[]{this, imageUrl, Integer.valueOf(width), Integer.valueOf(height), Boolean.valueOf(isAdapt)});
        } else if (TextUtils.isEmpty(imageUrl)) {
            PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone method use image url is null");
            return null;
        } else {
            String cacheKey = StringUtils.getAppendString(imageUrl, String.valueOf(width), String.valueOf(height)) + "_px" + isAdapt;
            String tmpAdjustedUrl;
            synchronized (urlCache) {
                tmpAdjustedUrl = urlCache.get(cacheKey);
            }
            if (!TextUtils.isEmpty(tmpAdjustedUrl)) {
                return tmpAdjustedUrl;
            }
            String[] urlSegs = imageUrl.split("/");
            if (urlSegs.length < 3) {
                PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone method use err url: " + imageUrl);
                return imageUrl;
            } else if (!urlSegs[0].equals("http:") && !urlSegs[0].equals("https:")) {
                return imageUrl;
            } else {
                if (isDdmediaUrl(urlSegs) || urlSegs[2].equals(OLD_HOST)) {
                    String lastSeg = urlSegs[urlSegs.length - 1];
                    if (lastSeg.lastIndexOf(dotSeparator) < 0) {
                        PKLog.w("TFSImageStrategy", "in TFSImageStrategy's adapte2Phone imageUrl dose not have file extension");
                        return imageUrl;
                    }
                    RectF dstRect = null;
                    int imageHeight = 0;
                    DDStringBuilder tmpStringBuilder = DDStringBuilderProxy.getDDStringBuilder().append(imageUrl);
                    // As in the dp variant, a gif at width 790 is left without a suffix.
                    if (isAdapt) {
                        if (!lastSeg.toLowerCase().endsWith("gif") || width != 790) {
                            int tmpWidth = nearestWidthBucket(width, true);
                            // Example with the defaults: 450 is itself a bucket, giving
                            // _450x10000q90g.jpg.
                            tmpStringBuilder.append("_").append(tmpWidth).append("x").append(height).append("q90").append("g").append(jpgExtension);
                            try {
                                // Reads the source dimensions from the media id in the URL and
                                // fits them, keeping aspect ratio and centred, into the requested
                                // box to learn the height the server would return. Any exception
                                // leaves dstRect null.
                                MediaId mediaId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(imageUrl));
                                int imageWidth = mediaId.getWidth();
                                imageHeight = mediaId.getHeight();
                                RectF dstRect2 = new RectF(0.0f, 0.0f, (float) tmpWidth, (float) height);
                                RectF srcRect = new RectF(0.0f, 0.0f, (float) imageWidth, (float) imageHeight);
                                Matrix matrix = new Matrix();
                                matrix.setRectToRect(srcRect, dstRect2, Matrix.ScaleToFit.CENTER);
                                dstRect = new RectF();
                                matrix.mapRect(dstRect, srcRect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // webp is only requested when the resulting image height stays within MAX_WEBP_HEIGHT
                            if (libwebp.testLibraryLoaded()) {
                                // Without a parsed media id, the webp suffix is added with no
                                // height check.
                                if (dstRect == null) {
                                    tmpStringBuilder.append(webpSuffix);
                                } else if ((dstRect.height() < ((float) imageHeight) ? (int) dstRect.height() : imageHeight) <= 4096) {
                                    tmpStringBuilder.append(webpSuffix);
                                }
                            }
                        }
                    }
                    String adjustedUrl = tmpStringBuilder.toString();
                    synchronized (urlCache) {
                        urlCache.put(cacheKey, adjustedUrl);
                        if (urlCache.size() > 100) {
                            urlCache.remove(urlCache.entrySet().iterator().next().getKey());
                        }
                    }
                    return adjustedUrl;
                }
                PKLog.w("TFSImageStrategy", "call TFSImageStrategy's adapte2Phone use another host, may influence network performace");
                return imageUrl;
            }
        }
    }
}
