package unnamed;

public class ity {
}
