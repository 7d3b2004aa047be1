/*
 * ILogger that sends serverLog calls only to the local debug log through Log.d, passing both
 * strings through unchanged.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.port.service.ILogger;
import com.calteno.open.seer.util.Log;

public class LoggerImpl implements ILogger {

    public LoggerImpl() {
    }

    public void serverLog(String s, String s1) {
         Log.d(s, s1);
    }
}
