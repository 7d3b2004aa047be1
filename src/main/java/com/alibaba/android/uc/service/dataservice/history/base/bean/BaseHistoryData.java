/*
 * Common response envelope: status code, message and payload as raw text.
 */
package com.alibaba.android.uc.service.dataservice.history.base.bean;

import java.io.Serializable;

public class BaseHistoryData implements Serializable{
    public int code;
    public String message;
    public String data;
}
