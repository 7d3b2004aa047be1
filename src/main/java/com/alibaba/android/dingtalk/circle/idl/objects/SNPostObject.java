package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * A circle post: author, content, who can see it, time, and its state.
 */
public class SNPostObject implements Serializable {

    private static final long serialVersionUID = 81244827018325837L;

    public long postId;

    public SNUserObject author;

    public SNContentObject content;

    public SNScopeObject scope;

    public SNGeoContentObject geoInfo;

    public long createAt;

    /** 1 when the post was deleted. */
    public int status;

    public int likeCount;

    public int commentCount;

    /**
     * The org the post is shown in: the first org of its scope, 0 when none.
     */
    public long getOrgId() {
        if (scope == null || scope.orgRanges == null || scope.orgRanges.isEmpty() || scope.orgRanges.get(0) == null) {
            return 0L;
        }
        return scope.orgRanges.get(0);
    }

    public boolean isDeleted() {
        return status == 1;
    }

}
