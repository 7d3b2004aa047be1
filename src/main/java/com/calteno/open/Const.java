/*
 * Defines shared constant codes: result codes for execution and for handling, string signal codes,
 * and a few standalone tag, delay and module values. The annotations use source retention, so they
 * only let tools check that a parameter takes one of the listed values and leave nothing behind at
 * runtime.
 */
package com.calteno.open;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Const {

    /**
     * execute result code
     */
    @IntDef({ExecuteCode.SUCCESS, ExecuteCode.DEFAULT, ExecuteCode.EXECUTE_FAIL,
            ExecuteCode.INTERCEPT_FAIL, ExecuteCode.CANCEL_FAIL, ExecuteCode.TIMEOUT_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteCode {
        // Shares the value 200 with HandleCode.SUCCESS, so a bare int cannot tell which set it
        // came from, while the failure codes of the two sets never overlap.
        int SUCCESS = 200;
        int DEFAULT = 0;
        int EXECUTE_FAIL = 6001;
        int INTERCEPT_FAIL = 6006;
        int CANCEL_FAIL = 6007;
        int TIMEOUT_FAIL = 6008;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SignalCode.DEFAULT,
            SignalCode.SIGNAL_CLEAR_SP_KEY_CODE, SignalCode.SIGNAL_EXIT_APP_CODE,
            SignalCode.SIGNAL_CLEAR_APP_FILE_CODE
    })
    public @interface SignalCode {
        String DEFAULT = "";
        String SIGNAL_CLEAR_SP_KEY_CODE = "10001";
        String SIGNAL_EXIT_APP_CODE = "10002";
        String SIGNAL_CLEAR_APP_FILE_CODE = "10003";
    }


    @IntDef({HandleCode.SUCCESS, HandleCode.INVALID_TIME,
            HandleCode.NOT_MATCH_DID, HandleCode.INVALID_CODE,
            HandleCode.INVALID_SIGN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HandleCode {
        int SUCCESS = 200;
        int INVALID_TIME = 6002;
        int NOT_MATCH_DID = 6003;
        int INVALID_CODE = 6004;
        int INVALID_SIGN = 6005;
    }


    /**
     * 一键清除信号数据编码
     */
    public static final String REMOVE_ALL_SIGNAL = "10016";

    public static final String TAG_RECEIVE_ERROR_SIGNAL = "receive_error_signal";
    public static final long DELAY_TIME = 2000L;

    public static final String TRACE_MODULE = "scene_knife";


}
