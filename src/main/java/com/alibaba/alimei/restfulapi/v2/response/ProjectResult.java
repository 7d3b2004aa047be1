package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Space;

/**
 * Outcome of one project update, with the project as the server now holds it.
 */
public class ProjectResult extends ResultItem {

    private Space value;

    public Space getValue() {
        return value;
    }

    public void setValue(Space value) {
        this.value = value;
    }
}
