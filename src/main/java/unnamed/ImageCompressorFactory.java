package unnamed;

/**
 * Gives the picture compressor used before uploads.
 */
public class ImageCompressorFactory {
    private static final ImageCompressor COMPRESSOR = new ImageCompressor();

    public static ImageCompressor getCompressor() {
        return COMPRESSOR;
    }
}
