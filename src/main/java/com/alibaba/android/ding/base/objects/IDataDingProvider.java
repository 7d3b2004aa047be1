package com.alibaba.android.ding.base.objects;

/** Source of the ding lists; {@link DataSetType} names the lists it keeps. */
public interface IDataDingProvider {

    /** The ding lists: all current dings, and those moved to the deleted list. */
    enum DataSetType {
        DingAll,
        DingDeleted
    }
}
