package unnamed;

/**
 * One check of a face recognition run on the check-in camera.
 */
public class DetectConfig {

    /** Recognise the face against the user's recorded face (otherwise only detect one). */
    public final boolean recognize;
    /** Check the face quality (light, angle, blur). */
    public final boolean quality;
    /** Score the smile on the server (used when no smile detector runs on the device). */
    public final boolean smileScore;

    public DetectConfig(boolean recognize, boolean quality, boolean smileScore) {
        this.recognize = recognize;
        this.quality = quality;
        this.smileScore = smileScore;
    }
}
