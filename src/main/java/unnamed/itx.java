package unnamed;

public class itx {
}
