/*
 * Contract for requesting remote device evaluation data for a chipset, with the result delivered
 * through a listener.
 */
package com.calteno.open.device.interfaces

interface IDeviceEvaluation {

    /**
     * 請求遠端資料
     * @param listener 回撥
     */
    fun requestDeviceEvaluationData(chipset: String,listener: IDeviceEvaluationListener,pramsMap: Map<String, String>)
}
