package unnamed;

// SKELETON
public class RequestManager {
    public static RequestManager getInstance() { return null; }
    public static RequestManager get() { return null; }
}
