package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.DentryTransfer;

/**
 * Pairs the status that ResultItem holds with the DentryTransfer value for one transfer entry. The
 * value stays null until it is set.
 */
public class DentryTransferResultItem extends ResultItem {

    private DentryTransfer value;

    public DentryTransfer getValue() {
        return value;
    }

    public void setValue(DentryTransfer value) {
        this.value = value;
    }
}
