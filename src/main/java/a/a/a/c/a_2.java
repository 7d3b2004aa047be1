package a.a.a.c;

/**
 * A device record: the device id (utdid) and when it was made.
 */
public class a_2 {
    private final String utdid;
    private final long createTime;

    public a_2(String utdid, long createTime) {
        this.utdid = utdid;
        this.createTime = createTime;
    }

    /** The device id. */
    public String d() {
        return utdid;
    }

    public long e() {
        return createTime;
    }
}
