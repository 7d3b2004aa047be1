package unnamed;

import java.util.List;

/** The conversations a live is linked to, and those where it was stopped. */
public final class LinkListRspModel {
    public List<String> linkedCids;
    public List<String> stoppedCids;
}
