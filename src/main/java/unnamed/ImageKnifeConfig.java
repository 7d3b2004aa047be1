package unnamed;

public class ImageKnifeConfig {
    public static class Holder {
    }
}
