package unnamed;

public class HttpClient {
    public static class Builder {
    }
}
