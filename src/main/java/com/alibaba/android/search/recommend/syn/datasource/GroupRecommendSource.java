package com.alibaba.android.search.recommend.syn.datasource;

import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;

import java.util.List;

/**
 * Local store of group intimacy entries (tb_group_intimacy) used to rank groups in search.
 */
public interface GroupRecommendSource {

    /** Inserts or updates the entries; returns how many rows were written. */
    int bulkMergeGroupList(List<GroupIntimacyPushObject> list, boolean withLimitCondition);

    long getCount();

    List<GroupIntimacyPushObject> queryList(int querySize);

    boolean removeAll();

    int removeGroupList(List<GroupIntimacyPushObject> list);
}
