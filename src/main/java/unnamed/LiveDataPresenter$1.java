/*
 * Runs after the live's conversation is fetched. It builds a ShareToRequest from that
 * conversation's id, the live's uuid and the anchor's openId, then sends it through
 * LiveService.records().shareTo. The server's answer only decides the feedback: a toast on success
 * while the presenter's activity is alive, or an error display on failure. A failure to fetch the
 * conversation is only logged, so the user sees nothing then.
 */
package unnamed;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

/**
 * The live summary's share: once the live's conversation is loaded, the replay of the live is
 * shared into it (LiveRecordService.shareTo); the page says so when the server took it.
 */
public final class LiveDataPresenter$1 implements Callback<Conversation> {
    final LiveDataPresenter presenter;
    final String liveUuid;
    final long openId;

    public LiveDataPresenter$1(LiveDataPresenter presenter, String liveUuid, long openId) {
        this.presenter = presenter;
        this.liveUuid = liveUuid;
        this.openId = openId;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        // A null conversation ends the share silently, and no request is sent.
        if (conversation == null) {
            return;
        }
        ShareToRequest request = new ShareToRequest();
        request.cid = conversation.conversationId();
        request.liveUuid = liveUuid;
        request.anchorId = openId;
        LiveService.records().shareTo(request, new LiveService.Rpc<ShareToResponse>(ShareToResponse.class,
                new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // LiveDataPresenter.destroy sets activity to null, and this check keeps
                        // the toast off a page that has gone.
                        if (ActivityUtils.isAlive(presenter.activity)) {
                            ActivityUtils.showToast(R.string.share_success);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showError(code, reason);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                }) {
            // convert hands the response back unchanged, so the inner callback receives the
            // ShareToResponse itself.
            @Override
            Object convert(ShareToResponse result) {
                return result;
            }
        });
    }

    @Override
    public void onException(String code, String reason) {
        LogUtils.log("live", null, StringUtils.join("share getConversation failed, code=", code, ", reason=", reason));
    }

    /**
     * Progress is ignored; only the final answer matters.
     */
    @Override
    public void onProgress(Conversation data, int progress) {
    }
}
