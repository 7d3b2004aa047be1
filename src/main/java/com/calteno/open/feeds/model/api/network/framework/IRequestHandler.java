/*
 * Contract for starting an InfoFlowRequest; start reports its outcome as a boolean.
 */
package com.calteno.open.feeds.model.api.network.framework;

import androidx.annotation.NonNull;

public interface IRequestHandler {

    boolean start(@NonNull InfoFlowRequest ucBaseRequest);
}
