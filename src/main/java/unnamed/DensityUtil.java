package unnamed;

/**
 * Unit conversion and toast helpers; see {@link DisplayUtils}.
 */
public class DensityUtil extends DisplayUtils {

    protected DensityUtil() {
    }
}
