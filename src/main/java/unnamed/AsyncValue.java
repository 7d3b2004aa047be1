package unnamed;

public class AsyncValue<T> {
}
