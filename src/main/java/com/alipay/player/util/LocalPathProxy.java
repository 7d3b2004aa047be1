/*
 * Keeps one process-wide local storage path and size, set and read through a lazily created
 * singleton; until set they are null and zero, and no synchronization guards them.
 */
package com.alipay.player.util;

public class LocalPathProxy {

  private String mLocalStoragePath;

  private long mLocalStorageSize;

  private LocalPathProxy() {

  }

  public static LocalPathProxy getInstance() {
    return LocalPathProxyHolder.INSTANCE;
  }

  public String getLocalStoragePath() {
    return mLocalStoragePath;
  }

  public long getLocalStorageSize() {
    return mLocalStorageSize;
  }

  public void setLocalStoragePath(String localPath) {
    mLocalStoragePath = localPath;
  }

  public void setLocalStorageSize(long localPathSize) {
    mLocalStorageSize = localPathSize;
  }

  private static final class LocalPathProxyHolder {

    private static final LocalPathProxy INSTANCE = new LocalPathProxy();
  }
}
