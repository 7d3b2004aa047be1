package com.yunos.lego;

/**
 * Public enums of the Lego app frame: the server environment the app talks to, and how an optional
 * module (okhttp3, mtop, secguard, ...) is present in the host app.
 */
public class LegoPublic {

  /**
   * Server environment of the app.
   */
  public enum LegoAppEnv {
    ONLINE,
    PREPARE,
    DAILY
  }

  /**
   * How a module is present in the host app. mNeedInit: Lego must initialize it itself.
   * mAvailable: the module can be used at all.
   */
  public enum LegoModStat {
    /**
     * The module is not present, so nothing initializes or calls it.
     */
    NONE(false, false),
    /**
     * The host app already initialized the module; Lego only uses it.
     */
    AVAILABLE(false, true),
    /**
     * The module is present but not initialized; Lego initializes it before use.
     */
    NEED_INIT(true, true);

    public final boolean mNeedInit;
    public final boolean mAvailable;

    LegoModStat(boolean needInit, boolean available) {
      mNeedInit = needInit;
      mAvailable = available;
    }
  }
}
