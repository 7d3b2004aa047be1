package unnamed;

public class ive {
}
