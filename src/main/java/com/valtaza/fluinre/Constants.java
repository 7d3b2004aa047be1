/*
 * Shared string keys: the query parameter names read from a fluinre scheme URI, and the Flutter
 * assets folder name.
 */
package com.valtaza.fluinre;

public class Constants {
  public static String FLUINRE_SCHEME = "fluinre";
  public static String FLUINRE_HOST = "host";
  public static String FLUINRE_PAGE_URL = "pageurl";
  public static String FLUINRE_DOWNLOAD_ASSETS = "download_assets";

  public static String FLUTTER_ASSERT = "flutter_assets";
}
