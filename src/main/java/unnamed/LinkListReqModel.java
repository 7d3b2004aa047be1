package unnamed;

/** Which live's links to list: the live's own conversation and the live. */
public final class LinkListReqModel {
    public String cid;
    public String liveUuid;
}
