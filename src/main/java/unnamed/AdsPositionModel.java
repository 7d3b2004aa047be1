package unnamed;

/**
 * One ad position: its id, when it was pushed, how long it lives, how it looks and its priority
 * among the positions of one widget.
 */
public class AdsPositionModel {

    public String id;
    public long timestamp;
    public AdsPositionLifecycleModel lifecycle;
    public AdsPositionStyleModel style;
    public int priority;
}
