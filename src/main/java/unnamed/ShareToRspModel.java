package unnamed;

import java.util.List;

/** The conversations a live was shared to. */
public final class ShareToRspModel {
    public List<String> sharedCids;
}
