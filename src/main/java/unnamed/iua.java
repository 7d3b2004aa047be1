package unnamed;

public class iua {
}
