package unnamed;

public class iub {
}
