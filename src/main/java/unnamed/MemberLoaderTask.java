package unnamed;

import java.util.List;

/** The server's answer to a {@link MemberLoader}: the uids, or a failure, unless the load was canceled. */
public class MemberLoaderTask implements DataCallback<List<Long>> {
    private final MemberLoader loader;

    public MemberLoaderTask(MemberLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataReceived(List<Long> uids) {
        if (!loader.canceled && loader.callback != null) {
            loader.callback.onLoaded(uids);
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (!loader.canceled && loader.callback != null) {
            loader.callback.onFailed();
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
    }
}
