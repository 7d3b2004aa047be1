/*
 * Gives empty SyncDataListener bodies, so subclasses implement only the overload that also takes a
 * SynDataOperationType code.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

public abstract class SyncDataListenerWrapper<D> implements SyncDataListener<D> {

  @Override public void syncData() {

  }

  @Override public void syncData(D data) {

  }

  protected abstract void syncData(D data, @SynDataOperationType int syncType);
}
