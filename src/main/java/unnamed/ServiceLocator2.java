package unnamed;

/**
 * Finds service implementations by interface class; see {@link ServiceLocator}.
 */
public class ServiceLocator2 extends ServiceLocator {

    protected ServiceLocator2() {
    }
}
