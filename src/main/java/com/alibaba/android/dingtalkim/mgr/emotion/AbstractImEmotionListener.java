/*
 * Gives ImEmotionManager.ImEmotionListener a default implementation in which each callback shown
 * does nothing of its own, so a subclass overrides only the notifications it needs. Each method
 * reads the shared static $ipChange and, if AndroidInstantRuntime.support accepts it for that
 * method's key, hands the call to ipc$dispatch with this as the only argument; otherwise it
 * returns with no effect. Being abstract, the class is only used through its subclasses.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbstractImEmotionListener implements ImEmotionManager.ImEmotionListener {
    /**
     * Static, so one dispatcher reference is shared by every instance of every subclass.
     */
    private static transient IpChange $ipChange;

    /**
     * A subclass override that does not call super skips this dispatch check for its key; every
     * method below follows the same pattern with its own key.
     */
    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onGifEmotionIconUpdated() {
        // Copied into a local so the support check and the dispatch use the same reference.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76241")) {
            ipChange.ipc$dispatch("76241", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onHotwordsUpdated() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76242")) {
            ipChange.ipc$dispatch("76242", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onLoadFromLocalSucceed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76243")) {
            ipChange.ipc$dispatch("76243", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onLocalReadIconRedPointVerUpdated() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76245")) {
            ipChange.ipc$dispatch("76245", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onQuickPraiseUpdated() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76248")) {
            ipChange.ipc$dispatch("76248", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onServerIconRedPointVerChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76249")) {
            ipChange.ipc$dispatch("76249", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onTopicResultSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76251")) {
            ipChange.ipc$dispatch("76251", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager.ImEmotionListener
    public void onTopicResultUpdated() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76253")) {
            ipChange.ipc$dispatch("76253", new Object[]{this});
        }
    }
}
