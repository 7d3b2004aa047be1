package unnamed;

public class HttpUrlLoader {
}
