package unnamed;

public class khb {
}
