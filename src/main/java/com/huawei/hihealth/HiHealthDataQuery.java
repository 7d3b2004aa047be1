package com.huawei.hihealth;

/**
 * A query as the kit sends it to the Huawei Health service: a data type over a time range with
 * paging options, taken from the caller's com.huawei.hihealthkit.HiHealthDataQuery.
 */
public class HiHealthDataQuery {
    private int sampleType;
    private long startTime;
    private long endTime;
    private HiHealthDataQueryOption hiHealthDataQueryOption;

    public HiHealthDataQuery(int sampleType, long startTime, long endTime, HiHealthDataQueryOption option) {
        this.sampleType = sampleType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.hiHealthDataQueryOption = option;
    }

    public HiHealthDataQuery(com.huawei.hihealthkit.HiHealthDataQuery query) {
        this(query.getSampleType(), query.getStartTime(), query.getEndTime(),
                toOption(query.getHiHealthDataQueryOption()));
    }

    static HiHealthDataQueryOption toOption(com.huawei.hihealthkit.HiHealthDataQueryOption option) {
        if (option == null) {
            return null;
        }
        return new HiHealthDataQueryOption(option.getLimit(), option.getOffset(), option.getOrder());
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
}
