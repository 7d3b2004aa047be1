package unnamed;

public class GlideEngine {
}
