package com.alipay.mediaflow.codecs.decoder;

/**
 * Makes the hardware video decoder a player uses.
 */
public class MFVideoHwDecoderFactory {
    private static final MFVideoHwDecoderFactory INSTANCE = new MFVideoHwDecoderFactory();

    public static MFVideoHwDecoderFactory getInstance() {
        return INSTANCE;
    }

    public MFVideoHWDecoder createHWDecoder() {
        return new MFVideoHWDecoder();
    }
}
