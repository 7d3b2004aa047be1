/*
 * Callback told whether deleting the unzipped supply resource directory succeeded.
 */
package com.calteno.open.skinmanager.supply;

public interface ISupplyResourceRollBackListener {

    /**
     * 回滚成功
     */
    void onRollBackSuccess();

    /**
     * 回滚失败
     */
    void onRollBackFailed();

}
