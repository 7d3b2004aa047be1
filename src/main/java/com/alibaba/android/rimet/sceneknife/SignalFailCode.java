/*
 * Failure codes that the signal units put into ExecuteResp.fail responses.
 */
package com.alibaba.android.rimet.sceneknife;

public interface SignalFailCode {
    String DATA_VALIDATION_FAIL_CODE = "1";
    /**
     * Used when a silent signal is still waiting to run while the app is in the foreground.
     */
    String SILENCE_EXECUTE_IN_FOREGROUND_FAIL_CODE = "9002";
}
