package ali.mmpc.pwp;

/**
 * How the peer renders the projected screen. Crosses to native code as its ordinal, so the order
 * of the constants is fixed.
 */
public enum RenderLayout {
    FIT,
    FILL,
    STRETCH
}
