/*
 * Receiver for operation data, taking scan parameters as a string map or operation-center meta
 * text.
 */
package com.calteno.open.base.listener;

import java.util.Map;

public interface IOperationModule {

    void onScanDataSend(Map<String, String> params);

    void onOperationCenterDataSend(String meta);
}
