package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.taobao.taolive.sdk.component.ChatFrame;

import java.util.List;

/** Screen contract of the live anchor page (AnchorActivity): its presenter and what it shows. */
public final class AnchorContract {

    private AnchorContract() {
    }

    public interface IPresenter extends BasePresenter<IView> {
        /** The page is set up (chat included): shows the live's figures when it runs already. */
        void start();

        /** Asks the server to start the live with the anchor's choices; the page hears onLiveStart. */
        void startLive(boolean saveReplay, int dingRemindType, String anchorName, boolean linkMicEnabled);

        /** The live runs: pushes its stream to the address the server gave. */
        void onLiveStarted();

        /** Asks the server to stop the live; the page hears onLiveStop. */
        void stopLive(String anchorName);

        /** Fetches who raised a hand to join the anchor on the microphone. */
        void startLinkMic();

        void destroy();
    }

    public interface IView {
        void setPresenter(BasePresenter presenter);

        Activity getHostActivity();

        ChatFrame getChatFrame();

        PreviewView getLivePusher();

        void showStartRetryDialog();

        void onLiveStart(StartLiveRspObject startLiveRspObject);

        void onLiveStop(StopLiveRspObject stopLiveRspObject);

        void onPushStreamStart();

        void showLiveEndDialog(int resId, boolean watchRecord);

        void showLiveStatistics(LiveStatisticsObject statistics, boolean needToast);

        void updateWatchCount(int count);

        void updatePraiseCount(long count);

        void onHandsUpListChanged(List<Long> joinedUids, boolean curJoined);

        void showLoading();

        void hideLoading();

        void showError(String errorCode, String reason);

        boolean isActive();
    }
}
