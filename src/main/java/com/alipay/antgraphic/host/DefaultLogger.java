/*
 * Default logger that prefixes each message with the current thread name, as in "FL[main] hello".
 * Of its five methods, only e and w write the result to Android's Log.
 */
package com.alipay.antgraphic.host;

import android.util.Log;

public class DefaultLogger extends BaseLogger {
  private static String buildContent(String msg) {
    return String.format("FL[%s] %s",
        Thread.currentThread().getName(), msg);
  }

  @Override
  public void d(String tag, String message) {
    String msg = buildContent(message);
  }

  @Override
  public void e(String tag, String message) {
    String msg = buildContent(message);
    Log.e(tag, msg);
  }

  @Override
  public void i(String tag, String message) {
    String msg = buildContent(message);
  }

  @Override
  public void v(String tag, String message) {
    String msg = buildContent(message);
  }

  @Override
  public void w(String tag, String message) {
    String msg = buildContent(message);
    Log.w(tag, msg);
  }
}
