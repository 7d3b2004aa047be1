package unnamed;

public class iuv {
}
