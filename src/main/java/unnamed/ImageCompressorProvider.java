package unnamed;

/**
 * Gives the picture compressor used before uploads (the same one as ImageCompressorFactory).
 */
public class ImageCompressorProvider {

    public static ImageCompressor getCompressor() {
        return ImageCompressorFactory.getCompressor();
    }
}
