package unnamed;

/**
 * The projection a projector runs, as it answers a query (command 5).
 */
public class LocalShareInfo {
    public int shareId;
    public String castCode;
    public int status;
}
