package unnamed;

public class itv {
}
