package unnamed;

public class SupportFragmentManager {
}
