package unnamed;

public class LruMemoryCache {
}
