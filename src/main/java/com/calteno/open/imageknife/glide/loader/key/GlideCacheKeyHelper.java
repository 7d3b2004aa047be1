/*
 * Builds cache keys that carry a size suffix joined by "$", and strips that suffix again.
 */
package com.calteno.open.imageknife.glide.loader.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.imageknife.picbed.model.PicEntity;

public class GlideCacheKeyHelper {

  @NonNull public static String getOriginUrl(@NonNull String url) {
    // "a.jpg$100$200" gives "a.jpg". Because the test is end > 0, a "$" at index 0 leaves the url
    // unchanged.
    int end = url.indexOf("$");
    return end > 0 ? url.substring(0, end) : url;
  }

  @Nullable public static String makeCacheKey(String fallbackKey, @NonNull PicEntity picEntity) {
    // A null key, or an entity flagged useOriginUrl, returns the key without the size suffix.
    return fallbackKey == null || picEntity.useOriginUrl ? fallbackKey :
        fallbackKey + "$" + picEntity.width + "$" + picEntity.height;
  }

}
