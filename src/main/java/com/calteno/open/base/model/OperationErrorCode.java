/*
 * Int constants for operation request outcomes, with IntDef limiting annotated ints to these six
 * values; the errors run 1 to 4, SUCCESS is 0 and ERROR_UNKNOWN stands apart at 100.
 */
package com.calteno.open.base.model;

import androidx.annotation.IntDef;

@IntDef({
        OperationErrorCode.SUCCESS, OperationErrorCode.ERROR_NO_NETWORK, OperationErrorCode.ERROR_NO_DATA,
        OperationErrorCode.ERROR_NO_CACHE, OperationErrorCode.ERROR_PARSE_DATA, OperationErrorCode.ERROR_UNKNOWN
})
public @interface OperationErrorCode {
    int SUCCESS = 0;
    int ERROR_NO_NETWORK = 1;
    int ERROR_NO_DATA = 2;
    int ERROR_NO_CACHE = 3;
    int ERROR_PARSE_DATA = 4;
    int ERROR_UNKNOWN = 100;
}
