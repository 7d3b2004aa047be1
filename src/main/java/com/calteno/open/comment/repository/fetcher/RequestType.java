/*
 * Two paging request kinds, each holding a short string code in its public type field.
 */
package com.calteno.open.comment.repository.fetcher;

/**
 * 说明：请求分页类型
 */
public enum RequestType {
    History("his"),
    New("new");

    public String type;

    RequestType(String type) {
        this.type = type;
    }
}
