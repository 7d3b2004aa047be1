package com.alibaba.poplayer.norm;

/**
 * Answer of an asynchronous user check before a popup shows.
 */
public interface IUserCheckRequestListener {
    /**
     * @param pass   whether the user may see the popup
     * @param reason why not, when pass is false
     */
    void onFinished(boolean pass, String reason);
}
