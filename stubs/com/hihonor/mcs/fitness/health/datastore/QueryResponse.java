/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). One page of query results. */
package com.hihonor.mcs.fitness.health.datastore;

import java.util.List;

public class QueryResponse<T> {
    private final List<T> dataList;

    public QueryResponse(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
