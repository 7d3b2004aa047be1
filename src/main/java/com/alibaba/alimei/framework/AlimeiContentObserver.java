package com.alibaba.alimei.framework;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

/**
 * Told when data of a registered DataGroupModel class changed.
 */
public interface AlimeiContentObserver {

    void onChanged(Class<? extends DataGroupModel> modelClass, DataGroupModel data);
}
