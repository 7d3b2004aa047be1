package unnamed;

public class ResponseHandler<T> {
}
