/*
 * Stand-in for the Mriver engine API (com.mpaas.mriver.nebula.api, the maker's SDK; a host, not
 * served): the load states of a page's render.
 */
package com.mpaas.mriver.nebula.api;

public final class PageStatus {
    public static final int LOADING = 0;
    public static final int FINISHED = 1;
    public static final int ERROR = 2;

    private PageStatus() {
    }
}
