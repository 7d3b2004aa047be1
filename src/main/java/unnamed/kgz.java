package unnamed;

public class kgz {
}
