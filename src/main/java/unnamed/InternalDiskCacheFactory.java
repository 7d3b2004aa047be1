package unnamed;

public class InternalDiskCacheFactory {
}
