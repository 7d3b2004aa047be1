/*
 * Start and end of the span cleared by a time-based read-history deletion.
 */
package com.alibaba.android.uc.service.dataservice.history.read.bean;

import java.io.Serializable;

public class UserReadHistoryDeletedDataByTimeResult implements Serializable {
    public  long startTime;

    public long endTime;
}
