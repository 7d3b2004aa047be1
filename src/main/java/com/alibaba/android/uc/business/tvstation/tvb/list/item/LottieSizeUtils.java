/*
 * Picks the pixel size of the play-state animation on station tiles from the real screen shape. It
 * caches the result in static fields that every caller in the process shares.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list.item;

import android.content.Context;

import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LottieSizeUtils {
  private static int cachedWidth = -1;
  private static int cachedHeight = -1;
  private static int cachedSize = 0;

  /**
   * Recomputes only when the passed width or height differ from the last call; the passed size
   * serves only as the cache key, since computeLottieSize reads the screen alone.
   */
  public static int getLottieAdapterSize(Context context, int originWidth, int originHeight) {
    if (cachedWidth != originWidth || cachedHeight != originHeight) {
      cachedWidth = originWidth;
      cachedHeight = originHeight;
      cachedSize = computeLottieSize(context);
    }
    return cachedSize;
  }

  /**
   * Tall screens are checked first: 1080x2340 gives a ratio near 2.17, so 12dp, and 1080x1920
   * gives about 1.778, just past the second threshold, so 13dp. Squarer screens fall to the width
   * tiers, for example 1600x2560 (ratio 1.6) gives 17dp.
   */
  private static int computeLottieSize(Context context) {
    int screenWidth = DisplayUtil.getScreenRealWidth(context, true);
    int screenHeight = DisplayUtil.getScreenRealHeight(context, true);

    double ratio = screenHeight * 1.0 / screenWidth;
    if (ratio >= 2.0) {
      return ResHelper.dpToPxI(12);
    }
    if (ratio >= 1.7777777777777777) {
      return ResHelper.dpToPxI(13);
    }

    if (screenWidth >= 1600) {
      return ResHelper.dpToPxI(17);
    }

    if (screenWidth >= 1440) {
      return ResHelper.dpToPxI(16);
    }

    if (screenWidth >= 1080) {
      return ResHelper.dpToPxI(14);
    }

    return ResHelper.dpToPxI(13);
  }
}
