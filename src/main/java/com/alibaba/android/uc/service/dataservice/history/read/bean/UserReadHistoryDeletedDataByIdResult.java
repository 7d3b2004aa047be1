/*
 * Result of deleting read history by ids, splitting the ids into those deleted and those that
 * failed.
 */
package com.alibaba.android.uc.service.dataservice.history.read.bean;

import java.io.Serializable;
import java.util.List;

public class UserReadHistoryDeletedDataByIdResult implements Serializable {

    public List<Long> success;

    public List<Long> fail;
}
