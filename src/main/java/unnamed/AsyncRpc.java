package unnamed;

public class AsyncRpc<T,U> {
}
