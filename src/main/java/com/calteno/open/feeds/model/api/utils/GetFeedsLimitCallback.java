/*
 * Supplies a fixed feeds request limit of 100000 on every call.
 */
package com.calteno.open.feeds.model.api.utils;

public class GetFeedsLimitCallback implements IGetFeedsLimitCallback {

    @Override
    public int getFeedsLimit() {
        return 100000;
    }
}
