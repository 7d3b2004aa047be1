package unnamed;

import android.content.Context;

import com.alibaba.wukong.openav.external.IAVSession;

/**
 * Operations of the open AV engine: sessions keyed by open id, audio calls and the signal channel.
 */
public interface IAVEngine {

    void init(Context ctx, AVListeners.InitListener listener);

    IAVSession newSession();

    IAVSession getSession(String openId);

    IAVSession getOrCreateSession(String openId);

    void removeSession(String openId);

    void clearSessions();

    int startAudioCall(IAVSession session);

    int acceptAudioCall(IAVSession session);

    void receiveSignalMsg(String msg, boolean isYunOS);

    void setAudioRouter(int audioRouterType);
}
