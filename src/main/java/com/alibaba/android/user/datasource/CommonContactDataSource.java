/*
 * Declares the reads and writes of the frequent-contact table: deleting by uid, merging one object
 * (optionally with a weight) or lists of objects or entries, and reading by uid or by a size.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.user.entry.CommonContactEntry;

import java.util.List;

/**
 * Local table of the user's frequent contacts (tb_common_contact).
 */
public interface CommonContactDataSource {

    int deleteByUid(long uid);

    int merge(CommonContactObject commonContactObject);

    int merge(CommonContactObject commonContactObject, int weight);

    int bulkMerge(List<CommonContactObject> list);

    int merge(List<CommonContactEntry> list);

    List<CommonContactEntry> queryEntries(int size);

    CommonContactEntry queryByUid(long uid);

    List<CommonContactObject> queryBySize(int size);
}
