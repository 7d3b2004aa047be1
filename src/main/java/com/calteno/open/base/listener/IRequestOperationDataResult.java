/*
 * Result callback for an operation data request, echoing scene and type and giving either the data
 * string or an OperationErrorCode value.
 */
package com.calteno.open.base.listener;

import com.calteno.open.base.model.OperationErrorCode;

public interface IRequestOperationDataResult {

    void onSuccess(String scene, String type, String data);

    void onFail(String scene, String type, @OperationErrorCode int errorCode);
}
