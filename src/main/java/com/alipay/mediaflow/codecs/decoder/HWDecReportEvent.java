package com.alipay.mediaflow.codecs.decoder;

import com.alipay.mediaflow.utils.ErrorEventLogUtil;

/**
 * Reports hardware decoder failures.
 */
public class HWDecReportEvent {

    public static void reportDecoderNotFound(String mime, String candidates) {
        ErrorEventLogUtil.error("HWDecoder", "findDecoder", "16003", "mime=" + mime, candidates);
    }

    public static void reportDecoderCreateFailed(String decoderName, String mime) {
        ErrorEventLogUtil.error("HWDecoder", "createDecoder", "16002", "name=" + decoderName, mime);
    }
}
