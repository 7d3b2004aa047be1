/*
 * Declares storage for user names within an organisation: single and batch lookups by orgId and
 * uid, a name-only query, and single and batch merges.
 */
package com.alibaba.android.user.datasource;

import com.alibaba.android.user.model.OrgUserNameObject;

import java.util.List;

public interface OrgUserNameDataSource {

    public List<OrgUserNameObject> queryUserNameObject(long orgId, List<Long> uids);

    public OrgUserNameObject queryUserNameObject(long orgId, long uid);

    public String queryName(long orgId, long uid);

    public int merge(OrgUserNameObject possession);

    public int builkMerge(List<OrgUserNameObject> possessionList);


}
