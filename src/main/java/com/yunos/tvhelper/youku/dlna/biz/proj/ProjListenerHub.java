/*
 * Keeps the projection's listeners in a list and fans each projection event (request start,
 * request result, success, exit, player attribute change) out to them in registration order. Every
 * notify method copies the list first, so callbacks that register or unregister do not disturb the
 * walk. After close the list is empty and any further registration fails its assertion, while
 * unregistering is still allowed.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;

/**
 * Listeners of the projection, told in registration order. Each notification walks a snapshot,
 * so a listener may register or unregister (or end the projection) inside its callback.
 */
class ProjListenerHub {
    private final LinkedList<DlnaPublic.IDlnaProjListener> listeners = new LinkedList<>();
    /**
     * Set by close and never reset; registration checks it.
     */
    private boolean closed;

    private String tag() {
        return LogEx.tag(this);
    }

    void registerListener(DlnaPublic.IDlnaProjListener l) {
        AssertEx.logic(null != l);
        // Registering the same listener twice is an error, not a no-op.
        AssertEx.logic("duplicated register", !listeners.contains(l));
        AssertEx.logic("hub closed", !closed);
        listeners.add(l);
    }

    /**
     * An absent listener is ignored here, so this may be called after close.
     */
    void unregisterListenerIf(DlnaPublic.IDlnaProjListener l) {
        AssertEx.logic(null != l);
        listeners.remove(l);
    }

    /**
     * A listener removed during a notification still receives the rest of that notification,
     * because the snapshot was taken before it was removed.
     */
    private DlnaPublic.IDlnaProjListener[] snapshot() {
        return listeners.toArray(new DlnaPublic.IDlnaProjListener[0]);
    }

    void notifyProjStarting() {
        LogEx.i(tag(), "hit");
        for (DlnaPublic.IDlnaProjListener l : snapshot()) {
            l.onProjReqStart();
        }
    }

    void notifyProjPlaying(int code) {
        LogEx.i(tag(), "code: " + code);
        for (DlnaPublic.IDlnaProjListener l : snapshot()) {
            l.onProjReqResult(code);
        }
    }

    void notifyProjSucc(DlnaPublic.DlnaProjSuccReason reason, DlnaPublic.DlnaProjSuccMode mode) {
        LogEx.i(tag(), "reason: " + reason + ", mode: " + mode);
        for (DlnaPublic.IDlnaProjListener l : snapshot()) {
            l.onProjSucc(reason, mode);
        }
    }

    void notifyProjExit(DlnaPublic.DlnaProjExitReason reason) {
        LogEx.i(tag(), "reason: " + reason);
        for (DlnaPublic.IDlnaProjListener l : snapshot()) {
            l.onProjExit(reason);
        }
    }

    void notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr attr) {
        for (DlnaPublic.IDlnaProjListener l : snapshot()) {
            l.onUpdatePlayerAttr(attr);
        }
    }

    void close() {
        LogEx.i(tag(), "hit, remaining listeners: " + listeners.size());
        closed = true;
        listeners.clear();
    }
}
