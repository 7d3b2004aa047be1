package com.huawei.hihealth;

/**
 * Paging and order of a query as the kit sends it to the Huawei Health service.
 */
public class HiHealthDataQueryOption {
    private int limit;
    private int offset;
    private int order;

    public HiHealthDataQueryOption() {
    }

    public HiHealthDataQueryOption(int limit, int offset, int order) {
        this.limit = limit;
        this.offset = offset;
        this.order = order;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getOrder() {
        return order;
    }
}
