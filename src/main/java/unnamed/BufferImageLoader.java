package unnamed;

public class BufferImageLoader {
}
