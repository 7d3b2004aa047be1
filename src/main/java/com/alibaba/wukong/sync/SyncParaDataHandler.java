/*
 * Base for handlers of "para" sync data. The constructor builds a TypeFilter from one model type
 * and item class and, when a proxy is present, registers the handler under "para" for the filter's
 * object types. getModelType and isPackaged are final and answer from the filter and mIsPackaged,
 * while subclasses supply onReceived.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.adapter.AbstractSyncDataHandler;
import com.alibaba.wukong.adapter.SyncDataHandlerManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Sync 参考样例实现
 */
public abstract class SyncParaDataHandler<T> extends AbstractSyncDataHandler<T> {
    //组包类型数据，多个package一个ack
    public boolean mIsPackaged = false;

    public SyncDataHandler.TypeFilter mFilter;

    public SyncParaDataHandler(int modelType, Class<T> itemModel) {
        mFilter = new SyncDataHandler.TypeFilter(modelType, itemModel);
        // With no proxy at construction time the handler is never registered and receives nothing.
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            getTypeFilter().getObjectTypes();
            // The filter's object types are copied into a new list for registration.
            SyncDataHandlerManager.getSyncDataHandlerProxy().registerSyncDataHandler("para",
                    new ArrayList<Integer>(getTypeFilter().getObjectTypes()), this);
        }
    }

    @Override
    public final Type getModelType(int objectType) {
        return mFilter.getModelType(objectType);
    }

    @Override
    public abstract void onReceived(List<T> dataList, SyncAck ack);

    @Override
    public final boolean isPackaged() {
        return mIsPackaged;
    }

    public final SyncDataHandler.TypeFilter getTypeFilter() {
        return mFilter;
    }
}
