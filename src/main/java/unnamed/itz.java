package unnamed;

public class itz {
}
