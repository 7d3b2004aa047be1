package unnamed;

public class MemoryBudget {
    public static class Builder {
    }
}
