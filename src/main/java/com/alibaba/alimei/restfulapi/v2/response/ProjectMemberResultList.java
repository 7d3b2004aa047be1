package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * The items of a project-member update response.
 */
public class ProjectMemberResultList {

    public List<ProjectMemberResult> items;
}
