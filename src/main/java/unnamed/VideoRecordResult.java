package unnamed;

/**
 * A video the recorder page made (its result extras, read by
 * IMInterface.parseVideoRecordResult): the file, its length in seconds and its frame size.
 */
public class VideoRecordResult {
    public String filePath;
    public int duration;
    public int width;
    public int height;
}
