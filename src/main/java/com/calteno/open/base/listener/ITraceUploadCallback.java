/*
 * Outcome of a trace upload: success hands back the TraceUploadParams with its URL, failure a
 * TraceUploadException with code and message.
 */
package com.calteno.open.base.listener;

import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;

public interface ITraceUploadCallback {

  void onSuccess(TraceUploadParams params);

  void onFail(TraceUploadException exception);
}
