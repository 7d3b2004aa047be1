package unnamed;

public class BufferImageModel {
}
