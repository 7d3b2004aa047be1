package unnamed;

import ali.mmpc.pwp.PwpClient;

/**
 * The encoder the screen projection uses (PwpClient.CODEC_TYPE): the hardware path through an
 * input surface unless set otherwise.
 */
public final class CodecConfig {
    private static final CodecConfig INSTANCE = new CodecConfig();

    public PwpClient.CODEC_TYPE codecType = PwpClient.CODEC_TYPE.INDIRECT_MEDIACODEC;

    public static CodecConfig getInstance() {
        return INSTANCE;
    }
}
