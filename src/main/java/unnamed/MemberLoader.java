package unnamed;

import java.util.List;

/**
 * One load of a ding's member uids for the member list; {@link #canceled} is set when the list
 * goes away, and a {@link MemberLoaderTask} then drops the answer.
 */
public class MemberLoader {
    public final String dingId;
    public final Callback callback;
    public volatile boolean canceled;

    public MemberLoader(String dingId, Callback callback) {
        this.dingId = dingId;
        this.callback = callback;
    }

    public interface Callback {
        void onLoaded(List<Long> members);

        void onFailed();
    }
}
