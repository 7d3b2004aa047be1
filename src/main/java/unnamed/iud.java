package unnamed;

public class iud {
}
