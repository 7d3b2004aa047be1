package unnamed;

/**
 * The business config of a web page: its type and the bars around it.
 */
public class BizParamConfig {
    public Config config;

    public static class Config {
        public String bizType;
        public Bar topBar;
        public Bar bottomBar;
    }

    /** A bar: hidden or not, and the ids of the buttons it holds. */
    public static class Bar {
        public boolean hidden;
        public int[] viewIds;
    }
}
