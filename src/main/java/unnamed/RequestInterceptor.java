package unnamed;

public class RequestInterceptor {
}
