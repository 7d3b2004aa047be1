package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.ProjectMember;

/**
 * Outcome of one project-member update, with the member as the server now holds it.
 */
public class ProjectMemberResult extends ResultItem {

    private ProjectMember value;

    public ProjectMember getValue() {
        return value;
    }

    public void setValue(ProjectMember value) {
        this.value = value;
    }
}
