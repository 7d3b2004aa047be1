/*
 * The result of one page load: header, when present, gives the total count and whether more pages
 * follow, and list holds that page's items.
 */
package com.calteno.mvvm.list;

import java.util.List;

/**
 * 列表数据
 */
public class ListData<Item> {

    /*头部信息：总数及是否有更多*/
    public Header header;

    /*数据*/
    public List<Item> list;

    public static class Header {
        public int total;
        public boolean hasMore;
    }

    /*默认初始页为 1*/
    public static final int DEFAULT_PAGE_START = 1;

    /*默认的分页大小*/
    public static final int DEFAULT_PAGE_SIZE = 20;


}
