package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * The items of a project update response.
 */
public class ProjectResultList {

    public List<ProjectResult> items;
}
