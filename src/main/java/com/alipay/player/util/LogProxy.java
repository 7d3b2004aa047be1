/*
 * Routes player log calls through a replaceable worker held by a lazily created singleton: callers
 * fetch getProxy() and call its level methods, which by default forward to android.util.Log, while
 * setProxy() lets a host swap in its own sink.
 */
package com.alipay.player.util;

import android.util.Log;

public class LogProxy {

  /**
   * Default worker; each method passes tag, message and optional throwable straight to the
   * matching Log level and returns Log's int result.
   */
  private LogProxyWorker mProxy = new LogProxyWorker() {
    @Override
    public final int i(String tag, String msg) {

      return Log.i(tag, msg);
    }

    @Override
    public final int d(String tag, String msg) {

      return Log.d(tag, msg);
    }

    @Override
    public final int v(String tag, String msg) {

      return Log.v(tag, msg);
    }

    @Override
    public final int w(String tag, String msg) {

      return Log.w(tag, msg);
    }

    @Override
    public final int e(String tag, String msg) {

      return Log.e(tag, msg);
    }

    @Override
    public final int i(String tag, String msg, Throwable th) {

      return Log.i(tag, msg, th);
    }

    @Override
    public final int d(String tag, String msg, Throwable th) {

      return Log.d(tag, msg, th);
    }

    @Override
    public final int v(String tag, String msg, Throwable th) {

      return Log.v(tag, msg, th);
    }

    @Override
    public final int w(String tag, String msg, Throwable th) {

      return Log.w(tag, msg, th);
    }

    @Override
    public final int e(String tag, String msg, Throwable th) {

      return Log.e(tag, msg, th);
    }
  };

  /**
   * Package-private, so code in this package can build extra instances apart from the shared one.
   */
  LogProxy() {

  }

  public static LogProxy getInstance() {
    return LogProxyHolder.INSTANCE;
  }

  public LogProxyWorker getProxy() {
    return mProxy;
  }

  /**
   * No null check: after setProxy(null), getProxy() returns null to every caller.
   */
  public void setProxy(LogProxyWorker proxy) {
    mProxy = proxy;
  }

  private static final class LogProxyHolder {

    private static final LogProxy INSTANCE = new LogProxy();
  }

  public interface LogProxyWorker {

    public int i(String tag, String msg);

    public int d(String tag, String msg);

    public int v(String tag, String msg);

    public int w(String tag, String msg);

    public int e(String tag, String msg);

    public int i(String tag, String msg, Throwable th);

    public int d(String tag, String msg, Throwable th);

    public int v(String tag, String msg, Throwable th);

    public int w(String tag, String msg, Throwable th);

    public int e(String tag, String msg, Throwable th);
  }
}
