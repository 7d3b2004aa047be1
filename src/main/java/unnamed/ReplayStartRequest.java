package unnamed;

/** The replay page's report of a watch starting: conversation, live, kind (2: replay) and the watch's id. */
public class ReplayStartRequest {
    public String cid;
    public String uuid;
    public int type;
    public String recordId;
}
