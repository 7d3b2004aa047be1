package unnamed;

public class RuntimeEntry {
    public static class ClientListener {
    }
}
