/*
 * Stand-in for com.huawei.hihealthkit.HiHealthDataQueryOption (Huawei HiHealth kit, a vendor health
 * host): paging, order and aggregation options of a health data query. The defaults (no limit, no
 * offset, ascending, no aggregation, any device) ask for plain samples.
 */
package com.huawei.hihealthkit;

public class HiHealthDataQueryOption {
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;

    private int limit;
    private int offset;
    private int order;
    /**
     * Aggregation kind, or null for plain samples.
     */
    private Integer aggregateType;
    /**
     * Restricts the query to one device; empty means every device.
     */
    private String deviceUuid = "";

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

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Integer getAggregateType() {
        return aggregateType;
    }

    public void setAggregateType(Integer aggregateType) {
        this.aggregateType = aggregateType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid == null ? "" : deviceUuid;
    }
}
