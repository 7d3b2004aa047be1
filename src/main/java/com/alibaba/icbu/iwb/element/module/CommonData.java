package com.alibaba.icbu.iwb.element.module;

import java.io.Serializable;

/**
 * Result handed to a page's event callback: a code ("QAP_SUCCESS", "QAP_FAILURE",
 * "QAP_INVALID_PARAM"), a message and the event data.
 */
public class CommonData implements Serializable {
    public String code;
    public String msg;
    public Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
