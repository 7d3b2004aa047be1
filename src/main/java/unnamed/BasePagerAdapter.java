package unnamed;

public class BasePagerAdapter {
}
