/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). A sample query: data type, time span, order and paging. */
package com.hihonor.mcs.fitness.health.datastore;

public class QueryRequest {
    private final int dataType;
    private final long startTime;
    private final long endTime;
    private int orderBy;
    private int pageSize;
    private String pageToken;

    public QueryRequest(int dataType, long startTime, long endTime) {
        this.dataType = dataType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public int getDataType() {
        return dataType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
