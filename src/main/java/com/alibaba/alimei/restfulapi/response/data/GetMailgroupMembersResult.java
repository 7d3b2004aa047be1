/*
 * One page of a mail group's member list as the server returned it. total counts the group's
 * members, not just the entries on this page, and hasMore tells whether another page follows. The
 * fields are read and written only through plain accessors.
 */
package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.data.MemberData;

import java.util.List;

/**
 * One page of the members of a mail group: the members, their total count and whether further
 * pages follow.
 */
public class GetMailgroupMembersResult {

    /**
     * The address of the group these members belong to.
     */
    private String groupMail;

    private int total;

    private boolean hasMore;

    private List<MemberData> members;

    public String getGroupMail() {
        return groupMail;
    }

    public void setGroupMail(String groupMail) {
        this.groupMail = groupMail;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<MemberData> getMembers() {
        return members;
    }

    public void setMembers(List<MemberData> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "GetMailgroupMembersResult [groupMail=" + groupMail + ", total=" + total
                + ", hasMore=" + hasMore + ", members=" + members + "]";
    }
}
