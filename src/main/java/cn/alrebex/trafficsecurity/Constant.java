/*
 * Holds shared parameter and header key names, the retry limit and the guard flag values for the
 * traffic security module. It also provides a lookup that picks the guard service domain from the
 * current network environment.
 */
package cn.alrebex.trafficsecurity;

import cn.alrebex.trafficsecurity.env.Env;

public class Constant {
  public static final String KEY_AUTH_CODE = "authCode";
  public static final String KEY_DATA = "data";
  public static final String KEY_API = "api";
  public static final String KEY_APPKEY = "appkey";
  public static final String KEY_ENV = "env";
  public static final String KEY_EXTEND_PARAS = "extendParas";
  public static final String KEY_WUA = "wua";
  public static final String KEY_USEWUA = "useWua";

  public static final String KEY_USE_WUA = "client-use_wua";
  public static final String KEY_X_UMT = "x-umt";
  public static final String KEY_X_MINI_WUA = "x-mini-wua";
  public static final String KEY_HAS_RESEND_TIME = "cl-bx-retry";
  public static final String KEY_REQUEST_REFER = "cl-bx-retry-refer";

  /**
   * Many header names here come in pairs, an x5- prefixed form beside an x- form, such as x5-sign
   * with x-sign and x5-bx-version with x-bx-version.
   */
  public static final String KEY_X5_COOKIES = "x5-cookies";
  public static final String KEY_X5_WUA = "x5-wua";
  public static final String KEY_X5_DID = "did";
  public static final String KEY_X5_UMID_TOKEN = "x5-umid-token";
  public static final String KEY_X5_SGEXT = "x5-sgext";
  public static final String KEY_X_SGEXT = "x-sgext";
  public static final String KEY_X5_MINIWUA = "x5-miniwua";
  public static final String KEY_X5_BX_RESEND = "x5-bx-resend";
  public static final String KEY_X_BX_RESEND = "x-bx-resend";

  public static final String KEY_X_SIGN = "x-sign";
  public static final String KEY_X5_SIGN = "x5-sign";

  public static final String KEY_X5_BX_VERSION = "x5-bx-version";
  public static final String KEY_BX_VERSION = "x-bx-version";

  /**
   * Upper bound for retries; TrafficConfig.maxRetry clamps its configured value between zero and
   * this limit.
   */
  public static final int RETRY_LIMIT_TIME = 3;

  public final static String BAXIA_ERROR_CODE_TAG = "GATEWAY_BLOCKED_BY_X5";

  /**
   * Flag pair: one means the guard is needed, zero means it is not.
   */
  public static final int CODE_BX_NEED_GUARD = 1;
  public static final int CODE_BX_NOT_NEED_GUARD = 0;

  /**
   * Every environment value other than 2 yields the release domain, so only that one value selects
   * pre-release.
   */
  public static String getUrlByDevEnv() {
    String url;
    // network environment 2 uses the pre-release domain
    if(Env.instance().netEvn() != 2){
      url = "https://guard-release.example";
    }else {
      url = "https://guard-pre.example";
    }
    return url;
  }
}
