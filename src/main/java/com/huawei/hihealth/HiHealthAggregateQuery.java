package com.huawei.hihealth;

/**
 * A query the Huawei Health service answers with aggregated values (per aggregation kind and/or for
 * one device), built from a caller's query whose options ask for aggregation or a device.
 */
public class HiHealthAggregateQuery {
    private final int sampleType;
    private final long startTime;
    private final long endTime;
    private final HiHealthDataQueryOption hiHealthDataQueryOption;
    /**
     * Aggregation kind, or null for none.
     */
    private final Integer aggregateType;
    /**
     * The one device asked for; empty means every device.
     */
    private final String deviceUuid;

    public HiHealthAggregateQuery(com.huawei.hihealthkit.HiHealthDataQuery query) {
        this.sampleType = query.getSampleType();
        this.startTime = query.getStartTime();
        this.endTime = query.getEndTime();
        com.huawei.hihealthkit.HiHealthDataQueryOption option = query.getHiHealthDataQueryOption();
        this.hiHealthDataQueryOption = HiHealthDataQuery.toOption(option);
        this.aggregateType = option == null ? null : option.getAggregateType();
        this.deviceUuid = option == null ? "" : option.getDeviceUuid();
    }

    public int getSampleType() {
        return sampleType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public HiHealthDataQueryOption getHiHealthDataQueryOption() {
        return hiHealthDataQueryOption;
    }

    public Integer getAggregateType() {
        return aggregateType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
