package unnamed;

public class StreamImageLoader {
}
