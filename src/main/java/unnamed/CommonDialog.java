package unnamed;

public class CommonDialog {
    public static class Builder {
    }
}
