package unnamed;

/**
 * Compresses camera captures by resize and quality fractions (see ImageProcessor).
 */
public class CaptureImageCompressor {
    private static final CaptureImageCompressor INSTANCE = new CaptureImageCompressor();

    public static CaptureImageCompressor getInstance() {
        return INSTANCE;
    }

    public String compress(String path, float resize, float quality) {
        return ImageProcessor.getInstance().compress(path, resize, quality);
    }
}
