/*
 * Gives a ResponseListener implementation a plain, settable integer status; subclasses still have
 * to supply both callbacks.
 */
package com.calteno.open.feeds.model.base.network.response;

public abstract class AbstractFeedsResponseAdapter implements ResponseListener {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
