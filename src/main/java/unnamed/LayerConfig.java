package unnamed;

/**
 * The settings a web layer is built with; the fragment that keeps one reads none of them.
 */
public class LayerConfig {
}
