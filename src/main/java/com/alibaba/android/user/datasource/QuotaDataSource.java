/*
 * Declares the quota table's operations: merging server models for a uid, reading quota objects
 * for a list of types, and a raw update given a table, values and a where clause.
 */
package com.alibaba.android.user.datasource;

import android.content.ContentValues;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.model.QuotaObject;

import java.util.List;

/**
 * Local table of the signed-in user's quotas (tb_quota_entry).
 */
public interface QuotaDataSource {

    int merge(List<QuotaModel> models, long uid);

    List<QuotaObject> queryByTypes(List<Integer> types);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}
