package unnamed;

/**
 * The feeds location service as the location alert finds it through {@link ServiceLocator}:
 * {@code STLocationServiceImpl} registers itself under this type.
 */
public interface LocationService {

    /** Stops relocating when the app comes to the foreground. */
    void stop();
}
