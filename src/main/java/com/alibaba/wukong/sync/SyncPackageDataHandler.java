package com.alibaba.wukong.sync;

/**
 * Handler that receives all items of its object types from one sync package together, each as a
 * {@link SyncData} carrying its type.
 */
public abstract class SyncPackageDataHandler extends SyncDataHandler<SyncData> {

    public SyncPackageDataHandler(TypeFilter filter) {
        super(filter);
        mIsPackaged = true;
    }
}
