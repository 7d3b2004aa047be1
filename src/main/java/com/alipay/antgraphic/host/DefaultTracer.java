package com.alipay.antgraphic.host;

import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasDataTrack;

/**
 * Writes the engine's trace records to the log.
 */
public class DefaultTracer extends BaseTracer {

    @Override
    public void trace(CanvasDataTrack dataTrack) {
        if (dataTrack != null) {
            ALog.i("CanvasTrace", dataTrack.toString());
        }
    }
}
