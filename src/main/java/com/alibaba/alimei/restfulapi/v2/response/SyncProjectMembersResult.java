package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.ProjectMember;

import java.util.List;

/**
 * Provides a sync result of ProjectMember items. It inherits status and paging state from
 * V2SyncResult and keeps its member list in its own field.
 */
public class SyncProjectMembersResult extends V2SyncResult<ProjectMember> {

    private List<ProjectMember> items;

    @Override
    public List<ProjectMember> getItems() {
        return items;
    }

    @Override
    public void setItems(List<ProjectMember> items) {
        this.items = items;
    }
}
