package unnamed;

/**
 * The timing of one projection attempt: result type 1 connected, 2 reached the projector, 0 neither.
 */
public class ProjectionInfoModel {
    public long startTime;
    public long endTime;
    public int costTime;
    public int resultType;
    public String errorReason;
}
