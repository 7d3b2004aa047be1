package com.alibaba.android.dingtalkim.base.praise;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;

/**
 * One-tap "like" emotion in a chat: a long press on the praise button animates the emotion and
 * sends it. Built by IMInterface.buildQuickPraiseController.
 */
public interface IQuickPraiseController {

    /** releases views, animators and listeners */
    void destroy();

    /** the praise message went out; the controller may accept the next one */
    void handleSendDone();

    boolean isSending();

    boolean isTouching();

    /** back to the idle state (no touch, no pending send) */
    void resetController();

    void setQuickPraiseListener(QuickPraiseListener listener);

    /** events of the praise animation and the emotion to send */
    interface QuickPraiseListener {
        void onAnimatingStart();

        void onAnimatingEnd();

        void onSendMessage(EmotionDetailObject emotionDetail);
    }
}
