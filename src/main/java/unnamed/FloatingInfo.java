package unnamed;

/**
 * What the projection's floating window shows: the number of devices and the state.
 */
public class FloatingInfo {
    public int count;
    public String state;
}
