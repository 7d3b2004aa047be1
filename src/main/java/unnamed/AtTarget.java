package unnamed;

/** A person to mention in a comment. */
public class AtTarget {
    public final long uid;
    public final String name;

    public AtTarget(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
