/*
 * Decides whether the running device qualifies, using a JSON object that maps lowercase device
 * brands to SDK levels. Both methods parse the string with Gson into a string map and look up the
 * brand. An empty string, a null parse result or an unlisted brand yields false.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;

import java.util.Locale;
import java.util.Map;

public class AguaBrandWhiteListUtil {
  public static boolean isAboveBrandWhiteList(String data) {
    if (TextUtils.isEmpty(data)) {
      return false;
    }

    Map<String, String> parsedData = (Map<String, String>) GsonUtil.parse(data, new TypeToken<Map<String, String>>() {}.getType());

    // The brand is lowercased independently of the default locale, so keys in data must be lowercase.
    String brand = Build.BRAND.toLowerCase(Locale.ROOT);
    if (null != parsedData && parsedData.containsKey(brand)) {
      String brandSdkVerion = parsedData.get(brand);
      // The listed value is a minimum. With {"x":"28"} and brand x, a device on API 28 or 29
      // passes, while API 27 fails.
      if (Build.VERSION.SDK_INT < NumberUtil.toInt(brandSdkVerion)) {
        return false;
      }
      return true;
    }

    return false;
  }

  public static boolean isBrandSdkVersionWhiteList(String data) {
    if (TextUtils.isEmpty(data)) {
      return false;
    }

    Map<String, String> parsedData = (Map<String, String>) GsonUtil.parse(data, new TypeToken<Map<String, String>>() {}.getType());

    String brand = Build.BRAND.toLowerCase(Locale.ROOT);
    if (null != parsedData && parsedData.containsKey(brand)) {
      String brandSdkVersions = parsedData.get(brand);
      // Here the value is an exact list. With "28,29", only API 28 or 29 matches, and spaces
      // around the commas would prevent a match.
      String[] versions = brandSdkVersions.split(",");
      for (String version : versions) {
        if (version.equals(String.valueOf(Build.VERSION.SDK_INT))) {
          return true;
        }
      }
    }

    return false;
  }
}
