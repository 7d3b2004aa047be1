/*
 * Models that expose a long id, with -1 reserved as the invalid id.
 */
package com.alibaba.alimei.framework.model;

public interface IdModel {

    public static final int INVALID_ID = -1;

    public long getId();
}
