package unnamed;

public class StreamImageModel {
}
