package unnamed;

public class ajn {
}
