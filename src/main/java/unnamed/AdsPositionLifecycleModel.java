package unnamed;

/**
 * How long an ad position lives; {@code type} is the lifecycle kind.
 */
public class AdsPositionLifecycleModel {

    public int type;
    public long startTime;
    public long endTime;
}
