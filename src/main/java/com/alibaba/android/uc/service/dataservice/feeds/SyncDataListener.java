/*
 * Listener told to sync data, either without a payload or with one.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

public interface SyncDataListener<D> {
  void syncData();

  void syncData(D data);
}
