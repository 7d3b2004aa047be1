package unnamed;

/**
 * A native library the app fetches when first needed: its name and size in bytes.
 */
public class SoInfo {
    public String name;
    public long size;
}
