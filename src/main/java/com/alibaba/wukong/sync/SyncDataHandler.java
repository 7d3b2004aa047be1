package com.alibaba.wukong.sync;

import com.alibaba.wukong.adapter.AbstractSyncDataHandler;
import com.alibaba.wukong.adapter.SyncDataHandlerManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A sync data handler used by service providers to handle sync data.
 * Registers itself into the sync data handler proxy when one is available.
 */
public abstract class SyncDataHandler<T> extends AbstractSyncDataHandler<T> {

    public TypeFilter mFilter;
    public boolean mIsPackaged = false;

    public SyncDataHandler(int id, Class<T> clazz) {
        this(new TypeFilter(id, clazz));
    }

    public SyncDataHandler(SyncType type, int id, Class<T> clazz) {
        this(new TypeFilter(type, id, clazz));
    }

    public SyncDataHandler(TypeFilter filter) {
        // A null filter fails here with a NullPointerException.
        Objects.requireNonNull(filter, "DataTypeFilter is null");
        this.mFilter = filter;
        // Registration happens only if a proxy exists at construction time. A copy of the object
        // type ids is passed, so types added to the filter afterwards are not registered.
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            SyncDataHandlerManager.getSyncDataHandlerProxy().registerSyncDataHandler(getTopic(filter.getSyncType()),
                    new ArrayList<Integer>(filter.getObjectTypes()), this);
        }
    }

    @Override
    final public Type getModelType(int objectType) {
        return mFilter.getModelType(objectType);
    }

    final public TypeFilter getTypeFilter() {
        return mFilter;
    }

    @Override
    final public boolean isPackaged() {
        return mIsPackaged;
    }

    /**
     * Filter setting of a data handler for Sync
     */
    public static class TypeFilter {

        public Map<Integer, Type> mTypes = new HashMap<Integer, Type>();
        public SyncType mSyncType = SyncType.SYNC;

        public TypeFilter() {
            super();
        }

        public TypeFilter(int id, Type type) {
            // This constructor keeps the default SyncType.SYNC.
            addType(id, type);
        }

        public TypeFilter(SyncType type, int id, Type itemType) {
            addType(id, itemType);
            this.mSyncType = type;
        }

        /**
         * Add type into filter
         *
         * @param id   Type identifier for model
         * @param type Type detail info of model
         */
        public void addType(int id, Type type) {
            // A null type is ignored. A repeated id replaces the earlier type.
            if (type != null) {
                mTypes.put(id, type);
            }
        }

        public Type getModelType(int id) {
            return mTypes.get(id);
        }

        public Collection<Integer> getObjectTypes() {
            // This is the live key set of mTypes, not a copy.
            return mTypes.keySet();
        }

        public SyncType getSyncType() {
            return mSyncType;
        }
    }
}
