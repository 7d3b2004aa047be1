package unnamed;

public class LocationHelper {
}
